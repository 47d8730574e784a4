/*
 * Starts its sound looping without end (loop -1) as soon as it is made; setRate changes that
 * stream's rate and is skipped when the play returned 0.
 */
package com.brivira.car3dOnline.xakj.engine.audio;

/** A sound that plays in a loop (the engine), its pitch following the speed. */
public final class LoopSound {
    private final Sound sound;
    private final int stream;

    public LoopSound(Sound sound) {
        this.sound = sound;
        this.stream = sound.loader.play(sound, 1.0F, -1);
    }

    public void setRate(float rate) {
        if (stream != 0) {
            sound.loader.pool.setRate(stream, rate);
        }
    }
}
