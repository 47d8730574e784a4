package com.jallatro.net;

/**
 * ConnectionCallback -- callback taking a string, an int code and another string.
 */
public interface ConnectionCallback {

    /**
     * Called with a result's type, its numeric code and the host it concerns; no caller is shown.
     */
    void onResult(String type, int code, String host);
}
