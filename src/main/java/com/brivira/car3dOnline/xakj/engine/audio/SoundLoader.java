/*
 * Loads asset sounds into one SoundPool and plays them only while the static on flag is set. A
 * failed load still returns a Sound, with id 0, that stays silent. instance is the loader other
 * code reaches statically, and it is the pool that pauseAll and resumeAll act on; while instance
 * is null they only change the flag.
 */
package com.brivira.car3dOnline.xakj.engine.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.brivira.car3dOnline.xakj.engine.BaseScene;

/** The sound effects: short sounds from the assets in one SoundPool, with the sound setting. */
public final class SoundLoader {
    public static SoundLoader instance;
    private static boolean on = true;
    final SoundPool pool;

    @SuppressWarnings("deprecation")
    public SoundLoader() {
        // At most eight streams play at once.
        pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
    }

    public Sound load(String asset) {
        int id = 0;
        try {
            AssetFileDescriptor fd = BaseScene.context.getAssets().openFd(asset);
            id = pool.load(fd, 1);
            fd.close();
        } catch (Exception e) {
            id = 0;
        }
        return new Sound(this, id);
    }

    /** Plays a sound once; returns the stream, 0 when sound is off or the sound is missing. */
    public int play(Sound sound) {
        return play(sound, 1.0F, 0);
    }

    int play(Sound sound, float volume, int loop) {
        if (!on || sound.id == 0) {
            return 0;
        }
        // Plays at the same volume left and right, priority 1 and normal rate; loop -1 repeats
        // without end and 0 plays once.
        return pool.play(sound.id, volume, volume, 1, loop, 1.0F);
    }

    public static boolean isOn() {
        return on;
    }

    public static void setOn(boolean value) {
        on = value;
    }

    /** Sound off: what plays is paused. */
    public static void pauseAll() {
        on = false;
        if (instance != null) {
            instance.pool.autoPause();
        }
    }

    /** Sound on again. */
    public static void resumeAll() {
        on = true;
        if (instance != null) {
            instance.pool.autoResume();
        }
    }
}
