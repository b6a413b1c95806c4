package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Two images and two numbers that a screen keeps while it shows them (the splash).
 */
public final class ImageBundle {
	public final MainGameCanvas owner;
	public int offsetX;
	public int offsetY;
	public Image primaryImage;
	public Image secondaryImage;

	public ImageBundle(final MainGameCanvas owner) {
		this.owner = owner;
	}
	public static Image loadImage(final String name) {
		try {
			return Image.createImage("/" + name + ".png");
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
