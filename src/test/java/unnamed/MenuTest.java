/*
 * Drives the main menu by key presses, where -2 moves down one entry and 53 chooses, starting each
 * test on the main menu. It checks the state each entry opens, the new-game start, the continue
 * dialog against unused and used save slots, the option toggle and its stored byte, and the keys
 * and taps of two test screens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
	@Before
	public void mainMenu() throws Exception {
		Emulator.toMainMenu();
	}

	private static void choose(final int entry) throws Exception {
		for (int i = 0; i < entry; ++i) {
			Emulator.press(-2);
		}
		Emulator.press(53);
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		// Indexed by entry; the first three are -1 because the loop starts at 3 and those entries
		// have tests of their own.
		final int[] states = {-1, -1, -1, 13, 11, 122, 8, 9, 10, 124};
		for (int entry = 3; entry < states.length; ++entry) {
			Emulator.toMainMenu();
			choose(entry);
			assertTrue("entry " + entry, Emulator.awaitState(states[entry]));
		}
		Emulator.toMainMenu();
		// While paying, entry 5 opens state 8, which is entry 6's state otherwise, so one entry
		// above it is gone.
		PaymentRequest.isPaying = true;
		choose(5);
		PaymentRequest.isPaying = false;
		assertTrue("no activate entry once paid", Emulator.awaitState(8));
		Emulator.toMainMenu();
		Emulator.press(-7);
		assertTrue("more games", Emulator.awaitState(123));
	}

	@Test
	public void newGameStartsOnFloor32WithTheOpening() throws Exception {
		choose(0);
		assertTrue(Emulator.awaitState(6));
		assertEquals(32, GameWorld.floor);
		assertFalse(MainGameCanvas.slotUsed[0]);
		// Yields the running script's id, or -1 when none runs, so the check also fails when no
		// script started.
		assertEquals(0, MainGameCanvas.game.controller.isScriptRunning() ? ((MainGameCanvas) MainGameCanvas.game.controller).scriptId : -1);
	}

	@Test
	public void continueRefusesAnUnusedSlotAndLoadsAUsedOne() throws Exception {
		MainGameCanvas.slotUsed[1] = false;
		choose(1);
		assertTrue(GameWorld.activeDialog.isOpen());
		Emulator.press(-2);
		Emulator.press(53);
		assertTrue("refused", GameMenu.isShowing());
		assertEquals(2, MainGameCanvas.state);
		// The first -7 only closes the refusal message; the second closes the dialog itself.
		Emulator.press(-7);
		assertTrue("the key only closed the message", GameWorld.activeDialog.isOpen());
		Emulator.press(-7);
		assertEquals(null, GameWorld.activeDialog);
		GameWorld.floor = 2;
		GameWorld.hero.setTile(3, 4);
		MainGameCanvas.saveSlot(1, 2);
		Emulator.toMainMenu();
		choose(1);
		Emulator.press(-2);
		Emulator.press(53);
		assertTrue(Emulator.awaitState(6));
		assertEquals(2, GameWorld.floor);
		assertEquals(3, GameWorld.hero.tileX);
	}

	@Test
	public void optionsAreStoredInvertedAndSurviveAReload() throws Exception {
		choose(2);
		Emulator.press(-2);
		// Read before choosing, so the toggle can be checked against it; record byte 17 then holds
		// the inverse of the new flag.
		final boolean tips = MainGameCanvas.ui.options.flags[1];
		Emulator.press(53);
		assertEquals(!tips, MainGameCanvas.ui.options.flags[1]);
		assertEquals(!tips, GameWorld.tutorialEnabled);
		assertEquals(tips ? 1 : 0, GameCanvas.readByte(17));
		GameCanvas.loadRecords();
		final OptionSet reloaded = new OptionSet(MainGameCanvas.game.controller);
		reloaded.load();
		assertEquals(!tips, reloaded.flags[1]);
		Emulator.press(-7);
		assertEquals("the right soft key leaves the options", 2, MainGameCanvas.state);
	}

	@Test
	public void theTestScreensTakeTheirKeysAndTaps() throws Exception {
		MainGameCanvas.game.controller.setState(8);
		assertTrue(Emulator.awaitState(8));
		Emulator.press(55);
		assertEquals(55, GameCanvas.keyValue);
		Emulator.press(48);
		assertTrue(Emulator.awaitState(2));
		MainGameCanvas.game.controller.setState(10);
		assertTrue(Emulator.awaitState(10));
		final Field height = MainGameCanvas.class.getDeclaredField("screenHeight");
		height.setAccessible(true);
		final Object main = MainGameCanvas.game.controller;
		final int before = height.getInt(main);
		// Per the message, the tap near the right edge at y 105 sets the step to 1 and the tap at
		// 120, 125 adds it; key 50 then takes it back.
		Emulator.display().pointerPressed(GameCanvas.screenWidth - 5, 105);
		Emulator.frames(2);
		Emulator.display().pointerPressed(120, 125);
		Emulator.frames(2);
		assertEquals("step 1, then +", before + 1, height.getInt(main));
		Emulator.press(50);
		assertEquals(before, height.getInt(main));
	}
}
