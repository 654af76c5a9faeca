/*
 * Static helpers over the system AudioManager, all acting on the music stream: one reads the
 * current volume, and two move it down or up one step with the system volume panel shown.
 */
package com.bratefen.SubmachineGun;

import android.content.Context;
import android.media.AudioManager;

// 音乐音量的读取及调节
public class SoundPlay {

	public static int getSoundVol(Context context) {
		// The result is a step index on the music stream's own scale, not a percentage.
		return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static void setLowerSoundVol(Context context) {
		getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	public static void setRaiseSoundVol(Context context) {
		getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	private static AudioManager getAudioManager(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
