import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

// Job 6: exit from the menu; it ends the MIDlet, so it has a JVM of its own
public class ExitTest {

	@Test
	public void job06ExitFreesImagesAndEndsTheMidlet() {
		GameScreen g = Game.play(false);
		g.keyPressed(-7);
		Game.press(g, -1);
		g.keyPressed(-5);
		Game.waitFor("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
		assertNull(g.player.image);
		assertNull(g.gun.image);
		assertNull(g.redBar.image);
		assertNull(g.kit.images[0]);
		assertNull(g.stage.imgs[0]);
		assertNull(g.submenuBackground);
	}
}
