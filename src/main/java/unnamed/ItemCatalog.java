package unnamed;

/**
 * The names of the four items (0 manual, 1 flyer, 2 wings, 3 notepad), from the item text lines.
 */
public final class ItemCatalog {
	public static String[] names;

	public static void init() {
		final TextBlock lines = MainGameCanvas.itemText;
		names = new String[lines.lineCount];
		for (int i = 0; i < lines.lineCount; ++i) {
			names[i] = lines.getLine(i);
		}
	}
}
