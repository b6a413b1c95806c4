package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * How a panel is filled: one colour, or a two-line border around a fill that blends from its
 * first colour at the top to its second at the bottom.
 */
public final class ColorStyle {
	private final int[] border;
	private final int[] fill;

	public ColorStyle(final int color) {
		this(null, new int[]{color, color});
	}
	public ColorStyle(final int[] border, final int[] fill) {
		this.border = border;
		this.fill = fill;
	}
	public final void fill(final Graphics g, final int x, final int y, final int w, final int h) {
		for (int i = 0; i < h; ++i) {
			g.setColor(blend(this.fill[0], this.fill[1], i, h));
			g.drawLine(x, y + i, x + w - 1, y + i);
		}
		if (this.border != null) {
			g.setColor(this.border[0]);
			g.drawRect(x, y, w - 1, h - 1);
			g.setColor(this.border[1]);
			g.drawRect(x + 1, y + 1, w - 3, h - 3);
		}
	}
	private static int blend(final int from, final int to, final int i, final int n) {
		int color = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			final int a = from >> shift & 0xff;
			final int b = to >> shift & 0xff;
			color |= a + (b - a) * i / Math.max(1, n - 1) << shift;
		}
		return color;
	}
}
