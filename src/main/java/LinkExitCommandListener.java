/*
 * Reacts to commands on the game screen: choosing the host's "more" command asks the platform to
 * open a web page, then shuts the MIDlet down; every other command is ignored.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class LinkExitCommandListener implements CommandListener {
	private final GameScreen host;
	private final VisualMIDlet midlet;

	LinkExitCommandListener(final GameScreen host, 
				final VisualMIDlet midlet) {
		this.host = host;
		this.midlet = midlet;
	}

	public final void commandAction(final Command command, 
					final Displayable displayable) {
		if (command.equals(GameScreen.getMoreCommand(host))) {
			try {
				midlet.platformRequest(
					"http://mobile-games.example");
				// Runs only if the platform request did not throw, so the app stays open when no
				// connection handler exists.
				midlet.destroyApp(true);
			} catch (ConnectionNotFoundException exception) {
				// A failed request is only printed.
				exception.printStackTrace();
			}
		}
	}
}// LinkExitCommandListener.java
