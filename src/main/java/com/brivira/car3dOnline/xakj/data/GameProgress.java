/*
 * Holds static tables, indexed by story level, that turn a level into its track, race type, car,
 * goal and computer speed factor, next to the fields for the player's current choice and unlocks.
 * Every per-level table has levelCount entries, so one level index reads all of them alike. For
 * example, level 4 gives track 5, race type 2 (survival) with car 1, a goal of 300 and a speed
 * factor of 0.98. trackIds holds tracks 1..7, while trackMapIds and trackImageIds have eight
 * entries (0..7), so a track number read from trackIds indexes them directly.
 */
package com.brivira.car3dOnline.xakj.data;

import com.brivira.car3dOnline.game.R;

/**
 * Progress and selection of the single player game, plus the level tables. All static: the menu,
 * the race view and the online screens share one copy.
 */
public final class GameProgress {
    /** 0 story levels, 1 free tracks. */
    public static int mode = 0;
    /** Race type: 0 lap race, 1 chase, 2 survival. */
    public static int selectedType = 0;
    /** Story level 0..21. */
    public static int selectedLevel = 0;
    /** Free mode track (in story mode the level's track). */
    public static int selectedTrack = 0;
    /** Car or difficulty chosen for the race. */
    public static int difficulty = 0;
    /** Speed factor of the computer's cars in the chosen race. */
    public static double trackScale = 1.0;

    /**
     * Length of every per-level table; story levels run from 0 to levelCount - 1.
     */
    public static final int levelCount = 22;
    /**
     * Number of free-mode tracks, the same as the eight entries of trackMapIds and trackImageIds.
     */
    public static final int soloCount = 8;

    /** Story levels from this one on must be bought (1000 once bought). */
    public static int unlockedLevels = 5;
    /** Free tracks from this one on must be bought (1000 once bought). */
    public static int unlockedSolo = 1;

    /** Level to track (1..7); track r+1 is also the online room r's track. */
    public static final int[] trackIds = {
        1, 2, 3, 4, 5, 6, 7, 2, 3, 1, 5, 4, 7, 6, 3, 2, 4, 1, 6, 5, 7, 3 };
    /** Track to the world map that Track.load builds. */
    public static final int[] trackMapIds = { 0, 1, 2, 3, 4, 5, 6, 7 };
    /** Track to its preview image. */
    public static final int[] trackImageIds = {
        R.drawable.sd_l11_big, R.drawable.sd_l31_big, R.drawable.sd_l21_big, R.drawable.sd_l01_big,
        R.drawable.sd_l42_big, R.drawable.sd_l32_big, R.drawable.sd_l11_big, R.drawable.sd_l22_big };
    /** Level to race type. */
    public static final int[] rewardTypes = {
        0, 0, 1, 0, 2, 0, 1, 0, 2, 0, 1, 0, 0, 2, 1, 0, 2, 0, 1, 0, 2, 0 };
    /** Level to car 0..4 (the computer's model and the preset player car). */
    public static final int[] levelCars = {
        0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4 };
    /** Level goal: best rank to reach (lap race), 30 segments (chase), distance (survival). */
    public static final int[] targets = {
        3, 3, 30, 3, 300, 2, 30, 2, 400, 2, 30, 1, 1, 500, 30, 1, 600, 1, 30, 1, 700, 1 };
    /** Level to speed factor of the computer's cars. */
    public static final double[] trackScales = {
        0.90, 0.92, 0.94, 0.96, 0.98, 1.00, 1.01, 1.02, 1.03, 1.04, 1.05,
        1.06, 1.07, 1.08, 1.09, 1.10, 1.11, 1.12, 1.13, 1.14, 1.15, 1.16 };
    /** Speed factors used instead of trackScales for the saved flag level_0 = 1000121. */
    public static final double[] altTrackScales = {
        0.85, 0.86, 0.87, 0.88, 0.89, 0.90, 0.91, 0.92, 0.93, 0.94, 0.95,
        0.96, 0.97, 0.98, 0.99, 1.00, 1.01, 1.02, 1.03, 1.04, 1.05, 1.06 };

    private GameProgress() {
    }
}
