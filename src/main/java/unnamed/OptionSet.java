package unnamed;

/**
 * The options: 0 sound, 1 tips, 2 use bought wings. Each is kept in byte cell 16 + its number,
 * 0 meaning on.
 */
public final class OptionSet {
	private static final int FIRST_CELL = 16;
	public final boolean[] flags = new boolean[3];
	private final GameController owner;

	public OptionSet(final GameController owner) {
		this.owner = owner;
	}
	public final void load() {
		for (int i = 0; i < this.flags.length; ++i) {
			this.flags[i] = GameCanvas.readByte(FIRST_CELL + i) == 0;
		}
	}
	/**
	 * Stores the options and puts them in force: sound off stops what plays, on plays the play
	 * screen's music again.
	 */
	public final void apply() {
		for (int i = 0; i < this.flags.length; ++i) {
			GameCanvas.writeByte((byte) (this.flags[i] ? 0 : 1), FIRST_CELL + i);
		}
		GameCanvas.saveRecords();
		GameWorld.tutorialEnabled = this.flags[1];
		if (!this.flags[0]) {
			SoundPlayer.stopAll();
		} else if (this.owner.getState() == 6) {
			SoundPlayer.resume();
		}
	}
}
