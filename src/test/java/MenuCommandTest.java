/*
 * Sends a Back command and then the screen's more command straight to the display; only the more
 * command ends the MIDlet, as shown by its context turning null.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * The menu command, in a JVM of its own since it ends the MIDlet.
 */
public class MenuCommandTest extends GameCase {

	@Test
	public void moreCommandEndsTheMidletAndOtherCommandsAreIgnored() {
		// The screen startMidlet stopped; no loop runs.
		screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.commandAction(new Command("Geri", Command.BACK, 1), screen);
		// A context that is still set shows that the Back command left the MIDlet running.
		assertNotNull(MIDletBridge.getMIDletContext(midlet));
		display.commandAction(GameScreen.getMoreCommand(screen), screen);
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
