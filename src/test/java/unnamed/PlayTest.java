/*
 * Plays real floors through the emulator: walking and walls, camera clamping, floor loading, an
 * event tile, the in-game save menu, per-floor map changes with their records, and the music
 * polling thread. Most tests begin with Emulator.newGame, which puts the hero on floor 32 at a
 * chosen tile, and cell reads the current floor's grid.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
	private static int cell(final int col, final int row) {
		return MainGameCanvas.game.camera.scriptRunner.getCell(col, row);
	}

	@Test
	public void aNewGameShowsFloor32WhereArrowsMoveTheHeroAndWallsStopHim() throws Exception {
		Emulator.toMainMenu();
		Emulator.press(53);
		assertTrue(Emulator.awaitState(6));
		Emulator.frames(4);
		Emulator.press(53);
		Emulator.frames(2);
		Emulator.press(53);
		Emulator.frames(4);
		assertEquals(12, GameWorld.hero.tileY);
		Emulator.press(-1);
		assertEquals(11, GameWorld.hero.tileY);
		Emulator.frames(6);
		assertEquals(11 * LevelScript.TILE, GameWorld.hero.y);
		Emulator.press(56);
		Emulator.frames(6);
		Emulator.press(-2);
		// Key 56 brings the hero back to row 12, where the wall stops -2, so only two steps count.
		assertEquals("the wall below", 12, GameWorld.hero.tileY);
		assertEquals(2, GameWorld.steps);
	}

	@Test
	public void theCameraClampsToTheFloorAndCentresNarrowOnes() throws Exception {
		Emulator.newGame(6, 12);
		// out of play, where the loop no longer moves the camera
		Emulator.toMainMenu();
		final Camera camera = MainGameCanvas.game.camera;
		assertEquals(14 * LevelScript.TILE + LevelScript.TOP, GameWorld.worldHeight);
		camera.scrollX(-1000);
		assertEquals(0, camera.getScrollX());
		camera.scrollX(1000);
		// The floor is 15 tiles wide and the screen 240, so the right-hand limit is 15 * TILE -
		// 240.
		assertEquals(15 * LevelScript.TILE - 240, camera.getScrollX());
		camera.scrollY(1000);
		assertEquals(GameWorld.worldHeight - 320, camera.getScrollY());
		camera.centerOn(180, 0);
		assertEquals(60, camera.getScrollX());
		camera.minBound = 100;
		camera.maxBound = 200;
		camera.scrollX(0);
		// A range of 100 to 200 is narrower than the screen, so it is centred whatever is asked:
		// 100 - (240 - 100) / 2 = 30.
		assertEquals(30, camera.getScrollX());
	}

	@Test
	public void floorsNeedTwoRowsAndAMissingFloorLeavesAnEmptyLevel() throws Exception {
		Emulator.newGame(6, 12);
		try {
			// The constructor must refuse this size; per the test name, a floor needs two rows.
			new GridMap(1, 5);
			assertTrue("refused", false);
		} catch (RuntimeException expected) {
		}
		final Camera camera = new Camera();
		camera.startLevel(99);
		assertEquals(0, camera.scriptRunner.rows);
		assertTrue(LevelScript.isSolid(1));
		assertFalse(LevelScript.isSolid(0));
	}

	@Test
	public void bumpingAnEventTileRunsItsScriptAndTheMenuSavesAndLeaves() throws Exception {
		final MainGameCanvas main = Emulator.newGame(6, 12);
		GameWorld.floor = 1;
		MainGameCanvas.game.enterPlay(1);
		GameWorld.hero.setTile(2, 3);
		Emulator.frames(2);
		Emulator.press(-3);
		Emulator.frames(4);
		// Taking the key clears its cell, (1, 3), and its script has ended by now.
		assertEquals("the yellow key", 2, GameWorld.yellowKeys);
		assertEquals(0, cell(1, 3));
		assertFalse(main.isScriptRunning());
		Emulator.press(-7);
		assertTrue(MainGameCanvas.menu.isOpen());
		Emulator.press(-2);
		Emulator.press(53);
		assertTrue("saved", MainGameCanvas.slotUsed[0]);
		Emulator.press(53);
		Emulator.press(-1);
		Emulator.press(-1);
		Emulator.press(53);
		assertTrue(Emulator.awaitState(2));
	}

	@Test
	public void changesStayWithTheirFloorAndComeBackAfterContinue() throws Exception {
		final MainGameCanvas main = Emulator.newGame(7, 2);
		GameWorld.gold = 77;
		Emulator.press(-1);
		assertTrue("up the stairs", Emulator.awaitState(6));
		Emulator.frames(6);
		assertEquals(1, GameWorld.floor);
		MainGameCanvas.game.applyMapChange(3, 9, 0);
		// A second change to the same cell replaces the value in entry 0 rather than adding entry
		// 1.
		MainGameCanvas.game.applyMapChange(3, 9, 12);
		assertEquals(12, MainGameCanvas.game.mapChanges[0].value);
		assertEquals(0, MainGameCanvas.game.mapChanges[1].x);
		GameWorld.hero.setTile(7, 2);
		Emulator.press(-1);
		Emulator.frames(6);
		assertEquals(2, GameWorld.floor);
		assertEquals(23, cell(7, 1));
		Emulator.press(-2);
		Emulator.frames(6);
		assertEquals(1, GameWorld.floor);
		assertEquals(6, GameWorld.hero.tileX);
		assertEquals("the change came back", 12, cell(3, 9));
		// A change is packed as value << 16 | column << 8 | row, here 12, 3 and 9.
		assertEquals((12 << 16) + (3 << 8) + 9, GameCanvas.readInt(6996 + 19200, 0));
		main.saveGame();
		GameWorld.gold = 0;
		final int saved = cell(4, 9);
		MainGameCanvas.game.applyMapChange(4, 9, saved + 1);
		Emulator.toMainMenu();
		// Only what saveGame stored returns: gold 77 and the change at (3, 9), not the later
		// change at (4, 9).
		main.loadGame(0);
		assertTrue(Emulator.awaitState(6));
		assertEquals(77, GameWorld.gold);
		assertEquals(6, GameWorld.hero.tileX);
		assertEquals(12, cell(3, 9));
		assertEquals("the unsaved change is gone", saved, cell(4, 9));
		GameWorld.hero.setTile(5, 9);
		UiManager.score = 9;
		MainGameCanvas.saveSlot(1, GameWorld.floor);
		MainGameCanvas.clearFirstSlot();
		Emulator.toMainMenu();
		main.loadGame(1);
		// Command 51, the 1 written at offset 65 of record 0 and saveRecords are the steps the
		// test uses to copy slot 1 into slot 0.
		MainGameCanvas.game.scriptCommand51();
		GameCanvas.writeInt(0, 65, 1);
		GameCanvas.saveRecords();
		assertTrue("slot 1 copied into slot 0", MainGameCanvas.slotUsed[0]);
		Emulator.toMainMenu();
		main.loadGame(0);
		assertEquals(5, GameWorld.hero.tileX);
		assertEquals(9, UiManager.score);
	}

	@Test
	public void loadingStopsAtTheFirstEmptyEntry() throws Exception {
		Emulator.newGame(6, 12);
		// Three entries for floor 32 with a zero second; loading stops at the zero, so (4, 5)
		// stays 0 though entry 2 would set it to 5.
		GameCanvas.writeInt(5 << 16 | 2 << 8 | 3, 6996 + 32 * 19200, 0);
		GameCanvas.writeInt(0, 6996 + 32 * 19200, 1);
		GameCanvas.writeInt(5 << 16 | 4 << 8 | 5, 6996 + 32 * 19200, 2);
		GameCanvas.saveRecords();
		MainGameCanvas.game.setLoaded(true);
		MainGameCanvas.loadMapChanges(0, 32);
		assertEquals(5, cell(2, 3));
		assertEquals(0, cell(4, 5));
	}

	@Test
	public void queuedMusicIsHandedToThePlayerByThePollingThread() throws Exception {
		Emulator.newGame(6, 12);
		SoundPlayer.queue(3);
		// Queuing starts the pending thread; five frames later it has handed the track over and
		// cleared dirty.
		assertTrue(SoundPlayer.pending.isAlive());
		Emulator.frames(5);
		assertFalse(SoundPlayer.pending.dirty);
	}
}
