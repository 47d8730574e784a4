package standin;

import android.os.Looper;

import com.jallatro.net.CommonUtils;
import com.jallatro.net.GameContext;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: one stand-in game server for the test JVM on a free loopback port, with the client
 * pointed at it through car3d.server.host / car3d.server.port.
 */
public final class Loopback {
    private static GameServer server;

    /**
     * Starts the server once and sets the two properties. A GameContext left from an earlier test
     * is released, so the next screen (or test) that goes online makes a new one aimed here. Call
     * it before building the activities of the test.
     */
    public static synchronized GameServer start() {
        if (server == null) {
            server = GameServer.start(0);
        }
        System.setProperty("car3d.server.host", "127.0.0.1");
        System.setProperty("car3d.server.port", String.valueOf(server.getPort()));
        if (GameContext.getInstance() != null) {
            // The old connection's queued replies and its request filter belong to screens of an
            // earlier test: they are dropped with it, so none reaches this test's screens.
            Object old = GameContext.getInstance().getServerConfig();
            GameContext.getInstance().release();
            try {
                Field filter = old.getClass().getDeclaredField("filter");
                filter.setAccessible(true);
                filter.set(old, null);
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
            dialog.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /**
     * Runs the main looper (where replies are delivered) until the condition holds; fails after
     * timeoutMs.
     */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call().booleanValue()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }
}
