/*
 * Wraps a Typeface read from the assets for TextRenderer; if reading the asset throws a runtime
 * exception, the default typeface is used instead.
 */
package com.brivira.car3dOnline.xakj.engine.text;

import android.graphics.Typeface;

import com.brivira.car3dOnline.xakj.engine.BaseScene;

/** A font from the assets; the system font where the asset can't be read. */
public final class FontFile {
    final Typeface typeface;

    public FontFile(String assetName) {
        Typeface face;
        try {
            face = Typeface.createFromAsset(BaseScene.context.getAssets(), assetName);
        } catch (RuntimeException e) {
            face = Typeface.DEFAULT;
        }
        typeface = face;
    }
}
