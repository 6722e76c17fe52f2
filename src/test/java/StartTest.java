/*
 * Times the start-up screens: isStart goes 3, 4, then 5 with the main menu, and the first screen
 * lasts between 0.9 and 3 seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void logoThenStudioLinesThenMainMenu() {
		Phone.start();
		// Timing begins once Phone.start has seen the canvas, so emulator start-up is not counted.
		long shown = System.currentTimeMillis();
		assertEquals(3, Phone.canvas.isStart);
		Phone.waitFor("the studio lines", () -> Phone.canvas.isStart == 4);
		long logo = System.currentTimeMillis() - shown;
		Phone.waitFor("the main menu", () -> Phone.canvas.isStart == 5);
		assertEquals(2, Phone.canvas.isStage);
		assertTrue("the logo shows for a second: " + logo, logo > 900 && logo < 3000);
	}
}
