package com.jallatro.net;

/**
 * Marker -- an empty interface.
 */
public interface Marker {
}
