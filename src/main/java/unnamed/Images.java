/*
 * Static sprite-sheet slots, null until assigned; floor tiles come from goods.
 */
package unnamed;

public final class Images {
	public static GameResource ui;
	public static GameResource goods;
	public static GameResource monsterHeads;
	public static GameResource illustrations;
	public static GameResource newPic;
	public static GameResource specialTip;
}
