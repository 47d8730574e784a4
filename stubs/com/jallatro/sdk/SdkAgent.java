// Stand-in for the analytics and update SDK (com.jallatro.sdk.SdkAgent), which can't be had here.
// It reports nothing anywhere; events only go to the log.
package com.jallatro.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class SdkAgent {

    private final String appId;

    public SdkAgent(Context context, String appId, String channel, int width, int height) {
        this.appId = appId;
    }

    public SdkAgent(Activity activity) {
        this.appId = activity.getPackageName();
    }

    public static void initialize() {
    }

    public static void loadCache() {
    }

    public static void checkUpdate() {
    }

    public void startSession() {
        Log.v("SdkAgent", "session " + appId);
    }

    public static void onEvent(String id, String label, String value) {
        Log.v("SdkAgent", "event " + id + "/" + label + "=" + value);
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
