/*
 * Wraps one SharedPreferences file in static methods. init must run first, because every getter
 * and putter uses prefs without a null check; init also reads the vibration setting into
 * vibrateOn. Each put applies its own edit, which Android writes to disk in the background.
 * onCrash reaches the vibrator through the kept application context.
 */
package com.brivira.car3dOnline.xakj.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

/**
 * The game's saved values, in the preferences file "Moto3DActivity" that the lobby screens use
 * too (settings, money, unlocks, item stock, best times).
 */
public final class PrefStore {
    public static final String FILE = "Moto3DActivity";
    public static boolean vibrateOn = true;
    private static SharedPreferences prefs;
    private static Context appContext;

    private PrefStore() {
    }

    public static void init(Context context) {
        // The application context is kept rather than the given one, so this static field does not
        // hold on to a single screen; the given context is used only when getApplicationContext
        // returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        vibrateOn = prefs.getBoolean("vibrate", true);
    }

    public static int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Writes what is pending to the file. */
    public static void save() {
        if (prefs != null) {
            prefs.edit().commit();
        }
    }

    /** A contact between the player's car and another one: a short buzz if vibration is on. */
    public static void onCrash() {
        // Also returns quietly before init, while appContext is still null.
        if (!vibrateOn || appContext == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(60L);
        }
    }
}
