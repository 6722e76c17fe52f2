/*
 * Drives the main menu, help and about screens with real key presses on one shared canvas. The
 * menu's four entries wrap both ways, help has four pages, and the right soft key leaves both
 * screens.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	static GameCanvas game;

	@BeforeClass
	public static void start() {
		Phone.toMenu();
		game = Phone.canvas;
	}

	@Test
	public void mainMenuStepsWrapsAndOpensEntries() {
		int[] keys = {-4, GameCanvas.KEY_NUM6, -4, -4, -3, GameCanvas.KEY_NUM4, -3};
		int[] entries = {1, 2, 3, 0, 3, 2, 1};
		for (int i = 0; i < keys.length; i++) {
			Phone.key(keys[i]);
			assertEquals("after key " + keys[i], entries[i], GameCanvas.menuIdx);
		}
		// With menuIdx at 1, the left soft key opens that entry just as select does.
		Phone.key(-6);
		assertEquals("help opened by the left soft key", 3, game.isStage);
		Phone.key(-7);
		Phone.key(-4);
		Phone.key(GameCanvas.KEY_NUM5);
		assertEquals("about opened by 5", 4, game.isStage);
		Phone.key(-7);
		Phone.key(-3);
		Phone.key(-5);
		assertEquals("help opened by select", 3, game.isStage);
		Phone.key(-7);
	}

	@Test
	public void helpTurnsFourPagesBothWaysAndReturnsToMenu() {
		// Each test sets menuIdx itself, since JUnit fixes no order for tests that share the
		// canvas.
		Phone.onEventThread(() -> GameCanvas.menuIdx = 1);
		Phone.key(-5);
		assertEquals(3, game.isStage);
		// Inside help, the left soft key turns the page forward instead of leaving.
		int[] keys = {-4, GameCanvas.KEY_NUM6, -6, -6, -3, GameCanvas.KEY_NUM4};
		int[] pages = {1, 2, 3, 0, 3, 2};
		for (int i = 0; i < keys.length; i++) {
			Phone.key(keys[i]);
			assertEquals("after key " + keys[i], pages[i], game.selectedIndex);
		}
		Phone.key(-7);
		assertEquals(2, game.isStage);
		assertEquals(0, game.selectedIndex);
	}

	@Test
	public void aboutReturnsToMenu() {
		Phone.onEventThread(() -> GameCanvas.menuIdx = 2);
		Phone.key(-5);
		assertEquals(4, game.isStage);
		Phone.key(-4);
		assertEquals("other keys stay on the page", 4, game.isStage);
		Phone.key(-7);
		assertEquals(2, game.isStage);
	}
}
