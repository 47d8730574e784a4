/*
 * Maps names to 2-D sprites. register stores either a drawable id with a default place and size,
 * which is turned into a texture on first use, or a texture that already exists. get builds a
 * texture from the raw resource the first time, using BaseScene.context and glContext, and caches
 * it on the sprite. draw places the texture at the registered place or at the given one.
 * dropTextures forgets only the textures built from ids, so they are rebuilt on the next draw.
 */
package com.brivira.car3dOnline.xakj.engine;

import com.brivira.car3dOnline.game.GlTexture;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The named 2-D images of the menu and the race view. A drawable is registered with its default
 * place and texture size and made a texture the first time it is drawn. Drawing a name that was
 * never registered draws nothing.
 */
public final class SpriteSheet {
    private static final class Sprite {
        int resId;
        int x;
        int y;
        int w;
        int h;
        GlTexture texture;
    }

    private final HashMap<String, Sprite> sprites = new HashMap<String, Sprite>();

    public void register(String name, int resId, int x, int y, int w, int h) {
        Sprite sprite = new Sprite();
        sprite.resId = resId;
        sprite.x = x;
        sprite.y = y;
        sprite.w = w;
        sprite.h = h;
        // Registering a name again replaces the earlier sprite.
        sprites.put(name, sprite);
    }

    public void register(String name, GlTexture texture) {
        Sprite sprite = new Sprite();
        // resId stays 0 here, which is how dropTextures tells these sprites apart and keeps their
        // textures.
        sprite.texture = texture;
        // No default place is set, so draw(name) puts this sprite at 0, 0.
        sprite.w = texture.width;
        sprite.h = texture.height;
        sprites.put(name, sprite);
    }

    public GlTexture get(String name) {
        Sprite sprite = sprites.get(name);
        if (sprite == null) {
            return null;
        }
        if (sprite.texture == null) {
            InputStream in = BaseScene.context.getResources().openRawResource(sprite.resId);
            // Cached on the sprite, so later draws reuse it until dropTextures clears it.
            sprite.texture = new GlTexture(BaseScene.glContext, sprite.w, sprite.h, in, (byte) 0);
        }
        return sprite.texture;
    }

    public void draw(String name) {
        Sprite sprite = sprites.get(name);
        if (sprite != null) {
            draw(name, sprite.x, sprite.y);
        }
    }

    public void draw(String name, int x, int y) {
        GlTexture texture = get(name);
        if (texture != null) {
            texture.draw(BaseScene.glContext, x, y);
        }
    }

    /** A new GL surface has none of the old textures: they are made again when next drawn. */
    public void dropTextures() {
        for (Sprite sprite : sprites.values()) {
            if (sprite.resId != 0) {
                sprite.texture = null;
            }
        }
    }
}
