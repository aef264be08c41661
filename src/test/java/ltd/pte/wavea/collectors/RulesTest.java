/*
 * Checks the drawing rules without the main loop. Each test builds Collector alone, loads the
 * scenes and switches the splash off. It feeds rows straight to analyzeScript, draws single frames
 * through the view's onDraw into a bitmap, and reads pixels, registers or counters. Native
 * graphics make the pixels real.
 */
package ltd.pte.wavea.collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the script's jobs rest on: rows set state, one drawn frame shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	private Collector c;
	private CollectorView view;
	private Bitmap bitmap;

	@Before
	public void create() {
		c = Robolectric.buildActivity(Collector.class).setup().get();
		c.loadScenes();
		c.showSplash = false;
		view = (CollectorView) c.container.getChildAt(0);
		bitmap = Bitmap.createBitmap(c.screen.getWidth(), c.screen.getHeight(), Bitmap.Config.ARGB_8888);
	}

	private void rows(String... rows) {
		for (String row : rows)
			c.analyzeScript(row.getBytes(StandardCharsets.UTF_8));
	}

	/** One frame while a message waits, with a redraw asked for, as after a msg row. */
	private void draw() {
		c.keyWait = true;
		c.refresh();
		view.onDraw(new Canvas(bitmap));
		// Work the frame posted to the main looper runs here, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void drawItemsSortByLayerThenHigherOrderFirstAndKeepEqualOnes() {
		DrawItem low = new DrawItem(c, null, 0, 0, 1, 3, "low");
		DrawItem high = new DrawItem(c, null, 0, 0, 1, 5, "high");
		DrawItem base = new DrawItem(c, null, 0, 0, 0, 9, "base");
		ArrayList<DrawItem> items = new ArrayList<DrawItem>();
		items.add(low);
		items.add(high);
		items.add(base);
		items.add(low);
		TreeSet<DrawItem> sorted = new TreeSet<DrawItem>(items);
		// All four items stay in the TreeSet, even the second low, so compareTo does not report
		// low equal to itself; a 0 would have dropped the duplicate.
		assertEquals(4, sorted.size());
		// Layer 0 sorts before layer 1, and within layer 1 the higher order, 5, comes before 3.
		assertEquals("base", sorted.first().getName());
		assertEquals("high", new ArrayList<DrawItem>(sorted).get(1).getName());
	}

	@Test
	public void theRedFrameOutlinesTheCellThatR3Names() {
		rows("img,0,hall.png,0,0,0,0");
		// The checked pixels fit cells numbered from 1, eight to a row, each frameWidth by
		// frameHeight: R3 = 10 gives row (10 - 1) / 8 = 1 and column (10 - 1) % 8 = 1, a box from
		// w, h to 2w, 2h.
		int w = c.frameWidth, h = c.frameHeight;
		c.setVariable("R3", "3");
		draw();
		assertEquals(Color.RED, bitmap.getPixel(w * 2 + w / 2, 0));
		assertNotEquals(Color.RED, bitmap.getPixel(w / 2, 0));
		c.setVariable("R3", "10");
		draw();
		assertEquals(Color.RED, bitmap.getPixel(w + w / 2, h));
		assertEquals(Color.RED, bitmap.getPixel(w + w / 2, h * 2));
		assertNotEquals(Color.RED, bitmap.getPixel(w * 2 + w / 2, 0));
		c.setVariable("R3", "16");
		draw();
		assertEquals(Color.RED, bitmap.getPixel(w * 7 + w / 2, h));
		assertEquals(Color.RED, bitmap.getPixel(w * 7, h + h / 2));
	}

	@Test
	public void boxesWithIRegisterTenOrMoreAreDimmed() {
		rows("img,0,hall.png,0,0,0,0", "box,0,0,0");
		c.setVariable("I0", "1");
		draw();
		int plain = bitmap.getPixel(10, 10);
		c.setVariable("I0", "10");
		draw();
		// At I0 = 10 the box is drawn darker than at 1, which shows as a lower red channel at the
		// same pixel.
		assertTrue(Color.red(bitmap.getPixel(10, 10)) < Color.red(plain));
	}

	@Test
	public void effectsAreHiddenOnRequest() {
		rows("img,0,hall.png,0,0,0,0", "img,1,glow.png,0,0,1,101");
		draw();
		// The item with id 101 from the second row colours this pixel until flag e101 is set;
		// after that the pixel shows another colour, so the item is no longer drawn.
		assertEquals(0xFFFFD54F, bitmap.getPixel(10, 10));
		rows("flag,e101,1");
		draw();
		assertEquals(0xFF6D4C41, bitmap.getPixel(10, 10));
	}

	@Test
	public void blocksTurnTheOverlayOnAndItsFieldsShow() {
		c.addEditField(1, 0, 0, 100, 1, "?", "a");
		View field = c.findViewById(1);
		rows("img,0,hall.png,0,0,0,0");
		draw();
		assertFalse(c.overlayActive);
		// With only the hall drawn, the overlay is off and field 1 is GONE; drawing the panel row
		// turns both on.
		assertEquals(View.GONE, field.getVisibility());
		rows("img,0,panel.png,0,760,1,6");
		draw();
		assertTrue(c.overlayActive);
		assertEquals(View.VISIBLE, field.getVisibility());
	}

	@Test
	public void theMessageIsRevealedACharacterEveryTwoFrames() {
		rows("img,0,hall.png,0,0,0,0", "msg,Hello");
		draw();
		// The first frame shows one character, and each second frame after it adds one: 1, 1, 2.
		// After ten more frames the count stops at 5, the length of Hello.
		assertEquals(1, c.typedLength);
		draw();
		assertEquals(1, c.typedLength);
		draw();
		assertEquals(2, c.typedLength);
		for (int i = 0; i < 10; i++)
			draw();
		assertEquals(5, c.typedLength);
	}

	@Test
	public void theTypingSoundPlaysEveryOtherFrameUnlessPaused() {
		Host.addSound(R.raw.typing);
		rows("img,0,hall.png,0,0,0,0", "msg,Hello");
		StateCheck.setBlocked(true);
		draw();
		draw();
		assertNull(Host.player(Collector.typingSound));
		StateCheck.setBlocked(false);
		draw();
		// While blocked, and on this first unblocked frame, no player is created; it appears and
		// plays on the next frame.
		assertNull(Host.player(Collector.typingSound));
		draw();
		assertTrue(Host.player(Collector.typingSound).isPlaying());
	}

	@Test
	public void aHighlightCountsR23DownBlinkingTheBox() {
		rows("img,0,panel.png,0,760,1,6", "box,0,0,0", "set,R4,0", "set,I0,1", "set,R23,3");
		draw();
		// Each frame takes one off R23 and switches I0 between 1 and the dimmed 11; when R23
		// reaches 0, I0 is left at 1.
		assertEquals("2", c.registers.get("R23"));
		assertEquals("1", c.registers.get("I0"));
		draw();
		assertEquals("11", c.registers.get("I0"));
		draw();
		assertEquals("0", c.registers.get("R23"));
		assertEquals("1", c.registers.get("I0"));
	}

	@Test
	public void typedTextMatchesOneOfTheAnswersBeforeTheSlash() {
		EditFieldManager fields = new EditFieldManager(c);
		// The answers are the comma-separated entries before the slash, trimmed: a and b match,
		// but c after the slash, an empty string and another field id do not.
		fields.addField(1, ",a, b/c", 1);
		assertTrue(fields.containsValue(1, "a"));
		assertTrue(fields.containsValue(1, "b"));
		assertFalse(fields.containsValue(1, "c"));
		assertFalse(fields.containsValue(1, ""));
		assertFalse(fields.containsValue(2, "a"));
	}

	private boolean fling(float dx, float dy, float velocity) {
		GestureHandler gestures = new GestureHandler(c, c, null);
		MotionEvent from = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0);
		MotionEvent to = MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0);
		gestures.onFling(from, to, velocity, velocity);
		// A new handler for each call; sceneChanged stays false until some fling succeeds.
		return c.sceneChanged;
	}

	@Test
	public void aFlingNeedsMoreThan120PixelsAt200PixelsASecond() {
		c.inputLocked = false;
		rows("img,0,hall.png,0,0,0,0", "fling,left,N100", "fling,down");
		// Both thresholds are strict: 120 pixels or a speed of 200 fails, and so does the down
		// fling, whose row names no target. 121 pixels at 201 passes.
		assertFalse(fling(-120, 0, 1000));
		assertFalse(fling(-200, 0, 200));
		assertFalse(fling(0, 200, 1000));
		assertTrue(fling(-121, 0, 201));
		// The jump lands on the third scene's row and leaves busy set until the next frame is
		// drawn.
		assertEquals(c.scenes[2], c.scriptRow);
		assertTrue(c.busy);
		draw();
		assertFalse(c.busy);
	}
}
