/*
 * Start tests run in name order, so job01 comes first in this class and checks the screen shown by
 * the MIDlet's first start. The other tests build fresh screens.
 */
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

// Jobs 1 to 5: the start, the title and the menu pages
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	@Test
	public void job01StartHandsOverToLogoThenTitle() {
		Game.midlet();
		assertTrue(VservManager.startMainApp);
		GameScreen g = Game.first;
		assertNotNull("the stand-in showed the game canvas", g);
		assertEquals(0, g.state);
		Game.waitFor("the title, the logo freed", () -> g.state == 1 && g.logoImage == null);
		// The time is measured from when Game.midlet started the headless host.
		assertTrue("the logo stays 20 ticks", System.currentTimeMillis() - Game.started >= 1900);
	}

	@Test
	public void job02MenuSlidesInAndRowsWrap() {
		GameScreen g = Game.fresh();
		Game.spinFor("the title", () -> g.state == 1);
		// Key 50 leaves the title for the menu at once, while the buttons are still sliding in.
		g.keyPressed(50);
		assertEquals(2, g.state);
		assertTrue(g.menuButtonX < 88);
		g.keyPressed(-5);
		assertEquals("fire before the slide ends does nothing", 2, g.state);
		Game.waitFor("the menu slide", () -> g.menuButtonX >= 88);
		Game.press(g, -1);
		// menuIndex is a byte, so the expected values are cast to byte to box as Byte for
		// assertEquals.
		assertEquals("up from row 0 wraps to row 4", (byte) 4, Game.field(g, "menuIndex"));
		Game.press(g, -2);
		assertEquals("down from row 4 wraps to row 0", (byte) 0, Game.field(g, "menuIndex"));
		Game.press(g, -2, -2);
		assertEquals((byte) 2, Game.field(g, "menuIndex"));
		Game.press(g, -1);
		assertEquals((byte) 1, Game.field(g, "menuIndex"));
	}

	private void page(GameScreen g, int row) {
		// The helper moves down from row 0 row times, opens that page with fire, and checks that
		// the right soft key brings menuPage back to 0.
		for (int i = 0; i < row; i++) Game.press(g, -2);
		Game.press(g, -5);
		assertEquals(row, Game.field(g, "menuPage"));
		assertEquals(2, g.state);
		Game.press(g, -7);
		assertEquals("right soft goes back to the menu", 0, Game.field(g, "menuPage"));
	}

	@Test
	public void job03HelpPage() {
		page(Game.menu(), 1);
	}

	@Test
	public void job04TopScorePage() {
		page(Game.menu(), 2);
	}

	@Test
	public void job05AboutPage() {
		GameScreen g = Game.menu();
		assertNotNull(g.aboutImage);
		page(g, 3);
	}
}
