/*
 * Paints text, colour gradients, the opening screen effect and tips into a private 240 x 320 image
 * and reads the pixels back. Each check calls blank, which points the shared GameCanvas.graphics
 * at a fresh image, then draws, then calls draw to copy the pixels out, indexed as y * 240 + x.
 * The game loop is stopped once before any test, so only the tests write to that graphics.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Draws into an image of its own, with the game's loop stopped so that nothing else paints.
 */
public class DrawingTest {
	private static Image image;

	/**
	 * Stopping must come before any blank, or the running loop could repaint the shared graphics;
	 * the five frames give the loop time to see the flag.
	 */
	@BeforeClass
	public static void stopTheLoop() throws Exception {
		Emulator.start();
		GameCanvas.running = false;
		Emulator.frames(5);
	}

	private static int[] draw() {
		final int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}

	private static void blank(final int color) {
		image = Image.createImage(240, 320);
		GameCanvas.graphics = image.getGraphics();
		GameCanvas.clearScreen(color);
	}

	@Test
	public void bitmapGlyphsDrawTheirBitsAndOtherCharactersUseTheSystemFont() {
		blank(0);
		GameCanvas.graphics.setColor(0xffffff);
		TextBlock.drawString("1", 0, 0, 20, false);
		// Glyphs are 8 rows high and sit centred in the line; with a line height of 20 the glyph's
		// first row is at y 6.
		final int top = (GameCanvas.lineHeight - 8) / 2;
		int[] rgb = draw();
		// the glyph of 1: row 0 is 00011000
		assertEquals(0xffffff, rgb[top * 240 + 3] & 0xffffff);
		assertEquals(0, rgb[top * 240 + 2] & 0xffffff);
		assertEquals(0, rgb[(top + 7) * 240 + 3] & 0xffffff);
		TextBlock.drawString("1", 20, 0, 20, true);
		rgb = draw();
		// At x 20 the glyph's lit columns are 23 and 24, so column 25 can only be lit by the bold
		// copy.
		assertEquals("bold draws one pixel further", 0xffffff, rgb[top * 240 + 25] & 0xffffff);
		blank(0);
		GameCanvas.graphics.setColor(0xffffff);
		TextBlock.drawString("W", 0, 0, 20, false);
		rgb = draw();
		boolean lit = false;
		for (int i = 0; i < 240 * GameCanvas.lineHeight; ++i) {
			lit |= (rgb[i] & 0xffffff) != 0;
		}
		assertTrue("the system font", lit);
	}

	@Test
	public void colorStylesFillFromTheirFirstColourToTheirSecondInsideTheBorder() {
		blank(0);
		new ColorStyle(new int[]{0xff0000, 0x00ff00}, new int[]{0x000000, 0x0000fe}).fill(GameCanvas.graphics, 0, 0, 100, 100);
		final int[] rgb = draw();
		assertEquals(0xff0000, rgb[50] & 0xffffff);
		assertEquals(0x00ff00, rgb[240 + 50] & 0xffffff);
		// Row 50 of the 0x000000 to 0x0000fe gradient, in the same 0xfe * y / 99 form as the next
		// check: 0xfe * 50 / 99 is 128, that is 0x80.
		assertEquals(0x000080, rgb[50 * 240 + 50] & 0xffffff);
		assertEquals(0xfe * 97 / 99, rgb[97 * 240 + 50] & 0xffffff);
	}

	@Test
	public void theOpeningEffectCoversTheScreenAndThenStops() throws Exception {
		final ScreenEffect effect = new ScreenEffect(new MainGameCanvas(null));
		blank(0xffffff);
		effect.start();
		effect.update();
		assertEquals(0, draw()[159 * 240] & 0xffffff);
		for (int i = 0; i < 10; ++i) {
			blank(0xffffff);
			effect.update();
		}
		assertEquals(0xffffff, draw()[0] & 0xffffff);
	}

	@Test
	public void tipsShowOnlyWhileTheyAreOn() {
		final int state = MainGameCanvas.state;
		MainGameCanvas.state = 6;
		final TipManager tips = new TipManager(MainGameCanvas.game.controller);
		GameWorld.tutorialEnabled = false;
		tips.show(0);
		blank(0);
		tips.update();
		assertEquals(0, draw()[160 * 240 + 120] & 0xffffff);
		GameWorld.tutorialEnabled = true;
		tips.show(0);
		tips.update();
		assertFalse(0 == (draw()[160 * 240 + 120] & 0xffffff));
		MainGameCanvas.state = state;
	}
}
