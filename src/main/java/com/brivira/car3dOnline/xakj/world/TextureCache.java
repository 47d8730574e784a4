/*
 * Turns drawable resources into GL texture ids, decoding and uploading each drawable once per
 * surface. get compares gl with the surface the cached ids were made on and empties the cache when
 * they differ, so ids from an old surface are not reused. CarFactory.init sets gl.
 */
package com.brivira.car3dOnline.xakj.world;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivira.car3dOnline.game.GlTexture;
import com.brivira.car3dOnline.xakj.engine.BaseScene;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/** Textures of the world's models, one per drawable, made on the current GL surface. */
public final class TextureCache {
    /** The surface the textures belong to; a new one drops them all. */
    public static GL10 gl;
    private static GL10 madeOn;
    private static final HashMap<Integer, Integer> ids = new HashMap<Integer, Integer>();

    private TextureCache() {
    }

    public static int get(int drawableId) {
        if (gl != madeOn) {
            ids.clear();
            madeOn = gl;
        }
        Integer id = ids.get(drawableId);
        if (id == null) {
            // Needs gl and BaseScene.context set; CarFactory.register checks both before calling.
            Bitmap bitmap = BitmapFactory.decodeResource(BaseScene.context.getResources(), drawableId);
            id = GlTexture.upload(gl, bitmap, true);
            ids.put(drawableId, id);
        }
        return id;
    }
}
