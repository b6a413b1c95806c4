/*
 * Runs one-block programs with the live MainGameCanvas as host, so each opcode acts on the game
 * world, and checks stats, cells, saved records, text boxes, control modes and summaries. one
 * builds a block of a single instruction with literal arguments; run loads it, enters block 0 and
 * executes once. event sets eventCell to row * 15 + col, so (5, 6) is 95.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Program.lit;

import org.junit.Test;

/**
 * The world commands and control modes, each reached through its opcode.
 */
public class ScriptTest {
	private MainGameCanvas main;

	private void run(final Program program) throws Exception {
		final BytecodeInterpreter interpreter = program.load(this.main);
		interpreter.enterBlock(0);
		interpreter.execute();
	}
	private static Program one(final int opcode, final int... args) {
		final int[][] operands = new int[args.length][];
		for (int i = 0; i < args.length; ++i) {
			operands[i] = lit(args[i]);
		}
		return new Program().block().op(opcode, false, operands);
	}
	private static int cell(final int col, final int row) {
		return MainGameCanvas.game.camera.scriptRunner.getCell(col, row);
	}
	private static void event(final int col, final int row) {
		MainGameCanvas.game.camera.scriptRunner.eventCell = row * 15 + col;
	}

	@Test
	public void statCommandsChangeTheirStatsAndTheHudFollows() throws Exception {
		this.main = Emulator.newGame(6, 12);
		// All fifteen instructions run in one execute, since none carries the stop bit.
		run(new Program().block().op(63, false, lit(0), lit(5)).op(64, false, lit(2), lit(50)).op(61, false, lit(7))
				.op(76, false, lit(3), lit(4)).op(78, false, lit(1)).op(79, false, lit(2)).op(80, false, lit(3))
				.op(85, false, lit(10), lit(20)).op(86, false, lit(1), lit(2)).op(87, false, lit(3)).op(88, false, lit(5))
				.op(93, false, lit(7)).op(73, false).op(59, false).op(60, false));
		assertEquals(1032, GameWorld.hp);
		assertEquals(1010, GameWorld.maxHp);
		assertEquals(51, GameWorld.attack);
		assertEquals(12, GameWorld.defense);
		assertEquals(3, GameWorld.magicDefense);
		assertEquals(511, GameWorld.gold);
		assertEquals(508, GameWorld.experience);
		assertEquals(2, GameWorld.yellowKeys);
		assertEquals(2, GameWorld.blueKeys);
		assertEquals(3, GameWorld.redKeys);
		assertEquals(2, GameWorld.level);
		run(one(94, 10000));
		// Op 94 with 10000 leaves hp at maxHp, 1010.
		assertEquals(1010, GameWorld.hp);
		UiManager.doubleExp = true;
		run(one(88, 5));
		UiManager.doubleExp = false;
		// With doubleExp, the 5 counts twice: 508 + 10 = 518.
		assertEquals("double experience", 518, GameWorld.experience);
	}

	@Test
	public void fightsCostHpUnlessTheyWouldKillAndHpAtZeroEndsTheGame() throws Exception {
		this.main = Emulator.newGame(6, 12);
		// -1 is outside 0 to 255, so lit encodes it as a four-byte kind 80 operand.
		run(one(42, 5, 6, 13, -1));
		event(5, 6);
		// a script that a refused fight ends (the yellow key's), held so the loop does not step it
		this.main.runScript(100, false);
		this.main.pauseScript();
		run(one(58, 50, 20));
		// The 50, 20 fight costs 40 hp, four rounds of 10 per the message, and clears the event
		// cell.
		assertEquals("4 rounds of 10", 960, GameWorld.hp);
		assertEquals(0, cell(5, 6));
		GameWorld.hp = 100;
		run(one(58, 200, 30));
		assertEquals(100, GameWorld.hp);
		// A 200, 30 fight against 100 hp is refused: hp is kept, a message shows and the held
		// script ends.
		assertTrue("refused", GameMenu.isShowing());
		Emulator.frames(3);
		assertFalse(this.main.isScriptRunning());
		run(one(64, 0, 0));
		// Per the test name, op 64 on 0, 0 brings hp to zero, which opens the menu and sets
		// pendingFlag; two presses of 53 then reach the main menu.
		assertTrue(MainGameCanvas.menu.isOpen());
		assertTrue(MainGameCanvas.game.pendingFlag);
		Emulator.press(53);
		Emulator.press(53);
		assertTrue("the game over page, then the menu", Emulator.awaitState(2));
		this.main = Emulator.newGame(6, 12);
		run(one(89));
		assertTrue(MainGameCanvas.game.pendingFlag);
		run(one(70));
		assertTrue("the ending page", MainGameCanvas.menu.isOpen());
	}

	@Test
	public void doorsCellsFlagsAndTextBoxes() throws Exception {
		this.main = Emulator.newGame(6, 12);
		run(one(42, 2, 3, 2));
		assertEquals(2, cell(2, 3));
		run(one(42, 4, 5, 9, 1));
		// The fourth operand 1 also stores the change, packed as 9 << 16 | 4 << 8 | 5.
		assertEquals((9 << 16) + (4 << 8) + 5, GameCanvas.readInt(6996 + 19200, 0));
		event(2, 3);
		run(one(65, 1, 11));
		// Op 65 on the event cell with 1 needs a blue key and, having none, leaves the cell and
		// shows a message; with 0 it spends a yellow key and clears the cell.
		assertEquals("no blue key", 2, cell(2, 3));
		assertTrue(GameMenu.isShowing());
		GameMenu.showMessage(null, 0);
		run(one(65, 0, 10));
		assertEquals(0, GameWorld.yellowKeys);
		assertEquals(0, cell(2, 3));
		run(one(66, 12, 1));
		assertTrue(MainGameCanvas.eventFlags[12]);
		run(one(54, 3, 4));
		assertEquals(3, GameWorld.hero.tileX);
		this.main.runScript(100, false);
		this.main.pauseScript();
		run(one(47, 1));
		assertTrue(GameMenu.isShowing());
		Emulator.frames(3);
		// Op 47 shows text and the held script waits on it; 53 closes the text and the script goes
		// on to add a yellow key.
		assertTrue("the script waits", this.main.isScriptRunning());
		final int keys = GameWorld.yellowKeys;
		Emulator.press(53);
		Emulator.frames(3);
		assertFalse(GameMenu.isShowing());
		assertEquals("the script goes on", keys + 1, GameWorld.yellowKeys);
	}

	@Test
	public void controlModesDecideHowKeysMoveTheHero() throws Exception {
		this.main = Emulator.newGame(6, 10);
		// Op 74 stops movement; after 69, op 75 with 0, 1 and 2 selects modes in which 50, 56 and
		// a held -1 move the hero differently.
		run(one(74));
		Emulator.press(-1);
		assertEquals("no movement in a scene", 10, GameWorld.hero.tileY);
		run(one(69));
		run(one(75, 0));
		Emulator.press(50);
		assertEquals("basic: arrows only", 10, GameWorld.hero.tileY);
		Emulator.press(-1);
		assertEquals(9, GameWorld.hero.tileY);
		run(one(75, 1));
		Emulator.frames(6);
		Emulator.press(56);
		assertEquals(10, GameWorld.hero.tileY);
		run(one(75, 2));
		Emulator.frames(6);
		Emulator.display().keyPressed(-1);
		Emulator.frames(30);
		Emulator.display().keyReleased(-1);
		// Holding -1 for 30 frames moves the hero more than one tile only in the extended mode.
		assertTrue("extended: walks while held", GameWorld.hero.tileY < 8);
		run(one(68));
		Controls.mode = ControlMode.alternate;
		run(one(90));
		assertEquals(ControlMode.normal, Controls.mode);
	}

	@Test
	public void summariesFillTheResultAndOnlyAPaidGameUnlocks() throws Exception {
		this.main = Emulator.newGame(6, 12);
		GameWorld.gold = 42;
		run(one(91, 1, 3));
		assertTrue(Emulator.awaitState(98));
		assertEquals(GameWorld.level, LevelResult.stat1);
		assertEquals(32, LevelResult.stat2);
		assertEquals(42, LevelResult.stat3);
		// Op 91 on 1, 3 fills the result with the level, floor 32, gold 42 and detail 3.
		assertEquals(3, LevelResult.outcomeDetail);
		assertFalse(GameWorld.specialMode);
		Emulator.press(53);
		assertTrue(Emulator.awaitState(2));
		PaymentRequest.isPaying = true;
		run(one(91, 1));
		PaymentRequest.isPaying = false;
		// Only with isPaying set does op 91 switch specialMode on.
		assertTrue(GameWorld.specialMode);
		run(one(96, 1, 2, 3, 4, 5));
		assertEquals(5, LevelResult.stat5);
		assertTrue(UiManager.summaryReady);
	}
}
