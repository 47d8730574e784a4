/*
 * Process-wide static state shared by the game's activities and listeners: session flags and
 * timestamps, current selections, drawable resource tables, price and text tables, and purchase
 * flags. Other classes read and write these fields directly; for example, ExchangeClickListener
 * branches on coinMode, and PurchaseEventListener sets carUnlocked entries. The helpers clamp a
 * face index into faceDrawables, rank array indexes by their values, and move to a screen chosen
 * by activityId.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GameData {
    /**
     * Indexes at or past faceDrawables.length fall back to 0; negative indexes pass through
     * unchanged.
     */
    public static int clampFaceIndex(int i) {
        return i >= faceDrawables.length ? 0 : i;
    }
	public static long endTime;
	public static MediaPlayer bgMusicPlayer;
	/**
	 * One flag per car, parallel to carNames and the car drawable tables. Only the first car
	 * starts unlocked, and PurchaseEventListener sets an entry to true after a successful car
	 * purchase.
	 */
	public static boolean[] carUnlocked = {true, false, false, false, false};
	/**
	 * Read by launchActivity: values 1 to 6 pick a screen, and any other value falls back to
	 * index.
	 */
	static int activityId;
	public static int roomId;
	public static boolean gameStarted;
	public static boolean inRoom = false;
	public static float[] carPositions;
	public static String[] orderIds = {"4101", "4102", "4103", "4104"};
	/**
	 * Read by ExchangeClickListener when coins fall short. A value of 0 only shows a
	 * not-enough-coins toast; any other value goes on to pick a payment amount, and for a
	 * shortfall above 300 only mode 1 opens the shop screen.
	 */
	public static int coinMode=0;
	/**
	 * slotNames, slotTimes and slotIds each have eight entries, so a slot index from 0 to 7 fits
	 * all three.
	 */
	public static String[] slotNames = new String[8];
	public static int currentLevel;
	public static String singTag="sing";
	public static ArrayList pendingList=null;
	public static Integer coinCounter = 0;
	public static int retryCount;
	public static int shopType;
	/** Display size, stored by selectCar before the online race starts; car3DActivity sizes its loading screens with it. */
	public static int screenWidth;
	public static int screenHeight;
	public static long pauseTime;
	public static long startTime;
	/**
	 * Starts at -1, as pendingIndex does, which lies outside every array index range.
	 */
	public static int selectedIndex = -1;
	public static String coinLabel="金币";
	public static String pointLabel="积分";
	public static long lastUpdate;
	public static String accountId;
	public static int selectedRoom;
	public static float scaleX;
	public static Integer pointCounter = 0;
	public static int pendingIndex = -1;
	public static int loginState;
	public static long[] slotTimes = new long[8];
	
	static List sentMessages=new ArrayList();
	/**
	 * Ten entries, where entry n is the online_cnum n image, so a digit value can be used directly
	 * as the index.
	 */
	static int[] numberDrawables = {
		com.brivira.car3dOnline.game.R.drawable.online_cnum0,
		com.brivira.car3dOnline.game.R.drawable.online_cnum1,
		com.brivira.car3dOnline.game.R.drawable.online_cnum2,
		com.brivira.car3dOnline.game.R.drawable.online_cnum3,
		com.brivira.car3dOnline.game.R.drawable.online_cnum4,
		com.brivira.car3dOnline.game.R.drawable.online_cnum5,
		com.brivira.car3dOnline.game.R.drawable.online_cnum6,
		com.brivira.car3dOnline.game.R.drawable.online_cnum7,
		com.brivira.car3dOnline.game.R.drawable.online_cnum8,
		com.brivira.car3dOnline.game.R.drawable.online_cnum9
	};
	/**
	 * carDrawables, carDisabledDrawables and carLogoDrawables each have five entries in the same
	 * car order as carNames and carUnlocked, so one car index selects across all of them.
	 */
	static int[] carDrawables = {
		com.brivira.car3dOnline.game.R.drawable.online_car0,
		com.brivira.car3dOnline.game.R.drawable.online_car1,
		com.brivira.car3dOnline.game.R.drawable.online_car2,
		com.brivira.car3dOnline.game.R.drawable.online_car3,
		com.brivira.car3dOnline.game.R.drawable.online_car4
	};
	static int[] carDisabledDrawables = {
		com.brivira.car3dOnline.game.R.drawable.online_car0_no,
		com.brivira.car3dOnline.game.R.drawable.online_car1_no,
		com.brivira.car3dOnline.game.R.drawable.online_car2_no,
		com.brivira.car3dOnline.game.R.drawable.online_car3_no,
		com.brivira.car3dOnline.game.R.drawable.online_car4_no
	};
	static int[] carLogoDrawables = {
		com.brivira.car3dOnline.game.R.drawable.online_car0_logo,
		com.brivira.car3dOnline.game.R.drawable.online_car1_logo,
		com.brivira.car3dOnline.game.R.drawable.online_car2_logo,
		com.brivira.car3dOnline.game.R.drawable.online_car3_logo,
		com.brivira.car3dOnline.game.R.drawable.online_car4_logo
	};
	/**
	 * waitDrawablesB and waitDrawablesA hold seven frames each, and entry n of one matches entry n
	 * of the other by resource name.
	 */
	static int[] waitDrawablesB = {
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_00_b,
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_01_b,
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_02_b,
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_03_b,
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_04_b,
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_05_b,
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_06_b
	};
	static int[] waitDrawablesA = {
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_00_a,
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_01_a,
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_02_a,
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_03_a,
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_04_a,
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_05_a,
		com.brivira.car3dOnline.game.R.drawable.online_wait_sd_06_a
	};
	/**
	 * The first five entries are the face_1 set and the last five the face_0 set, so index 5
	 * starts the second set.
	 */
	public static int[] faceDrawables = {			
		com.brivira.car3dOnline.game.R.drawable.online_face_1_0,
		com.brivira.car3dOnline.game.R.drawable.online_face_1_1,
		com.brivira.car3dOnline.game.R.drawable.online_face_1_2,
		com.brivira.car3dOnline.game.R.drawable.online_face_1_3,
		com.brivira.car3dOnline.game.R.drawable.online_face_1_4,
		com.brivira.car3dOnline.game.R.drawable.online_face_0_0,
		com.brivira.car3dOnline.game.R.drawable.online_face_0_1,
		com.brivira.car3dOnline.game.R.drawable.online_face_0_2,
		com.brivira.car3dOnline.game.R.drawable.online_face_0_3,
		com.brivira.car3dOnline.game.R.drawable.online_face_0_4
	};
	public static int[] nameDrawables = {
		com.brivira.car3dOnline.game.R.drawable.name01,
		com.brivira.car3dOnline.game.R.drawable.name02,
		com.brivira.car3dOnline.game.R.drawable.name03,
		com.brivira.car3dOnline.game.R.drawable.name04,
		com.brivira.car3dOnline.game.R.drawable.name05,
		com.brivira.car3dOnline.game.R.drawable.name06,
		com.brivira.car3dOnline.game.R.drawable.name07
	};
	public static int[] levelSteps = {0, 3, 7, 1, 1, 1};
	/**
	 * levelIconsA and levelIconsB hold the same seven entries, in the same order as the first
	 * seven codes of carCodes (l31, l21, l01, and so on).
	 */
	public static int[] levelIconsA = {
		com.brivira.car3dOnline.game.R.drawable.sd_l31_lj, com.brivira.car3dOnline.game.R.drawable.sd_l21_lj,
		com.brivira.car3dOnline.game.R.drawable.sd_l01_lj, com.brivira.car3dOnline.game.R.drawable.sd_l42_lj,
		com.brivira.car3dOnline.game.R.drawable.sd_l32_lj, com.brivira.car3dOnline.game.R.drawable.sd_l11_lj,
		com.brivira.car3dOnline.game.R.drawable.sd_l22_lj
	};
	public static int[] levelIconsB = {
		com.brivira.car3dOnline.game.R.drawable.sd_l31_lj, com.brivira.car3dOnline.game.R.drawable.sd_l21_lj,
		com.brivira.car3dOnline.game.R.drawable.sd_l01_lj, com.brivira.car3dOnline.game.R.drawable.sd_l42_lj,
		com.brivira.car3dOnline.game.R.drawable.sd_l32_lj, com.brivira.car3dOnline.game.R.drawable.sd_l11_lj,
		com.brivira.car3dOnline.game.R.drawable.sd_l22_lj
	};
	/**
	 * Eight codes. carOrder values run from 0 to 7, so each of them indexes this array.
	 */
	public static String[] carCodes = {"l31", "l21", "l01", "l42", "l32", "l11", "l22", "l43"};
	public static int[] carOrder = {2, 5, 1, 7, 0, 4, 3};
	/**
	 * trackSegments and trackCheckpoints hold the same seven triples, and the third value of each
	 * is 0 or 1.
	 */
	public static int[][] trackSegments = {
		{45, 12, 1}, {25, 56, 0}, {102, 17, 1}, {79, 21, 1}, {112, 74, 0}, {82, 18, 1}, {114, 29, 1}
	};
	public static int[][] trackCheckpoints = {
		{45, 12, 1}, {25, 56, 0}, {102, 17, 1}, {79, 21, 1}, {112, 74, 0}, {82, 18, 1}, {114, 29, 1}
	};
	/**
	 * productIdsA repeats orderIds, and productIdsB continues the numbering from 4105 to 4108.
	 * taskIds reuses 4101 to 4104 after two leading zeros.
	 */
	public static String[] productIdsA = {"4101", "4102", "4103", "4104"};
	public static String[] productIdsB = {"4105", "4106", "4107", "4108"};
	public static String[] carNames = {"宝马 Vision", "兰博基尼 Murcielago", "法拉利 F430", "帕加尼 Zonda", "布加迪 Reyron"};
	/**
	 * entryFees and entryCosts hold the same four values.
	 */
	public static int[] entryFees = {4500, 5500, 5500, 3200};
	public static int[] entryCosts = {4500, 5500, 5500, 3200};
	/**
	 * upgradePrices and buyPrices each have five entries, as many as carNames.
	 */
	public static int[] upgradePrices = {10000, 35000, 120000, 250000, 580000};
	public static int[] buyPrices = {20000, 50000, 100000, 250000, 500000};
	public static String[] raceDescriptions = {
		"参赛费2000积分,只能使用第一辆车", "参赛费5000积分,赛车使用无限制", "参赛费20000积分,赛车使用无限制",  "磨练操作技巧，锻炼无损操作技术。使自己成为完美的赛车高手！", 
		"依次向20位竞速高手发起挑战！向第一关赛车手  乔布斯  发起挑战！参赛费"
	};
	/**
	 * Each entry packs three '#'-separated parts with descending amounts, and lines up with
	 * raceDescriptions by index.
	 */
	public static String[] rewardTexts = {
		"奖:8000积分#奖:4000积分#奖:2400积分", "奖:20000积分#奖:10000积分#奖:6000积分", "奖:80000积分#奖:40000积分#奖:24000积分", 
		"2万米:8000#10000米:4000#5000米:1000", "奖:1万积分#奖:5000积分#奖:2000积分"
	};
	public static String[] chatNames = {
		"麻辣鸡丝", "天下·三番队", "艾派德", "苍老师", "~飞洒萨福~", "不拉登", "燃烧^小蜜", "非法操作者",
		"乔布丝", "阿方索大法官", "阿瑟·艾丝凡", "巴奥马", "阿古斯帝国野兽", "偷袭你", "丝丝雨泽",
		"悲情の小三", "爱上你没道理", "光明大天使", "阿猫阿狗", "少女情敌"
	};
	
	public static int[] slotIds=new int[8];
	public static int[] taskIds={0,0,4103,4102,4104,4101};
	public static void checkBitmap(){
		if(BitmapCache.bitmap!=null)BitmapCache.bitmap.isRecycled();	
	}
	/**
	 * Returns the indexes of values in ascending order of value by repeatedly picking the smallest
	 * unused entry, in O(n²), with one log line per pick. For example, {30, 10, 20} picks 1, then
	 * 2, then 0, giving {1, 2, 0}. An empty array yields an empty result, and a null array throws.
	 */
	public static int[] sortIndicesByValue(long[] values) {
        int[] indices = new int[values.length];
        boolean[] used = new boolean[values.length];
        Arrays.fill(used, false);
        for (int i = 0, pos = 0; i < values.length; i++, pos++) {
            // Together with the while below, this starts the candidate at the first unused index.
            // One always exists, because only i entries are used so far.
            int min = -1;
            while (used[++min]);
            Log.w("min", String.valueOf(min));
            for (int j = 0; j < values.length; j++) {
                // The strict comparison keeps the lower index among equal values, so ties stay in
                // their original order.
                if (!used[j] && values[j] < values[min]) {
                    min = j;
                }
            }
            indices[pos] = min;
            // Marking the pick stops it from being chosen again.
            used[min] = true;
        }
        return indices;
    }
	public static Map cache=new HashMap();
	
	protected static int mode=1;
	static boolean containsText(String text, String target) {
        return text.contains(target);
    }
	/**
	 * Logs the target, starts the screen for activityId, then finishes the caller. The context
	 * must be an Activity; otherwise the cast throws ClassCastException after the new screen has
	 * already been started.
	 */
	public static void launchActivity(Context context) {
        Log.w("actNum", GameData.activityId + "set");
        Intent intent = new Intent();
        switch (GameData.activityId) {
            case 1:
                intent.setClass(context, index.class);
                break;
            case 2:
                intent.setClass(context, login.class);
                break;
            case 3:
                intent.setClass(context, selectChangci.class);
                break;
            case 4:
                intent.setClass(context, selectCar.class);
                break;
            case 5:
                intent.setClass(context, friends.class);
                break;
            case 6:
                intent.setClass(context, ranlist.class);
                break;
            default:
                intent.setClass(context, index.class);
                break;
        }
        context.startActivity(intent);
        ((Activity) context).finish();
    }
    public static float ratio=10.40691F;
    
	public static boolean enabled = true;
	/** Set on the way from the main menu to login: the first saved account may log in by itself. */
	public static boolean autoLoginPending;
	/** True while a purchase is under way. */
	public static boolean paying;
    protected static boolean guest;
    protected static boolean gameServerLoggedIn=false;
}
