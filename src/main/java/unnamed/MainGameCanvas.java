/*
 * Runs the game's top-level screens as a state machine. requestState only records a pending state
 * number, and applyPendingState later commits it: it releases what the old state held and prepares
 * the new one. paint then draws the current state and reacts to its keys each frame, and
 * afterwards steps any running script and the shared menu, effect, UI, tip and SMS layers.
 * loadStep builds resources in stages, and save slots are kept in GameCanvas records addressed by
 * a field number and an index, with per-slot summaries cached in static arrays. A play timer adds
 * up running milliseconds on top of seconds carried in from a loaded slot.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import st.STA;

/**
 * Most fields are static, so they act as one shared game state that other classes read and write
 * directly, while the instance holds screen-local data.
 */
public final class MainGameCanvas implements GameController, ScriptHost, PurchaseListener {
	/**
	 * Reset and restarted on each initialised state switch and updated once per paint.
	 */
	private ScreenEffect effect;
	public static GameWorld game;
	public static GameResource resources;
	/**
	 * Current state number; set to -1 by the constructor, so the first committed switch records -1
	 * as the previous state.
	 */
	public static int state;
	/**
	 * -1 means no switch is queued; applyPendingState consumes any other value.
	 */
	private static int pendingState;
	/**
	 * State before the last committed switch; purchase results return to it.
	 */
	public static int previousState;
	public static int pauseTicks;
	public static UiManager ui;
	private ImageBundle splash;
	/**
	 * One entry per save slot, three in all, filled by loadSlotSummaries and kept current by
	 * saveSlot and copySlot.
	 */
	public static int[] slotLevels;
	private static int[] slotScores;
	public static int[] slotTimes;
	public static int[] slotFloors;
	public static boolean[] slotUsed;
	/**
	 * Mirrors record byte 49; loadGame grants wings when this is set and option flag 2 is on.
	 */
	public static boolean wingsPurchased;
	/**
	 * Slot the current game came from, or 0 for a new game; autoRecord copies it into slot 0 only
	 * when it is above 0.
	 */
	public static int autoRecordSlot;
	public static TipManager tips;
	/**
	 * Flat key/value table: a key at an even index and its value at the next index.
	 */
	private static int[] idPairs;
	public int[] eventValues;
	private int[] soundIds;
	public static TextBlock storyText;
	public static TextBlock itemText;
	/**
	 * When false, the next committed switch only changes the state numbers and skips all setup.
	 */
	private static boolean initOnSwitch;
	public static GameMenu menu;
	/**
	 * Milliseconds counted while the timer ran since its last reset; saves and summaries add
	 * baseSeconds to it.
	 */
	private static long elapsedMillis;
	private static long lastTick;
	private static boolean timerPaused;
	private static long baseSeconds;
	private static long pauseStart;
	private int blinkFrame;
	private Image moreGameImage;
	private Image moreGameArrow;
	private String[] keyNames;
	/**
	 * One flag per script id below 100, set when that script ends and saved per slot.
	 */
	public static boolean[] eventFlags;
	public static boolean newGame;
	/**
	 * screenHeight, fontHeight, selectedRow, step and blinkCounter are only used by the adjustment
	 * screen in state 10.
	 */
	private int screenHeight;
	private int fontHeight;
	private int selectedRow;
	private int step;
	private int blinkCounter;
	public static int styleIndex;
	public static ColorStyle[] colorStyles;
	private String trialEndText;
	private String purchaseText;
	private Image logoImage;
	/**
	 * Set to 2 when the activation screen was opened from the main menu, so a paid activation
	 * returns there instead of entering play.
	 */
	private static byte paymentTarget;
	private PaymentRequest payment;
	private TextBlock textBox;
	private int dotCounter;
	private boolean exitRequested;
	private boolean exiting;
	private ProgramLoader scriptLoader;
	private boolean scriptRunning;
	public int scriptId;
	private int heroTile;
	/**
	 * Chooses which result state 57 passes to onPaymentChecked; the constructor sets it to true.
	 */
	private boolean confirmPayment;

	static {
		wingsPurchased = false;
		autoRecordSlot=0;
		pendingState = -1;
		previousState = -1;
		initOnSwitch = true;
		timerPaused = true;
		eventFlags = new boolean[100];
		newGame = false;
		styleIndex = 0;
		// Five styles, indexed by styleIndex, which starts at 0.
		colorStyles = new ColorStyle[]{
			new ColorStyle(0xffffff),
			new ColorStyle(new int[]{10812, 4892}, new int[]{0x400078, 0x1d0136}),
			new ColorStyle(new int[]{10812, 4892}, new int[]{0x6e0200, 0x200400}),
			new ColorStyle(new int[]{10812, 4892}, new int[]{0x574500, 0x221400}),
			new ColorStyle(new int[]{10812, 4892}, new int[]{10812, 4892})
		};
		paymentTarget = -1;
		GameCanvas.font.stringWidth("\u6b63");
	}

	/**
	 * Fills instance defaults and queues the splash state 56 with setup; nothing switches until
	 * applyPendingState runs.
	 */
	public MainGameCanvas(GameCanvas canvas) {
		super();
		// Sound ids that loadStep stage 2 loads.
		this.soundIds = new int[]{0, 1, 3, 5, 8, 11};
		// Indexed by the values keyIndex returns; state 8 prints the name for each set bit of
		// keyStates.
		this.keyNames = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#", "s1", "s2", "s3", "\u5de6", "\u53f3", "\u4e0a", "\u4e0b"};
		// Adjustment step for state 10, one of 1, 10 or 100.
		this.step = 10;
		// The price 12 is appended between the two halves of the message.
		this.trialEndText = new StringBuffer().append("\u8bd5\u73a9\u7ed3\u675f\u3002\u83b7\u5f97\u300a\u660e\u661f\u62d6\u62c9\u673a\uff08\u5347\u7ea7\uff092011\u65b0\u7248\u300b\u6e38\u620f\u5b8c\u6574\u7248\uff0c\u53ea\u987b\u6fc0\u6d3b\u8d39\u7528").append(12).append("\u5143\uff0c\u4e00\u6b21\u6fc0\u6d3b\u7ec8\u8eab\u4f7f\u7528\uff08\u9700\u8981\u4f7f\u7528CMWAP \u8054\u7f51\uff0c\u5982\u679c\u60a8\u4ee5\u524d\u6210\u529f\u6fc0\u6d3b\u4e86\u672c\u6e38\u620f\uff0c\u5219\u672c\u6b21\u6fc0\u6d3b\u4e0d\u4f1a\u6536\u8d39)\uff01")
			.toString();
		this.purchaseText = new StringBuffer().append("\u5c0a\u656c\u7684\u5ba2\u6237\uff0c\u60a8\u5373\u5c06\u8d2d\u4e70\uff1a\n\u6e38\u620f\u540d\u79f0\uff1a\u660e\u661f\u62d6\u62c9\u673a\uff08\u5347\u7ea7\uff092011\u65b0\u7248\n\u670d\u52a1\u63d0\u4f9b\u5546\uff1a\u793a\u4f8b\u516c\u53f8\n\n\u8d44\u8d39\u8bf4\u660e\uff1a").append(12).append("\u5143\n\n\u70b9\u51fb\u201c\u786e\u8ba4\u201d\u6309\u94ae\u786e\u8ba4\u8d2d\u4e70\u3002\n\u4e2d\u56fd\u79fb\u52a8").toString();
		this.dotCounter = 0;
		this.scriptRunning = false;
		this.blinkFrame = 0;
		this.confirmPayment = true;
		MainGameCanvas.state = -1;
		this.effect = new ScreenEffect(this);
		printDebugInfo();
        // The splash bundle gets this canvas as its owner so it can queue the next state itself.
        this.splash = new ImageBundle(this);
        requestState(56, true);
	}
	private static void printDebugInfo() {
		new StringBuffer().append("Current debug pri : ").append((String)null).toString();
		if ("mota_v22".equals("gamename_v1")) {
			for (int i = 0; i < 50; ++i) {
				System.out.println("\u8bf7\u4fee\u6539RMS\u7684\u540d\u5b57\u3002");
			}
		}
	}
	/**
	 * SmsPanel selection type 0 returns to the main menu (state 2); types 1 and 2 show the chosen
	 * index or value; other types do nothing.
	 */
	public final void onTestMenuSelect() {
		switch (SmsPanel.getSelectionType()) {
		case 0: {
			requestState(2, true);
			return;
		}
		case 1: {
			SmsPanel.showMessage(new StringBuffer().append("\u4f60\u9009\u62e9\u7684\u7d22\u5f15\uff1a").append(SmsPanel.getSelectedIndex())
					.toString());
			return;
		}
		case 2: {
			SmsPanel.showMessage(new StringBuffer().append("\u4f60\u9009\u62e9\u7684\u6570\u503c\uff1a").append(SmsPanel.getSelectedValue())
					.toString());
		}
		default: {
		}
		}
	}
	/**
	 * SmsPanel key code 3 returns to state 2; any other key is ignored.
	 */
	public final void onTestMenuKey() {
		switch (SmsPanel.getLastKey()) {
		case 3: {
			requestState(2, true);
		}
		default: {
			return;
		}
		}
	}
	/**
	 * Rebuilds all three summary arrays from the records: used flag field 65, level 1553, score
	 * 305, time 116 and floor 353, plus the wings byte 49.
	 */
	private static void loadSlotSummaries() {
		slotUsed = new boolean[3];
		for (int i = 0; i < 3; ++i) {
			slotUsed[i] = (GameCanvas.readInt(65, i) == 1);
		}
		wingsPurchased = (GameCanvas.readByte(49) == 1);
		slotLevels = new int[3];
		slotScores = new int[3];
		slotTimes = new int[3];
		slotFloors = new int[3];
		for (int i = 0; i < 3; ++i) {
			slotLevels[i] = GameCanvas.readInt(1553, i);
			// The level is stored as a signed byte.
			if (slotLevels[i] < 0) {
				// Example: a stored -56 becomes 200, so levels read as 0 to 255.
				slotLevels[i] += 256;
			}
		}
		for (int i = 0; i < 3; ++i) {
			slotScores[i] = GameCanvas.readInt(305, i);
		}
		for (int i = 0; i < 3; ++i) {
			slotTimes[i] = GameCanvas.readInt(116, i);
		}
		for (int i = 0; i < 3; ++i) {
			slotFloors[i] = GameCanvas.readInt(353, i);
		}
	}
	/**
	 * Picks a stage from i / 10: 0 to 9 run stage 0, 10 to 19 stage 1, and so on up to 40 to 49
	 * for stage 4; anything else does nothing. Stages 1 and 3 read from resources, and
	 * applyPendingState needs the ui and tips objects, all of which are created in stage 0, so
	 * stage 0 must come first.
	 */
	public final void loadStep(final int i) {
		switch (i / 10) {
		case 0: {
			GameCanvas.lineHeight = 16;
			GameCanvas.loadRecords();
			this.payment = new PaymentRequest(this);
			// Byte 33 is the activation flag that onActivationDone and onPurchaseResult write as
			// 1.
			PaymentRequest.isPaying = (GameCanvas.readByte(33) == 1);
			MainGameCanvas.resources = GameResource.load("raw", 0);
			// Needs resources, which is assigned just above.
			this.loadEventValues();
			(MainGameCanvas.storyText = new TextBlock()).load(MainGameCanvas.resources.getStream(10));
			(MainGameCanvas.itemText = new TextBlock()).load(MainGameCanvas.resources.getStream(7));
			// Writes -1 into field 1 at index 0, saves, and reads it back only for the log line.
			GameCanvas.writeInt(-1, 1, 0);
			GameCanvas.saveRecords();
			final int b = GameCanvas.readInt(1, 0);
			System.out.println(new StringBuffer().append("i = ").append(b).toString());
			MainGameCanvas.game = new GameWorld(this);
			MainGameCanvas.tips = new TipManager(this);
			GameWorld.moveSpeed = 5;
			Images.ui = GameResource.load("ui01", -1);
			Images.goods = GameResource.load("goods", -1);
			Images.monsterHeads = GameResource.load("monsterhead", -1);
			Images.illustrations = GameResource.load("chahua01", -1);
			Images.newPic = GameResource.load("newpic", -1);
			Images.specialTip = GameResource.load("specialtip", -1);
			(MainGameCanvas.ui = new UiManager(this)).options = new OptionSet(this);
			MainGameCanvas.ui.options.load();
			MainGameCanvas.ui.options.apply();
			SmsPanel.init(this);
			ItemCatalog.init();
			MainGameCanvas.menu = new GameMenu(MainGameCanvas.game);
			// The bitmap font is shared and parsed only once; later calls keep the loaded one.
			if (TextBlock.bitmapFont == null) {
				TextBlock.bitmapFont = new BitmapFont();
				try {
					final BitmapFont font = TextBlock.bitmapFont;
					// Reads the whole resource into one buffer sized by available().
					final InputStream in = STA.instance.getClass().getResourceAsStream("/font_.font");
					final byte[] data = new byte[in.available()];
					in.read(data);
					in.close();
					ByteReader reader = null;
					try {
						(reader = new ByteReader(data)).readByte();
						font.fixedWidth = ((byte) reader.readByte() & 1) != 0;
						font.size = reader.readShort();
						font.spacing = (byte) reader.readByte();
						final int count = reader.readShort();
						if (!font.fixedWidth) {
							font.widths = new short[count];
							for (int j = 0; j < count; ++j) {
								// Widths take one signed byte each when size is below 128,
								// otherwise a char each.
								font.widths[j] = font.size < 128 ? (short) (byte) reader.readByte() : (short) reader.readChar();
							}
						}
						font.chars = new char[count];
						for (int j = 0; j < count; ++j) {
							font.chars[j] = reader.readChar();
						}
						// Each glyph has size rows of size / 8 bytes rounded up; for size 12 and
						// 10 glyphs that is 120 rows of 2 bytes.
						final int rows = count * font.size;
						final int rowBytes = font.size / 8 + (font.size % 8 > 0 ? 1 : 0);
						font.glyphs = new byte[rows][rowBytes];
						for (int row = 0; row < rows; ++row) {
							for (int col = 0; col < rowBytes; ++col) {
								font.glyphs[row][col] = (byte) reader.readByte();
							}
						}
						// Scratch buffer of size × size pixels, 144 for size 12.
						font.pixels = new int[font.size * font.size];
						font.loaded = true;
					} catch (Exception e) {
						return;
					} finally {
						reader.data = null;
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			return;
		}
		case 1: {
			// The interpreter tables and loader are created only once; calling stage 1 again
			// reloads script resource 1 into the same loader.
			loadIdPairs();
			if (this.scriptLoader == null) {
				BytecodeInterpreter.initTables();
				this.scriptLoader = new ProgramLoader(this);
			}
			try {
				this.scriptLoader.load(MainGameCanvas.resources.getStream(1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		case 2: {
			SoundPlayer.init();
			SoundPlayer.loadSounds(this.soundIds);
			// The same volume is used for both arguments.
			SoundPlayer.setVolume(GameCanvas.volume, GameCanvas.volume);
			return;
		}
		case 3: {
			DataTable.loadTable(MainGameCanvas.resources.getStream(3));
			return;
		}
		case 4: {
			loadSlotSummaries();
			// The tutorial is on when record byte 17 is 0.
			GameWorld.tutorialEnabled = (GameCanvas.readByte(17) == 0);
			break;
		}
		default: {
		}
		}
	}
	/**
	 * Parses resource 6 into idPairs, splitting each line at its first "|". A line without "|" or
	 * with a non-numeric part throws from substring or parseInt.
	 */
	private static void loadIdPairs() {
		final TextBlock table = new TextBlock();
		try {
			table.load(MainGameCanvas.resources.getStream(6));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each line holds a pair written as "key|value".
		MainGameCanvas.idPairs = new int[table.lineCount << 1];
		for (int i = 0; i < table.lineCount; ++i) {
			final String line = table.getLine(i);
			// Example: line i reading "12|34" stores 12 at index 2i and 34 at index 2i + 1.
			MainGameCanvas.idPairs[i << 1] = Integer.parseInt(line.substring(0, line.indexOf("|")));
			MainGameCanvas.idPairs[(i << 1) + 1] = Integer.parseInt(line.substring(1 + line.indexOf("|")));
		}
	}
	/**
	 * Linear search over the keys, so with duplicate keys the first one wins; returns -1 when the
	 * key is absent. Needs idPairs from loadStep stage 1.
	 */
	public static int mapId(final int n) {
		for (int i = 0; i < MainGameCanvas.idPairs.length / 2; ++i) {
			if (n == MainGameCanvas.idPairs[i << 1]) {
				return MainGameCanvas.idPairs[(i << 1) + 1];
			}
		}
		return -1;
	}
	/**
	 * Stores one integer per line of resource 0. The array is sized by eventFlags to 100, so a
	 * 101st line would index past it and throw.
	 */
	private void loadEventValues() {
		this.eventValues = new int[MainGameCanvas.eventFlags.length];
		final TextBlock table = new TextBlock();
		try {
			table.load(MainGameCanvas.resources.getStream(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(new StringBuffer().append(" temp.getLines()=").append(table.lineCount).append(" ")
				.append(this.eventValues.length).toString());
		for (int i = 0; i < table.lineCount; ++i) {
			this.eventValues[i] = Integer.parseInt(table.getLine(i));
		}
	}
	/**
	 * Pauses sound and refreshes the UI when the canvas is hidden; ui must already exist.
	 */
	public static void onHide() {
		SoundPlayer.pause();
		MainGameCanvas.ui.refresh();
	}
	public static void onShow() {
		SoundPlayer.resume();
	}
	/**
	 * Maps key codes to keyNames indices: '0' to '9' (48 to 57) give 0 to 9, '*' 10, '#' 11, -6
	 * 12, -7 13, -5 14, -3 15, -4 16, -1 17, -2 18, and any other code gives -1. Example: 53 gives
	 * 5.
	 */
	public static int keyIndex(final int n) {
		if (n >= 48 && n <= 57) {
			return n - 48;
		}
		switch (n) {
		case -7: {
			return 13;
		}
		case -6: {
			return 12;
		}
		case -5: {
			return 14;
		}
		case -4: {
			return 16;
		}
		case -3: {
			return 15;
		}
		case -2: {
			return 18;
		}
		case -1: {
			return 17;
		}
		case 35: {
			return 11;
		}
		case 42: {
			return 10;
		}
		default: {
			return -1;
		}
		}
	}
	/**
	 * Does nothing unless a switch is queued. The pending value is cleared before setup runs, so a
	 * requestState made during setup queues a new switch instead of being lost. With setup enabled
	 * it resets the effect and pauseTicks, releases the old state, prepares the new one in two
	 * switch blocks, then starts the effect and notifies ui and tips. The null checks matter
	 * because the constructor queues state 56 before loadStep creates those objects.
	 */
	public final void applyPendingState() {
		if (MainGameCanvas.pendingState < 0) {
			return;
		}
		MainGameCanvas.previousState = MainGameCanvas.state;
		MainGameCanvas.state = MainGameCanvas.pendingState;
		MainGameCanvas.pendingState = -1;
		// A switch requested without initialisation skips the setup below once.
		if (!MainGameCanvas.initOnSwitch) {
			MainGameCanvas.initOnSwitch = true;
			return;
		}
		MainGameCanvas.pauseTicks = 0;
		this.effect.reset();
		// Leaving state 0 releases the splash screen; leaving state 2 closes any open dialog.
		switch (MainGameCanvas.previousState) {
		case 0: {
			SplashScreen.release();
			break;
		}
		case 2: {
			if (GameWorld.activeDialog != null) {
				GameWorld.activeDialog.close(true);
				GameWorld.activeDialog = null;
				break;
			}
			break;
		}
		}
		switch (MainGameCanvas.state) {
		case 2: {
			this.exitRequested = false;
			this.logoImage = null;
			break;
		}
		case 13: {
			if (MainGameCanvas.menu == null) {
				MainGameCanvas.menu = new GameMenu(MainGameCanvas.game);
			}
			MainGameCanvas.menu.open(5);
			break;
		}
		// The purchase confirmation uses black text, which paint draws on a light background.
		case 119: {
			if (this.textBox == null) {
				this.textBox = new TextBlock();
			}
			this.textBox.color = 0;
			this.textBox.setText(this.purchaseText);
			this.textBox.setSize(220, 280);
			this.textBox.spacing = 8;
			break;
		}
		case 120: {
			if (this.textBox == null) {
				this.textBox = new TextBlock();
			}
			this.textBox.color = 16777215;
			// Shows the payment result text in white on the black screen of state 120.
			this.textBox.setText(this.payment.getResult());
			this.textBox.setSize(220, 280);
			this.textBox.spacing = 8;
			break;
		}
		case 11: {
			MainGameCanvas.storyText.color = 0xffffff;
			// Lays the story out 220 wide and 320 minus two line heights tall, which is 288 with
			// the 16-pixel lines set in loadStep.
			MainGameCanvas.storyText.layout(220, 320 - (GameCanvas.lineHeight << 1), "\\", "|", false, true);
			MainGameCanvas.storyText.spacing = 5;
			break;
		}
		case 123: {
			SoundPlayer.stopAll();
			// The logo is loaded once; if loading fails it stays null and paint skips it.
			if (this.logoImage == null) {
				try {
					this.logoImage = Image.createImage("/logo2/last.png");
				} catch (Exception ex) {
				}
			}
			break;
		}
		case 125: {
			GameCanvas.setActive(false);
			SoundPlayer.stopAll();
			// The canvas is deactivated and sound is stopped before the app leaves.
			this.openPortalAndExit();
			break;
		}
		case 55: {
			SoundPlayer.stopAll();
			break;
		}
		case 124: {
			SoundPlayer.stopAll();
			break;
		}
		case 121: {
			// Parameters are rebuilt from scratch on each activation attempt; dotCounter restarts
			// the waiting dots shown in state 121.
			this.payment.clearParams();
			this.payment.addParam("sender", "202");
			this.payment.addParam("cpId", "CP_ID");
			this.payment.addParam("cpServiceId", "CP_SERVICE_ID");
			this.payment.addParam("fid", "1000");
			this.payment.addParam("key", STA.instance.getAppProperty("key"));
			this.payment.start2();
			this.dotCounter = 0;
			break;
		}
		case 122: {
			SoundPlayer.stopAll();
			// Opened from the main menu, a paid activation goes back there.
			if (MainGameCanvas.previousState == 2) {
				MainGameCanvas.paymentTarget = 2;
			}
			if (this.textBox == null) {
				this.textBox = new TextBlock();
			}
			this.textBox.color = 16777215;
			// Reuses or creates the shared text box for the trial-end message.
			this.textBox.setText(this.trialEndText);
			this.textBox.setSize(220, 280);
			this.textBox.spacing = 8;
			break;
		}
		}
		// This second block runs after the first, so state 2 gets both its exit reset and inGame
		// cleared.
		switch (MainGameCanvas.state) {
		case 0: {
			MainGameCanvas.menu.open(6);
			break;
		}
		case 2: {
			MainGameCanvas.game.inGame = false;
			break;
		}
		case 56: {
			final ImageBundle splash = this.splash;
			// offsetX serves as the splash frame counter that paint advances.
			splash.offsetX = 0;
			splash.primaryImage = ImageBundle.loadImage("0");
			splash.secondaryImage = ImageBundle.loadImage("1");
			// The background colour is taken from the first pixel of the second image.
			final int[] array = new int[1];
			splash.secondaryImage.getRGB(array, 0, 1, 0, 0, 1, 1);
			// Masking drops the alpha byte; paint fills the screen with this colour behind the
			// second image.
			splash.offsetY = ((array[0] & 0xffffff));
			System.out.println(new StringBuffer().append("spBackColor = ")
					.append(splash.offsetY).toString());
			break;
		}
		}
		this.effect.start();
		if (MainGameCanvas.ui != null) {
			MainGameCanvas.ui.onStateChanged();
		}
		if (MainGameCanvas.tips != null) {
			MainGameCanvas.tips.reset();
		}
	}
	/**
	 * The argument is not used; this always queues the sending screen, state 7.
	 */
	public static void showSending(final int n) {
		requestState(7, true);
	}
	public final void setState(final int n) {
		requestState(n, true);
	}
	/**
	 * Only records the request, so a later request before applyPendingState replaces both the
	 * target and the setup flag.
	 */
	private static void requestState(final int pendingState, final boolean init) {
		MainGameCanvas.initOnSwitch = init;
		MainGameCanvas.pendingState = pendingState;
	}
	/**
	 * Anchor 20 is TOP | LEFT in MIDP Graphics, pinning the text to the bottom-left soft key area.
	 */
	public static void drawLeftSoftKey(final String s, final int color) {
		GameCanvas.graphics.setColor(color);
		GameCanvas.graphics.drawString(s, 6, 301, 20);
	}
	/**
	 * Anchor 24 is TOP | RIGHT, so the text ends at x 234.
	 */
	public static void drawRightSoftKey(final String s, final int color) {
		GameCanvas.graphics.setColor(color);
		GameCanvas.graphics.drawString(s, 234, 301, 24);
	}
	/**
	 * Leaves the timer paused; nothing is counted until resumeTimer runs.
	 */
	private static void resetTimer() {
		MainGameCanvas.elapsedMillis = 0L;
		MainGameCanvas.timerPaused = true;
		MainGameCanvas.lastTick = System.currentTimeMillis();
	}
	/**
	 * Adds the time since lastTick while running. Example: resumed at 1000 ms and updated at 4500
	 * ms adds 3500.
	 */
	public static void updateTimer() {
		if (!MainGameCanvas.timerPaused) {
			MainGameCanvas.elapsedMillis += System.currentTimeMillis() - MainGameCanvas.lastTick;
			MainGameCanvas.lastTick = System.currentTimeMillis();
		}
	}
	/**
	 * Adds the last running interval and stops; resumeTimer resets lastTick, so paused time is
	 * never counted.
	 */
	public static void pauseTimer() {
		if (!MainGameCanvas.timerPaused) {
			MainGameCanvas.elapsedMillis += System.currentTimeMillis() - MainGameCanvas.lastTick;
			MainGameCanvas.timerPaused = true;
			MainGameCanvas.pauseStart = 0L;
		}
	}
	public static void resumeTimer() {
		if (MainGameCanvas.timerPaused) {
			MainGameCanvas.timerPaused = false;
			MainGameCanvas.lastTick = System.currentTimeMillis();
		}
	}
	/**
	 * The first switch covers the purchase and exit screens and the second covers play and the
	 * other screens; states in neither, such as 5, draw only the shared layers. Keys are read
	 * while painting, and any switch they request takes effect only at the next applyPendingState.
	 */
	public final void paint(final Graphics graphics) {
		final Graphics graphics2 = graphics;
		final MainGameCanvas mainGameCanvas = this;
		switch (MainGameCanvas.state) {
		case 119: {
			graphics2.setColor(15265527);
			graphics2.fillRect(0, 0, 240, 320);
			mainGameCanvas.textBox.draw(5, 10, false, 2);
			drawLeftSoftKey("\u786e\u8ba4", 0);
			drawRightSoftKey("\u8fd4\u56de", 0);
			switch (GameCanvas.pressedKey) {
			case -6: {
				// The canvas stays inactive while activation runs, and onActivationDone
				// reactivates it.
				GameCanvas.setActive(false);
				mainGameCanvas.requestState(121, true);
				break;
			}
			case -7: {
				mainGameCanvas.requestState(122, true);
				break;
			}
			}
			break;
		}
		case 120: {
			graphics2.setColor(0);
			graphics2.fillRect(0, 0, 240, 320);
			mainGameCanvas.textBox.draw(5, 10, false, 2);
			// While paying, only the continue key is shown and the right soft key does nothing.
			if (PaymentRequest.isPaying) {
				drawLeftSoftKey("\u7ee7\u7eed", 16777215);
			}
			else {
				drawLeftSoftKey("\u91cd\u8bd5", 16777215);
				drawRightSoftKey("\u8fd4\u56de", 16777215);
			}
			switch (GameCanvas.pressedKey) {
			// Keys -5, -6 and 53 ('5') all confirm. On success the player goes back to the menu
			// when paymentTarget is 2, or else into play; on failure the trial-end screen returns.
			case -5:
			case -6:
			case 53: {
				if (PaymentRequest.isPaying) {
					if (MainGameCanvas.paymentTarget == 2) {
						mainGameCanvas.requestState(2, true);
					}
					else {
						mainGameCanvas.requestState(6, true);
						MainGameCanvas.game.enterPlay(1);
					}
					// The text box is dropped here, and the next text state creates a new one.
					mainGameCanvas.textBox = null;
					break;
				}
				mainGameCanvas.requestState(122, true);
				break;
			}
			case -7: {
				if (!PaymentRequest.isPaying) {
					mainGameCanvas.requestState(2, true);
					break;
				}
				break;
			}
			}
			break;
		}
		case 121: {
			graphics2.setColor(0);
			graphics2.fillRect(0, 0, 240, 320);
			graphics2.setColor(16777215);
			graphics2.drawString("\u6fc0\u6d3b\u4e2d", 120, 160 - GameCanvas.lineHeight, 17);
			// dotCounter cycles 0 to 29 and draws counter / 5 dots, 8 pixels apart from x 103.
			// Example: 17 gives 3 dots at 103, 111 and 119.
			mainGameCanvas.dotCounter += 1;
			mainGameCanvas.dotCounter %= 30;
			for (int n = 0; n < mainGameCanvas.dotCounter / 5; ++n) {
				graphics2.fillRect(103 + (n << 3), 165 - GameCanvas.lineHeight + GameCanvas.lineHeight, 2, 2);
			}
			break;
		}
		case 123: {
			graphics2.setColor(0);
			graphics2.fillRect(0, 0, 240, 320);
			if (mainGameCanvas.logoImage != null) {
				graphics2.drawImage(mainGameCanvas.logoImage, 120, 0, 17);
			}
			graphics2.setColor(16777215);
			String str = "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f";
			String str2 = "\u5c3d\u5728\u6e38\u620f\u9891\u9053";
			graphics2.drawString("wap.games.example", 120, 161, 17);
			graphics2.drawString(str2, 120, 133, 17);
			graphics2.drawString(str, 120, 115, 17);
			// Confirm is shown and works only when more games is enabled; it leads to state 125,
			// which opens the portal and exits.
			if (Config.moreGamesEnabled) {
				drawLeftSoftKey("\u786e\u8ba4", 16777215);
			}
			drawRightSoftKey("\u9000\u51fa", 16777215);
			switch (GameCanvas.pressedKey) {
			case -6: {
				if (Config.moreGamesEnabled) {
					mainGameCanvas.exitRequested = true;
					mainGameCanvas.requestState(125, true);
				}
				break;
			}
			case -7: {
				// The right soft key leaves the app directly from this screen.
				GameCanvas.exit();
				break;
			}
			}
			break;
		}
		case 124: {
			graphics2.setColor(0);
			graphics2.fillRect(0, 0, 240, 320);
			graphics2.setColor(16777215);
			final String str = "\u786e\u8ba4\u9000\u51fa\uff1f";
			final String str3 = "\u662f";
			final String str4 = "\u5426";
			graphics2.drawString(str, 120, 151, 17);
			drawLeftSoftKey(str3, 16777215);
			drawRightSoftKey(str4, 16777215);
			switch (GameCanvas.pressedKey) {
			// "Yes" goes to the farewell screen (123); "no" returns to the menu.
			case -6: {
				mainGameCanvas.requestState(123, true);
				break;
			}
			case -7: {
				mainGameCanvas.requestState(2, true);
				break;
			}
			}
			break;
		}
		case 122: {
			graphics2.setColor(0);
			graphics2.fillRect(0, 0, 240, 320);
			mainGameCanvas.textBox.draw(5, 10, false, 2);
			drawLeftSoftKey("\u786e\u8ba4", 16777215);
			drawRightSoftKey("\u8fd4\u56de", 16777215);
			switch (GameCanvas.pressedKey) {
			// Confirm moves on to the purchase confirmation (119); back returns to the menu.
			case -6: {
				mainGameCanvas.requestState(119, true);
				break;
			}
			case -7: {
				mainGameCanvas.requestState(2, true);
				break;
			}
			}
			break;
		}
		}
		switch (MainGameCanvas.state) {
		case 0: {
			// Any key leaves for the main menu, while the menu in mode 6 is drawn over white.
			if (GameCanvas.pressedKey != GameCanvas.NO_KEY) {
				mainGameCanvas.requestState(2, true);
			}
			GameCanvas.graphics.setColor(16777215);
			GameCanvas.graphics.fillRect(0, 0, 240, 320);
			MainGameCanvas.menu.paint(GameCanvas.graphics);
			break;
		}
		case 11: {
			graphics2.setColor(0);
			graphics2.fillRect(0, 0, 240, 320);
			graphics2.setColor(16777215);
			MainGameCanvas.storyText.drawScroll(10, GameCanvas.lineHeight, 20, false, true, 2, null);
			switch (GameCanvas.pressedKey) {
			case -7: {
				mainGameCanvas.requestState(2, true);
				break;
			}
			}
			break;
		}
		case 6: {
			// The play loop runs input, then update, then animation, then drawing.
			MainGameCanvas.game.handleInput();
			MainGameCanvas.game.update();
			MainGameCanvas.game.updateAnimation();
			MainGameCanvas.game.paint(graphics);
			break;
		}
		case 7: {
			GameCanvas.clearScreen(0);
			graphics.setColor(16777215);
			graphics.drawString("\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", 120, 160, 17);
			break;
		}
		case 9: {
			graphics2.setColor(0);
			graphics2.fillRect(0, 0, 240, 320);
			graphics2.setColor(16777215);
			final String str2 = "7,9,*,0,#\u6d4b\u8bd5";
			graphics2.drawString(str2, 120, 160, 17);
			drawRightSoftKey("\u8fd4\u56de", 16777215);
			SmsPanel.update();
			// The right soft key is handled only while SmsPanel is inactive.
			if (!SmsPanel.isActive()) {
				switch (GameCanvas.pressedKey) {
				case -7: {
					SmsPanel.close();
					mainGameCanvas.requestState(2, true);
					break;
				}
				}
			}
			break;
		}
		case 8: {
			GameCanvas.clearScreen(0);
			graphics2.setColor(16777215);
			graphics2.drawString(new StringBuffer().append("\u952e\u503c\uff1a").append(GameCanvas.keyValue).toString(), 120, 20, 17);
			String str5 = "";
			// Lists the names of set bits 0 to 19 that have a name. Example: keyStates 0b101 gives
			// "0,2,". Key 48 ('0') leaves.
			for (int k = 0; k < 20; ++k) {
				if (((GameCanvas.keyStates >> k & 0x1)) > 0 && k < mainGameCanvas.keyNames.length) {
					str5 = new StringBuffer().append(str5).append(mainGameCanvas.keyNames[k]).append(",").toString();
				}
			}
			graphics2.drawString(str5, 120, 160, 17);
			switch (GameCanvas.pressedKey) {
			case 48: {
				mainGameCanvas.requestState(2, true);
				break;
			}
			}
			break;
		}
		case 13: {
			if (MainGameCanvas.menu != null) {
				MainGameCanvas.menu.paint(graphics);
			}
			final GameResource icons = GameWorld.getIcons();
			icons.setFrame(29);
			icons.draw(237, 317, 40);
			// Returns to state 0 when the menu finishes or the right soft key is pressed.
			if (MainGameCanvas.menu.isFinished() || GameCanvas.pressedKey == -7) {
				mainGameCanvas.requestState(0, true);
			}
			break;
		}
		case 10: {
			graphics2.setClip(0, 0, GameCanvas.screenWidth, 1000);
			graphics2.setColor(0);
			graphics2.fillRect(0, 0, GameCanvas.screenWidth, 1000);
			graphics2.setColor(16777215);
			graphics2.fillRect(0, 0, GameCanvas.screenWidth, mainGameCanvas.screenHeight);
			if (mainGameCanvas.screenHeight > 0) {
				graphics2.setColor(16711935);
				// The line is drawn while blinkCounter % 10 is 0 to 5, so it shows 6 frames in
				// every 10.
				if (mainGameCanvas.blinkCounter % 10 <= 5) {
					graphics2.drawLine(0, mainGameCanvas.screenHeight - 1, GameCanvas.screenWidth, mainGameCanvas.screenHeight - 1);
				}
				++mainGameCanvas.blinkCounter;
			}
			final int stringWidth = GameCanvas.font.stringWidth("\u5c4f\u5e55");
			graphics2.setColor(1868026);
			graphics2.fillRect(GameCanvas.screenWidth - stringWidth, 30 * mainGameCanvas.selectedRow, stringWidth, GameCanvas.lineHeight);
			graphics2.setColor(16711680);
			graphics2.drawString("\u5c4f\u5e55", GameCanvas.screenWidth, 0, 24);
			graphics2.drawString("\u5b57\u4f53", GameCanvas.screenWidth, 30, 24);
			final int stringWidth2 = GameCanvas.font.stringWidth("100");
			graphics2.setColor(1868026);
			// Highlights the current step: 1 at y 100, 10 at y 130 and 100 at y 160.
			graphics2.fillRect(GameCanvas.screenWidth - stringWidth2, 100 + 30 * ((mainGameCanvas.step == 1) ? 0 : ((mainGameCanvas.step == 10) ? 1
					: 2)), stringWidth2, GameCanvas.lineHeight);
			graphics2.setColor(16711680);
			graphics2.drawString("\u5355\u4f4d", GameCanvas.screenWidth, 70, 24);
			graphics2.drawString("1", GameCanvas.screenWidth - stringWidth2 / 2, 100, 17);
			graphics2.drawString("10", GameCanvas.screenWidth - stringWidth2 / 2, 130, 17);
			graphics2.drawString("100", GameCanvas.screenWidth - stringWidth2 / 2, 160, 17);
			graphics2.setColor(65535);
			graphics2.fillRect(GameCanvas.screenWidth / 2 - 80, 80, 160, mainGameCanvas.fontHeight);
			graphics2.setColor(16711935);
			graphics2.drawString(new StringBuffer().append("\u5c4f\u5e55H:").append(mainGameCanvas.screenHeight)
					.toString(), GameCanvas.screenWidth / 2, 50, 17);
			graphics2.drawString(new StringBuffer().append("\u5b57\u4f53H:").append(mainGameCanvas.fontHeight)
					.toString(), GameCanvas.screenWidth / 2, 80, 17);
			graphics2.setColor(16739328);
			graphics2.drawRect(GameCanvas.screenWidth / 2 - 30, 0, 60, 50);
			graphics2.drawRect(GameCanvas.screenWidth / 2 - 30, 110, 60, 50);
			graphics2.drawString("-", GameCanvas.screenWidth / 2, 15, 17);
			graphics2.drawString("+", GameCanvas.screenWidth / 2, 125, 17);
			switch (GameCanvas.pressedKey) {
			// '2' (50) lowers and '8' (56) raises the selected row's value. screenHeight is
			// clamped to 0 to 1000; fontHeight moves at most 10 per press and only has a floor of
			// 0.
			case 50: {
				switch (mainGameCanvas.selectedRow) {
				case 0: {
					mainGameCanvas.screenHeight -= mainGameCanvas.step;
					if (mainGameCanvas.screenHeight < 0) {
						mainGameCanvas.screenHeight = 0;
						break;
					}
					break;
				}
				case 1: {
					mainGameCanvas.fontHeight -= Math.min(10, mainGameCanvas.step);
					if (mainGameCanvas.fontHeight < 0) {
						mainGameCanvas.fontHeight = 0;
					}
				}
				default: {
				}
				}
				break;
			}
			case 56: {
				switch (mainGameCanvas.selectedRow) {
				case 0: {
					mainGameCanvas.screenHeight += mainGameCanvas.step;
					if (mainGameCanvas.screenHeight > 1000) {
						mainGameCanvas.screenHeight = 1000;
						break;
					}
					break;
				}
				case 1: {
					mainGameCanvas.fontHeight += Math.min(10, mainGameCanvas.step);
				}
				default: {
				}
				}
				break;
			}
			// Codes 1000 to 1002 choose the step, and codes 100 and 101 choose the row.
			case 1000: {
				mainGameCanvas.step = 1;
				break;
			}
			case 1001: {
				mainGameCanvas.step = 10;
				break;
			}
			case 1002: {
				mainGameCanvas.step = 100;
				break;
			}
			case 100: {
				mainGameCanvas.selectedRow = 0;
				break;
			}
			case 101: {
				mainGameCanvas.selectedRow = 1;
				break;
			}
			}
			break;
		}
		case 56: {
			final ImageBundle splash = this.splash;
			graphics2.setClip(0, 0, 240, 320);
			// Frames 0 to 24 show the first image on white and frames 25 to 50 show the second
			// image on its sampled colour. After frame 50 the images are released and state 5 is
			// queued.
			if (splash.offsetX < 25) {
				graphics2.setColor(16777215);
				graphics2.fillRect(0, 0, 240, 320);
				graphics2.drawImage(splash.primaryImage, 120, 160, 3);
			}
			else {
				graphics2.setColor(splash.offsetY);
				graphics2.fillRect(0, 0, 240, 320);
				graphics2.drawImage(splash.secondaryImage, 120, 160, 3);
			}
			++splash.offsetX;
			if (splash.offsetX > 50) {
				splash.primaryImage = null;
				splash.secondaryImage = null;
				System.gc();
				splash.owner.requestState(5, true);
				break;
			}
			break;
		}
		case 57: {
			GameCanvas.clearScreen(0);
			// Waits until SmsPanel is both active and complete, then reports to the game once
			// using confirmPayment.
			if (SmsPanel.isActive() && SmsPanel.isComplete()) {
				SmsPanel.finish();
				if (mainGameCanvas.confirmPayment) {
					MainGameCanvas.game.onPaymentChecked(true);
				}
				else {
					MainGameCanvas.game.onPaymentChecked(false);
				}
			}
			break;
		}
		}
		// The script advances one step per frame except in state 55, and only while both this flag
		// and the loader's flag are set. pauseScript clears only the loader flag, which holds the
		// script without ending it.
		if (MainGameCanvas.state != 55 && mainGameCanvas.scriptRunning && mainGameCanvas.scriptLoader.interpreter != null
				&& mainGameCanvas.scriptLoader.running) {
			mainGameCanvas.scriptLoader.interpreter.execute();
			if (mainGameCanvas.scriptLoader.interpreter.finished) {
				mainGameCanvas.scriptLoader.host.onScriptEnd();
			}
		}
		// Shared layers are drawn last in a fixed order, with SmsPanel at the end so it sits on
		// top.
		if (MainGameCanvas.menu != null) {
			MainGameCanvas.menu.paintOverlay(graphics);
		}
		mainGameCanvas.effect.update();
		if (MainGameCanvas.ui != null) {
			UiManager.update();
			MainGameCanvas.ui.paint(graphics);
		}
		if (MainGameCanvas.tips != null) {
			MainGameCanvas.tips.update();
		}
		SmsPanel.paint(graphics);
	}
	/**
	 * blinkFrame cycles 0 to 3. Frames 0 and 1 show the image's top half with the arrow at y 316,
	 * and frames 2 and 3 show the bottom half with the arrow 2 pixels lower. The images load on
	 * first use; a load error is printed and nothing is drawn.
	 */
	public final void paintMoreGames(final Graphics g) {
		++this.blinkFrame;
		this.blinkFrame &= 0x3;
		try {
			if (this.moreGameImage == null) {
				this.moreGameImage = Image.createImage("/moregame/3.png");
				this.moreGameArrow = Image.createImage("/moregame/4.png");
			}
			g.drawRegion(this.moreGameImage, 0, (this.blinkFrame < 2) ? 0 : (this.moreGameImage.getHeight() / 2),
					this.moreGameImage.getWidth(), this.moreGameImage.getHeight() / 2, 0, 240, 320, 40);
			g.drawImage(this.moreGameArrow, 223, 316 + ((this.blinkFrame < 2) ? 0 : 2), 40);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	public final int getState() {
		return MainGameCanvas.state;
	}
	/**
	 * Fills the summary with level, floor, gold, steps and play seconds.
	 */
	public final void prepareSummary() {
		updateTimer();
		LevelResult.stat1 = GameWorld.level;
		LevelResult.stat2 = GameWorld.floor;
		LevelResult.stat3 = GameWorld.gold;
		LevelResult.stat4 = GameWorld.steps;
		// Example: baseSeconds 600 with 125400 ms elapsed gives 725.
		LevelResult.stat5 = (int) (MainGameCanvas.baseSeconds + MainGameCanvas.elapsedMillis / 1000L);
	}
	/**
	 * Starts a fresh game on floor 32 with the timer reset and paused, slot 0 as the record slot,
	 * and script 0 queued. eventFlags is replaced after runScript; the script's steps run later
	 * from paint.
	 */
	public final void startNewGame() {
		MainGameCanvas.newGame = true;
		resetTimer();
		MainGameCanvas.baseSeconds = 0L;
		MainGameCanvas.autoRecordSlot = 0;
		GameWorld.floor = 32;
		MainGameCanvas.game.setNewGame(true);
		runScript(0, false);
		MainGameCanvas.eventFlags = new boolean[100];
	}
	/**
	 * Loads slot n into the world fields, then queues play, restores that floor's map changes and
	 * places the hero. autoRecordSlot becomes n, so a later autoRecord copies this slot into slot
	 * 0.
	 */
	public final void loadGame(final int n) {
		stopScript();
		MainGameCanvas.newGame = false;
		MainGameCanvas.game.setNewGame(false);
		resetTimer();
		MainGameCanvas.baseSeconds = MainGameCanvas.slotTimes[n];
		MainGameCanvas.autoRecordSlot = n;
		GameCanvas.loadRecords();
		// The double experience flag is read as a byte.
		UiManager.doubleExp = GameCanvas.readByte(6929) == 1;
		GameWorld.specialMode = GameCanvas.readInt(6945, n) == 1;
		GameWorld.floor = GameCanvas.readInt(353, n);
		GameWorld.hp = GameCanvas.readInt(1073, n);
		GameWorld.maxHp = GameCanvas.readInt(1121, n);
		GameWorld.attack = GameCanvas.readInt(500, n);
		GameWorld.defense = GameCanvas.readInt(692, n);
		GameWorld.magicDefense = GameCanvas.readInt(884, n);
		if ((GameWorld.level = GameCanvas.readInt(1553, n)) < 0) {
			GameWorld.level += 256;
		}
		GameWorld.experience = GameCanvas.readInt(1604, n);
		GameWorld.steps = GameCanvas.readInt(1172, n);
		GameWorld.gold = GameCanvas.readInt(1364, n);
		GameWorld.yellowKeys = GameCanvas.readInt(6785, n);
		GameWorld.blueKeys = GameCanvas.readInt(6833, n);
		GameWorld.redKeys = GameCanvas.readInt(6881, n);
		GameWorld.hasMonsterManual = GameCanvas.readInt(1889, n) == 1;
		GameWorld.hasFloorFlyer = GameCanvas.readInt(1841, n) == 1;
		GameWorld.hasWings = GameCanvas.readInt(1937, n) == 1;
		GameWorld.hasNotepad = GameCanvas.readInt(1793, n) == 1;
		this.heroTile = GameCanvas.readInt(402, n);
		UiManager.score = GameCanvas.readInt(305, n);
		for (int i = 0; i < 100; ++i) {
			MainGameCanvas.eventFlags[i] = GameCanvas.readInt(1985, n * 100 + i) == 1;
		}
		this.requestState(6, true);
		MainGameCanvas.game.enterPlay(1);
		MainGameCanvas.game.setLoaded(true);
		loadMapChanges(MainGameCanvas.autoRecordSlot, GameWorld.floor);
		// Purchased wings override the saved flag when option flag 2 is on.
		if (MainGameCanvas.wingsPurchased && MainGameCanvas.ui.options.flags[2]) {
			GameWorld.hasWings = true;
		}
		// The hero tile is packed as column << 8 | row.
		GameWorld.hero.setTile(this.heroTile >> 8, this.heroTile & 0xFF);
		// Passes the difference between the wanted and current scroll, aiming the view at hero x
		// minus 120 and hero y minus 200.
		MainGameCanvas.game.camera.scrollX(GameWorld.hero.x - 120 - MainGameCanvas.game.camera.getScrollX());
		MainGameCanvas.game.camera.scrollY(GameWorld.hero.y - 200 - MainGameCanvas.game.camera.getScrollY());
	}
	/**
	 * Stores activation byte 33 only when the payment succeeded, then reactivates the canvas and
	 * shows the result in state 120.
	 */
	public final void onActivationDone() {
		if (PaymentRequest.isPaying) {
			GameCanvas.writeByte((byte) 1, 33);
			GameCanvas.saveRecords();
		}
		GameCanvas.setActive(true);
		this.requestState(120, true);
	}
	/**
	 * A failed platformRequest is ignored, and the app is destroyed either way.
	 */
	private void openPortalAndExit() {
		this.exiting = false;
		try {
			STA.instance.platformRequest(
					"http://portal.example/gamecms/go/jpgd");
		} catch (Exception ex) {
		}
		this.exiting = true;
		STA.instance.notifyDestroyed();
	}
	/**
	 * Marks the finished script's id in eventFlags when it is below 100, and unlocks the menu.
	 * Script 54 chains into 93, which the same-block guard in runScript allows because
	 * scriptRunning was cleared first; script 31 shows tip 0.
	 */
	public final void onScriptEnd() {
		if (this.scriptRunning && this.scriptId < MainGameCanvas.eventFlags.length) {
			MainGameCanvas.eventFlags[this.scriptId] = true;
		}
		GameMenu.locked = false;
		this.scriptRunning = false;
		if (this.scriptLoader != null) {
			this.scriptLoader.running = false;
		}
		if (this.scriptId == 54) {
			this.runScript(93, false);
		}
		if (this.scriptId == 31) {
			MainGameCanvas.tips.show(0);
		}
	}
	/**
	 * Clears both flags, so paint stops stepping the script and runScript accepts any block again.
	 */
	public final void stopScript() {
		this.scriptRunning = false;
		if (this.scriptLoader != null) {
			this.scriptLoader.running = false;
		}
	}
	/**
	 * Only the loader flag changes; scriptRunning stays set, so runScript still ignores the same
	 * block.
	 */
	public final void pauseScript() {
		this.scriptLoader.running = false;
	}
	public final void resumeScript() {
		this.scriptLoader.running = true;
	}
	/**
	 * Ignores a request for the block already running. Otherwise it enters the block and marks it
	 * running; paint then steps it. Needs scriptLoader from loadStep stage 1.
	 */
	public final void runScript(final int block, final boolean b) {
		if (block == this.scriptLoader.currentBlock && this.scriptRunning) {
			return;
		}
		System.out.println(new StringBuffer().append("func=").append(block).toString());
		this.scriptLoader.currentBlock = block;
		this.scriptLoader.interpreter.enterBlock(block);
		this.scriptLoader.running = true;
		this.scriptRunning = true;
		this.scriptId = block;
	}
	public final boolean isScriptRunning() {
		return this.scriptRunning;
	}
	/**
	 * Always saves into slot 0 at the current floor.
	 */
	public final void saveGame() {
		saveSlot(0, GameWorld.floor);
	}
	/**
	 * Writes every slot field and saves once. The time is computed from elapsedMillis without
	 * calling updateTimer first, so only time up to the last update is counted. The cached used
	 * flag, time, level and floor are updated, but the score cache is not.
	 */
	public static void saveSlot(final int slot, final int floor) {
		GameCanvas.writeInt(UiManager.doubleExp ? 1 : 0, 6929, slot);
		GameCanvas.writeInt(GameWorld.specialMode ? 1 : 0, 6945, slot);
		GameCanvas.writeInt(GameWorld.yellowKeys, 6785, slot);
		GameCanvas.writeInt(GameWorld.blueKeys, 6833, slot);
		GameCanvas.writeInt(GameWorld.redKeys, 6881, slot);
		// Example: baseSeconds 600 with 2500 ms elapsed stores 602.
		MainGameCanvas.slotTimes[slot] = (int) ((MainGameCanvas.elapsedMillis + MainGameCanvas.baseSeconds * 1000L) / 1000L);
		GameCanvas.writeInt(MainGameCanvas.slotTimes[slot], 116, slot);
		MainGameCanvas.slotUsed[slot] = true;
		GameCanvas.writeInt(1, 65, slot);
		MainGameCanvas.slotLevels[slot] = GameWorld.level;
		MainGameCanvas.slotFloors[slot] = GameWorld.floor;
		GameCanvas.writeInt(UiManager.score, 305, slot);
		GameCanvas.writeInt(GameWorld.floor, 353, slot);
		GameCanvas.writeInt(GameWorld.hp, 1073, slot);
		GameCanvas.writeInt(GameWorld.maxHp, 1121, slot);
		GameCanvas.writeInt(GameWorld.attack, 500, slot);
		GameCanvas.writeInt(GameWorld.defense, 692, slot);
		GameCanvas.writeInt(GameWorld.magicDefense, 884, slot);
		GameCanvas.writeInt(GameWorld.level, 1553, slot);
		GameCanvas.writeInt(GameWorld.experience, 1604, slot);
		GameCanvas.writeInt(GameWorld.steps, 1172, slot);
		GameCanvas.writeInt(GameWorld.gold, 1364, slot);
		GameCanvas.writeInt(GameWorld.hasMonsterManual ? 1 : 0, 1889, slot);
		GameCanvas.writeInt(GameWorld.hasFloorFlyer ? 1 : 0, 1841, slot);
		GameCanvas.writeInt(GameWorld.hasWings ? 1 : 0, 1937, slot);
		GameCanvas.writeInt(GameWorld.hasNotepad ? 1 : 0, 1793, slot);
		// Example: tileX 3 and tileY 7 pack to 775; loadGame unpacks it with >> 8 and & 0xFF.
		GameCanvas.writeInt(GameWorld.hero.tileX << 8 | GameWorld.hero.tileY, 402, slot);
		for (int i = 0; i < 100; ++i) {
			GameCanvas.writeInt(MainGameCanvas.eventFlags[i] ? 1 : 0, 1985, slot * 100
					+ i);
		}
		// Map changes are packed as value << 16 | x << 8 | y, one table per floor.
		for (int i = 0; i < MainGameCanvas.game.mapChangeCount; ++i) {
			// Example: value 5, x 3 and y 7 pack to 0x050307; each floor's table has its own
			// field, 6996 + floor × 19200, indexed by slot × 100 + i.
			GameCanvas.writeInt((MainGameCanvas.game.mapChanges[i].value << 8 | MainGameCanvas.game.mapChanges[i].x) << 8 | MainGameCanvas.game.mapChanges[i].y,
					6996 + floor * 19200, slot * 100 + i);
		}
		GameCanvas.saveRecords();
	}
	/**
	 * Applies stored changes in order and stops at the first entry whose x or y is 0 or less,
	 * which is how a zeroed entry ends the list. The value is the top bits, taken with a signed
	 * shift.
	 */
	public static void loadMapChanges(final int slot, final int floor) {
		GameCanvas.loadRecords();
		for (int i = 0; i < MainGameCanvas.game.mapChangeCount; ++i) {
			final int packed = GameCanvas.readInt(6996 + floor * 19200, slot * 100 + i);
			final MapChange change = new MapChange();
			change.value = packed >> 16;
			change.x = (packed >> 8 & 0xFF);
			change.y = (packed & 0xFF);
			if (change.x <= 0 || change.y <= 0) {
				break;
			}
			MainGameCanvas.game.applyMapChange(change.x, change.y, change.value);
			MainGameCanvas.game.mapChanges[i] = change;
		}
	}
	/**
	 * Indices 0 to 99 belong to slot 0, so this clears only slot 0's map-change entries on floors
	 * 0 to 30, along with its used flag.
	 */
	public static void clearFirstSlot() {
		MainGameCanvas.slotUsed[0] = false;
		GameCanvas.writeInt(0, 65, 0);
		for (int i = 0; i <= 30; ++i) {
			for (int j = 0; j < 100; ++j) {
				GameCanvas.writeInt(0, 6996 + i * 19200, j);
			}
		}
		GameCanvas.saveRecords();
	}
	/**
	 * Reads from freshly loaded records, copies, and saves once. The cached used flags, times,
	 * levels and floors follow the copy.
	 */
	public static void copySlot(final int from, final int to) {
		GameCanvas.loadRecords();
		MainGameCanvas.slotUsed[to] = MainGameCanvas.slotUsed[from];
		MainGameCanvas.slotTimes[to] = MainGameCanvas.slotTimes[from];
		MainGameCanvas.slotLevels[to] = MainGameCanvas.slotLevels[from];
		MainGameCanvas.slotFloors[to] = MainGameCanvas.slotFloors[from];
		GameCanvas.writeInt(GameCanvas.readInt(65, from), 65, to);
		GameCanvas.writeInt(GameCanvas.readInt(116, from), 116, to);
		GameCanvas.writeInt(GameCanvas.readInt(305, from), 305, to);
		GameCanvas.writeInt(GameCanvas.readInt(402, from), 402, to);
		GameCanvas.writeInt(GameCanvas.readInt(6945, from), 6945, to);
		GameCanvas.writeInt(GameCanvas.readInt(1889, from), 1889, to);
		GameCanvas.writeInt(GameCanvas.readInt(1841, from), 1841, to);
		GameCanvas.writeInt(GameCanvas.readInt(1937, from), 1937, to);
		GameCanvas.writeInt(GameCanvas.readInt(1793, from), 1793, to);
		GameCanvas.writeInt(GameCanvas.readInt(6785, from), 6785, to);
		GameCanvas.writeInt(GameCanvas.readInt(6833, from), 6833, to);
		GameCanvas.writeInt(GameCanvas.readInt(6881, from), 6881, to);
		GameCanvas.writeInt(GameCanvas.readInt(353, from), 353, to);
		GameCanvas.writeInt(GameCanvas.readInt(1073, from), 1073, to);
		GameCanvas.writeInt(GameCanvas.readInt(1121, from), 1121, to);
		GameCanvas.writeInt(GameCanvas.readInt(500, from), 500, to);
		GameCanvas.writeInt(GameCanvas.readInt(692, from), 692, to);
		GameCanvas.writeInt(GameCanvas.readInt(884, from), 884, to);
		GameCanvas.writeInt(GameCanvas.readInt(1553, from), 1553, to);
		GameCanvas.writeInt(GameCanvas.readInt(1604, from), 1604, to);
		GameCanvas.writeInt(GameCanvas.readInt(1172, from), 1172, to);
		GameCanvas.writeInt(GameCanvas.readInt(1364, from), 1364, to);
		for (int i = 0; i < 100; ++i) {
			GameCanvas.writeInt(GameCanvas.readInt(1985, from * 100 + i),
					1985, to * 100 + i);
		}
		// Copies map changes for floors 0 to 30, 100 entries each.
		for (int i = 0; i <= 30; ++i) {
			for (int j = 0; j < 100; ++j) {
				GameCanvas.writeInt(GameCanvas.readInt(6996 + i * 19200, from * 100 + j),
						6996 + i * 19200, to * 100 + j);
			}
		}
		GameCanvas.saveRecords();
	}
	/**
	 * Only a game loaded from slot 1 or 2 is copied into slot 0; a game already on slot 0 is left
	 * alone.
	 */
	public final void autoRecord() {
		if (MainGameCanvas.autoRecordSlot > 0) {
			System.out.println(" AutoRecord");
			copySlot(MainGameCanvas.autoRecordSlot, 0);
			MainGameCanvas.autoRecordSlot = 0;
		}
	}
	public final void returnToMenu() {
		this.requestState(2, true);
	}
	/**
	 * One case per product. Bought flags are written and saved before the message. Every path
	 * ends by refreshing the UI and reactivating the canvas.
	 */
	public final void onPurchaseResult(final boolean paid, final int product) {
		switch (product) {
		case 0: {
			if (paid) {
				// Success is kept as onActivationDone keeps it, then enters play without re-running
				// state setup and starts script 14.
				PaymentRequest.isPaying = true;
				GameCanvas.writeByte((byte) 1, 33);
				GameCanvas.saveRecords();
				this.requestState(6, false);
				this.runScript(14, false);
				break;
			}
			// Declining product 0 moves the hero to tile (12, 5) and re-enters play with full
			// setup.
			GameWorld.hero.setTile(12, 5);
			this.requestState(6, true);
			MainGameCanvas.game.enterPlay(1);
			break;
		}
		case 1: {
			if (paid) {
				GameWorld.hasWings = true;
				SmsPanel.finish();
				MainGameCanvas.wingsPurchased = true;
				GameCanvas.writeByte((byte) 1, 49);
				GameCanvas.saveRecords();
				GameMenu.showMessage("\u8d2d\u4e70\u6210\u529f,\u6076\u9b54\u4e4b\u7ffc\u5df2\u5f00\u542f", -1);
				// Setup is skipped on return, so the interrupted screen resumes as it was.
				this.requestState(MainGameCanvas.previousState, false);
				break;
			}
			this.requestState(MainGameCanvas.previousState, false);
			break;
		}
		case 2: {
			if (paid) {
				UiManager.doubleExp = true;
				GameCanvas.writeByte((byte) 1, 6929);
				GameCanvas.saveRecords();
				GameMenu.showMessage("\u8d2d\u4e70\u6210\u529f\uff0c\u53cc\u500d\u7ecf\u9a8c\u5df2\u5f00\u542f", -1);
				this.requestState(MainGameCanvas.previousState, false);
				break;
			}
			this.requestState(MainGameCanvas.previousState, false);
			break;
		}
		case 3: {
			if (paid) {
				GameWorld.gold += 500;
				// Gold is saved into the current record slot's gold field.
				GameCanvas.writeInt(GameWorld.gold, 1364, MainGameCanvas.autoRecordSlot);
				GameCanvas.saveRecords();
				GameMenu.showMessage("\u8d2d\u4e70\u6210\u529f\uff0c\u83b7\u5f97500\u91d1\u5e01", -1);
			}
			// Product 3 then falls into default, which only breaks, so any product outside 0 to 3
			// goes straight to the refresh below.
			this.requestState(MainGameCanvas.previousState, false);
		}
		default: {
			break;
		}
		}
		MainGameCanvas.ui.refresh();
		GameCanvas.setActive(true);
	}
}
