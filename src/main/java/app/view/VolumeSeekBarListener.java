package app.view;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Sets the music stream's volume from the bar when the user moves it, then shows it.
 */
final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final OptionView owner;
	private final AudioManager audioManager;

	VolumeSeekBarListener(OptionView owner, AudioManager audioManager)
	{
		this.owner = owner;
		this.audioManager = audioManager;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// refreshVolume sets the progress too; that change is not the user's and stops here.
		if (fromUser)
		{
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			owner.refreshVolume();
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		// every move is handled in onProgressChanged
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		// every move is handled in onProgressChanged
	}
}
