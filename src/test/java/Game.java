/*
 * Test helper: starts the real Midlet once per JVM in MicroEmulator's headless host, gives each
 * test a GameScreen made the way the program makes one, and waits on the game loop with a bound.
 */
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

class Game {
	static Midlet midlet;
	// the screen that the start through the ad stand-in showed, and when the host was started
	static GameScreen first;
	static long started;

	static synchronized Midlet midlet() {
		if (midlet == null) {
			started = System.currentTimeMillis();
			Headless.main(new String[] {"--appclassloader", "system", "Midlet"});
			waitFor("the start", () -> MIDletBridge.getCurrentMIDlet() instanceof Midlet
					&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
			midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
			first = current();
		}
		return midlet;
	}

	static GameScreen current() {
		return (GameScreen) Display.getDisplay(midlet).getCurrent();
	}

	// A new screen, built and shown as the stand-in has the Midlet do; the one before goes idle
	static GameScreen fresh() {
		midlet();
		GameScreen old = current();
		old.paused = false;
		old.state = 3;
		midlet.constructorMainApp();
		midlet.startMainApp();
		waitFor("the new screen shown", () -> current() != old);
		return current();
	}

	// From the logo of a fresh screen to the menu, once its buttons have slid in
	static GameScreen menu() {
		GameScreen g = fresh();
		waitFor("the title", () -> g.state == 1);
		g.keyPressed(-5);
		waitFor("the menu slide", () -> g.menuButtonX >= 88);
		return g;
	}

	// Menu row 0: a game in play; without the gun, it waits in scene 5, out of the way
	static GameScreen play(boolean gun) {
		GameScreen g = menu();
		g.keyPressed(-5);
		waitFor("play", () -> g.state == 4);
		if (!gun) g.gun.stage = 5;
		ticks(g, 2);
		return g;
	}

	static void press(GameScreen g, int... keys) {
		for (int k : keys) {
			g.keyPressed(k);
			g.keyReleased(k);
		}
	}

	// Waits for n game ticks of play
	static void ticks(GameScreen g, int n) {
		int start = g.stage.frameCount;
		waitFor(n + " ticks", () -> (g.stage.frameCount - start + 1001) % 1001 >= n);
	}

	static void waitFor(String what, BooleanSupplier done) {
		waitFor(what, 15000, done);
	}

	static void waitFor(String what, long millis, BooleanSupplier done) {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	// Waits without pause, to catch a state the moment it is set
	static void spinFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.yield();
		}
	}

	// A private field, read as the screen shows it
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
