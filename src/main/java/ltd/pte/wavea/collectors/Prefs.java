/*
 * Preference screen class whose isMusicEnabled reads the "music" flag from default shared
 * preferences, true when unset; onCreate only calls the superclass.
 */
package ltd.pte.wavea.collectors;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/*
 * Class to preference activity
 */
public class Prefs extends PreferenceActivity{
	
	public static boolean isMusicEnabled(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("music", true);
	}
	
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
	}
}
