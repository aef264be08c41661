package ltd.pte.wavea.collectors;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part under Robolectric: starts Collector as the launcher would, gives its view a
 * surface on a bitmap (Robolectric's own gives no canvas) and runs the main loop.
 */
final class Host implements SurfaceHolder {

	final ActivityController<Collector> controller;
	final Collector collector;
	final CollectorView view;
	private final Bitmap bitmap;
	private Bitmap posted;

	Host() {
		controller = Robolectric.buildActivity(Collector.class).setup();
		controller.windowFocusChanged(true);
		collector = controller.get();
		view = (CollectorView) collector.container.getChildAt(0);
		bitmap = Bitmap.createBitmap(collector.screen.getWidth(), collector.screen.getHeight(), Bitmap.Config.ARGB_8888);
		collector.surfaceHolder = this;
		view.surfaceCreated(this);
	}

	/** Runs the main loop for this long, in steps of about a frame. */
	void run(long millis) {
		for (long t = 0; t < millis; t += 40) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main loop until the condition holds, for at most 20 seconds of game time. */
	boolean until(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean())
				return true;
			run(40);
		}
		return condition.getAsBoolean();
	}

	/** Runs until the splash is over and the script waits for a tap. */
	Host title() {
		if (!until(() -> collector.menuShown && collector.keyWait))
			throw new AssertionError("the title did not come up");
		run(400);
		return this;
	}

	/** A tap at x, y: down and up, then the double-tap timeout. */
	void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		run(400);
	}

	/** Lets Robolectric's MediaPlayer play this raw sound. */
	static void addSound(int rawId) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://ltd.pte.wavea.collectors/" + rawId),
				new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** The MediaPlayer under a SoundPlayer, null until it first played. */
	static MediaPlayer player(SoundPlayer sound) {
		try {
			Field player = SoundPlayer.class.getDeclaredField("player");
			player.setAccessible(true);
			return (MediaPlayer) player.get(sound);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	synchronized Bitmap frame() {
		return posted;
	}

	void stop() {
		view.surfaceDestroyed(this);
		controller.pause().stop().destroy();
	}

	@Override
	public Canvas lockCanvas() {
		return new Canvas(bitmap);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public synchronized void unlockCanvasAndPost(Canvas canvas) {
		posted = bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public Surface getSurface() {
		return null;
	}
}
