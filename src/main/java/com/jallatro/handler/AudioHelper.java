/*
 * Two static helpers act on GameData.bgMusicPlayer, and both do nothing while it is null.
 */
package com.jallatro.handler;

import android.media.MediaPlayer;

/**
 * AudioHelper -- stops and starts the lobby music (the shared background player).
 */
public final class AudioHelper {

	/** Pauses the music and rewinds it to the start. */
	public static void stopSound() {
		MediaPlayer player = com.brivira.car3dLine.GameData.bgMusicPlayer;
		if (player != null && player.isPlaying()) {
			player.pause();
			// Rewinding after the pause makes the next playSound start the music from the
			// beginning.
			player.seekTo(0);
		}
	}

	public static void playSound() {
		MediaPlayer player = com.brivira.car3dLine.GameData.bgMusicPlayer;
		if (player != null) {
			player.start();
		}
	}
}
