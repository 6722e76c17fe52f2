/*
 * Checks both ways of stopping a fresh fight. The right soft key pauses, and a second press quits
 * to the menu. The left soft key opens the pause menu at stage 150.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class PauseTest {
	static GameCanvas game;

	@Before
	public void fight() {
		Phone.toFight();
		game = Phone.canvas;
	}

	@Test
	public void rightSoftKeyOrHidingPausesLeftResumesRightAgainQuits() throws Exception {
		Phone.key(-7);
		// GameMIDlet repaints only while bRedraw1 is true, so its turning false shows that frames
		// have stopped.
		Phone.waitFor("the pause screen", () -> !GameCanvas.bRedraw1);
		int x = game.enemyX[0];
		int state = GameCanvas.heroState;
		Phone.key(GameCanvas.KEY_NUM5);
		Thread.sleep(300);
		assertEquals("nothing moves", x, game.enemyX[0]);
		assertEquals("no strike", state, GameCanvas.heroState);
		Phone.key(-6);
		assertEquals(0, GameCanvas.isPause);
		Phone.waitFor("the fight again", () -> GameCanvas.bRedraw1);
		Phone.onEventThread(() -> game.hideNotify());
		assertEquals(1, GameCanvas.isPause);
		Phone.key(-7);
		assertEquals(2, game.isStage);
		assertEquals(0, GameCanvas.isPause);
	}

	@Test
	public void pauseMenuResumesRestartsHelpsAndQuits() {
		Phone.key(-6);
		assertEquals(150, game.isStage);
		Phone.key(-5);
		assertEquals("继续游戏", 6, game.isStage);
		Phone.key(-6);
		// Up from the first entry wraps to index 3, and three downs then land on index 2.
		Phone.key(-1);
		assertEquals(3, game.mPauseMenu);
		Phone.key(-2);
		Phone.key(-2);
		Phone.key(-2);
		Phone.key(-6);
		assertEquals("游戏帮助", 3, game.isStage);
		// Help opened from here returns to the pause menu, not the main menu.
		Phone.key(-7);
		assertEquals(150, game.isStage);
		Phone.key(-7);
		assertEquals(6, game.isStage);
		Phone.onEventThread(() -> {
			GameCanvas.hp = 50;
			GameCanvas.energy = 5;
		});
		// The pause menu opens on its first entry again, so one down picks index 1.
		Phone.key(-6);
		Phone.key(-2);
		Phone.key(GameCanvas.KEY_NUM5);
		assertEquals("重新开始", 51, game.isStage);
		assertEquals(100, GameCanvas.hp);
		assertEquals(25, GameCanvas.energy);
		Phone.waitFor("the part again", () -> game.isStage == 6);
		Phone.key(-6);
		Phone.key(-1);
		Phone.key(-5);
		assertEquals("返回菜单", 2, game.isStage);
	}
}
