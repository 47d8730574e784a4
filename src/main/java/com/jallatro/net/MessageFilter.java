package com.jallatro.net;

/**
 * MessageFilter -- selector for connection message dispatch.
 */
public interface MessageFilter {

    /**
     * Tests whether the given parsed response matches this filter's predicate.
     */
    public boolean matches(KeyValueParser response);
}
