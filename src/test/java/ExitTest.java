/*
 * Checks that choosing the main menu entry reached by wrapping left from the first one shows stage
 * 888, and that any key then ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitShowsThanksThenAnyKeyEndsTheMIDlet() {
		Phone.toMenu();
		Phone.key(-3);
		Phone.key(-5);
		assertEquals(888, Phone.canvas.isStage);
		Phone.key(GameCanvas.KEY_NUM1);
		Phone.waitFor("the MIDlet ended", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
	}
}
