/*
 * STAND-IN for the SMS billing service, which cannot be had here. It shows a confirm box and
 * always answers unpaid: nothing is ever bought through it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SmsPanel {
	private static PurchaseListener listener;
	private static boolean active;
	private static boolean complete;
	private static boolean sending;
	private static boolean fresh;
	private static int product;
	private static String message;
	private static int selectionType;
	private static int selectedIndex;
	private static int selectedValue;
	private static int lastKey;
	private static long sentAt;

	public static void init(final PurchaseListener l) {
		listener = l;
	}
	/**
	 * Opens the confirm box for a product; confirming or cancelling completes it, unpaid.
	 */
	public static void buy(final int n) {
		product = n;
		message = null;
		active = true;
		complete = false;
		fresh = true;
	}
	public static boolean isActive() {
		return active;
	}
	public static boolean isComplete() {
		return complete;
	}
	/**
	 * Reports an open box's purchase as unpaid and tells the user so; with no box open it only
	 * closes.
	 */
	public static void finish() {
		final boolean open = active && message == null;
		active = false;
		complete = false;
		if (open) {
			listener.onPurchaseResult(false, product);
			showMessage("\u8d2d\u4e70\u5931\u8d25");
		}
	}
	public static void close() {
		active = false;
		message = null;
	}
	public static void showMessage(final String text) {
		message = text;
		active = true;
		complete = false;
		fresh = true;
	}
	public static int getSelectionType() {
		return selectionType;
	}
	public static int getSelectedIndex() {
		return selectedIndex;
	}
	public static int getSelectedValue() {
		return selectedValue;
	}
	public static int getLastKey() {
		return lastKey;
	}
	/**
	 * The SMS test screen's keys: 7 picks the next entry of a list, 9 a value, 0 leaves, # is
	 * handed on as key 3 and * sends a test message.
	 */
	public static void update() {
		if (sending) {
			sending = false;
			showMessage("\u53d1\u9001\u5931\u8d25");
			return;
		}
		if (active) {
			return;
		}
		switch (GameCanvas.pressedKey) {
		case 55:
			selectionType = 1;
			selectedIndex = (selectedIndex + 1) % 3;
			listener.onTestMenuSelect();
			break;
		case 57:
			selectionType = 2;
			selectedValue += 10;
			listener.onTestMenuSelect();
			break;
		case 48:
			selectionType = 0;
			listener.onTestMenuSelect();
			break;
		case 35:
			lastKey = 3;
			listener.onTestMenuKey();
			break;
		case 42:
			sending = true;
			sentAt = System.currentTimeMillis();
			MainGameCanvas.showSending(product);
			break;
		}
	}
	/**
	 * Draws the open box and takes its keys: any key closes a message; the soft keys, select or
	 * 5 answer the confirm box, which completes unpaid either way. A test send shows state 7 for a
	 * second, then hands back to the test screen.
	 */
	public static void paint(final Graphics g) {
		if (sending && MainGameCanvas.state == 7 && System.currentTimeMillis() - sentAt >= 1000L) {
			MainGameCanvas.game.controller.setState(9);
		}
		if (!active || complete) {
			return;
		}
		g.setColor(0x202040);
		g.fillRect(20, 110, 200, 100);
		g.setColor(0xffffff);
		g.drawRect(20, 110, 199, 99);
		g.drawString(message != null ? message : "\u8d2d\u4e70\u5546\u54c1 " + product + "\uff1f", 120, 130, 17);
		if (message == null) {
			g.drawString("\u786e\u8ba4", 30, 185, 20);
			g.drawString("\u53d6\u6d88", 210, 185, 24);
		}
		// The key that opened the box is not an answer to it.
		final int key = fresh ? GameCanvas.NO_KEY : GameCanvas.pressedKey;
		fresh = false;
		if (message != null && key != GameCanvas.NO_KEY) {
			close();
		} else if (message == null && (key == -6 || key == -7 || key == -5 || key == 53)) {
			complete = true;
		}
	}
}
