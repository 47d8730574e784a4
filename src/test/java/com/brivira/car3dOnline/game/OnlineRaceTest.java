/*
 * Plays the online lap race of car3DActivity against a loopback game server. Setup logs a guest
 * in, fills the shared room store with an eight-seat room whose seat 0 is the player, turns on
 * coinMode and builds the game last so it sees all of this. Most tests hand room messages straight
 * to a GameRoomHandler through server(), while the realRoom tests join an actual room with a
 * second Peer client, so messages travel the connection both ways. run(n) moves the main looper
 * clock 33 ms and draws one frame per step, so posted handler work and frame timing advance
 * together. Teardown closes the rival, resets coinMode and releases the game context.
 */
package com.brivira.car3dOnline.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dLine.RoomState;
import com.brivira.car3dLine.login;
import com.brivira.car3dLine.selectChangci;
import com.brivira.car3dLine.wait;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.brivira.car3dOnline.xakj.engine.BaseScene;
import com.brivira.car3dOnline.xakj.engine.text.TextRenderer;
import com.brivira.car3dOnline.xakj.view.GameSurfaceView;
import com.brivira.car3dOnline.xakj.world.Car;
import com.brivira.car3dOnline.xakj.world.Track;
import com.jallatro.data.Player;
import com.jallatro.handler.GameCommands;
import com.jallatro.handler.GameRoomHandler;
import com.jallatro.net.GameContext;
import com.jallatro.net.KeyValueParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.GameServer;
import standin.Loopback;
import standin.Peer;

/**
 * The online lap race on car3DActivity, logged in to the stand-in game server: the room's
 * messages (400 positions, 402 items, 405 start, 401 and 403 end) go through the client's own
 * GameRoomHandler, as the connection hands them over.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRaceTest {
    /**
     * The singleton the race reads its seats and notices from; seats() and realRoom() fill it.
     */
    private final com.jallatro.data.GameData store = com.jallatro.data.GameData.getInstance();
    /**
     * Built over the RoomState singleton; server() passes it parsed messages as the connection
     * would.
     */
    private GameRoomHandler room;
    private GlGame game;
    /**
     * The uid of the guest logged in during setup; seat 0 is given this id so the race takes it as
     * the player's seat.
     */
    private int me;
    private GameServer server;
    private Peer rival;
    /**
     * The seat the server gives the rival, read from the number in its "12&myTurn=" reply.
     */
    private int rivalSeat;

    @Before
    public void online() throws Exception {
        GlGame.resetStatics();
        RaceScene.suspended = false;
        GameCommands.clearCallback();
        // The server must be up before the guest registers, and the uid can only be read after
        // that login.
        server = Loopback.start();
        Loopback.registerGuest("race");
        me = GameContext.getInstance().getUserInfo().uid;
        // The room of eight, the player in seat 0, as the waiting room leaves it.
        seats(8, 0F);
        store.getNotices().clear();
        store.setActiveSlot(1);
        // Set to 1 here and back to 0 in offline, so tests that run after this class see the
        // default.
        GameData.coinMode = 1;
        GameData.selectedRoom = 0;
        GameProgress.selectedType = 0;
        wait.runway = 0;
        MainMenuRenderer.enabled = true;
        room = new GameRoomHandler(RoomState.getInstance());
        // Built after every static above is set, since the game reads them when it is created.
        game = new GlGame();
    }

    /** A room of the given number of players, the player in seat 0, the others at speed. */
    private void seats(int players, float speed) {
        // The store is cleared first so it holds exactly the given seats; seats(3, 1.2F) gives the
        // player in seat 0 and users 1001 and 1002 in seats 1 and 2, all at speed 1.2.
        store.clearZones();
        for (int i = 0; i < players; i++) {
            Player p = new Player();
            p.index = i;
            p.userId = i == 0 ? me : 1000 + i;
            p.name = "npc" + i;
            p.speed = speed;
            store.addZone(p);
        }
    }

    @After
    public void offline() throws Exception {
        if (rival != null) {
            rival.close();
        }
        GameData.coinMode = 0;
        if (GameContext.getInstance() != null) {
            GameContext.getInstance().release();
        }
    }

    private void server(String message) {
        room.matches(new KeyValueParser(message));
        // Runs whatever the handler posted to the main thread so its effect is visible to the next
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    private void run(int n) {
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(33, TimeUnit.MILLISECONDS);
            game.renderer.onDrawFrame(game.gl);
        }
    }

    /** The menu's online start builds the race; the start gate (405) lets the countdown run. */
    private void started() {
        // With eight seats the race has 7 other cars; the countdown waits at -4 until the 405 gate
        // moves it to -3, then frames run in steps of ten until it reaches 2.
        run(5);
        assertEquals(2, GameSurfaceView.screenState);
        assertEquals(1, RaceScene.raceState);
        assertEquals(7, RaceScene.cars.length);
        assertEquals(-4, BaseScene.startCountdown);
        server("405");
        assertEquals(-3, BaseScene.startCountdown);
        while (BaseScene.startCountdown < 2) {
            run(10);
        }
    }

    /** A player with car 1 in a room whose others run between the speed bands of the models. */
    @Test
    public void opponentsBetweenTheSpeedBandsGetACar() {
        // The game is built again because setup's game was made with seats at speed 0; the test
        // expects every car of this room to be type 0.
        seats(8, 1.47F);
        GameData.selectedRoom = 1;
        game = new GlGame();
        started();
        for (Car car : RaceScene.cars) {
            assertEquals(0, car.type);
        }
    }

    /** A room of three: the race starts and the activity comes back to it after a pause. */
    @Test
    public void aRoomOfThreeResumesIntoItsRace() {
        seats(3, 1.2F);
        game = new GlGame();
        started();
        game.controller.pause().resume();
        game.activity.onWindowFocusChanged(true);
        // Progress is measured as segment plus progress, so moving on within one segment still
        // counts.
        float at = RaceScene.playerCar.segment + RaceScene.playerCar.progress;
        run(10);
        assertTrue(RaceScene.playerCar.segment + RaceScene.playerCar.progress > at);
    }

    @Test
    public void theRaceFollowsTheRoomAndEndsBackInTheRoomList() throws Exception {
        started();
        // Fields numbered 1 and 2 go to cars[0] and cars[1]; the speeds are compared within 0.05
        // of s1 and s2.
        server("400&d1=10&s1=1.6&l1=0&p1=2&d2=9&s2=1.3&l2=0&p2=3");
        run(1);
        assertEquals(1.6F, RaceScene.cars[0].speed, 0.05F);
        assertEquals(1.3F, RaceScene.cars[1].speed, 0.05F);

        // An opponent's missile names the car it hits.
        server("402&use=4&daoju=4102&bombturn=2");
        // bombturn=2 names allCars[2]: it is stopped and marked hit, and no notice is posted for
        // it.
        Car target = RaceScene.allCars[2];
        assertTrue(target.isHit);
        assertEquals(0F, target.speed, 0.05F);
        assertTrue(store.getNotices().isEmpty());
        // An opponent's mine lies where its car is, at the offsets the message gives.
        server("402&use=3&daoju=4104&vzb=0.5&x=0.25&mTz=-1&yb=0&dy=1");
        // The mine belongs to allCars[3], on its segment; its x, y and z take vzb 0.5, x 0.25 and
        // mTz -1 from the message.
        Car layer = RaceScene.allCars[3];
        assertTrue(layer.hasAttached);
        assertEquals(layer.mineCar, layer.currentItemCar);
        assertEquals(layer.segment, layer.mineCar.segment);
        assertEquals(0.5F, layer.mineCar.x, 0F);
        assertEquals(0.25F, layer.mineCar.y, 0F);
        assertEquals(-1F, layer.mineCar.z, 0F);

        // 401 leaves phase at 0, and only 403 sets it to 1.
        server("401&pos0=3&pos1=1");
        assertEquals(0, RaceScene.phase);
        server("403&pos0=2&times0=900");
        assertEquals(1, RaceScene.phase);
        // Five seconds after the end message the result table shows, for 30 s.
        long end = System.currentTimeMillis() + 8000L;
        // Waits on the wall clock, up to 8 s, one frame every 20 ms or so, because the table's
        // delay is counted in real time.
        while (RaceScene.raceState != 3 && System.currentTimeMillis() < end) {
            run(1);
            Thread.sleep(20L);
        }
        assertEquals(3, RaceScene.raceState);
        // tableStartTime is a private static, moved 31 s into the past so the 30 s showing is over
        // at the next frame.
        Field tableStart = RaceScene.class.getDeclaredField("tableStartTime");
        tableStart.setAccessible(true);
        tableStart.setLong(null, System.currentTimeMillis() - 31000L);
        run(1);
        assertEquals(3, GameSurfaceView.screenState);
        assertEquals(100, MainMenuRenderer.getMode());
        assertFalse(MainMenuRenderer.enabled);
        // The server answers the leave; a second later the view returns to the room list too.
        Loopback.idleUntil(() -> game.activity.isFinishing(), 10000);
        // Two starts of selectChangci are expected: one when the leave is answered and the
        // activity finishes, and another a second later.
        Intent next = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(selectChangci.class.getName(), next.getComponent().getClassName());
        Thread.sleep(1200L);
        ShadowLooper.idleMainLooper();
        next = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(selectChangci.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A room of the stand-in joined for real: a rival and the player (the one that joins first
     * takes the lower seat), computer drivers in the other seats. Both choose a car, the server
     * starts the room and the countdown runs out.
     */
    private void realRoom(String name, boolean rivalFirst) throws Exception {
        // A suffix from nanoTime gives the rival a name that is unlikely to be registered already.
        rival = new Peer(server).register("rival" + System.nanoTime() % 100000, "pw");
        store.clearZones();
        if (!rivalFirst) {
            // When the player goes first, the test waits for its zone before the rival joins, so
            // the player holds the lower seat.
            GameCommands.joinRoom(name, "4");
            Loopback.idleUntil(() -> store.getCurrentZone() != null, 5000);
        }
        rival.send("40&type=0&room=" + name + "&matchmodel=4");
        // The regex keeps only the seat number: "12&myTurn=3&x=1" gives 3.
        rivalSeat = Integer.parseInt(rival.await("12&").replaceAll("12&myTurn=(\\d+).*", "$1"));
        if (rivalFirst) {
            GameCommands.joinRoom(name, "4");
        }
        // Waits until the store lists the rival's uid in the rival's seat, so both joins are known
        // before cars are chosen.
        Loopback.idleUntil(() -> store.getCurrentZone() != null && store.findZoneById(rivalSeat) != null
                && store.findZoneById(rivalSeat).userId == rival.uid, 5000);
        GameCommands.selectMoto(0);
        rival.send("40&type=3&moto=0");
        // The room starts (20): its screen gives way to the race, whose loaded scene asks for the
        // cars and gets the start gate (405).
        Loopback.idleUntil(() -> game.activity.isFinishing(), 5000);
        // The room's activity has finished; a new GlGame stands for the race activity, and focus
        // lets it draw.
        game = new GlGame();
        game.activity.onWindowFocusChanged(true);
        run(5);
        assertEquals(1, RaceScene.raceState);
        // Countdown -3 means the 405 gate has come over the connection.
        Loopback.idleUntil(() -> BaseScene.startCountdown >= -3, 5000);
        while (BaseScene.startCountdown < 2) {
            run(10);
        }
    }

    /** The car of the given seat in the player's race. */
    private static Car carOf(int seat) {
        // Looks up by slot, the seat number, and throws an AssertionError to fail the test when no
        // car has it.
        for (Car car : RaceScene.cars) {
            if (car.slot == seat) {
                return car;
            }
        }
        throw new AssertionError("no car for seat " + seat);
    }

    /** The highest seat that a computer drives. */
    private int computerSeat() {
        // Counts down from 7 past the rival's and the player's seats, so at most two steps; with
        // rivalSeat 7 and the player in 6 it returns 5.
        int seat = 7;
        while (seat == rivalSeat || store.findZoneById(seat).userId == me) {
            seat--;
        }
        return seat;
    }

    /** Every car 5 segments behind the player but the rival's, 3 ahead: the nearest ahead. */
    private void rivalJustAhead() {
        for (Car car : RaceScene.cars) {
            // Every car goes back first, then only the rival's moves ahead, so the rival's car is
            // the nearest ahead.
            car.moveTo(RaceScene.playerCar.segment - 5);
        }
        carOf(rivalSeat).moveTo(RaceScene.playerCar.segment + 3);
    }

    @Test
    public void itemsThePlayerFiresGoToTheOtherPlayers() throws Exception {
        realRoom("items" + System.nanoTime() % 100000, true);
        // Commits one online missile and one mine for the tap handlers to fire.
        game.activity.getSharedPreferences("Moto3DActivity", 0).edit().putInt("miss_online_num", 1)
                .putInt("mines_online_num", 1).commit();
        run(1);
        // The missile names the rival's car, in the rival's own car order (its own car last); the
        // sender is the player's car there.
        rivalJustAhead();
        game.tap(750, 300);
        String missile = rival.await("402&");
        // With the rival in the lower seat, the player's seat moves down one in the rival's order,
        // since the rival's own car goes last.
        int sender = store.getCurrentTurn() - 1;
        assertTrue(missile, missile.startsWith("402&use=" + sender + "&") && missile.contains("daoju=4102")
                && missile.contains("bombturn=7"));
        // Lets the real-time item cooldown pass before the mine is fired.
        Thread.sleep(900L);
        run(1);
        game.tap(750, 140);
        String mine = rival.await("402&");
        assertTrue(mine, mine.startsWith("402&use=" + sender + "&") && mine.contains("daoju=4104")
                && mine.contains("mTz="));
    }

    @Test
    public void theDoubleMissilesSecondTargetGoesOutToo() throws Exception {
        realRoom("double" + System.nanoTime() % 100000, true);
        game.activity.getSharedPreferences("Moto3DActivity", 0).edit().putInt("miss2_online_num", 1).commit();
        run(1);
        // The rival's car is the nearest ahead, a computer's car the next: the missile hits both.
        int seat = computerSeat();
        rivalJustAhead();
        // The computer car at +6 is the next one ahead after the rival's at +3, so it becomes the
        // double missile's second target.
        carOf(seat).moveTo(RaceScene.playerCar.segment + 6);
        game.tap(750, 220);
        // The missile moves every 50 ms of real time.
        for (int i = 0; i < 40 && RaceScene.playerCar.hasAttached; i++) {
            run(1);
            Thread.sleep(50L);
        }
        assertTrue(carOf(seat).isHit);
        String first = rival.await("402&");
        assertTrue(first, first.contains("daoju=4103") && first.contains("bombturn=7"));
        // In the rival's race, the other seats come in order before its own car.
        String second = rival.await("402&");
        assertTrue(second, second.contains("daoju=4103")
                && second.contains("bombturn=" + (seat < rivalSeat ? seat : seat - 1)));
    }

    @Test
    public void aRivalsItemsActOnTheCarsTheyName() throws Exception {
        // The player joins first, so the rival holds the higher seat and both its items are aimed
        // from there.
        realRoom("named" + System.nanoTime() % 100000, false);
        Car layer = carOf(rivalSeat);
        rival.send("402&b=0&daoju=4104&vzb=0&x=0&mTz=0&yb=0&dy=1");
        Loopback.idleUntil(() -> layer.hasAttached, 5000);
        assertEquals(layer.mineCar, layer.currentItemCar);
        assertEquals(layer.segment, layer.mineCar.segment);
        // With the rival in the higher seat, the player's place in the rival's order equals the
        // player's turn, so this missile names the player's car.
        rival.send("402&b=0&daoju=4102&bombturn=" + store.getCurrentTurn());
        Loopback.idleUntil(() -> RaceScene.playerCar.isHit, 5000);
    }

    @Test
    public void theResultTableShowsEachPlayersOwnReward() throws Exception {
        realRoom("0", true);
        // A lap and the last stretch: the player wins (room 0 pays 8000, 4000, 2400); the rival,
        // in a lower seat, never drives.
        RaceScene.playerCar.moveTo(Track.length);
        RaceScene.playerCar.progress = 0.9F;
        run(3);
        assertEquals(1, RaceScene.lap);
        RaceScene.playerCar.moveTo(Track.length - 20);
        // Up to 100 frames with 30 ms sleeps, until the race leaves state 1.
        for (int i = 0; i < 100 && RaceScene.raceState == 1; i++) {
            run(1);
            Thread.sleep(30L);
        }
        assertEquals(1, RaceScene.playerRank);
        run(1);
        java.util.Arrays.fill(store.levelScores, 0);
        // The rival's own result; the server's reply fills levelScores, which were zeroed first so
        // the wait sees the new values.
        rival.send("40&type=5&times=99000&m=0");
        Loopback.idleUntil(() -> java.util.Arrays.stream(store.levelScores).sum() > 0, 5000);
        Field cache = TextRenderer.class.getDeclaredField("cache");
        cache.setAccessible(true);
        // Dropping the textures makes the next frame put every text it draws back into the cache;
        // the key is size, colour and text.
        TextRenderer.dropTextures();
        run(1);
        // The player's row (green, 5) shows the server's reward for the player.
        assertTrue(((Map<?, ?>) cache.get(null)).containsKey("22|5|8000"));
    }

    @Test
    public void computerDriversRaceAtAPlayersPace() throws Exception {
        realRoom("pace" + System.nanoTime() % 100000, false);
        int seat = computerSeat();
        Player bot = store.findZoneById(seat);
        int[] distance = new int[2];
        long[] time = new long[2];
        for (int k = 0; k < 2; k++) {
            for (int i = 0; i < 20; i++) {
                run(1);
                Thread.sleep(40L);
            }
            // The server's distance and update time for the computer's seat, sampled twice, 20
            // frames apart.
            distance[k] = bot.distance;
            time[k] = bot.updateTime;
        }
        // A player's car at speed s (1.4 to 2 for the game's cars) runs s / 4 segments a frame, 30
        // frames a second; the computer's cars take their speed in the race.
        assertTrue("speed " + bot.speed, bot.speed > 1F && bot.speed < 2F);
        assertTrue("in the race " + carOf(seat).speed, carOf(seat).speed < 2F);
        // Distance per second from the two samples; at speed 1.6 the expected pace is 1.6 / 4 × 30
        // = 12 a second, with a tolerance of 3.2.
        float perSecond = (distance[1] - distance[0]) * 1000F / (time[1] - time[0]);
        assertEquals(bot.speed / 4F * 30F, perSecond, bot.speed * 2F);
    }

    /** A room of the given type (1 AI duel, 2 survival), as selectChangci leaves it: free mode. */
    private void room(int type) {
        GameProgress.mode = 1;
        GameProgress.selectedType = type;
        GameData.selectedIndex = 0;
        // The game is rebuilt so the race reads the type and mode just set; gameMode must copy the
        // type.
        game = new GlGame();
        run(5);
        assertEquals(type, RaceScene.gameMode);
        gate();
    }

    private void gate() {
        server("405");
        // Unlike started(), this runs only until the countdown reaches 0.
        while (BaseScene.startCountdown < 0) {
            run(10);
        }
    }

    @Test
    public void aiDuelAndSurvivalRoomsEndOnTheirResultButtons() {
        room(1);
        assertEquals(1, RaceScene.cars.length);
        // In the duel the player sits 32 segments ahead of the one rival car, which ends the race
        // as won.
        RaceScene.playerCar.moveTo(RaceScene.cars[0].segment + 32);
        run(2);
        assertEquals(3, RaceScene.raceState);
        game.tap(400, 360);
        assertEquals(selectChangci.class.getName(),
                shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());

        room(2);
        assertEquals(0, RaceScene.cars.length);
        // Negative fuel ends a survival run; in free mode it is won, so state 3 shows its buttons.
        RaceScene.playerCar.fuel = -1F;
        run(2);
        assertEquals(3, RaceScene.raceState);
        game.tap(400, 360);
        // The retry button sets state 4, and three frames rebuild the race into state 1, which
        // needs its gate again.
        assertEquals("again", 4, RaceScene.raceState);
        run(3);
        assertEquals(1, RaceScene.raceState);
        gate();
        RaceScene.playerCar.fuel = -1F;
        run(2);
        game.tap(270, 360);
        assertEquals(selectChangci.class.getName(),
                shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quittingCountsAsALossAndReturnsToTheRoomList() throws Exception {
        started();
        game.view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals("中途退出比赛，将按失败处理", shadowOf(GlGame.dialog()).getMessage().toString());
        // The quit dialog is shown while the race keeps running in state 1.
        assertEquals("online the race does not pause", 1, RaceScene.raceState);
        GlGame.click(AlertDialog.BUTTON_POSITIVE);
        Loopback.idleUntil(() -> game.activity.isFinishing(), 10000);
        assertEquals(selectChangci.class.getName(),
                shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNetworkErrorLeadsBackToTheLogin() {
        started();
        // A dropped connection opens the network error dialog, and confirming it goes back to
        // login and finishes the race.
        game.activity.onText("连接断开");
        assertEquals("网络异常", shadowOf(GlGame.dialog()).getTitle().toString());
        GlGame.click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.activity.isFinishing());
        assertEquals(login.class.getName(),
                shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
    }
}
