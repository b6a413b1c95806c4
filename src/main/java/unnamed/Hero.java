package unnamed;

/**
 * The hero's place: pixels for drawing, the cell for the rules.
 */
public final class Hero {
	public int x;
	public int y;
	public int tileX;
	public int tileY;

	public final void setTile(final int col, final int row) {
		this.tileX = col;
		this.tileY = row;
		this.x = col * LevelScript.TILE;
		this.y = row * LevelScript.TILE;
	}
}
