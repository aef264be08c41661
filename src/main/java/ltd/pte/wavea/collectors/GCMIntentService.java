/*
 * Push messaging service. On registration it saves the id in shared preferences and sends it to
 * the server through GCMRegistration; on unregistration it saves a marker and asks the server to
 * delete the id. For each message it waits a random delay, then checks the message id against the
 * id lists kept by related installed apps. If the id is new, it records it, builds a notification
 * in the device language that opens the message link, may play a sound, and posts the
 * notification. Errors are only logged.
 */
package ltd.pte.wavea.collectors;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService
{
	GCMRegistration	registration;

	public GCMIntentService()
	{
		super("YOUR_GCM_SENDER_ID");
		registration = new GCMRegistration();
	}
	
	@Override
	protected final void onRegistered(Context context, String s)
	{
		SharedPreferences prefs = context.getSharedPreferences(registration.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(registration.regIdKey, s);
		// commit writes synchronously, so the id is stored before the server call starts.
		prefsEditor.commit();
		
		registration.setContext(context);
		registration.registerToken(s);
	}
	
	@Override
	protected final void onUnregistered(Context context, String s)
	{
		SharedPreferences prefs = context.getSharedPreferences(registration.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// The stored id is replaced by the UNREGID marker rather than removed.
		prefsEditor.putString(registration.regIdKey, "UNREGID");
		prefsEditor.commit();
		
		registration.setContext(context);
		registration.unregisterToken(s);
	}
	
	@Override
	protected final void onMessage(Context context, Intent intent)
	{
		try {
			// Sleeps a random 0 to 29999 milliseconds before handling the message; an interrupt
			// just ends the wait early.
			Thread.sleep( new Random().nextInt(30000) );
		}catch(InterruptedException e){
			
		}
		
		String id			= intent.getStringExtra("id");
		String url		= intent.getStringExtra("url");
		String en			= intent.getStringExtra("en");
		String ja			= intent.getStringExtra("ja");
		String push_sound	= intent.getStringExtra("sound");
		
		
		String ticker		= "";
		String title		= "";
		String text		= "";
		
		ArrayList<String> appList = new ArrayList<String>();
		
		// installed non-system apps that share the received message id list
		List<ApplicationInfo> installedAppList = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		for(ApplicationInfo app : installedAppList) {
			// FLAG_SYSTEM is the bit value 1, so the test keeps apps without that bit; of those,
			// only packages starting with either listed prefix are checked, and this app matches
			// the second one.
			if( (app.flags & ApplicationInfo.FLAG_SYSTEM) != 1 ){
				if(app.packageName.startsWith("jp.co.idac.") || 
				   app.packageName.startsWith("ltd.pte.wavea.")){
					appList.add(app.packageName);
				}
			}
		}
		boolean alreadyReceived = false;
		JSONArray json_message_id = new JSONArray();
		
		for(String appname : appList){
	        Context _context;
			try{
				// Each package's own PUSH_MESSAGE_ID preferences are read through a package
				// context; any failure, such as a missing package or a malformed list, silently
				// skips that package.
				_context = createPackageContext(appname, Context.CONTEXT_INCLUDE_CODE);
				SharedPreferences message_id_prefs = _context.getSharedPreferences("PUSH_MESSAGE_ID", Context.MODE_PRIVATE);
				String list_id_string = message_id_prefs.getString("MESSAGE_ID_LIST", "NO_MESSAGE");
				
				if(!list_id_string.equals("NO_MESSAGE")){
					// json_message_id is replaced by each list parsed, so after the loop it holds
					// the last list read successfully, and that list plus the new id is what gets
					// saved for this app.
					json_message_id = new JSONArray(list_id_string);
					
					for(int i = 0; i < json_message_id.length(); i++)
					{
						if(id.equals(json_message_id.get(i).toString())){
							alreadyReceived  = true;
							break;
						}
					}
					if(!alreadyReceived){
						appname.equals(getPackageName());
					}
				}
			}catch(Exception e){
				
			}
		}
		
		// An id found in any checked list suppresses the whole notification.
		if(!alreadyReceived){
			SharedPreferences message_id_prefs = getApplicationContext().getSharedPreferences("PUSH_MESSAGE_ID", Context.MODE_PRIVATE);
			
			json_message_id.put(id);
			
			SharedPreferences.Editor prefsEditor = message_id_prefs.edit();
			prefsEditor.putString("MESSAGE_ID_LIST", json_message_id.toString());
			prefsEditor.commit();
			
			JSONObject json = null;
			String _language = Locale.getDefault().toString();
			try {
				// Locale strings such as ja_JP pick the ja extra, and every other locale uses en.
				// If parsing fails, fields read before the failure keep their values and the rest
				// stay empty.
				if(_language.startsWith("ja")){
					json = new JSONObject(ja);
				}else{
					json = new JSONObject(en);
				}
				ticker = json.getString("ticker");
				title = json.getString("title");
				text = json.getString("text");
				
				
			} catch (Exception e) {

			}
			
			Intent msgIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			PendingIntent msgPending = PendingIntent.getActivity(this, 0, msgIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Bitmap icon = BitmapFactory.decodeResource(getResources(),
					R.drawable.push);

			Notification.Builder mBuilder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Since Android 8 a notification shows only on a channel.
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
						new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
				mBuilder = new Notification.Builder(getApplicationContext(), "push");
			} else {
				mBuilder = new Notification.Builder(getApplicationContext());
			}
			mBuilder.setContentIntent(msgPending);
			mBuilder.setTicker(ticker);
			mBuilder.setSmallIcon(R.drawable.push);
			mBuilder.setContentTitle(title);
			mBuilder.setContentText(text);
			mBuilder.setLargeIcon(icon);
			mBuilder.setWhen(System.currentTimeMillis());
			
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			
			// Sound plays only in normal ringer mode and only when the sound extra equals "1",
			// ignoring case; silent and vibrate modes play nothing.
			switch (ringerMode) {
				case AudioManager.RINGER_MODE_SILENT:
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					break;
				default:
					if(push_sound.equalsIgnoreCase("1")){
						MediaPlayer mp = MediaPlayer.create(this, R.raw.push_sound);
						// The player releases itself when playback completes.
						mp.setOnCompletionListener(MediaPlayer::release);
						mp.start();
					}
					break;
			}
			

			mBuilder.setAutoCancel(true);
			Notification notify = mBuilder.build();

			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// With the fixed id 1, each new notification replaces the one shown before it.
			manager.notify(1, notify);
		}
	}
	
	@Override
	protected final void onError(Context context, String errorId)
	{
		Log.e("GCMIntentService","onError errorId:" + errorId);
	}
	

}
