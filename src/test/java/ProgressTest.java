/*
 * Plays a whole run, ending each wave by emptying enemyAlive. It goes through three waves and a
 * walk-off into the next part. It then jumps to stage 43 for the boss, who splits into three
 * before the last gate and the ending.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressTest {
	static GameCanvas game;

	/**
	 * Zeroing every enemyAlive entry ends the wave without any fighting, as the waits below show.
	 */
	static void clearWave() {
		Phone.onEventThread(() -> {
			for (int i = 0; i < GameCanvas.enemyAlive.length; i++) {
				GameCanvas.enemyAlive[i] = 0;
			}
		});
	}

	@Test
	public void wavesThenTheHeroWalksOffToTheNextPartAndTheBossSplitsBeforeTheEnding() {
		Phone.toFight();
		game = Phone.canvas;
		clearWave();
		Phone.waitFor("the second wave", () -> game.isStage == 7);
		assertEquals(3, GameCanvas.enemyAlive.length);
		clearWave();
		Phone.waitFor("the last wave", () -> game.isStage == 8);
		clearWave();
		Phone.waitFor("the hero walking off", () -> game.isStage == 9 && GameCanvas.mX > 100);
		Phone.waitFor("the next part", () -> game.isStage == 11);
		assertEquals(50, GameCanvas.mX);
		assertEquals(1, GameCanvas.itemShown);

		// Setting isStage directly skips the parts in between.
		Phone.onEventThread(() -> game.isStage = 43);
		Phone.waitFor("the boss", () -> game.isStage == 46);
		Phone.onEventThread(() -> {
			GameCanvas.enemyHp[0] = 0;
			GameCanvas.enemyState[0] = 7;
		});
		Phone.waitFor("the boss splitting", () -> game.isStage == 47);
		Phone.waitFor("three of him", () -> game.isStage == 48);
		Phone.onEventThread(() -> {
			for (int i = 0; i < 3; i++) {
				assertEquals(25, GameCanvas.enemyHp[i]);
				assertEquals(1, GameCanvas.enemyAlive[i]);
			}
		});
		clearWave();
		Phone.waitFor("the next stage confirmation", () -> game.isStage == 8888);
		// The recording SMS connection lets star open the gate; GateTest shows the gate stays shut
		// without one.
		Phone.sentSms();
		Phone.key(42);
		Phone.waitFor("the ending text", () -> game.isStage == 99);
		Phone.waitFor("game over", () -> game.isStage == 60);
	}
}
