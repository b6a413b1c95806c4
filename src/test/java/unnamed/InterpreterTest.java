/*
 * Loads hand-built programs through Program and checks, by the gold that opcode 61 adds, how
 * operands decode, where results land, how control moves and when execute returns. Each test
 * starts on the main menu with gold at 0; run enters one block and calls execute once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Program.lit;
import static unnamed.Program.reg;

import org.junit.Before;
import org.junit.Test;

/**
 * The interpreter's rules, seen through opcode 61 (gold + its operand).
 */
public class InterpreterTest {
	private int ends;
	/**
	 * Its setState and prepareSummary do nothing, so these scripts leave the game's state alone.
	 */
	private final ScriptHost host = new ScriptHost() {
		public void onScriptEnd() {
			++InterpreterTest.this.ends;
		}
		public void setState(final int state) {
		}
		public void prepareSummary() {
		}
	};

	@Before
	public void mainMenu() throws Exception {
		Emulator.toMainMenu();
		GameWorld.gold = 0;
	}

	private BytecodeInterpreter run(final Program program, final int block) throws Exception {
		final BytecodeInterpreter interpreter = program.load(this.host);
		interpreter.enterBlock(block);
		interpreter.execute();
		return interpreter;
	}

	@Test
	public void operandsDecodeByKindAndResultsGoToTheirDestination() throws Exception {
		// Worked sum: 200 in one byte, -5 in one byte as kind 48, -200 in two bytes and 70000 in
		// four give 69995.
		run(new Program().block().op(61, false, lit(32, 200)).op(61, false, lit(48, -5)).op(61, false, lit(64, -200))
				.op(61, false, lit(80, 70000)), 0);
		assertEquals(69995, GameWorld.gold);
		GameWorld.gold = 0;
		// Gold ends at 5 + 9 + 11 only if op 10 on 2 and 3 leaves 5 in variable 2, op 10 with a
		// third operand puts 9 in variable 7, and op 35 puts 11 in variable 9.
		run(new Program().block().op(10, false, lit(2), lit(3)).op(61, false, reg(1, 2))
				.op(10, false, lit(4), lit(5), reg(1, 7)).op(61, false, reg(1, 7))
				.op(35, false, reg(1, 9), lit(11)).op(61, false, reg(1, 9)), 0);
		assertEquals(5 + 9 + 11, GameWorld.gold);
	}

	@Test
	public void callsReturnLoopsRepeatAndJumpsCountFromTheBlockStart() throws Exception {
		final Program program = new Program()
				.block().op(3, false, lit(1)).op(61, false, lit(1)).op(61, false, lit(10))
				.block().op(61, false, lit(100)).op(4, false, lit(1))
				.block().op(6, false, lit(3)).op(61, false, lit(1)).op(8, false, lit(1))
				.block().op(39, false, lit(2)).op(61, false, lit(50)).op(33, false, lit(1), lit(5)).op(61, false, lit(60))
				.op(61, false, lit(7)).op(32, false, lit(1), lit(0));
		run(program, 0);
		assertEquals("call, return past one instruction", 110, GameWorld.gold);
		GameWorld.gold = 0;
		run(program, 2);
		assertEquals("three rounds", 3, GameWorld.gold);
		GameWorld.gold = 0;
		// Every operand here fills one byte slot, so counted from the block start offset 2 holds
		// op 33 and offset 5 the +7; a total of 7 means only that add ran.
		run(program, 3);
		assertEquals(7, GameWorld.gold);
	}

	@Test
	public void theStopBitEndsACallAndAWaitSkipsCalls() throws Exception {
		final BytecodeInterpreter interpreter = run(new Program().block().op(61, true, lit(1)).op(61, false, lit(2))
				.op(40, true, lit(3)).op(61, false, lit(4)), 0);
		// The first execute stops after the op with the stop bit; the second adds 2 and stops at
		// op 40, whose operand 3 then absorbs the next three calls before the +4 runs.
		assertEquals(1, GameWorld.gold);
		interpreter.execute();
		assertEquals(3, GameWorld.gold);
		for (int i = 0; i < 3; ++i) {
			interpreter.execute();
		}
		assertEquals(3, GameWorld.gold);
		assertFalse(interpreter.finished);
		interpreter.execute();
		assertEquals(7, GameWorld.gold);
		assertTrue("the block's end", interpreter.finished);
	}

	@Test(expected = ArithmeticException.class)
	public void aZeroDivisorThrows() throws Exception {
		run(new Program().block().op(13, false, lit(1), lit(0)), 0);
	}
}
