/*
 * Runs one race as a GL scene. onDrawFrame is the per-frame entry point: it either rebuilds the
 * whole race (while raceState is 4 or a restart is under way) or steps the simulation through tick
 * and updateRace, sets the camera, draws the sky and track segments from far to near, and then
 * overlays the HUD, minimap, countdown, item buttons, buy menu and end-of-race screens. Most state
 * sits in public or package static fields such as raceState, playerCar, cars, allCars, lap and
 * finished, so other classes can read and change it between frames. loadTextures must run before
 * the first frame, because drawing uses the textures, HUD sprites and sounds it creates. When
 * GameData.coinMode is 1 the race is networked: positions catch up from the server start time,
 * opponent speeds come from the room's player list, and item use and progress go out through
 * PropRequest and GameCommands.
 */
package com.brivira.car3dOnline.game;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dLine.OnlineRoom;
import com.brivira.car3dLine.bItem;
import com.brivira.car3dLine.wait;
import com.brivira.car3dOnline.xakj.engine.BaseScene;
import com.brivira.car3dOnline.xakj.engine.PrefStore;
import com.brivira.car3dOnline.xakj.engine.audio.BgmPlayer;
import com.brivira.car3dOnline.xakj.engine.audio.LoopSound;
import com.brivira.car3dOnline.xakj.engine.audio.Sound;
import com.brivira.car3dOnline.xakj.engine.audio.SoundLoader;
import com.brivira.car3dOnline.xakj.engine.text.FontFile;
import com.brivira.car3dOnline.xakj.engine.text.TextRenderer;
import com.brivira.car3dOnline.xakj.CarConfig;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.brivira.car3dOnline.xakj.view.GameSurfaceView;
import com.brivira.car3dOnline.xakj.world.Car;
import com.brivira.car3dOnline.xakj.world.CarFactory;
import com.brivira.car3dOnline.xakj.world.TextureCache;
import com.brivira.car3dOnline.xakj.world.Track;
import com.brivira.car3dOnline.xakj.world.TrackSegment;
import com.jallatro.handler.GameCommands;
import com.jallatro.handler.PropRequest;
import com.jallatro.handler.PropResponseHandler;
import com.jallatro.data.Player;
import com.jallatro.net.GameContext;
import com.jallatro.net.ConnectionCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

public final class RaceScene extends BaseScene {
    /**
     * Opponent cars only, with opponentCount entries. The restart branch of onDrawFrame rebuilds
     * the array for each race, so its length follows the game mode: 7 for mode 0, 1 for mode 1 and
     * 0 for mode 2.
     */
    public static Car[] cars;
    public static Sound explosionSound;
    static Sound startSound;
    static Sound countOneSound;
    static Sound countTwoSound;
    static Sound countThreeSound;
    static Sound lastLapSound;
    public static Sound mineSound;
    public static Sound missileSound;
    /**
     * Counter that picks the item a track pick-up grants: each grant uses bonusCount % 4 and then
     * increments it. The restart branch resets it to 0, so every race hands out items in the same
     * order.
     */
    public static int bonusCount;
    static int[] textureIds;
    private static GlTexture boostIcon;
    private static GlTexture[] countdownImages;
    public static String currentModeName;
    public static String otherModeName;
    static Context appContext;
    private static GlTexture loadingImage;
    private static GlTexture zoomImage;
    private static GlTexture mineIcon;
    private static GlTexture missileIcon;
    private static GlTexture doubleMissileIcon;
    private static GlTexture fuelBarOn;
    private static GlTexture rectImage;
    private static GlTexture resultBackground;
    private static GlTexture fuelBarOff;
    public static Sound accSound;
    static Sound menuSound;
    public static Sound booSound;
    static Sound fangSound;
    public static Sound boostSound;
    /**
     * Every car in the race: the opponents at indexes 0 to opponentCount - 1 and the player at the
     * last index (carCount - 1). reloadRace and the restart branch loop over it to attach item and
     * mine cars to each car.
     */
    public static Car[] allCars;
    public static LoopSound engineLoop;
    static Sound engineSound;
    /**
     * Gate for the minimap path. onDrawFrame calls loadTrackPath while this is false,
     * loadTrackPath sets it to true, and the restart branch clears it so the next race traces its
     * own track's bitmap.
     */
    public static boolean trackPathLoaded = false;
    /**
     * slope follows the vertical offset of the player's current segment; onDrawFrame eases it each
     * frame, and the lap wrap in updateRace adjusts it by the segment pitch so the view does not
     * jump.
     */
    public static float baseOffset = 0.0F;
    public static float slope = 0.0F;
    static float trackOffset = 0.0F;
    static int lapProgress = 0;
    static float speedBlend = 0.0F;
    static float steerBase = 0.0F;
    public static int trackId = 0;
    public static boolean mirrored = false;
    public static int controlMode = 0;
    /**
     * Camera angle offsets added to the sky rotation. Each frame they decay toward 0 by at most
     * 0.5, and the lap wrap shifts them by the yaw and pitch of the segments left and entered.
     */
    private static float cameraYaw = 0.0F;
    private static float cameraPitch = 0.0F;
    static int textColor = 0;
    static int textColorAlt = 0;
    /**
     * Grows while the player goes faster than stats[3] + 0.2 and decays otherwise (see
     * applyCamera). applyCamera uses it to pull the camera back, and applyViewTransform uses it to
     * scale the HUD.
     */
    public static float speedZoom = 0.0F;
    /**
     * Screen shake. shakeAmount decays in applyViewTransform; while it stays above 0.1, shakeX and
     * shakeY drift at random, and after that they ease back to 0. The HUD is offset by 14 times
     * each value.
     */
    public static float shakeAmount = 0.0F;
    public static float shakeX = 0.0F;
    public static float shakeY = 0.0F;
    /**
     * Set to true at each lap wrap and then cleared if any opponent is still ahead on the new lap.
     * While true in mode 0, the first 3 seconds of the new lap freeze bestStart and the best*
     * display values.
     */
    private static boolean passedCheckpoint = false;
    private static int bestTenths = 0;
    private static int bestMin = 0;
    private static int bestSec = 0;
    private static long bestStart = 0L;
    /**
     * Time at which the first opponent passed Track.length on the current lap, or 0. When the
     * player wraps a lap behind someone, the best* fields show the gap since this moment, and it
     * then goes back to 0.
     */
    private static long leaderTime = 0L;
    /**
     * finished marks a race that has ended. It switches the camera to the finish view, stops
     * ranking updates and makes onDrawFrame call finishRace. outOfFuel also ends the race, and in
     * gameMode 2 it stalls the car.
     */
    public static boolean finished = false;
    public static boolean outOfFuel = false;
    /**
     * Two-frame handshake for restarts. The first restart frame only draws the loading image and
     * sets this to true; the next frame does the reset, which clears it again, so the loading
     * image is on screen before the slow reload starts.
     */
    public static boolean restartDone = false;
    private static int gaugeMax = 219;
    public static float swayAngle = 0.0F;
    /**
     * While true, handleTilt sets paused and handleTouch clears it, and onDrawFrame skips the
     * whole HUD layer.
     */
    private static boolean menuOpen = false;
    static int elapsedTenths = 0;
    public static int elapsedMin = 0;
    public static int elapsedSec = 0;
    private static long raceStart = 0L;
    public static int lap = 0;
    private static int lapTenths = 0;
    private static int lapMin = 0;
    private static int lapSec = 0;
    /**
     * Track and mode of the last restart. They start at -365 and are overwritten on every restart.
     */
    static int lastMode = -365;
    static int lastTrack = -365;
    public static float steer = 0.0F;
    public static float touchSteer = 0.0F;
    private static boolean restarting = false;
    /**
     * Race type chosen before a restart. 0 is the lap race against 7 opponents, 1 the duel against
     * cars[0] decided by a 30-segment lead, and 2 the fuel-limited distance run with no opponents.
     * The HUD code also draws lap text for 3.
     */
    public static int gameMode = 1;
    /**
     * Number of laps in mode 0. A race ends near segment totalLaps * Track.length, and the online
     * catch-up caps distance there too.
     */
    static int totalLaps = 2;
    static int segmentLimit = 16;
    static boolean texturesLoaded = false;
    public static Car playerCar = new Car();
    public static int playerRank = 0;
    public static int distance = 0;
    /**
     * Race phase shared with other classes. The code here uses 1 for running, 2 for a failed end,
     * 3 for a successful end, 4 to ask onDrawFrame for a restart and 5 for paused. updateResults
     * pays rewards only when it is 3.
     */
    public static int raceState = 1;
    private static boolean paused = false;
    public static boolean suspended = false;
    public static int selectedCarIndex = 0;
    /** Step of the teaching race (GameSurfaceView). */
    public static int tutorialStep = 0;
    private static int mineCount = 0;
    private static int doubleMissileCount = 0;
    private static int missileCount = 0;
    private static int boostCount = 0;
    /**
     * Item stock shown on the HUD, indexed 0 boost, 1 missile, 2 double missile and 3 mine.
     * drawItemCounts refills it from PrefStore on each call, and consumeItem and the buy menu use
     * the same indexes.
     */
    public static int[] itemCounts = new int[5];
    /**
     * Set to 1 when a touch asks for a pause or opens the buy menu. handleTouch resumes a state-5
     * race only while this is not 1.
     */
    public static int pauseRequested = 0;
    private static int[] bankA = new int[7];
    private static int[] bankB = new int[7];
    private static long[] bankC = new long[7];
    /**
     * Score shown on the result screen. updateResults counts it up by 218 per call until it
     * reaches resultScore, and the restart branch resets it to 10.
     */
    public static int displayedScore = 17;
    /**
     * Result-screen tick: starPhase advances once every 5 calls of updateResults and cycles 1 to
     * 4.
     */
    public static int starTick = 0;
    public static int starPhase = 1;
    public static int starsEarned = 0;
    /**
     * Light-flash animation drawn over the HUD. lightStep advances every 5 frames and shows frames
     * 01 to 04; at 5, lightTick becomes -1 (idle). Touching booster 2 sets both to 0, which
     * replays the animation.
     */
    public static int lightTick = 29;
    public static int lightStep = 5;
    /**
     * Sprite names for the three result stars. updateResults resets them to the dark sprite and
     * then swaps in over_star_1 one by one as stars are earned.
     */
    public static String star1Icon = "over_star_2";
    public static String star2Icon = "over_star_2";
    public static String star3Icon = "over_star_2";
    /**
     * Makes the first updateResults call of a race record times, the best score and the random
     * score once. The restart branch clears it.
     */
    public static boolean resultSaved = false;
    public static int resultScore = 0;
    public static int starAnimCount = 0;
    public static boolean showNewBest = true;
    public static float lastAngle = 0.0F;
    public static boolean buyMenuVisible = false;
    /**
     * totalSegment = passedSegments + playerCar.segment is the player's distance along the whole
     * race, in segments. passedSegments grows by the wrapped segment count at each lap, and the
     * minimap and online sync use the total.
     */
    static int totalSegment = 0;
    static int passedSegments = 0;
    /**
     * -1 during normal play. Any other value blocks item taps and AI speed syncing and starts the
     * 5-second end countdown in onDrawFrame; the online lap results set it to 1.
     */
    public static int phase = -1;
    /**
     * Online 30-second warning: warnShown keeps one blink from counting twice, and warnCount
     * limits the warning to 6 showings.
     */
    static int warnCount = 0;
    static Boolean warnShown = false;
    private static long startTimeA = 0L;
    private static long tableStartTime = 0L;
    private static boolean syncStopped = false;
    static boolean itemCooling = false;
    static boolean lockVisible = false;
    /**
     * opponentCount is reset per mode in the restart branch, and carCount is always set to
     * opponentCount + 1 there, with the player as the extra car.
     */
    static int opponentCount = 1;
    public static int carCount = opponentCount + 1;
    /**
     * Number of track segments drawn ahead of the player. The segment loop in onDrawFrame runs
     * from 2 to viewDistance - 1.
     */
    static int viewDistance = Track.drawDistance;

    /**
     * Minimap polyline in bitmap pixels, one point per black pixel, produced by loadTrackPath.
     * segmentIndexOf maps a race position to an index here.
     */
    public int[][] trackPoints;
    long randomScore;
    /**
     * Online catch-up values: the expected distance after elapsedMs at GameData.scaleX per ms, and
     * its remainder within the current lap.
     */
    int worldDistance;
    int segmentRemainder;
    /**
     * Milliseconds already elapsed on the server when the local race view started. It is added to
     * the local clock so times shown online count from the server's start.
     */
    int elapsedMs;
    long totalMs;
    TimerTask refreshTask;
    Timer timer;
    ArrayList playerList;
    /**
     * Row orders for the online results table: rankOrder orders GameData.slotTimes and rankIndex
     * orders opponent segments, both through GameData.sortIndicesByValue.
     */
    int[] rankOrder;
    int[] rankIndex;
    private long resultNow;
    private long resultElapsed;
    private long resultCountdown;
    private long endNow;
    private int endCountdown;
    private GlTexture logoImage;
    boolean levelBumped = false;
    public String labelText = "";
    public int levelCounter = 0;
    int[] cooldowns = new int[7];
    int[] rewardSlots = new int[8];
    int currentMinutes = 0;
    int currentSeconds = 0;
    int totalSeconds = 0;
    int bestScore = 0;
    String resultTitle = "";
    int rewardCoins = 0;
    boolean rewardGiven = false;
    String hudText = "";
    int hudCount = 0;
    boolean resetNotified = false;
    /**
     * lastAngle sampled at startCountdown 1, 2 and 3. If all three are 0 in tilt mode, onDrawFrame
     * switches to touch control at countdown 4.
     */
    float steerSnap1 = 0.0F;
    float steerSnap2 = 0.0F;
    float steerSnap3 = 0.0F;
    /**
     * The final-lap banner may show up to about 4 times. finalLapPending lets each blink cycle
     * count only once.
     */
    int finalLapCount = 0;
    boolean finalLapPending = true;
    int itemPrice = 0;
    int itemTotal = 0;
    /**
     * Quantity in the buy menu, kept between 1 and 50 by handleTouch. It starts at 10 and the
     * restart branch resets it to 10.
     */
    int itemQty = 10;
    /**
     * Item chosen on the right-hand column, using the itemCounts indexes, or -1 for none. It
     * selects price, name and sprite in the buy menu and the product id sent online.
     */
    int selectedItem = -1;
    String itemName = "";
    private long endStart = 0L;
    int carOffset = 0;
    /**
     * Callback for server prop replies, shared by the constructor's request and every online item
     * use.
     */
    ConnectionCallback resultHandler = new ResultHandler(this);

    /**
     * Keeps the context in a static field, because the static loaders (loadTrackPath,
     * loadTextures) and toasts read it through appContext.
     */
    public RaceScene(Context context) {
        RaceScene.appContext = context;
        if (GameData.coinMode == 1) {
            // Online only: sends a fixed request string through the server config, with replies
            // going to resultHandler.
            PropResponseHandler request = new PropResponseHandler(this.resultHandler);
            GameContext.getInstance().getServerConfig().sendWithFilter("72&type=1&list=5&pid=41", request);
        }
    }

    public static int getState() {
        return raceState;
    }

    /**
     * Maps an absolute race position (segments from the start) to a point of trackPoints. Example:
     * Track.length 400 and 101 points give a step of 4, so position 850 becomes 850 % 400 = 50 and
     * index 12. The result is clamped to the last point. With one point the step is infinite and
     * the index is 0; callers only use it when there are more points.
     */
    private int segmentIndexOf(int position) {
        if (GameProgress.selectedType == 0) {
            int limit = totalLaps * Track.length;
            // With selectedType 0 the position is capped at the full race length. The modulo then maps
            // that cap back to point 0.
            if (position >= limit) {
                position = limit;
            }
        }
        float step = (float) Track.length / (this.trackPoints.length - 1);
        int index = (int) (position % Track.length / step);
        // Float rounding can give an index one past the end when position % length is close to
        // Track.length; the clamp keeps it in range.
        return index > this.trackPoints.length - 1 ? this.trackPoints.length - 1 : index;
    }

    /**
     * Handles a touch point as steering input. In touch mode (controlMode 1), a point left of x
     * 400 sets touchSteer to -30 and a point right of it sets +30; x exactly 400 leaves it
     * unchanged. While the player holds an item, points at x > 640 with y between 120 and 220 are
     * left to the item button and do not steer.
     */
    public static void handleTilt(float x, float y) {
        if (menuOpen) {
            paused = true;
        }
        // The first clause guards the same button area for other control modes (y 176 to 304), but
        // steering there needs controlMode 1 anyway.
        if (playerCar.itemType == 0 || (controlMode == 1 || x <= 640.0F || y <= 176.0F || y >= 304.0F)
                && (controlMode != 1 || x <= 640.0F || y <= 120.0F || y >= 220.0F)) {
            if (x < 400.0F && controlMode == 1) {
                touchSteer = -30.0F;
            } else if (x > 400.0F && controlMode == 1) {
                touchSteer = 30.0F;
            }
        }
    }

    /**
     * Draws a string as one sprite per character (prefix + character), 29 px apart at y 10,
     * followed by the "o_m" sprite. Example: "300" at x 25 puts the digits at 25, 54 and 83 and
     * o_m at 112. An empty string puts o_m at 29, whatever x is.
     */
    private static void drawTextRow(String text, int x, String prefix) {
        char[] chars = text.toCharArray();
        int position = 0;
        for (int index = 0; index < chars.length; index++) {
            position = index * 29 + x;
            hud.draw(prefix + chars[index], position, 10);
        }
        position += 29;
        hud.draw("o_m", position, 12);
    }

    /**
     * Draws Track.sky with depth test, blending and fog off. It rotates only,
     * so the sky follows the camera angles but never the position. Blending and depth are
     * re-enabled afterwards, but fog stays off.
     */
    private static void drawSky(GL10 gl, float yaw, float pitch, float roll) {
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_FOG);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        // The pitch offset is applied before the yaw, so the sky tilts around the camera's own
        // horizontal axis.
        gl.glRotatef(cameraPitch + pitch, 1.0F, 0.0F, 0.0F);
        gl.glRotatef(cameraYaw + yaw, 0.0F, 1.0F, 0.0F);
        gl.glRotatef(roll, 0.0F, 0.0F, 1.0F);
        gl.glTranslatef(0.0F, 0.6F, 0.0F);
        Track.sky.draw(gl);
        gl.glPopMatrix();
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_DEPTH_TEST);
    }

    /**
     * Steps the race by one frame. It catches up online starts, updates the race clock, checks win
     * and lose conditions, wraps laps, plays countdown and booster sounds, moves the player and
     * the opponents, syncs online opponent speeds, and works out playerRank. heading and
     * steerInput are passed to the player's update, but heading is forced to 90 unless raceState
     * is 2, and both are zeroed when the race is not running.
     */
    private void updateRace(float heading, float steerInput) {
        // Online: catch up with the time already elapsed on the server before the race view started
        if (GameData.gameStarted && GameData.coinMode == 1 && startCountdown > 5) {
            raceState = 1;
            // Example: the server started 7.5 s ago, so elapsedMs is 7500 and startCountdown jumps
            // to 7. With Track.length 400, a worldDistance of 950 gives lap 2 and a remainder of
            // 150.
            this.elapsedMs = (int) (System.currentTimeMillis() - GameData.startTime);
            this.worldDistance = (int) (GameData.scaleX * this.elapsedMs);
            if (this.elapsedMs > 5000) {
                startCountdown = this.elapsedMs / 1000;
            }
            // Capped at the full race distance, so a late joiner is never placed past the finish.
            if (this.worldDistance > Track.length * totalLaps) {
                this.worldDistance = Track.length * totalLaps;
            }
            lap = this.worldDistance / Track.length;
            this.segmentRemainder = this.worldDistance % Track.length;
            Log.w("myJuli",
                    this.worldDistance + "--" + startCountdown + "--" + lap + "--" + this.segmentRemainder + "--"
                    + this.elapsedMs + "--" + GameData.scaleX + "--" + GameData.startTime);
            playerCar.moveTo(this.segmentRemainder);
            for (int index = 0; index < opponentCount; index++) {
                // Each opponent's expected distance is moved into the player's lap frame. Example:
                // length 400, lap 1, carOffset 1000 gives 1000 / 400 = 2, and 1000 - (2 - 1) * 400
                // = 600, one lap-length past the player's lap start. Math.abs turns any negative
                // result positive.
                this.carOffset = (int) (this.elapsedMs * GameData.carPositions[index]);
                this.carOffset -= (this.carOffset / Track.length - lap) * Track.length;
                cars[index].moveTo(Math.abs(this.carOffset));
            }
            // Cleared so the catch-up runs once per online start.
            GameData.gameStarted = false;
        }
        lastAngle = steerInput;
        // Nothing moves while paused, suspended or in state 5; the method then only records
        // lastAngle.
        if (!paused && !suspended && raceState != 5) {
            if (raceState != 2) {
                heading = 90.0F;
            }
            // The race clock and the end checks run only while the race is live: after GO, not
            // ended by state 2 or 3, not finished and not out of fuel.
            if (raceState != 2 && raceState != 3 && startCountdown >= 0 && !finished && !outOfFuel) {
                if (raceStart == 0L) {
                    raceStart = System.currentTimeMillis();
                }
                // elapsedMs is added so online times include the part already run on the server.
                // Example: 125,300 ms after raceStart gives 2 minutes, 5 seconds and 1253 tenths.
                // elapsedTenths counts tenths since the start, not the fraction of the current
                // second.
                long now = System.currentTimeMillis() + this.elapsedMs;
                elapsedMin = (int) ((now - raceStart) / 1000L / 60.0);
                elapsedSec = (int) ((now - raceStart) / 1000.0) % 60;
                elapsedTenths = (int) ((now - raceStart) / 100.0);
                // During the first 3 seconds after a lap wrap with no opponent ahead, the best*
                // values freeze at bestStart. bestStart is fixed once and reset when no opponent
                // has left segment 0.
                if (passedCheckpoint && gameMode == 0 && elapsedMin * 60 + elapsedSec < 3) {
                    if (bestStart == 0L) {
                        bestStart = System.currentTimeMillis() + this.elapsedMs;
                    }
                    bestMin = (int) ((bestStart - raceStart) / 1000L / 60.0);
                    bestSec = (int) ((bestStart - raceStart) / 1000.0) % 60;
                    bestTenths = (int) ((bestStart - raceStart) / 100.0);
                }
                // In distance mode stats[3] grows by 0.0005 per unit of deltaTime, so the car's
                // speed figure rises over the run. Fuel below 0 ends it with state 3 when
                // GameProgress.mode is 1 and state 2 otherwise.
                if (gameMode == 2) {
                    float[] stats = playerCar.stats;
                    stats[3] = (float) (stats[3] + 0.0005 * deltaTime);
                    if (playerCar.fuel < 0.0F) {
                        outOfFuel = true;
                        if (GameProgress.mode == 1) {
                            raceState = 3;
                        } else {
                            raceState = 2;
                        }
                    }
                }
                // Up to Track.length the player is still on this lap, and the finish and duel
                // checks apply; past it the lap wraps.
                if (playerCar.segment <= Track.length) {
                    // Mode 0 finishes on the last lap within 16 segments of the end. Placing at or
                    // above the level's target rank gives state 3, and a worse rank gives 2.
                    if (gameMode == 0 && lap == totalLaps - 1 && playerCar.segment > Track.length - 16) {
                        finished = true;
                        if (playerRank <= GameProgress.targets[GameProgress.selectedLevel]) {
                            raceState = 3;
                        } else {
                            raceState = 2;
                        }
                    } else if (gameMode == 1 && playerCar.segment > cars[0].segment + 30) {
                        raceState = 3;
                        cars[0].speed = 0.0F;
                    } else if (gameMode == 1 && playerCar.segment < cars[0].segment - 30) {
                        cars[0].speed = 0.1F;
                        raceState = 2;
                        outOfFuel = true;
                    }
                } else {
                    // Lap completed: wrap every car back onto the track loop
                    lapSec = elapsedSec;
                    lapMin = elapsedMin;
                    lapTenths = elapsedTenths;
                    lap++;
                    passedSegments += playerCar.segment;
                    if (lap + 1 == totalLaps && gameMode == 0) {
                        lastLapSound.playOnce(1.0F);
                    }
                    // The pitch and yaw of the segment being left are taken out before the move
                    // and those of the new segment are put back after, so slope and the camera
                    // offsets stay continuous when segment numbers jump back by Track.length.
                    slope -= playerCar.currentSegment.pitch;
                    cameraYaw -= playerCar.currentSegment.yaw;
                    cameraPitch += playerCar.currentSegment.pitch;
                    playerCar.moveTo(playerCar.segment - Track.length);
                    slope += playerCar.currentSegment.pitch;
                    cameraYaw += playerCar.currentSegment.yaw;
                    cameraPitch -= playerCar.currentSegment.pitch;
                    passedCheckpoint = true;
                    // Opponents and any attached cars are shifted by the same Track.length, so
                    // relative positions stay the same. Any opponent still ahead after the shift
                    // clears passedCheckpoint.
                    for (int index = 0; index < opponentCount; index++) {
                        cars[index].moveTo(cars[index].segment - Track.length);
                        if (cars[index].hasAttached) {
                            cars[index].attachedCar.moveTo(cars[index].attachedCar.segment - Track.length);
                        }
                        if (cars[index].segment > playerCar.segment) {
                            passedCheckpoint = false;
                        }
                    }
                    // Behind someone at the wrap, the best* values instead show the time since the
                    // first opponent crossed the line.
                    if (!passedCheckpoint) {
                        long currentTimeMillis = System.currentTimeMillis();
                        bestMin = (int) ((currentTimeMillis - leaderTime) / 1000L / 60.0);
                        bestSec = (int) ((currentTimeMillis - leaderTime) / 1000.0) % 60;
                        bestTenths = (int) ((currentTimeMillis - leaderTime) / 100.0);
                    }
                    leaderTime = 0L;
                    if (playerCar.hasAttached) {
                        playerCar.attachedCar.moveTo(playerCar.attachedCar.segment - Track.length);
                    }
                }
            } else {
                // Before GO or after the end, the player gets no input. A stalled distance-mode
                // car plays the stall sound while frameElapsed is under 500 and is given a bounce
                // of 0.15.
                heading = 0.0F;
                steerInput = 0.0F;
                if (gameMode == 2 && outOfFuel) {
                    if (frameElapsed < 500L) {
                        playerCar.soundPlayer.play(CarFactory.stallSound);
                    }
                    playerCar.bounce = 0.15F;
                }
            }
            if (startCountdown == -3 && countdownState == 0) {
                // Sounds here are rate-limited with lastTicks slots: an event fires only if more
                // than the interval has passed since the slot's last time. Slot 1 is 2 s for the
                // music start, slot 2 is 600 ms for the count beeps, slot 3 is 3 s for the start
                // sound, slot 4 is 500 ms for boosters, slot 9 is 100 ms for passing and slot 10
                // is 50 ms for CarFactory.updateCars.
                long currentTimeMillis = System.currentTimeMillis();
                boolean due = false;
                if (currentTimeMillis > 2000L + lastTicks[1]) {
                    lastTicks[1] = currentTimeMillis;
                    due = true;
                }
                if (due && BgmPlayer.enabled) {
                    BgmPlayer.player().start();
                }
            }
            if (startCountdown < 0 && frameElapsed < 500L) {
                long currentTimeMillis = System.currentTimeMillis();
                boolean due = false;
                if (currentTimeMillis > 600L + lastTicks[2]) {
                    lastTicks[2] = currentTimeMillis;
                    due = true;
                }
                if (due) {
                    if (startCountdown == -3) {
                        countThreeSound.playOnce(1.0F);
                    } else if (startCountdown == -2) {
                        countTwoSound.playOnce(1.0F);
                    } else if (startCountdown == -1) {
                        countOneSound.playOnce(1.0F);
                    }
                }
            } else if (startCountdown == 0 && countdownState == 0 && frameElapsed > 100L) {
                long currentTimeMillis = System.currentTimeMillis();
                boolean due = false;
                if (currentTimeMillis > 3000L + lastTicks[3]) {
                    lastTicks[3] = currentTimeMillis;
                    due = true;
                }
                if (due) {
                    startSound.playOnce(1.0F);
                    // Online, the server reference time is reset at the GO sound, so later
                    // catch-up and result times count from here.
                    if (GameData.coinMode == 1) {
                        GameData.startTime = System.currentTimeMillis();
                    }
                }
            }
            // The player car does not move during the countdown; the opponents are still updated
            // below.
            if (startCountdown >= 0) {
                playerCar.update(heading, steerInput, deltaTime);
            }
            if (engineLoop != null) {
                // Engine pitch follows speed / 1.5, clamped to 0.5 to 2. Example: speed 0.3 gives
                // 0.2, raised to 0.5; speed 1.5 gives 1.0; speed 4.5 gives 3, lowered to 2.
                engineLoop.setRate(Math.min(2.0F, Math.max(0.5F, playerCar.speed / 1.5F)));
            }
            // Any of the three boosters sets the speed to 0.7 + stats[3], and booster 2 also
            // restarts the light animation. The sound is throttled, so staying on the booster does
            // not replay it every frame.
            if (playerCar.hits(Track.boosters[0]) || playerCar.hits(Track.boosters[1])
                    || playerCar.hits(Track.boosters[2])) {
                if (playerCar.hits(Track.boosters[2])) {
                    lightTick = 0;
                    lightStep = 0;
                }
                playerCar.speed = 0.7F + playerCar.stats[3];
                long currentTimeMillis = System.currentTimeMillis();
                boolean due = false;
                if (currentTimeMillis > 500L + lastTicks[4]) {
                    lastTicks[4] = currentTimeMillis;
                    due = true;
                }
                if (due) {
                    accSound.play(1.0F);
                }
            }
            // A pick-up gives the player, when it holds no item, the next of missile, double
            // missile, mine and boost.
            for (Track.Booster pickup : Track.pickups) {
                if (playerCar.itemType == 0 && playerCar.hits(pickup)) {
                    // Example: with bonusCount 5, 5 % 4 is 1, so the player gets ITEM_MISSILE + 1
                    // and bonusCount becomes 6.
                    playerCar.itemType = Car.ITEM_MISSILE + bonusCount++ % 4;
                }
            }
            // The room list holds every player, the local user included. listIndex skips the local
            // entry so each opponent takes the next remote player. Example: for the list [A, me,
            // B], opponent 0 takes A; opponent 1 sees "me" at its index, moves on and takes B.
            this.playerList = com.jallatro.data.GameData.getInstance().getZones();
            int listIndex = 0;
            boolean anyMoved = false;
            for (int index = 0; index < opponentCount; index++) {
                // The lane target passed to update is the car's lane scaled by -5.
                float lane = cars[index].lane * -5.0F;
                // Remote speeds are copied only online, from countdown 2 on, while racing, and
                // only to cars that are not hit or slowed and only when phase is -1.
                if (cars[index] != null && GameData.coinMode == 1 && startCountdown >= 2 && raceState == 1) {
                    if (index < this.playerList.size()) {
                        if (((Player) this.playerList.get(index)).userId == GameContext.getInstance().getUserInfo().uid) {
                            listIndex++;
                        }
                        if (listIndex < this.playerList.size() && !cars[index].isHit && !cars[index].isSlowed
                                && phase == -1) {
                            cars[index].speed = ((Player) this.playerList.get(listIndex)).speed;
                        }
                        listIndex++;
                    }
                    // For selectedType 1 every opponent takes the first pendingList entry as its
                    // speed. That entry must be a Float.
                    if (GameProgress.selectedType == 1 && !cars[index].isHit && !cars[index].isSlowed && phase == -1) {
                        cars[index].speed = (Float) GameData.pendingList.get(0);
                    }
                    Log.w("npc", "\u673a\u5668\u4eba\u901f\u5ea6" + cars[index].speed);
                }
                // Each opponent is updated with the same heading as the player; a car whose speed
                // was not synced keeps its current speed.
                cars[index].update(heading, lane, deltaTime);
                if (cars[index].hits(Track.boosters[0]) || cars[index].hits(Track.boosters[0])
                        || cars[index].hits(Track.boosters[0])) {
                    cars[index].speed = 0.9F + cars[index].stats[3];
                }
                // Passing sound: an opponent more than 1.2 times the player's speed within 2
                // segments behind to 3 segments ahead.
                if (cars[index].speed > 1.2F * playerCar.speed && cars[index].segment >= playerCar.segment - 2
                        && cars[index].segment <= playerCar.segment + 3) {
                    long currentTimeMillis = System.currentTimeMillis();
                    boolean due = false;
                    if (currentTimeMillis > 100L + lastTicks[9]) {
                        lastTicks[9] = currentTimeMillis;
                        due = true;
                    }
                    if (due) {
                        accSound.play(0.75F);
                    }
                }
                if (cars[index].segment > 0) {
                    anyMoved = true;
                }
                // Records the first opponent to pass the end of the lap, for the gap shown at the
                // player's next wrap.
                if (cars[index].segment > Track.length && leaderTime == 0L) {
                    leaderTime = System.currentTimeMillis();
                }
            }
            // While every opponent is still at segment 0 or earlier, bestStart is reset, so the
            // freeze after a wrap starts fresh.
            if (!anyMoved) {
                bestStart = 0L;
            }
            // Each opponent touching the player reports one crash through PrefStore.onCrash.
            for (int index = 0; index < opponentCount; index++) {
                if (cars[index].collidesWith(playerCar)) {
                    PrefStore.onCrash();
                }
            }
            // playerRank is 1 plus the number of opponents ahead, by segment or, on the same
            // segment, by progress. Example: the player at segment 50. An opponent at 51 counts.
            // One at 50 with more progress counts. One at 49 is only checked for collisions
            // against later opponents and is not counted.
            if (!finished) {
                playerRank = 1;
                for (int index = 0; index < opponentCount; index++) {
                    if (cars[index].segment > playerCar.segment - 2 && cars[index].segment < playerCar.segment + 0) {
                        for (int other = index + 1; other < opponentCount; other++) {
                            cars[index].collidesWith(cars[other]);
                        }
                    } else if (cars[index].segment > playerCar.segment
                            || cars[index].segment == playerCar.segment && cars[index].progress > playerCar.progress) {
                        playerRank++;
                    }
                }
            }
            // CarFactory.updateCars runs at most once every 50 ms, not every frame.
            long currentTimeMillis = System.currentTimeMillis();
            boolean due = false;
            if (currentTimeMillis > 50L + lastTicks[10]) {
                lastTicks[10] = currentTimeMillis;
                due = true;
            }
            if (due) {
                CarFactory.updateCars();
            }
        }
    }

    /**
     * Takes one of the given item out of stored stock, using the same indexes as itemCounts (0
     * boost, 1 missile, 2 double missile, 3 mine). Online and offline stock use separate PrefStore
     * keys. A count of 0 stays 0, and any other index changes nothing.
     */
    private static void consumeItem(int item) {
        if (GameData.coinMode == 1) {
            int count;
            if (item == 3) {
                count = PrefStore.getInt("mines_online_num", 0);
                if (count > 0) {
                    PrefStore.putInt("mines_online_num", --count);
                }
            }
            if (item == 2) {
                count = PrefStore.getInt("miss2_online_num", 0);
                if (count > 0) {
                    PrefStore.putInt("miss2_online_num", --count);
                }
            }
            if (item == 1) {
                count = PrefStore.getInt("miss_online_num", 0);
                if (count > 0) {
                    PrefStore.putInt("miss_online_num", --count);
                }
            }
            if (item == 0) {
                count = PrefStore.getInt("boost_online_num", 0);
                if (count > 0) {
                    PrefStore.putInt("boost_online_num", --count);
                }
            }
        } else {
            // The offline keys mirror the online ones without the "_online" part.
            int count;
            if (item == 3) {
                count = PrefStore.getInt("mines_num", 0);
                if (count > 0) {
                    PrefStore.putInt("mines_num", --count);
                }
            }
            if (item == 2) {
                count = PrefStore.getInt("miss2_num", 0);
                if (count > 0) {
                    PrefStore.putInt("miss2_num", --count);
                }
            }
            if (item == 1) {
                count = PrefStore.getInt("miss_num", 0);
                if (count > 0) {
                    PrefStore.putInt("miss_num", --count);
                }
            }
            if (item == 0) {
                count = PrefStore.getInt("boost_num", 0);
                if (count > 0) {
                    PrefStore.putInt("boost_num", --count);
                }
            }
        }
    }

    /**
     * Like drawTextRow, but with 15 px spacing, at y -10 and without a trailing sprite; the buy
     * menu uses it for quantity and total.
     */
    private static void drawNumberRow(String text, int x, String prefix) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            hud.draw(prefix + chars[index], index * 15 + x, -10);
        }
    }

    /**
     * Schedules RefreshTask 800 ms from now on a new Timer. The callers set itemCooling right
     * after calling it, and the flag blocks further item use.
     */
    private void startItemCooldown() {
        this.timer = new Timer();
        this.refreshTask = new RefreshTask(this);
        this.timer.schedule(this.refreshTask, 800L);
    }

    // Follows the black pixel line of the minimap bitmap from the track's start point.
    private static int[][] loadTrackPath(int track) {
        // inScaled false keeps the bitmap at its stored size, so pixel coordinates match the start
        // points in the GameData tables.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        int startY;
        int startX;
        int iconId;
        String direction;
        // Online, the minimap bitmap follows the runway and the start data comes from
        // trackCheckpoints. Offline, both come from the level's track.
        if (GameData.coinMode == 1) {
            iconId = GameData.levelIconsB[wait.runway];
            startX = GameData.trackCheckpoints[track][0];
            startY = GameData.trackCheckpoints[track][1];
            if (GameData.trackCheckpoints[track][2] == 0) {
                direction = "left";
            } else {
                direction = "right";
            }
        } else {
            iconId = GameData.levelIconsA[track];
            startX = GameData.trackSegments[track][0];
            startY = GameData.trackSegments[track][1];
            if (GameData.trackSegments[track][2] == 0) {
                direction = "left";
            } else {
                direction = "right";
            }
        }
        // Both the start point and the bitmap must come from the same table branch above; a start
        // point on the bitmap's edge would make the neighbour lookups below go out of bounds.
        Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), iconId, options);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // path[x][y] is true for pure black pixels. The black-pixel count sets how many points the
        // walk produces.
        boolean[][] path = new boolean[width][height];
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int count = 0;
        for (int pixel = 0; pixel < pixels.length; pixel++) {
            path[pixel % width][pixel / width] = false;
            if (pixels[pixel] == Color.BLACK) {
                count++;
                path[pixel % width][pixel / width] = true;
            }
        }
        // Walks from the start pixel one step per point, choosing among the 8 neighbours by a
        // fixed preference per heading. No visited set is kept; the preference order alone picks
        // the next pixel, and the heading changes with each step taken.
        int[][] points = new int[count][2];
        for (int point = 0; point < count; point++) {
            // Point 0 is the start pixel from the table; every later point comes from the one
            // before it.
            if (point == 0) {
                points[point][0] = startX;
                points[point][1] = startY;
            } else {
                int px = points[point - 1][0];
                int py = points[point - 1][1];
                boolean upLeft = path[px - 1][py - 1];
                boolean up = path[px][py - 1];
                boolean upRight = path[px + 1][py - 1];
                boolean left = path[px - 1][py];
                boolean right = path[px + 1][py];
                boolean downLeft = path[px - 1][py + 1];
                boolean down = path[px][py + 1];
                boolean downRight = path[px + 1][py + 1];
                // Heading right: straight on first, then the forward diagonals, then turns up or
                // down, and the backward diagonals last.
                if (direction.equals("right")) {
                    if (right) {
                        points[point][0] = ++px;
                        points[point][1] = py;
                        direction = "right";
                    } else if (upRight) {
                        points[point][0] = ++px;
                        points[point][1] = --py;
                        direction = "right";
                    } else if (downRight) {
                        points[point][0] = ++px;
                        points[point][1] = ++py;
                        direction = "right";
                    } else if (up) {
                        points[point][0] = px;
                        points[point][1] = --py;
                        direction = "up";
                    } else if (down) {
                        points[point][0] = px;
                        points[point][1] = ++py;
                        direction = "down";
                    } else if (downLeft) {
                        points[point][0] = --px;
                        points[point][1] = ++py;
                        direction = "left";
                    } else if (upLeft) {
                        points[point][0] = --px;
                        points[point][1] = --py;
                        direction = "left";
                    }
                } else if (direction.equals("left")) {
                    // Heading left mirrors heading right: straight, forward diagonals (down
                    // first), vertical turns, then the right-hand diagonals.
                    if (left) {
                        points[point][0] = --px;
                        points[point][1] = py;
                        direction = "left";
                    } else if (downLeft) {
                        points[point][0] = --px;
                        points[point][1] = ++py;
                        direction = "left";
                    } else if (upLeft) {
                        points[point][0] = --px;
                        points[point][1] = --py;
                        direction = "left";
                    } else if (up) {
                        points[point][0] = px;
                        points[point][1] = --py;
                        direction = "up";
                    } else if (down) {
                        points[point][0] = px;
                        points[point][1] = ++py;
                        direction = "down";
                    } else if (upRight) {
                        points[point][0] = ++px;
                        points[point][1] = --py;
                        direction = "right";
                    } else if (downRight) {
                        points[point][0] = ++px;
                        points[point][1] = ++py;
                        direction = "right";
                    }
                } else if (direction.equals("up")) {
                    // Heading up: straight, then left, up-left, up-right, right, and the down
                    // diagonals last.
                    if (up) {
                        points[point][0] = px;
                        points[point][1] = --py;
                        direction = "up";
                    } else if (left) {
                        points[point][0] = --px;
                        points[point][1] = py;
                        direction = "left";
                    } else if (upLeft) {
                        points[point][0] = --px;
                        points[point][1] = --py;
                        direction = "left";
                    } else if (upRight) {
                        points[point][0] = ++px;
                        points[point][1] = --py;
                        direction = "right";
                    } else if (right) {
                        points[point][0] = ++px;
                        points[point][1] = py;
                        direction = "right";
                    } else if (downLeft) {
                        points[point][0] = --px;
                        points[point][1] = ++py;
                        direction = "left";
                    } else if (downRight) {
                        points[point][0] = ++px;
                        points[point][1] = ++py;
                        direction = "right";
                    }
                } else if (direction.equals("down")) {
                    // Heading down: straight, then right, down-right, down-left, left, and the up
                    // diagonals last.
                    if (down) {
                        points[point][0] = px;
                        points[point][1] = ++py;
                        direction = "down";
                    } else if (right) {
                        points[point][0] = ++px;
                        points[point][1] = py;
                        direction = "right";
                    } else if (downRight) {
                        points[point][0] = ++px;
                        points[point][1] = ++py;
                        direction = "right";
                    } else if (downLeft) {
                        points[point][0] = --px;
                        points[point][1] = ++py;
                        direction = "left";
                    } else if (left) {
                        points[point][0] = --px;
                        points[point][1] = py;
                        direction = "left";
                    } else if (upLeft) {
                        points[point][0] = --px;
                        points[point][1] = --py;
                        direction = "left";
                    } else if (upRight) {
                        points[point][0] = ++px;
                        points[point][1] = --py;
                        direction = "right";
                    }
                }
            }
        }
        // The flag stops onDrawFrame from tracing again, and the bitmap is recycled because only
        // the points are kept.
        trackPathLoaded = true;
        bitmap.recycle();
        return points;
    }

    /**
     * Reloads the current track and re-links every car in allCars to it: each gets a fresh
     * attached car (model 5) and mine car (model 6) and is added to its current segment's car
     * list. Car positions stay as they were. The view is recentred on the player's segment, music
     * resumes, and an offline race that was running is left paused in state 5.
     */
    public static void reloadRace(GL10 gl) {
        textColor = 4;
        textColorAlt = 6;
        System.out.println("c'est parti, on recharge");
        System.out.println("allez hop, la piste");
        Track.load(trackId, gl);
        Car[] carArray = allCars;
        for (int index = 0; index < carArray.length; index++) {
            Car car = carArray[index];
            CarFactory.register(car);
            car.attachedCar = CarFactory.create(5);
            car.currentItemCar = car.attachedCar;
            car.mineCar = CarFactory.create(6);
            car.attachedCar.stats[3] = 1.4F + playerCar.stats[3];
            car.mineCar.stats[3] = 0.0F;
            car.currentSegment = Track.segment(car.segment);
            car.currentSegment.cars.add(car);
        }
        Track.setCurrent(playerCar.segment);
        BgmPlayer.play();
        System.out.println("jviens de relancer le moteur");
        // Online races keep running after a reload; offline ones wait for a touch to resume.
        if (raceState == 1 && GameData.coinMode == 0) {
            raceState = 5;
        }
    }

    /**
     * Ends the race and draws the end screen. onDrawFrame calls it on each end frame, so
     * everything here runs again every frame except the parts guarded by flags. Offline, and for
     * online modes other than the lap race, it goes to updateResults. The online lap race draws a
     * ranked results table with a 30-second countdown and leaves the room when it runs out.
     */
    private void finishRace() {
        finished = true;
        playerCar.speed = 0.0F;
        buyMenuVisible = false;
        // Stores the player's finish time once; the online table works out the player's time as
        // lastUpdate - startTime.
        if (GameData.lastUpdate == 0L) {
            GameData.lastUpdate = System.currentTimeMillis();
        }
        GameSurfaceView.saveResult();
        if (GameData.coinMode == 0) {
            this.updateResults();
        } else if (GameData.coinMode == 1) {
            // An online win raises GameData.currentLevel by at most one per race (levelBumped),
            // and never past 4.
            if (!this.levelBumped && raceState == 3 && GameData.currentLevel + 1 < 5) {
                GameData.currentLevel++;
                this.levelBumped = true;
            }
            if (gameMode != 0) {
                this.updateResults();
            } else {
                // The online lap race stops every opponent and draws the table over the result
                // background.
                resultBackground.draw(glContext, -400, -240);
                for (int index = 0; index < opponentCount; index++) {
                    cars[index].speed = 0.0F;
                }
                // The online lap race shows a 30-second table timed from tableStartTime. At 0 it
                // leaves the room and returns to the menu.
                phase = 1;
                if (phase == 1) {
                    if (tableStartTime == 0L) {
                        tableStartTime = System.currentTimeMillis();
                    }
                    // resultElapsed is truncated to whole seconds.
                    this.resultNow = System.currentTimeMillis();
                    this.resultElapsed = (int) ((this.resultNow - tableStartTime) / 1000.0);
                    // Example: 12 s after tableStartTime the table shows 18. It shows 0 or below once
                    // time is up.
                    this.resultCountdown = 30L - this.resultElapsed;
                    TextRenderer.drawStringAligned(glContext, "" + this.resultCountdown, 120, -229, 29, textColor, 0);
                    // At 0 the player leaves the room and goes back to the menu; the rest of the
                    // table is still drawn this frame.
                    if (this.resultCountdown <= 0L) {
                        GameSurfaceView.screenState = 3;
                        OnlineRoom.leave();
                        GameCommands.exitGame();
                        MainMenuRenderer.setMode(100);
                        MainMenuRenderer.enabled = false;
                        MainMenuRenderer.playMusic();
                        GameSurfaceView.startRaceThread();
                    }
                    hud.draw("over_biaoti_4", -100, -250);
                    hud.draw("over_mingci", -250, -180);
                    hud.draw("over_xingming", -100, -180);
                    hud.draw("over_shijian", 60, -180);
                    hud.draw("over_jiangli", 190, -180);
                    // rankOrder orders the recorded remote finish times; rankIndex orders
                    // opponents by segment and is read from its last entry backwards, so carIndex
                    // starts at opponentCount - 1.
                    this.rankOrder = GameData.sortIndicesByValue(GameData.slotTimes);
                    long[] segments = new long[opponentCount];
                    for (int index = 0; index < opponentCount; index++) {
                        segments[index] = cars[index].segment;
                    }
                    this.rankIndex = GameData.sortIndicesByValue(segments);
                    int carIndex = opponentCount - 1;
                    // Times of the top three rows, kept so a row without a recorded time can be
                    // placed after the row above it.
                    int[] times = new int[3];
                    String name = "";
                    int order = 0;
                    // There are opponentCount + 1 rows, one per car. The player's own row is
                    // playerRank - 1, and every other row takes the next opponent name and the
                    // next slot time.
                    for (int row = 0; row <= opponentCount; row++) {
                        int color;
                        if (row % 2 == 1) {
                            color = 8;
                        } else {
                            color = textColorAlt;
                            hud.draw("over_back_xinxi", -240, row * 40 - 150);
                        }
                        int reward = com.jallatro.data.GameData.getInstance().levelScores[row];
                        // The player's row shows the local name and the time from startTime to the
                        // stored finish.
                        if (playerRank - 1 == row) {
                            name = GameContext.getInstance().getUserInfo().uname;
                            int time = (int) (GameData.lastUpdate - GameData.startTime);
                            if (row < 3) {
                                times[row] = time;
                            }
                            color = 5;
                        } else {
                            int slot = this.rankOrder[order];
                            if (carIndex >= 0) {
                                name = GameData.slotNames[allCars[this.rankIndex[carIndex]].slot];
                                Log.w("name", name);
                                carIndex--;
                            }
                            // A name equal to the local user's skips one rankOrder entry, so the
                            // local player's own slot time is not shown twice.
                            if (name.equals(GameContext.getInstance().getUserInfo().uname)) {
                                order++;
                                slot = this.rankOrder[order];
                            }
                            // 3000000 is the slot time before a finish is recorded (see the
                            // minimap loop in onDrawFrame). A recorded time that is not later than
                            // the one before it is pushed to 200 to 1087 ms after it, so the
                            // table's times never decrease.
                            if ((int) GameData.slotTimes[slot] != 3000000 && order > 0
                                    && GameData.slotTimes[slot] <= GameData.slotTimes[this.rankOrder[order - 1]]) {
                                GameData.slotTimes[slot] = GameData.slotTimes[this.rankOrder[order - 1]]
                                        + (int) (200.0 + Math.random() * 888.0);
                            }
                            int time = (int) GameData.slotTimes[slot];
                            // In the top three, an unrecorded time for a row below the first
                            // becomes the row above's time plus 200 to 1087 ms; this is written
                            // back into slotTimes, so later frames reuse it.
                            if (row < 3) {
                                if (row > 0 && time == 3000000) {
                                    time = times[row - 1] + (int) (200.0 + Math.random() * 888.0);
                                    GameData.slotTimes[slot] = time;
                                }
                                times[row] = time;
                            }
                            order++;
                        }
                        // Rows below the top three show dashes. The top three show
                        // minutes:seconds.hundredths, negative times shown as 0; for example 83456
                        // ms shows as 1:23.45.
                        if (row > 2) {
                            TextRenderer.drawStringAligned(glContext, "    -    ", 100, row * 40 - 140 + 10, 5, color, 0);
                        } else {
                            int time = times[row];
                            if (time < 0) {
                                time = 0;
                            }
                            TextRenderer.drawStringAligned(glContext,
                                    (int) (time / 1000L / 60.0) + ":" + (int) (time / 1000.0) % 60 + "."
                                    + (int) (time % 1000.0 / 10.0), 60, row * 40 - 140, 22, color, 0);
                        }
                        TextRenderer.drawStringAligned(glContext, "" + (row + 1), -220, row * 40 - 140, 22, color, 0);
                        // Names are cut to 8 characters to fit the column.
                        if (name.length() > 8) {
                            name = name.substring(0, 8);
                        }
                        TextRenderer.drawStringAligned(glContext, name, -130, row * 40 - 140, 22, color, 0);
                        TextRenderer.drawStringAligned(glContext, String.valueOf(reward), 200, row * 40 - 140, 22, color, 0);
                    }
                    hud.draw("fanhuidating", -429, 180);
                    hud.draw("jixuyouxi", 170, 180);
                }
                // The round times and rank are sent again on every frame of the online table.
                GameCommands.sendRoundTimes(elapsedTenths, playerRank);
            }
        }
    }

    /**
     * Builds and draws the result screen for offline races and the online duel and distance modes.
     * The first call of a race records times, loads the stored best and draws a random score;
     * every call then recomputes the score and stars, pays coins once, and advances the star and
     * score animations.
     */
    private void updateResults() {
        int raceDistance = distance;
        int levelIndex;
        int special;
        // Level races index by selected level (special 0); GameProgress.mode 1 indexes by track
        // (special 1).
        if (GameProgress.mode == 0) {
            levelIndex = GameProgress.selectedLevel;
            special = 0;
        } else {
            levelIndex = GameProgress.selectedTrack;
            special = 1;
        }
        int task = GameProgress.selectedType;
        if (!resultSaved) {
            this.currentMinutes = GameSurfaceView.bestMinutes;
            this.currentSeconds = GameSurfaceView.bestSeconds;
            // Best-score key, for example "score3_0_0_1" for level 3, special 0, mode 0 and task
            // type 1.
            this.bestScore = PrefStore.getInt("score" + levelIndex + "_" + special + "_" + GameProgress.mode + "_"
                    + task, 0);
            this.totalSeconds = this.currentMinutes * 60 + this.currentSeconds;
            star1Icon = "over_star_2";
            star2Icon = "over_star_2";
            star3Icon = "over_star_2";
            starAnimCount = 0;
            starsEarned = 0;
            this.rewardCoins = 0;
            showNewBest = true;
            // A random score from 65000 to 65555, fixed for the race and used by the lap race when
            // the player wins or scores low.
            this.randomScore = Math.round(Math.random() * 555.0 + 65000.0);
            // Online wins report the result once here: the distance for mode 2 and the chosen
            // index for mode 1.
            if (raceState == 3) {
                if (GameData.coinMode == 1) {
                    if (gameMode == 2) {
                        GameCommands.sendMetreMode(distance);
                    } else if (gameMode == 1) {
                        GameCommands.sendAiMode3(GameData.selectedIndex);
                    }
                }
                PrefStore.putInt("money", PrefStore.getInt("money", -1) + this.rewardCoins);
            }
            resultSaved = true;
        }
        // Seconds left out of a 600-second budget, not below 0. Example: a 2:30 race gives 600 -
        // 150 = 450.
        int remaining = 600 - this.totalSeconds;
        if (remaining <= 0) {
            remaining = 0;
        }
        // Lap race: remaining * 100 + distance, replaced by randomScore when that is 65000 or less
        // or the player came first. Example: 450 s left and distance 3000 give 48000, which
        // becomes a random value of 65000 to 65555.
        if (gameMode == 0 && ((resultScore = remaining * 100 + raceDistance) <= 65000 || playerRank == 1)) {
            resultScore = (int) this.randomScore;
        }
        // Duel: remaining * 120 - distance. Example: 450 * 120 - 3000 = 51000.
        if (gameMode == 1) {
            resultScore = remaining * 120 - raceDistance;
        }
        // Distance mode: whole distance units per second times 101, with integer division and at
        // least 1 second. Example: 9000 in 60 s gives 150 * 101 = 15150.
        if (gameMode == 2) {
            resultScore = raceDistance / Math.max(1, this.totalSeconds) * 101;
        }
        if (resultScore < 0) {
            resultScore = 0;
        }
        if (GameProgress.mode == 0 && GameProgress.selectedLevel + 1 <= 21) {
            PrefStore.getInt("sdunlock", -1);
        }
        // Levels past 20 use the over_guo01 header instead of over_guo.
        if (GameProgress.selectedLevel + 1 > 20) {
            showNewBest = false;
        }
        if (GameData.coinMode == 0) {
            if (showNewBest) {
                hud.draw("over_guo", -250, -270);
            } else {
                hud.draw("over_guo01", -250, -270);
            }
        } else {
            hud.draw("over_guo_online", -250, -270);
        }
        // A win beating the stored score, or any win while none is stored, shows the new-record
        // badge and saves resultScore under the key.
        if ((resultScore > this.bestScore || this.bestScore == 0) && raceState == 3) {
            hud.draw("over_xinjilu", 0, -170);
            PrefStore.putInt("score" + levelIndex + "_" + special + "_" + GameProgress.mode + "_" + task, resultScore);
        }
        int stars;
        // Star bands when won. Lap race: 3 at 65000 or more or for first place, 2 from 60000 to
        // 64999, otherwise 1. Duel: 3 at 60000 or more, 2 from 55000, otherwise 1. Distance: 3 at
        // 11000 or more, 2 from 8000, otherwise 1. Example: a duel score of 51000 earns 1 star.
        if (raceState == 3) {
            if (gameMode == 0) {
                if (resultScore < 65000 && playerRank != 1) {
                    if (resultScore >= 60000 && resultScore < 65000) {
                        this.resultTitle = "over_win2";
                        stars = 2;
                    } else {
                        this.resultTitle = "over_win1";
                        stars = 1;
                    }
                } else {
                    this.resultTitle = "over_win3";
                    stars = 3;
                }
            } else {
                stars = 0;
            }
            if (gameMode == 1) {
                if (resultScore >= 60000) {
                    this.resultTitle = "over_win3";
                    stars = 3;
                } else if (resultScore >= 55000 && resultScore < 60000) {
                    this.resultTitle = "over_win2";
                    stars = 2;
                } else {
                    this.resultTitle = "over_win1";
                    stars = 1;
                }
            }
            if (gameMode == 2) {
                if (resultScore >= 11000) {
                    this.resultTitle = "over_win3";
                    stars = 3;
                } else if (resultScore >= 8000 && resultScore < 11000) {
                    this.resultTitle = "over_win2";
                    stars = 2;
                } else {
                    this.resultTitle = "over_win1";
                    stars = 1;
                }
            }
            // Coins come from BonusTable row levelIndex + 1: column 1, 2 or 3 for places 1 to 3 in
            // the lap race (0 for lower places), column 10 for the duel, and column 0 for distance
            // mode.
            if (GameProgress.mode == 0) {
                BonusTable bonusTable = new BonusTable();
                if (gameMode == 0) {
                    if (playerRank == 1) {
                        this.rewardCoins = bonusTable.table[levelIndex + 1][1];
                    }
                    if (playerRank == 2) {
                        this.rewardCoins = bonusTable.table[levelIndex + 1][2];
                    }
                    if (playerRank == 3) {
                        this.rewardCoins = bonusTable.table[levelIndex + 1][3];
                    }
                }
                if (gameMode == 1) {
                    this.rewardCoins = bonusTable.table[levelIndex + 1][10];
                }
                // levelIndex is incremented here, so the distance row is the same levelIndex + 1
                // row.
                if (gameMode == 2) {
                    levelIndex++;
                    this.rewardCoins = bonusTable.table[levelIndex][0];
                }
            } else {
                this.rewardCoins = 0;
            }
            // Offline wins pay the coins into both money and gmoney once per race, guarded by
            // rewardGiven.
            if (!this.rewardGiven) {
                if (raceState == 3 && GameData.coinMode == 0) {
                    int money = PrefStore.getInt("money", -1);
                    int gmoney = PrefStore.getInt("gmoney", -1);
                    PrefStore.putInt("money", money + this.rewardCoins);
                    PrefStore.putInt("gmoney", gmoney + this.rewardCoins);
                }
                this.rewardGiven = true;
            }
        } else {
            // A loss before any reward shows the lost title and a score of 0.
            if (!this.rewardGiven && raceState != 3) {
                this.resultTitle = "over_lost";
                resultScore = 0;
            }
            stars = 0;
        }
        // An online distance run under 5000 shows the lost title even after a win; the other
        // result values are still drawn.
        if (GameData.coinMode == 1 && gameMode == 2 && distance < 5000) {
            this.resultTitle = "over_lost";
        }
        if (GameData.coinMode == 0) {
            hud.draw(star1Icon, -150, -5);
            hud.draw(star2Icon, -50, -5);
            hud.draw(star3Icon, 50, -5);
        }
        hud.draw(this.resultTitle, -240, -210);
        // Online coins come from the room: its AI-race reward for the duel and its distance reward
        // for the distance mode.
        if (GameData.coinMode == 1) {
            // Online coins replace the level table values: the room's AI reward for the duel and
            // its distance reward for mode 2, or 0 when not won.
            if (raceState == 3) {
                if (gameMode == 1) {
                    this.rewardCoins = com.jallatro.data.GameData.getInstance().getAiReward();
                }
                if (gameMode == 2) {
                    this.rewardCoins = com.jallatro.data.GameData.getInstance().metreReward;
                }
            } else {
                this.rewardCoins = 0;
            }
            if (gameMode == 1) {
                hud.draw("turn_back", -60, 40);
            }
            if (gameMode == 2) {
                hud.draw("turn_back", -190, 40);
                hud.draw("again_2", -60, 40);
            }
        }
        // Result rows: best score, the counting-up score, the race time as minutes:seconds (not
        // zero-padded) and the coins.
        hud.draw("over_best", -205, -105);
        hud.draw("over_now", -205, -78);
        hud.draw("over_time", -205, -51);
        hud.draw("over_money", -205, -24);
        MainMenuRenderer.drawNumber(this.bestScore, -105, -105, "over_");
        MainMenuRenderer.drawNumber(displayedScore, -105, -78, "over_");
        MainMenuRenderer.drawText(this.currentMinutes + ":" + this.currentSeconds, -145, -51, "over_");
        MainMenuRenderer.drawNumber(this.rewardCoins, -105, -24, "over_");
        // One more star lights every 15 calls, as long as starsEarned stays within the star count.
        // Example: with 2 stars, calls 0 and 15 light stars 1 and 2, and at call 30 starsEarned
        // becomes 3, so nothing more changes.
        int starFrame = starAnimCount % 15;
        starAnimCount++;
        if (starFrame == 0) {
            starsEarned++;
        }
        if (starsEarned <= stars) {
            if (starsEarned == 1) {
                star1Icon = "over_star_1";
            }
            if (starsEarned == 2) {
                star2Icon = "over_star_1";
            }
            if (starsEarned == 3) {
                star3Icon = "over_star_1";
            }
        }
        // After 1000 calls the counter is set back to stars * starFrame + 1.
        if (starAnimCount > 1000) {
            starAnimCount = stars * starFrame + 1;
        }
        int tickFrame = starTick % 5;
        starTick++;
        if (tickFrame == 0) {
            starPhase++;
        }
        if (starPhase == 5) {
            starPhase = 1;
            starTick = 0;
        }
        // A step of 218 per call can overshoot; the next call then sets the shown score to
        // resultScore. Example: from 10 up to 51000 takes about 234 calls.
        if (displayedScore < resultScore) {
            displayedScore += 218;
        } else {
            displayedScore = resultScore;
        }
    }

    /**
     * Refreshes itemCounts from the stock for the current online or offline mode, copies it into
     * the private counters that handleTouch checks, and draws the four item buttons with their
     * counts plus the sound and control-mode buttons. Because it reloads the stock each time,
     * counts changed in handleTouch are replaced by the stored values on the next call.
     */
    private static void drawItemCounts(GL10 gl) {
        if (GameData.coinMode == 0) {
            RaceScene.itemCounts[3] = PrefStore.getInt("mines_num", 0);
            RaceScene.itemCounts[2] = PrefStore.getInt("miss2_num", 0);
            RaceScene.itemCounts[1] = PrefStore.getInt("miss_num", 0);
            RaceScene.itemCounts[0] = PrefStore.getInt("boost_num", 0);
        } else {
            RaceScene.itemCounts[3] = PrefStore.getInt("mines_online_num", 0);
            RaceScene.itemCounts[2] = PrefStore.getInt("miss2_online_num", 0);
            RaceScene.itemCounts[1] = PrefStore.getInt("miss_online_num", 0);
            RaceScene.itemCounts[0] = PrefStore.getInt("boost_online_num", 0);
        }
        // handleTouch checks these counters, so a button only works after a frame that called this
        // method.
        boostCount = RaceScene.itemCounts[0];
        missileCount = RaceScene.itemCounts[1];
        doubleMissileCount = RaceScene.itemCounts[2];
        mineCount = RaceScene.itemCounts[3];
        hud.draw("ac_mines", 300, -120);
        TextRenderer.drawString(gl, "" + mineCount, 325, -65, 15, textColor);
        hud.draw("ac_miss2", 300, -40);
        TextRenderer.drawString(gl, "" + doubleMissileCount, 325, 15, 15, textColor);
        hud.draw("ac_miss", 300, 40);
        TextRenderer.drawString(gl, "" + missileCount, 325, 95, 15, textColor);
        hud.draw("ac_boost", 300, 120);
        TextRenderer.drawString(gl, "" + boostCount, 325, 175, 15, textColor);
        // Sound counts as off only when the music is disabled and the stored soundOn flag is
        // false.
        if (!BgmPlayer.enabled && !PrefStore.getBoolean("soundOn")) {
            hud.draw("sound_close", -380, 50);
        } else {
            hud.draw("sound_open", -380, 50);
        }
        // Touch mode also draws the left and right turn arrows.
        if (controlMode == 0) {
            hud.draw("zhongli", -409, 150);
        } else if (controlMode == 1) {
            hud.draw("chuping", -409, 150);
            hud.draw("turn_left", -290, 0);
            hud.draw("turn_right", 150, 0);
        }
    }

    /**
     * Acts on one tap in screen coordinates. Left column: pause and control-switch dialog (y 380
     * and up), sound toggle (280 to 360) and a plain item use (170 to 260). Right column (x 700
     * and up): mine, double missile, missile and boost buttons. Then the buy-menu controls, and
     * finally the pause and steering reset.
     */
    public final void handleTouch(float x, float y, Context context) {
        // The held item is saved before a button overwrites itemType, so useItem learns what was
        // held before.
        int previousItem = playerCar.itemType;
        // Offline, this button also pauses; the dialog opens in both modes unless controlMode is
        // 2.
        if (x <= 100.0F && y >= 380.0F) {
            if (GameData.coinMode == 0) {
                raceState = 5;
                pauseRequested = 1;
            }
            if (controlMode != 2) {
                if (controlMode == 0) {
                    currentModeName = "\u91cd\u529b\u611f\u5e94";
                    otherModeName = "\u89e6\u5c4f";
                } else if (controlMode == 1) {
                    currentModeName = "\u89e6\u5c4f";
                    otherModeName = "\u91cd\u529b\u611f\u5e94";
                }
                new AlertDialog.Builder(context).setTitle("\u5207\u6362\u64cd\u4f5c\u65b9\u5f0f")
                        .setMessage("\u60a8\u5f53\u524d\u7684\u64cd\u4f5c\u65b9\u5f0f\u662f:\u3010" + currentModeName
                        + "\u3011,\u662f\u5426\u5207\u6362\u6210:\u3010" + otherModeName + "\u3011\u64cd\u4f5c\u65b9\u5f0f?")
                        .setPositiveButton("\u5207\u6362", new SwitchConfirmListener(context))
                        .setNegativeButton("\u4e0d\u5207\u6362", new SwitchCancelListener()).setCancelable(false)
                        .create().show();
            }
        }
        // Turns music and sound effects off or on together and stores the new setting under both
        // soundOn and musicOn.
        if (x <= 100.0F && y >= 280.0F && y <= 360.0F) {
            boolean soundOn;
            if (BgmPlayer.enabled) {
                SoundLoader.pauseAll();
                BgmPlayer.enabled = false;
                BgmPlayer.stop();
                soundOn = false;
            } else {
                SoundLoader.resumeAll();
                BgmPlayer.enabled = true;
                BgmPlayer.setTrack(GameData.accountId);
                BgmPlayer.play();
                soundOn = true;
            }
            PrefStore.putBoolean("soundOn", soundOn);
            PrefStore.putBoolean("musicOn", soundOn);
        }
        // Item buttons work only after GO, with the buy menu closed and phase -1. Each tap first
        // clears the selection.
        if (startCountdown >= 0 && !buyMenuVisible && phase == -1) {
            this.selectedItem = -1;
            this.itemName = "";
            if (x <= 100.0F && y >= 170.0F && y <= 260.0F) {
                playerCar.useItem("", 100);
            }
            // Each item button works the same way: with stock and no cooldown it starts the 800 ms
            // cooldown, sets itemType (4 for mine, 3 for double missile, 2 for missile, 5 for
            // boost), fires useItem, lowers the stock and reports use online; during a cooldown it
            // shows a toast. With no stock it opens the buy menu for that item and, offline,
            // pauses.
            if (x >= 700.0F && y >= 100.0F && y <= 180.0F) {
                this.selectedItem = 3;
                if (mineCount > 0) {
                    if (!itemCooling) {
                        this.startItemCooldown();
                        itemCooling = true;
                        playerCar.itemType = 4;
                        playerCar.useItem("item", previousItem);
                        mineCount--;
                        RaceScene.consumeItem(this.selectedItem);
                        if (GameData.coinMode == 1) {
                            PropRequest.sendPropConsume(GameData.productIdsA[this.selectedItem], this.resultHandler);
                        }
                    } else {
                        Toast.makeText(appContext, "\u9053\u5177\u51b7\u5374\u65f6\u95f41\u79d2.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Offline, an empty item pauses the race while the buy menu is open; online
                    // the race keeps going.
                    if (GameData.coinMode == 0) {
                        raceState = 5;
                    }
                    pauseRequested = 1;
                    buyMenuVisible = true;
                }
            }
            if (x >= 700.0F && y >= 190.0F && y <= 260.0F) {
                this.selectedItem = 2;
                if (doubleMissileCount > 0) {
                    if (!itemCooling) {
                        this.startItemCooldown();
                        itemCooling = true;
                        playerCar.itemType = 3;
                        playerCar.useItem("item", previousItem);
                        doubleMissileCount--;
                        RaceScene.consumeItem(this.selectedItem);
                        if (GameData.coinMode == 1) {
                            PropRequest.sendPropConsume(GameData.productIdsA[this.selectedItem], this.resultHandler);
                        }
                    } else {
                        Toast.makeText(appContext, "\u9053\u5177\u51b7\u5374\u65f6\u95f41\u79d2.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (GameData.coinMode == 0) {
                        raceState = 5;
                    }
                    pauseRequested = 1;
                    buyMenuVisible = true;
                }
            }
            if (x >= 700.0F && y >= 270.0F && y <= 360.0F) {
                this.selectedItem = 1;
                if (missileCount > 0) {
                    if (!itemCooling) {
                        this.startItemCooldown();
                        itemCooling = true;
                        playerCar.itemType = 2;
                        playerCar.useItem("item", previousItem);
                        missileCount--;
                        RaceScene.consumeItem(this.selectedItem);
                        if (GameData.coinMode == 1) {
                            PropRequest.sendPropConsume(GameData.productIdsA[this.selectedItem], this.resultHandler);
                        }
                    } else {
                        Toast.makeText(appContext, "\u9053\u5177\u51b7\u5374\u65f6\u95f41\u79d2.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (GameData.coinMode == 0) {
                        raceState = 5;
                    }
                    pauseRequested = 1;
                    buyMenuVisible = true;
                }
            }
            if (x >= 700.0F && y >= 370.0F && y <= 440.0F) {
                this.selectedItem = 0;
                if (boostCount > 0) {
                    System.out.println("\u52a0\u901f");
                    if (!itemCooling) {
                        this.startItemCooldown();
                        itemCooling = true;
                        playerCar.itemType = 5;
                        playerCar.useItem("item", previousItem);
                        boostCount--;
                        RaceScene.consumeItem(this.selectedItem);
                        if (GameData.coinMode == 1) {
                            PropRequest.sendPropConsume(GameData.productIdsA[this.selectedItem], this.resultHandler);
                        }
                    } else {
                        Toast.makeText(appContext, "\u9053\u5177\u51b7\u5374\u65f6\u95f41\u79d2.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (GameData.coinMode == 0) {
                        raceState = 5;
                    }
                    pauseRequested = 1;
                    buyMenuVisible = true;
                }
            }
        }
        // The tap that opened the menu also reaches this block, but its x of 700 or more lies
        // outside every menu control here (the highest is 620), so it changes nothing.
        if (buyMenuVisible) {
            if (y >= 200.0F && y <= 270.0F) {
                if (x >= 320.0F && x <= 380.0F) {
                    this.itemQty--;
                }
                if (x >= 420.0F && x <= 480.0F) {
                    this.itemQty++;
                }
            }
            // The quantity is kept between 1 and 50 whichever button was hit.
            if (this.itemQty <= 1) {
                this.itemQty = 1;
            }
            if (this.itemQty >= 50) {
                this.itemQty = 50;
            }
            if (y >= 290.0F && y <= 370.0F) {
                // Buy: online it opens the exchange dialog for the item's order id and closes the
                // menu; offline it opens the purchase dialog with the total the menu drew last
                // frame.
                if (x >= 470.0F && x <= 620.0F && this.itemQty > 0) {
                    if (GameData.coinMode == 1) {
                        new bItem().showExchangeDialog(context, 0, GameData.orderIds[this.selectedItem], this.itemQty, 0, 2);
                        buyMenuVisible = false;
                    } else {
                        MainMenuRenderer.showBuyItemDialog(context, this.itemTotal, this.itemName, this.selectedItem,
                                this.itemQty);
                    }
                }
                // Back closes the menu and resumes the race, but not once it has ended in state 2
                // or 3.
                if (x >= 220.0F && x <= 360.0F && raceState != 2 && raceState != 3) {
                    pauseRequested = 0;
                    raceState = 1;
                    buyMenuVisible = false;
                }
            }
        }
        if (menuOpen) {
            paused = false;
        }
        // A state-5 pause with no pending request resumes on any tap, and displayedScore restarts
        // at 1.
        if (raceState == 5 && pauseRequested != 1) {
            raceState = 1;
            displayedScore = 1;
        }
        // In touch mode each tap ends by clearing touchSteer, so the steer it set holds only until
        // the next handleTouch call.
        if (controlMode == 1) {
            touchSteer = 0.0F;
        }
    }

    /**
     * Draws one frame and advances the race. While restarting or in state 4 it shows the loading
     * image and rebuilds the race over two frames, then returns. Otherwise it steps the
     * simulation, sets the camera, draws sky and track, then the HUD, minimap, countdown and
     * prompts, and calls finishRace on end conditions. Online lap races also send the player's
     * state here.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        // Worked out every frame, before any early return, so the minimap and network sync see the
        // current distance.
        totalSegment = passedSegments + playerCar.segment;
        if (!suspended) {
            // Touch modes take their steering from touchSteer; with controlMode 0 steer keeps
            // whatever value it already has.
            if (controlMode > 0) {
                steer = touchSteer;
            }
            // Lighting is off, and colour plus depth buffers are cleared every frame.
            gl.glDisable(GL10.GL_LIGHTING);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            // The restart frames only draw the loading image and return before any race drawing.
            if (restarting || raceState == 4) {
                this.applyViewTransform(gl);
                gl.glTranslatef(-160.0F, -240.0F, 0.0F);
                gl.glTranslatef(96.0F, 176.0F, 0.0F);
                loadingImage.draw(gl);
                // First frame: mark it and return, so the loading image is shown before the heavy
                // reset runs on the next frame.
                if (!restartDone) {
                    restartDone = true;
                    return;
                }
                // The reset below runs once per restart. restarting stays true until it ends, and
                // the return at its end skips racing for this frame.
                if (!restarting) {
                    restarting = true;
                    int mode = gameMode;
                    restarting = true;
                    textColor = 4;
                    textColorAlt = 6;
                    System.out.println("c'est parti, on restart");
                    gameMode = mode;
                    // Clears the clock, the best and lap timing, the camera offsets and the fuel
                    // flag, so nothing carries over from the previous race.
                    leaderTime = 0L;
                    elapsedSec = 0;
                    elapsedMin = 0;
                    elapsedTenths = 0;
                    raceStart = 0L;
                    passedCheckpoint = false;
                    bestSec = 0;
                    bestMin = 0;
                    bestTenths = 0;
                    bestStart = 0L;
                    cameraYaw = 0.0F;
                    cameraPitch = 0.0F;
                    swayAngle = 0.0F;
                    lap = 0;
                    outOfFuel = false;
                    System.out.println("allez hop, la piste");
                    Track.load(trackId, glContext);
                    // Opponents per mode: 7 for the lap race, 1 for the duel, none for distance.
                    // Other modes keep the previous count.
                    if (mode == 0) {
                        opponentCount = 7;
                    } else if (mode == 1) {
                        opponentCount = 1;
                    } else if (mode == 2) {
                        opponentCount = 0;
                    }
                    carCount = opponentCount + 1;
                    cars = new Car[opponentCount];
                    allCars = new Car[carCount];
                    finished = false;
                    lastTrack = trackId;
                    lastMode = mode;
                    distance = 0;
                    touchSteer = 0.0F;
                    bonusCount = 0;
                    // startCountdown -4 shows the waiting text (shown while it is below -3) before
                    // the 3-2-1 images.
                    startCountdown = -4;
                    countdownState = 0;
                    lapProgress = 0;
                    speedBlend = 0.0F;
                    // Result state is cleared here, so the next updateResults call starts a fresh
                    // result.
                    displayedScore = 10;
                    resultSaved = false;
                    buyMenuVisible = false;
                    this.currentMinutes = 0;
                    this.currentSeconds = 0;
                    resultScore = 0;
                    this.totalSeconds = 0;
                    this.resultTitle = "";
                    this.rewardGiven = false;
                    this.resetNotified = false;
                    // The player car is recreated next from selectedCarIndex and flagged as the
                    // player.
                    System.out.println("bon, on va creer le player");
                    (playerCar = CarFactory.create(selectedCarIndex)).isPlayer = true;
                    // The minimap is retraced and the online speed scale and pause time are zeroed
                    // for the new race.
                    trackPathLoaded = false;
                    GameData.scaleX = 0.0F;
                    GameData.pauseTime = 0L;
                    // Online, the player starts at segment 6, level with the front grid row;
                    // offline it starts at segment 1, behind the opponents placed from segment 3
                    // up.
                    if (GameData.coinMode == 1) {
                        playerCar.segment = 6;
                        playerCar.currentSegment = Track.segment(playerCar.segment);
                        playerCar.currentSegment.cars.add(playerCar);
                    } else {
                        playerCar.segment = 1;
                        playerCar.currentSegment = Track.segment(playerCar.segment);
                        playerCar.currentSegment.cars.add(playerCar);
                    }
                    // Final-lap banner, buy menu, phase, warning and cooldown state are all reset
                    // so nothing from the last race's end stays on screen or blocks items.
                    this.finalLapCount = 0;
                    this.finalLapPending = true;
                    this.itemPrice = 0;
                    this.itemTotal = 0;
                    this.itemQty = 10;
                    this.selectedItem = -1;
                    this.itemName = "";
                    passedSegments = 0;
                    phase = -1;
                    startTimeA = 0L;
                    warnCount = 0;
                    tableStartTime = 0L;
                    this.endStart = 0L;
                    itemCooling = false;
                    if (mode == 2) {
                        playerCar.lane = 0.0F;
                    }
                    // Every race starts with 10 units of fuel, which matches the 10 cells of the
                    // fuel bar.
                    playerCar.fuel = 10.0F;
                    System.out.println("puis les ennemis aussi");
                    this.playerList = com.jallatro.data.GameData.getInstance().getZones();
                    int gridIndex = 0;
                    int listIndex = 0;
                    // Opponent models come from the remote player's speed class. A speed outside
                    // every band, or a slot past the room list, takes model 0.
                    for (int index = 0; index < opponentCount; index++) {
                        // Online lap race in no chosen room: every opponent uses model 0.
                        if (GameData.coinMode == 1 && GameData.selectedRoom <= 0 && GameProgress.selectedType == 0) {
                            cars[index] = CarFactory.create(0);
                        } else if (GameData.coinMode == 1 && GameData.selectedRoom > 0 && GameProgress.selectedType == 0) {
                            if (index < this.playerList.size()) {
                                if (((Player) this.playerList.get(index)).userId == GameContext.getInstance().getUserInfo().uid) {
                                    listIndex++;
                                }
                                if (listIndex < this.playerList.size()) {
                                    // Opponent model follows the remote player's speed class
                                    float remoteSpeed = ((Player) this.playerList.get(listIndex)).speed;
                                    // Speed bands: 1.05 to 1.45 gives model 0, 1.5 to 1.65 model
                                    // 1, 1.7 to 1.8 model 2, 1.85 to 1.95 model 3, and 2.0 or more
                                    // model 4. Example: 1.47 falls between bands and ends up as
                                    // model 0 through the null check below.
                                    if (remoteSpeed >= 1.05F && remoteSpeed <= 1.45F) {
                                        cars[index] = CarFactory.create(0);
                                    }
                                    if (remoteSpeed >= 1.5F && remoteSpeed <= 1.65F) {
                                        cars[index] = CarFactory.create(1);
                                    }
                                    if (remoteSpeed >= 1.7F && remoteSpeed <= 1.8F) {
                                        cars[index] = CarFactory.create(2);
                                    }
                                    if (remoteSpeed >= 1.85F && remoteSpeed <= 1.95F) {
                                        cars[index] = CarFactory.create(3);
                                    }
                                    if (remoteSpeed >= 2.0F) {
                                        cars[index] = CarFactory.create(4);
                                    }
                                }
                                listIndex++;
                            }
                        } else {
                            cars[index] = CarFactory.create(index % 5);
                        }
                        if (cars[index] == null) {
                            cars[index] = CarFactory.create(0);
                        }
                        // Online lap grid: indexes 0 and 1 at segment 6 in lanes -2 and 2, indexes
                        // 2 and 3 at segment 3 in lanes -1 and 1, and indexes 4 to 6 at segment 0
                        // in lanes -2, 0 and 2.
                        if (GameData.coinMode == 1 && GameProgress.selectedType == 0) {
                            if (index == 0) {
                                cars[index].lane = -2.0F;
                                cars[index].segment = 6;
                                cars[index].currentSegment = Track.segment(cars[index].segment);
                                cars[index].currentSegment.cars.add(cars[index]);
                            }
                            if (index == 1) {
                                cars[index].lane = 2.0F;
                                cars[index].segment = 6;
                                cars[index].currentSegment = Track.segment(cars[index].segment);
                                cars[index].currentSegment.cars.add(cars[index]);
                            }
                            if (index == 2) {
                                cars[index].lane = -1.0F;
                                cars[index].segment = 3;
                                cars[index].currentSegment = Track.segment(cars[index].segment);
                                cars[index].currentSegment.cars.add(cars[index]);
                            }
                            if (index == 3) {
                                cars[index].lane = 1.0F;
                                cars[index].segment = 3;
                                cars[index].currentSegment = Track.segment(cars[index].segment);
                                cars[index].currentSegment.cars.add(cars[index]);
                            }
                            if (index == 4) {
                                cars[index].lane = -2.0F;
                                cars[index].segment = 0;
                                cars[index].currentSegment = Track.segment(cars[index].segment);
                                cars[index].currentSegment.cars.add(cars[index]);
                            }
                            if (index == 5) {
                                cars[index].lane = 0.0F;
                                cars[index].segment = 0;
                                cars[index].currentSegment = Track.segment(cars[index].segment);
                                cars[index].currentSegment.cars.add(cars[index]);
                            }
                            if (index == 6) {
                                cars[index].lane = 2.0F;
                                cars[index].segment = 0;
                                cars[index].currentSegment = Track.segment(cars[index].segment);
                                cars[index].currentSegment.cars.add(cars[index]);
                            }
                        } else if (GameProgress.selectedType == 1) {
                            // selectedType 1 puts each opponent at segment 6, lane -2.
                            cars[index].lane = -2.0F;
                            cars[index].segment = 6;
                            cars[index].currentSegment = Track.segment(cars[index].segment);
                            cars[index].currentSegment.cars.add(cars[index]);
                        } else {
                            // Offline grid: lanes alternate -2 and 2 and each car starts one
                            // segment further on. Example: gridIndex 0 gives lane -2 at segment 3,
                            // and gridIndex 1 gives lane 2 at segment 4.
                            cars[index].lane = gridIndex % 2 * 4 - 2;
                            cars[index].segment = gridIndex * 1 + 3;
                            cars[index].currentSegment = Track.segment(cars[index].segment);
                            cars[index].currentSegment.cars.add(cars[index]);
                        }
                        // stats[3] is the figure the speed gauge, boosters and zoom compare
                        // against. Level races derive it from the level's car and track scale,
                        // plus 0.02 per index, so later opponents are slightly quicker.
                        cars[index].stats[2] = 1.2F;
                        cars[index].stats[1] = 0.2F;
                        if (GameProgress.mode == 0) {
                            cars[index].stats[3] = (float) (0.95
                                    * CarConfig.carParams[GameProgress.levelCars[GameProgress.selectedLevel]][3]
                                    * GameProgress.trackScales[GameProgress.selectedLevel]
                                    + 0.02F * index);
                        } else {
                            // Otherwise opponents track the player's own figure: 0.984 times for
                            // index 0 and 1.004 times for index 2.
                            cars[index].stats[3] = playerCar.stats[3] * (0.984F + 0.01F * index);
                        }
                        // stats[4] scales with the player's value, 20% more per index.
                        cars[index].stats[4] = playerCar.stats[4] * (1.0F + 0.2F * index);
                        allCars[index] = cars[index];
                        gridIndex++;
                    }
                    // The player always takes the last slot of allCars.
                    allCars[carCount - 1] = playerCar;
                    this.playerList = com.jallatro.data.GameData.getInstance().getZones();
                    int slot = 0;
                    // Online slots are numbered in room order, skipping one number at the local
                    // user's entry; cars past the end of the room list go on numbering.
                    for (int index = 0; index <= opponentCount; index++) {
                        if (GameData.coinMode == 1 && com.jallatro.data.GameData.getInstance().getCurrentZone() != null) {
                            if (index < this.playerList.size()
                                    && ((Player) this.playerList.get(index)).userId == GameContext.getInstance().getUserInfo().uid) {
                                slot++;
                            }
                            allCars[index].slot = slot;
                            slot++;
                        }
                    }
                    // Each car, the player included, gets its own item car (model 5) with stats[3]
                    // set to 1.4 plus the player's value, and a mine car (model 6) with 0.
                    for (Car car : allCars) {
                        car.attachedCar = CarFactory.create(5);
                        car.currentItemCar = car.attachedCar;
                        car.mineCar = CarFactory.create(6);
                        car.attachedCar.stats[3] = 1.4F + playerCar.stats[3];
                        car.mineCar.stats[3] = 0.0F;
                    }
                    baseOffset = 0.0F;
                    slope = 0.0F;
                    // Fog colour is taken from segment 20.
                    glContext.glFogfv(GL10.GL_FOG_COLOR, Track.segment(20).fogColor(), 0);
                    System.out.println("la musique");
                    // Track music pick. Modes other than 0 draw 0 to 5 and the lap race 0 to 9; 0
                    // to 2, 6 and 8 choose saidao2, and the rest choose saidao3. That is 3 of 6
                    // outcomes for the other modes and 5 of 10 for the lap race.
                    int musicPick = (int) (6.0 * Math.random());
                    if (mode == 0) {
                        musicPick = (int) (10.0 * Math.random());
                    }
                    if (musicPick < 3) {
                        GameData.accountId = "car3d_saidao2.mp3";
                    } else if (musicPick >= 6) {
                        if (musicPick < 7) {
                            GameData.accountId = "car3d_saidao2.mp3";
                        } else if (musicPick >= 8 && musicPick < 9) {
                            GameData.accountId = "car3d_saidao2.mp3";
                        } else {
                            GameData.accountId = "car3d_saidao3.mp3";
                        }
                    } else {
                        GameData.accountId = "car3d_saidao3.mp3";
                    }
                    BgmPlayer.load(GameData.accountId);
                    restarting = false;
                    if (BgmPlayer.enabled) {
                        BgmPlayer.play();
                    }
                    // The race is set running and restartDone cleared for the next restart; online
                    // races also ask the server for the car list.
                    raceState = 1;
                    restartDone = false;
                    if (GameData.coinMode == 1) {
                        GameCommands.requestCarList();
                        return;
                    }
                }
                return;
            }
        }
        // Normal frame: update the track, then run tick in states 1 and 2 (and in distance mode
        // whatever the state), then updateRace in states 1 to 3.
        Track.update();
        if (raceState == 1 || raceState == 2 || gameMode == 2) {
            this.tick();
        }
        if (raceState == 1 || raceState == 2 || raceState == 3) {
            this.updateRace(0.0F, steer);
        }
        // Slope eases toward the segment's height at the player's progress.
        float targetSlope = playerCar.currentSegment.segmentY(playerCar.progress);
        float slopeDiff = -(slope - targetSlope);
        // min() makes this one-sided: rises move a fraction of the gap, drops happen at once.
        // Example with deltaTime 1: from 0 toward 1 gives 0.2, and from 0 toward -1 gives
        // min(-0.2, -1) = -1.
        slope = Math.min(0.2F * (deltaTime * slopeDiff), slopeDiff) + slope;
        // Sway halves per unit of deltaTime.
        swayAngle = (float) (swayAngle - 0.5 * swayAngle * deltaTime);
        // Camera offsets shrink by half per unit of deltaTime, at most 0.5 per frame. Example: yaw
        // 4 at deltaTime 1 gives min(2, 0.5) = 0.5, so 3.5.
        cameraYaw = (float) (cameraYaw - Math.max(Math.min(0.5 * cameraYaw * deltaTime, 0.5), -0.5));
        cameraPitch = (float) (cameraPitch - Math.max(Math.min(0.5 * cameraPitch * deltaTime, 0.5), -0.5));
        this.applyCamera(gl);
        if (Track.skyEnabled) {
            // After the finish the sky stays fixed on the segment 24 before the end; during the
            // race it follows the player's angle, segment curve, sway, slope and roll.
            if (finished) {
                TrackSegment finishSegment = Track.segment(Track.length - 24);
                RaceScene.drawSky(gl, finishSegment.segmentX(0.0F), finishSegment.segmentY(0.0F), 0.0F);
            } else {
                RaceScene.drawSky(gl,
                        -playerCar.angle - playerCar.currentSegment.segmentX(playerCar.progress) + swayAngle, slope,
                        -playerCar.tilt / 12.0F);
            }
        }
        // The sky was drawn without depth testing; the track needs it on.
        gl.glEnable(GL10.GL_DEPTH_TEST);
        // The lane is pulled toward the centre by 12% of its value, or 6% on track type 2, with
        // the step capped at 0.5 (0.35). Example: lane 10 on type 2 gives -0.6, capped to -0.35,
        // so 9.65.
        if (Track.trackType == 2) {
            playerCar.lane = playerCar.lane + Math.min(Math.max(0.94F * playerCar.lane - playerCar.lane, -0.35F), 0.35F);
        } else {
            playerCar.lane = playerCar.lane + Math.min(Math.max(0.88F * playerCar.lane - playerCar.lane, -0.5F), 0.5F);
        }
        float lane = playerCar.lane;
        // After the finish the camera stays at the segment 16 before the end; otherwise it follows
        // the player's progress, lane, angle, tilt, bounce and slope.
        if (finished) {
            Track.segment(Track.length - 16).applyFinishCamera(gl);
        } else {
            playerCar.currentSegment.applyFollowCamera(gl, playerCar.progress, lane, playerCar.angle - swayAngle,
                    -playerCar.tilt / 3.0F, -playerCar.bounce, slope);
        }
        // Light 0 position is a directional light, since w is 0.
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[]{1.0F, 0.25F, 0.3F, 0.0F}, 0);
        // The player's heading is set to the eased slope.
        playerCar.heading = slope;
        int segment = playerCar.segment;
        // After the finish the drawing centres on the same segment as the sky.
        if (finished) {
            segment = Track.length - 24;
        }
        // Draw segments from far to near; only the far ones are fogged
        for (int index = 2; index < viewDistance; index++) {
            // With lowEnd false, fog is enabled for all but the nearest 4 segments. The loop ends
            // at segment - 1.
            if (!lowEnd && index < viewDistance - 4) {
                gl.glEnable(GL10.GL_FOG);
            }
            Track.segment(viewDistance + segment - 2 - index).draw(gl);
            if (!lowEnd && index < viewDistance - 4) {
                gl.glDisable(GL10.GL_FOG);
            }
            Track.segment(viewDistance + segment - 2 - index + 1).drawSide(gl, true);
            Track.segment(viewDistance + segment - 2 - index + 1).drawSide(gl, false);
        }
        // The near side strips are drawn last, for segment - 1, when that is not negative.
        if (segment - 2 + 1 >= 0) {
            Track.segment(segment - 2 + 1).drawSide(gl, true);
            segment -= 2;
            Track.segment(segment + 1).drawSide(gl, false);
        }
        // A car out of fuel plays the fail sound while frameElapsed is under 500.
        if (frameElapsed < 500L && outOfFuel) {
            playerCar.soundPlayer.play(CarFactory.failSound);
        }
        // The HUD is drawn flat over the scene, without depth testing.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        if (!menuOpen) {
            this.applyViewTransform(gl);
            // Speed gauge: seven lamps each worth stats[3] * 180 / 7 against speed * 220. Example:
            // stats[3] 1 gives a step of about 25.7; speed 0.5 gives 110, lighting lamps 1 to 4.
            if (!finished && !outOfFuel) {
                if (lightTick >= 0) {
                    hud.draw("sudu_bg", 169, -234);
                }
                float maxGauge = playerCar.stats[3] * 180.0F;
                float gauge = playerCar.speed * 220.0F;
                float gaugeStep = maxGauge / 7.0F;
                hud.draw("sudu_0b", 195, -202);
                hud.draw("sudu_1b", 217, -202);
                hud.draw("sudu_2b", 241, -202);
                hud.draw("sudu_3b", 267, -202);
                hud.draw("sudu_4b", 296, -202);
                hud.draw("sudu_5b", 327, -202);
                hud.draw("sudu_6b", 361, -202);
                hud.draw("sudu_0", 195, -202);
                if (gauge >= 1.0F * gaugeStep) {
                    hud.draw("sudu_1", 217, -202);
                }
                if (gauge >= 2.0F * gaugeStep) {
                    hud.draw("sudu_2", 241, -202);
                }
                if (gauge >= 3.0F * gaugeStep) {
                    hud.draw("sudu_3", 267, -202);
                }
                if (gauge >= 4.0F * gaugeStep) {
                    hud.draw("sudu_4", 296, -202);
                }
                if (gauge >= 5.0F * gaugeStep) {
                    hud.draw("sudu_5", 327, -202);
                }
                if (gauge >= gaugeStep * 6.0F) {
                    hud.draw("sudu_6", 361, -202);
                }
                // The number shown is 220 times the speed. It is capped at the selected car's
                // listed top speed except while the light animation runs.
                int speedKmh = (int) (220.0F * playerCar.speed);
                int speedCap = MainMenuRenderer.maxSpeeds[selectedCarIndex];
                int shownSpeed = lightTick >= 0 || speedKmh <= speedCap ? speedKmh : speedCap;
                hud.draw("sudu_num_bg", 170, -252);
                this.drawNumber(shownSpeed, 3, 295, -231, 28, textColor, 2);
                hud.draw("sudu_km", 295, -234);
            }
            // The lap counter is drawn for modes 0 and 3 and the rank only for mode 0, both hidden
            // after the finish.
            if ((gameMode == 0 || gameMode == 3) && !finished) {
                TextRenderer.drawString(gl, lap + 1 + "/" + totalLaps + "\u5708", -190, -220, 40, textColor);
                if (gameMode != 3) {
                    TextRenderer.drawString(gl, playerRank + "/" + (opponentCount + 1) + "\u4f4d", 10, -220, 40, textColor);
                }
                RaceScene.drawItemCounts(gl);
            }
            // The minimap path is traced on the first HUD frame of a race, since it needs the
            // track chosen for that race.
            if (!trackPathLoaded) {
                this.trackPoints = RaceScene.loadTrackPath(GameProgress.trackIds[GameProgress.selectedLevel] - 1);
            }
            if (GameData.coinMode == 1) {
                hud.draw("online_sd" + wait.runway, -380, -220);
            } else {
                hud.draw("sd" + GameProgress.trackIds[GameProgress.selectedLevel], -380, -220);
            }
            // Opponent dots use the player's lap count, so an opponent's position is its segment
            // plus lap * Track.length. The first time that position reaches 16 segments before the
            // race end, its finish time since startTime replaces the 3000000 marker.
            for (int index = 0; index < opponentCount; index++) {
                int carPosition = cars[index].segment + lap * Track.length;
                if (GameData.slotTimes[index] == 3000000L && carPosition >= totalLaps * Track.length - 16) {
                    GameData.slotTimes[index] = System.currentTimeMillis() - GameData.startTime;
                }
                int pointIndex = this.segmentIndexOf(carPosition);
                if (this.trackPoints.length > 1) {
                    hud.draw("yellow", this.trackPoints[pointIndex][0] - 385, this.trackPoints[pointIndex][1] - 228);
                }
            }
            // The player's dot uses totalSegment, the true distance including passed laps.
            int playerPoint = this.segmentIndexOf(totalSegment);
            if (this.trackPoints.length > 1) {
                hud.draw("red", this.trackPoints[playerPoint][0] - 385, this.trackPoints[playerPoint][1] - 228);
            }
            // Example from a booster: lightTick 0 and lightStep 0; frame 0 makes the step 1 and
            // shows 01, frames 5, 10 and 15 show 02 to 04, and frame 20 reaches 5 and stops.
            if (lightTick >= 0) {
                int lightFrame = lightTick % 5;
                lightTick++;
                if (lightFrame == 0) {
                    lightStep++;
                }
                if (lightStep < 5) {
                    hud.draw("sdm_light_0" + lightStep, -400, -280);
                } else {
                    lightTick = -1;
                }
            }
            // Offline, the level's goal panel is drawn around GO, on alternate blink phases;
            // online it is skipped.
            if (startCountdown <= 0 && countdownState == 0 && GameData.coinMode == 0) {
                this.hudText.length();
                if (frameElapsed > 500L) {
                    // The level's reward type picks the goal text: 0 draws a coin goal of 3, 1 the
                    // target times 10 followed by o_m, and 2 the target rank.
                    if (GameProgress.mode == 0 && GameProgress.selectedLevel + 1 <= 22) {
                        int levelTask = GameProgress.rewardTypes[GameProgress.selectedLevel];
                        if (levelTask == 0) {
                            hud.draw("o_huodeqian", -125, 10);
                            MainMenuRenderer.drawNumber(3, 45, 10, "o_");
                        }
                        if (levelTask == 1) {
                            hud.draw("o_chaoguo", -190, 10);
                            RaceScene.drawTextRow("" + GameProgress.targets[GameProgress.selectedLevel] * 10, 25, "o_");
                        }
                        if (levelTask == 2) {
                            hud.draw("o_wusunhui", -190, 10);
                            RaceScene.drawTextRow("" + GameProgress.targets[GameProgress.selectedLevel], 45, "o_");
                        }
                    }
                    if (GameProgress.mode == 1 && GameProgress.selectedTrack + 1 <= 7) {
                        int specialTask = GameProgress.selectedType;
                        if (specialTask == 0) {
                            hud.draw("o_huodeqian", -125, 10);
                            MainMenuRenderer.drawNumber(3, 45, 10, "o_");
                        }
                        if (specialTask == 1) {
                            hud.draw("o_chaoguo", -190, 10);
                            RaceScene.drawTextRow("300", 25, "o_");
                        }
                        if (specialTask == 2) {
                            hud.draw("o_keep", -140, 10);
                        }
                    }
                    hud.draw("o_tiaojian", -100, -50);
                }
            }
            // Below -3 only the waiting text with the count is drawn; after that the GO and 3-2-1
            // images follow startCountdown 0, -3, -2 and -1.
            if (startCountdown < -3) {
                TextRenderer.drawStringAligned(gl,
                        "\u7b49\u5f85\u5176\u4ed6\u73a9\u5bb6\u8fdb\u5165\u6e38\u620f  " + Math.abs(startCountdown), -250,
                        -100, 40, textColor, 0);
            } else {
                if (startCountdown == 0 && countdownState == 0) {
                    countdownImages[0].draw(gl, -128, -190);
                }
                if (startCountdown == -3 && countdownState == 0) {
                    countdownImages[3].draw(gl, -64, -190);
                }
                if (startCountdown == -2 && countdownState == 0) {
                    countdownImages[2].draw(gl, -64, -190);
                }
                if (startCountdown == -1 && countdownState == 0) {
                    countdownImages[1].draw(gl, -64, -190);
                }
            }
            // The tilt angle is sampled during the first seconds after GO, so a tilt sensor that
            // reports nothing can be detected.
            if (startCountdown == 1) {
                this.steerSnap1 = lastAngle;
            }
            if (startCountdown == 2) {
                this.steerSnap2 = lastAngle;
            }
            if (startCountdown == 3) {
                this.steerSnap3 = lastAngle;
            }
            // Tilt control gave no input during the countdown: fall back to touch control
            if (PrefStore.getBoolean("zhongli")) {
                if (lastAngle != 0.0F) {
                    PrefStore.putBoolean("zhongli", true);
                }
                // All three samples at 0 in tilt mode switch the control to touch at countdown 4,
                // stored in PrefStore, and the notice is shown until countdown 6 and cleared from
                // 7 on.
                if (startCountdown == 4 && this.steerSnap1 == 0.0F && this.steerSnap2 == 0.0F
                        && this.steerSnap3 == 0.0F && controlMode == 0) {
                    PrefStore.putInt("controlMode", 1);
                    controlMode = 1;
                    this.resetNotified = true;
                }
                if (startCountdown < 6 && this.resetNotified && frameElapsed > 500L) {
                    TextRenderer.drawStringAligned(gl, "\u91cd\u529b\u611f\u5e94\u65e0\u6548", -120, -29, 50,
                            textColor, 0);
                    TextRenderer.drawStringAligned(gl, "\u5207\u6362\u4e3a\u89e6\u5c4f\u6a21\u5f0f.", -150, 29, 50,
                            textColor, 0);
                }
            }
            // Race time including the online head start, used for the 30-second warning.
            this.totalMs = System.currentTimeMillis() - raceStart + this.elapsedMs;
            if (frameElapsed <= 500L) {
                warnShown = false;
            }
            // Online, once 270 s of a 300 s window have passed, a warning blinks at most 6 times,
            // one count per blink.
            if (warnCount < 6 && 300000L - this.totalMs < 30000L && frameElapsed > 500L && !warnShown
                    && startCountdown > 0 && GameData.coinMode == 1) {
                TextRenderer.drawStringAligned(gl, "\u8ddd\u79bb\u6bd4\u8d5b\u7ed3\u675f\u8fd8\u670930\u79d2", -180,
                        -29, 40, 5, 0);
                if (frameElapsed > 900L) {
                    warnShown = true;
                    warnCount++;
                }
            }
            if (startCountdown >= 7) {
                this.resetNotified = false;
            }
            // The held-item icon appears only while racing; otherwise the empty slot is drawn.
            if (playerCar.itemType == Car.ITEM_MISSILE && raceState == 1) {
                missileIcon.draw(gl, -380, -50);
            } else if (playerCar.itemType == Car.ITEM_DOUBLE_MISSILE && raceState == 1) {
                doubleMissileIcon.draw(gl, -380, -50);
            } else if (playerCar.itemType == Car.ITEM_MINE && raceState == 1) {
                mineIcon.draw(gl, -380, -50);
            } else if (playerCar.itemType == Car.ITEM_BOOST && raceState == 1) {
                boostIcon.draw(gl, -380, -50);
            } else {
                hud.draw("item_n", -380, -50);
            }
            if (gameMode == 2) {
                TextRenderer.drawStringAligned(gl, "\u91cc\u7a0b", -216, -224, 29, textColorAlt, 0);
                this.drawNumber(distance, 6, -150, -224, 31, textColor, 0);
                // Ten fuel cells; a cell with index below 10 - fuel uses the fuelBarOn texture.
                // Example: fuel 7.5 gives 2.5, so cells 0, 1 and 2.
                for (int index = 0; index < 10; index++) {
                    if (index < 10.0F - playerCar.fuel) {
                        fuelBarOn.draw(gl, 150, index * 6 - 235);
                    } else {
                        fuelBarOff.draw(gl, 150, index * 6 - 235);
                    }
                }
                if (!finished) {
                    RaceScene.drawItemCounts(gl);
                }
            }
            // Duel: the gap to cars[0] is shown as 10 times the difference in segment plus
            // progress. It uses textColor when ahead and colour 5 when behind.
            if (gameMode == 1) {
                if (playerCar.progress + playerCar.segment > cars[0].segment + cars[0].progress) {
                    if (!finished) {
                        RaceScene.drawItemCounts(gl);
                    }
                    TextRenderer.drawStringAligned(gl, "\u8ddd\u79bb", -376, -224, 29, textColor, 0);
                    this.drawNumber((int) (10.0 * Math.abs(playerCar.progress + playerCar.segment
                            - (cars[0].segment + cars[0].progress))), 3, -376, -194, 31, textColor, 0);
                } else {
                    if (!finished) {
                        RaceScene.drawItemCounts(gl);
                    }
                    TextRenderer.drawStringAligned(gl, "\u8ddd\u79bb", -376, -224, 29, textColor, 0);
                    this.drawNumber((int) (10.0 * Math.abs(playerCar.progress + playerCar.segment
                            - (cars[0].segment + cars[0].progress))), 3, -376, -194, 31, 5, 0);
                }
            }
            // Running out of fuel ends the race on every frame from then on, stopping the car
            // unless it already stopped after a distance-mode win.
            if (outOfFuel) {
                if (raceState == 3 && playerCar.speed == 0.0F && gameMode == 2) {
                    this.finishRace();
                } else {
                    playerCar.speed = 0.0F;
                    this.finishRace();
                }
            }
            // The online lap race ends once lap reaches totalLaps, with no rank check.
            if (GameData.coinMode == 1 && lap == totalLaps && gameMode == 0) {
                playerCar.speed = 0.0F;
                finished = true;
                raceState = 3;
                this.finishRace();
            }
            if (raceState == 5) {
                TextRenderer.drawStringAligned(gl, "\u6682\u505c", -50, -24, 48, textColor, 0);
            }
            if (!finished) {
                // In the first 3 seconds after a lap wrap in mode 0 the last lap time blinks
                // instead of the running time.
                if (elapsedMin * 60 + elapsedSec <= 3 && lap != 0 && gameMode == 0) {
                    if (frameElapsed % 500L > 250L) {
                        this.drawTime(lapMin, lapSec, lapTenths, textColor);
                    }
                } else {
                    this.drawTime(elapsedMin, elapsedSec, elapsedTenths, textColor);
                }
            }
            // The final-lap banner shows on alternate blink phases during the last lap;
            // finalLapPending makes each phase count once.
            if (gameMode == 0 && lap > 0) {
                if (frameElapsed <= 500L) {
                    this.finalLapPending = true;
                }
                if (lap + 1 == totalLaps && frameElapsed > 500L && this.finalLapCount <= 3) {
                    TextRenderer.drawStringAligned(gl, "\u6700\u540e\u4e00\u5708", -110, -24, 48, textColor, 0);
                    if (frameElapsed > 500L && this.finalLapPending) {
                        this.finalLapCount++;
                        this.finalLapPending = false;
                    }
                }
            }
            if (raceState == 3 && (gameMode == 0 || gameMode == 1)) {
                this.finishRace();
            }
            // Offline distance goal: the run ends as a win between target and target + 300 on a
            // frame where distance % 100 is below 50.
            if (gameMode == 2 && GameProgress.mode == 0
                    && distance > GameProgress.targets[GameProgress.selectedLevel]
                    && distance < GameProgress.targets[GameProgress.selectedLevel] + 300
                    && distance % 100 < 50) {
                playerCar.speed = 0.0F;
                raceState = 3;
                this.finishRace();
            }
            if (raceState == 3 && playerCar.speed == 0.0F && !outOfFuel && gameMode < 0) {
                this.finishRace();
            }
            // A finish that did not win (raceState not 3) still goes through finishRace.
            if (finished && raceState != 3) {
                this.finishRace();
            }
            // With phase set and the car moving, a 5-second countdown is shown and the race ends
            // as a win when it runs out. endStart is set once and cleared on restart.
            if (playerCar.speed != 0.0F && phase != -1) {
                if (this.endStart == 0L) {
                    this.endStart = System.currentTimeMillis();
                }
                this.endNow = System.currentTimeMillis();
                this.endCountdown = 5 - (int) ((this.endNow - this.endStart) / 1000.0);
                TextRenderer.drawStringAligned(gl,
                        "\u8ddd\u79bb\u6bd4\u8d5b\u7ed3\u675f\u8fd8\u6709" + this.endCountdown + "\u79d2", -180, -29,
                        40, 5, 0);
                if (this.endCountdown < 0) {
                    raceState = 3;
                    playerCar.speed = 0.0F;
                    this.finishRace();
                }
            }
            // When the car's angle reaches 50 degrees either way during a live race, the lock
            // warning is shown and lockVisible is set.
            if (!(playerCar.angle >= 50.0F) && !(playerCar.angle <= -50.0F) || raceState == 3 || finished
                    || outOfFuel) {
                lockVisible = false;
            } else {
                hud.draw("lock1", -128, 0);
                lockVisible = true;
            }
            if (buyMenuVisible) {
                int item = this.selectedItem;
                if (buyMenuVisible) {
                    // Online prices come from entryCosts and offline ones from entryFees; both are
                    // indexed by selectedItem.
                    if (GameData.coinMode == 1) {
                        if (item == 0) {
                            this.itemPrice = GameData.entryCosts[0];
                            this.itemName = MainMenuRenderer.boostName;
                        }
                        if (item == 1) {
                            this.itemPrice = GameData.entryCosts[1];
                            this.itemName = MainMenuRenderer.missileName;
                        }
                        if (item == 2) {
                            this.itemPrice = GameData.entryCosts[2];
                            this.itemName = MainMenuRenderer.missile2Name;
                        }
                        if (item == 3) {
                            this.itemPrice = GameData.entryCosts[3];
                            this.itemName = MainMenuRenderer.mineName;
                        }
                    } else {
                        if (item == 0) {
                            this.itemPrice = GameData.entryFees[0];
                            this.itemName = MainMenuRenderer.boostName;
                        }
                        if (item == 1) {
                            this.itemPrice = GameData.entryFees[1];
                            this.itemName = MainMenuRenderer.missileName;
                        }
                        if (item == 2) {
                            this.itemPrice = GameData.entryFees[2];
                            this.itemName = MainMenuRenderer.missile2Name;
                        }
                        if (item == 3) {
                            this.itemPrice = GameData.entryFees[3];
                            this.itemName = MainMenuRenderer.mineName;
                        }
                    }
                    hud.draw("game_buy_bg", -250, -250);
                    hud.draw("game_buy_item_name", -200, -70);
                    hud.draw("game_buy_item_num", -29, -70);
                    hud.draw("game_buy_item_money", 100, -70);
                    hud.draw("game_buy_item_" + this.selectedItem, -200, -55);
                    hud.draw("left", -65, -19);
                    RaceScene.drawNumberRow("" + this.itemQty, -20, "os_");
                    // The total shown and later passed to the offline buy dialog is price times
                    // quantity. Example: price 20 and quantity 10 give 200.
                    this.itemTotal = this.itemPrice * this.itemQty;
                    hud.draw("right", 29, -19);
                    RaceScene.drawNumberRow("" + this.itemTotal, 80, "os_");
                    hud.draw("selectcar_back", -200, 70);
                    hud.draw("goumai", 80, 70);
                }
            }
            // Online lap races send the player's distance, speed and angle every frame after GO
            // until the race ends; after that only syncStopped is set.
            if (startCountdown >= 0 && GameData.coinMode == 1 && GameProgress.selectedType == 0) {
                if (!outOfFuel && !finished && raceState != 3) {
                    GameCommands.sendGameData(totalSegment, playerCar.speed, lastAngle);
                } else {
                    syncStopped = true;
                }
            }
        }
    }

    /**
     * Places the chase camera after the base camera, using 16.16 fixed-point values (65536 is
     * 1.0). The normal view moves down 2.5 and back 2.0, tilts 170 degrees, then shifts by about
     * -0.7 and 0.1. The mirrored view rolls by half the tilt, moves by -0.5 and -2.0, and shifts
     * by about 0.8 and -2.6.
     */
    @Override
    public final void applyCamera(GL10 gl) {
        super.applyCamera(gl);
        if (mirrored) {
            gl.glRotatef(playerCar.tilt * 0.5F, 0.0F, 0.0F, 1.0F);
            gl.glTranslatex(0, -32768, -131072);
        } else {
            gl.glTranslatex(0, -163840, -131072);
        }
        gl.glRotatef(-170.0F, 1.0F, 0.0F, 0.0F);
        if (!mirrored) {
            gl.glTranslatex(0, -45875, 6553);
        } else {
            gl.glTranslatex(0, 52428, -170393);
        }
        // Above stats[3] + 0.2, the zoom approaches speed + 0.5 - stats[3] at 0.3 per unit of
        // deltaTime; otherwise it decays at 0.6. Example: speed 1.4 and stats[3] 1.0 give a target
        // of 0.9.
        if (playerCar.speed > 0.2F + playerCar.stats[3]) {
            speedZoom = (float) (speedZoom + 0.3 * (playerCar.speed + 0.5F - playerCar.stats[3] - speedZoom) * deltaTime);
        } else {
            speedZoom = (float) (speedZoom - 0.6 * speedZoom * deltaTime);
        }
        // The camera is pulled back by 0.3 times the zoom, once it exceeds 0.01.
        if (speedZoom > 0.01) {
            gl.glTranslatex(0, 0, (int) (65536.0F * (0.3F * -speedZoom)));
        }
    }

    /**
     * Creates every GL resource the race draws: the fonts once, the loading, countdown, fuel, item
     * and result textures, the HUD sprite table, the sounds (once per process), the track
     * resources and the cached digit glyphs. GameData.loginState goes up after each group as a
     * progress counter and ends at 100.
     */
    @Override
    public final void loadTextures(GL10 gl) {
        if (!TextRenderer.initialized) {
            TextRenderer.init(new FontFile("car3d_ziti0.ttf"), new FontFile("car3d_ziti.ttf"));
        }
        GameData.loginState++;
        loadingImage = new GlTexture(gl, 128, 128, appContext.getResources().openRawResource(R.drawable.loading), (byte) 0);
        zoomImage = new GlTexture(gl, 320, 480, appContext.getResources().openRawResource(R.drawable.car3d_zoom));
        GameData.loginState++;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream countdownStream = appContext.getResources().openRawResource(R.drawable.start321);
        Bitmap bitmap = BitmapFactory.decodeStream(countdownStream, null, options);
        try {
            countdownStream.close();
        } catch (IOException e) {
            // nothing left to read
        }
        // A bitmap without a known config is copied as ARGB_8888 before textures are made from it.
        if (bitmap.getConfig() == null) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        GameData.loginState++;
        countdownImages = new GlTexture[4];
        countdownImages[0] = new GlTexture(gl, 256, 128, appContext.getResources().openRawResource(R.drawable.start),
                (byte) 0);
        // The 3, 2 and 1 images come from the same decoded bitmap with offsets 0, 64 and 128. It
        // is recycled only after the GL textures exist.
        countdownImages[3] = new GlTexture(gl, 128, 128, bitmap, 0, 64, 64);
        countdownImages[2] = new GlTexture(gl, 128, 128, bitmap, 64, 64, 64);
        countdownImages[1] = new GlTexture(gl, 128, 128, bitmap, 128, 64, 64);
        GameData.loginState++;
        fuelBarOff = new GlTexture(gl, 40, 4, appContext.getResources().openRawResource(R.drawable.car3d_spbgie), (byte) 0);
        GameData.loginState++;
        fuelBarOn = new GlTexture(gl, 39, 3, appContext.getResources().openRawResource(R.drawable.duo), (byte) 0);
        GameData.loginState++;
        missileIcon = new GlTexture(gl, 80, 80, appContext.getResources().openRawResource(R.drawable.it_daodan_ico),
                (byte) 0);
        GameData.loginState++;
        doubleMissileIcon = new GlTexture(gl, 80, 80, appContext.getResources().openRawResource(R.drawable.it_daodan2_ico),
                (byte) 0);
        GameData.loginState++;
        mineIcon = new GlTexture(gl, 80, 80, appContext.getResources().openRawResource(R.drawable.it_dilei_ico), (byte) 0);
        GameData.loginState++;
        boostIcon = new GlTexture(gl, 80, 80, appContext.getResources().openRawResource(R.drawable.it_jiasu_ico),
                (byte) 0);
        GameData.loginState++;
        rectImage = new GlTexture(gl, 400, 128, appContext.getResources().openRawResource(R.drawable.car3d_rect),
                (byte) 0);
        GameData.loginState++;
        resultBackground = new GlTexture(gl, 800, 800,
                appContext.getResources().openRawResource(R.drawable.over_back_jieshu));
        GameData.loginState++;
        this.logoImage = new GlTexture(gl, 800, 800, appContext.getResources().openRawResource(R.drawable.logo_loading));
        GameData.loginState++;
        textureIds = new int[4];
        gl.glGenTextures(4, textureIds, 0);
        bitmap.recycle();
        // TextureCache and CarFactory get the GL handle before any car is created.
        TextureCache.gl = gl;
        CarFactory.init(gl, appContext);
        hud.register("lock1", R.drawable.turnwrong, 128, 0, 256, 64);
        hud.register("ac_miss", R.drawable.it_daodan_ico, 100, 100, 64, 64);
        hud.register("ac_miss2", R.drawable.it_daodan2_ico, 100, 100, 64, 64);
        hud.register("ac_mines", R.drawable.it_dilei_ico, 100, 100, 64, 64);
        hud.register("ac_boost", R.drawable.it_jiasu_ico, 100, 100, 64, 64);
        hud.register("yellow", R.drawable.yellow, 0, 0, 16, 16);
        hud.register("red", R.drawable.red, 0, 0, 20, 20);
        hud.register("fanhuidating", R.drawable.fanhuidating, 0, 0, 256, 64);
        hud.register("jixuyouxi", R.drawable.jixuyouxi, 0, 0, 256, 64);
        hud.register("jixuyouxi_no", R.drawable.jixuyouxi_no, 0, 0, 256, 64);
        GameData.loginState++;
        hud.register("ui_good", R.drawable.ui_good, 0, 0, 512, 128);
        hud.register("ui_perfect", R.drawable.ui_perfect, 0, 0, 512, 128);
        hud.register("ui_ordinary", R.drawable.ui_ordinary, 0, 0, 512, 128);
        hud.register("ui_failure", R.drawable.over_ui_failure, 0, 0, 512, 128);
        hud.register("ui_star_01", R.drawable.over_star_1, 100, 100, 64, 64);
        hud.register("ui_star_02", R.drawable.over_star_2, 100, 100, 64, 64);
        hud.register("over_guo", R.drawable.over_guo, 100, 100, 512, 512);
        hud.register("over_guo01", R.drawable.over_guo01, 100, 100, 512, 512);
        hud.register("over_win1", R.drawable.over_ui_good, 100, 100, 512, 128);
        hud.register("over_win2", R.drawable.over_ui_ordinary, 100, 100, 512, 128);
        hud.register("over_win3", R.drawable.over_ui_perfect, 100, 100, 512, 128);
        hud.register("over_lost", R.drawable.over_ui_failure, 100, 100, 512, 128);
        GameData.loginState++;
        hud.register("over_xinjilu", R.drawable.over_xinjilu, 100, 100, 128, 128);
        hud.register("over_best", R.drawable.over_best, 100, 100, 128, 32);
        hud.register("over_now", R.drawable.over_now, 100, 100, 128, 32);
        hud.register("over_time", R.drawable.over_time, 100, 100, 128, 32);
        hud.register("over_money", R.drawable.over_money, 100, 100, 128, 32);
        hud.register("over_star_1", R.drawable.over_star_1, 100, 100, 64, 64);
        hud.register("over_star_2", R.drawable.over_star_2, 100, 100, 64, 64);
        GameData.loginState++;
        hud.register("over_0", R.drawable.over_0, 100, 100, 32, 32);
        hud.register("over_1", R.drawable.over_1, 100, 100, 32, 32);
        hud.register("over_2", R.drawable.over_2, 100, 100, 32, 32);
        hud.register("over_3", R.drawable.over_3, 100, 100, 32, 32);
        hud.register("over_4", R.drawable.over_4, 100, 100, 32, 32);
        hud.register("over_5", R.drawable.over_5, 100, 100, 32, 32);
        hud.register("over_6", R.drawable.over_6, 100, 100, 32, 32);
        hud.register("over_7", R.drawable.over_7, 100, 100, 32, 32);
        hud.register("over_8", R.drawable.over_8, 100, 100, 32, 32);
        hud.register("over_9", R.drawable.over_9, 100, 100, 32, 32);
        hud.register("over_:", R.drawable.over_dot_01, 100, 100, 32, 32);
        hud.register("over_.", R.drawable.over_dot_02, 100, 100, 32, 32);
        GameData.loginState++;
        hud.register("over_light_01", R.drawable.over_light_01, 100, 100, 512, 512);
        hud.register("over_light_02", R.drawable.over_light_02, 100, 100, 512, 512);
        hud.register("over_light_03", R.drawable.over_light_03, 100, 100, 512, 512);
        hud.register("over_light_04", R.drawable.over_light_04, 100, 100, 512, 512);
        hud.register("over_xinjilu", R.drawable.over_xinjilu, 100, 100, 256, 256);
        hud.register("o_chaoguo", R.drawable.o_chaoguo, 100, 100, 256, 64);
        hud.register("o_huodeqian", R.drawable.o_huodeqian, 100, 100, 256, 64);
        hud.register("o_keep", R.drawable.o_keep, 100, 100, 256, 64);
        hud.register("o_tiaojian", R.drawable.o_tiaojian, 100, 100, 256, 64);
        hud.register("o_wusunhui", R.drawable.o_wusunhui, 100, 100, 256, 64);
        GameData.loginState++;
        hud.register("o_0", R.drawable.o_0, 100, 100, 64, 64);
        hud.register("o_1", R.drawable.o_1, 100, 100, 64, 64);
        hud.register("o_2", R.drawable.o_2, 100, 100, 64, 64);
        hud.register("o_3", R.drawable.o_3, 100, 100, 64, 64);
        hud.register("o_4", R.drawable.o_4, 100, 100, 64, 64);
        hud.register("o_5", R.drawable.o_5, 100, 100, 64, 64);
        hud.register("o_6", R.drawable.o_6, 100, 100, 64, 64);
        hud.register("o_7", R.drawable.o_7, 100, 100, 64, 64);
        hud.register("o_8", R.drawable.o_8, 100, 100, 64, 64);
        hud.register("o_9", R.drawable.o_9, 100, 100, 64, 64);
        hud.register("o_m", R.drawable.o_m, 100, 100, 64, 64);
        GameData.loginState++;
        hud.register("sd0", R.drawable.sd_l41, 100, 100, 256, 128);
        hud.register("sd1", R.drawable.sd_l31, 100, 100, 256, 128);
        hud.register("sd2", R.drawable.sd_l21, 100, 100, 256, 128);
        hud.register("sd3", R.drawable.sd_l01, 100, 100, 256, 128);
        hud.register("sd4", R.drawable.sd_l42, 100, 100, 256, 128);
        hud.register("sd5", R.drawable.sd_l32, 100, 100, 256, 128);
        hud.register("sd6", R.drawable.sd_l11, 100, 100, 256, 128);
        hud.register("sd7", R.drawable.sd_l22, 100, 100, 256, 128);
        hud.register("online_sd0", R.drawable.sd_l31, 100, 100, 256, 128);
        hud.register("online_sd1", R.drawable.sd_l21, 100, 100, 256, 128);
        hud.register("online_sd2", R.drawable.sd_l01, 100, 100, 256, 128);
        hud.register("online_sd3", R.drawable.sd_l42, 100, 100, 256, 128);
        hud.register("online_sd4", R.drawable.sd_l32, 100, 100, 256, 128);
        hud.register("online_sd5", R.drawable.sd_l11, 100, 100, 256, 128);
        hud.register("online_sd6", R.drawable.sd_l22, 100, 100, 256, 128);
        hud.register("os_0", R.drawable.o_0, 100, 100, 32, 32);
        hud.register("os_1", R.drawable.o_1, 100, 100, 32, 32);
        hud.register("os_2", R.drawable.o_2, 100, 100, 32, 32);
        hud.register("os_3", R.drawable.o_3, 100, 100, 32, 32);
        hud.register("os_4", R.drawable.o_4, 100, 100, 32, 32);
        hud.register("os_5", R.drawable.o_5, 100, 100, 32, 32);
        hud.register("os_6", R.drawable.o_6, 100, 100, 32, 32);
        hud.register("os_7", R.drawable.o_7, 100, 100, 32, 32);
        hud.register("os_8", R.drawable.o_8, 100, 100, 32, 32);
        hud.register("os_9", R.drawable.o_9, 100, 100, 32, 32);
        GameData.loginState++;
        hud.register("sdm_light_01", R.drawable.sdm_light_01, 100, 100, 800, 555);
        hud.register("sdm_light_02", R.drawable.sdm_light_02, 100, 100, 800, 555);
        hud.register("sdm_light_03", R.drawable.sdm_light_01, 100, 100, 800, 555);
        hud.register("sdm_light_04", R.drawable.sdm_light_02, 100, 100, 800, 555);
        hud.register("game_buy_bg", R.drawable.game_buy_bg, 100, 100, 512, 512);
        hud.register("game_buy_item_name", R.drawable.game_buy_item_name, 100, 100, 128, 32);
        hud.register("game_buy_item_num", R.drawable.game_buy_item_num, 100, 100, 128, 32);
        hud.register("game_buy_item_money", R.drawable.game_buy_item_money, 100, 100, 128, 32);
        hud.register("game_buy_item_0", R.drawable.game_buy_item_0, 100, 100, 128, 128);
        hud.register("game_buy_item_1", R.drawable.game_buy_item_1, 100, 100, 128, 128);
        hud.register("game_buy_item_2", R.drawable.game_buy_item_2, 100, 100, 128, 128);
        hud.register("game_buy_item_3", R.drawable.game_buy_item_3, 100, 100, 128, 128);
        GameData.loginState++;
        hud.register("over_back_jieshu", R.drawable.over_back_jieshu, 100, 100, 512, 512);
        hud.register("over_back_shengyushijain", R.drawable.over_back_shengyushijain, 100, 100, 128, 64);
        hud.register("over_back_xinxi", R.drawable.over_back_xinxi, 100, 100, 512, 64);
        hud.register("over_biaoti_4", R.drawable.over_biaoti_4, 100, 100, 256, 64);
        hud.register("over_dengdai_wenzi", R.drawable.over_dengdai_wenzi, 100, 100, 512, 64);
        hud.register("over_jiangli", R.drawable.over_jiangli, 64, 32, 64, 32);
        hud.register("over_mingci", R.drawable.over_mingci, 100, 100, 64, 32);
        hud.register("over_shijian", R.drawable.over_shijian, 100, 100, 64, 32);
        GameData.loginState++;
        hud.register("over_xingming", R.drawable.over_xingming, 100, 100, 64, 32);
        hud.register("login_back", R.drawable.login_back, 100, 100, 64, 64);
        hud.register("playmod_go", R.drawable.playmod_go, 100, 100, 128, 64);
        GameData.loginState++;
        hud.register("right", R.drawable.car3d_you, 690, 60, 50, 50);
        hud.register("left", R.drawable.car3d_zuo, 15, 60, 50, 50);
        hud.register("goumai", R.drawable.goumai, 15, 60, 128, 64);
        hud.register("selectcar_back", R.drawable.selectcar_back, 15, 60, 128, 64);
        hud.register("sd_l41", R.drawable.sd_l41, 15, 60, 256, 128);
        hud.register("chuping", R.drawable.chuping, 15, 60, 128, 64);
        hud.register("zhongli", R.drawable.zhongli, 15, 60, 128, 64);
        hud.register("turn_left", R.drawable.turn_left, 15, 60, 128, 128);
        hud.register("turn_right", R.drawable.turn_right, 15, 60, 128, 128);
        GameData.loginState++;
        hud.register("again_1", R.drawable.again_1, 15, 60, 128, 128);
        hud.register("again_2", R.drawable.again_2, 15, 60, 128, 128);
        hud.register("go_on", R.drawable.go_on, 15, 60, 128, 128);
        hud.register("turn_back", R.drawable.turn_back, 15, 60, 128, 128);
        hud.register("next", R.drawable.next, 15, 60, 128, 128);
        hud.register("over_guo_online", R.drawable.over_guo_online, 15, 60, 512, 512);
        hud.register("sound_open", R.drawable.music_1, 15, 60, 64, 64);
        hud.register("sound_close", R.drawable.music_2, 15, 60, 64, 64);
        hud.register("sudu_bg", R.drawable.sudu_bg, 15, 60, 256, 128);
        hud.register("sudu_0", R.drawable.sudu_0, 15, 60, 64, 64);
        hud.register("sudu_1", R.drawable.sudu_1, 15, 60, 64, 64);
        hud.register("sudu_2", R.drawable.sudu_2, 15, 60, 64, 64);
        hud.register("sudu_3", R.drawable.sudu_3, 15, 60, 64, 64);
        hud.register("sudu_4", R.drawable.sudu_4, 15, 60, 64, 64);
        hud.register("sudu_5", R.drawable.sudu_5, 15, 60, 64, 64);
        hud.register("sudu_6", R.drawable.sudu_6, 15, 60, 64, 64);
        hud.register("sudu_0b", R.drawable.sudu_0b, 15, 60, 64, 64);
        hud.register("sudu_1b", R.drawable.sudu_1b, 15, 60, 64, 64);
        hud.register("sudu_2b", R.drawable.sudu_2b, 15, 60, 64, 64);
        hud.register("sudu_3b", R.drawable.sudu_3b, 15, 60, 64, 64);
        hud.register("sudu_4b", R.drawable.sudu_4b, 15, 60, 64, 64);
        hud.register("sudu_5b", R.drawable.sudu_5b, 15, 60, 64, 64);
        hud.register("sudu_6b", R.drawable.sudu_6b, 15, 60, 64, 64);
        hud.register("sudu_num_bg", R.drawable.sudu_num_bg, 15, 60, 256, 64);
        hud.register("item_n", R.drawable.item_n, 15, 60, 64, 64);
        hud.register("sudu_km", R.drawable.sudu_km, 15, 60, 64, 32);
        GameData.loginState++;
        // texturesLoaded is static, so sounds load once per process and later calls only rebuild
        // GL resources. cars is allocated here for the default opponent count.
        if (!texturesLoaded) {
            cars = new Car[opponentCount];
            if (SoundLoader.instance == null) {
                SoundLoader.instance = new SoundLoader();
            }
            menuSound = SoundLoader.instance.load("car3d_caidan.mp3");
            startSound = SoundLoader.instance.load("car3d_start.mp3");
            countThreeSound = SoundLoader.instance.load("car3d_3.mp3");
            countTwoSound = SoundLoader.instance.load("car3d_2.mp3");
            countOneSound = SoundLoader.instance.load("car3d_1.mp3");
            lastLapSound = SoundLoader.instance.load("car3d_zuihouyiquan.mp3");
            accSound = SoundLoader.instance.load("car3d_acc.mp3");
            engineSound = SoundLoader.instance.load("car3d_fadong.mp3");
            booSound = SoundLoader.instance.load("car3d_boo.mp3");
            fangSound = SoundLoader.instance.load("car3d_fang.mp3");
            missileSound = SoundLoader.instance.load("car3d_daodan.mp3");
            explosionSound = SoundLoader.instance.load("car3d_baozha.mp3");
            boostSound = SoundLoader.instance.load("car3d_jiasu.mp3");
            mineSound = SoundLoader.instance.load("car3d_dilei.mp3");
        }
        GameData.loginState++;
        // The track resources are set up before the glyphs, and texturesLoaded is set only after
        // everything has loaded.
        Track.init(gl);
        // Digits 0 to 9 are cached at size 31 in colours textColor, 5 and 7, the colours the HUD
        // numbers use.
        for (int digit = 0; digit < 10; digit++) {
            TextRenderer.loadGlyph(gl, digit, 31, textColor);
            TextRenderer.loadGlyph(gl, digit, 31, 5);
            TextRenderer.loadGlyph(gl, digit, 31, 7);
        }
        TextRenderer.loadString(gl, ".", 7, textColor, 0);
        TextRenderer.loadString(gl, ".", 7, 5, 0);
        TextRenderer.loadString(gl, ".", 7, 7, 0);
        TextRenderer.loadString(gl, "+", 31, 5, 0);
        TextRenderer.loadString(gl, "-", 31, 7, 0);
        TextRenderer.loadString(gl, "/", 30, textColor, 0);
        TextRenderer.loadString(gl, "\u8ddd\u79bb", 20, textColor, 0);
        TextRenderer.loadString(gl, "\u5708\u6570", 24, textColor, 0);
        TextRenderer.loadString(gl, "\u540d\u6b21", 20, textColor, 0);
        TextRenderer.loadString(gl, "\u5f97\u5206", 20, textColor, 0);
        GameData.loginState++;
        texturesLoaded = true;
        GameData.loginState = 100;
    }

    /**
     * Sets up the flat HUD view: it decays the shake, moves the origin to the screen centre,
     * scales by 1 + 0.08 times speedZoom once that exceeds 0.1 (2 gives 1.16), and offsets by the
     * shake.
     */
    @Override
    public final void applyViewTransform(GL10 gl) {
        super.applyViewTransform(gl);
        shakeAmount = (float) (shakeAmount - 0.6 * shakeAmount * deltaTime);
        gl.glTranslatex((int) (65536.0F * (screenWidth / 2.0F)), (int) (65536.0F * (screenHeight / 2.0F)), 0);
        if (speedZoom > 0.1) {
            gl.glScalef(speedZoom * 0.08F + 1.0F, speedZoom * 0.08F + 1.0F, speedZoom * 0.08F + 1.0F);
        }
        // While shaking, the offsets drift at random by up to 0.8 per unit of deltaTime;
        // afterwards they ease back to 0.
        if (shakeAmount > 0.1) {
            shakeX = (float) (shakeX + (Math.random() - 0.5) * 1.6 * deltaTime);
            shakeY = (float) (shakeY + (Math.random() - 0.5) * 1.6 * deltaTime);
        } else {
            shakeX = (float) (shakeX - shakeX * 1.6 * deltaTime);
            shakeY = (float) (shakeY - shakeY * 1.6 * deltaTime);
        }
        gl.glTranslatef(14.0F * shakeX, 14.0F * shakeY, 0.0F);
    }
}
