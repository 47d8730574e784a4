/*
 * Holds the online session as one static instance, alongside static fields that outlive it. The
 * constructor reads the screen size, makes the ConnectionManager with any host or port override,
 * creates a fresh dispatcher and loads the saved UserInfo, then becomes getInstance. release
 * resets the connection and callbacks, clears the flags and the listener, and unsets getInstance
 * only if it is still this context. attach must follow construction, since each new context
 * replaces dispatcher and so drops any earlier listener.
 */
package com.jallatro.net;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.jallatro.handler.GameCommands;

/**
 * GameContext -- the online session: the user, the connection to the game server and the
 * dispatcher for messages no filter takes. getInstance is null until one is made.
 */
public final class GameContext {
    private static GameContext instance;

    public static Context appContext;
    /** "xo" followed by the app id. */
    public static String appTag = "";
    /** The app id as a number. */
    public static int serverIndex;
    public static int screenWidth;
    public static int screenHeight;
    /** Set once the game-server login (27) succeeds. */
    public static boolean loginVerified;
    /** Text of the notice raised when the connection cannot be opened. */
    public static String networkFailMsg = "网络连接失败，请检查网络设置！";
    /** Takes each message that no filter took. */
    public static MessageDispatcher dispatcher;

    /** Set when the server answered the heartbeat; enables the idle keep-alive. */
    public boolean keepAlive;
    /** Race data is sent only while this is set (after a login). */
    public boolean readyForInput;

    private UserInfo userInfo;
    private ConnectionManager serverConfig;

    /**
     * Must run on the main thread: the connection's handler binds to the current looper. The
     * system properties car3d.server.host and car3d.server.port, when set, replace the server
     * address.
     */
    public GameContext(Context context) {
        // Keeps the application context rather than the passed one in a static field that outlives
        // the screen.
        appContext = context.getApplicationContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        this.serverConfig = new ConnectionManager();
        String host = System.getProperty("car3d.server.host");
        // An empty property counts as unset, keeping ConnectionManager's own default; the port
        // stays a string here.
        if (host != null && host.length() > 0) {
            this.serverConfig.ip = host;
        }
        String port = System.getProperty("car3d.server.port");
        if (port != null && port.length() > 0) {
            this.serverConfig.port = port;
        }
        // A new dispatcher on every construction, so a listener attached to an older context is
        // gone.
        dispatcher = new MessageDispatcher();
        instance = this;
        this.userInfo = new UserInfoDao().loadUserInfo();
    }

    public static GameContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public ConnectionManager getServerConfig() {
        return this.serverConfig;
    }

    public void saveUserInfo() {
        new UserInfoDao().saveUserInfo(this.userInfo);
    }

    public void resetUserInfo() {
        // Replaces the user in memory only; saveUserInfo must follow to overwrite the saved one.
        this.userInfo = new UserInfo();
    }

    /** The listener gets the network notices and pushed data that no filter took. */
    public void attach(Context context, ResultListener listener) {
        // Only one listener is held; a second attach replaces the first.
        dispatcher.listener = listener;
    }

    /**
     * Closes the connection, drops every filter and ends the session; the next screen that goes
     * online makes a new GameContext.
     */
    public void release() {
        this.serverConfig.reset(true);
        GameCommands.clearCallback();
        this.keepAlive = false;
        this.readyForInput = false;
        loginVerified = false;
        dispatcher.listener = null;
        // Releasing an older context therefore leaves a newer one's getInstance in place.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Fills in the password saved on this device for the account typed (uid or name); with the
     * account field empty, fills both fields with the saved account.
     */
    public void requestPassword(EditText account, EditText password) {
        String typed = account.getText().toString().trim();
        // A typed account is looked up alone, and password is left as it is when nothing is saved
        // for it.
        if (typed.length() > 0) {
            String saved = new UserInfoDao().loadPassword(typed);
            if (saved != null) {
                password.setText(saved);
            }
            return;
        }
        UserInfo saved = new UserInfoDao().loadUserInfo();
        // uid 0 is taken as no saved account, and both fields are left untouched.
        if (saved.uid != 0) {
            account.setText(String.valueOf(saved.uid));
            password.setText(saved.upwd);
        }
    }
}
