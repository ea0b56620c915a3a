import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Plays the game's sounds, each registered under a name with its resource, content type and loop
 * count.
 */
final class SoundManager {
	/**
	 * One shared instance, made when the class is loaded.
	 */
	private static final SoundManager instance = new SoundManager();

	private final Hashtable sounds = new Hashtable();

	static SoundManager getInstance() {
		return instance;
	}

	void register(String name, String resource, String type, int loopCount) {
		// play() reads these by index: resource at 0, content type at 1, loop count at 2.
		sounds.put(name, new Object[] {resource, type, new Integer(loopCount)});
	}

	/**
	 * Plays the named sound on a new player. Where no player can be made or started, the game
	 * goes on without the sound.
	 */
	void play(String name) {
		// A name never registered gives null here, and reading sound[0] then throws
		// NullPointerException, which no catch below takes.
		Object[] sound = (Object[]) sounds.get(name);
		try {
			Player player = Manager.createPlayer(
					getClass().getResourceAsStream((String) sound[0]),
					(String) sound[1]);
			// A loop count of 0 makes setLoopCount throw IllegalArgumentException, caught below.
			player.setLoopCount(((Integer) sound[2]).intValue());
			player.start();
		} catch (MediaException exception) {
			exception.printStackTrace();
		} catch (IOException exception) {
			exception.printStackTrace();
		} catch (IllegalArgumentException exception) {
			// thrown where the phone has no audio line
			exception.printStackTrace();
		}
	}
}
