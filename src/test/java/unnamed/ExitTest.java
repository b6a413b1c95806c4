/*
 * Walks the exit confirmation from the main menu: key -7 returns to state 2, key -6 moves on to
 * state 123, and pressing -6 there reaches state 125 and leaves another MIDlet current.
 */
package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import st.STA;

public class ExitTest {
	@Test
	public void confirmingExitShowsMoreGamesAndItsLeftKeyEndsTheMidlet() throws Exception {
		Emulator.toMainMenu();
		MainGameCanvas.game.controller.setState(124);
		assertTrue(Emulator.awaitState(124));
		Emulator.press(-7);
		assertTrue("no", Emulator.awaitState(2));
		MainGameCanvas.game.controller.setState(124);
		assertTrue(Emulator.awaitState(124));
		Emulator.press(-6);
		assertTrue("yes", Emulator.awaitState(123));
		Emulator.display().keyPressed(-6);
		assertTrue(Emulator.awaitState(125));
		Emulator.frames(5);
		assertNotSame(STA.instance, MIDletBridge.getCurrentMIDlet());
	}
}
