package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds the title image that the title page shows, from its first use until the title is left.
 */
public final class SplashScreen {
	private static Image image;

	public static Image getImage() {
		if (image == null) {
			image = ImageBundle.loadImage("title");
		}
		return image;
	}
	public static void release() {
		image = null;
	}
}
