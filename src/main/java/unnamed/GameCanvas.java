/*
 * Runs the game thread: each 50 ms frame applies any pending state switch, advances loading while
 * in state 5, then repaints and waits for the paint to finish. Key events reach the frame through
 * a one-slot handoff: keyPressed stores the code, paint moves it into pressedKey for that frame
 * only and clears it afterwards, while keyStates keeps one bit per held key. Taps in state 10 are
 * turned into key codes. Saved integers live in one static table, written to and read from a
 * single record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import st.STA;

/**
 * The screen and its loop: applies state switches, runs the five loading stages in state 5,
 * paints through MainGameCanvas and keeps the keys and the saved cells.
 */
public final class GameCanvas extends Canvas implements Runnable {
	/**
	 * Marks "no key this frame" in pressedKey and the handoff slot.
	 */
	public static final int NO_KEY = 268435455;
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static int lineHeight = 16;
	public static int volume = 80;
	public static Graphics graphics;
	public static int pressedKey = NO_KEY;
	public static int keyValue;
	public static int keyStates;
	public static int screenWidth = 240;
	public static boolean active = true;
	public static boolean running = true;
	/**
	 * The key waiting for the next paint; only takeKey reads or replaces it.
	 */
	private static int nextKey = NO_KEY;
	private static final Random random = new Random();
	/**
	 * Cell values by key plus index; a missing entry reads as 0.
	 */
	private static Hashtable cells = new Hashtable();
	private final MainGameCanvas main;
	/**
	 * Stages already run; the paint's progress bar reads it, so it drops back to 0 once state 5 is
	 * left.
	 */
	private int loadStage;

	public GameCanvas() {
		setFullScreenMode(true);
		this.main = new MainGameCanvas(this);
	}
	public final void run() {
		while (running) {
			// A switch made during the last frame takes effect before this frame's work.
			this.main.applyPendingState();
			if (MainGameCanvas.state == 5) {
				// One stage a frame: 0, 10, 20, 30, 40, then the title.
				this.main.loadStep(this.loadStage * 10);
				if (++this.loadStage > 4) {
					this.main.setState(0);
				}
			} else {
				this.loadStage = 0;
			}
			repaint();
			// Waits for the paint, so a frame's key is used before the next frame starts.
			serviceRepaints();
			try {
				Thread.sleep(50L);
			} catch (InterruptedException ex) {
			}
		}
	}
	/**
	 * A key pressed while a frame paints waits for the next frame, so none is lost.
	 */
	protected final void paint(final Graphics g) {
		graphics = g;
		// Takes the waiting key and empties the slot, so each press is seen by one paint only.
		pressedKey = takeKey(NO_KEY);
		this.main.paint(g);
		if (MainGameCanvas.state == 5) {
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			g.setColor(0xffffff);
			g.drawRect(40, 200, 160, 8);
			// Bar width grows by a fifth per stage: after 3 stages it is 160 * 3 / 5 = 96 pixels.
			g.fillRect(40, 200, 160 * this.loadStage / 5, 8);
		}
		// Anything not reading the key during this paint never sees it.
		pressedKey = NO_KEY;
	}
	protected final void keyPressed(final int code) {
		if (!active) {
			return;
		}
		// Replaces any key still waiting, so of two presses within one frame only the later one
		// arrives.
		takeKey(code);
		keyValue = code;
		// A negative index means the key has no bit in keyStates.
		final int index = MainGameCanvas.keyIndex(code);
		if (index >= 0) {
			keyStates |= 1 << index;
		}
	}
	protected final void keyReleased(final int code) {
		final int index = MainGameCanvas.keyIndex(code);
		if (index >= 0) {
			keyStates &= ~(1 << index);
		}
	}
	/**
	 * Taps on the screen test's labels and boxes become the codes state 10 reads.
	 */
	protected final void pointerPressed(final int x, final int y) {
		if (MainGameCanvas.state != 10) {
			return;
		}
		final int labelLeft = screenWidth - font.stringWidth("100");
		// A band 60 pixels wide around the centre: with width 240, x from 90 to 149.
		if (x >= screenWidth / 2 - 30 && x < screenWidth / 2 + 30) {
			if (y < 50) {
				// Codes 50 and 56 are the 2 and 8 keys, so the taps act as up and down.
				keyPressed(50);
			} else if (y >= 110 && y < 160) {
				keyPressed(56);
			}
		} else if (x >= labelLeft) {
			final int[] tops = {0, 30, 100, 130, 160};
			final int[] codes = {100, 101, 1000, 1001, 1002};
			for (int i = 0; i < tops.length; ++i) {
				// Each label is lineHeight tall from its top; a tap inside it sends that label's
				// code.
				if (y >= tops[i] && y < tops[i] + lineHeight) {
					keyPressed(codes[i]);
				}
			}
		}
	}
	protected final void showNotify() {
		MainGameCanvas.onShow();
	}
	protected final void hideNotify() {
		// Hides before MainGameCanvas sets its ui are ignored.
		if (MainGameCanvas.ui != null) {
			MainGameCanvas.onHide();
		}
	}
	/**
	 * Returns the waiting key and stores next in one synchronized step, so the press and paint
	 * callbacks cannot interleave inside the swap.
	 */
	private static synchronized int takeKey(final int next) {
		final int key = nextKey;
		nextKey = next;
		return key;
	}
	public static void setActive(final boolean b) {
		active = b;
	}
	public static void exit() {
		running = false;
		SoundPlayer.stopAll();
		STA.instance.notifyDestroyed();
	}
	public static void clearScreen(final int color) {
		graphics.setColor(color);
		graphics.fillRect(0, 0, 240, 320);
	}
	/**
	 * A random whole number from a to b, both included, in either order.
	 */
	public static int randomBetween(final int a, final int b) {
		// With a = 5, b = 2: 2 + nextInt(4) gives 2 to 5.
		return Math.min(a, b) + random.nextInt(Math.abs(b - a) + 1);
	}
	public static int readInt(final int key, final int index) {
		// The cell is keyed by the sum, so pairs with the same sum, such as (10, 1) and (9, 2),
		// share one cell.
		final Integer value = (Integer) cells.get(new Integer(key + index));
		return value == null ? 0 : value.intValue();
	}
	public static void writeInt(final int value, final int key, final int index) {
		// Removing zeros keeps the table, and so the saved record, to cells that hold a value.
		if (value == 0) {
			cells.remove(new Integer(key + index));
		} else {
			cells.put(new Integer(key + index), new Integer(value));
		}
	}
	public static byte readByte(final int key) {
		// Only the low 8 bits come back, as a signed byte.
		return (byte) readInt(key, 0);
	}
	public static void writeByte(final byte value, final int key) {
		writeInt(value, key, 0);
	}
	/**
	 * All cells live in record 1 of one store, as a count and then key, value pairs; cells that
	 * hold 0 are not stored.
	 */
	public static void loadRecords() {
		// A fresh table first, so a failed or empty store leaves no old cells behind.
		cells = new Hashtable();
		try {
			final RecordStore store = RecordStore.openRecordStore("mota_v22", true);
			if (store.getNumRecords() > 0) {
				final DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int n = in.readInt(); n > 0; --n) {
					final int key = in.readInt();
					cells.put(new Integer(key), new Integer(in.readInt()));
				}
			}
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public static void saveRecords() {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(cells.size());
			for (Enumeration keys = cells.keys(); keys.hasMoreElements();) {
				final Integer key = (Integer) keys.nextElement();
				out.writeInt(key.intValue());
				out.writeInt(((Integer) cells.get(key)).intValue());
			}
			final byte[] data = bytes.toByteArray();
			final RecordStore store = RecordStore.openRecordStore("mota_v22", true);
			// The first addRecord in a new store gets ID 1, the record loadRecords reads.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
