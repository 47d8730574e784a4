/*
 * Checks the client network layer directly, without screens: KeyValueParser on literal strings,
 * ConnectionManager.dispatch with hand-made replies, and the failure paths where the port points
 * at a closed socket or at a server that goes away. The ResultListener attached in setup turns
 * each text notice into a "text:" entry and each data callback into a "data:" entry plus its field
 * map. Each test waits on seen through awaitSeen while the main looper runs. Loopback.start runs
 * first in setup so the new GameContext aims at the loopback server, and the context is released
 * after every test.
 */
package com.jallatro.net;

import com.jallatro.data.GameData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import standin.GameServer;
import standin.Loopback;
import standin.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The message parser, the dispatcher, the network notices (175), ServerRequest and UrlFetcher. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    GameContext ctx;
    final List<String> seen = new ArrayList<String>();
    final HashMap<String, HashMap> data = new HashMap<String, HashMap>();

    @Before
    public void online() {
        Loopback.start();
        ctx = new GameContext(RuntimeEnvironment.getApplication());
        ctx.attach(RuntimeEnvironment.getApplication(), new ResultListener() {
            public void onText(String string) {
                seen.add("text:" + string);
            }

            public void onData(String prefix, HashMap fields) {
                seen.add("data:" + prefix);
                data.put(prefix, fields);
            }
        });
    }

    @After
    public void offline() {
        if (GameContext.getInstance() != null) {
            GameContext.getInstance().release();
        }
    }

    void awaitSeen(final String entry) throws Exception {
        Loopback.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return seen.contains(entry);
            }
        }, 15000);
    }

    @Test
    public void parserTakesCommandAndFirstValues() {
        // The leading number is the command. The first of two duplicate keys wins, giving uid 5
        // and not 7, and a value keeps any later '=' signs. A bare key or an absent key gives "".
        // getInt reads an empty value or a non-integer such as 1.5 as 0. toString gives back the
        // input unchanged.
        KeyValueParser kv = new KeyValueParser("27&uid=5&x=a=b&flag&uid=7&n=&f=1.5");
        assertEquals(27, kv.getCommand());
        assertEquals(5, kv.getInt("uid"));
        assertEquals("a=b", kv.getValue("x"));
        assertEquals("", kv.getValue("flag"));
        assertEquals("", kv.getValue("missing"));
        assertEquals(0, kv.getInt("n"));
        assertEquals(0, kv.getInt("f"));
        assertEquals(-1, kv.getIntOrDefault("missing", -1));
        assertEquals("27&uid=5&x=a=b&flag&uid=7&n=&f=1.5", kv.toString());
        assertEquals(9, new KeyValueParser("9").getCommand());
        // A head that isn't a number gives command -1.
        assertEquals(-1, new KeyValueParser("ok&x=1").getCommand());
    }

    @Test
    public void dispatcherTakesWhatNoFilterTook() throws Exception {
        ConnectionManager conn = ctx.getServerConfig();
        conn.dispatch("109&gold=7&gamemoney=70");
        awaitSeen("data:109");
        assertEquals(7, ctx.getUserInfo().gold);
        assertEquals(70, ctx.getUserInfo().points);

        // award is one-based on the wire and stored zero-based, so award=5 gives focus 4 and
        // award=3 gives target 2.
        conn.dispatch("148&type=0&award=5");
        conn.dispatch("148&type=1&success=0&award=3&gold=9&msg=ok");
        awaitSeen("data:148:buySubmit");
        assertEquals(4, GameData.getInstance().getFocusIndex());
        assertEquals(2, GameData.getInstance().getTargetId());
        assertEquals(9, ctx.getUserInfo().gold);
        // A failed buy (success=1) still sets gold to 8 but leaves the target at 2.
        conn.dispatch("148&type=1&success=1&gold=8&msg=金币不足");
        conn.dispatch("148&type=0&submit=1&msg=done");
        awaitSeen("data:148:freeSubmit");
        assertEquals("1", data.get("148:buySubmit").get("success"));
        assertEquals(2, GameData.getInstance().getTargetId());
        assertEquals("done", data.get("148:freeSubmit").get("msg"));

        // The wire key needgold is expected under needGold in the reported map.
        conn.dispatch("105&needgold=30");
        awaitSeen("data:105:buy");
        assertEquals(Integer.valueOf(30), data.get("105:buy").get("needGold"));

        // the slot filter, then the list, are offered a message before the dispatcher
        final List<String> order = new ArrayList<String>();
        conn.addFilter(new MessageFilter() {
            public boolean matches(KeyValueParser m) {
                order.add("list:" + m.getCommand());
                return m.getCommand() == 175;
            }
        });
        // conn.filter is the single slot, and addFilter appends to the list. A message taken by
        // the slot never reaches the list, and one taken by either never reaches the dispatcher,
        // so seen stays empty and gold stays 8 after 109&gold=1.
        conn.filter = new MessageFilter() {
            public boolean matches(KeyValueParser m) {
                order.add("slot:" + m.getCommand());
                return m.getCommand() == 109;
            }
        };
        seen.clear();
        conn.dispatch("109&gold=1");
        conn.dispatch("175&type=2&msg=x");
        conn.dispatch("777&a=1");
        Loopback.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Five calls in all: one for 109 and two each for 175 and 777.
                return order.size() == 5;
            }
        }, 5000);
        assertEquals("[slot:109, slot:175, list:175, slot:777, list:777]", order.toString());
        assertTrue(seen.isEmpty());
        assertEquals(8, ctx.getUserInfo().gold);
    }

    @Test
    public void refusedConnectionIsReported() throws Exception {
        // Binding port 0 and then closing the socket yields a port with nothing listening, so the
        // connect is refused.
        ServerSocket closed = new ServerSocket(0);
        ctx.getServerConfig().port = String.valueOf(closed.getLocalPort());
        closed.close();
        ctx.getServerConfig().sendMessage("9");
        awaitSeen("text:" + GameContext.networkFailMsg);
    }

    @Test
    public void lostConnectionIsReported() throws Exception {
        GameServer own = GameServer.start(0);
        ctx.getServerConfig().port = String.valueOf(own.getPort());
        ctx.getServerConfig().sendMessage("9");
        Loopback.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // keepAlive turning true is taken as the connection being up.
                return ctx.keepAlive;
            }
        }, 10000);
        own.close();
        // After the server closes, the send is repeated up to five times with pauses, running the
        // looper briefly on each pass, until the disconnect notice appears.
        for (int i = 0; i < 5 && !seen.contains("text:连接中断"); i++) {
            ctx.getServerConfig().sendMessage("109&type=2&gameid=41");
            Thread.sleep(200);
            Loopback.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return true;
                }
            }, 100);
        }
        awaitSeen("text:连接中断");
        // No 109 reply may arrive once the link is down.
        assertFalse(seen.contains("data:109"));
    }

    @Test
    public void servletRequestWithChineseTextBeforeItsUrlPart() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        ServerRequest servlet = new ServerRequest();
        servlet.host = "127.0.0.1";
        servlet.port = closed.getLocalPort();
        closed.close();
        // no server there: the exchange ends in null, as any failed one does
        assertNull(servlet.exchange("24&type=9&touid=车手车手&url=a"));
    }

    @Test
    public void urlFetcherReturnsTheBodyAsSent() {
        PayServer pay = PayServer.start(0);
        try {
            // fetch must return the pay server's JSON body exactly, with the sent paycode and
            // gamename in it.
            assertEquals("{\"paycode\":[\"abc\",\"0\",\"x\",\"invalid\"]}",
                    new UrlFetcher(pay.getUrl() + "?paycode=abc&gamename=x").fetch());
        } finally {
            pay.close();
        }
    }
}
