/*
 * Generates a whole track from its id alone and keeps it as static state for the world classes.
 * load computes centre-line points, makes each TrackSegment from three consecutive points, then
 * fills each segment's yaw from the next heading and places the boost pads and pick-ups. init
 * builds track 0 only while no track exists. wrap maps any segment number into the lap, and floats
 * makes the buffers every model here draws from.
 */
package com.brivira.car3dOnline.xakj.world;

import com.brivira.car3dOnline.xakj.CarConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The track of the race: one closed loop of segments, built from the track's id. A car's segment
 * number may run past the end of the lap; segment() wraps it.
 */
public final class Track {
    /** Length of one segment in world units. */
    static final float SEGMENT_LENGTH = 4.0F;
    /** Segments per lap. */
    public static int length = 200;
    /** Segments drawn ahead of the player. */
    public static int drawDistance = 30;
    public static final Sky sky = new Sky();
    public static boolean skyEnabled = true;
    /** 2 on a slippery track: the car holds its line longer. */
    public static int trackType = 0;
    /** The three boost pads of the lap. */
    public static final Booster[] boosters = { new Booster(), new Booster(), new Booster() };
    /** The three item pick-ups, each two lanes beside its boost pad. */
    public static final Booster[] pickups = { new Booster(), new Booster(), new Booster() };
    /**
     * Null until the first load; segment() needs a loaded track.
     */
    static TrackSegment[] segments;
    static int id = -1;
    static int current;
    /** Frames drawn; the boost pads blink with it. */
    static int frame;

    private Track() {
    }

    /** A boost pad: a car on its segment and near its lane is pushed on. */
    public static final class Booster {
        public int segment;
        public float lane;
    }

    /**
     * Builds the loop of track id. The centre line is a closed curve (a circle bent by two waves
     * and raised and lowered by hills), so the last segment joins the first.
     */
    public static void load(int trackId, GL10 gl) {
        id = trackId;
        // Length steps with the id mod 5 through 160..240 by 20, so id 7 gives 200; Math.abs keeps
        // negative ids in range.
        length = 160 + 20 * (Math.abs(trackId) % 5);
        trackType = Math.abs(trackId) % 4 == 3 ? 2 : 0;
        // Makes the base circle's circumference length times SEGMENT_LENGTH, so segments start
        // about 4 units long: 200 segments give a radius of about 127.3.
        float radius = length * SEGMENT_LENGTH / (float) (2.0 * Math.PI);
        int bends = 2 + Math.abs(trackId) % 3;
        int hills = 1 + Math.abs(trackId) % 2;
        // Two extra points let segment i take points i, i+1 and i+2; at i equal to length, t has
        // made a full turn, so the last two points repeat points 0 and 1 and close the loop.
        float[][] points = new float[length + 2][3];
        for (int i = 0; i < length + 2; i++) {
            double t = 2.0 * Math.PI * i / length;
            // The radius swings 18% either way bends times per lap, and height swings 3 units
            // either way hills times per lap; both counts are whole numbers, so the curve meets
            // itself.
            double r = radius * (1.0 + 0.18 * Math.sin(bends * t));
            points[i][0] = (float) (r * Math.cos(t));
            points[i][1] = (float) (3.0 * Math.sin(hills * t));
            points[i][2] = (float) (r * Math.sin(t));
        }
        segments = new TrackSegment[length];
        float[] colour = fogColours()[Math.abs(trackId) % 4];
        for (int i = 0; i < length; i++) {
            segments[i] = new TrackSegment(i, points[i], points[i + 1], points[i + 2], colour);
        }
        for (int i = 0; i < length; i++) {
            // Next heading minus this one, folded into -180..180 so a turn across the ±180 line
            // stays small: 170 to -170 gives -340, folded to 20. The last segment compares with
            // segment 0.
            segments[i].yaw = segments[(i + 1) % length].heading - segments[i].heading;
            if (segments[i].yaw > 180.0F) {
                segments[i].yaw -= 360.0F;
            } else if (segments[i].yaw < -180.0F) {
                segments[i].yaw += 360.0F;
            }
        }
        for (int i = 0; i < boosters.length; i++) {
            // Pads sit at a quarter, half and three quarters of the lap in lanes -1, 0 and 1, so
            // length 200 gives segments 50, 100 and 150; the pick-ups share those segments in
            // lanes 1, 2 and -1.
            boosters[i].segment = length * (i + 1) / 4;
            boosters[i].lane = i - 1;
            segments[boosters[i].segment].booster = boosters[i];
            pickups[i].segment = boosters[i].segment;
            pickups[i].lane = boosters[i].lane + (i < 2 ? 2 : -2);
            segments[pickups[i].segment].pickup = pickups[i];
        }
        current = 0;
    }

    static float[][] fogColours() {
        // Indexed by id mod 4, the same value that picks trackType, so the slippery track always
        // gets colorD.
        return new float[][] { CarConfig.colorA, CarConfig.colorB, CarConfig.colorC, CarConfig.colorD };
    }

    /** A new surface: the world is kept (it holds no GL names); a first call builds track 0. */
    public static void init(GL10 gl) {
        if (segments == null) {
            load(0, gl);
        }
    }

    public static TrackSegment segment(int index) {
        return segments[wrap(index)];
    }

    /** The segment number inside the lap, for any number, negative ones too. */
    public static int wrap(int index) {
        // The second modulo lifts Java's negative remainder into range: with length 200, -1 gives
        // 199 and 450 gives 50.
        return ((index % length) + length) % length;
    }

    public static void setCurrent(int index) {
        current = wrap(index);
    }

    public static void update() {
        frame++;
    }

    static FloatBuffer floats(float[] values) {
        // GL reads vertex data from direct memory in native order; position is reset to 0 after
        // the put so the pointer calls read from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** The backdrop around the camera: a ring of sky above a band of ground colour. */
    public static final class Sky {
        private FloatBuffer ring;
        private FloatBuffer colours;
        private static final int STEPS = 16;

        public void draw(GL10 gl) {
            if (ring == null) {
                // Built on the first draw and reused: 17 columns, the last repeating the first to
                // close the strip, each with a bottom vertex at y -6 in colorB and a top one at y
                // 40 in colorA, 60 units from the origin.
                float[] v = new float[(STEPS + 1) * 2 * 3];
                float[] c = new float[(STEPS + 1) * 2 * 4];
                for (int i = 0; i <= STEPS; i++) {
                    double a = 2.0 * Math.PI * i / STEPS;
                    float x = (float) (60.0 * Math.cos(a));
                    float z = (float) (60.0 * Math.sin(a));
                    v[i * 6] = x;
                    v[i * 6 + 1] = -6.0F;
                    v[i * 6 + 2] = z;
                    v[i * 6 + 3] = x;
                    v[i * 6 + 4] = 40.0F;
                    v[i * 6 + 5] = z;
                    float[] low = CarConfig.colorB;
                    float[] high = CarConfig.colorA;
                    System.arraycopy(low, 0, c, i * 8, 4);
                    System.arraycopy(high, 0, c, i * 8 + 4, 4);
                }
                ring = floats(v);
                colours = floats(c);
            }
            // Leaves GL_TEXTURE_2D disabled; a textured draw after the sky must enable it again.
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, ring);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colours);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (STEPS + 1) * 2);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }
    }
}
