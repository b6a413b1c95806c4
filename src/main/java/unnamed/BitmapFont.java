package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A one-colour bitmap font read from /font_.font by MainGameCanvas.loadStep(0). Characters it
 * lacks are left to the system font.
 */
public final class BitmapFont {
	public boolean fixedWidth;
	public int size;
	public byte spacing;
	public short[] widths;
	public char[] chars;
	public byte[][] glyphs;
	public int[] pixels;
	public boolean loaded;

	/**
	 * The glyph index of c, or -1 when the font is not loaded or has no such glyph.
	 */
	public final int indexOf(final char c) {
		if (this.loaded) {
			for (int i = 0; i < this.chars.length; ++i) {
				if (this.chars[i] == c) {
					return i;
				}
			}
		}
		return -1;
	}
	public final int charWidth(final int index) {
		return (this.fixedWidth ? this.size : this.widths[index]) + this.spacing;
	}
	/**
	 * Draws glyph index with its top left corner at x, y in the graphics' colour, a run of set
	 * bits at a time.
	 */
	public final void drawGlyph(final Graphics g, final int index, final int x, final int y) {
		final int rowBytes = this.glyphs[0].length;
		for (int row = 0; row < this.size; ++row) {
			final byte[] bits = this.glyphs[index * this.size + row];
			int start = -1;
			for (int col = 0; col <= this.size; ++col) {
				final boolean set = col < this.size && col / 8 < rowBytes && (bits[col / 8] & 0x80 >> col % 8) != 0;
				if (set && start < 0) {
					start = col;
				} else if (!set && start >= 0) {
					g.fillRect(x + start, y + row, col - start, 1);
					start = -1;
				}
			}
		}
	}
}
