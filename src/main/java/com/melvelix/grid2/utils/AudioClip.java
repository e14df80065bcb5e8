package com.melvelix.grid2.utils;

import android.content.Context;
import android.media.SoundPool;

/**
 * A short sound from res/raw, loaded once and played or stopped on demand.
 */
public class AudioClip {

	private SoundPool soundPool;
	private int soundId;
	private int streamId;

	public AudioClip(Context context, int rawId) {
		soundPool = new SoundPool.Builder().setMaxStreams(1).build();
		soundId = soundPool.load(context, rawId, 1);
	}

	public void play() {
		streamId = soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
	}

	public void stop() {
		soundPool.stop(streamId);
	}
}
