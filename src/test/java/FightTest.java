/*
 * Fight tests start a game with Game.play, set the hero, gun, boss (redBar), kit and stage fields
 * by hand, then press keys and poll the game loop with Game.waitFor. fire presses only once the
 * hero is idle and neither enemy is in state 2. It then waits for a sign of the hit that the
 * caller supplies, so shots are counted one at a time.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.*;

// Jobs 10, 11, 17 and 21: the gun, the boss, game over and the top score
public class FightTest {

	// Fire once, when the hero is ready, and wait for the shot's hit
	private void fire(GameScreen g, BooleanSupplier hit) {
		Game.waitFor("the hero ready", () -> g.player.actionType == 0 && g.gun.state != 2 && g.redBar.state != 2);
		Game.press(g, -5);
		Game.waitFor("the hit", hit);
	}

	@Test
	public void job10TenHitsClearTheGun() {
		GameScreen g = Game.play(true);
		g.player.x = 120;
		g.gun.posX = -20;
		for (int hit = 1; hit <= 9; hit++) {
			// A lambda may capture only effectively final locals, so the counter is copied. Hits
			// one to nine each raise combo by one, and the tenth clears the gun.
			int combo = hit;
			fire(g, () -> g.gun.combo == combo);
		}
		fire(g, () -> g.gun.state == 4);
		Game.waitFor("the gun respawns for the next level", () -> g.gun.stage == 1);
		assertEquals(-70, g.gun.posX);
		assertEquals(0, g.gun.combo);
		assertEquals(100, g.kit.displayNumber);
	}

	@Test
	public void gunHitsCountOneFiveAndOnePerTick() {
		GameScreen g = Game.play(true);
		g.player.x = 120;
		g.gun.posX = -20;
		fire(g, () -> g.gun.combo == 1);
		// Key 51 picks the next weapon. With three canister shots loaded, one hit adds five, so
		// combo goes from 1 to 6 and keyCount from 3 to 2.
		Game.press(g, 51);
		g.stage.keyCount = 3;
		fire(g, () -> g.gun.combo == 6);
		assertEquals("a canister shot spends one", 2, g.stage.keyCount);
		Game.press(g, 51);
		g.stage.hintCount = 30;
		Game.waitFor("the hero ready", () -> g.player.actionType == 0 && g.gun.state != 2);
		// Fire is held here, not tapped: with hintCount 30 loaded, the count rises each tick until
		// the gun clears.
		g.keyPressed(-5);
		Game.waitFor("the held submachine gun counts on to the clear", () -> g.gun.stage == 1);
		g.keyReleased(-5);
		assertEquals(100, g.kit.displayNumber);
	}

	@Test
	public void job11CaughtByTheGunEndsTheRunAndOffersTheScore() {
		GameScreen g = Game.play(true);
		g.kit.displayNumber = 300;
		g.player.health = 2;
		// posX 40 lets the gun catch the hero. Health 2 drops to 1 and the run ends, with the 300
		// set above as its score.
		g.gun.posX = 40;
		Game.waitFor("caught", () -> g.gun.state == 3);
		Game.waitFor("a round takes health", () -> g.player.health == 1);
		Game.waitFor("the game over screen", () -> g.state == 5);
		assertEquals("the score the run reached", 300, g.records.score);
		// spinFor sees state 2 the moment it is set, so the check below tests that menuBackground
		// was loaded before the menu is first drawn.
		Game.spinFor("the menu", () -> g.state == 2);
		assertNotNull("the menu images are back before the menu shows", g.menuBackground);
		Game.waitFor("the menu slide", () -> g.menuButtonX >= 88);
		g.keyPressed(-5);
		Game.waitFor("the next game", () -> g.state == 4);
		assertEquals(0, g.stage.scene);
		assertEquals(4, g.player.health);
		assertEquals(0, g.kit.displayNumber);
		assertEquals(0, g.gun.stage);
	}

	@Test
	public void job17BossWalksInAndFallsAtFifty() {
		GameScreen g = Game.play(false);
		g.stage.scene = 9;
		g.stage.scrollX = 0;
		g.player.x = 10;
		g.keyPressed(-3);
		Game.waitFor("scene 10", () -> g.stage.scene == 10 && g.state == 4);
		g.keyReleased(-3);
		Game.waitFor("the boss walks in", () -> g.redBar.state == 1 && g.redBar.posX > 10);
		Game.press(g, 51, 51);
		g.stage.hintCount = 30;
		fire(g, () -> g.redBar.state == 4);
		assertTrue(g.redBar.score >= 50);
		Game.waitFor("the boss falls off screen", () -> g.redBar.posX == -100);
	}

	@Test
	public void bossHitsCountOneAndFive() {
		GameScreen g = Game.play(false);
		g.player.x = 120;
		g.stage.scene = 10;
		g.redBar.posX = 10;
		Game.waitFor("the boss walks", () -> g.redBar.state == 1);
		// 48 plus a plain shot makes 49, one short of the 50 that downs the boss. The canister
		// shot then adds five: 49 + 5 = 54.
		g.redBar.score = 48;
		fire(g, () -> g.redBar.score == 49);
		assertNotEquals("49 leaves the boss up", 4, g.redBar.state);
		Game.press(g, 51);
		g.stage.keyCount = 3;
		fire(g, () -> g.redBar.state == 4);
		assertEquals(54, g.redBar.score);
	}

	@Test
	public void job21BossGameOverKeepsTheTopScoreForTheNextStart() throws Exception {
		GameScreen g = Game.play(false);
		g.kit.displayNumber = 250;
		g.player.health = 1;
		g.stage.scene = 10;
		g.redBar.posX = 40;
		Game.waitFor("caught by the boss", () -> g.redBar.state == 3);
		Game.waitFor("the game over screen", () -> g.state == 5);
		// The store is opened without create, so this call throws if the game never made store
		// 000. Record 1 holds the top score as one int.
		RecordStore store = RecordStore.openRecordStore("000", false);
		int stored = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
		store.closeRecordStore();
		assertEquals(250, stored);
		Game.waitFor("the menu", () -> g.state == 2 && g.menuButtonX >= 88);
		g.keyPressed(-5);
		Game.waitFor("the next game", () -> g.state == 4);
		assertEquals("the next game starts fresh", 0, g.stage.scene);
		assertEquals(4, g.player.health);
		assertEquals(0, g.redBar.state);
		assertEquals("the next start loads it", 250, Game.fresh().records.score);
	}
}
