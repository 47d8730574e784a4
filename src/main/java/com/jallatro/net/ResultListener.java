package com.jallatro.net;

import java.util.HashMap;

/**
 * ResultListener -- receives a string, or a string with a map of fields.
 */
public interface ResultListener {
    /**
     * Receives a plain string.
     */
    void onText(String string);

    /**
     * Receives an event name (e.g. "109") together with a map of fields.
     */
    void onData(String event, HashMap fields);
}
