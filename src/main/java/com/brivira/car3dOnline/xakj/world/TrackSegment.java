/*
 * Holds one segment's geometry and draws it. The constructor derives unit forward and right
 * vectors, heading and pitch from its start and end points, and the next segment's pitch from the
 * following point, then builds its road and kerb strips once. Track.load sets yaw afterwards, so
 * segmentX is meaningful only once load has finished. pointAt maps progress and lane into world
 * space for the cameras, and draw paints road, pick-up patch and then each car in cars.
 */
package com.brivira.car3dOnline.xakj.world;

import android.opengl.GLU;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/** One piece of the road, with the cars that are on it. */
public final class TrackSegment {
    /** Half the road's width; lane -2..2 is two units a lane. */
    static final float HALF_WIDTH = 5.0F;
    static final float LANE_WIDTH = 2.0F;
    final int index;
    final float[] start;
    final float[] end;
    /** Unit vectors along the road and to its right. */
    final float[] forward = new float[3];
    final float[] right = new float[3];
    /** Direction of the road (degrees about the up axis) at the segment's start. */
    float heading;
    /** Slope in degrees, uphill positive. */
    public float pitch;
    /** Turn in degrees to the next segment. */
    public float yaw;
    /**
     * Pitch of the following segment, so segmentY ends where the next segment begins.
     */
    private final float nextPitch;
    /**
     * Cars currently on this segment; draw renders each with this segment passed in.
     */
    public final ArrayList<Car> cars = new ArrayList<Car>();
    Track.Booster booster;
    Track.Booster pickup;
    /**
     * Built on the first draw from the pick-up's lane and kept.
     */
    private FloatBuffer pickupPatch;
    private final float[] fog;
    private final FloatBuffer road;
    private final FloatBuffer leftSide;
    private final FloatBuffer rightSide;

    TrackSegment(int index, float[] start, float[] end, float[] next, float[] fog) {
        this.index = index;
        // start and end are rows of Track.load's points array, so this segment's end is the same
        // array as the next segment's start.
        this.start = start;
        this.end = end;
        this.fog = fog;
        float dx = end[0] - start[0];
        float dy = end[1] - start[1];
        float dz = end[2] - start[2];
        // flat is the ground length, so right = (-dz, 0, dx) / flat is a horizontal unit vector at
        // right angles to the road's ground direction.
        float flat = (float) Math.sqrt(dx * dx + dz * dz);
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        forward[0] = dx / len;
        forward[1] = dy / len;
        forward[2] = dz / len;
        right[0] = -dz / flat;
        right[2] = dx / flat;
        // atan2(dx, dz) measures heading from +z towards +x: a step along +x gives 90 and along +z
        // gives 0.
        heading = (float) Math.toDegrees(Math.atan2(dx, dz));
        // Measured against the ground length, so a rise of 1 over 4 gives about 14 degrees.
        pitch = (float) Math.toDegrees(Math.atan2(dy, flat));
        float nx = next[0] - end[0];
        float nz = next[2] - end[2];
        nextPitch = (float) Math.toDegrees(Math.atan2(next[1] - end[1], Math.sqrt(nx * nx + nz * nz)));
        // The road spans 10 units; each kerb is a further 2 units outside its edge.
        road = Track.floats(strip(-HALF_WIDTH, HALF_WIDTH));
        leftSide = Track.floats(strip(-HALF_WIDTH - 2.0F, -HALF_WIDTH));
        rightSide = Track.floats(strip(HALF_WIDTH, HALF_WIDTH + 2.0F));
    }

    /** A strip across the segment from lateral offset a to b, as a triangle strip. */
    private float[] strip(float a, float b) {
        // The order start-a, start-b, end-a, end-b makes one quad as a four-vertex triangle strip;
        // y comes from the centre line alone, so the strip never banks.
        return new float[] {
            start[0] + right[0] * a, start[1], start[2] + right[2] * a,
            start[0] + right[0] * b, start[1], start[2] + right[2] * b,
            end[0] + right[0] * a, end[1], end[2] + right[2] * a,
            end[0] + right[0] * b, end[1], end[2] + right[2] * b };
    }

    /** Direction of the road at progress 0..1 through the segment. */
    public float segmentX(float progress) {
        // Blends linearly towards the next heading: heading 30, yaw 10 and progress 0.5 give 35.
        return heading + progress * yaw;
    }

    /** Slope of the road at progress 0..1 through the segment. */
    public float segmentY(float progress) {
        return pitch + progress * (nextPitch - pitch);
    }

    public float[] fogColor() {
        return fog;
    }

    /** The point at progress and lane, lifted by up. */
    float[] pointAt(float progress, float lane, float up) {
        // Lane is scaled by LANE_WIDTH, so lane 2 lies 4 units right of centre and lane 2.5 at the
        // road edge; the sideways offset is horizontal.
        float along = LANE_WIDTH * lane;
        return new float[] {
            start[0] + (end[0] - start[0]) * progress + right[0] * along,
            start[1] + (end[1] - start[1]) * progress + up,
            start[2] + (end[2] - start[2]) * progress + right[2] * along };
    }

    /** The road surface, its boost pad, its item pick-up, and the cars on it. */
    public void draw(GL10 gl) {
        gl.glDisable(GL10.GL_TEXTURE_2D);
        // Even and odd segments alternate two greys; a booster segment turns yellow for 5 of every
        // 10 values of Track.frame.
        if (index % 2 == 0) {
            gl.glColor4f(0.42F, 0.42F, 0.45F, 1.0F);
        } else {
            gl.glColor4f(0.38F, 0.38F, 0.41F, 1.0F);
        }
        if (booster != null && Track.frame % 10 < 5) {
            gl.glColor4f(1.0F, 0.85F, 0.1F, 1.0F);
        }
        drawStrip(gl, road);
        if (pickup != null) {
            // A blue patch across the pick-up's lane, laid on the road without a depth test.
            if (pickupPatch == null) {
                pickupPatch = Track.floats(strip(LANE_WIDTH * pickup.lane - 1.0F, LANE_WIDTH * pickup.lane + 1.0F));
            }
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glColor4f(0.2F, 0.5F, 1.0F, 1.0F);
            drawStrip(gl, pickupPatch);
            // Depth testing is switched back on afterwards, so draw assumes it was on when called.
            gl.glEnable(GL10.GL_DEPTH_TEST);
        }
        for (int i = 0; i < cars.size(); i++) {
            cars.get(i).draw(gl, this);
        }
        // Resets the colour to white so the next draws are not tinted by the road colour.
        gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** The kerb on one side, red and white by turns. */
    public void drawSide(GL10 gl, boolean left) {
        gl.glDisable(GL10.GL_TEXTURE_2D);
        if (index % 2 == 0) {
            gl.glColor4f(0.85F, 0.1F, 0.1F, 1.0F);
        } else {
            gl.glColor4f(0.95F, 0.95F, 0.95F, 1.0F);
        }
        drawStrip(gl, left ? leftSide : rightSide);
        gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void drawStrip(GL10 gl, FloatBuffer strip) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, strip);
        // Four vertices from a strip() buffer; the colour is the current glColor, since no colour
        // array is enabled.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /** After the finish: the camera stands beside the road and looks at the line. */
    public void applyFinishCamera(GL10 gl) {
        float[] eye = pointAt(0.0F, 5.0F, 3.0F);
        GLU.gluLookAt(gl, eye[0], eye[1], eye[2], start[0], start[1] + 0.5F, start[2], 0.0F, 1.0F, 0.0F);
    }

    /**
     * Behind the car at progress and lane: the car's steering angle turns the view, tilt rolls
     * it, bounce shakes it up and down and slope tips it with the road.
     */
    public void applyFollowCamera(GL10 gl, float progress, float lane, float angle, float tilt, float bounce,
            float slope) {
        // Both rotations come before gluLookAt, so they act in eye space and roll and tip the
        // finished view.
        gl.glRotatef(tilt, 0.0F, 0.0F, 1.0F);
        gl.glRotatef(-slope * 0.5F, 1.0F, 0.0F, 0.0F);
        float[] car = pointAt(progress, lane, 0.0F);
        // The view follows the road plus 30% of the steering angle, with sin and cos matching
        // heading's atan2(dx, dz) convention: heading 90 and angle 20 look along 96 degrees. The
        // eye sits 6 units behind and 2.5 plus bounce above the car, looking 4 units ahead at 1
        // above it.
        double look = Math.toRadians(segmentX(progress) + angle * 0.3F);
        float fx = (float) Math.sin(look);
        float fz = (float) Math.cos(look);
        GLU.gluLookAt(gl, car[0] - fx * 6.0F, car[1] + 2.5F + bounce, car[2] - fz * 6.0F,
                car[0] + fx * 4.0F, car[1] + 1.0F, car[2] + fz * 4.0F, 0.0F, 1.0F, 0.0F);
    }
}
