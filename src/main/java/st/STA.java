package st;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet: builds one GameCanvas on the first start, shows it and runs its loop.
 */
public final class STA extends MIDlet {
	public static STA instance;
	private GameCanvas canvas;

	protected void startApp() {
		instance = this;
		if (this.canvas == null) {
			this.canvas = new GameCanvas();
			new Thread(this.canvas).start();
		}
		Display.getDisplay(this).setCurrent(this.canvas);
	}
	protected void pauseApp() {
	}
	protected void destroyApp(final boolean unconditional) {
		GameCanvas.running = false;
	}
}
