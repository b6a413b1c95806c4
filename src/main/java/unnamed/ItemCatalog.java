package unnamed;

/**
 * The names and texts of the four items (0 manual, 1 flyer, 2 wings, 3 notepad), from the item
 * text lines "name|text".
 */
public final class ItemCatalog {
	public static String[] names;
	public static String[] texts;

	public static void init() {
		final TextBlock lines = MainGameCanvas.itemText;
		names = new String[lines.lineCount];
		texts = new String[lines.lineCount];
		for (int i = 0; i < lines.lineCount; ++i) {
			final String line = lines.getLine(i);
			final int bar = line.indexOf('|');
			names[i] = bar < 0 ? line : line.substring(0, bar);
			texts[i] = bar < 0 ? "" : line.substring(bar + 1);
		}
	}
}
