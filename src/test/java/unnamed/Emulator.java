package unnamed;

import javax.microedition.lcdui.Display;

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
	/** Presses and releases a key, then lets a few frames pass. */
	static void press(final int code) throws InterruptedException {
		canvas.keyPressed(code);
		frames(2);
		canvas.keyReleased(code);
		frames(2);
	}
	static void frames(final int n) throws InterruptedException {
		Thread.sleep(60L * n);
	}
	/** Goes back to the main menu from wherever the game is. */
	static void toMainMenu() throws Exception {
		start();
		MainGameCanvas.game.controller.stopScript();
		GameMenu.showMessage(null, 0);
		MainGameCanvas.menu.close(false);
		MainGameCanvas.game.controller.setState(2);
		awaitState(2);
		frames(2);
	}
}
