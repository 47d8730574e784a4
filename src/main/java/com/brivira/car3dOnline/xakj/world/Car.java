/*
 * Each frame, update moves a car along the track. Speed follows the throttle within the top speed,
 * steering eases the angle and tilt and shifts the lane, and progress past 1 moves the car to the
 * next segment through moveTo. moveTo keeps each TrackSegment's cars list in step with where the
 * cars are. Item models are Car objects too: the firing car holds them in attachedCar and mineCar,
 * and useItem places them on the track. collidesWith and hits compare segment, progress and lane,
 * and draw renders the model at its place on its segment. Race sounds come from RaceScene, and
 * online item events go out through GameCommands.
 */
package com.brivira.car3dOnline.xakj.world;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dOnline.game.RaceScene;
import com.brivira.car3dOnline.xakj.engine.audio.SoundLoader;
import com.jallatro.handler.GameCommands;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A car on the track, or an item model (type 5 a missile, type 6 a mine). The player's car and the
 * computer's cars move by the same rules: throttle pulls the speed toward the top speed, steering
 * turns the car and moves it across the lanes, the road edge slows it and damages it.
 */
public final class Car {
    /**
     * Item kinds kept in itemType; useItem sets 0 when no item is left.
     */
    public static final int ITEM_MISSILE = 2;
    public static final int ITEM_DOUBLE_MISSILE = 3;
    public static final int ITEM_MINE = 4;
    public static final int ITEM_BOOST = 5;
    /** Lane of the road edge. */
    static final float EDGE = 2.2F;

    /** 0..4 a car, 5 missile, 6 mine. */
    public int type;
    /**
     * Segments counted from the start, not wrapped to one lap (hits compares it through
     * Track.wrap); below 0 before the line.
     */
    public int segment;
    /**
     * Share of the current segment covered, from 0 up to 1.
     */
    public float progress;
    public TrackSegment currentSegment;
    public float speed;
    public float lane;
    /** [1] handling, [2] grip, [3] top speed, [4] acceleration (rows of CarConfig.carParams). */
    public float[] stats = new float[5];
    public float angle;
    public float tilt;
    public float bounce;
    public float heading;
    /** Survival damage meter: 10 whole, below 0 wrecked. */
    public float fuel = 10.0F;
    public int itemType;
    public Car attachedCar;
    public Car currentItemCar;
    public Car mineCar;
    /** The current item model is out on the track. */
    public boolean hasAttached;
    public boolean isPlayer;
    public boolean isHit;
    public boolean isSlowed;
    public int slot;
    /**
     * Taken from SoundLoader.instance when the car is made; if no loader exists yet, play skips
     * every sound of this car.
     */
    public SoundLoader soundPlayer = SoundLoader.instance;
    /** Drawing offsets of the model. */
    public float x;
    public float y;
    public float z;
    public float tiltX;
    public float tiltZ;
    /** The model's triangles (with texture coordinates in texCoords). */
    public FloatBuffer body;
    FloatBuffer texCoords;
    int texture;
    /** Missile: the car it flies at, and how many cars it may still hit. */
    Car target;
    int shots;
    /** Updates a mine has lain. */
    int age;
    /** Segments driven in all. */
    float travelled;

    public Car() {
    }

    /**
     * One frame: throttle 0 or 90, steer in degrees (touch gives ±30), dt the frame's share of a
     * 30 fps frame.
     */
    public void update(float throttle, float steer, float dt) {
        if (currentSegment == null) {
            return;
        }
        // A slowed car's top speed is halved, so 2.0 becomes 1.0.
        float top = isSlowed ? stats[3] * 0.5F : stats[3];
        if (isHit) {
            // A hit car loses 20% of its speed per 30 fps frame whatever the throttle; 1.0 drops
            // to 0.8 in one frame.
            speed = Math.max(0.0F, speed - speed * 0.2F * dt);
        } else if (throttle > 0.0F) {
            if (speed < top) {
                // Speed rises by a tenth of stats[4] per frame but not past the top; acceleration
                // 0.5 adds 0.05.
                speed = Math.min(top, speed + stats[4] * 0.1F * dt);
            } else {
                // Above the top speed, as after a boost, it sinks by 0.01 per frame down to the
                // top, so a boost of 0.7 wears off in 70 frames.
                speed = Math.max(top, speed - 0.01F * dt);
            }
        } else {
            // With no throttle the car coasts down by 0.03 per frame to a stop.
            speed = Math.max(0.0F, speed - 0.03F * dt);
        }
        // Steering is clamped to ±60°, and angle closes stats[1] * 2 of the gap each frame, capped
        // at the whole gap so it never overshoots; handling 0.25 closes half of it.
        float wanted = Math.max(-60.0F, Math.min(60.0F, steer));
        angle += (wanted - angle) * Math.min(1.0F, stats[1] * 2.0F * dt);
        // Body tilt closes 30% of the gap to 0.3 times the angle each frame.
        tilt += (angle * 0.3F - tilt) * Math.min(1.0F, 0.3F * dt);
        // The lane shift grows with the angle and with speed up to 1. At 30° and speed 1 the car
        // moves 0.3 lanes per frame, and a car standing still does not drift.
        lane += angle / 30.0F * 0.3F * dt * Math.min(1.0F, speed);
        // At the edge the car is held there, loses 3% of its speed and 0.05 fuel per frame, and
        // bounce is set to 0.1. Away from the edge, bounce halves each frame.
        if (lane > EDGE || lane < -EDGE) {
            lane = lane > 0.0F ? EDGE : -EDGE;
            speed -= speed * 0.03F * dt;
            fuel -= 0.05F * dt;
            bounce = 0.1F;
        } else {
            bounce -= bounce * 0.5F * dt;
        }
        // At speed 1 a car covers a quarter of a segment per frame.
        float step = speed * 0.25F * dt;
        travelled += step;
        progress += step;
        // A loop, so a step that passes several segment ends moves through each of them in turn.
        while (progress >= 1.0F) {
            progress -= 1.0F;
            moveTo(segment + 1);
        }
        if (isPlayer) {
            // The player's distance is in tenths of a segment: 12.34 segments gives 123.
            RaceScene.distance = (int) (travelled * 10.0F);
        }
    }

    /**
     * Puts the car on segment seg (below 0 is behind the line, after a lap is taken off); -1 takes
     * an item model off the track.
     */
    public void moveTo(int seg) {
        if (currentSegment != null) {
            // The car is taken off the old segment's list first, so moveTo leaves it on one list
            // only.
            currentSegment.cars.remove(this);
        }
        // Only item models can leave the track this way; for a car, -1 is a segment behind the
        // line.
        if (seg == -1 && type >= 5) {
            segment = -1;
            currentSegment = null;
            return;
        }
        segment = seg;
        currentSegment = Track.segment(seg);
        currentSegment.cars.add(this);
    }

    public boolean hits(Track.Booster booster) {
        // True on the same wrapped segment when the lanes are within 1.2 of each other.
        return currentSegment != null && Track.wrap(segment) == booster.segment && Math.abs(lane - booster.lane) < 1.2F;
    }

    /**
     * Two cars that touch push each other apart; one that runs into the back of the other can go
     * no faster than it.
     */
    public boolean collidesWith(Car other) {
        if (other == null || other == this || currentSegment == null || other.currentSegment == null) {
            return false;
        }
        // The gap in segments is positive when other is ahead; 5.8 against 5.5 gives 0.3.
        float gap = other.segment + other.progress - (segment + progress);
        // Cars touch only within 0.6 segments along the road and 1 lane across.
        if (Math.abs(gap) >= 0.6F || Math.abs(lane - other.lane) >= 1.0F) {
            return false;
        }
        // Each car is pushed 0.15 lanes; at equal lanes this car goes to the plus side.
        float push = lane >= other.lane ? 0.15F : -0.15F;
        lane += push;
        other.lane -= push;
        // Only a gap beyond 0.3 limits speed as a run into the back; closer contacts only push the
        // cars apart.
        if (gap > 0.3F) {
            speed = Math.min(speed, other.speed);
        } else if (gap < -0.3F) {
            other.speed = Math.min(other.speed, speed);
        }
        return true;
    }

    /**
     * Fires the item in itemType, then holds restore (100: nothing). A missile flies at the car
     * ahead (the double missile may hit two), a mine is left on the road, a boost pushes the car
     * past its top speed. Online, the player's missile (with its target's seat) and mine (with its
     * model's offsets) go to the other players.
     */
    public void useItem(String kind, int restore) {
        int item = itemType;
        // restore 100 leaves no item; any other value becomes the next item, so 2 gives a fresh
        // missile.
        itemType = restore == 100 ? 0 : restore;
        if (item == ITEM_BOOST) {
            // Speed jumps to 0.7 over the base top speed, whatever the current speed.
            speed = stats[3] + 0.7F;
            play(RaceScene.boostSound);
            return;
        }
        // Any other item, or a car off the track, fires nothing, although itemType was already
        // replaced above.
        if (item != ITEM_MISSILE && item != ITEM_DOUBLE_MISSILE && item != ITEM_MINE || currentSegment == null) {
            return;
        }
        // Each car reuses one missile model and one mine model, so the model still out from the
        // last shot is taken off the track first.
        if (hasAttached && currentItemCar != null) {
            currentItemCar.moveTo(-1);
        }
        Car model = item == ITEM_MINE ? mineCar : attachedCar;
        if (model == null) {
            return;
        }
        model.lane = lane;
        model.age = 0;
        if (item == ITEM_MINE) {
            model.progress = progress;
            // A mine lies one segment behind the car, not below 0: on 6 when the car is on 7.
            model.moveTo(Math.max(0, segment - 1));
            play(RaceScene.mineSound);
        } else {
            model.progress = progress;
            // A missile starts on the car's segment at its own top speed, aimed at the car that
            // CarFactory.carAhead returns.
            model.speed = model.stats[3];
            model.shots = item == ITEM_DOUBLE_MISSILE ? 2 : 1;
            model.target = CarFactory.carAhead(this);
            model.moveTo(segment);
            play(RaceScene.missileSound);
        }
        // Only the player's own shots are sent, and a missile with no target is not sent at all.
        if (isPlayer && GameData.coinMode == 1) {
            if (item == ITEM_MINE) {
                GameCommands.sendDaojuPosition(GameData.productIdsA[3], model.x, model.y, model.z, model.angle, 1.0F);
            } else if (model.target != null) {
                GameCommands.sendBombTurn(GameData.productIdsA[item == ITEM_MISSILE ? 1 : 2], model.target.slot);
            }
        }
        // Remembered, so the next item takes this model off the track first.
        currentItemCar = model;
        hasAttached = true;
    }

    void play(com.brivira.car3dOnline.xakj.engine.audio.Sound sound) {
        if (soundPlayer != null && sound != null) {
            soundPlayer.play(sound);
        }
    }

    /** The model on segment seg at its progress and lane. */
    void draw(GL10 gl, TrackSegment seg) {
        if (body == null) {
            return;
        }
        // pointAt gives the road point at this progress and lane; x, y and z then offset the model
        // from it.
        float[] at = seg.pointAt(progress, lane, 0.0F);
        gl.glPushMatrix();
        gl.glTranslatef(at[0] + x, at[1] + y, at[2] + z);
        // Yaw is segmentX at this progress plus half the steering angle.
        gl.glRotatef(seg.segmentX(progress) + angle * 0.5F, 0.0F, 1.0F, 0.0F);
        gl.glRotatef(tilt * 0.5F + tiltZ, 0.0F, 0.0F, 1.0F);
        gl.glRotatef(tiltX, 1.0F, 0.0F, 0.0F);
        // A model whose texture is 0 is drawn without texturing.
        if (texture != 0) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, body);
        // Three floats per vertex, so the vertex count is capacity / 3.
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, body.capacity() / 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        // Client states and texturing are switched off again, so later drawing does not inherit
        // them.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glPopMatrix();
    }
}
