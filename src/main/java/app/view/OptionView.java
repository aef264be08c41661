/*
 * Options panel that ties its child widgets to stored settings and to the device's music volume.
 * When inflation finishes it attaches the seek bar, radio and click listeners, checks the radio
 * buttons to match the stored auto-save and push settings, shows the current volume and starts
 * polling. Becoming visible repeats the auto-save and volume refresh and restarts polling, and any
 * other visibility stops it. Every child lookup is cast and used directly, so the inflated layout
 * must contain each of those ids.
 */
package app.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ltd.pte.wavea.collectors.Collector;
import ltd.pte.wavea.collectors.R;

public class OptionView extends RelativeLayout
{
	/**
	 * The same instance is posted by startPolling and removed by stopPolling, which is what lets
	 * removeCallbacks find it.
	 */
	Runnable volumeRefresher;
	MenuActionListener callback;
	Handler handler;
	/**
	 * Set by startPolling and cleared by stopPolling, and both methods check it, so a second start
	 * posts nothing and a stop without a start removes nothing.
	 */
	boolean polling;
	
	public OptionView(Context context)
	{
		super(context);
		volumeRefresher = new VolumeRefreshTask(this);
		callback = null;
		handler = new Handler();
		polling = false;
	}

	public OptionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		volumeRefresher = new VolumeRefreshTask(this);
		callback = null;
		handler = new Handler();
		polling = false;
	}

	public OptionView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		volumeRefresher = new VolumeRefreshTask(this);
		callback = null;
		handler = new Handler();
		polling = false;
	}
	
	public final void setCallback(MenuActionListener callback)
	{
		this.callback = callback;
	} 
	
	/**
	 * Checking one button of the pair runs the auto-save listeners, whose guards compare against
	 * the stored value, so this sync writes nothing back.
	 */
	private void refreshAutoSaveState()
	{
		RadioButton rbOn = (RadioButton)findViewById(R.id.rb_on);
		RadioButton rbOff = (RadioButton)findViewById(R.id.rb_off);
		boolean isAuto = Collector.isAutoSave(getContext());
		
		if (!isAuto)
		{	
			rbOff.setChecked(true);
		}
		else
		{	
			rbOn.setChecked(true);
		}
	}
	
	private void startPolling()
	{
		if (!polling)
		{
			polling = true;
			// The first run comes one second after polling starts.
			handler.postDelayed(volumeRefresher, 1000L);
		}
	}
	
	public final void stopPolling()
	{
		if (polling)
		{
			polling = false;
			handler.removeCallbacks(volumeRefresher);
		}
	}
	
	/**
	 * Maps the music stream volume to a 0 to 100 percentage: with a maximum of 15 and a volume of
	 * 7, 7/15 rounds to 47, the sound player gets 0.47 and the label reads the sound_volume
	 * string, a space and 47. The seek bar range is reset to the stream maximum each time, so its
	 * progress is in raw stream steps, not percent.
	 */
	public final void refreshVolume()
	{
		AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		// The music stream, the same stream the seek bar listener is given.
		int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		SeekBar seekBar = (SeekBar)findViewById(R.id.skbar_soundbar);
		seekBar.setMax(streamMaxVolume);
		seekBar.setProgress(streamVolume);
		// A zero maximum makes the quotient NaN, which Math.round turns into 0.
		int volume = Math.round( 100 * ((float)streamVolume / (float)streamMaxVolume ));

		Collector.soundPlayer.setVolume(volume * 0.01f);
		
		TextView textView = (TextView)findViewById(R.id.txt_soundbar);
		textView.setText(getContext().getString(R.string.sound_volume) + " " + volume);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
	    AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
	    SeekBar seekBar = (SeekBar)findViewById(R.id.skbar_soundbar);
	    seekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this, audioManager));
	    
		((android.widget.RadioButton)findViewById(R.id.rb_on)).setOnCheckedChangeListener(new AutoSaveOnListener(this));
		((android.widget.RadioButton)findViewById(R.id.rb_off)).setOnCheckedChangeListener(new AutoSaveOffListener(this));
		((android.widget.RadioButton)findViewById(R.id.push_on)).setOnCheckedChangeListener(new PushOnListener(this));
		((android.widget.RadioButton)findViewById(R.id.push_off)).setOnCheckedChangeListener(new PushOffListener(this));
		
		findViewById(R.id.txt_htp).setOnClickListener(new HowToPlayClickListener(this));
		findViewById(R.id.txt_backtomain).setOnClickListener(new BackToMainClickListener(this));
		findViewById(R.id.txt_exit).setOnClickListener(new ExitClickListener(this));

		// Runs after the radio listeners are attached, so the initial checks pass through their
		// guards.
		refreshAutoSaveState();	
		RadioButton pushOn = (RadioButton)findViewById(R.id.push_on);
		RadioButton pushOff = (RadioButton)findViewById(R.id.push_off);
		
		// The push radios are synced only here, not when visibility changes.
		if(!Collector.isPushEnabled(getContext())){
			pushOff.setChecked(true);
		}else
		{	
			pushOn.setChecked(true);
		}
		
		refreshVolume();
		startPolling();
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);

		// Any value other than VISIBLE, such as INVISIBLE or GONE, stops polling.
		if (visibility == View.VISIBLE)
		{
			refreshAutoSaveState();
			refreshVolume();
			startPolling();
		}
		else
		{
			stopPolling();
		}
	}	

}
