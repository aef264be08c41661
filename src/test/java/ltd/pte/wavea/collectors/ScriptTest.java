/*
 * Plays the shipped script through Collector as a player would. Each test starts a Host at the
 * title, clicks menu buttons, and sends taps, swipes and double taps to the view. It then runs the
 * main loop and checks the shown message and the registers. Registers set before a new game change
 * which hall message the script shows.
 */
package ltd.pte.wavea.collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The script's jobs, each from the app's start through Collector and its views. */
@RunWith(RobolectricTestRunner.class)
public class ScriptTest {

	private Host host;
	private Collector c;

	@Before
	public void start() {
		host = new Host().title();
		c = host.collector;
	}

	@After
	public void stop() {
		host.stop();
	}

	private String message() {
		return c.pageMessage.getText();
	}

	/** Taps until the message is whole, then once more to go on, and waits for the next. */
	private void next(String expected) {
		TextItem shown = c.pageMessage;
		host.tap(160, 400);
		// The first tap may only complete the typing, so a second is sent only when the same
		// message still waits.
		if (c.keyWait && c.pageMessage == shown)
			host.tap(160, 400);
		assertTrue("waiting for: " + expected, host.until(() -> c.keyWait && expected.equals(message())));
	}

	private void newGame(String expected) {
		c.menu.firstButton.performClick();
		assertTrue(host.until(() -> c.keyWait && expected.equals(message())));
	}

	private void swipe(float x1, float y1, float x2, float y2) {
		long now = SystemClock.uptimeMillis();
		host.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// A down, a move halfway and an up within 20 ms make the swipe.
		host.view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		host.view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x2, y2, 0));
		host.run(200);
	}

	private void doubleTap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		host.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		host.view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0));
		// The second tap starts 100 ms after the first, inside the double-tap window that a single
		// tap waits out.
		host.view.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, x, y, 0));
		host.view.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 130, MotionEvent.ACTION_UP, x, y, 0));
		host.run(400);
	}

	@Test
	public void newGameRunsTheHallAndSavesIt() {
		newGame("A locked door. Swipe left to the library.");
		assertFalse(c.menuShown);
		// Three background items and two sprites are up and effect 101 is hidden; the overlay
		// comes on some frames later.
		assertEquals(3, c.backgroundItems.size());
		assertEquals(2, c.spriteItems.size());
		assertTrue(c.hideEffect101);
		assertTrue(host.until(() -> c.overlayActive));
		assertTrue(Collector.canResume(c));
	}

	@Test
	public void aTapShowsTheWholeMessageThenGoesOn() {
		newGame("A locked door. Swipe left to the library.");
		assertTrue(c.typedLength < message().length());
		host.tap(160, 400);
		assertEquals(message().length(), c.typedLength);
		assertTrue(c.keyWait);
		host.tap(160, 400);
		// The hall's rows go on to "jump,N050", which starts the scene again.
		assertTrue(host.until(() -> c.keyWait && c.typedLength > 0));
		assertTrue(c.typedLength < message().length());
	}

	@Test
	public void swipesJumpUnlessDisabledOrBlocked() {
		newGame("A locked door. Swipe left to the library.");
		// A left swipe leads to the library; a downward swipe there leaves the message unchanged.
		swipe(300, 400, 100, 400);
		assertTrue(host.until(() -> c.keyWait && "A key lies on the shelf. You take it.".equals(message())));
		swipe(160, 150, 160, 400);
		assertEquals("A key lies on the shelf. You take it.", message());
		// With R39 at 1 the right swipe back does nothing; at 0 it works again.
		c.setVariable("R39", "1");
		swipe(100, 400, 300, 400);
		assertEquals("A key lies on the shelf. You take it.", message());
		c.setVariable("R39", "0");
		swipe(100, 400, 300, 400);
		assertTrue(host.until(() -> "A locked door. Swipe left to the library.".equals(message())));
	}

	@Test
	public void aDoubleTapOnAnItemPicksIt() {
		c.setVariable("I0", "1");
		newGame("A locked door. Double-tap the key in the top bar to open it.");
		// A double tap below the top bar only finishes the typing; on the key at the top it opens
		// the door.
		doubleTap(20, 300);
		assertEquals(message().length(), c.typedLength);

		doubleTap(20, 20);
		assertTrue(host.until(() -> "The key turns in the lock.".equals(message())));
		assertEquals("1", c.registers.get("R3"));
		assertEquals("0", c.registers.get("R4"));
		assertEquals("0", c.registers.get("R25"));
		assertTrue(c.touchAreas.isEmpty());
		// The highlight counts R23 down to 0 and leaves I0 at 1; going on then sets I0 to 11.
		assertTrue(host.until(() -> "0".equals(c.registers.get("R23"))));
		assertEquals("1", c.registers.get("I0"));
		next("Type the answer in the box, then tap.");
		assertEquals("11", c.registers.get("I0"));
	}

	@Test
	public void typedAnswersAreChecked() {
		c.setVariable("I0", "11");
		newGame("The door stands open.");
		// With the door open, the downward swipe leads to the question and its field 1.
		swipe(160, 150, 160, 400);
		assertTrue(host.until(() -> c.keyWait && c.findViewById(1) != null && c.findViewById(1).getVisibility() == View.VISIBLE));
		EditText field = (EditText) c.findViewById(1);
		field.requestFocus();
		assertEquals("", field.getText().toString());
		field.setText("organ");
		// A wrong answer gives the hint, removes the field and stores 0 in R20; the retry brings a
		// new field.
		next("No. Think of music.");
		assertNull(c.findViewById(1));
		assertEquals("0", c.registers.get("R20"));
		next("Type the answer in the box, then tap.");
		assertTrue(host.until(() -> c.findViewById(1) != null));
		((EditText) c.findViewById(1)).setText(" piano");
		next("Right! The vault opens. You are a true collector.");
		assertEquals("1", c.registers.get("R20"));
	}

	@Test
	public void continueResumesTheSavedSceneAndRegisters() {
		// With no saved game, Continue leaves the menu up and its button disabled.
		c.menu.secondButton.performClick();
		host.run(400);
		assertTrue(c.menuShown);
		assertFalse(c.menu.secondButton.enabled);

		c.setVariable("I0", "1");
		newGame("A locked door. Double-tap the key in the top bar to open it.");
		// A new Host on the same app sees the save: Continue is enabled and brings back the hall
		// message and I0, but not R38.
		host.stop();
		host = new Host().title();
		c = host.collector;
		assertTrue(c.menu.secondButton.enabled);
		c.menu.secondButton.performClick();
		assertTrue(host.until(() -> "A locked door. Double-tap the key in the top bar to open it.".equals(message())));
		assertEquals("1", c.registers.get("I0"));
		assertNull(c.registers.get("R38"));
	}
}
