/*
 * Runs each test from the main menu. It checks TextBlock layout by character width, forced breaks
 * and line height, then drives the help, story and message screens with keys and frames through
 * Emulator while watching MainGameCanvas.state and each screen's fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class TextTest {
	@Before
	public void mainMenu() throws Exception {
		Emulator.toMainMenu();
	}

	/**
	 * Lays out the text with a backslash as the row break and a pipe as the page break, as the
	 * assertions below expect.
	 */
	private static TextBlock laidOut(final String text, final int w, final int h) {
		final TextBlock block = new TextBlock();
		block.setText(text);
		block.layout(w, h, "\\", "|", false, true);
		return block;
	}

	@Test
	public void chineseWrapsByCharacterAndBreaksEndRowsAndPages() {
		// Seven characters in a width of three characters give rows of three, three and one.
		final int w = GameCanvas.font.charWidth('\u4e00');
		final TextBlock wrapped = laidOut("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03", 3 * w, 1000);
		assertEquals(3, wrapped.rows.size());
		assertEquals("\u4e00\u4e8c\u4e09", wrapped.rows.elementAt(0));
		assertEquals("\u4e03", wrapped.rows.elementAt(2));
		final TextBlock broken = laidOut("ab\\cd|ef", 200, 1000);
		assertEquals(3, broken.rows.size());
		assertEquals("cd", broken.rows.elementAt(1));
		assertEquals(2, broken.pageCount);
		assertTrue(broken.nextPage());
		assertFalse(broken.nextPage());
		// Five rows at two rows a page fill pages of two, two and one, which makes three pages.
		final TextBlock paged = laidOut("1\\2\\3\\4\\5", 200, 2 * GameCanvas.lineHeight);
		assertEquals(3, paged.pageCount);
	}

	@Test
	public void helpPagesThroughItsTextAndReturnsToTheTitle() throws Exception {
		MainGameCanvas.game.controller.setState(13);
		assertTrue(Emulator.awaitState(13));
		Emulator.frames(2);
		Emulator.press(53);
		// Two presses of 5 still leave the help screen showing; the third, past the last page,
		// returns to the title.
		Emulator.press(53);
		assertEquals("three pages", 13, MainGameCanvas.state);
		Emulator.press(53);
		assertTrue("after the last page", Emulator.awaitState(0));
		Emulator.press(53);
		assertTrue(Emulator.awaitState(2));
		MainGameCanvas.game.controller.setState(13);
		assertTrue(Emulator.awaitState(13));
		Emulator.press(-7);
		assertTrue("the right soft key", Emulator.awaitState(0));
	}

	@Test
	public void theStoryScrollsUpwardAndTheRightSoftKeyLeaves() throws Exception {
		MainGameCanvas.game.controller.setState(11);
		assertTrue(Emulator.awaitState(11));
		final int before = MainGameCanvas.storyText.scroll;
		Emulator.frames(5);
		assertTrue(MainGameCanvas.storyText.scroll > before);
		assertTrue(MainGameCanvas.storyText.rows.size() > 3);
		Emulator.press(-7);
		assertTrue(Emulator.awaitState(2));
	}

	@Test
	public void aMessageShowsOverTheScreenAndGoesOnAKey() throws Exception {
		// With -1 the message stays until a key is pressed; with 3 it is expected to close by
		// itself within six frames.
		GameMenu.showMessage("\u6d88\u606f", -1);
		Emulator.frames(3);
		assertTrue(GameMenu.isShowing());
		Emulator.press(-2);
		assertFalse(GameMenu.isShowing());
		GameMenu.showMessage("\u6d88\u606f", 3);
		Emulator.frames(6);
		assertFalse("after its frames", GameMenu.isShowing());
	}
}
