package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A page over the screen: a story line paged as text (5 help, 6 title, 19 game over, 21 ending),
 * the in-game menu (PLAY_MENU) or the save slot list (SLOTS). Also the one message box.
 */
public final class GameMenu {
	public static final int PLAY_MENU = -1;
	public static final int SLOTS = -2;
	private static final int TITLE = 6;
	private static final String[] PLAY_ITEMS = {"\u7ee7\u7eed\u6e38\u620f", "\u4fdd\u5b58\u8fdb\u5ea6", "\u9053\u5177", "\u5546\u5e97", "\u8fd4\u56de\u4e3b\u83dc\u5355"};
	private static final String[] SHOP_ITEMS = {"\u6076\u9b54\u4e4b\u7ffc", "\u53cc\u500d\u7ecf\u9a8c", "500\u91d1\u5e01"};
	public static boolean locked;
	private static String message;
	private static int messageFrames;
	private static boolean messageFresh;
	private final GameWorld world;
	private boolean open;
	private boolean finished;
	private int page;
	private int submenu;
	private int selected;
	private TextBlock text;

	public GameMenu(final GameWorld world) {
		this.world = world;
	}
	public final void open(final int page) {
		this.page = page;
		this.open = true;
		this.finished = false;
		this.submenu = 0;
		this.selected = 0;
		if (page >= 0) {
			this.text = new TextBlock();
			this.text.spacing = 4;
			this.text.setText(MainGameCanvas.storyText.getLine(page));
			this.text.layout(220, page == TITLE ? 120 : 250, "\\", "|", false, true);
		}
	}
	public final boolean isOpen() {
		return this.open;
	}
	public final boolean isFinished() {
		return this.finished;
	}
	public final void close(final boolean finished) {
		this.open = false;
		this.finished = finished;
	}
	public final void paint(final Graphics g) {
		if (!this.open) {
			return;
		}
		if (this.page >= 0) {
			paintText(g);
		} else {
			paintList(g);
		}
	}
	/**
	 * The title shows its picture over the text. On the other pages a key turns the page, and
	 * after the last one the menu is finished. In play the text starts below the HUD.
	 */
	private void paintText(final Graphics g) {
		int top = MainGameCanvas.state == 6 ? LevelScript.TOP + 4 : 20;
		if (this.page == TITLE) {
			final Image image = SplashScreen.getImage();
			if (image != null) {
				g.drawImage(image, 120, 10, 17);
				top = 20 + image.getHeight();
			}
			this.text.color = 0;
		} else {
			MainGameCanvas.colorStyles[MainGameCanvas.styleIndex].fill(g, 0, 0, 240, 320);
			// The first style is white; the others are dark.
			this.text.color = MainGameCanvas.styleIndex == 0 ? 0 : 0xffffff;
			if (GameCanvas.pressedKey != GameCanvas.NO_KEY && message == null && !this.text.nextPage()) {
				close(true);
			}
		}
		this.text.draw(10, top, false, 0);
	}
	private String[] listItems() {
		if (this.page == SLOTS) {
			final String[] items = new String[3];
			for (int i = 0; i < 3; ++i) {
				items[i] = (i + 1) + ". " + (MainGameCanvas.slotUsed[i] ? "Lv" + MainGameCanvas.slotLevels[i] + " " + MainGameCanvas.slotFloors[i] + "F "
						+ MainGameCanvas.slotTimes[i] / 60 + ":" + MainGameCanvas.slotTimes[i] % 60 / 10 + MainGameCanvas.slotTimes[i] % 10 : "\u7a7a");
			}
			return items;
		}
		if (this.submenu == 2) {
			return SHOP_ITEMS;
		}
		if (this.submenu == 1) {
			final boolean[] owned = {GameWorld.hasMonsterManual, GameWorld.hasFloorFlyer, GameWorld.hasWings, GameWorld.hasNotepad};
			final Vector found = new Vector();
			for (int i = 0; i < owned.length; ++i) {
				if (owned[i]) {
					found.addElement(ItemCatalog.names[i]);
				}
			}
			if (found.isEmpty()) {
				found.addElement("\u65e0");
			}
			final String[] items = new String[found.size()];
			found.copyInto(items);
			return items;
		}
		return PLAY_ITEMS;
	}
	/**
	 * Up and down move, select, 5 or the left soft key choose, the right soft key goes back.
	 */
	private void paintList(final Graphics g) {
		final String[] items = listItems();
		final int height = 24 * items.length + 20;
		MainGameCanvas.colorStyles[MainGameCanvas.styleIndex].fill(g, 30, 160 - height / 2, 180, height);
		g.setColor(0);
		g.drawRect(30, 160 - height / 2, 179, height - 1);
		for (int i = 0; i < items.length; ++i) {
			final int y = 170 - height / 2 + 24 * i;
			DataTable.drawTextWithOutline(items[i], i == this.selected ? 0xffff00 : 0xffffff, 0, 120, y, 17);
		}
		if (message != null || SmsPanel.isActive()) {
			return;
		}
		this.selected = moveSelection(this.selected, items.length);
		switch (GameCanvas.pressedKey) {
		case -5:
		case -6:
		case 53:
			choose();
			break;
		case -7:
			if (this.submenu > 0) {
				this.selected = this.submenu == 1 ? 2 : 3;
				this.submenu = 0;
			} else {
				close(false);
			}
			break;
		}
	}
	/**
	 * Up and down (the arrows, 2 and 8) move a list's selection, wrapping round.
	 */
	static int moveSelection(final int selected, final int count) {
		switch (GameCanvas.pressedKey) {
		case -1:
		case 50:
			return (selected + count - 1) % count;
		case -2:
		case 56:
			return (selected + 1) % count;
		default:
			return selected;
		}
	}
	private void choose() {
		final GameController controller = this.world.controller;
		if (this.page == SLOTS) {
			if (MainGameCanvas.slotUsed[this.selected]) {
				close(true);
				controller.loadGame(this.selected);
			} else {
				showMessage("\u6b64\u5b58\u6863\u4e3a\u7a7a", 30);
			}
		} else if (this.submenu == 2) {
			close(true);
			MainGameCanvas.pauseTimer();
			SmsPanel.buy(this.selected + 1);
			controller.setState(57);
		} else if (this.submenu == 0) {
			switch (this.selected) {
			case 0:
				close(true);
				break;
			case 1:
				controller.saveGame();
				showMessage("\u4fdd\u5b58\u6210\u529f", 30);
				break;
			case 2:
			case 3:
				this.submenu = this.selected - 1;
				this.selected = 0;
				break;
			case 4:
				close(true);
				controller.returnToMenu();
				break;
			}
		}
	}
	/**
	 * Shows text in a box over any screen for frames frames; -1 keeps it until a key.
	 */
	public static void showMessage(final String text, final int frames) {
		message = text;
		messageFrames = frames;
		messageFresh = true;
	}
	public static boolean isShowing() {
		return message != null;
	}
	/**
	 * Draws the message box. A key, other than the one that opened it, closes it and is used up.
	 */
	public final void paintOverlay(final Graphics g) {
		drawMessage(g);
		if (message != null && (!messageFresh && GameCanvas.pressedKey != GameCanvas.NO_KEY || messageFrames > 0 && --messageFrames == 0)) {
			message = null;
			GameCanvas.pressedKey = GameCanvas.NO_KEY;
		}
		messageFresh = false;
	}
	/**
	 * Draws the message box, if one is open; the screens that UiManager draws over the overlay
	 * draw it again on top.
	 */
	public static void drawMessage(final Graphics g) {
		if (message == null) {
			return;
		}
		final TextBlock box = new TextBlock();
		box.setText(message);
		box.setSize(200, 200);
		box.color = 0xffffff;
		g.setColor(0x000040);
		g.fillRect(10, 120, 220, 80);
		g.setColor(0xffffff);
		g.drawRect(10, 120, 219, 79);
		box.draw(20, 130, false, 0);
	}
}
