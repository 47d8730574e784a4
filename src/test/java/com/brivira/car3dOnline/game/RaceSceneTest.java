/*
 * Plays single player races on car3DActivity frame by frame through its real GL view and renderer.
 * Each test resets statics, clears suspended and starts in tilt control before building the game.
 * raceLevel goes from level select through car select into a built race, race(mode, type) starts
 * one directly through enterGame, and go runs the countdown out. Item flight, hits and cooldowns
 * run on real-time timers, so those tests sleep on the wall clock between frames, while everything
 * else follows the 33 ms steps of run.
 */
package com.brivira.car3dOnline.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dOnline.xakj.CarConfig;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.brivira.car3dOnline.xakj.engine.BaseScene;
import com.brivira.car3dOnline.xakj.engine.audio.BgmPlayer;
import com.brivira.car3dOnline.xakj.engine.audio.SoundLoader;
import com.brivira.car3dOnline.xakj.engine.text.TextRenderer;
import com.brivira.car3dOnline.xakj.race.ItemEffect;
import com.brivira.car3dOnline.xakj.view.GameSurfaceView;
import com.brivira.car3dOnline.xakj.world.Car;
import com.brivira.car3dOnline.xakj.world.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The single player race on the real car3DActivity, its GL view and renderer, frame by frame. */
@RunWith(RobolectricTestRunner.class)
public class RaceSceneTest {
    private GlGame game;

    @Before
    public void start() {
        GlGame.resetStatics();
        RaceScene.suspended = false;
        // Control mode 0 is tilt; the steering test relies on it to see the fall back to touch,
        // and other tests set their own mode.
        RaceScene.controlMode = 0;
        game = new GlGame();
    }

    /** n frames of 33 ms each, the clock moving with them. */
    private void run(int n) {
        for (int i = 0; i < n; i++) {
            // The looper clock moves before each frame, so delayed main-thread work runs in step
            // with the frames.
            ShadowLooper.idleMainLooper(33, TimeUnit.MILLISECONDS);
            game.renderer.onDrawFrame(game.gl);
        }
    }

    private SharedPreferences prefs() {
        return game.activity.getSharedPreferences("Moto3DActivity", 0);
    }

    /** Level select's start, then the car select's button: the race of the level is built. */
    private void raceLevel() {
        // Assumes the game opens on level select: the first tap leads to car select, mode 4, and
        // the second to the race screen; three frames build the race.
        game.tap(650, 305);
        assertEquals(4, MainMenuRenderer.getMode());
        game.tap(700, 440);
        assertEquals(2, GameSurfaceView.screenState);
        run(3);
        assertEquals(1, RaceScene.raceState);
    }

    /** A race of the given type on track 1, as the menu's start does it. */
    private void race(int mode, int type) {
        GameProgress.mode = mode;
        GameProgress.selectedType = type;
        // Track 1 is set before enterGame so the race is built on it.
        RaceScene.trackId = 1;
        MainMenuRenderer.enterGame(type);
        run(3);
        assertEquals(1, RaceScene.raceState);
    }

    /** Runs the countdown out: the race clock is going. */
    private void go() {
        // Runs in steps of ten frames, so the race may be up to nine frames past the start when it
        // returns.
        while (BaseScene.startCountdown < 0) {
            run(10);
        }
    }

    /** An item's cooldown runs on a timer of its own, in real time. */
    private static void coolDown() {
        // Frames do not move the item timer, so this waits on the wall clock; the assertion fails
        // the test if the cooldown is still on.
        sleep(900L);
        assertFalse(RaceScene.itemCooling);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns the checked exception into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private void touch(int action, float x, float y) {
        // Maps the 800 by 480 coordinates the tests use onto the GL size; with glWidth 1600, x 200
        // becomes 400.
        MotionEvent event = MotionEvent.obtain(0L, 0L, action, x * car3DActivity.glWidth / 800F,
                y * car3DActivity.glHeight / 480F, 0);
        game.view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void singlePlayerRunsFromTheLevelSelectToTheRewardsAndTheNextLevel() {
        SharedPreferences prefs = prefs();
        // Values a new install starts with: 50000 money, sdunlock 22, car 0 owned and zhongli on.
        assertEquals(50000, prefs.getInt("money", 0));
        assertEquals(22, prefs.getInt("sdunlock", 0));
        assertEquals(1, prefs.getInt("car0", 0));
        assertTrue(prefs.getBoolean("zhongli", false));
        run(5);
        assertTrue("loading dialog closed at 100 %", game.activity.loadingDialogs.dialog == null
                || !game.activity.loadingDialogs.dialog.isShowing());

        raceLevel();
        // Seven computer cars, and allCars holds them plus the player's, making 8.
        assertEquals(7, RaceScene.cars.length);
        assertEquals(8, RaceScene.allCars.length);
        assertEquals(GameProgress.trackMapIds[GameProgress.trackIds[0]], RaceScene.trackId);
        // The player's car takes its stats from row 0 of carParams, the car chosen at car select.
        assertEquals(CarConfig.carParams[0][3], RaceScene.playerCar.stats[3], 0.0001F);
        assertTrue(Track.length > 0);
        go();
        run(60);
        assertTrue(RaceScene.playerCar.speed > 0.5F);
        assertTrue(RaceScene.distance > 0);
        assertTrue(RaceScene.cars[0].segment > 3);

        // Past the line the lap counts and every car is set back by one lap's length.
        RaceScene.playerCar.moveTo(Track.length);
        RaceScene.playerCar.progress = 0.9F;
        int rival = RaceScene.cars[0].segment;
        run(3);
        assertEquals(1, RaceScene.lap);
        assertTrue(RaceScene.playerCar.segment < 5);
        // Crossing the line moves every car back by the track's length, so the rival's segment
        // drops below its old value minus the length plus 5.
        assertTrue(RaceScene.cars[0].segment < rival - Track.length + 5);

        // The last stretch of the last lap, ahead of every computer car: first place wins.
        RaceScene.lap = 1;
        RaceScene.playerCar.moveTo(Track.length - 20);
        run(40);
        assertEquals(3, RaceScene.raceState);
        assertEquals(1, RaceScene.playerRank);
        int prize = new BonusTable().table[1][1];
        assertEquals(50000 + prize, prefs.getInt("money", 0));
        // The asserts expect gmoney to hold one less than the prize.
        assertEquals(prize, prefs.getInt("gmoney", 0) + 1);
        assertTrue(prefs.getInt("score0_0_0_0", 0) > 0);
        run(5);
        // Five more frames on the result screen must not pay the prize again.
        assertEquals("paid once", 50000 + prize, prefs.getInt("money", 0));

        // The next level button: level 1 starts at once, with the gameMode listed for it in
        // rewardTypes.
        game.tap(410, 360);
        run(3);
        assertEquals(1, GameProgress.selectedLevel);
        assertEquals(2, GameSurfaceView.screenState);
        assertEquals(1, RaceScene.raceState);
        assertEquals(GameProgress.rewardTypes[1], RaceScene.gameMode);
    }

    @Test
    public void resultButtonsRetryAndReturnToTheMenu() {
        raceLevel();
        go();
        run(60);
        RaceScene.lap = 1;
        RaceScene.playerCar.moveTo(Track.length - 20);
        run(40);
        assertEquals(3, RaceScene.raceState);
        // Retry rebuilds level 0, and its countdown starts again below zero.
        game.tap(540, 360);
        run(3);
        assertEquals(0, GameProgress.selectedLevel);
        assertEquals(1, RaceScene.raceState);
        assertTrue(BaseScene.startCountdown < 0);

        // Forces the lost result so the menu button can be tapped from it; the menu opens on mode
        // 10.
        RaceScene.raceState = 2;
        RaceScene.finished = true;
        run(2);
        game.tap(270, 360);
        assertEquals(3, GameSurfaceView.screenState);
        assertEquals(10, MainMenuRenderer.getMode());
    }

    /** Free mode: a duel won on the first track gives that track a best time, not the next one. */
    @Test
    public void freeModeTracksKeepTheirOwnBestTimes() throws Exception {
        game.mainMenu();
        // The same taps as the menu test's free mode path: free, the duel type, car select and
        // start.
        game.tap(680, 215);
        game.tap(400, 200);
        game.tap(700, 440);
        game.tap(650, 305);
        run(3);
        go();
        RaceScene.playerCar.moveTo(RaceScene.cars[0].segment + 32);
        run(2);
        assertEquals(3, RaceScene.raceState);
        // The duel result's menu button goes to track select, mode 2, where track 0 now has a best
        // time instead of the unfinished text.
        game.tap(270, 360);
        assertEquals(2, MainMenuRenderer.getMode());
        assertFalse(bestTimeShows("未完成"));
        // Moves to track 1, which has no time yet, so the unfinished text shows there.
        game.tap(760, 350);
        assertEquals(1, GameProgress.selectedTrack);
        assertTrue(bestTimeShows("未完成"));
    }

    /** Whether the menu's next frame draws the text in the best time's size and colour. */
    private boolean bestTimeShows(String text) throws Exception {
        // cache is a private static map of drawn texts; after dropTextures only the next frame's
        // texts are in it, keyed size|colour|text.
        Field cache = TextRenderer.class.getDeclaredField("cache");
        cache.setAccessible(true);
        TextRenderer.dropTextures();
        game.frames(1);
        return ((Map<?, ?>) cache.get(null)).containsKey("29|34|" + text);
    }

    @Test
    public void steersByTiltTouchAndKeysAndTiltFallsBackToTouch() {
        raceLevel();
        // Tilt control that gives nothing through the countdown: touch control from then on.
        go();
        // No sensor events arrive during the countdown or the 124 frames after it, so the race
        // switches to touch control and saves it.
        run(4 * 31);
        assertEquals(1, RaceScene.controlMode);
        assertEquals(1, prefs().getInt("controlMode", 0));

        // A touch on the left half steers -30 and on the right half +30; ten frames of +30 turn
        // the car past 10 degrees.
        touch(MotionEvent.ACTION_DOWN, 200, 240);
        assertEquals(-30F, RaceScene.touchSteer, 0F);
        touch(MotionEvent.ACTION_MOVE, 600, 240);
        assertEquals(30F, RaceScene.touchSteer, 0F);
        run(10);
        assertTrue(RaceScene.playerCar.angle > 10F);
        touch(MotionEvent.ACTION_UP, 600, 240);
        assertEquals(0F, RaceScene.touchSteer, 0F);

        RaceScene.controlMode = 2;
        game.view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(-30F, RaceScene.touchSteer, 0F);
        // Releasing a key other than the held one keeps the steer; only releasing left clears it.
        game.view.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("another key's release keeps the turn", -30F, RaceScene.touchSteer, 0F);
        game.view.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(0F, RaceScene.touchSteer, 0F);

        run(35);
        RaceScene.controlMode = 0;
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        game.view.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] { 0F, 3F, 9F }).setTimestamp(1L).build());
        assertEquals(45F, RaceScene.steer, 0.001F);
        run(10);
        assertTrue(RaceScene.playerCar.angle > 30F);
    }

    @Test
    public void itemsFireFromStockAndEmptyStockOpensTheBuyMenu() {
        // Committed before the race is built, so the race starts with 1 boost, 2 missiles and 1
        // mine.
        prefs().edit().putInt("boost_num", 1).putInt("miss_num", 2).putInt("mines_num", 1).commit();
        raceLevel();
        go();
        run(30);
        Car player = RaceScene.playerCar;
        game.tap(750, 400);
        // A boost puts the speed 0.7 above stats[3], within 0.05, and uses up the one boost.
        assertEquals(player.stats[3] + 0.7F, player.speed, 0.05F);
        assertEquals(0, prefs().getInt("boost_num", -1));

        // A missile flies at the car ahead and stops it for a while.
        run(30);
        coolDown();
        Car ahead = null;
        // The target is the car with the smallest segment plus progress that is still ahead of the
        // player.
        for (Car car : RaceScene.cars) {
            float at = car.segment + car.progress;
            if (at > player.segment + player.progress && (ahead == null || at < ahead.segment + ahead.progress)) {
                ahead = car;
            }
        }
        assertNotNull(ahead);
        game.tap(750, 300);
        assertEquals(1, prefs().getInt("miss_num", -1));
        // A second tap during the cooldown gets only the toast and leaves the stock at 1.
        game.tap(750, 300);
        assertEquals("道具冷却时间1秒.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs().getInt("miss_num", -1));
        // Items move every 50 ms of real time: the frames keep to the real 30 per second here.
        boolean hit = false;
        // Up to 300 frames with 30 ms sleeps, about nine seconds of real time.
        for (int i = 0; i < 300 && !hit; i++) {
            run(1);
            sleep(30L);
            hit = ahead.isHit;
        }
        assertTrue(hit);
        assertFalse(player.hasAttached);
        // Up to 4 s for the hit to wear off.
        long end = System.currentTimeMillis() + 4000L;
        while (ahead.isHit && System.currentTimeMillis() < end) {
            run(1);
            sleep(20L);
        }
        assertFalse("the hit wears off after " + ItemEffect.DURATION + " updates", ahead.isHit);

        // A mine is left on the road: the next car there is slowed.
        for (Car car : RaceScene.cars) {
            // Every computer car is sent 20 segments ahead so none of them can run over the mine
            // before the chosen one.
            car.moveTo(player.segment + 20);
        }
        coolDown();
        game.tap(750, 140);
        assertEquals(0, prefs().getInt("mines_num", -1));
        assertTrue(player.hasAttached);
        Car mine = player.currentItemCar;
        Car behind = RaceScene.cars[0];
        // The car is parked stopped on the mine's segment and lane, so only the mine can slow it.
        behind.moveTo(mine.segment);
        behind.progress = 0F;
        behind.speed = 0F;
        behind.lane = mine.lane;
        for (int i = 0; i < 10 && !behind.isSlowed; i++) {
            sleep(20L);
            run(1);
        }
        assertTrue(behind.isSlowed);
        assertFalse(player.hasAttached);

        coolDown();
        // With no mines left, the mine icon opens the buy menu and pauses the race in state 5;
        // 290,330 closes it.
        game.tap(750, 140);
        assertTrue(RaceScene.buyMenuVisible);
        assertEquals(5, RaceScene.raceState);
        game.tap(290, 330);
        assertFalse(RaceScene.buyMenuVisible);
        assertEquals(1, RaceScene.raceState);

        // Bought in the race (10 mines): the stock grows, the money goes down, the race goes on.
        game.tap(750, 140);
        game.tap(540, 330);
        assertEquals("购买道具", shadowOf(GlGame.dialog()).getTitle().toString());
        GlGame.click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(10, prefs().getInt("mines_num", -1));
        // Ten mines at 3200 each: 50000 - 32000 = 18000.
        assertEquals(50000 - 10 * 3200, prefs().getInt("money", -1));
        assertFalse(RaceScene.buyMenuVisible);
        assertEquals(1, RaceScene.raceState);
    }

    /** Puts the car at the start of the pad's (or pick-up's) segment, in its lane. */
    private static void placeOn(Car car, Track.Booster pad) {
        car.moveTo(pad.segment);
        car.progress = 0F;
        car.lane = pad.lane;
    }

    /** A pick-up beside a pad fills the held item; Enter and the left item icon fire it. */
    @Test
    public void pickUpsFillTheHeldItemThatEnterAndTheLeftIconFire() {
        raceLevel();
        go();
        run(10);
        Car player = RaceScene.playerCar;
        for (int i = 0; i < 2; i++) {
            // pickups[0] gives a missile and pickups[1] the next item type; bonusCount counts
            // both.
            placeOn(player, Track.pickups[i]);
            run(1);
            assertEquals(Car.ITEM_MISSILE + i, player.itemType);
            assertEquals(i + 1, RaceScene.bonusCount);
            // Moving two segments on keeps the pick-up from filling the item again before it is
            // fired.
            player.moveTo(player.segment + 2);
            if (i == 0) {
                game.key(KeyEvent.KEYCODE_ENTER);
            } else {
                game.tap(50, 215);
            }
            assertEquals(0, player.itemType);
            assertTrue(player.hasAttached);
        }
    }

    @Test
    public void boostPadsPushThePlayerAndTheComputerCars() {
        raceLevel();
        go();
        run(10);
        Car player = RaceScene.playerCar;
        // boosters[1] lifts the player's car more than 0.5 above stats[3].
        placeOn(player, Track.boosters[1]);
        run(1);
        assertTrue(player.speed > player.stats[3] + 0.5F);

        // The computer's cars take the first pad only.
        Car car = RaceScene.cars[0];
        placeOn(car, Track.boosters[0]);
        car.speed = 0F;
        // The computer car starts from speed 0 on the first pad and has to pass its stats[3].
        RaceScene.playerCar.moveTo(0);
        run(1);
        assertTrue(car.speed > car.stats[3]);
    }

    /** Level 0 with car 0 and no items: steering past the car ahead and onto each pad wins it. */
    @Test
    public void aPlayerTakingThePadsReachesLevelZerosTarget() {
        raceLevel();
        // Touch control, so the touchSteer set each frame below is what steers the car.
        RaceScene.controlMode = 1;
        go();
        Car player = RaceScene.playerCar;
        // Up to 3000 frames: each picks a target lane and steers ±30 toward it until within 0.3.
        for (int i = 0; i < 3000 && RaceScene.raceState == 1; i++) {
            float lane = 0F;
            for (Car car : RaceScene.cars) {
                float gap = car.segment + car.progress - player.segment - player.progress;
                if (gap > -0.5F && gap < 4F && Math.abs(car.lane - player.lane) < 1.3F) {
                    // A car less than 4 segments ahead and within 1.3 lanes is passed on the other
                    // side, at ±1.5.
                    lane = car.lane > 0F ? -1.5F : 1.5F;
                }
            }
            for (Track.Booster pad : Track.boosters) {
                // wrap keeps the pad's offset right on later laps; a pad in the next 6 segments
                // overrides the dodge.
                int ahead = pad.segment - Track.wrap(player.segment);
                lane = ahead >= 0 && ahead < 6 ? pad.lane : lane;
            }
            RaceScene.touchSteer = Math.abs(lane - player.lane) < 0.3F ? 0F : lane > player.lane ? 30F : -30F;
            run(1);
        }
        assertEquals(3, RaceScene.raceState);
        assertTrue(RaceScene.playerRank <= GameProgress.targets[0]);
    }

    @Test
    public void pausesResumesMutesAndQuits() {
        raceLevel();
        go();
        // The control icon pauses in state 5; the negative button resumes, and the positive one
        // switches to touch and saves it.
        game.tap(50, 420);
        assertEquals(5, RaceScene.raceState);
        assertEquals("切换操作方式", shadowOf(GlGame.dialog()).getTitle().toString());
        GlGame.click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, RaceScene.raceState);
        game.tap(50, 420);
        GlGame.click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, RaceScene.raceState);
        assertEquals(1, RaceScene.controlMode);
        assertEquals(1, prefs().getInt("controlMode", 0));

        // One icon turns both music and sound off, then back on.
        game.tap(50, 320);
        assertFalse(BgmPlayer.enabled);
        assertFalse(SoundLoader.isOn());
        assertFalse(prefs().getBoolean("soundOn", true));
        assertFalse(prefs().getBoolean("musicOn", true));
        game.tap(50, 320);
        assertTrue(BgmPlayer.enabled);
        assertTrue(SoundLoader.isOn());
        assertTrue(prefs().getBoolean("musicOn", false));

        // Back pauses with the quit dialog; negative resumes and the car moves on, positive goes
        // to menu mode 10.
        game.key(KeyEvent.KEYCODE_BACK);
        assertEquals(5, RaceScene.raceState);
        assertEquals("退出比赛?", shadowOf(GlGame.dialog()).getTitle().toString());
        GlGame.click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, RaceScene.raceState);
        int segment = RaceScene.playerCar.segment;
        run(40);
        assertTrue(RaceScene.playerCar.segment > segment);
        game.key(KeyEvent.KEYCODE_BACK);
        GlGame.click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, GameSurfaceView.screenState);
        assertEquals(10, MainMenuRenderer.getMode());
    }

    @Test
    public void theRaceWaitsWhileTheActivityIsAwayAndComesBackPausedOnANewSurface() {
        raceLevel();
        go();
        run(30);
        // While suspended, frames leave the car where it is.
        game.controller.pause();
        assertTrue(RaceScene.suspended);
        float progress = RaceScene.playerCar.segment + RaceScene.playerCar.progress;
        run(20);
        assertEquals(progress, RaceScene.playerCar.segment + RaceScene.playerCar.progress, 0.0001F);
        game.controller.resume();
        game.activity.onWindowFocusChanged(true);
        assertFalse(RaceScene.suspended);
        // The new surface has lost the textures: the race is rebuilt on it and waits paused.
        game.renderer.onSurfaceCreated(game.gl, null);
        run(3);
        assertEquals(5, RaceScene.raceState);
        assertTrue(RaceScene.playerCar.currentSegment.cars.contains(RaceScene.playerCar));
        game.key(KeyEvent.KEYCODE_BACK);
        GlGame.click(AlertDialog.BUTTON_NEGATIVE);
        run(20);
        assertTrue(RaceScene.playerCar.segment + RaceScene.playerCar.progress > progress);
    }

    @Test
    public void eachModeEndsByItsOwnRule() {
        // Lap race: the finish with a place worse than the level's target is lost.
        raceLevel();
        go();
        RaceScene.lap = 1;
        for (Car car : RaceScene.cars) {
            // The computer cars finish 7 segments ahead of the player, so the place is worse than
            // level 0's target and the race is lost, state 2.
            car.moveTo(Track.length - 5);
        }
        RaceScene.playerCar.moveTo(Track.length - 12);
        run(2);
        assertEquals(2, RaceScene.raceState);

        // Duel: 30 segments ahead of the rival wins, 30 behind loses.
        race(1, 1);
        assertEquals(1, RaceScene.cars.length);
        go();
        // 32 segments either way passes the duel's 30-segment margin: ahead wins, behind loses.
        RaceScene.playerCar.moveTo(RaceScene.cars[0].segment + 32);
        run(1);
        assertEquals(3, RaceScene.raceState);
        race(1, 1);
        go();
        RaceScene.cars[0].moveTo(RaceScene.playerCar.segment + 32);
        run(1);
        assertEquals(2, RaceScene.raceState);

        // Survival: a wreck ends the run, lost in a story level and won in free mode; the score of
        // a run under one second does not divide by zero.
        race(0, 2);
        assertEquals(0, RaceScene.cars.length);
        go();
        RaceScene.playerCar.fuel = -1F;
        run(2);
        assertTrue(RaceScene.outOfFuel);
        assertEquals(2, RaceScene.raceState);
        race(1, 2);
        go();
        RaceScene.playerCar.fuel = -1F;
        run(2);
        assertEquals(3, RaceScene.raceState);
        assertTrue(RaceScene.resultScore >= 0);

        // Survival story level: reaching the target distance wins.
        GameProgress.selectedLevel = 4;
        race(0, 2);
        go();
        // Read after the countdown, so only this run's reward is counted.
        int before = prefs().getInt("money", 0);
        while (RaceScene.raceState == 1) {
            run(5);
        }
        assertEquals(3, RaceScene.raceState);
        assertTrue(RaceScene.distance > GameProgress.targets[4]);
        run(2);
        // The reward is taken from row 5, column 0 of the BonusTable.
        assertEquals(before + new BonusTable().table[5][0], prefs().getInt("money", 0));
    }

    @Test
    public void theRoadEdgeSlowsAndDamagesTheCar() {
        race(1, 2);
        go();
        run(60);
        Car player = RaceScene.playerCar;
        float fuel = player.fuel;
        RaceScene.controlMode = 1;
        // Holding the right side for 40 frames drives into the road edge, which costs fuel and
        // keeps the speed below stats[3].
        touch(MotionEvent.ACTION_DOWN, 700, 240);
        run(40);
        assertTrue(player.fuel < fuel);
        assertTrue(player.speed < player.stats[3]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMinimapFollowsTheTracksPixelLine() {
        raceLevel();
        run(2);
        int[][] points = GameSurfaceView.raceScene.trackPoints;
        // Level 0 races track 1, whose minimap line is a closed loop of 60 x 20 pixels.
        assertEquals(2 * 61 + 2 * 19, points.length);
        assertEquals(GameData.trackSegments[0][0], points[0][0]);
        assertEquals(GameData.trackSegments[0][1], points[0][1]);
        int steps = 0;
        // Counts steps of exactly one pixel, including the wrap from the last point to the first;
        // all 160 must be such steps.
        for (int i = 1; i <= points.length; i++) {
            int[] to = points[i % points.length];
            steps += Math.abs(to[0] - points[i - 1][0]) + Math.abs(to[1] - points[i - 1][1]) == 1 ? 1 : 0;
        }
        assertEquals("a closed walk one pixel at a time", points.length, steps);
    }
}
