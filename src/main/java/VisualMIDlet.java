import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts: it shows the game screen and runs its loop on its own thread.
 */
public final class VisualMIDlet extends MIDlet {

	protected void startApp() {
		GameScreen screen = new GameScreen(this);
		Display.getDisplay(this).setCurrent(screen);
		// The loop runs on its own thread so startApp returns; each call builds a new screen and
		// thread.
		new Thread(screen).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
