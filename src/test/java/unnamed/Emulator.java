package unnamed;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import st.STA;

/**
 * Starts the game once per test run the way its users do: st.STA in MicroEmulator's headless
 * host on a 240 x 320 screen, with the saved records in memory. Keys go to the real canvas.
 */
final class Emulator {
	private static GameCanvas canvas;

	static synchronized GameCanvas start() throws Exception {
		if (canvas == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "st.STA"});
			for (int i = 0; i < 400 && (STA.instance == null || Display.getDisplay(STA.instance).getCurrent() == null); ++i) {
				Thread.sleep(50L);
			}
			canvas = (GameCanvas) Display.getDisplay(STA.instance).getCurrent();
			awaitState(0);
		}
		return canvas;
	}
	/** Waits up to ten seconds for the state; true when it came. */
	static boolean awaitState(final int state) throws InterruptedException {
		for (int i = 0; i < 200 && MainGameCanvas.state != state; ++i) {
			Thread.sleep(50L);
		}
		return MainGameCanvas.state == state;
	}
	/** Presses and releases a key through the host's event queue, then lets a few frames pass. */
	static void press(final int code) throws InterruptedException {
		GameCanvas.keyValue = 0;
		display().keyPressed(code);
		for (int i = 0; i < 50 && GameCanvas.keyValue != code; ++i) {
			Thread.sleep(20L);
		}
		frames(2);
		display().keyReleased(code);
		frames(2);
	}
	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(STA.instance).getDisplayAccess();
	}
	static void frames(final int n) throws InterruptedException {
		Thread.sleep(60L * n);
	}
	/** Starts a new game on floor 32 without its opening, the hero at col, row. */
	static MainGameCanvas newGame(final int col, final int row) throws Exception {
		toMainMenu();
		final MainGameCanvas main = (MainGameCanvas) MainGameCanvas.game.controller;
		MainGameCanvas.clearFirstSlot();
		main.startNewGame();
		main.stopScript();
		GameMenu.locked = false;
		MainGameCanvas.game.enterPlay(1);
		main.setState(6);
		awaitState(6);
		GameWorld.hero.setTile(col, row);
		frames(2);
		return main;
	}
	/** Goes back to the main menu from wherever the game is. */
	static void toMainMenu() throws Exception {
		start();
		MainGameCanvas.game.controller.stopScript();
		GameMenu.showMessage(null, 0);
		SmsPanel.close();
		MainGameCanvas.game.pendingFlag = false;
		MainGameCanvas.menu.close(false);
		MainGameCanvas.game.controller.setState(2);
		awaitState(2);
		frames(2);
	}
}
