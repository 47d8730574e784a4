/*
 * Handle to one sound id in a SoundLoader's pool; id 0 means the load failed, and such a sound
 * plays nothing.
 */
package com.brivira.car3dOnline.xakj.engine.audio;

/** One sound effect of a SoundLoader. */
public final class Sound {
    final SoundLoader loader;
    final int id;
    /**
     * Stream of the last playOnce; it is stopped before the next one starts.
     */
    private int stream;

    Sound(SoundLoader loader, int id) {
        this.loader = loader;
        this.id = id;
    }

    /** Plays the sound; several may sound at once. */
    public void play(float volume) {
        loader.play(this, volume, 0);
    }

    /** Plays the sound, cutting off its previous play so only one sounds at a time. */
    public void playOnce(float volume) {
        if (stream != 0) {
            loader.pool.stop(stream);
        }
        stream = loader.play(this, volume, 0);
    }
}
