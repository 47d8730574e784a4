/*
 * Paints each distinct text, size and colour once with an Android Canvas into a bitmap, uploads it
 * as a GlTexture and caches it under a key made of those three. After that, a repeated label costs
 * one map lookup per frame. init sets the two fonts and empties the cache; dropTextures only
 * empties it. Text made only of ASCII characters uses the latin font, and any other text uses the
 * second font.
 */
package com.brivira.car3dOnline.xakj.engine.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brivira.car3dOnline.game.GlTexture;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text in the GL views: each text is painted once per size and colour into a texture and kept.
 * Colours are indexes into a palette.
 */
public final class TextRenderer {
    public static boolean initialized;
    /**
     * 36 colour slots, white unless set below; indexes outside 0..35 are clamped to the nearest
     * end.
     */
    private static final int[] PALETTE = new int[36];
    private static final HashMap<String, GlTexture> cache = new HashMap<String, GlTexture>();
    private static FontFile latinFont;
    private static FontFile textFont;

    static {
        for (int i = 0; i < PALETTE.length; i++) {
            PALETTE[i] = 0xFFFFFFFF;
        }
        PALETTE[1] = 0xFFFFD200;
        PALETTE[2] = 0xFF000000;
        PALETTE[3] = 0xFF808080;
        PALETTE[4] = 0xFFFFFFFF;
        PALETTE[5] = 0xFF30E030;
        PALETTE[6] = 0xFFFFD200;
        PALETTE[7] = 0xFFFF3030;
        PALETTE[8] = 0xFF40A0FF;
        PALETTE[34] = 0xFFFFFFFF;
        PALETTE[35] = 0xFFFFD200;
    }

    private TextRenderer() {
    }

    /** latin draws digits and Latin text, text everything else. */
    public static void init(FontFile latin, FontFile text) {
        latinFont = latin;
        textFont = text;
        cache.clear();
        initialized = true;
    }

    /** A new GL surface has none of the old textures. */
    public static void dropTextures() {
        cache.clear();
    }

    public static void drawString(GL10 gl, String text, int x, int y, int size, int color) {
        drawStringAligned(gl, text, x, y, size, color, 0);
    }

    /** align 0 puts x at the left end of the text, 1 at its middle, 2 at its right end. */
    public static void drawStringAligned(GL10 gl, String text, int x, int y, int size, int color, int align) {
        GlTexture texture = loadString(gl, text, size, color, align);
        int left = x;
        if (align == 1) {
            // Shifts left by half the painted width; a 100-wide text centred at 400 starts at 350.
            left = x - texture.width / 2;
        } else if (align == 2) {
            left = x - texture.width;
        }
        texture.draw(gl, left, y);
    }

    public static void loadGlyph(GL10 gl, int digit, int size, int color) {
        loadString(gl, String.valueOf(digit), size, color, 0);
    }

    public static GlTexture loadString(GL10 gl, String text, int size, int color, int align) {
        // The key keeps "5" at size 31 in colour 1 apart from the same text in colour 2. align is
        // not part of the key, since it only moves where the texture is drawn.
        String key = size + "|" + color + "|" + text;
        GlTexture texture = cache.get(key);
        if (texture == null) {
            texture = paint(gl, text, size, color);
            cache.put(key, texture);
        }
        return texture;
    }

    private static GlTexture paint(GL10 gl, String text, int size, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        // Clamps the colour index, so 40 becomes 35 and -1 becomes 0.
        paint.setColor(PALETTE[Math.max(0, Math.min(PALETTE.length - 1, color))]);
        FontFile font = isLatin(text) ? latinFont : textFont;
        if (font != null) {
            paint.setTypeface(font.typeface);
        }
        // The size is at least 1 x 1, so an empty string still gives a valid bitmap; the height is
        // 1.25 times the text size.
        int w = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int h = Math.max(1, (int) Math.ceil(size * 1.25F));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The baseline is at y = size, so the glyphs sit in the top size pixels and descenders
        // fall into the extra quarter.
        new Canvas(bitmap).drawText(text, 0, size, paint);
        return new GlTexture(gl, w, h, bitmap, 0, w, h);
    }

    private static boolean isLatin(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Any character above 0x7F sends the whole text to the second font, for example a
            // label that mixes Latin and Chinese.
            if (text.charAt(i) > 0x7F) {
                return false;
            }
        }
        return true;
    }
}
