/*
 * Play tests drive the game through a player's keys: fire from the menu, -3 and -4 to walk left
 * and right, -6 to pause and -7 for the menu in play. Each test sets hero, stage, boss or kit
 * fields directly to reach its case, then waits on the game loop.
 */
import org.junit.Test;

import static org.junit.Assert.*;

// Jobs 7, 8, 9, 18, 19 and 20: starting, walking, travelling, winning, pausing, the menu in play
public class PlayTest {

	@Test
	public void job07StartGameLoadsImagesThenPlays() {
		GameScreen g = Game.menu();
		g.keyPressed(-5);
		// The loading screen shows straight from keyPressed. Play follows once the game images are
		// loaded and the menu images are dropped.
		assertEquals("the loading screen", 7, g.state);
		Game.waitFor("play", () -> g.state == 4);
		assertNotNull(g.player.image);
		assertNotNull(g.gun.image);
		assertNotNull(g.redBar.image);
		assertNotNull(g.kit.images[36]);
		assertNotNull(g.stage.imgs[8]);
		assertNull("the menu images are freed", g.menuBackground);
	}

	@Test
	public void job08WalkScrollsOrMovesWithinTheScreen() {
		GameScreen g = Game.play(false);
		int dot = g.stage.dotX;
		// Left raises scrollX above -150 and moves the dot while the hero holds x 50. Right walks
		// the hero to x 130, with scrollX at -176, and keeps him there.
		g.keyPressed(-3);
		Game.waitFor("the stage scrolls and the dot moves", () -> g.stage.scrollX > -150 && g.stage.dotX < dot);
		assertEquals("the hero stays while the stage scrolls", 50, g.player.x);
		g.keyReleased(-3);
		// One tick lets the last step land before scrollX is sampled.
		Game.ticks(g, 1);
		int scroll = g.stage.scrollX;
		Game.ticks(g, 3);
		assertEquals("release stops", scroll, g.stage.scrollX);
		g.keyPressed(-4);
		Game.waitFor("the hero at the right edge", () -> g.player.x == 130 && g.stage.scrollX == -176);
		Game.ticks(g, 3);
		assertEquals("the hero stays within the screen", 130, g.player.x);
		g.keyReleased(-4);
		assertFalse(g.player.guarding);
	}

	@Test
	public void job09TravelToTheNextSceneAndBack() {
		GameScreen g = Game.play(false);
		// scrollX 0 with x 10 puts the hero at the left end, so left walks him through state 8
		// into scene 1.
		g.stage.scrollX = 0;
		g.player.x = 10;
		g.keyPressed(-3);
		Game.waitFor("the transition bar", () -> g.state == 8);
		g.keyReleased(-3);
		Game.waitFor("scene 1", () -> g.state == 4);
		assertEquals(1, g.stage.scene);
		assertTrue("the hero enters at the right", g.player.x >= 95);
		g.keyPressed(-4);
		Game.waitFor("back through the transition", () -> g.state == 8);
		g.keyReleased(-4);
		Game.waitFor("scene 0", () -> g.state == 4);
		assertEquals(0, g.stage.scene);
		assertTrue("the hero enters at the left", g.player.x <= 10);
	}

	@Test
	public void gatesNeedTheKeyTheCodeAndTheLight() {
		GameScreen g = Game.play(false);
		// With the boss down, only the missing key, code and light hold the hero in scenes 1, 8
		// and 10. next holds from and to scenes in pairs.
		g.redBar.state = 4;
		int[] scenes = {1, 8, 10};
		for (int scene : scenes) {
			g.stage.scene = scene;
			g.stage.scrollX = 0;
			g.player.x = 4;
			g.keyPressed(-3);
			Game.ticks(g, 3);
			assertEquals("scene " + scene + " holds the hero at its exit", 4, g.state);
			assertEquals(scene, g.stage.scene);
			g.keyReleased(-3);
		}
		g.stage.keyFound = true;
		g.stage.digitsFound = true;
		int[] next = {1, 2, 8, 9};
		for (int i = 0; i < next.length; i += 2) {
			g.stage.scene = next[i];
			g.player.x = 4;
			g.keyPressed(-3);
			Game.waitFor("the gate opens", () -> g.state == 8);
			g.keyReleased(-3);
			Game.waitFor("the next scene", () -> g.state == 4);
			assertEquals(next[i + 1], g.stage.scene);
		}
	}

	@Test
	public void job18WinThroughTheLitDoorThenAFreshGame() {
		GameScreen g = Game.play(false);
		g.redBar.state = 4;
		g.stage.scene = 10;
		// Clearing both bar flags gives the state that hitBox waits for in the kit tests, so the
		// light turns green with no # pressed.
		g.stage.barForward = false;
		g.stage.barReturning = false;
		Game.waitFor("the light green", 10000, () -> g.stage.puzzleDone);
		g.player.x = 10;
		g.keyPressed(-3);
		Game.waitFor("the win animation", () -> g.state == 10);
		g.keyReleased(-3);
		Game.waitFor("the menu", 20000, () -> g.state == 2 && g.menuButtonX >= 88);
		assertFalse(g.player.won);
		g.keyPressed(-5);
		Game.waitFor("play", () -> g.state == 4);
		assertEquals(0, g.stage.scene);
		assertFalse(g.stage.puzzleDone);
		assertEquals(0, g.redBar.state);
		assertEquals(50, g.player.x);
	}

	@Test
	public void job19PauseThenResumeOrQuit() throws InterruptedException {
		GameScreen g = Game.play(false);
		g.keyPressed(-6);
		assertEquals(6, g.state);
		int frame = g.stage.frameCount;
		// frameCount not moving over 300 ms shows the loop stands still while paused.
		Thread.sleep(300);
		assertEquals("the game stands still", frame, g.stage.frameCount);
		g.keyPressed(-6);
		assertEquals(4, g.state);
		Game.ticks(g, 3);
		g.kit.displayNumber = 100;
		g.stage.scene = 2;
		g.keyPressed(-6);
		g.keyPressed(-7);
		assertEquals("right soft quits to the menu", 2, g.state);
		assertFalse(g.paused);
		assertFalse(g.canContinue);
		assertEquals("the run is reset", 0, g.kit.displayNumber);
		assertEquals(0, g.stage.scene);
	}

	@Test
	public void job20MenuInPlayThenContinueTheSameRun() {
		GameScreen g = Game.play(false);
		g.player.x = 80;
		g.kit.displayNumber = 100;
		// -7 keeps the run, and fire on the continue row returns to it with position and score
		// unchanged.
		g.keyPressed(-7);
		assertEquals(2, g.state);
		assertTrue(g.canContinue);
		assertNotNull(g.continueButton);
		g.keyPressed(-5);
		Game.waitFor("play again", () -> g.state == 4);
		assertEquals(80, g.player.x);
		assertEquals(100, g.kit.displayNumber);
	}
}
