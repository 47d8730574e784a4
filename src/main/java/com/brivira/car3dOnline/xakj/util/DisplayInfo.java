/*
 * Static holder; both fields stay 0 until other code sets them.
 */
package com.brivira.car3dOnline.xakj.util;

/** Size in pixels of the game view; touches are scaled from it to the 800 x 480 of the scenes. */
public final class DisplayInfo {
    public static int screenWidth;
    public static int screenHeight;

    private DisplayInfo() {
    }
}
