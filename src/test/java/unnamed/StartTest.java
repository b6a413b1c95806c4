/*
 * Checks that Emulator.start loads the font, the tiles and three save slots and shows the title,
 * which key 5 leaves for the main menu. It also checks that saved cells come back after a reload.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void startLoadsEverythingAndTheTitleOpensTheMainMenu() throws Exception {
		Emulator.start();
		assertTrue("the title", Emulator.awaitState(0));
		assertTrue("the bitmap font", TextBlock.bitmapFont.loaded);
		assertEquals(10, TextBlock.bitmapFont.chars.length);
		assertTrue("tiles", DataTable.ids.length > 10);
		assertTrue("slots", MainGameCanvas.slotUsed.length == 3);
		Emulator.press(53);
		assertTrue("the main menu", Emulator.awaitState(2));
	}

	@Test
	public void savedCellsSurviveASaveAndReload() throws Exception {
		Emulator.start();
		GameCanvas.writeInt(1234567, 900000, 3);
		GameCanvas.writeInt(-1, 1, 0);
		GameCanvas.writeByte((byte) -5, 900001);
		GameCanvas.saveRecords();
		// Overwriting the cell after the save shows that loadRecords brings back the saved value
		// instead of keeping what is in memory.
		GameCanvas.writeInt(0, 900000, 3);
		GameCanvas.loadRecords();
		assertEquals(1234567, GameCanvas.readInt(900000, 3));
		// Address 900000 with 3 and address 900003 with 0 are expected to reach the same cell.
		assertEquals(1234567, GameCanvas.readInt(900003, 0));
		assertEquals(-1, GameCanvas.readInt(1, 0));
		assertEquals(-5, GameCanvas.readByte(900001));
		assertEquals(0, GameCanvas.readInt(900002, 0));
	}
}
