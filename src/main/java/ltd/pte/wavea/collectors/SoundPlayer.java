package ltd.pte.wavea.collectors;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * One sound over MediaPlayer: the typing tick, or the music that loops.
 */
public final class SoundPlayer {

	private final Context context;
	private final int resId;
	private final boolean music;
	private MediaPlayer player;
	private float volume = 1.0f;

	SoundPlayer(Context context, int resId, boolean music) {
		this.context = context;
		this.resId = resId;
		this.music = music;
	}

	/** Plays the sound from its start; the music goes on where it was paused. */
	synchronized void play() {
		if (player == null) {
			player = MediaPlayer.create(context, resId);
			if (player == null)
				return;
			player.setLooping(music);
			player.setVolume(volume, volume);
		}
		if (player.isPlaying()) {
			if (music)
				return;
			player.seekTo(0);
		}
		player.start();
	}

	synchronized void pause() {
		if (player != null && player.isPlaying())
			player.pause();
	}

	public synchronized void setVolume(float volume) {
		this.volume = volume;
		if (player != null)
			player.setVolume(volume, volume);
	}
}
