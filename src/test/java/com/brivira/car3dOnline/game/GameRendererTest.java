/*
 * Builds the game through GlGame, whose constructor has already created the surface, sized it to
 * 800 x 480 and drawn three frames. It then checks the statics that loading leaves and the GL call
 * counts that StubGL10 records. The second test starts a race, then hands the renderer a fresh
 * stub GL as a new surface and checks that it reloads and pauses the race.
 */
package com.brivira.car3dOnline.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dOnline.xakj.view.GameSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import standin.StubGL10;

/** The renderer of the game view: loading, then the menu, then the race, and a new surface. */
@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {
    private GlGame game;

    @Before
    public void start() {
        GlGame.resetStatics();
        game = new GlGame();
    }

    @Test
    public void loadsThenShowsTheLevelList() {
        assertEquals(100, GameData.loginState);
        assertEquals(3, GameSurfaceView.screenState);
        assertEquals(10, MainMenuRenderer.getMode());
        // Textures were generated during the constructor's loading frames.
        assertTrue(StubGL10.count(game.gl, "glGenTextures") > 0);
        int cleared = StubGL10.count(game.gl, "glClear");
        game.frames(2);
        // Each frame clears once: two frames add exactly two glClear calls.
        assertEquals(cleared + 2, StubGL10.count(game.gl, "glClear"));
    }

    @Test
    public void aNewSurfaceReloadsTheRunningRace() {
        game.tap(650, 305);
        // From the level list these two taps start the race, so screenState becomes 2.
        game.tap(700, 440);
        assertEquals(2, GameSurfaceView.screenState);
        // Each round advances the shadow clock 40 ms and draws one frame, at most 10 rounds (400
        // ms) until raceState reaches 1.
        for (int i = 0; i < 10 && RaceScene.raceState != 1; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(40));
            game.frames(1);
        }
        assertEquals(1, RaceScene.raceState);

        // A new stub counts its own calls from zero, so the glGenTextures check below proves the
        // textures were made again on this surface.
        GL10 gl = StubGL10.create();
        game.renderer.onSurfaceCreated(gl, null);
        game.renderer.onSurfaceChanged(gl, 800, 480);
        for (int i = 0; i < 3; i++) {
            game.renderer.onDrawFrame(gl);
        }
        assertTrue(StubGL10.count(gl, "glGenTextures") > 0);
        assertEquals(2, GameSurfaceView.screenState);
        // An offline race waits, paused, on the new surface.
        assertEquals(5, RaceScene.raceState);
    }
}
