package com.jallatro.net;

/**
 * ConnectionCallback -- callback taking a string, an int code and another string.
 */
public interface ConnectionCallback {

    /**
     * Called with the event a message handler raised (e.g. "72:1"), its numeric code and its text.
     */
    void onResult(String event, int code, String message);
}
