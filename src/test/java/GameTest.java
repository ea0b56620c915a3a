/*
 * Plays each feature on a new game, mostly with patrols moved away: start-up, running and
 * scrolling, jumping and landing, patrol turns, coin collection, game over, winning and animation.
 * A test sets positions or flags by reflection, holds keys through the emulator, and waits on what
 * the loop changes. An end is checked by the loop stopping, its flag being set and the centre
 * pixel of the painted buffer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/**
 * The game's features, each played as a player plays it.
 */
public class GameTest extends GameCase {
	/**
	 * Expected centre colours, compared with the low 24 bits that centreColour returns.
	 */
	private static final int GAME_OVER_COLOUR = 0x780000;
	private static final int WIN_COLOUR = 0x0000C8;

	@Test
	public void startShowsTheGameWithItsCommandAndRunsTheLoop() {
		// This is the screen that startMidlet stopped, so a different current screen means
		// startApp made a new one.
		Object before = Display.getDisplay(midlet).getCurrent();
		midlet.startApp();
		until("a new game screen is shown", () -> Display.getDisplay(midlet).getCurrent() != before);
		screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
		assertEquals("Daha Fazlasi", GameScreen.getMoreCommand(screen).getLabel());
		Sprite patrol = sprite("patrol1");
		int x = patrol.getX();
		// A patrol that moves shows that the loop thread started by startApp is running.
		until("the loop moves a patrol", () -> patrol.getX() != x);
	}

	@Test
	public void runningMovesMirrorsAnimatesAndScrollsUntilTheLeftEdge() {
		newGame();
		clearPatrols();
		run();
		Sprite player = player();
		press(Canvas.RIGHT);
		until("the view scrolls right", () -> viewX() > 0);
		int frame = player.getFrame();
		until("the running player changes frame", () -> player.getFrame() != frame);
		// The transform is read from Sprite's field by reflection.
		assertEquals(Sprite.TRANS_NONE, get(player, "transform"));
		release(Canvas.RIGHT);
		press(Canvas.LEFT);
		until("the player is back at x = 0", () -> player.getX() == 0);
		assertEquals(Sprite.TRANS_MIRROR, get(player, "transform"));
		// With LEFT still held, the player must stay at x = 0 for five frames.
		waitFrames(5);
		assertEquals(0, player.getX());
	}

	@Test
	public void upJumpsFromTheGroundNotInMidAirAndThePlayerLandsOnPlatforms() {
		newGame();
		clearPatrols();
		run();
		Sprite player = player();
		press(Canvas.UP);
		until("the jump reaches y = 290", () -> player.getY() == 290);
		release(Canvas.UP);
		until("the player is back on the ground", () -> player.getY() == 318);

		// At x = 0 there is no platform under y = 296, so the player is in mid-air.
		betweenFrames(() -> player.setPosition(0, 296));
		press(Canvas.UP);
		// lowest keeps the last y seen; a y smaller than it would mean the player rose, so UP
		// started a jump.
		int[] lowest = {296};
		until("the player falls to y = 310", () -> {
			assertTrue("a jump started in mid-air", player.getY() >= lowest[0]);
			lowest[0] = player.getY();
			return player.getY() >= 310;
		});
		release(Canvas.UP);
		until("the player is back on the ground", () -> player.getY() == 318);

		Sprite platform = ((SpriteList) get(screen, "platforms")).get(0);
		// Dropped from y = 290 above the first platform, the player must come to rest at 296 and
		// stay there.
		betweenFrames(() -> player.setPosition(platform.getX(), 290));
		until("the player lands on the platform", () -> player.getY() == 296);
		waitFrames(5);
		assertEquals(296, player.getY());
	}

	@Test
	public void patrolsTurnAtTheirBounds() {
		newGame();
		Sprite first = sprite("patrol1");
		Sprite last = sprite("patrol15");
		// With patrol1Reversed set, patrol1 walks right from 213 and must turn at 215.
		first.setPosition(213, 326);
		set(screen, "patrol1Reversed", Boolean.TRUE);
		last.setPosition(2690, 326);
		run();
		// Each poll raises patrol1's furthest x and lowers patrol15's, so the turning points
		// survive polls that miss a frame.
		int[] furthest = {first.getX(), last.getX()};
		until("patrol1 and patrol15 walk back", () -> {
			furthest[0] = Math.max(furthest[0], first.getX());
			furthest[1] = Math.min(furthest[1], last.getX());
			return first.getX() < 212 && last.getX() > 2692;
		});
		assertEquals(215, furthest[0]);
		// on the frame it turns, patrol15 steps to 2688 and back to 2689
		assertTrue(furthest[1] == 2688 || furthest[1] == 2689);
	}

	@Test
	public void touchingACoinCollectsIt() {
		newGame();
		clearPatrols();
		Sprite coin = sprite("coin1");
		player().setPosition(coin.getX(), coin.getY());
		LayerManager layers = (LayerManager) get(screen, "layers");
		int layerCount = layers.getSize();
		run();
		// HUD frame 1 stands for one collected coin.
		until("the HUD counts the coin", () -> sprite("hudCoin").getFrame() == 1);
		assertFalse(coin.isVisible());
		// 16 of the 17 coins are left in the list.
		assertEquals(16, ((SpriteList) get(screen, "coins")).size());
		// The collected coin's layer is removed, so there is one layer fewer.
		assertEquals(layerCount - 1, layers.getSize());
	}

	@Test
	public void touchingAPatrolOrASpikeEndsTheGame() {
		newGame();
		// running left, so the collision check reads the mirrored player
		player().setPosition(sprite("patrol1").getX() + 24, 318);
		// LEFT is pressed before the loop starts, so it is already held on the first frame.
		press(Canvas.LEFT);
		run();
		endsShowing("gameOver", GAME_OVER_COLOUR);
		newGame();
		// The first spike, at the player's ground height.
		player().setPosition(((SpriteList) get(screen, "spikes")).get(0).getX(), 318);
		run();
		endsShowing("gameOver", GAME_OVER_COLOUR);
	}

	@Test
	public void collectingEveryCoinWins() {
		newGame();
		clearPatrols();
		run();
		Sprite player = player();
		// Each of the 17 coins is collected in turn; a move between frames keeps the collision
		// check off a sprite that is moving.
		for (int i = 1; i <= 17; i++) {
			Sprite coin = sprite("coin" + i);
			betweenFrames(() -> player.setPosition(coin.getX(), coin.getY()));
			until("coin" + i + " is collected", () -> !coin.isVisible());
		}
		endsShowing("won", WIN_COLOUR);
	}

	/** Waits for the loop to end with the flag set and the end sprite painted in the middle. */
	private void endsShowing(String flag, int colour) {
		until("the loop ends", this::stopped);
		assertTrue(((Boolean) get(screen, flag)).booleanValue());
		assertEquals(colour, centreColour());
	}

	@Test
	public void patrolsAnimateAndTheStandingPlayerDoesNot() {
		newGame();
		clearPatrols();
		run();
		Sprite patrol = sprite("patrol1");
		// The third frame has index 2.
		until("the patrol shows its third frame", () -> patrol.getFrame() == 2);
		// The player, standing still, stays on frame 0.
		assertEquals(0, player().getFrame());
	}
}
