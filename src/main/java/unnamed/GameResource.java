package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import st.STA;

/**
 * A folder of the jar: numbered data files and numbered frames (PNG), each frame loaded once.
 */
public final class GameResource {
	private final String name;
	private final Hashtable frames = new Hashtable();
	private int frame;

	private GameResource(final String name) {
		this.name = name;
	}
	public static GameResource load(final String name, final int first) {
		final GameResource resource = new GameResource(name);
		if (first >= 0) {
			resource.setFrame(first);
		}
		return resource;
	}
	public final DataInputStream getStream(final int i) {
		return new DataInputStream(STA.class.getResourceAsStream("/" + this.name + "/" + i));
	}
	public final void setFrame(final int i) {
		this.frame = i;
	}
	/**
	 * The selected frame's image, or null when the folder has no such frame.
	 */
	public final Image getImage() {
		final Integer key = new Integer(this.frame);
		if (!this.frames.containsKey(key)) {
			final Image image = ImageBundle.loadImage(this.name + "/" + this.frame);
			this.frames.put(key, image == null ? key : image);
		}
		final Object image = this.frames.get(key);
		return image instanceof Image ? (Image) image : null;
	}
	public final void draw(final int x, final int y, final int anchor) {
		final Image image = getImage();
		if (image != null) {
			GameCanvas.graphics.drawImage(image, x, y, anchor);
		}
	}
}
