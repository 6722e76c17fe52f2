/*
 * Starts a new game from the main menu, through the story screen (stage 189) and the wipe (51), to
 * the first fight, and checks what a new game resets.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest {
	@Test
	public void storySkippedByAnyKeyThenStageOneLoadsAndTheFightStartsFull() {
		Phone.toMenu();
		GameCanvas game = Phone.canvas;
		// Low values set beforehand prove that a new game restores hp to 100 and energy to 25.
		Phone.onEventThread(() -> {
			GameCanvas.hp = 40;
			GameCanvas.energy = 3;
		});
		Phone.key(-5);
		assertEquals(189, game.isStage);
		Phone.waitFor("the story to scroll", () -> GameCanvas.stageTimer > 3);
		Phone.key(GameCanvas.KEY_NUM9);
		Phone.waitFor("the wipe", () -> game.isStage == 51);
		Phone.waitFor("the first fight", () -> game.isStage == 6);
		assertEquals(100, GameCanvas.hp);
		assertEquals(25, GameCanvas.energy);
		assertEquals(2, GameCanvas.enemyAlive.length);
		assertEquals("a restart comes back to stage 1", 51, game.stageBackward);
	}
}
