/*
 * Paints three screens and reads their keys, chosen on each paint by MainGameCanvas.state: the
 * menu with its option list, a two-line HUD over the top strip, and the summary. Key handling sits
 * inside the paint methods, so a screen reacts only while it is being painted. The HUD reads a
 * snapshot of GameWorld taken by refresh, which onStateChanged calls on entering state 6. The
 * static scriptCommand methods only set shared fields or show a message.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The main menu and its options (state 2), the play HUD (state 6) and the summary (state 98).
 */
public final class UiManager {
	private static final String[] OPTION_NAMES = {"\u97f3\u6548", "\u63d0\u793a", "\u4f7f\u7528\u6076\u9b54\u4e4b\u7ffc"};
	private static final String[] SUMMARY_NAMES = {"\u7b49\u7ea7", "\u697c\u5c42", "\u91d1\u5e01", "\u6b65\u6570", "\u65f6\u95f4"};
	public static boolean doubleExp;
	public static int score;
	public static int shakeStep;
	public static int shakeDuration;
	public static boolean summaryReady;
	public OptionSet options;
	private final MainGameCanvas owner;
	private int selected;
	private boolean optionsOpen;
	private int[] hud = new int[12];

	public UiManager(final MainGameCanvas owner) {
		this.owner = owner;
	}
	/**
	 * The HUD shows the stats as they were at the last refresh.
	 */
	public final void refresh() {
		// A new array each call, so the HUD shows these values until the next refresh. Order:
		// floor, level, hp, attack, defense, magic defense, gold, experience, then yellow, blue
		// and red keys.
		this.hud = new int[]{GameWorld.floor, GameWorld.level, GameWorld.hp, GameWorld.attack, GameWorld.defense, GameWorld.magicDefense,
				GameWorld.gold, GameWorld.experience, GameWorld.yellowKeys, GameWorld.blueKeys, GameWorld.redKeys};
	}
	public final void onStateChanged() {
		// Any change of screen puts the highlight back on the top entry and closes the option
		// list.
		this.selected = 0;
		this.optionsOpen = false;
		if (MainGameCanvas.state == 6) {
			refresh();
		}
	}
	public static void update() {
		MainGameCanvas.updateTimer();
	}
	public final void paint(final Graphics g) {
		switch (MainGameCanvas.state) {
		case 2:
			paintMainMenu(g);
			break;
		case 6:
			paintHud();
			break;
		case 98:
			paintSummary(g);
			break;
		}
		// The shared message box is drawn over the menu and the summary only, never over the HUD.
		if (MainGameCanvas.state == 2 || MainGameCanvas.state == 98) {
			GameMenu.drawMessage(g);
		}
	}
	private String[] menuItems() {
		if (this.optionsOpen) {
			final String[] items = new String[OPTION_NAMES.length];
			for (int i = 0; i < items.length; ++i) {
				// Each option name gets one of two on/off marks from OptionSet.flags, so a toggle
				// shows on the next paint.
				items[i] = OPTION_NAMES[i] + (this.options.flags[i] ? " \u5f00" : " \u5173");
			}
			return items;
		}
		// The paying list has nine entries because it leaves out the sixth entry of the ten-entry
		// list; choose shifts the index to match.
		return PaymentRequest.isPaying
				? new String[]{"\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u6545\u4e8b", "\u6309\u952e\u6d4b\u8bd5", "\u77ed\u4fe1\u6d4b\u8bd5", "\u5c4f\u5e55\u6d4b\u8bd5", "\u9000\u51fa\u6e38\u620f"}
				: new String[]{"\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u6545\u4e8b", "\u6fc0\u6d3b\u6e38\u620f", "\u6309\u952e\u6d4b\u8bd5", "\u77ed\u4fe1\u6d4b\u8bd5", "\u5c4f\u5e55\u6d4b\u8bd5", "\u9000\u51fa\u6e38\u620f"};
	}
	/**
	 * Up and down move, select, 5 or the left soft key choose; the right soft key leaves the
	 * options, or asks for more games. The slot list, while open, takes the keys instead.
	 */
	private void paintMainMenu(final Graphics g) {
		MainGameCanvas.colorStyles[MainGameCanvas.styleIndex].fill(g, 0, 0, 240, 320);
		final String[] items = menuItems();
		for (int i = 0; i < items.length; ++i) {
			DataTable.drawTextWithOutline(items[i], i == this.selected ? 0xffff00 : 0xffffff, 0, 120, 30 + 26 * i, 17);
		}
		if (Config.moreGamesEnabled && !this.optionsOpen) {
			this.owner.paintMoreGames(g);
		}
		// While a dialog such as the slot list is open, it takes every frame. It is painted,
		// dropped once it closes, and menu keys are ignored until then.
		if (GameWorld.activeDialog != null) {
			GameWorld.activeDialog.paint(g);
			if (!GameWorld.activeDialog.isOpen()) {
				GameWorld.activeDialog = null;
			}
			return;
		}
		if (GameMenu.isShowing()) {
			return;
		}
		// The list length differs: 3 with options open, 9 while paying, 10 otherwise.
		this.selected = GameMenu.moveSelection(this.selected, items.length);
		switch (GameCanvas.pressedKey) {
		case -5:
		case -6:
		case 53:
			if (this.optionsOpen) {
				// In the option list, choosing flips one flag, and apply stores all three and puts
				// them in force at once.
				this.options.flags[this.selected] = !this.options.flags[this.selected];
				this.options.apply();
			} else {
				choose();
			}
			break;
		case -7:
			if (this.optionsOpen) {
				this.optionsOpen = false;
				// Leaving the option list puts the highlight back on entry 2, the one that opened
				// it.
				this.selected = 2;
			} else if (Config.moreGamesEnabled) {
				this.owner.setState(123);
			}
			break;
		}
	}
	/**
	 * Entries are told apart by their place in the full list, the activate entry counted as
	 * present.
	 */
	private void choose() {
		// Example: while paying, selected 5 (the sixth of nine) becomes entry 6, and states[6] is
		// 8, the same state the unpaid list reaches at index 6.
		int entry = this.selected;
		if (PaymentRequest.isPaying && entry >= 5) {
			++entry;
		}
		// Entries 0 to 2 are handled by their own cases, so their -1 slots are never used as
		// states.
		final int[] states = {-1, -1, -1, 13, 11, 122, 8, 9, 10, 124};
		switch (entry) {
		case 0:
			// A new game clears the first save slot and resets the world. It then switches to
			// state 6 before entering play.
			MainGameCanvas.clearFirstSlot();
			this.owner.startNewGame();
			this.owner.setState(6);
			MainGameCanvas.game.enterPlay(1);
			break;
		case 1:
			GameWorld.activeDialog = new GameMenu(MainGameCanvas.game);
			GameWorld.activeDialog.open(GameMenu.SLOTS);
			break;
		case 2:
			this.optionsOpen = true;
			this.selected = 0;
			break;
		default:
			this.owner.setState(states[entry]);
			break;
		}
	}
	private void paintHud() {
		final int[] v = this.hud;
		GameCanvas.graphics.setColor(0);
		// The black strip ends at LevelScript.TOP, the same height the floor is drawn below.
		GameCanvas.graphics.fillRect(0, 0, 240, LevelScript.TOP);
		DataTable.drawTextWithOutline(v[0] + "F Lv" + v[1] + " HP" + v[2] + " \u653b" + v[3] + " \u9632" + v[4] + " \u9b54" + v[5], 0xffffff, 0x404040, 2, 1, 20);
		DataTable.drawTextWithOutline("\u91d1" + v[6] + " \u7ecf\u9a8c" + v[7] + " \u94a5\u5319 " + v[8] + "/" + v[9] + "/" + v[10], 0xffff80, 0x404040, 2, 18, 20);
	}
	/**
	 * Any key goes back to the main menu.
	 */
	private void paintSummary(final Graphics g) {
		MainGameCanvas.colorStyles[MainGameCanvas.styleIndex].fill(g, 0, 0, 240, 320);
		final int[] stats = {LevelResult.stat1, LevelResult.stat2, LevelResult.stat3, LevelResult.stat4, LevelResult.stat5};
		DataTable.drawTextWithOutline("\u7ed3\u7b97 " + LevelResult.outcome + "-" + LevelResult.outcomeDetail, 0xffff00, 0, 120, 40, 17);
		for (int i = 0; i < stats.length; ++i) {
			DataTable.drawTextWithOutline(SUMMARY_NAMES[i] + ": " + stats[i], 0xffffff, 0, 120, 90 + 30 * i, 17);
		}
		// Any key, not only select, leaves the summary; summaryReady is cleared first.
		if (GameCanvas.pressedKey != GameCanvas.NO_KEY) {
			summaryReady = false;
			this.owner.setState(2);
		}
	}
	public static void scriptCommand67(final int n) {
		MainGameCanvas.styleIndex = n;
	}
	public static void scriptCommand82(final int n) {
		score += n;
	}
	public static void scriptCommand83(final int[] args) {
		// Restarts the shake from step 0; args[0] is its duration.
		shakeStep = 0;
		shakeDuration = args[0];
	}
	public static void scriptCommand84(final int[] args) {
		// args[0] picks a storyText line, and args[1] goes to showMessage unchanged.
		GameMenu.showMessage(MainGameCanvas.storyText.getLine(args[0]), args[1]);
	}
}
