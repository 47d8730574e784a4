/*
 * Pauses sound and music once, remembering whether each was on, and restores just those on focus
 * gain. The silenced flag keeps the first snapshot when a pause is followed by a focus loss. An
 * activity pause also saves the preferences and suspends the race, and a focus gain lifts the
 * suspension.
 */
package com.brivira.car3dOnline.xakj.util.lifecycle;

import com.brivira.car3dOnline.game.RaceScene;
import com.brivira.car3dOnline.xakj.engine.PrefStore;
import com.brivira.car3dOnline.xakj.engine.audio.BgmPlayer;
import com.brivira.car3dOnline.xakj.engine.audio.SoundLoader;

/**
 * What the game does when its activity leaves the screen or loses and regains the focus. A dialog
 * takes the focus too, so losing it only silences the game; the race itself waits only while the
 * activity is paused.
 */
public final class LifecycleHooks {
    private LifecycleHooks() {
    }

    public static void onActivityPause() {
        silence();
        PrefStore.save();
        RaceScene.suspended = true;
    }

    public static void onFocusLost() {
        silence();
    }

    public static void onFocusGained() {
        RaceScene.suspended = false;
        // Nothing was silenced, so nothing is restarted, but the race has already been
        // unsuspended.
        if (!silenced) {
            return;
        }
        silenced = false;
        if (soundWasOn) {
            SoundLoader.resumeAll();
        }
        if (musicWasPlaying && BgmPlayer.enabled) {
            BgmPlayer.player().start();
        }
    }

    private static boolean silenced;
    private static boolean soundWasOn;
    private static boolean musicWasPlaying;

    private static void silence() {
        if (silenced) {
            return;
        }
        silenced = true;
        soundWasOn = SoundLoader.isOn();
        if (soundWasOn) {
            SoundLoader.pauseAll();
        }
        // Music is paused, not stopped, so start later resumes it where it was without preparing
        // it again.
        musicWasPlaying = BgmPlayer.player().isPlaying();
        if (musicWasPlaying) {
            BgmPlayer.player().pause();
        }
    }
}
