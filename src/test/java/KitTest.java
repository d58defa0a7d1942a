/*
 * Kit tests cover pickups, items used from the open kit, weapon switching, the door code and the
 * red bar lock. Keys go in as MIDP codes: 48 to 57 are the digits 0 to 9, 42 is * and 35 is #.
 * give writes a slot's kind and state but leaves its used flag to the caller.
 */
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

// Jobs 12 to 16: items, the kit, weapons, the door code and the red bar lock
public class KitTest {

	// Up held over the star of the scene, as far as the item message
	private void pickUp(GameScreen g, int scene) {
		g.stage.scene = scene;
		g.stage.scrollX = -150;
		g.keyPressed(-1);
		Game.waitFor("the item message", () -> g.state == 9);
		g.keyPressed(-5);
		g.keyReleased(-1);
		assertEquals("fire returns to play", 4, g.state);
	}

	// An item in a kit slot, as a pickup stores it
	private void give(GameScreen g, int slot, int kind, int state) {
		g.kit.slotKinds[slot] = kind;
		g.kit.slotStates[slot] = state;
	}

	@Test
	public void job12PickUpTheStarItem() {
		GameScreen g = Game.play(false);
		pickUp(g, 0);
		assertEquals("the key sits in the first slot", 1, g.kit.slotKinds[0]);
		assertTrue(g.kit.slot0Used);
		assertEquals(1, g.kit.pickCount0);
	}

	@Test
	public void pickupsTakeTheFirstFreeSlotWhileOneIsFree() {
		GameScreen g = Game.play(false);
		pickUp(g, 0);
		pickUp(g, 1);
		assertEquals("the medicine takes slot 2", 2, g.kit.slotKinds[1]);
		assertEquals(2, g.kit.lastItemTag1);
		// The key and the medicine fill slots 0 and 1, and marking slots 2 to 4 used leaves no
		// free slot. So scene 7's pickup is refused until slot 3 is freed.
		g.kit.slot2Used = g.kit.slot3Used = g.kit.slot4Used = true;
		give(g, 2, 3, 3);
		give(g, 3, 3, 5);
		give(g, 4, 3, 6);
		g.stage.scene = 7;
		g.keyPressed(-1);
		Game.ticks(g, 3);
		assertEquals("no submachine gun into a full kit", 4, g.state);
		g.keyReleased(-1);
		g.kit.slot3Used = false;
		give(g, 3, 0, 0);
		pickUp(g, 7);
		assertEquals(4, g.kit.slotKinds[3]);
	}

	@Test
	public void job13KeyOpensTheDoorInSceneOne() {
		GameScreen g = Game.play(false);
		pickUp(g, 0);
		g.stage.scene = 1;
		g.player.x = 10;
		Game.press(g, 48);
		assertTrue(g.kit.kitOpen);
		// With the cursor on slot 0, using the key in scene 1 sets keyFound and empties the slot
		// and its flag.
		Game.press(g, 49);
		assertTrue(g.stage.keyFound);
		assertEquals(0, g.kit.slotKinds[0]);
		assertFalse(g.kit.slot0Used);
		Game.press(g, 48);
		assertFalse(g.kit.kitOpen);
	}

	@Test
	public void itemsWorkOnlyWhenTheyMay() {
		GameScreen g = Game.play(false);
		give(g, 0, 1, 1);
		give(g, 1, 2, 2);
		give(g, 2, 3, 3);
		give(g, 3, 4, 8);
		// 48 opens the kit, 57 steps right, and 49 uses the slot under the cursor. The key is
		// refused outside scene 1, the medicine at full health, and the bullets while keyCount is
		// 1. Once keyCount is 0, the bullets set it to 4.
		Game.press(g, 48, 49);
		assertFalse("the key works in scene 1 only", g.stage.keyFound);
		assertEquals(1, g.kit.slotKinds[0]);
		Game.press(g, 57, 49);
		assertEquals("no medicine at full health", 2, g.kit.slotKinds[1]);
		g.player.health = 3;
		Game.press(g, 49);
		assertEquals(4, g.player.health);
		assertEquals(0, g.kit.slotKinds[1]);
		g.stage.keyCount = 1;
		Game.press(g, 57, 49);
		assertEquals("no bullets while the canister holds shots", 3, g.kit.slotKinds[2]);
		g.stage.keyCount = 0;
		Game.press(g, 49);
		assertEquals(4, g.stage.keyCount);
		Game.press(g, 57, 49);
		assertEquals(30, g.stage.hintCount);
		// The cursor spots run from 35 to 123, 22 apart. Two steps right from the last-but-one
		// slot wrap to 35, and one step left from there wraps to 123.
		Game.press(g, 57, 57);
		assertEquals("the cursor wraps right", 35, g.kit.selectorX);
		Game.press(g, 55);
		assertEquals("and left", 123, g.kit.selectorX);
	}

	@Test
	public void job14ChangeWeapon() {
		GameScreen g = Game.play(false);
		assertEquals(1, g.stage.hudMode);
		Game.press(g, 51);
		assertEquals(2, g.stage.hudMode);
		Game.press(g, 51);
		assertEquals(3, g.stage.hudMode);
		Game.press(g, 51);
		assertEquals(1, g.stage.hudMode);
		g.stage.entering = true;
		Game.press(g, 51);
		assertEquals("3 is a digit while a code is entered", 1, g.stage.hudMode);
	}

	@Test
	public void job15DoorCodeInSceneOrder() {
		GameScreen g = Game.menu();
		// The Random is seeded before fire starts the game, yet the code is still read back from
		// the private codeTable rather than assumed.
		g.kit.random = new Random(4);
		g.keyPressed(-5);
		Game.waitFor("play", () -> g.state == 4);
		g.gun.stage = 5;
		Game.ticks(g, 2);
		int[][] code = (int[][]) Game.field(g.kit, "codeTable");
		int[] entered = (int[]) Game.field(g.kit, "enteredDigits");
		g.stage.scene = 8;
		g.player.x = 105;
		Game.press(g, -1);
		assertTrue("up at the panel starts the entry", g.stage.entering);
		// The wrong order goes in first. Its three digits stay in enteredDigits, two stars leave
		// only the first, and a third star clears that one before the right order opens the door.
		Game.press(g, 48 + code[2][0], 48 + code[1][0], 48 + code[0][0]);
		Game.ticks(g, 2);
		assertFalse("the wrong order does not open", g.stage.digitsFound);
		assertEquals(code[2][0], entered[0]);
		Game.press(g, 42, 42);
		assertArrayEquals("* deletes the last digit", new int[] {code[2][0], 0, 0}, entered);
		Game.press(g, 42, 48 + code[0][0], 48 + code[1][0], 48 + code[2][0]);
		Game.waitFor("the code found", () -> g.stage.digitsFound);
		assertFalse(g.stage.entering);
	}

	// Presses # when the bar reaches a box, until the box drops
	private void hitBox(GameScreen g, int at, BooleanSupplier dropped) {
		Game.waitFor("the box drops", 30000, () -> {
			// The bar is polled every couple of milliseconds, and # goes in on the poll that sees
			// it at the box.
			if (g.stage.barWidth == at) Game.press(g, 35);
			return dropped.getAsBoolean();
		});
	}

	@Test
	public void job16RedBarLockLightsTheDoor() {
		GameScreen g = Game.play(false);
		// A downed boss in scene 10 starts the bar. The box at 14 drops on the way out and ends
		// barForward, and the one at 34 drops on the way back. The light then goes green with the
		// bar at 44.
		g.redBar.state = 4;
		g.stage.scene = 10;
		hitBox(g, 14, () -> !g.stage.barForward);
		assertTrue(g.stage.barReturning);
		hitBox(g, 34, () -> !g.stage.barReturning);
		Game.waitFor("the light green", () -> g.stage.puzzleDone);
		assertEquals(44, g.stage.barWidth);
	}

	@Test
	public void earlyHashRestartsTheBar() {
		GameScreen g = Game.play(false);
		g.redBar.state = 4;
		g.stage.scene = 10;
		Game.waitFor("the bar on its way", () -> g.stage.barWidth >= 6 && g.stage.barWidth <= 10);
		Game.press(g, 35);
		assertTrue(g.stage.barWidth <= 1);
		assertTrue(g.stage.barForward);
	}

	@Test
	public void scoreShowsAtTheRightOfTheKitBar() {
		GameScreen g = Game.play(false);
		g.kit.displayNumber = 100;
		// The bar is drawn onto a 176 by 208 image. The 30 by 20 area at 146,135 is scanned for
		// pure yellow, with alpha masked off.
		Image frame = Image.createImage(176, 208);
		g.kit.drawBottomBar(frame.getGraphics());
		int[] pixels = new int[30 * 20];
		frame.getRGB(pixels, 0, 30, 146, 135, 30, 20);
		boolean yellow = false;
		for (int p : pixels) yellow |= (p & 0xffffff) == 0xffff00;
		assertTrue("the number is drawn right of the slots", yellow);
	}
}
