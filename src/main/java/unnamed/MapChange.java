package unnamed;

/**
 * One changed cell of a floor: the new tile value at column x, row y.
 */
public final class MapChange {
	public int value;
	public int x;
	public int y;
}
