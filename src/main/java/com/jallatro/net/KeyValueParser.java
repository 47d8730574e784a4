/*
 * Parses one server message once, in the constructor, into a command number and a key-to-value
 * map. The getters then answer from that map and give "" or a default for anything missing or
 * unparsable.
 */
package com.jallatro.net;

/**
 * KeyValueParser -- one server message of the form "cmd&k1=v1&k2=v2...".
 * The command is the integer before the first '&' (-1 when it is not a number); a value is the
 * text after the first '=' of its piece, and the first piece with a key wins.
 */
public final class KeyValueParser {
    private final String raw;
    private int command = -1;
    private final java.util.HashMap values = new java.util.HashMap();

    public KeyValueParser(String message) {
        // A null message is kept as "". Both "" and "x&k=v" give command -1, but the pairs after
        // the first '&' are still read.
        this.raw = message == null ? "" : message;
        String[] pieces = this.raw.split("&", -1);
        try {
            this.command = Integer.parseInt(pieces[0].trim());
        } catch (NumberFormatException e) {
            this.command = -1;
        }
        for (int i = 1; i < pieces.length; i++) {
            int eq = pieces[i].indexOf('=');
            // An eq of 0 or -1 drops pieces with an empty key or no '='. For "5&x=1=2&x=3", x is
            // "1=2" and the later x=3 is ignored.
            if (eq > 0) {
                String key = pieces[i].substring(0, eq);
                if (!this.values.containsKey(key)) {
                    this.values.put(key, pieces[i].substring(eq + 1));
                }
            }
        }
    }

    public int getCommand() {
        return this.command;
    }

    /** Returns "" when the key is absent. */
    public String getValue(String key) {
        String value = (String) this.values.get(key);
        return value == null ? "" : value;
    }

    /** Returns 0 when the key is absent or not a number. */
    public int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        try {
            // Spaces around the value are trimmed before parsing, so a piece "k= 12 " reads as 12.
            return Integer.parseInt(getValue(key).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The message as received. */
    public String toString() {
        return this.raw;
    }
}
