/*
 * Uploading happens on construction, so a GL context must be current. The quad is w by h in view
 * units whatever the image size, and its texture coordinates map the whole image onto it. The
 * vertex and texture coordinate buffers are built once and reused by every draw.
 */
package com.brivira.car3dOnline.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An image uploaded as a GL texture and drawn as a w x h quad in the 2-D view (origin top left).
 */
public final class GlTexture {
    /**
     * Pairs with the vertex order (0,0), (0,h), (w,0), (w,h), so the triangle strip puts the
     * image's top-left corner on the quad's top-left corner.
     */
    private static final float[] TEX_COORDS = { 0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f };
    /** ids[0] is the GL texture name. */
    public int[] ids = new int[1];
    public final int width;
    public final int height;
    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;

    public GlTexture(GL10 gl, int w, int h, InputStream in) {
        // With no flag given the value is 1, so images read from a stream default to nearest
        // filtering.
        this(gl, w, h, decode(in), 1);
    }

    /** flag 0 draws with linear filtering, other images with nearest. */
    public GlTexture(GL10 gl, int w, int h, InputStream in, byte flag) {
        this(gl, w, h, decode(in), flag);
    }

    /** A cutW x cutH piece of src taken at (srcX, 0). */
    public GlTexture(GL10 gl, int w, int h, Bitmap src, int srcX, int cutW, int cutH) {
        // A cut piece always passes flag 0, so it is always drawn with linear filtering.
        this(gl, w, h, Bitmap.createBitmap(src, srcX, 0, cutW, cutH), 0);
    }

    private GlTexture(GL10 gl, int w, int h, Bitmap bitmap, int flag) {
        width = w;
        height = h;
        vertices = floats(new float[] { 0, 0, 0, h, w, 0, w, h });
        texCoords = floats(TEX_COORDS);
        ids[0] = upload(gl, bitmap, flag == 0);
    }

    /**
     * The stream is closed whether or not decoding succeeds; an image that cannot be decoded gives
     * null.
     */
    private static Bitmap decode(InputStream in) {
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to read
            }
        }
    }

    private static FloatBuffer floats(float[] values) {
        // Four bytes per float in native order, because GL reads the buffer directly. The position
        // is reset to 0 so reading starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Makes a texture from the bitmap and returns its name. */
    public static int upload(GL10 gl, Bitmap bitmap, boolean linear) {
        int[] name = new int[1];
        // A texture name is made and its parameters set even when bitmap is null; such a texture
        // then gets no image data.
        gl.glGenTextures(1, name, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, name[0]);
        float filter = linear ? GL10.GL_LINEAR : GL10.GL_NEAREST;
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
        // Clamping keeps texels from the opposite edge from wrapping in when the texture is
        // filtered.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        if (bitmap != null) {
            // Other configs are copied to ARGB_8888 so every pixel is four bytes, which matches
            // the GL_RGBA upload and the buffer size.
            Bitmap rgba = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap
                    : bitmap.copy(Bitmap.Config.ARGB_8888, false);
            // GL ES 1 needs sides that are powers of two; the quad shows the whole image anyway.
            int w = Integer.highestOneBit(Math.max(1, rgba.getWidth() * 2 - 1));
            // Rounds each side up to a power of two. 100 gives highestOneBit(199) = 128, 128 gives
            // 255 and stays 128, and a side of 0 or 1 gives 1.
            int h = Integer.highestOneBit(Math.max(1, rgba.getHeight() * 2 - 1));
            if (w != rgba.getWidth() || h != rgba.getHeight()) {
                rgba = Bitmap.createScaledBitmap(rgba, w, h, true);
            }
            ByteBuffer pixels = ByteBuffer.allocateDirect(rgba.getWidth() * rgba.getHeight() * 4);
            rgba.copyPixelsToBuffer(pixels);
            pixels.position(0);
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, rgba.getWidth(), rgba.getHeight(), 0,
                    GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
        }
        return name[0];
    }

    public void draw(GL10 gl) {
        // Texturing and blending stay on after drawing; only the client arrays are turned off
        // again.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    public void draw(GL10 gl, int x, int y) {
        // The translation is pushed and popped, so it does not carry over to later draws.
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0f);
        draw(gl);
        gl.glPopMatrix();
    }
}
