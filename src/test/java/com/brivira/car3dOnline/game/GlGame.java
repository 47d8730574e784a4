/*
 * Test harness for the single-player GL game. It builds car3DActivity with Robolectric and takes
 * the GameSurfaceView from the content root and the renderer GameRenderer.current holds. It then
 * drives that renderer by hand on a StubGL10 instead of a GL thread. Touches and keys go to the
 * view, and the main looper is idled so work the game posts there runs before the next step; each
 * tap ends with one frame so the renderer acts on it. Tests call resetStatics before new GlGame,
 * since the constructor already loads and renders with whatever statics are set.
 */
package com.brivira.car3dOnline.game;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.brivira.car3dOnline.xakj.engine.BaseScene;
import com.brivira.car3dOnline.xakj.engine.audio.BgmPlayer;
import com.brivira.car3dOnline.xakj.engine.audio.SoundLoader;
import com.brivira.car3dOnline.xakj.view.GameSurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import javax.microedition.khronos.opengles.GL10;

import standin.StubGL10;

/**
 * The single player game as the tests drive it: car3DActivity made by Robolectric, its GL view's
 * renderer run frame by frame on the stand-in GL, touches given in the game's 800 x 480 space.
 */
final class GlGame {
    final ActivityController<car3DActivity> controller;
    final car3DActivity activity;
    final GameSurfaceView view;
    final GameRenderer renderer;
    /**
     * One stub per game; StubGL10.count reads this stub's own call record.
     */
    final GL10 gl = StubGL10.create();

    /** The game's statics outlive a test: set back what the tests' paths change. */
    static void resetStatics() {
        GameData.coinMode = 0;
        GameData.paying = false;
        GameProgress.mode = 0;
        GameProgress.selectedType = 0;
        GameProgress.selectedLevel = 0;
        GameProgress.selectedTrack = 0;
        GameProgress.unlockedLevels = 5;
        GameProgress.unlockedSolo = 1;
        MainMenuRenderer.popupShowing = false;
        MainMenuRenderer.purchaseInProgress = false;
        MainMenuRenderer.enabled = false;
        MainMenuRenderer.selectedItem = -1;
        RaceScene.selectedCarIndex = 0;
        RaceScene.suspended = false;
        BaseScene.lowEnd = false;
        BgmPlayer.enabled = true;
        SoundLoader.setOn(true);
        GameSurfaceView.screenState = 1;
    }

    GlGame() {
        // Every media source reports a 1 s duration, so the game's music loads without audio
        // files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(car3DActivity.class).setup();
        activity = controller.get();
        // The GL view is taken as the first child of the content frame.
        view = (GameSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Read after setup, when the activity's view has left its renderer in current.
        renderer = GameRenderer.current;
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 480);
        // Three frames carry loading through to the state tests find after construction:
        // loginState 100, screenState 3, menu mode 10.
        frames(3);
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            renderer.onDrawFrame(gl);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The GL main menu (screen 1) as a player reaches it: single player opens on the level list,
     * whose Back leaves single player; with free mode left set by an online duel or survival room
     * (selectChangci), the car select's Back goes to the mode list and its Back to the menu.
     */
    void mainMenu() {
        GameProgress.mode = 1;
        // Traced by the asserts: (650, 305) gives mode 4, (700, 30) mode 7 and (700, 440) mode 1.
        tap(650, 305);
        assertEquals(4, MainMenuRenderer.getMode());
        tap(700, 30);
        assertEquals(7, MainMenuRenderer.getMode());
        tap(700, 440);
        assertEquals(1, MainMenuRenderer.getMode());
    }

    /** A tap at (x, y) of the 800 x 480 screen, then one frame. */
    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    private void touch(int action, float x, float y) {
        // Game coordinates are scaled to the GL size; for example, with glWidth 1600 and glHeight
        // 960, a tap at (400, 240) reaches the view at (800, 480).
        MotionEvent event = MotionEvent.obtain(0L, 0L, action, x * car3DActivity.glWidth / 800F,
                y * car3DActivity.glHeight / 480F, 0);
        view.onTouchEvent(event);
        // The event is recycled only after onTouchEvent returns, so the view reads it before it
        // goes back to the pool.
        event.recycle();
        // Idling after each event lets work the touch posts run before the next event or frame.
        ShadowLooper.idleMainLooper();
    }

    void key(int code) {
        view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(int button) {
        // The main looper is idled after the click, so what the button's handler posts takes
        // effect before the caller's checks.
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
