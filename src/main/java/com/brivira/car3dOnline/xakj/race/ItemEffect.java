/*
 * Shared hit timer. It starts at DURATION, so no car is held as hit before the first missile or
 * mine.
 */
package com.brivira.car3dOnline.xakj.race;

/**
 * How long a hit from a missile or a mine lasts. CarFactory.updateCars counts the timer up every
 * 50 ms; a new hit sets it back to 0, and when it reaches DURATION every hit car drives on.
 */
public final class ItemEffect {
    /** 40 updates of 50 ms: two seconds. */
    public static final int DURATION = 40;
    public static int timer = DURATION;

    private ItemEffect() {
    }
}
