package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lines of UTF-8 text, and one text laid out in rows and pages within a width and height. Rows
 * wrap by character; lineBreak ends a row and pageBreak ends a page.
 */
public final class TextBlock {
	public static BitmapFont bitmapFont;
	public int lineCount;
	public int color;
	public int spacing;
	public int page;
	public int pageCount;
	private String[] lines = new String[0];
	private String text = "";
	private int width = 220;
	private int height = 280;
	private boolean laidOut;
	Vector rows = new Vector();
	private Vector pageStarts = new Vector();
	int scroll;
	private int indent;
	private String lineBreak = "\n";
	private String pageBreak;
	private boolean bold;
	private boolean wrap = true;

	/**
	 * Reads the whole stream as UTF-8 lines; a last empty line is dropped. The first line becomes
	 * the text to lay out.
	 */
	public final void load(final DataInputStream in) {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			final String all = new String(bytes.toByteArray(), "UTF-8");
			final Vector found = new Vector();
			int start = 0;
			while (start < all.length()) {
				int end = all.indexOf('\n', start);
				if (end < 0) {
					end = all.length();
				}
				String line = all.substring(start, end);
				if (line.endsWith("\r")) {
					line = line.substring(0, line.length() - 1);
				}
				found.addElement(line);
				start = end + 1;
			}
			this.lines = new String[found.size()];
			found.copyInto(this.lines);
			this.lineCount = this.lines.length;
			setText(this.lineCount > 0 ? this.lines[0] : "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public final String getLine(final int i) {
		return this.lines[i];
	}
	public final void setText(final String s) {
		this.text = s;
		this.laidOut = false;
	}
	public final void setSize(final int w, final int h) {
		this.width = w;
		this.height = h;
		this.laidOut = false;
	}
	private int rowHeight() {
		return GameCanvas.lineHeight + this.spacing;
	}
	/**
	 * Breaks the text into rows no wider than w, and the rows into pages of h pixels. Each
	 * lineBreak ends a row and each pageBreak a page; with wrap false only they break. The first
	 * row of every paragraph starts with the indent that draw was last given, in full-width spaces.
	 */
	public final void layout(final int w, final int h, final String lineBreak, final String pageBreak, final boolean bold, final boolean wrap) {
		this.width = w;
		this.height = h;
		this.lineBreak = lineBreak;
		this.pageBreak = pageBreak;
		this.bold = bold;
		this.wrap = wrap;
		String pad = "";
		for (int i = 0; i < this.indent; ++i) {
			pad += "\u3000";
		}
		final int padWidth = textWidth(pad, bold);
		boolean paragraph = true;
		this.rows = new Vector();
		this.pageStarts = new Vector();
		this.pageStarts.addElement(new Integer(0));
		final int perPage = Math.max(1, h / rowHeight());
		int rowStart = 0;
		int rowWidth = padWidth;
		int pageRows = 0;
		final String s = this.text;
		for (int i = 0; i <= s.length(); ++i) {
			final boolean atEnd = i == s.length();
			final boolean newLine = !atEnd && (s.startsWith("\n", i) || s.startsWith(lineBreak, i));
			final boolean newPage = !atEnd && pageBreak != null && s.startsWith(pageBreak, i);
			final int charWidth = atEnd || newLine || newPage ? 0 : textWidth(s.substring(i, i + 1), bold);
			if (atEnd || newLine || newPage || wrap && rowWidth + charWidth > w && i > rowStart) {
				this.rows.addElement((paragraph ? pad : "") + s.substring(rowStart, i));
				paragraph = newLine || newPage;
				if (++pageRows >= perPage || newPage) {
					this.pageStarts.addElement(new Integer(this.rows.size()));
					pageRows = 0;
				}
				rowWidth = paragraph ? padWidth : 0;
				rowStart = newLine || newPage ? i + (newLine && s.startsWith("\n", i) ? 1 : (newLine ? lineBreak : pageBreak).length()) : i;
				if (newLine || newPage) {
					i = rowStart - 1;
					continue;
				}
			}
			rowWidth += charWidth;
		}
		if (((Integer) this.pageStarts.lastElement()).intValue() >= this.rows.size() && this.pageStarts.size() > 1) {
			this.pageStarts.removeElementAt(this.pageStarts.size() - 1);
		}
		this.pageCount = this.pageStarts.size();
		this.page = 0;
		this.scroll = 0;
		this.laidOut = true;
	}
	private void layoutIfNeeded(final int indent) {
		if (!this.laidOut || indent != this.indent) {
			this.indent = indent;
			layout(this.width, this.height, this.lineBreak, this.pageBreak, this.bold, this.wrap);
		}
	}
	/**
	 * Draws the current page at x, y; indent is the first-row indent of the text in characters.
	 */
	public final void draw(final int x, final int y, final boolean bold, final int indent) {
		layoutIfNeeded(indent);
		final int first = ((Integer) this.pageStarts.elementAt(this.page)).intValue();
		final int end = this.page + 1 < this.pageCount ? ((Integer) this.pageStarts.elementAt(this.page + 1)).intValue() : this.rows.size();
		GameCanvas.graphics.setColor(this.color);
		for (int i = first; i < end; ++i) {
			drawString((String) this.rows.elementAt(i), x, y + (i - first) * rowHeight(), 20, bold);
		}
	}
	/**
	 * Scrolls all rows upward through the laid-out height, a pixel a call, starting below it; with
	 * loop the scroll starts over once the last row has left. A background image is drawn first.
	 */
	public final void drawScroll(final int x, final int y, final int anchor, final boolean bold, final boolean loop, final int indent, final Image background) {
		layoutIfNeeded(indent);
		final Graphics g = GameCanvas.graphics;
		if (background != null) {
			g.drawImage(background, x, y, 20);
		}
		g.setClip(0, y, 240, this.height);
		g.setColor(this.color);
		final int top = y + this.height - this.scroll;
		for (int i = 0; i < this.rows.size(); ++i) {
			drawString((String) this.rows.elementAt(i), x, top + i * rowHeight(), anchor, bold);
		}
		g.setClip(0, 0, 240, 320);
		if (top + this.rows.size() * rowHeight() > y) {
			++this.scroll;
		} else if (loop) {
			this.scroll = 0;
		}
	}
	/**
	 * Moves to the next page; false when the last page is already shown.
	 */
	public final boolean nextPage() {
		layoutIfNeeded(this.indent);
		if (this.page + 1 < this.pageCount) {
			++this.page;
			return true;
		}
		return false;
	}
	public static int textWidth(final String s, final boolean bold) {
		int w = 0;
		for (int i = 0; i < s.length(); ++i) {
			final int index = bitmapFont == null ? -1 : bitmapFont.indexOf(s.charAt(i));
			w += index >= 0 ? bitmapFont.charWidth(index) : GameCanvas.font.charWidth(s.charAt(i));
		}
		return bold ? w + 1 : w;
	}
	/**
	 * Draws text in the graphics' colour, glyphs from the bitmap font where it has them and the
	 * system font elsewhere. Bold draws it twice, one pixel apart.
	 */
	public static void drawString(final String text, int x, int y, final int anchor, final boolean bold) {
		final Graphics g = GameCanvas.graphics;
		final int w = textWidth(text, false);
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= GameCanvas.lineHeight / 2;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= GameCanvas.lineHeight;
		}
		for (int pass = bold ? 2 : 1; pass > 0; --pass, ++x) {
			int cx = x;
			for (int i = 0; i < text.length(); ++i) {
				final char c = text.charAt(i);
				final int index = bitmapFont == null ? -1 : bitmapFont.indexOf(c);
				if (index >= 0) {
					bitmapFont.drawGlyph(g, index, cx, y + (GameCanvas.lineHeight - bitmapFont.size) / 2);
					cx += bitmapFont.charWidth(index);
				} else {
					g.drawChar(c, cx, y, Graphics.TOP | Graphics.LEFT);
					cx += GameCanvas.font.charWidth(c);
				}
			}
		}
	}
}
