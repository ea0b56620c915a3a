import static org.junit.Assert.fail;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, once for each test class (each runs in a
 * JVM of its own). A test plays a new GameScreen of that MIDlet, whose fields it reads and sets by
 * reflection, on a loop thread of its own.
 */
public abstract class GameCase {
	static VisualMIDlet midlet;
	GameScreen screen;
	Thread loop;

	@BeforeClass
	public static void startMidlet() {
		// The system class loader gives the MIDlet and the tests the same classes, so the casts to
		// VisualMIDlet and GameScreen hold.
		Headless.main(new String[] {"--usesystemclassloader", "VisualMIDlet"});
		midlet = (VisualMIDlet) MIDletBridge.getCurrentMIDlet();
		until("the game screen is shown",
				() -> Display.getDisplay(midlet).getCurrent() instanceof GameScreen);
		// The screen startApp made is stopped so its loop and timer do not run beside a test's
		// game.
		stop((GameScreen) Display.getDisplay(midlet).getCurrent());
	}

	@After
	public void stopGame() {
		stop(screen);
	}

	static void stop(GameScreen game) {
		if (game != null) {
			set(game, "stopped", Boolean.TRUE);
			((Timer) get(game, "timer")).cancel();
		}
	}

	/** A new game whose loop is not started yet: run() starts it. */
	void newGame() {
		// The previous game's loop and timer are stopped before a new screen replaces it.
		stop(screen);
		screen = new GameScreen(midlet);
	}

	void run() {
		loop = new Thread(screen);
		loop.start();
	}

	/**
	 * Makes a change between two frames of the running loop, which waits for the screen at its
	 * next key read while the test holds it: a sprite moved during a collision check would make the
	 * check read outside the sprite's image.
	 */
	void betweenFrames(Runnable change) {
		synchronized (screen) {
			until("the loop waits at its next frame", () -> {
				// The loop counts as waiting only when it is blocked on this screen's monitor, not
				// merely running elsewhere.
				LockInfo lock = ManagementFactory.getThreadMXBean()
						.getThreadInfo(loop.getId()).getLockInfo();
				return lock != null && lock.getIdentityHashCode() == System.identityHashCode(screen);
			});
			change.run();
		}
	}

	/** Moves every patrol far past the level's right end: the player meets none in a test. */
	void clearPatrols() {
		SpriteList enemies = (SpriteList) get(screen, "enemies");
		for (int i = 0; i < enemies.size(); i++) {
			// x = 5000 lies past the 2880-pixel level, out of the player's reach.
			enemies.get(i).setPosition(5000, 326);
		}
	}

	/** Waits for the loop to run the frames, counted by a cleared patrol's steps. */
	void waitFrames(int frames) {
		Sprite patrol = sprite("patrol1");
		int x = patrol.getX();
		// A cleared patrol steps left each frame, so from x = 5000 three frames bring it to 4997
		// or less; call only after clearPatrols().
		until(frames + " frames", () -> patrol.getX() <= x - frames);
	}

	void press(int gameAction) {
		MIDletBridge.getGameCanvasKeyAccess(screen).recordKeyPressed(screen, gameAction);
	}

	void release(int gameAction) {
		MIDletBridge.getGameCanvasKeyAccess(screen).recordKeyReleased(screen, gameAction);
	}

	Sprite sprite(String name) {
		return (Sprite) get(screen, name);
	}

	Sprite player() {
		return sprite("player");
	}

	int viewX() {
		return ((Integer) get(screen, "viewX")).intValue();
	}

	boolean stopped() {
		return ((Boolean) get(screen, "stopped")).booleanValue();
	}

	/** The colour at the middle of what the loop painted. */
	int centreColour() {
		Image buffer = (Image) get(screen, "offscreenBuffer");
		int[] rgb = new int[1];
		buffer.getRGB(rgb, 0, 1, screen.getWidth() / 2, screen.getHeight() / 2, 1, 1);
		// The mask drops the alpha byte so the colour compares as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	static void until(String what, BooleanSupplier condition) {
		// Each wait fails after 10 seconds, polling once a millisecond.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting until " + what);
			}
			LockSupport.parkNanos(1000000);
		}
	}

	static Object get(Object owner, String name) {
		try {
			return field(owner, name).get(owner);
		} catch (IllegalAccessException exception) {
			throw new AssertionError(exception);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			field(owner, name).set(owner, value);
		} catch (IllegalAccessException exception) {
			throw new AssertionError(exception);
		}
	}

	private static Field field(Object owner, String name) {
		// Walks up the superclasses, since a field may be declared in one of them rather than in
		// the object's own class.
		for (Class type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException exception) {
				// declared further up
			}
		}
		throw new AssertionError("no field " + name);
	}
}
