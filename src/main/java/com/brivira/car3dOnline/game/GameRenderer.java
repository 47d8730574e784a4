/*
 * Loading is spread over the first two frames of each surface: the menu's textures, then the
 * race's, with nothing drawn in those frames. onSurfaceCreated records whether a race must be
 * rebuilt and resets loadStep, so the next frames load again. After loading, screenState 1
 * advances to 3; states other than 2, 3 and 5 draw nothing. Settings are read once, when the
 * renderer is built, and current holds the last one built.
 */
package com.brivira.car3dOnline.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.brivira.car3dOnline.xakj.engine.BaseScene;
import com.brivira.car3dOnline.xakj.engine.PrefStore;
import com.brivira.car3dOnline.xakj.engine.audio.BgmPlayer;
import com.brivira.car3dOnline.xakj.engine.audio.SoundLoader;
import com.brivira.car3dOnline.xakj.engine.text.TextRenderer;
import com.brivira.car3dOnline.xakj.view.GameSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer of the game's GL view. GameSurfaceView.screenState picks the scene: 1 loading,
 * 3 the menu, 2 and 5 the race. A new surface has lost every texture: they are loaded again, and
 * a race that was under way is rebuilt on it.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    /** The renderer of the running game view. */
    public static GameRenderer current;
    /** Loading steps done on this surface: 0 none, 1 the menu's, 2 the race's too. */
    int loadStep;
    /**
     * Set on a new surface when a race was on screen on the previous one. It is used once, at the
     * end of the second loading frame.
     */
    boolean raceToReload;
    /**
     * Uptime of the last frame in ms; 0 means no frame yet on this surface.
     */
    long lastFrameTime;

    public GameRenderer(Context context, GameSurfaceView view) {
        BaseScene.context = context;
        loadSettings();
        current = this;
    }

    /** Reads back what the settings and purchases saved. */
    static void loadSettings() {
        RaceScene.controlMode = PrefStore.getInt("controlMode", 0);
        RaceScene.mirrored = PrefStore.getBoolean("cockpitView", false);
        BaseScene.lowEnd = PrefStore.getBoolean("lowEnd", false);
        BgmPlayer.enabled = PrefStore.getBoolean("musicOn", true);
        SoundLoader.setOn(PrefStore.getBoolean("soundOn", true));
        int levels = PrefStore.getInt("unlockedtracks", -1);
        // Saved progress only raises the unlocked counts. The default of -1 for a missing key
        // never lowers them.
        if (levels > GameProgress.unlockedLevels) {
            GameProgress.unlockedLevels = levels;
        }
        int solo = PrefStore.getInt("unlockedsolotracks", -1);
        if (solo > GameProgress.unlockedSolo) {
            GameProgress.unlockedSolo = solo;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        BaseScene.glContext = gl;
        // Texture handles from the old GL context are no longer valid, so the HUD and text caches
        // drop them instead of reusing them.
        BaseScene.hud.dropTextures();
        TextRenderer.dropTextures();
        // loadStep above 0 means the previous surface had loaded, so this is a recreated surface,
        // not the first one.
        raceToReload = loadStep > 0 && RaceScene.allCars != null
                && (GameSurfaceView.screenState == 2 || GameSurfaceView.screenState == 5);
        loadStep = 0;
        lastFrameTime = 0L;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        BaseScene.glContext = gl;
        long now = SystemClock.uptimeMillis();
        // Frame time is measured in 30 fps frames. A 50 ms gap gives 1.5; a 200 ms gap gives 6 and
        // is capped at 3; the first frame counts as 1.
        BaseScene.deltaTime = lastFrameTime == 0L ? 1.0F : Math.min(3.0F, (now - lastFrameTime) / (1000.0F / 30.0F));
        lastFrameTime = now;
        if (loadStep == 0) {
            GameSurfaceView.menuScene.loadTextures(gl);
            loadStep = 1;
            return;
        }
        if (loadStep == 1) {
            GameSurfaceView.raceScene.loadTextures(gl);
            loadStep = 2;
            if (raceToReload) {
                raceToReload = false;
                // On a recreated surface the race is rebuilt on the new context instead of
                // advancing the screen state.
                RaceScene.reloadRace(gl);
            } else if (GameSurfaceView.screenState == 1) {
                GameSurfaceView.screenState = 3;
            }
            return;
        }
        if (GameSurfaceView.screenState == 3) {
            GameSurfaceView.menuScene.onDrawFrame(gl);
        } else if (GameSurfaceView.screenState == 2 || GameSurfaceView.screenState == 5) {
            GameSurfaceView.raceScene.onDrawFrame(gl);
        }
    }
}
