/*
 * A single static flag, true unless other code clears it.
 */
package unnamed;

public final class Config {
	public static boolean moreGamesEnabled = true;
}
