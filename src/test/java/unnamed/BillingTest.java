/*
 * Tests drive the canvas through Emulator: press sends a key code, frames runs frames, and
 * awaitState waits for a state number. Paid paths come either from onPurchaseResult(true, product)
 * or from setting PaymentRequest.isPaying while a request is pending.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Purchases and activation end unpaid through the stand-ins; the paid paths are reached only by
 * setting the stand-in to paid here.
 */
public class BillingTest {
	@After
	public void unpaid() {
		// The paying flag, the wings flag and byte cells 6929 and 33 outlive a test in static
		// state and records, so each test ends by clearing them.
		PaymentRequest.isPaying = false;
		MainGameCanvas.wingsPurchased = false;
		GameCanvas.writeByte((byte) 0, 6929);
		GameCanvas.writeByte((byte) 0, 33);
	}

	/** Chooses the activate entry of the main menu. */
	private static void openActivation() throws Exception {
		// From the top of the unpaid ten-entry list, five presses of -2 select index 5, which
		// choose sends to state 122.
		Emulator.toMainMenu();
		for (int i = 0; i < 5; ++i) {
			Emulator.press(-2);
		}
		Emulator.press(53);
		assertTrue(Emulator.awaitState(122));
	}

	@Test
	public void shopPurchasesEndUnpaidAndPlayGoesOnWhereTheHeroStood() throws Exception {
		// The hero starts at cell 6,12, where the last asserts expect him after the unpaid
		// purchase.
		Emulator.newGame(6, 12);
		Emulator.press(-7);
		for (int i = 0; i < 3; ++i) {
			Emulator.press(-2);
		}
		Emulator.press(53);
		Emulator.press(53);
		// State 57 comes with SmsPanel active. -6 there returns to play, and the next 53 must
		// close the panel without granting wings.
		assertTrue(Emulator.awaitState(57));
		assertTrue(SmsPanel.isActive());
		Emulator.press(-6);
		assertTrue(Emulator.awaitState(6));
		Emulator.press(53);
		assertFalse(SmsPanel.isActive());
		assertFalse(GameWorld.hasWings);
		assertEquals(6, GameWorld.hero.tileX);
		assertEquals(12, GameWorld.hero.tileY);
	}

	@Test
	public void theTrialGateAboveFloorTwoEndsUnpaidWhereTheHeroStoodWithTheFloorAsHeLeftIt() throws Exception {
		final MainGameCanvas main = Emulator.newGame(6, 12);
		GameWorld.floor = 2;
		MainGameCanvas.game.enterPlay(1);
		GameWorld.redKeys = 1;
		GameWorld.hero.setTile(2, 3);
		Emulator.frames(2);
		Emulator.press(-3);
		// Attack is read after the move that clears cell 1,3. The final check then shows that the
		// refusal leaves attack as it was after that move.
		final int attack = GameWorld.attack;
		GameWorld.hero.setTile(7, 3);
		Emulator.frames(2);
		Emulator.press(-1);
		Emulator.frames(4);
		Emulator.press(-1);
		Emulator.frames(6);
		Emulator.press(-1);
		// The third press up ends in state 57. -7 refuses, and play resumes on floor 2 at cell
		// 12,5 with no script running.
		assertTrue(Emulator.awaitState(57));
		Emulator.press(-7);
		assertTrue(Emulator.awaitState(6));
		Emulator.frames(2);
		assertEquals(2, GameWorld.floor);
		assertEquals(12, GameWorld.hero.tileX);
		assertEquals(5, GameWorld.hero.tileY);
		assertFalse(main.isScriptRunning());
		assertEquals("the red door stays open", 0, MainGameCanvas.game.camera.scriptRunner.getCell(7, 2));
		assertEquals("the gem stays taken", 0, MainGameCanvas.game.camera.scriptRunner.getCell(1, 3));
		assertEquals(attack, GameWorld.attack);
	}

	@Test
	public void activationIsRefusedAndOffersRetryOrBack() throws Exception {
		openActivation();
		// Two -6 presses pass states 119 and 121. Unpaid, the flow settles in 120 with cell 33
		// still 0, where -6 retries through 122 and -7 goes to the main menu.
		Emulator.press(-6);
		assertTrue(Emulator.awaitState(119));
		Emulator.press(-6);
		assertTrue(Emulator.awaitState(121));
		assertTrue("the refusal", Emulator.awaitState(120));
		assertFalse(PaymentRequest.isPaying);
		assertEquals(0, GameCanvas.readByte(33));
		Emulator.press(-6);
		assertTrue("retry", Emulator.awaitState(122));
		Emulator.press(-6);
		Emulator.press(-6);
		assertTrue(Emulator.awaitState(120));
		Emulator.press(-7);
		assertTrue(Emulator.awaitState(2));
	}

	@Test
	public void theSmsTestScreenHandsItsKeysToTheGame() throws Exception {
		Emulator.toMainMenu();
		// The test screen is entered by setState(9), not through the menu list.
		MainGameCanvas.game.controller.setState(9);
		assertTrue(Emulator.awaitState(9));
		// Keys are character codes: 55 '7' and 57 '9' give selection types 1 and 2, and 42 '*'
		// sends. 35 '#' is recorded as last key 3 and leaves for state 2, and 48 '0' also leaves.
		Emulator.press(55);
		assertEquals(1, SmsPanel.getSelectionType());
		assertTrue("the index is shown", SmsPanel.isActive());
		Emulator.press(53);
		Emulator.press(57);
		assertEquals(2, SmsPanel.getSelectionType());
		Emulator.press(53);
		Emulator.press(42);
		assertTrue("sent, and back", Emulator.awaitState(9));
		Emulator.frames(2);
		assertTrue("the send failed", SmsPanel.isActive());
		Emulator.press(53);
		Emulator.press(35);
		assertEquals(3, SmsPanel.getLastKey());
		assertTrue(Emulator.awaitState(2));
		MainGameCanvas.game.controller.setState(9);
		assertTrue(Emulator.awaitState(9));
		Emulator.press(48);
		assertTrue(Emulator.awaitState(2));
	}

	@Test
	public void boughtItemsAreKeptAndCarryIntoANewGame() throws Exception {
		final MainGameCanvas main = Emulator.newGame(6, 12);
		// Product 1 sets cell 49 and product 3 adds 500 gold; product 2 is checked only later,
		// through doubleExp.
		main.onPurchaseResult(true, 1);
		assertEquals(1, GameCanvas.readByte(49));
		main.onPurchaseResult(true, 2);
		final int gold = GameWorld.gold;
		main.onPurchaseResult(true, 3);
		assertEquals(gold + 500, GameWorld.gold);
		// as after a restart
		UiManager.doubleExp = false;
		Emulator.toMainMenu();
		main.startNewGame();
		main.saveGame();
		assertTrue(GameWorld.hasWings);
		assertTrue(UiManager.doubleExp);
		assertEquals(1, GameCanvas.readByte(6929));
	}

	@Test
	public void aPaidFullVersionIsKeptAndTheClimbGoesOn() throws Exception {
		final MainGameCanvas main = Emulator.newGame(6, 12);
		GameWorld.floor = 2;
		MainGameCanvas.game.enterPlay(1);
		// Paying for product 0 on floor 2 stores 1 in cell 33, and a single 53 after it carries
		// play up to floor 3.
		main.onPurchaseResult(true, 0);
		Emulator.frames(3);
		Emulator.press(53);
		Emulator.frames(4);
		assertEquals("up to floor 3", 3, GameWorld.floor);
		assertEquals(1, GameCanvas.readByte(33));
	}

	@Test
	public void aPaidActivationFromTheMainMenuGoesBackToIt() throws Exception {
		openActivation();
		Emulator.press(-6);
		Emulator.press(-6);
		assertTrue(Emulator.awaitState(121));
		// Setting isPaying while in state 121 turns the pending activation into a paid one. The
		// flow then reaches 120 with cell 33 set, and -6 goes back to the main menu instead of
		// retrying.
		PaymentRequest.isPaying = true;
		assertTrue(Emulator.awaitState(120));
		assertEquals(1, GameCanvas.readByte(33));
		Emulator.press(-6);
		assertTrue("the main menu", Emulator.awaitState(2));
	}
}
