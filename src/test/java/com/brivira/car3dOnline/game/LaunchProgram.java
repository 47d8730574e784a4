package com.brivira.car3dOnline.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.GameServer;

/**
 * The start: runs the launcher activity as the app starts it, with the client pointed at the stand-in
 * game server on this machine, lets its timed hand-over run and prints each screen it reaches, up to
 * the main menu. Not part of the suite (the name matches no test pattern):
 * mvn -q test -Dtest=LaunchProgram
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchProgram {

    @Test
    public void start() throws Exception {
        // the host plays no sound: every music file the screens open lasts a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        GameServer server = GameServer.start(0);
        System.setProperty("car3d.server.host", "127.0.0.1");
        System.setProperty("car3d.server.port", String.valueOf(server.getPort()));
        System.out.println("stand-in game server on 127.0.0.1:" + server.getPort());
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = show(intent);
            // At 500 ms per step, 60 steps allow up to 30 s of looper time for the timed
            // hand-overs.
            for (int step = 0; step < 60 && !activity.getClass().getSimpleName().equals("index"); step++) {
                // Advances the main looper's clock by 500 ms and runs the tasks that become due,
                // which is what fires delayed screen changes.
                ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
                Intent next = shadowOf(activity).getNextStartedActivity();
                // A null intent means no screen was started in this step, so the current one
                // stays.
                if (next != null) {
                    activity = show(next);
                }
            }
        } finally {
            // Closed in finally, so a failing step does not leave the server listening.
            server.close();
        }
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("screen " + cls.getName());
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // App resource ids have 0x7f in their top byte, so only their entry names are printed;
        // framework ids and unset ids (0 or -1) are left out.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? " id/" + view.getResources().getResourceEntryName(view.getId()) : "";
        if (text.length() > 0 || id.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + id + (text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so the output is one flat list per screen.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
