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
     * Receives a prefix string together with a map of fields.
     */
    void onData(String prefix, HashMap fields);
}
