/*
 * Tests the fight rules on a staged scene, mostly by calling keyPressed and painting frames on the
 * event thread, so that the MIDlet's own frames cannot interleave. The asserted numbers fix the
 * rules: lines at y 170 and 194, x from 0 to 135, and a sword that does 3 damage within 30 ahead.
 * Magic needs 9 energy and costs 12, and each kill gives 3 energy up to 25.
 */
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

public class FightTest {
	static GameCanvas game;

	@BeforeClass
	public static void start() {
		// The fight starts once for the whole class, so each test rebuilds its own scene.
		Phone.toFight();
		game = Phone.canvas;
	}

	/** Three enemies frozen out of reach, the hero standing at x 50 on the upper line, facing right; runs on the event thread. */
	static void scene() {
		game.isStage = 7;
		// Enemies begin with 10 hp, which untouched enemies keep in the asserts.
		game.initEnemies(3, 10, 6, 8, 4, 0);
		for (int i = 0; i < 3; i++) {
			// enemyState 9 holds an enemy still, and y 194 puts all three on the lower line while
			// the hero stands on the upper one.
			GameCanvas.enemyState[i] = 9;
			GameCanvas.enemyY[i] = 194;
		}
		GameCanvas.mX = 50;
		GameCanvas.mY = 170;
		GameCanvas.heroFacingLeft = 0;
		GameCanvas.heroState = 0;
		GameCanvas.heroFrame = 0;
		GameCanvas.hp = 100;
		GameCanvas.energy = 25;
	}

	@Test
	public void heroWalksChangesLineStrikesAndCastsMagicInTheRunningGame() {
		Phone.onEventThread(() -> {
			scene();
			// At x 90, enemy 0 is 40 ahead, beyond the sword's 30, so the hero must walk first.
			game.enemyX[0] = 90;
		});
		Phone.key(-4);
		// Real keys run alongside the game's own frames, so this test waits rather than counting
		// frames.
		Phone.waitFor("the hero to walk right", () -> GameCanvas.mX >= 60);
		Phone.key(-2);
		Phone.waitFor("the hero on the lower line", () -> GameCanvas.mY == 194 && GameCanvas.heroState == 0);
		Phone.key(GameCanvas.KEY_NUM5);
		Phone.waitFor("the sword to hit", () -> GameCanvas.enemyHp[0] == 7);
		Phone.waitFor("the hero to stand", () -> GameCanvas.heroState == 0);
		Phone.key(GameCanvas.KEY_NUM0);
		// Energy drops from 25 to 13 on the key press itself.
		assertEquals(13, GameCanvas.energy);
		Phone.waitFor("the magic to hurt every enemy", () -> GameCanvas.enemyHp[2] == 3);
		// Magic deals 7 to each enemy: enemy 0 goes from 7 to 0, and enemy 2 from 10 to 3.
		assertEquals(0, GameCanvas.enemyHp[0]);
	}

	@Test
	public void heroStaysWithinTheStageAndMovesOneLineAtATime() {
		Phone.onEventThread(() -> {
			scene();
			GameCanvas.mX = 120;
			game.keyPressed(-4);
			Phone.frames(6);
			assertEquals("stopped at the right edge", 135, GameCanvas.mX);
			assertEquals(0, GameCanvas.heroState);
			game.keyPressed(-3);
			assertEquals("the first press turns", 1, GameCanvas.heroFacingLeft);
			assertEquals(135, GameCanvas.mX);
			game.keyPressed(GameCanvas.KEY_NUM4);
			Phone.frames(40);
			assertEquals("stopped at the left edge", 0, GameCanvas.mX);
			assertEquals(0, GameCanvas.heroState);
			game.keyPressed(-1);
			assertEquals("already on the upper line", 170, GameCanvas.mY);
			game.keyPressed(GameCanvas.KEY_NUM8);
			Phone.frames(2);
			assertEquals(194, GameCanvas.mY);
			assertEquals(0, GameCanvas.heroState);
			game.keyPressed(-2);
			assertEquals("already on the lower line", 194, GameCanvas.mY);
		});
	}

	@Test
	public void swordHitsOnlyAnEnemyInReachInFrontOnTheSameLine() {
		Phone.onEventThread(() -> {
			scene();
			GameCanvas.mY = 194;
			game.enemyX[0] = 80;
			game.enemyX[1] = 90;
			game.enemyX[2] = 40;
			// The hero is at 50 on y 194, facing right: enemy 0 at 80 is 30 ahead, enemy 1 at 90
			// is 40 ahead, and enemy 2 at 40 is behind.
			game.keyPressed(-5);
			Phone.frames(4);
			assertEquals("in front, 30 away", 7, GameCanvas.enemyHp[0]);
			assertEquals("40 away", 10, GameCanvas.enemyHp[1]);
			assertEquals("behind", 10, GameCanvas.enemyHp[2]);
			assertEquals(6, GameCanvas.enemyState[0]);
			GameCanvas.heroFacingLeft = 1;
			GameCanvas.mY = 170;
			// Re-freezing enemy 2 keeps it at x 40, now 10 ahead of the left-facing hero but on
			// the lower line.
			GameCanvas.enemyState[2] = 9;
			game.keyPressed(-5);
			Phone.frames(4);
			assertEquals("other line", 10, GameCanvas.enemyHp[2]);
		});
	}

	@Test
	public void magicNeedsNineEnergyAndCostsTwelve() {
		Phone.onEventThread(() -> {
			scene();
			// With 8 energy the magic is refused: nothing is spent and the hero keeps standing.
			GameCanvas.energy = 8;
			game.keyPressed(GameCanvas.KEY_NUM0);
			assertEquals(8, GameCanvas.energy);
			assertEquals(0, GameCanvas.heroState);
			GameCanvas.energy = 9;
			game.keyPressed(GameCanvas.KEY_NUM0);
			// 9 passes the check although the cost is 12, and energy stops at 0.
			assertEquals("spent down to 0, not below", 0, GameCanvas.energy);
			Phone.frames(5);
			for (int i = 0; i < 3; i++) {
				assertEquals(3, GameCanvas.enemyHp[i]);
			}
		});
	}

	@Test
	public void itemHealsByItsValueUpTo100WhenStoodOn() {
		Phone.onEventThread(() -> {
			scene();
			game.isStage = 11;
			GameCanvas.itemShown = 1;
			GameCanvas.itemImg = GameCanvas.lightImg;
			GameCanvas.itemX = 60;
			GameCanvas.itemValue = 10;
			GameCanvas.hp = 95;
			GameCanvas.mY = 194;
			// The item lies at x 60 on the upper line, so select from y 194 leaves hp alone.
			game.keyPressed(-5);
			Phone.frames(6);
			assertEquals("not on the item's line", 95, GameCanvas.hp);
			GameCanvas.mY = 170;
			GameCanvas.mX = 85;
			game.keyPressed(-5);
			Phone.frames(6);
			assertEquals("out of reach", 95, GameCanvas.hp);
			GameCanvas.mX = 50;
			game.keyPressed(-5);
			// Healing happens on the key press: 95 + 10 = 105 is capped at 100, and the item
			// disappears.
			assertEquals(100, GameCanvas.hp);
			assertEquals(0, GameCanvas.itemShown);
			Phone.frames(6);
			GameCanvas.hp = 50;
			game.keyPressed(-5);
			assertEquals("taken once", 50, GameCanvas.hp);
		});
	}

	@Test
	public void killsGiveThreeEnergyUpTo25AndClearTheWave() {
		Phone.onEventThread(() -> {
			scene();
			GameCanvas.energy = 20;
			// 20 + 3 = 23, then 23 + 3 is capped at 25, and the third kill leaves 25.
			int[] energy = {23, 25, 25};
			for (int i = 0; i < 3; i++) {
				GameCanvas.enemyHp[i] = 0;
				GameCanvas.enemyState[i] = 7;
				Phone.frames(1);
				assertEquals(energy[i], GameCanvas.energy);
			}
			// Seven frames after the last kill, stage 8 brings three new enemies.
			Phone.frames(7);
			assertEquals("the next wave", 8, game.isStage);
			assertEquals(3, GameCanvas.enemyAlive[0] + GameCanvas.enemyAlive[1] + GameCanvas.enemyAlive[2]);
		});
	}

	@Test
	public void enemiesTurnWalkChangeLineAndStrike() {
		Phone.onEventThread(() -> {
			scene();
			GameCanvas.heroFacingLeft = 1;
			// enemyState 0 releases enemy 0 from the frozen scene, 70 to the hero's right.
			GameCanvas.enemyState[0] = 0;
			game.enemyX[0] = 120;
			Phone.frames(2);
			assertEquals("turned to the hero", 1, GameCanvas.enemyFacingLeft[0]);
			Phone.frames(3);
			assertEquals("walks on toward the hero's line", 114, game.enemyX[0]);
			// Every nextInt() returns 14, so the enemy's random choice comes out the same on each
			// run.
			game.random = new Random() {
				public int nextInt() {
					return 14;
				}
			};
			GameCanvas.heroFacingLeft = 0;
			game.enemyX[0] = 70;
			GameCanvas.enemyState[0] = 0;
			Phone.frames(3);
			assertEquals("changed to the hero's line", 170, GameCanvas.enemyY[0]);
			game.enemyX[0] = 60;
			// At x 60 on the hero's line, enemyState 2 strikes within one frame: hp goes from 100
			// to 94 and heroState to 3.
			GameCanvas.enemyState[0] = 2;
			Phone.frames(1);
			assertEquals("knife", 94, GameCanvas.hp);
			assertEquals(3, GameCanvas.heroState);
		});
	}

	@Test
	public void shurikenHurtsTheHeroOnItsOwnLineOnly() {
		Phone.onEventThread(() -> {
			scene();
			// Ranged mode 1 with enemyState 22 and attack phase 1 makes enemy 0 throw on the next
			// frame.
			GameCanvas.enemyRangedMode[0] = 1;
			GameCanvas.enemyState[0] = 22;
			GameCanvas.enemyFacingLeft[0] = 1;
			GameCanvas.enemyAttackPhase[0] = 1;
			game.enemyX[0] = 150;
			Phone.frames(1);
			assertEquals("thrown", 2, GameCanvas.enemyRangedMode[0]);
			assertEquals(194, GameCanvas.shurikenY[0]);
			GameCanvas.enemyState[0] = 9;
			// With the thrower frozen, the shuriken flies on its own line past the hero at y 170,
			// then ranged mode returns to 1.
			Phone.frames(20);
			assertEquals("flew past the other line", 100, GameCanvas.hp);
			assertEquals(1, GameCanvas.enemyRangedMode[0]);
			// A shuriken set by hand at x 150 on the hero's line costs 8 hp.
			GameCanvas.enemyRangedMode[0] = 2;
			GameCanvas.shurikenX[0] = 150;
			GameCanvas.shurikenY[0] = 170;
			Phone.frames(20);
			assertEquals(92, GameCanvas.hp);
		});
	}
}
