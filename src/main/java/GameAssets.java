import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The level's images and the places of its sprites. Each loadX() returns a new sprite at its place;
 * the level's sprites are kept in the order they are loaded, which is the order they are painted
 * in, front first. The level is 384 pixels high and four times as wide as its map; the player
 * stands on the ground at y = 318.
 */
final class GameAssets {
	/**
	 * Every name given to sprite() must be in this list: load() reads each as
	 * /com/tristit/image/<name>.png, and sprite() finds the image only by this name.
	 */
	private static final String[] IMAGES = {"level", "player", "patrol", "coin",
			"platform", "spike", "hudcoin", "hudbackground", "hudlife", "hudlabel",
			"gameover", "win"};

	// Frames of the running player, out of the left column of its frame grid. Sprites that collide
	// lay their frames out in a square grid: the emulator's pixel-level collision takes the grid's
	// rows for its columns when it finds a frame.
	final int[] playerFrames = {1, 3};

	// Animation periods in ms
	final int playerPeriod = 100;
	final int patrol1Period = 200, patrol2Period = 200, patrol3Period = 200, patrol4Period = 200;
	final int patrol5Period = 200, patrol6Period = 200, patrol7Period = 200, patrol8Period = 200;
	final int patrol9Period = 200, patrol10Period = 200, patrol11Period = 200, patrol12Period = 200;
	final int patrol13Period = 200, patrol14Period = 200, patrol15Period = 200;
	final int coin1Period = 150, coin2Period = 150, coin3Period = 150, coin4Period = 150;
	final int coin5Period = 150, coin6Period = 150, coin7Period = 150, coin8Period = 150;
	final int coin9Period = 150, coin10Period = 150, coin11Period = 150, coin12Period = 150;
	final int coin13Period = 150, coin14Period = 150, coin15Period = 150, coin16Period = 150;
	final int coin17Period = 150;

	private final Hashtable images = new Hashtable();
	/**
	 * The level's sprites in the order inLevel() was called; addToLayers() appends them in this
	 * order, so the first loaded is painted in front.
	 */
	private final Vector level = new Vector();

	/**
	 * Must run before any loadX(), since sprite() looks its image up here; a missing resource
	 * makes Image.createImage throw IOException.
	 */
	void load() throws IOException {
		for (int i = 0; i < IMAGES.length; i++) {
			images.put(IMAGES[i], Image.createImage("/com/tristit/image/"
					+ IMAGES[i] + ".png"));
		}
	}

	Sprite loadLevelMap() {
		// The map is not kept in the level: addToLayers() lays its image four times instead, so
		// the level is 4 × 720 = 2880 pixels wide.
		return sprite("level", 720, 384, 0, 0);
	}

	Sprite loadPlayer() {
		// A 16-pixel player at y = 318 ends at y = 334, the same line the 8-pixel patrols and
		// spikes at y = 326 end on.
		return inLevel(sprite("player", 16, 16, 0, 318));
	}

	Sprite loadPatrol1() {
		// Patrols stand from x = 200 to x = 2840, so the last one ends at 2848, inside the
		// 2880-pixel level.
		return patrol(200);
	}

	Sprite loadPatrol2() {
		return patrol(380);
	}

	Sprite loadPatrol3() {
		return patrol(540);
	}

	Sprite loadPatrol4() {
		return patrol(780);
	}

	Sprite loadPatrol5() {
		return patrol(980);
	}

	Sprite loadPatrol6() {
		return patrol(1110);
	}

	Sprite loadPatrol7() {
		return patrol(1330);
	}

	Sprite loadPatrol8() {
		return patrol(1480);
	}

	Sprite loadPatrol9() {
		return patrol(1680);
	}

	Sprite loadPatrol10() {
		return patrol(1900);
	}

	Sprite loadPatrol11() {
		return patrol(2070);
	}

	Sprite loadPatrol12() {
		return patrol(2260);
	}

	Sprite loadPatrol13() {
		return patrol(2480);
	}

	Sprite loadPatrol14() {
		return patrol(2650);
	}

	Sprite loadPatrol15() {
		return patrol(2840);
	}

	Sprite loadCoin1() {
		return coin(60);
	}

	Sprite loadCoin2() {
		return coin(180);
	}

	Sprite loadCoin3() {
		return coin(330);
	}

	Sprite loadCoin4() {
		return coin(490);
	}

	Sprite loadCoin5() {
		return coin(605);
	}

	Sprite loadCoin6() {
		return coin(760);
	}

	Sprite loadCoin7() {
		return coin(920);
	}

	Sprite loadCoin8() {
		return coin(1070);
	}

	Sprite loadCoin9() {
		return coin(1270);
	}

	Sprite loadCoin10() {
		return coin(1430);
	}

	Sprite loadCoin11() {
		return coin(1580);
	}

	Sprite loadCoin12() {
		return coin(1780);
	}

	Sprite loadCoin13() {
		return coin(1960);
	}

	Sprite loadCoin14() {
		return coin(2180);
	}

	Sprite loadCoin15() {
		return coin(2400);
	}

	Sprite loadCoin16() {
		return coin(2580);
	}

	Sprite loadCoin17() {
		return coin(2800);
	}

	Sprite loadPlatform1() {
		return platform(120);
	}

	Sprite loadPlatform2() {
		return platform(300);
	}

	Sprite loadPlatform3() {
		return platform(470);
	}

	Sprite loadPlatform4() {
		return platform(700);
	}

	Sprite loadPlatform5() {
		return platform(890);
	}

	Sprite loadPlatform6() {
		return platform(1250);
	}

	Sprite loadPlatform7() {
		return platform(1560);
	}

	Sprite loadPlatform8() {
		return platform(2000);
	}

	Sprite loadPlatform9() {
		return platform(2160);
	}

	Sprite loadPlatform10() {
		return platform(2560);
	}

	Sprite loadSpike1() {
		return spike(585);
	}

	Sprite loadSpike2() {
		return spike(625);
	}

	Sprite loadSpike3() {
		return spike(1170);
	}

	Sprite loadSpike4() {
		return spike(1750);
	}

	Sprite loadSpike5() {
		return spike(2310);
	}

	Sprite loadHudCoin() {
		// The HUD and end sprites are not kept in the level, so addToLayers() does not append
		// them; they stay at (0, 0) until moved.
		return sprite("hudcoin", 12, 12, 0, 0);
	}

	Sprite loadHudBackground() {
		return sprite("hudbackground", 96, 24, 0, 0);
	}

	Sprite loadHudLife() {
		return sprite("hudlife", 12, 12, 0, 0);
	}

	Sprite loadHudLabel() {
		return sprite("hudlabel", 40, 8, 0, 0);
	}

	Sprite loadGameOverSprite() {
		return sprite("gameover", 96, 32, 0, 0);
	}

	Sprite loadWinSprite() {
		return sprite("win", 96, 32, 0, 0);
	}

	private Sprite patrol(int x) {
		return inLevel(sprite("patrol", 8, 8, x, 326));
	}

	private Sprite coin(int x) {
		return inLevel(sprite("coin", 8, 8, x, 300));
	}

	private Sprite platform(int x) {
		// Platforms are 48 pixels wide with their top at y = 310, 24 pixels above the ground line
		// at 334.
		return inLevel(sprite("platform", 48, 8, x, 310));
	}

	private Sprite spike(int x) {
		return inLevel(sprite("spike", 8, 8, x, 326));
	}

	private Sprite sprite(String image, int frameWidth, int frameHeight, int x, int y) {
		// An image name that load() did not read gives null here, and the Sprite constructor
		// throws on a null image.
		Sprite sprite = new Sprite((Image) images.get(image), frameWidth, frameHeight);
		sprite.setPosition(x, y);
		return sprite;
	}

	private Sprite inLevel(Sprite sprite) {
		level.addElement(sprite);
		return sprite;
	}

	/**
	 * Appends the level's sprites, then the map laid four times across the level behind them.
	 */
	void addToLayers(LayerManager layers) {
		for (int i = 0; i < level.size(); i++) {
			layers.append((Sprite) level.elementAt(i));
		}
		Image map = (Image) images.get("level");
		// Each tile is the whole map image, so the image holds exactly one tile, index 1, and four
		// columns of it span the level.
		TiledLayer ground = new TiledLayer(4, 1, map, map.getWidth(), map.getHeight());
		ground.fillCells(0, 0, 4, 1, 1);
		// Appended after every level sprite, so it is painted behind them all.
		layers.append(ground);
	}
}
