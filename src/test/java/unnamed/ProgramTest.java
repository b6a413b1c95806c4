/*
 * Plays the shipped script program through the emulator, checking stats, cells and event flags
 * after each bump. bump stands the hero on a tile, presses the given key and keeps pressing 53
 * while a script runs or text shows, giving up after ten rounds. floor moves play to another floor
 * by setting GameWorld.floor and calling enterPlay.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The shipped script program (/raw/1 with /raw/6), played through the floors.
 */
public class ProgramTest {
	private MainGameCanvas main;

	private static int cell(final int col, final int row) {
		return MainGameCanvas.game.camera.scriptRunner.getCell(col, row);
	}
	private void floor(final int floor) {
		GameWorld.floor = floor;
		MainGameCanvas.game.enterPlay(1);
	}
	/** Stands the hero on col, row, presses key and closes the text boxes until the script ends. */
	private void bump(final int col, final int row, final int key) throws Exception {
		GameWorld.hero.setTile(col, row);
		Emulator.frames(1);
		Emulator.press(key);
		for (int i = 0; i < 10 && (this.main.isScriptRunning() || GameMenu.isShowing()); ++i) {
			Emulator.frames(2);
			Emulator.press(53);
		}
	}

	@Test
	public void theOpeningHoldsTheHeroThroughItsTextAndTheOldManAndSignRunOnce() throws Exception {
		Emulator.toMainMenu();
		Emulator.press(53);
		assertTrue(Emulator.awaitState(6));
		this.main = (MainGameCanvas) MainGameCanvas.game.controller;
		Emulator.frames(3);
		// While the opening's text shows, the mode is alternate; two presses of 53 end it and
		// movement returns.
		assertEquals(ControlMode.alternate, Controls.mode);
		assertTrue(GameMenu.isShowing());
		Emulator.press(53);
		Emulator.frames(2);
		Emulator.press(53);
		Emulator.frames(3);
		assertFalse(this.main.isScriptRunning());
		assertTrue(Controls.mode.moves);
		bump(4, 4, -3);
		// Bumping the old man from (4, 4) raises maxHp to 1100 and clears his cell, (3, 4).
		assertEquals("old man, then his gift", 1100, GameWorld.maxHp);
		assertEquals(0, cell(3, 4));
		assertTrue(MainGameCanvas.eventFlags[54] && MainGameCanvas.eventFlags[93]);
		GameWorld.tutorialEnabled = true;
		bump(10, 4, -4);
		assertTrue(MainGameCanvas.eventFlags[31]);
		MainGameCanvas.game.camera.runBlock(54);
		// Flag 54 is already set, so running block 54 again starts no script.
		assertFalse("an event block runs once", this.main.isScriptRunning());
	}

	@Test
	public void floorsOneAndTwoHoldKeysDoorsPotionGemsMonstersAndTheManual() throws Exception {
		this.main = Emulator.newGame(6, 12);
		floor(1);
		bump(2, 3, -3);
		assertEquals(2, GameWorld.yellowKeys);
		bump(3, 8, -1);
		assertEquals(1, GameWorld.yellowKeys);
		assertEquals("the yellow door", 0, cell(3, 7));
		bump(7, 5, -3);
		// The blue door stays until the key at (10, 5) is fetched; the second bump opens it.
		assertEquals("no blue key", 3, cell(6, 5));
		bump(10, 5, -4);
		bump(7, 5, -3);
		assertEquals(0, GameWorld.blueKeys);
		assertEquals(0, cell(6, 5));
		bump(12, 3, -4);
		assertEquals("the potion", 1200, GameWorld.hp);
		bump(3, 4, -2);
		// The slime costs 40 hp: 1200 down to 1160.
		assertEquals("the slime's blows", 1160, GameWorld.hp);
		assertEquals(5, GameWorld.experience);
		assertEquals(10, GameWorld.gold);
		bump(7, 2, -1);
		assertEquals("up the stairs", 2, GameWorld.floor);
		bump(2, 3, -3);
		bump(12, 3, -4);
		assertEquals(13, GameWorld.attack);
		assertEquals(13, GameWorld.defense);
		bump(10, 5, -4);
		assertTrue(GameWorld.hasMonsterManual);
		bump(3, 4, -2);
		// 7 rounds of 22 is 154, so hp drops from 1160 to 1006.
		assertEquals("the bat: 7 rounds of 22", 1160 - 154, GameWorld.hp);
		bump(7, 11, -2);
		assertEquals("down the stairs", 1, GameWorld.floor);
		// The slime fought from (3, 4) on floor 1 is still gone when the hero comes back.
		assertEquals(0, cell(3, 5));
	}

	@Test
	public void floorThreeEndsInTheSummaryAndTheEnding() throws Exception {
		this.main = Emulator.newGame(6, 12);
		floor(3);
		GameWorld.hero.setTile(6, 4);
		Emulator.press(-2);
		Emulator.frames(3);
		Emulator.press(53);
		assertTrue("the sage's summary", Emulator.awaitState(98));
		assertEquals(3, LevelResult.stat2);
		Emulator.press(53);
		assertTrue(Emulator.awaitState(2));
		this.main = Emulator.newGame(6, 12);
		floor(3);
		GameWorld.hero.setTile(6, 3);
		Emulator.press(-1);
		Emulator.frames(3);
		Emulator.press(53);
		Emulator.frames(3);
		assertTrue("the ending page", MainGameCanvas.menu.isOpen());
		assertEquals(0, cell(6, 2));
		// one frame painted with the loop stopped: the page's text stands below the HUD
		final GameCanvas canvas = Emulator.start();
		GameCanvas.running = false;
		Emulator.frames(3);
		final Image image = Image.createImage(240, 320);
		canvas.paint(image.getGraphics());
		// Running is set again after the paint and a new thread runs the canvas, so the game loop
		// goes on.
		GameCanvas.running = true;
		new Thread(canvas).start();
		final int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		boolean text = false;
		for (int i = LevelScript.TOP * 240; i < (LevelScript.TOP + 24) * 240; ++i) {
			// Counts a pixel as text when every channel is below 0x80, within columns 10 to 229 of
			// the 24 rows under TOP.
			text |= i % 240 >= 10 && i % 240 < 230 && (rgb[i] & 0x808080) == 0;
		}
		assertTrue("the ending's text below the HUD", text);
	}
}
