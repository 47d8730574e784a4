/*
 * Base for the network tests: before each test it starts a Loopback GameServer and attaches a new
 * GameContext with Events as its callback, and after each test it releases the context. Result and
 * Events record what handlers report. await and awaitEvent idle Loopback until a condition holds,
 * bounded by 10000 ms. register gives subclasses a logged-in account.
 */
package com.jallatro.handler;

import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.GameContext;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import standin.GameServer;
import standin.Loopback;

import static org.junit.Assert.assertEquals;

/** Shared set-up of the network tests: a GameContext aimed at the stand-in server. */
abstract class OnlineCase {
    /**
     * counter is static and only grows, so names differ across tests even when the time part
     * repeats.
     */
    static int counter;
    GameServer server;
    GameContext ctx;
    final Events events = new Events();

    @Before
    public void online() {
        server = Loopback.start();
        ctx = new GameContext(RuntimeEnvironment.getApplication());
        ctx.attach(RuntimeEnvironment.getApplication(), events);
    }

    @After
    public void offline() {
        // getInstance can be null when set-up failed before a context existed.
        if (GameContext.getInstance() != null) {
            GameContext.getInstance().release();
        }
    }

    /** What a screen gets: onResult of the handler listeners. */
    static final class Result implements ResultListener {
        /**
         * The fields are volatile so a value set in onResult is seen by the condition polled in
         * await.
         */
        volatile Integer code;
        volatile String msg;

        public void onResult(int resultType, String resultMessage) {
            code = Integer.valueOf(resultType);
            msg = resultMessage;
        }
    }

    /** Handler events ("72:1/0/") and dispatcher notices ("text:..", "data:109"). */
    static final class Events implements ConnectionCallback, com.jallatro.net.ResultListener {
        final List<String> list = new ArrayList<String>();
        final HashMap<String, HashMap> data = new HashMap<String, HashMap>();

        public void onResult(String type, int code, String host) {
            // Entries take the form type/code/host, so onResult("72:1", 0, "") records "72:1/0/".
            list.add(type + "/" + code + "/" + host);
        }

        public void onText(String string) {
            list.add("text:" + string);
        }

        public void onData(String prefix, HashMap fields) {
            list.add("data:" + prefix);
            data.put(prefix, fields);
        }

        boolean has(String prefix) {
            for (String e : list) {
                if (e.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    static String unique(String base) {
        // For example, base "reg" with counter 1 and nanoTime / 1000 % 100000 equal to 12345 gives
        // "reg112345".
        return base + (++counter) + (System.nanoTime() / 1000 % 100000);
    }

    static Result await(final Result r) throws Exception {
        Loopback.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // code stays null until onResult runs; idleUntil stops once this holds, or after
                // 10000 ms.
                return r.code != null;
            }
        }, 10000);
        return r;
    }

    void awaitEvent(final String prefix) throws Exception {
        Loopback.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return events.has(prefix);
            }
        }, 10000);
    }

    /** Registers a new account the way the register screen does; it is then logged in. */
    int register(String name, String pwd) throws Exception {
        Result r = new Result();
        // This is the same call AccountJobsTest makes directly; success leaves the new account
        // logged in, so its uid can be read from ctx.
        GuestLogin.startRegister(name, pwd, "1", 0, new LoginResultProcessor(r));
        assertEquals(Integer.valueOf(0), await(r).code);
        return ctx.getUserInfo().uid;
    }
}
