/*
 * A tip passed to show stays up until update has drawn it sixty times or any key is pressed.
 * Update draws only in state 6, so the countdown pauses on other screens.
 */
package unnamed;

/**
 * Shows a tip picture (Images.specialTip) for a while, only while tips are on.
 */
public final class TipManager {
	private static final int FRAMES = 60;
	private final GameController owner;
	private int tip = -1;
	private int frames;

	public TipManager(final GameController owner) {
		this.owner = owner;
	}
	public final void reset() {
		this.tip = -1;
	}
	public final void show(final int n) {
		if (GameWorld.tutorialEnabled) {
			this.tip = n;
			this.frames = FRAMES;
		}
	}
	public final void update() {
		if (this.tip < 0 || this.owner.getState() != 6) {
			return;
		}
		Images.specialTip.setFrame(this.tip);
		Images.specialTip.draw(120, 160, 3);
		// Predecrement: after show sets 60, the sixtieth draw brings frames to 0 and clears the
		// tip.
		if (--this.frames <= 0 || GameCanvas.pressedKey != GameCanvas.NO_KEY) {
			this.tip = -1;
		}
	}
}
