/*
 * Base of the GL scenes: subclasses load their textures and draw each frame, and tick advances a
 * one-second clock that steps the start countdown. All state is static, so the menu and the race
 * view share the countdown, the sprite registry, the GL handle and the context. glContext and
 * context must be set before toTextureId, drawNumber, drawTime or the sprite sheet is used.
 * applyCamera sets a depth-tested perspective for the 3-D world; applyViewTransform sets a flat
 * 2-D view with depth testing off, for overlays.
 */
package com.brivira.car3dOnline.xakj.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.os.SystemClock;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dOnline.game.GlTexture;
import com.brivira.car3dOnline.xakj.engine.text.TextRenderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * What the menu and the race view share: the sprite registry, the GL and context of the running
 * surface, the frame clock and the start countdown, and the 2-D and 3-D views.
 */
public abstract class BaseScene {
    /** Size of the 2-D view: every scene draws and takes touches in 800 x 480. */
    public static int screenWidth = 800;
    public static int screenHeight = 480;
    public static final SpriteSheet hud = new SpriteSheet();
    public static GL10 glContext;
    public static Context context;
    /** Low picture quality (no fog). */
    public static boolean lowEnd;
    /** Frame length as a share of a 30 fps frame; set by the renderer once a frame. */
    public static float deltaTime = 1.0F;
    /** Milliseconds into the current second of the clock (blinking, half-second phases). */
    public static long frameElapsed;
    /** -4 waiting, -3..-1 counting down, 0 go, then the seconds raced. */
    public static int startCountdown = -4;
    /** Not 0 while the clock is held. */
    public static int countdownState;
    /** Time stamps for events that may fire only now and then. */
    public static long[] lastTicks = new long[16];
    /** Online: seconds waited at -4 for the others before counting down anyway. */
    static final int START_WAIT_LIMIT = 15;
    /**
     * Uptime of the previous tick; 0 means there has been no tick since start or resume, so the
     * next tick counts no time.
     */
    private static long lastTickTime;
    /**
     * Whole seconds spent held at -4 online; set back to 0 each time the countdown moves.
     */
    private static int waitedSeconds;

    public abstract void loadTextures(GL10 gl);

    public abstract void onDrawFrame(GL10 gl);

    /** Advances the clock; each whole second moves the countdown on. */
    public void tick() {
        long now = SystemClock.uptimeMillis();
        // The step is clamped to 0..250 ms. A 3 s stall between frames adds only 250 ms, a clock
        // that runs backwards adds nothing, and the first tick after a reset adds 0.
        long step = lastTickTime == 0L ? 0L : Math.min(250L, Math.max(0L, now - lastTickTime));
        lastTickTime = now;
        // The time stamp is still updated while the clock is held, so the held time does not pile
        // up and jump in once the clock runs again.
        if (countdownState != 0) {
            return;
        }
        frameElapsed += step;
        // Each whole second moves the countdown once. Since a step adds at most 250 ms to less
        // than 1000, one tick moves it at most once.
        while (frameElapsed >= 1000L) {
            frameElapsed -= 1000L;
            // Online at -4, up to START_WAIT_LIMIT seconds are held back. In the sixteenth whole
            // second the else branch runs and the count steps to -3 anyway.
            if (startCountdown <= -4 && GameData.coinMode == 1 && waitedSeconds < START_WAIT_LIMIT) {
                // Online the others must have loaded too: the server's start message lifts the count.
                waitedSeconds++;
            } else {
                waitedSeconds = 0;
                startCountdown++;
            }
        }
    }

    /** Lets a held clock run on. */
    public void resume() {
        countdownState = 0;
        // Clearing the stamp makes the first tick after resuming count no time, so the held span
        // is never added to the clock.
        lastTickTime = 0L;
    }

    /** Perspective view for the 3-D world. */
    public void applyCamera(GL10 gl) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Uses a 60° vertical field of view and the 800/480 aspect; only what lies between 0.1 and
        // 200 units from the eye is drawn.
        GLU.gluPerspective(gl, 60.0F, (float) screenWidth / screenHeight, 0.1F, 200.0F);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL10.GL_DEPTH_TEST);
    }

    /** 2-D view of 800 x 480 with the origin at the top left. */
    public void applyViewTransform(GL10 gl) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Bottom 480 and top 0 flip the y axis, so y grows downward as touch coordinates do.
        gl.glOrthof(0.0F, screenWidth, screenHeight, 0.0F, -1.0F, 1.0F);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_DEPTH_TEST);
    }

    /** A number padded with zeros to digits places. */
    public void drawNumber(int value, int digits, int x, int y, int size, int color, int align) {
        // The sign is removed before padding and put back after it, so -7 with 3 digits gives
        // "-007", not "0-7".
        StringBuilder text = new StringBuilder(String.valueOf(Math.abs(value)));
        while (text.length() < digits) {
            text.insert(0, '0');
        }
        if (value < 0) {
            text.insert(0, '-');
        }
        TextRenderer.drawStringAligned(glContext, text.toString(), x, y, size, color, align);
    }

    /** The race clock as m:ss.t. */
    public void drawTime(int min, int sec, int tenths, int color) {
        // Seconds below 10 get a leading zero: min 1, sec 5, tenths 3 gives "1:05.3".
        String text = min + ":" + (sec < 10 ? "0" : "") + sec + "." + tenths;
        TextRenderer.drawStringAligned(glContext, text, 130, -231, 31, color, 0);
    }

    /** Makes a texture of a drawable on the running surface and returns its name. */
    public static int toTextureId(int drawableId) {
        // Both context and glContext must already be set for the running surface.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        return GlTexture.upload(glContext, bitmap, true);
    }
}
