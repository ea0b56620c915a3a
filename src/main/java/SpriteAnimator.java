import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

/**
 * Timer task that moves its sprite to the next frame on each tick while it is active.
 */
final class SpriteAnimator extends TimerTask {
	private final Sprite sprite;
	private boolean active;

	SpriteAnimator(GameScreen screen, Sprite sprite, boolean active) {
		this.sprite = sprite;
		this.active = active;
	}

	/**
	 * Runs on the timer's thread; while inactive the sprite keeps the frame it shows.
	 */
	public void run() {
		if (active) {
			sprite.nextFrame();
		}
	}

	void animate() {
		active = true;
	}

	void setActive(boolean active) {
		this.active = active;
	}
}
