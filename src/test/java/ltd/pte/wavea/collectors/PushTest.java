/*
 * Drives the app's GCMIntentService the way GCM's intents arrive. Each test builds the service and
 * hands it registration or message intents through the protected onHandleIntent of
 * GCMBaseIntentService. It then checks what the service stored, what reached a TokenServer started
 * before each test, and which notification or log line appeared.
 */
package ltd.pte.wavea.collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.google.android.gcm.GCMBaseIntentService;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import tokenserver.TokenServer;

/** Push: GCM's intents handed to the service as the host does, the token server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private TokenServer server;
	private GCMIntentService service;

	@Before
	public void start() throws Exception {
		// A fresh server for each test, stopped afterwards, so tokens left by one test never reach
		// another.
		server = new TokenServer(443, TokenServer.KEY_STORE);
		service = Robolectric.buildService(GCMIntentService.class).create().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Hands the intent to the service; a message's random wait is cut short by an interrupt. */
	private void handle(Intent intent) throws Exception {
		// onHandleIntent is protected in another package, so it is reached by reflection.
		Method onHandleIntent = GCMBaseIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		onHandleIntent.setAccessible(true);
		// The interrupt flag is set before the call so that a sleep inside the service throws at
		// once; Thread.interrupted() then clears what is left so the test's own sleeps run
		// normally.
		Thread.currentThread().interrupt();
		onHandleIntent.invoke(service, intent);
		Thread.interrupted();
	}

	private static boolean within10Seconds(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times at 100 ms apart, because the server can see a token after the
		// service has returned.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		return condition.getAsBoolean();
	}

	private String storedId() {
		return context.getSharedPreferences("PUSH_REGISTRATION", Context.MODE_PRIVATE).getString("PUSH_REGID", null);
	}

	@Test
	public void registrationReachesTheServerAndUnregistrationLeavesIt() throws Exception {
		handle(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "X1"));
		assertEquals("X1", storedId());
		assertTrue(within10Seconds(() -> server.tokens().contains("X1")));
		assertTrue(server.userAgent().startsWith("Collectors/1.0 (Android "));
		// The server records an empty authorization for the registration request.
		assertEquals("", server.authorization());

		handle(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", "X1"));
		// Unregistering stores the marker UNREGID in place of the id and removes the token from
		// the server.
		assertEquals("UNREGID", storedId());
		assertTrue(within10Seconds(() -> server.tokens().isEmpty()));
	}

	private Intent message(String id, String title, String sound) {
		// Each language's text is a JSON object with ticker, title and text; the Japanese titles
		// carry a "ja " prefix, so the shown title tells which language was picked.
		return new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("id", id)
				.putExtra("url", "https://service.example/news").putExtra("sound", sound)
				.putExtra("en", "{\"ticker\":\"t\",\"title\":\"" + title + "\",\"text\":\"News\"}")
				.putExtra("ja", "{\"ticker\":\"t\",\"title\":\"ja " + title + "\",\"text\":\"ja News\"}");
	}

	private String shownTitle() {
		List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Exactly one notification must be present: a repeated id adds none, and a later message
		// replaces the one shown.
		assertEquals(1, shown.size());
		return shown.get(0).extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void aNewMessageNotifiesOnceInTheLocalesLanguage() throws Exception {
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.ENGLISH);
			handle(message("m1", "Hello", "0"));
			assertEquals("Hello", shownTitle());
			// Shown message ids are kept as a JSON array, so the repeated m1 below is skipped and
			// the title stays Hello.
			assertEquals("[\"m1\"]", context.getSharedPreferences("PUSH_MESSAGE_ID", Context.MODE_PRIVATE).getString("MESSAGE_ID_LIST", null));
			handle(message("m1", "Again", "0"));
			assertEquals("Hello", shownTitle());

			Locale.setDefault(Locale.JAPAN);
			handle(message("m2", "Hi", "0"));
			assertEquals("ja Hi", shownTitle());
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assertion fails.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void thePushSoundPlaysOnlyWhenTheRingerIsNormalAndAsked() throws Exception {
		Host.addSound(R.raw.push_sound);
		int[] created = new int[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0]++);
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// Each message has its own id so the seen-id list hides none. Silent, vibrate, and normal
		// with sound 0 create no player; only normal with sound 1 creates one.
		handle(message("s1", "Quiet", "1"));
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		handle(message("s2", "Quiet", "1"));
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		handle(message("s3", "Quiet", "0"));
		assertEquals(0, created[0]);
		handle(message("s4", "Loud", "1"));
		assertEquals(1, created[0]);
	}

	@Test
	public void anErrorIsLogged() throws Exception {
		handle(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// The error id reaches onError and becomes the first line logged under the service's tag.
		assertEquals("onError errorId:SERVICE_NOT_AVAILABLE", ShadowLog.getLogsForTag("GCMIntentService").get(0).msg);
	}
}
