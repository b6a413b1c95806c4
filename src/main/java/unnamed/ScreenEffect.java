package unnamed;

/**
 * A short opening after each switch of screen: two black bars part from the middle.
 */
public final class ScreenEffect {
	private static final int FRAMES = 6;
	private final MainGameCanvas owner;
	private int frame = FRAMES;

	public ScreenEffect(final MainGameCanvas owner) {
		this.owner = owner;
	}
	public final void reset() {
		this.frame = FRAMES;
	}
	public final void start() {
		this.frame = 0;
	}
	public final void update() {
		if (this.frame >= FRAMES || this.owner.getState() == 5) {
			return;
		}
		final int half = 160 * (FRAMES - this.frame) / FRAMES;
		GameCanvas.graphics.setColor(0);
		GameCanvas.graphics.fillRect(0, 0, 240, half);
		GameCanvas.graphics.fillRect(0, 320 - half, 240, half);
		++this.frame;
	}
}
