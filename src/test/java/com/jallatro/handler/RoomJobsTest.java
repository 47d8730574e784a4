/*
 * Drives the room flow end to end under Robolectric against the loopback GameServer: a
 * GameCommands call sends a request, the server's reply reaches RoomState, and RoomState calls
 * back into the Room object, which records each callback as a tag in events.list for awaitEvent to
 * wait on. Each test first registers a fresh account, so the room calls that follow run as that
 * player. Before every test, setup wires one plain Activity and the Room object into the RoomState
 * singleton. started() then reads from that Activity's shadow which screen RoomState launched. A
 * second socket client, Peer, plays the rival when a test needs two seats.
 */
package com.jallatro.handler;

import android.app.Activity;
import android.content.Intent;

import com.brivira.car3dLine.LoadCallback;
import com.brivira.car3dLine.NetStateListener;
import com.brivira.car3dLine.ResultCallback;
import com.brivira.car3dLine.RoomState;
import com.brivira.car3dLine.selectChangci;
import com.brivira.car3dOnline.game.car3DActivity;
import com.jallatro.data.GameData;
import com.jallatro.data.Gift;
import com.jallatro.data.Notice;
import com.jallatro.data.Player;
import com.jallatro.net.GameConstants;
import com.jallatro.net.GameContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Loopback;
import standin.Peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rooms: join, seat page, team, car, leave, race sync, results, race modes, back into a race. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest extends OnlineCase {
    Activity screen;
    /**
     * One Room object serves as all four RoomState listeners, and its entries are the only record
     * the tests read of room callbacks.
     */
    final Room room = new Room();

    /** Stands for the screens RoomState passes room events to. */
    final class Room implements ResultCallback, LoadCallback, NetStateListener {
        public boolean onResult(boolean ok, String msg) {
            events.list.add("room:12:" + ok);
            return true;
        }
        public void onMessage(String msg) {
            events.list.add("room:message:" + msg);
        }
        /**
         * This callback records nothing, so no test can wait on it.
         */
        public void onDataLoaded() {
        }
        public void onFinish() {
            events.list.add("room:7");
        }
        public void onResult2(boolean ok, String msg) {
            events.list.add("room:40:1:" + ok);
        }
        public void onStatusChanged(boolean ok) {
            events.list.add("room:40:2:" + ok);
        }
        public void onEvent400() {
            events.list.add("room:400");
        }
        public void onEvent401() {
            events.list.add("room:401");
        }
        public void onEvent402() {
            events.list.add("room:402");
        }
        public void onEvent403() {
            events.list.add("room:403");
        }
        public void onEvent405() {
            events.list.add("room:405");
        }
        public void onEvent406() {
            events.list.add("room:406");
        }
        public void onEvent407_8_1(String msg) {
            events.list.add("room:407:8:1:" + msg);
        }
        public void onEvent407_9_1() {
            events.list.add("room:407:9:1");
        }
        public void onEvent407_9_2() {
            events.list.add("room:407:9:2");
        }
        public void onEvent407_9_3() {
            events.list.add("room:407:9:3");
        }
    }

    @Before
    public void screens() {
        screen = Robolectric.buildActivity(Activity.class).create().get();
        // started() reads only this Activity's started intents, so the RoomState singleton is
        // pointed at the fresh Activity before every test.
        RoomState.getInstance().setActivity(screen);
        RoomState.getInstance().setListener(room);
        RoomState.getInstance().setCallback(room);
        RoomState.getInstance().setGameListener(room);
    }

    /** The next screen RoomState started (waits for it). */
    String started() throws Exception {
        // Polls because the start follows a reply delivered on the main looper. Peek leaves the
        // intent in place, so the get below takes the same one. After 10 s, idleUntil fails with
        // an AssertionError.
        Loopback.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        }, 10000);
        // getNextStartedActivity consumes the intent, so a second call to started() waits for a
        // later start.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    void joinAndLoad(String roomName, String mode) throws Exception {
        GameCommands.joinRoom(roomName, mode);
        // room:12:true is the entry for onResult(true), which the tests take as the join and load
        // having succeeded.
        awaitEvent("room:12:true");
    }

    @Test
    public void joinSeatsEveryoneAndStartsTheRace() throws Exception {
        int uid = register(unique("join"), "pw");
        // This first join is expected to be refused: the test asserts the shortage message and a
        // 105 buy prompt carrying needGold 10.
        GameCommands.joinRoom("2", GameConstants.typeCode4);
        awaitEvent("data:105:buy");
        assertTrue(events.has("room:message:积分不足"));
        assertEquals(Integer.valueOf(10), events.data.get("105:buy").get("needGold"));

        // A unique room name gives a new room, so this join goes through and the seats are filled.
        joinAndLoad(unique("r"), GameConstants.typeCode4);
        assertTrue(events.has("room:7"));
        // After loading, eight seats exist, this account sits in the seat that getCurrentTurn
        // names, and every id from 0 below maxPlayers resolves to a player.
        assertEquals(8, GameData.getInstance().getZones().size());
        Player me = GameData.getInstance().getCurrentZone();
        assertEquals(uid, me.userId);
        assertEquals(me, GameData.getInstance().findZoneById(GameData.getInstance().getCurrentTurn()));
        for (int i = 0; i < GameConstants.maxPlayers; i++) {
            assertNotNull(GameData.getInstance().findZoneById(i));
        }

        // Choosing car 2 is what brings the 405 start gate and the launch of car3DActivity.
        GameCommands.selectMoto(2);
        awaitEvent("room:405");
        assertEquals(car3DActivity.class.getName(), started());
        // the loaded race scene asks for the cars and gets the start gate again
        events.list.clear();
        GameCommands.requestCarList();
        awaitEvent("room:405");
    }

    @Test
    public void seatPageTeamAndLeave() throws Exception {
        int uid = register(unique("team"), "pw");
        joinAndLoad(unique("r"), GameConstants.typeCode5);
        // Page 3 is accepted and stored by GameData, while page 9 is refused through
        // onResult2(false).
        GameCommands.enterRunway(3);
        awaitEvent("room:40:1:true");
        assertEquals(3, GameData.getInstance().getPage());
        GameCommands.enterRunway(9);
        awaitEvent("room:40:1:false");

        // Picks the bucket opposite the seat's half, then checks that this uid appears in it. For
        // example, seat 2 gives team 1 and seat 5 gives team 0.
        int team = GameData.getInstance().getCurrentTurn() < 4 ? 1 : 0;
        GameCommands.selectTeam(team);
        awaitEvent("room:40:2:true");
        boolean moved = false;
        for (Object p : GameData.getInstance().getZoneBuckets()[team]) {
            moved |= ((Player) p).userId == uid;
        }
        assertTrue(moved);

        // Leaving the room is expected to open selectChangci.
        GameCommands.exitGame();
        assertEquals(selectChangci.class.getName(), started());
    }

    @Test
    public void raceSyncResultsAndRankLists() throws Exception {
        String roomName = unique("r");
        int uid = register(unique("race"), "pw");
        joinAndLoad(roomName, GameConstants.typeCode4);
        // The rival registers and joins the same room over its own socket. Its 12 reply carries
        // the seat it was given.
        Peer peer = new Peer(server).register(unique("rival"), "pw");
        peer.send("40&type=0&room=" + roomName + "&matchmodel=4");
        String load = peer.await("12&");
        // Takes the digits after myTurn=, so "12&myTurn=3&..." gives 3.
        final int peerSeat = Integer.parseInt(load.replaceAll("12&myTurn=(\\d+).*", "$1"));
        // Waits until that seat holds a player whose userId is not peerSeat + 1, which the test
        // takes as the rival having replaced the seat's earlier occupant.
        Loopback.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Player p = GameData.getInstance().findZoneById(peerSeat);
                return p != null && p.userId != peerSeat + 1;
            }
        }, 5000);
        GameCommands.selectMoto(1);
        // Both players choose a car before the 405 gate is awaited.
        peer.send("40&type=3&moto=4");
        awaitEvent("room:405");

        // The 400 message carries d, s and l, and the client applies them to the rival's seat, as
        // the asserts that follow check.
        peer.send("400&d=800&s=31.5&l=0.4");
        Loopback.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return GameData.getInstance().findZoneById(peerSeat).distance == 800;
            }
        }, 5000);
        assertEquals(31.5f, GameData.getInstance().findZoneById(peerSeat).speed, 0.001f);
        GameCommands.sendGameData(500, 30f, 0.5f);
        // The rival is expected to receive this player's distance keyed by seat; for example, seat
        // 2 gives "&d2=500&".
        String mine = "&d" + GameData.getInstance().getCurrentTurn() + "=500&";
        // Skips relays that lack this seat's distance. If it never comes, Peer's 5 s read timeout
        // ends the loop with an exception.
        while (!peer.await("400&").contains(mine)) {
            // the relay of the rival's own data came first
        }

        peer.send("402&b=0&daoju=4102&bombturn=2");
        awaitEvent("room:402");
        Notice notice = (Notice) GameData.getInstance().getNotices().get(GameData.getInstance().getNotices().size() - 1);
        assertEquals(GameConstants.subtypeCode4102, notice.text);
        // the sender as this player's race numbers its cars: the seats after its own move up one
        assertEquals(peerSeat - 1, notice.priority);

        // This player's time of 61000 against the rival's 60000 puts the rival first, which
        // matches the first place and reward asserted below.
        GameCommands.sendRoundTimes(61000, 0);
        peer.send("40&type=5&times=60000&m=0");
        awaitEvent("room:406");
        assertTrue(events.has("room:401") && events.has("room:403"));
        // events.get(0) is expected to hold the first-placed player.
        assertEquals(GameData.getInstance().findZoneById(peerSeat), GameData.getInstance().events.get(0));
        // rewards by place: this player's 500 came second to the rival's 800
        assertEquals(4000, GameData.getInstance().levelScores[1]);
        // A fresh account starts at the 10000 points these asserts assume, and second place adds
        // levelScores[1], which is 4000.
        assertEquals(10000 + 4000, ctx.getUserInfo().points);

        // asked twice: the second answer must replace the first list, not add to it
        RankListProcessor ranks = new RankListProcessor(events);
        ctx.getServerConfig().sendWithFilter("79&type=101", ranks);
        awaitEvent("79:101/0/");
        int count = GameData.getInstance().getSentGifts().size();
        assertTrue(count >= 1);
        // Cleared so that the second await needs a new 79:101 entry.
        events.list.clear();
        ctx.getServerConfig().sendWithFilter("79&type=101", ranks);
        awaitEvent("79:101/0/");
        assertEquals(count, GameData.getInstance().getSentGifts().size());
        ctx.getServerConfig().sendWithFilter("79&type=100", ranks);
        awaitEvent("79:100/0/");
        boolean listed = false;
        for (Object g : GameData.getInstance().getRewards()) {
            // The rewards list must hold an entry for this account whose count equals the 61000
            // round time sent earlier.
            listed |= ((Gift) g).count == 61000 && ((Gift) g).from.equals(ctx.getUserInfo().uname);
        }
        assertTrue(listed);
        peer.close();
    }

    @Test
    public void distanceAndComputerRaceModes() throws Exception {
        register(unique("mode"), "pw");
        joinAndLoad(unique("r"), GameConstants.typeCode4);
        // Sends zero position data first. metreReward is then reset to 0, so the wait below sees
        // only the value the distance-mode reply sets.
        GameCommands.sendGameData(0, 0f, 0f);
        GameData.getInstance().metreReward = 0;
        GameCommands.sendMetreMode(2000);
        Loopback.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A 2000 metre target is expected to give a reward of 200.
                return GameData.getInstance().metreReward == 200;
            }
        }, 10000);
        GameCommands.stopMetreMode();
        awaitEvent("room:407:8:1:");

        GameCommands.setFreeMode();
        awaitEvent("room:407:9:1");
        // The free-mode reply is expected to give the current level three times.
        assertEquals(3, GameData.getInstance().currentLevel.getTimes().size());
        GameCommands.sendAiMode2(1);
        awaitEvent("room:407:9:2");
        GameCommands.sendAiMode3(1);
        awaitEvent("room:407:9:3");
        assertEquals(4000, GameData.getInstance().getAiReward());
    }

    @Test
    public void loginAgainReturnsIntoTheRunningRace() throws Exception {
        String name = unique("back");
        int uid = register(name, "pw");
        joinAndLoad(unique("r"), GameConstants.typeCode4);
        GameCommands.selectMoto(3);
        awaitEvent("room:405");
        int seat = GameData.getInstance().getCurrentTurn();

        // Drops the connection and the local seats, then builds a new GameContext. Logging in
        // again must restore the seat, the car and the player from the server's state.
        ctx.release();
        GameData.getInstance().clearZones();
        ctx = new GameContext(RuntimeEnvironment.getApplication());
        final List<Integer> codes = new ArrayList<Integer>();
        LoginHelper.loginAccount(String.valueOf(uid), "pw", new VerifyProcessor(new ResultListener() {
            public void onResult(int resultType, String resultMessage) {
                codes.add(Integer.valueOf(resultType));
            }
        }));
        Loopback.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the login listener to report result type 4 before checking the
                // restored race.
                return codes.contains(Integer.valueOf(4));
            }
        }, 10000);
        assertEquals(seat, GameData.getInstance().getCurrentTurn());
        assertEquals(3, GameData.getInstance().getMoto());
        assertEquals(uid, GameData.getInstance().findZoneById(seat).userId);
    }
}
