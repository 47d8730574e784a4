/*
 * Creates a single MediaPlayer when first needed. load resets it and prepares an asset only when
 * that asset differs from the one already loaded. play loads the remembered track and starts it if
 * music is enabled. stop halts the player and forgets what was loaded, so the next play prepares
 * it again. track is what should play and loaded is what the player holds; the two differ after
 * setTrack or a failed load.
 */
package com.brivira.car3dOnline.xakj.engine.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.brivira.car3dOnline.xakj.engine.BaseScene;

/** The background music: one looping player of an mp3 from the assets. */
public final class BgmPlayer {
    /** Music setting; with it off nothing plays. */
    public static boolean enabled = true;
    private static MediaPlayer player;
    private static String track;
    private static String loaded;

    private BgmPlayer() {
    }

    public static MediaPlayer player() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }

    public static void setTrack(String asset) {
        track = asset;
    }

    /** Prepares the track without starting it. */
    public static void load(String asset) {
        track = asset;
        // The same asset is not loaded twice, so a running track keeps playing instead of
        // restarting.
        if (asset == null || asset.equals(loaded)) {
            return;
        }
        MediaPlayer mp = player();
        try {
            mp.reset();
            AssetFileDescriptor fd = BaseScene.context.getAssets().openFd(asset);
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            mp.setLooping(true);
            mp.prepare();
            loaded = asset;
        } catch (Exception e) {
            // After a failed open or prepare nothing is loaded, so play does not start the player.
            loaded = null;
        }
    }

    public static void play() {
        if (!enabled || track == null) {
            return;
        }
        load(track);
        if (loaded != null && !player().isPlaying()) {
            player().start();
        }
    }

    public static void play(String asset) {
        track = asset;
        play();
    }

    public static void stop() {
        if (player != null && loaded != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            // A stopped MediaPlayer must be prepared again before start; clearing the name makes
            // the next play do that.
            loaded = null;
        }
    }
}
