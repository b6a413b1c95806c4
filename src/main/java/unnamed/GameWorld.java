package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Play: the hero's stats and items, the floor through the camera, moving, and the world commands
 * that scripts call.
 */
public final class GameWorld {
	private static final int HERO_FRAME = 20;
	private static final int[] DX = {0, 0, -1, 1};
	private static final int[] DY = {-1, 1, 0, 0};
	public static int hp;
	public static int maxHp;
	public static int attack;
	public static int defense;
	public static int magicDefense;
	public static int level;
	public static int experience;
	public static int gold;
	public static int yellowKeys;
	public static int blueKeys;
	public static int redKeys;
	public static int floor;
	public static int steps;
	public static int moveSpeed;
	public static boolean hasMonsterManual;
	public static boolean hasFloorFlyer;
	public static boolean hasWings;
	public static boolean hasNotepad;
	public static boolean tutorialEnabled;
	public static boolean specialMode;
	public static boolean resetPending;
	public static int[] shakeOffsets = {3, -3, 2, -2};
	public static int worldHeight;
	public static Hero hero = new Hero();
	public static GameMenu activeDialog;
	public final GameController controller;
	public final Camera camera = new Camera();
	public final int mapChangeCount = 100;
	public final MapChange[] mapChanges = new MapChange[this.mapChangeCount];
	public boolean inGame;
	public boolean pendingFlag;
	private boolean waitingMessage;

	public GameWorld(final GameController controller) {
		this.controller = controller;
		clearMapChanges();
	}
	public static GameResource getIcons() {
		return Images.ui;
	}
	public static void initGrid(final int rows, final int columns) {
		worldHeight = rows * LevelScript.TILE + LevelScript.TOP;
	}
	private void clearMapChanges() {
		for (int i = 0; i < this.mapChanges.length; ++i) {
			this.mapChanges[i] = new MapChange();
		}
	}
	/**
	 * Both a new and a loaded game start with no changed cells, so the game left behind leaves none on
	 * the floor built next. A new game also starts from the first stats, no keys, and no items but what
	 * was bought: double experience, and the wings while option 2 is on.
	 */
	public final void setNewGame(final boolean isNew) {
		clearMapChanges();
		if (isNew) {
			hp = maxHp = 1000;
			attack = defense = 10;
			magicDefense = experience = gold = steps = 0;
			level = 1;
			yellowKeys = 1;
			blueKeys = redKeys = 0;
			hasMonsterManual = hasFloorFlyer = hasNotepad = specialMode = false;
			hasWings = MainGameCanvas.wingsPurchased && MainGameCanvas.ui.options.flags[2];
			UiManager.doubleExp = GameCanvas.readByte(6929) == 1;
			UiManager.score = 0;
			Controls.mode = ControlMode.normal;
			hero.setTile(6, 12);
		}
	}
	/**
	 * A game restored from a slot starts with no changed cells, for loadMapChanges to fill.
	 */
	public final void setLoaded(final boolean loaded) {
		if (loaded) {
			clearMapChanges();
		}
	}
	/**
	 * Builds the current floor with its kept changes and no page open, and points the camera at the
	 * hero, who keeps his cell. n is not read: every caller enters play the same way, with 1.
	 */
	public final void enterPlay(final int n) {
		this.inGame = true;
		MainGameCanvas.menu.close(false);
		this.camera.startLevel(floor);
		for (int i = 0; i < this.mapChanges.length && this.mapChanges[i].x != 0; ++i) {
			this.camera.scriptRunner.setCell(this.mapChanges[i].x, this.mapChanges[i].y, this.mapChanges[i].value);
		}
		this.camera.minBound = 0;
		this.camera.maxBound = this.camera.scriptRunner.columns * LevelScript.TILE;
		this.camera.setViewport(0, 0, 240, 320);
		hero.setTile(hero.tileX, hero.tileY);
		this.camera.centerOn(hero.x + LevelScript.TILE / 2, hero.y + LevelScript.TILE / 2);
		SoundPlayer.queue(floor == 32 ? 0 : 1);
		MainGameCanvas.resumeTimer();
	}
	/**
	 * Changes one cell of this floor and keeps the change: in the entry for the same cell, else
	 * in the first empty one.
	 */
	public final void applyMapChange(final int x, final int y, final int value) {
		this.camera.scriptRunner.setCell(x, y, value);
		for (int i = 0; i < this.mapChanges.length; ++i) {
			final MapChange change = this.mapChanges[i];
			if (change.x == 0 || change.x == x && change.y == y) {
				change.x = x;
				change.y = y;
				change.value = value;
				return;
			}
		}
	}
	private static int direction(final int key) {
		final boolean digits = Controls.mode.digits;
		if (key == -1 || digits && key == 50) {
			return 0;
		}
		if (key == -2 || digits && key == 56) {
			return 1;
		}
		if (key == -3 || digits && key == 52) {
			return 2;
		}
		if (key == -4 || digits && key == 54) {
			return 3;
		}
		return -1;
	}
	/**
	 * Takes one move, not while a script, the menu, a message or a purchase is on. A move into a
	 * cell whose tile has a script runs it instead; a solid cell stops the hero.
	 */
	public final void handleInput() {
		if (this.controller.isScriptRunning() || MainGameCanvas.menu.isOpen() || GameMenu.isShowing() || SmsPanel.isActive()) {
			return;
		}
		if (GameCanvas.pressedKey == -7) {
			if (!GameMenu.locked) {
				MainGameCanvas.menu.open(GameMenu.PLAY_MENU);
				GameCanvas.pressedKey = GameCanvas.NO_KEY;
			}
			return;
		}
		if (!Controls.mode.moves || hero.x != hero.tileX * LevelScript.TILE || hero.y != hero.tileY * LevelScript.TILE) {
			return;
		}
		int dir = direction(GameCanvas.pressedKey);
		if (dir < 0 && Controls.mode.held) {
			final int[] bits = {17, 18, 15, 16, 2, 8, 4, 6};
			for (int i = 0; i < bits.length && dir < 0; ++i) {
				if ((GameCanvas.keyStates >> bits[i] & 1) != 0) {
					dir = i % 4;
				}
			}
		}
		final LevelScript level = this.camera.scriptRunner;
		if (dir < 0 || !level.contains(hero.tileX + DX[dir], hero.tileY + DY[dir])) {
			return;
		}
		final int col = hero.tileX + DX[dir];
		final int row = hero.tileY + DY[dir];
		final int tile = level.getCell(col, row);
		if (MainGameCanvas.mapId(tile) >= 0) {
			this.camera.enterBlock(row * level.columns + col);
		} else if (!LevelScript.isSolid(tile)) {
			hero.tileX = col;
			hero.tileY = row;
			++steps;
			++Controls.mode.step;
		}
	}
	private static int approach(final int from, final int to) {
		return from < to ? Math.min(to, from + moveSpeed) : Math.max(to, from - moveSpeed);
	}
	/**
	 * Walks the hero toward his cell, keeps him in view, runs the shake, resumes a script whose
	 * text box has closed, and leaves for the main menu after the game over page.
	 */
	public final void update() {
		if (this.pendingFlag && !MainGameCanvas.menu.isOpen()) {
			this.pendingFlag = false;
			this.controller.returnToMenu();
			return;
		}
		if (this.waitingMessage && !GameMenu.isShowing()) {
			this.waitingMessage = false;
			this.controller.resumeScript();
		}
		hero.x = approach(hero.x, hero.tileX * LevelScript.TILE);
		hero.y = approach(hero.y, hero.tileY * LevelScript.TILE);
		this.camera.scrollX(hero.x + LevelScript.TILE / 2 - (this.camera.getScrollX() + 120));
		this.camera.scrollY(hero.y + LevelScript.TILE / 2 - (this.camera.getScrollY() + 160));
		this.camera.moveCursor(0, 0);
	}
	public final void updateAnimation() {
		final LevelScript level = this.camera.scriptRunner;
		if (level.animated && ++level.tick % 4 == 0) {
			level.refresh();
		}
	}
	public final void paint(final Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		final LevelScript level = this.camera.scriptRunner;
		level.paint(g);
		Images.goods.setFrame(HERO_FRAME);
		Images.goods.draw(Camera.worldToViewX(hero.x) + level.getCursorX(), Camera.worldToViewY(hero.y) + LevelScript.TOP + level.getCursorY(), 20);
		MainGameCanvas.menu.paint(g);
	}
	/**
	 * Play goes on after a purchase; the play timer runs again.
	 */
	public final void onPaymentChecked(final boolean paid) {
		if (paid) {
			MainGameCanvas.resumeTimer();
		}
	}
	private static int stat(final int s) {
		final int[] stats = {hp, maxHp, attack, defense, magicDefense, level, experience, gold, yellowKeys, blueKeys, redKeys};
		return stats[s];
	}
	private void setStat(final int s, final int v) {
		switch (s) {
		case 0: hp = v; break;
		case 1: maxHp = v; break;
		case 2: attack = v; break;
		case 3: defense = v; break;
		case 4: magicDefense = v; break;
		case 5: level = v; break;
		case 6: experience = v; break;
		case 7: gold = v; break;
		case 8: yellowKeys = v; break;
		case 9: blueKeys = v; break;
		case 10: redKeys = v; break;
		}
		statsChanged();
	}
	/**
	 * After any stat change the HUD follows; hp at 0 or below ends the game.
	 */
	private void statsChanged() {
		MainGameCanvas.ui.refresh();
		if (hp <= 0 && !this.pendingFlag) {
			this.controller.onScriptEnd();
			MainGameCanvas.menu.open(19);
			steps = 0;
			this.pendingFlag = true;
		}
	}
	private void clearEventCell() {
		final LevelScript level = this.camera.scriptRunner;
		if (level.eventCell >= 0) {
			applyMapChange(level.eventCell % level.columns, level.eventCell / level.columns, 0);
		}
	}
	private static int gain(final int n) {
		return UiManager.doubleExp ? n * 2 : n;
	}
	/** Sets cell x, y of a floor (-1: this one) to value; another floor's change goes to its saved table. */
	public final void scriptCommand42(final int x, final int y, final int value, final int f) {
		if (f < 0 || f == floor) {
			applyMapChange(x, y, value);
			return;
		}
		final int slot = MainGameCanvas.autoRecordSlot;
		for (int i = 0; i < this.mapChangeCount; ++i) {
			final int packed = GameCanvas.readInt(6996 + f * 19200, slot * 100 + i);
			if (packed == 0 || (packed & 0xffff) == (x << 8 | y)) {
				GameCanvas.writeInt((value << 8 | x) << 8 | y, 6996 + f * 19200, slot * 100 + i);
				GameCanvas.saveRecords();
				return;
			}
		}
	}
	public final void scriptCommand44() {
		this.controller.saveGame();
	}
	/** Story line n in a text box; the script waits until it closes. */
	public final void scriptCommand47(final int n) {
		GameMenu.showMessage(MainGameCanvas.storyText.getLine(n), -1);
		this.controller.pauseScript();
		this.waitingMessage = true;
	}
	/**
	 * Goes to floor n. Above floor 2 an unpaid game is offered the full version (product 0)
	 * instead, and the script stops.
	 */
	public final void scriptCommand48(final int n) {
		if (n > 2 && !PaymentRequest.isPaying) {
			this.controller.onScriptEnd();
			MainGameCanvas.pauseTimer();
			SmsPanel.buy(0);
			this.controller.setState(57);
			return;
		}
		this.controller.autoRecord();
		this.controller.saveGame();
		floor = n;
		clearMapChanges();
		enterPlay(1);
		MainGameCanvas.loadMapChanges(MainGameCanvas.autoRecordSlot, n);
		MainGameCanvas.ui.refresh();
	}
	public final void scriptCommand49(final int n) {
		SoundPlayer.queue(n);
	}
	public final void scriptCommand50() {
		this.controller.returnToMenu();
	}
	public final void scriptCommand51() {
		this.controller.autoRecord();
	}
	public final void scriptCommand52(final int n) {
		MainGameCanvas.tips.show(n);
	}
	public final void scriptCommand53(final int n) {
		UiManager.shakeStep = 0;
		UiManager.shakeDuration = n;
	}
	public final void scriptCommand54(final int x, final int y) {
		hero.setTile(x, y);
		scriptCommand81();
	}
	public final void scriptCommand56() {
		MainGameCanvas.ui.refresh();
	}
	/** Gives item n: 0 manual, 1 flyer, 2 wings, 3 notepad. */
	public final void scriptCommand57(final int n) {
		switch (n) {
		case 0: hasMonsterManual = true; break;
		case 1: hasFloorFlyer = true; break;
		case 2: hasWings = true; break;
		case 3: hasNotepad = true; break;
		}
		GameMenu.showMessage("\u83b7\u5f97 " + ItemCatalog.names[n], 30);
	}
	/**
	 * Fights a monster of hp mhp and attack atk. The hero strikes first and needs
	 * ceil(mhp / attack) blows; the monster strikes back after each but the last. A fight that
	 * would kill the hero is refused and ends the script.
	 */
	public final void scriptCommand58(final int mhp, final int atk) {
		final int rounds = (mhp + Math.max(attack, 1) - 1) / Math.max(attack, 1) - 1;
		final int damage = rounds * Math.max(atk - defense, 0);
		if (damage >= hp) {
			GameMenu.showMessage("\u4f60\u6253\u4e0d\u8fc7\u5b83\uff01", 30);
			this.controller.onScriptEnd();
			return;
		}
		hp -= damage;
		clearEventCell();
		statsChanged();
	}
	public final void scriptCommand61(final int n) {
		gold += n;
		statsChanged();
	}
	public final void scriptCommand62() {
		MainGameCanvas.pauseTimer();
	}
	public final void scriptCommand63(final int s, final int d) {
		setStat(s, stat(s) + d);
	}
	public final void scriptCommand64(final int s, final int v) {
		setStat(s, v);
	}
	/** A door of key colour k (0 yellow, 1 blue, 2 red): a key opens it, else story line n shows. */
	public final void scriptCommand65(final int k, final int n) {
		if (stat(8 + k) > 0) {
			setStat(8 + k, stat(8 + k) - 1);
			clearEventCell();
		} else {
			GameMenu.showMessage(MainGameCanvas.storyText.getLine(n), 30);
		}
	}
	public final void scriptCommand66(final int f, final int v) {
		MainGameCanvas.eventFlags[f] = v != 0;
	}
	public final void scriptCommand69() {
		MainGameCanvas.resumeTimer();
	}
	public final void scriptCommand71() {
		clearEventCell();
	}
	public final void scriptCommand73() {
		setStat(5, level + 1);
	}
	public final void scriptCommand76(final int e, final int g) {
		experience += gain(e);
		gold += g;
		statsChanged();
	}
	public final void scriptCommand78(final int n) {
		setStat(8, yellowKeys + n);
	}
	public final void scriptCommand79(final int n) {
		setStat(9, blueKeys + n);
	}
	public final void scriptCommand80(final int n) {
		setStat(10, redKeys + n);
	}
	public final void scriptCommand81() {
		this.camera.centerOn(hero.x + LevelScript.TILE / 2, hero.y + LevelScript.TILE / 2);
	}
	public final void scriptCommand85(final int a, final int b) {
		maxHp += a;
		hp += b;
		statsChanged();
	}
	public final void scriptCommand86(final int a, final int d) {
		attack += a;
		defense += d;
		statsChanged();
	}
	public final void scriptCommand87(final int n) {
		setStat(4, magicDefense + n);
	}
	public final void scriptCommand88(final int n) {
		setStat(6, experience + gain(n));
	}
	public final void scriptCommand93(final int n) {
		setStat(0, hp + n);
	}
	public final void scriptCommand94(final int n) {
		setStat(0, Math.min(hp + n, maxHp));
	}
}
