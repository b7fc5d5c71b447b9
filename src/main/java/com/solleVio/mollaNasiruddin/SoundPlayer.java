/*
 * Plays short sounds from a static SoundPool and id map, shared by every instance. initialize must
 * run before loadSound or playSound. Volume is the music stream's current level divided by its
 * maximum, so level 5 of 15 plays at about 0.33.
 */
package com.solleVio.mollaNasiruddin;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {

	private static SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private static HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	private AudioManager audioManager;
	private Context context;
	public static boolean soundsLoaded = false;

	public void playSound(int id) {
		float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(soundIds.get(id), volume, volume, 1, 0, 1f);
	}

	public void loadSound(int id, int resId) {
		soundIds.put(id, soundPool.load(context, resId, 1));
	}

	public void initialize(Context context) {
		this.context = context;
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

}
