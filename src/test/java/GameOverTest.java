/*
 * Drops hp to zero in a fight, then checks the wipe (stage 50) and game over (60), where only the
 * left soft key returns to the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameOverTest {
	@Test
	public void gameOverWhenHpRunsOutThenLeftSoftKeyToMenu() {
		Phone.toFight();
		GameCanvas game = Phone.canvas;
		Phone.onEventThread(() -> GameCanvas.hp = 0);
		Phone.waitFor("the wipe", () -> game.isStage == 50);
		Phone.waitFor("game over", () -> game.isStage == 60);
		Phone.key(-7);
		assertEquals(60, game.isStage);
		Phone.key(-6);
		assertEquals(2, game.isStage);
	}
}
