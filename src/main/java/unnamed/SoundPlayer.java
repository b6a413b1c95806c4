package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * MIDI music through MMAPI: /sound/id.mid for each loaded id. Play requests from the world go
 * through one PendingUpdateThread, so only the last one between two polls plays.
 */
public final class SoundPlayer {
	static PendingUpdateThread pending;
	private static int[] ids = new int[0];
	private static Player[] players = new Player[0];
	private static boolean[] tried = new boolean[0];
	private static Player current;
	private static int level = 100;

	public static void init() {
		if (pending == null) {
			pending = new PendingUpdateThread();
			pending.start();
		}
	}
	/**
	 * Takes the ids; each player is made at its first play, so a machine without a sound device
	 * only says so once music is asked for.
	 */
	public static void loadSounds(final int[] soundIds) {
		ids = soundIds;
		players = new Player[soundIds.length];
		tried = new boolean[soundIds.length];
	}
	private static Player player(final int i) {
		if (!tried[i]) {
			tried[i] = true;
			try {
				players[i] = Manager.createPlayer(SoundPlayer.class.getResourceAsStream("/sound/" + ids[i] + ".mid"), "audio/midi");
				players[i].realize();
			} catch (Exception ex) {
				System.out.println("sound " + ids[i] + ": " + ex);
				players[i] = null;
			}
		}
		return players[i];
	}
	public static void setVolume(final int left, final int right) {
		level = Math.max(left, right);
		for (int i = 0; i < players.length; ++i) {
			applyVolume(players[i]);
		}
	}
	private static void applyVolume(final Player player) {
		if (player != null) {
			final VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(level);
			}
		}
	}
	/**
	 * Hands id to the polling thread, which plays it at its next poll.
	 */
	public static void queue(final int id) {
		pending.setPendingValue(id);
		pending.dirty = true;
	}
	/**
	 * Plays sound id from the start, looping, in place of the one playing; nothing while sound is
	 * off or the id was not loaded.
	 */
	public static void play(final int id) {
		if (MainGameCanvas.ui != null && !MainGameCanvas.ui.options.flags[0]) {
			return;
		}
		for (int i = 0; i < ids.length; ++i) {
			if (ids[i] == id && player(i) != null) {
				stopAll();
				current = players[i];
				applyVolume(current);
				try {
					current.setLoopCount(-1);
					current.setMediaTime(0L);
					current.start();
				} catch (Exception ex) {
					System.out.println("sound " + id + ": " + ex);
				}
			}
		}
	}
	public static void pause() {
		if (current != null) {
			try {
				current.stop();
			} catch (Exception ex) {
			}
		}
	}
	public static void resume() {
		if (current != null && (MainGameCanvas.ui == null || MainGameCanvas.ui.options.flags[0])) {
			try {
				current.start();
			} catch (Exception ex) {
				System.out.println("sound: " + ex);
			}
		}
	}
	public static void stopAll() {
		pause();
		current = null;
	}
}
