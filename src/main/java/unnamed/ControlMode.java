package unnamed;

/**
 * How the hero's keys act: whether he moves at all, whether 2468 move him, whether a held key
 * keeps him walking. step counts the moves made in the mode.
 */
public final class ControlMode {
	public static final ControlMode normal = new ControlMode(true, true, false);
	public static final ControlMode alternate = new ControlMode(false, false, false);
	public final boolean moves;
	public final boolean digits;
	public final boolean held;
	public int step;

	public ControlMode(final boolean moves, final boolean digits, final boolean held) {
		this.moves = moves;
		this.digits = digits;
		this.held = held;
	}
}
