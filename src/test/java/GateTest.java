/*
 * Checks the gate between parts. The first walk-off passes freely. A later one stops at stage 8888
 * until star sends an SMS and saves the part reached. Hash goes back to stage 6.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class GateTest {
	static GameCanvas game;

	/** The hero walking off at the end of the part that isStage names. */
	static void walkOff(int stage) {
		game.isStage = stage;
		// heroState 10 with mX 175 lets a single frame end the part, as the asserts after each
		// call show.
		GameCanvas.heroState = 10;
		GameCanvas.mX = 175;
		Phone.frames(1);
	}

	@Test
	public void smsConfirmsTheNextPartAndIsSavedOrHashGoesBackToStageOne() {
		Phone.toFight();
		game = Phone.canvas;
		Phone.onEventThread(() -> {
			walkOff(9);
			assertEquals("the first part is free", 10, game.isStage);
			walkOff(14);
		});
		assertEquals(8888, game.isStage);
		Phone.key(42);
		assertEquals("no SMS can be sent here", 8888, game.isStage);

		List<String> sent = Phone.sentSms();
		Phone.key(42);
		assertEquals(15, game.isStage);
		assertEquals(Arrays.asList("sms://5550100"), sent);
		Phone.onEventThread(() -> {
			// The first byte of record 1 holds 15, the part that the SMS opened.
			assertEquals(15, RecordStore.openRecordStore("reasy_wzfcj", false).getRecord(1)[0]);
			walkOff(21);
			assertEquals("the saved part is read back", 22, game.isStage);
			walkOff(26);
		});
		assertEquals(8888, game.isStage);
		// Hash (35) declines the SMS and starts again at stage 6, the first fight.
		Phone.key(35);
		Phone.waitFor("stage 1 again", () -> game.isStage == 6);
	}
}
