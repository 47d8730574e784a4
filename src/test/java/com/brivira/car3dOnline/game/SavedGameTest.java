/*
 * Drives a GlGame through screen taps under Robolectric and checks what it writes to, and reads
 * back from, the "Moto3DActivity" shared preferences. Each test starts from statics cleared by
 * GlGame.resetStatics, builds a game (which seeds the preferences on first construction), and taps
 * coordinates to move between menu modes. Dialogs raised by a tap are read through GlGame.dialog
 * and answered with GlGame.click. Preferences outlive a GlGame within a test, so a second game
 * built after pause().stop().destroy() sees what the first one stored.
 */
package com.brivira.car3dOnline.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.brivira.car3dOnline.xakj.engine.BaseScene;
import com.brivira.car3dOnline.xakj.engine.PrefStore;
import com.brivira.car3dOnline.xakj.engine.audio.BgmPlayer;
import com.brivira.car3dOnline.xakj.engine.audio.SoundLoader;
import com.brivira.car3dOnline.xakj.view.GameSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the single player game keeps between starts, and the gates its menus put on a race. */
@RunWith(RobolectricTestRunner.class)
public class SavedGameTest {

    @Before
    public void reset() {
        // Static fields outlive a test in the same JVM, so they are cleared here; otherwise modes,
        // unlocks and selections left by an earlier test would leak into the next one.
        GlGame.resetStatics();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is private access, and the file name is the one the game writes, so assertions
        // see the stored values rather than in-memory copies.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Moto3DActivity", 0);
    }

    @Test
    public void firstRunSeedsMoneyAndUnlocksOnlyOnce() {
        GlGame first = new GlGame();
        // These seeded values appear on first construction; car1 stays absent, so only car 0 is
        // owned at the start.
        assertEquals(50000, prefs().getInt("money", -1));
        assertEquals(22, prefs().getInt("sdunlock", -1));
        assertEquals(1000, prefs().getInt("sdunlock1", -1));
        assertEquals(1, prefs().getInt("car0", -1));
        assertEquals(-1, prefs().getInt("car1", -1));
        PrefStore.putInt("money", 7);
        // The first game is shut down in this order before the second is built; the 7 surviving
        // that second construction shows existing keys are not reseeded.
        first.controller.pause().stop().destroy();
        new GlGame();
        assertEquals(7, prefs().getInt("money", -1));
    }

    @Test
    public void settingsAndUnlocksAreReadBackAtStart() {
        GlGame first = new GlGame();
        // In mode 6 these six taps change settings whose stored results are only checked after the
        // restart below.
        MainMenuRenderer.setMode(6);
        first.tap(200, 295);
        first.tap(200, 295);
        first.tap(200, 380);
        first.tap(200, 145);
        first.tap(200, 145);
        first.tap(200, 230);
        PrefStore.putInt("unlockedtracks", 1000);
        PrefStore.putInt("unlockedsolotracks", 1000);
        first.controller.pause().stop().destroy();
        // The in-memory values are set back to defaults and statics cleared, so the next game can
        // only get control mode 2 and low-end mode from preferences.
        RaceScene.controlMode = 0;
        BaseScene.lowEnd = false;
        GlGame.resetStatics();

        new GlGame();
        assertEquals(2, RaceScene.controlMode);
        assertTrue(BaseScene.lowEnd);
        assertFalse(SoundLoader.isOn());
        assertFalse(BgmPlayer.enabled);
        assertTrue(PrefStore.vibrateOn);
        assertEquals(1000, GameProgress.unlockedLevels);
        assertEquals(1000, GameProgress.unlockedSolo);
    }

    @Test
    public void lockedLevelsAskForTheUnlockOrThePreviousLevel() {
        GlGame game = new GlGame();
        // Each tap at (760, 420) moves the selection up one level, so three taps from level 0
        // reach level 3, which lies past the sdunlock value of 2.
        PrefStore.putInt("sdunlock", 2);
        for (int i = 0; i < 3; i++) {
            game.tap(760, 420);
        }
        assertEquals(3, GameProgress.selectedLevel);
        // Starting the locked level 3 gives the previous-level message instead of a race.
        game.tap(650, 305);
        assertEquals("请完成前一赛道后挑战此赛道", shadowOf(GlGame.dialog()).getMessage().toString());
        GlGame.click(AlertDialog.BUTTON_POSITIVE);

        game.tap(760, 420);
        game.tap(760, 420);
        // At level 5 the same tap offers the unlock-all dialog; accepting it raises unlockedLevels
        // to 5 and switches to mode 10.
        game.tap(650, 305);
        assertEquals("开启全部赛道", shadowOf(GlGame.dialog()).getTitle().toString());
        GlGame.click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(5, GameProgress.unlockedLevels);
        assertEquals(10, MainMenuRenderer.getMode());

        // With enough training points the unlock is exchanged for them instead.
        PrefStore.putInt("money", 2000000);
        // With 2000000 stored, the tap unlocks everything directly for 1500000: 2000000 - 1500000
        // leaves 500000, and both unlockedLevels and "unlockedtracks" become 1000.
        game.tap(650, 305);
        assertEquals(1000, GameProgress.unlockedLevels);
        assertEquals(1000, prefs().getInt("unlockedtracks", -1));
        assertEquals(500000, prefs().getInt("money", -1));
    }

    @Test
    public void carsAreBoughtBeforeTheRace() {
        GlGame game = new GlGame();
        // From the start screen this tap opens mode 4, and the tap at (260, 95) selects car index
        // 1.
        game.tap(650, 305);
        assertEquals(4, MainMenuRenderer.getMode());
        game.tap(260, 95);
        assertEquals(1, RaceScene.selectedCarIndex);
        // The seeded 50000 is below the price of car 1, so the buy tap gives a shortage dialog,
        // which is dismissed with the negative button.
        game.tap(700, 440);
        assertTrue(shadowOf(GlGame.dialog()).getTitle().toString().endsWith("不足"));
        GlGame.click(AlertDialog.BUTTON_NEGATIVE);

        PrefStore.putInt("money", 2000000);
        game.tap(700, 440);
        assertEquals("购买赛车", shadowOf(GlGame.dialog()).getTitle().toString());
        GlGame.click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("car1", -1));
        // Car 1 costs 1280000, so 2000000 - 1280000 leaves 720000, and "car1" is stored as 1.
        assertEquals(2000000 - 1280000, prefs().getInt("money", -1));

        // Picking a car leaves no track choice behind for the level list.
        game.tap(700, 30);
        assertEquals(10, MainMenuRenderer.getMode());
        // In mode 10 the tap at (400, 200) selects level 0, the first entry in the list.
        game.tap(400, 200);
        assertEquals(0, GameProgress.selectedLevel);

        game.tap(650, 305);
        game.tap(260, 95);
        game.tap(700, 440);
        // Now that car 1 is owned, the same buy tap starts the race: screenState becomes 2 and
        // gameMode is taken from rewardTypes at index 0, the selected level.
        assertEquals(2, GameSurfaceView.screenState);
        assertEquals(GameProgress.rewardTypes[0], RaceScene.gameMode);
    }
}
