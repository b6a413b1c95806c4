package unnamed;

/**
 * The figures the summary screen (state 98) shows.
 */
public final class LevelResult {
	public static int stat1;
	public static int stat2;
	public static int stat3;
	public static int stat4;
	public static int stat5;
	public static int outcome;
	public static int outcomeDetail;
}
