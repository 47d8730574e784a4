/*
 * Shares one loopback GameServer across the test JVM and gives tests the calls they need around
 * it. start points the client at that server. setBalance and drop change server-side state under
 * the server object's lock. idleUntil runs the Robolectric main looper until a condition holds,
 * and registerGuest makes a logged-in account. start must run before the test creates any
 * GameContext.
 */
package standin;

import android.os.Looper;

import com.jallatro.handler.GuestLogin;
import com.jallatro.handler.LoginResultProcessor;
import com.jallatro.handler.ResultListener;
import com.jallatro.net.CommonUtils;
import com.jallatro.net.ConnectionManager;
import com.jallatro.net.GameContext;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: one stand-in game server for the test JVM on a free loopback port, with the client
 * pointed at it through car3d.server.host / car3d.server.port.
 */
public final class Loopback {
    /**
     * Created by the first start; this class has no call that closes it, so all tests share its
     * accounts and rooms.
     */
    private static GameServer server;
    /**
     * A counter mixed into each registered name, together with a nanoTime tail, so that names
     * differ.
     */
    private static int accounts;

    /**
     * Starts the server once and sets the two properties. A GameContext left from an earlier test
     * is released, so the next screen (or test) that goes online makes a new one aimed here. Call
     * it before building the activities of the test.
     */
    public static synchronized GameServer start() {
        if (server == null) {
            server = GameServer.start(0);
        }
        // Set on every call, so each test reads the same host and port.
        System.setProperty("car3d.server.host", "127.0.0.1");
        System.setProperty("car3d.server.port", String.valueOf(server.getPort()));
        if (GameContext.getInstance() != null) {
            // The old connection's queued replies and its request filter belong to screens of an
            // earlier test: they are dropped with it, so none reaches this test's screens.
            ConnectionManager old = GameContext.getInstance().getServerConfig();
            GameContext.getInstance().release();
            old.filter = null;
            try {
                // The handler field is private, so reflection reaches it.
                // removeCallbacksAndMessages(null) drops every queued reply, and if that field is
                // renamed, start throws IllegalStateException.
                Field handler = old.getClass().getDeclaredField("handler");
                handler.setAccessible(true);
                ((android.os.Handler) handler.get(old)).removeCallbacksAndMessages(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // The shared progress dialog (CommonUtils) of an earlier test belongs to a window that is
        // gone; dismissing it would throw, so the new test starts without it.
        try {
            Field dialog = CommonUtils.class.getDeclaredField("progressDialog");
            dialog.setAccessible(true);
            // The field is static, so set takes null as its instance.
            dialog.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Gives an account of the stand-in this gold and these points (as races and purchases do). */
    public static void setBalance(int uid, int gold, int points) {
        synchronized (server) {
            // Throws NullPointerException if uid has no account or if start hasn't run.
            GameServer.Account a = server.accounts.get(Integer.valueOf(uid));
            a.gold = gold;
            a.points = points;
        }
    }

    /** Closes the stand-in's end of this account's connections, as a server going down does. */
    public static void drop(int uid) throws java.io.IOException {
        synchronized (server) {
            for (GameServer.Conn c : server.conns) {
                if (c.user != null && c.user.uid == uid) {
                    // Only the server's end is closed, so the client finds the loss on its next
                    // read or write.
                    c.socket.close();
                }
            }
        }
    }

    /**
     * Runs the main looper (where replies are delivered) until the condition holds; fails after
     * timeoutMs.
     */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs every due main-looper task before each check, so that replies posted from
            // network threads are handled on this thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call().booleanValue()) {
                return;
            }
            // The condition is checked before the deadline, so a result that lands on the last
            // pass still counts.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            // The 20 ms sleep gives socket threads time to post replies.
            Thread.sleep(20);
        }
    }

    /**
     * Makes the client's GameContext and registers a new account named after prefix on the
     * stand-in, the way the register screen does (the account is then logged in); fails unless
     * the server accepts it.
     */
    public static GameContext registerGuest(String prefix) throws Exception {
        GameContext ctx = new GameContext(RuntimeEnvironment.getApplication());
        final int[] code = { -1 };
        // Names take the form prefix, then the count, then up to five digits of nanoTime.
        GuestLogin.startRegister(prefix + (++accounts) + System.nanoTime() % 100000, "pw", "1", 0,
                new LoginResultProcessor(new ResultListener() {
                    public void onResult(int c, String msg) {
                        code[0] = c;
                    }
                }));
        // code starts at -1, so any answer ends the wait, whether it is 0 or a refusal.
        idleUntil(() -> code[0] >= 0, 10000);
        if (code[0] != 0) {
            throw new AssertionError("registration refused: " + code[0]);
        }
        return ctx;
    }
}
