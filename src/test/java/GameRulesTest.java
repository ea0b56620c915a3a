/*
 * Plays two rule checks on new games whose patrols are moved away: the player runs to the left
 * edge and then the right edge while the view is checked at each, and it jumps from the first
 * platform and lands back on it.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/**
 * The rules the game rests on: the view stays inside the level, and a jump starts from a platform
 * as from the ground.
 */
public class GameRulesTest extends GameCase {

	@Test
	public void theViewStaysInsideTheLevelAtBothEdges() {
		newGame();
		clearPatrols();
		Sprite player = player();
		player.setPosition(40, 318);
		run();
		press(Canvas.LEFT);
		until("the player reaches x = 0", () -> player.getX() == 0);
		assertEquals(0, viewX());
		release(Canvas.LEFT);

		// Shifting left by two multiplies the map's width by four, giving the level's width.
		int levelWidth = sprite("levelMap").getWidth() << 2;
		// The player and the view move together between frames, so no frame paints or checks one
		// without the other.
		betweenFrames(() -> {
			player.setPosition(2700, 318);
			set(screen, "viewX", Integer.valueOf(2600));
		});
		press(Canvas.RIGHT);
		// The player is 16 pixels wide, so levelWidth - 16 puts its right side at the level's
		// edge.
		until("the player reaches the right edge", () -> player.getX() >= levelWidth - 16);
		// The x read two frames later must still hold after five more frames with RIGHT held.
		waitFrames(2);
		int x = player.getX();
		waitFrames(5);
		assertEquals(x, player.getX());
		assertEquals(levelWidth - screen.getWidth(), viewX());
	}

	@Test
	public void upJumpsFromAPlatform() {
		newGame();
		clearPatrols();
		Sprite player = player();
		Sprite platform = ((SpriteList) get(screen, "platforms")).get(0);
		// y = 296 is where the player stands on a platform, the same height the landing test waits
		// for.
		player.setPosition(platform.getX(), 296);
		run();
		press(Canvas.UP);
		until("the jump reaches y = 290", () -> player.getY() == 290);
		release(Canvas.UP);
		until("the player is back on the platform", () -> player.getY() == 296);
	}
}
