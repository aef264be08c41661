/*
 * Tests the title menu and options panel of Collector under Robolectric. Most tests start a Host,
 * wait in title() until the splash ends and the script waits for a tap, then click views and run
 * the main loop so that posted work and animations finish before asserting. Three tests build the
 * activity alone, with no surface, to check the menu art, the music player and window focus.
 */
package ltd.pte.wavea.collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The title menu, the options panel and its texts, music and window focus. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private Host host;
	private Collector c;

	@After
	public void stop() {
		// Only tests that call title() set host; those that build the activity themselves leave it
		// null.
		if (host != null)
			host.stop();
	}

	private void title() {
		host = new Host().title();
		c = host.collector;
	}

	private void click(int id) {
		c.contentView.findViewById(id).performClick();
		// Two hundred milliseconds of main loop let the click's posted work land before the caller
		// asserts.
		host.run(200);
	}

	@Test
	public void theMenuFadesInAfterTheSplashAndNewGameFadesItOut() {
		title();
		// The fade-in is kept so that the next checks can show the click put a different animation
		// in its place.
		Animation fadeIn = c.menu.getAnimation();
		c.menu.firstButton.performClick();
		assertFalse(c.menuShown);
		assertTrue(c.menu.getAnimation() != fadeIn);
		// The menu stays visible while the fade-out runs and becomes invisible only after it ends.
		assertEquals(View.VISIBLE, c.menu.getVisibility());
		host.run(600);
		assertEquals(View.INVISIBLE, c.menu.getVisibility());
		// The game has begun once the script waits for a tap on a row past the first row of
		// scenes[1].
		assertTrue(host.until(() -> c.keyWait && c.scriptRow > c.scenes[1]));
	}

	@Test
	public void optionsShowThePanelWhoseRadiosAndVolumeBarWork() {
		title();
		c.menu.thirdButton.performClick();
		host.run(200);
		assertEquals(View.INVISIBLE, c.menu.getVisibility());
		assertEquals(View.VISIBLE, c.contentView.getVisibility());
		assertEquals(View.VISIBLE, c.loadingView.getVisibility());

		click(R.id.rb_off);
		assertFalse(Collector.isAutoSave(c));
		// Choosing off stores the int 2 under auto_save, not a boolean.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(c).getInt("auto_save", 0));
		click(R.id.rb_on);
		assertTrue(Collector.isAutoSave(c));
		click(R.id.push_off);
		assertFalse(Collector.isPushEnabled(c));
		click(R.id.push_on);
		assertTrue(Collector.isPushEnabled(c));

		AudioManager audio = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		SeekBar bar = c.contentView.findViewById(R.id.skbar_soundbar);
		TextView text = c.contentView.findViewById(R.id.txt_soundbar);
		// The label shows 47 for stream level 7 only after the main loop has run.
		host.run(1200);
		assertEquals("Sound volume 47", text.getText().toString());
		// A right key on the bar raises the music stream one step, and the label reads 53 at once,
		// with no loop run in between.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("Sound volume 53", text.getText().toString());

		click(R.id.txt_backtomain);
		assertEquals(View.INVISIBLE, c.contentView.getVisibility());
		assertEquals(View.INVISIBLE, c.loadingView.getVisibility());
		assertTrue(c.menuShown);
		assertEquals(View.VISIBLE, c.menu.getVisibility());
		// Once the panel is hidden, a volume change no longer reaches the label: it still reads 53
		// after the loop runs.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		host.run(1200);
		assertEquals("Sound volume 53", text.getText().toString());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMenuStripsStayShownOnAScreenAsWideAsTheirArt() {
		// Native graphics at 480 by 800 dp make the menu's bitmaps real, so a recycled one would
		// show up in the check below.
		Collector collector = Robolectric.buildActivity(Collector.class).setup().get();
		ImageView top = (ImageView) collector.menu.getChildAt(0);
		assertFalse(((BitmapDrawable) top.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void howToPlayShowsAPopupThatATapDismisses() {
		title();
		c.menu.thirdButton.performClick();
		host.run(200);
		click(R.id.txt_htp);
		PopupView popup = c.overlay;
		assertSame(c.container, popup.getParent());
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals(View.INVISIBLE, c.contentView.getVisibility());
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same time and place make a tap that detaches the popup and
		// brings the menu back.
		popup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		popup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		host.run(200);
		assertNull(popup.getParent());
		assertTrue(c.menuShown);
		assertEquals(View.VISIBLE, c.menu.getVisibility());
	}

	@Test
	public void exitAndTheBackKeyLeaveTheGame() {
		title();
		c.menu.thirdButton.performClick();
		host.run(200);
		click(R.id.txt_exit);
		assertTrue(c.isFinishing());
		// The first host is stopped here so the second half starts from a fresh title; the @After
		// method stops the second one.
		host.stop();

		title();
		c.menu.thirdButton.performClick();
		host.run(200);
		click(R.id.txt_htp);
		PopupView popup = c.overlay;
		// Back is sent while the popup is up: it finishes the activity, detaches the popup and
		// clears overlay.
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(200);
		assertTrue(c.isFinishing());
		assertNull(popup.getParent());
		assertNull(c.overlay);
	}

	@Test
	public void musicPlaysWhileEnabledAndInFront() {
		Host.addSound(R.raw.music);
		ActivityController<Collector> controller = Robolectric.buildActivity(Collector.class).setup();
		// soundPlayer is static, so this reads the player that the setup just started.
		assertTrue(Host.player(Collector.soundPlayer).isPlaying());
		controller.pause();
		assertFalse(Host.player(Collector.soundPlayer).isPlaying());
		assertTrue(StateCheck.isBlocked());
		// commit() writes at once, so the resume below already sees the music turned off and keeps
		// the player silent.
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putBoolean("music", false).commit();
		controller.resume();
		assertFalse(Host.player(Collector.soundPlayer).isPlaying());
	}

	@Test
	public void windowFocusResumesRendering() {
		ActivityController<Collector> controller = Robolectric.buildActivity(Collector.class).setup();
		Collector collector = controller.get();
		// Both flags are cleared by hand so that each can be seen to come back.
		collector.renderEnabled = false;
		collector.redrawBackground = false;
		controller.windowFocusChanged(false);
		assertFalse(collector.renderEnabled);
		controller.windowFocusChanged(true);
		assertTrue(collector.renderEnabled);
		// renderEnabled turns on as soon as focus returns, but redrawBackground is set only once
		// the main looper runs its queued work.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(collector.redrawBackground);
	}
}
