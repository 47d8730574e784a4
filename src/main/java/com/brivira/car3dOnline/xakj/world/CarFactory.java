/*
 * Builds the car and item models and advances fired items once per update. init loads the shared
 * sounds and sets the GL surface that TextureCache uses, so it must run before create. create
 * clones a type's stats, shares one vertex buffer per type and calls register for texture
 * coordinates and texture. updateCars walks RaceScene.allCars: an owner with hasAttached set and a
 * currentItemCar holds a live item. A missile (type 5) chases cars through flyMissile, any other
 * item is checked as a mine, and spent hands the owner back its attachedCar. ItemEffect.timer is
 * shared by all cars and restarted by every hit.
 */
package com.brivira.car3dOnline.xakj.world;

import android.content.Context;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dOnline.game.RaceScene;
import com.brivira.car3dOnline.xakj.CarConfig;
import com.brivira.car3dOnline.xakj.engine.audio.Sound;
import com.brivira.car3dOnline.xakj.engine.audio.SoundLoader;
import com.brivira.car3dOnline.xakj.race.ItemEffect;
import com.jallatro.handler.GameCommands;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/** Makes the cars and item models, and moves the fired items (every 50 ms, from RaceScene). */
public final class CarFactory {
    /**
     * Set by init on its first run only and kept across later surfaces.
     */
    public static Sound stallSound;
    public static Sound failSound;
    /** Updates a mine stays on the road: 30 s. */
    static final int MINE_LIFE = 600;
    /** Segments a missile flies before it is spent. */
    static final int MISSILE_RANGE = 60;
    /**
     * One vertex buffer per type 0..6, built on the first create of that type and shared by every
     * car of it; a type outside 0..6 fails at this index.
     */
    private static final FloatBuffer[] bodies = new FloatBuffer[7];
    /**
     * Texture coordinates for the 36 vertices box() emits, identical for every car and built once
     * by register.
     */
    private static FloatBuffer boxTexCoords;

    private CarFactory() {
    }

    /**
     * Points TextureCache at this surface, so textures made on an earlier one are dropped at the
     * next get; the SoundLoader and both sounds are made only on the first call.
     */
    public static void init(GL10 gl, Context context) {
        TextureCache.gl = gl;
        if (SoundLoader.instance == null) {
            SoundLoader.instance = new SoundLoader();
        }
        if (stallSound == null) {
            stallSound = SoundLoader.instance.load("car3d_fadong.mp3");
            failSound = SoundLoader.instance.load("car3d_boo.mp3");
        }
    }

    /** Type 0..4 a car with the stats of CarConfig.carParams, 5 a missile, 6 a mine. */
    public static Car create(int type) {
        Car car = new Car();
        car.type = type;
        // clone gives each car its own copy of the stats array, so changing one car's stats leaves
        // CarConfig.carParams and other cars alone.
        car.stats = CarConfig.carParams[type].clone();
        car.soundPlayer = SoundLoader.instance;
        car.segment = 0;
        if (bodies[type] == null) {
            // Sizes are half-extents in x and z, since box spans -w..w and -l..l but 0..h: a car
            // is 1.8 wide, 0.6 high and 4.0 long, a missile 0.6 by 0.3 by 1.6, a mine 1.2 by 0.15
            // by 1.2.
            float w = type == 5 ? 0.3F : type == 6 ? 0.6F : 0.9F;
            float h = type == 5 ? 0.3F : type == 6 ? 0.15F : 0.6F;
            float l = type == 5 ? 0.8F : type == 6 ? 0.6F : 2.0F;
            bodies[type] = Track.floats(box(w, h, l));
        }
        car.body = bodies[type];
        register(car);
        return car;
    }

    /** Gives the car its texture on the current surface. */
    public static void register(Car car) {
        if (boxTexCoords == null) {
            // 36 vertices of two floats each; face gives one quad's six vertices in the order
            // box() emits them (corners 0,1,2 then 0,2,3), repeated for all six faces.
            float[] tex = new float[36 * 2];
            float[] face = { 0, 1, 1, 1, 1, 0, 0, 1, 1, 0, 0, 0 };
            for (int i = 0; i < 6; i++) {
                System.arraycopy(face, 0, tex, i * 12, 12);
            }
            boxTexCoords = Track.floats(tex);
        }
        car.texCoords = boxTexCoords;
        // Without a surface or BaseScene.context the texture is left unchanged, and a later
        // register call on a live surface supplies it.
        if (TextureCache.gl != null && com.brivira.car3dOnline.xakj.engine.BaseScene.context != null) {
            car.texture = TextureCache.get(CarConfig.carImages[car.type][0]);
        }
    }

    /** The nearest car in front of owner, or null when it leads. */
    static Car carAhead(Car owner) {
        Car[] all = RaceScene.allCars;
        Car best = null;
        if (all == null) {
            return null;
        }
        // Positions are segment plus progress, unwrapped, so a car a lap ahead counts as further
        // ahead; with the owner at 12.5 and others at 13.2 and 20.0, the car at 13.2 is returned.
        float from = owner.segment + owner.progress;
        for (Car car : all) {
            if (car == null || car == owner || car.currentSegment == null) {
                continue;
            }
            float at = car.segment + car.progress;
            if (at > from && (best == null || at < best.segment + best.progress)) {
                best = car;
            }
        }
        return best;
    }

    /** Moves the fired missiles and checks the mines; hits wear off after ItemEffect.DURATION. */
    public static void updateCars() {
        Car[] all = RaceScene.allCars;
        if (all == null) {
            return;
        }
        // The timer counts updates since the latest hit, which resets it to 0, so this clears
        // every car's flags together DURATION updates after the last hit anywhere, not per car.
        ItemEffect.timer++;
        if (ItemEffect.timer == ItemEffect.DURATION) {
            for (Car car : all) {
                if (car != null) {
                    car.isHit = false;
                    car.isSlowed = false;
                }
            }
        }
        for (Car owner : all) {
            // spent clears hasAttached, so an item is finished only once and then skipped.
            if (owner == null || !owner.hasAttached || owner.currentItemCar == null) {
                continue;
            }
            Car item = owner.currentItemCar;
            // An item already off the road is ended at once.
            if (item.currentSegment == null) {
                spent(owner);
            } else if (item.type == 5) {
                flyMissile(owner, item);
            } else {
                checkMine(owner, item, all);
            }
        }
    }

    private static void flyMissile(Car owner, Car missile) {
        // Advances speed times 0.375 segments per update, and the loop carries whole segments
        // over: at speed 4, progress 0.8 becomes 2.3, the missile moves on two segments and keeps
        // 0.3.
        missile.progress += missile.speed * 0.25F * 1.5F;
        while (missile.progress >= 1.0F) {
            missile.progress -= 1.0F;
            missile.moveTo(missile.segment + 1);
        }
        Car target = missile.target;
        // Caught up when the missile's unwrapped position reaches the target's.
        if (target != null && target.currentSegment != null
                && missile.segment + missile.progress >= target.segment + target.progress) {
            hit(target, RaceScene.explosionSound, false);
            // Each hit uses one shot; while shots remain the missile chains on to the car ahead of
            // the one it hit, and with none left or no car ahead it is spent.
            missile.shots--;
            missile.target = missile.shots > 0 ? carAhead(target) : null;
            if (missile.target == null) {
                spent(owner);
            } else if (owner.isPlayer && GameData.coinMode == 1) {
                GameCommands.sendBombTurn(GameData.productIdsA[2], missile.target.slot);
            }
        } else if (target == null || missile.segment - owner.segment > MISSILE_RANGE) {
            spent(owner);
        }
    }

    /**
     * Ages the mine one update per call. The first car other than the owner on the same wrapped
     * segment and within 1.2 lanes is slowed and the mine is spent, so a mine hits at most one
     * car. Wrapping both sides lets a lap-crossing car match: with length 200, a mine at 199
     * catches a car at 399. After MINE_LIFE updates with no hit the mine is spent.
     */
    private static void checkMine(Car owner, Car mine, Car[] all) {
        mine.age++;
        for (Car car : all) {
            if (car != null && car != owner && car.currentSegment != null
                    && Track.wrap(car.segment) == Track.wrap(mine.segment)
                    && Math.abs(car.lane - mine.lane) < 1.2F) {
                hit(car, RaceScene.mineSound, true);
                spent(owner);
                return;
            }
        }
        if (mine.age > MINE_LIFE) {
            spent(owner);
        }
    }

    /**
     * isSlowed marks a mine hit and isHit a missile hit; either way speed drops to a fifth (20
     * becomes 4), and resetting ItemEffect.timer postpones the clearing of every car's flags.
     */
    private static void hit(Car car, Sound sound, boolean slowed) {
        if (slowed) {
            car.isSlowed = true;
        } else {
            car.isHit = true;
        }
        car.speed *= 0.2F;
        ItemEffect.timer = 0;
        car.play(sound);
        // Only the player's own car shakes the view.
        if (car.isPlayer) {
            RaceScene.shakeAmount = 3.0F;
        }
    }

    /**
     * Takes the item off the road with moveTo(-1) and restores attachedCar as currentItemCar;
     * needs a non-null currentItemCar, which updateCars checks first.
     */
    private static void spent(Car owner) {
        owner.currentItemCar.moveTo(-1);
        owner.hasAttached = false;
        owner.currentItemCar = owner.attachedCar;
    }

    /** A box w wide, h high and l long standing on the road, as 12 triangles. */
    private static float[] box(float w, float h, float l) {
        float[][] c = new float[8][];
        // Corner i takes x, y and z from bits 0, 1 and 2 of i (corner 5 is w, 0, -l), so the box
        // stands on y 0. Each face lists four corners around its edge and is split into triangles
        // 0-1-2 and 0-2-3, the order register's texture coordinates assume.
        for (int i = 0; i < 8; i++) {
            c[i] = new float[] { (i & 1) == 0 ? -w : w, (i & 2) == 0 ? 0.0F : h, (i & 4) == 0 ? -l : l };
        }
        int[][] faces = { { 0, 1, 3, 2 }, { 4, 6, 7, 5 }, { 0, 4, 5, 1 }, { 2, 3, 7, 6 }, { 0, 2, 6, 4 },
            { 1, 5, 7, 3 } };
        float[] v = new float[36 * 3];
        int n = 0;
        for (int[] f : faces) {
            int[] order = { f[0], f[1], f[2], f[0], f[2], f[3] };
            for (int k : order) {
                v[n++] = c[k][0];
                v[n++] = c[k][1];
                v[n++] = c[k][2];
            }
        }
        return v;
    }
}
