/*
 * Assembles a script program into three parallel byte streams and loads it through ProgramLoader.
 * op writes one byte slot per operand byte, high byte first: types carries the opcode on the
 * instruction's first slot, params1 the operand kind on each operand's first slot, and params2 the
 * value bytes. block records the current slot count as the next block's start.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Builds a script program in ProgramLoader's layout and loads it the way the game does.
 */
final class Program {
	private final ByteArrayOutputStream types = new ByteArrayOutputStream();
	private final ByteArrayOutputStream params1 = new ByteArrayOutputStream();
	private final ByteArrayOutputStream params2 = new ByteArrayOutputStream();
	private final Vector starts = new Vector();

	/** A literal operand of the given kind (32, 48, 64 or 80). */
	static int[] lit(final int kind, final int value) {
		return new int[]{kind, value};
	}
	static int[] lit(final int value) {
		// Values 0 to 255 take one byte as kind 32; anything else, such as -1, takes four bytes as
		// kind 80.
		return lit(value >= 0 && value < 256 ? 32 : 80, value);
	}
	/** A register operand: table 0 frame, 1 variables, 2 auxiliary. */
	static int[] reg(final int table, final int index) {
		return new int[]{table, index};
	}
	Program block() {
		this.starts.addElement(new Integer(this.types.size()));
		return this;
	}
	Program op(final int opcode, final boolean stop, final int[]... operands) {
		// An instruction without operands still gets a literal 0, so its opcode has a slot.
		final int[][] all = operands.length == 0 ? new int[][]{lit(0)} : operands;
		for (int i = 0; i < all.length; ++i) {
			final int kind = all[i][0];
			final int bytes = kind == 64 ? 2 : kind == 80 ? 4 : 1;
			for (int b = bytes - 1; b >= 0; --b) {
				// Example: op 61 with lit(64, -200) gives types 61, 0, params1 64, 0 and params2
				// 0xff, 0x38; the stop bit adds 0x80 to the opcode byte.
				this.types.write(i == 0 && b == bytes - 1 ? (stop ? opcode | 0x80 : opcode) : 0);
				this.params1.write(b == bytes - 1 ? kind : 0);
				this.params2.write(all[i][1] >> 8 * b);
			}
		}
		return this;
	}
	BytecodeInterpreter load(final ScriptHost host) throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		// Header: the block count and each start as shorts, then the slot count, followed by the
		// streams.
		out.writeShort(this.starts.size());
		for (int i = 0; i < this.starts.size(); ++i) {
			out.writeShort(((Integer) this.starts.elementAt(i)).intValue());
		}
		out.writeShort(this.types.size());
		out.write(this.types.toByteArray());
		out.write(1);
		out.write(this.params1.toByteArray());
		out.write(this.params2.toByteArray());
		final ProgramLoader loader = new ProgramLoader(host);
		loader.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return loader.interpreter;
	}
}
