/*
 * Runs the menu screens on an OpenGL surface: currentScreen picks what onDrawFrame paints,
 * onTouchDown maps a touch to hoverButton, trackChoice or a car index, and onTouchUp acts on that
 * state. It switches screens, buys items or starts a race through RaceScene and GameSurfaceView
 * statics. Money, owned cars, unlocks and best results live in PrefStore under string keys, and
 * GameProgress carries the level and track choice shared with the race code. Purchases go through
 * Android dialogs that call payment SDKs, spend stored points or send a redeem code over HTTP.
 * loadTextures must run first: it registers every HUD image name drawn here and builds carSpecs.
 */
package com.brivira.car3dOnline.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.car3dLine.CmccLogo;
import com.jallatro.net.CommonUtils;
import com.brivira.car3dLine.GameData;
import com.brivira.car3dLine.selectCar;
import com.brivira.car3dLine.shop_a;
import com.brivira.car3dLine.wait;
import com.brivira.car3dOnline.xakj.PayHelper;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.brivira.car3dOnline.xakj.engine.BaseScene;
import com.brivira.car3dOnline.xakj.engine.PrefStore;
import com.brivira.car3dOnline.xakj.engine.audio.BgmPlayer;
import com.brivira.car3dOnline.xakj.engine.audio.SoundLoader;
import com.brivira.car3dOnline.xakj.engine.text.FontFile;
import com.brivira.car3dOnline.xakj.engine.text.TextRenderer;
import com.brivira.car3dOnline.xakj.view.GameSurfaceView;
import com.brivira.car3dOnline.xakj.world.Car;
import com.brivira.car3dOnline.xakj.world.CarFactory;
import com.jallatro.net.GameContext;
import com.jallatro.pay.PayManager;
import com.jallatro.pay.sms.SmsPayManager;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Almost all state is static, so every instance shares currentScreen, hoverButton, the purchase
 * fields and the dialog guard. The static context is set by the constructor and replaced on every
 * onTouchUp, and the static dialog helpers build their dialogs on it or on the Context passed in.
 */
public final class MainMenuRenderer extends BaseScene
{
    /**
     * Five car models built by loadTextures through CarFactory. The car screen reads stats[1],
     * stats[3] and stats[4] of carSpecs[RaceScene.selectedCarIndex], so the array stays null until
     * loadTextures has run, and the index must stay within 0..4.
     */
    private static Car[] carSpecs;
    static Context context;
    public static String pageTag;
    public static boolean enabled;
    public static int purchaseCost;
    /**
     * payForItem writes purchaseIndex (0..8), purchaseCost and payType before its dialog opens.
     * The SMS confirm listener is built with no arguments, so the chosen tier sits in these
     * statics while the dialog is open.
     */
    public static int purchaseIndex;
    /**
     * Time of the last PayHelper or custom operator dialog. payForItem refuses another attempt
     * within 3000 ms of it and shows a toast instead.
     */
    static long lastPurchaseTime;
    static boolean purchaseReady;
    static boolean purchaseInProgress;
    static String purchaseLabel = "购买" + GameData.pointLabel;
    static String purchaseTemplate = "名称：$name$\n资费：$rmb$元/次(不含通讯费)\n提供：示例科技\n说明：点击【购买】按键将购买道具，稍后会收到短信提醒。\n\u3000\u3000\u3000点击【取消】取消购买。\n";
    static String payType = "";
    static Handler handler = new Handler();
    /**
     * X offset of the large car image on screen 4. Each frame, a value below 250 is raised by 100
     * and then clamped down to -10, and one above 250 is lowered by 100 and clamped up to -10, so
     * it settles at -10. For example 90 becomes -10 at once, while 500 goes 400, 300, 200 and then
     * -10. A value of exactly 250 is left as it is.
     */
    public static int scrollOffset = -10;
    private static int slotA;
    private static int slotB;
    /**
     * Advanced by twice the frame delta every frame and wrapped at 65536, so the float stays
     * bounded.
     */
    static float spinAngle;
    static int frameCounter;
    private static RaceScene activeScene;
    static int carIndex;
    static int toggleCount;
    private static String bestTimeText;
    public static int defaultMode;
    static int slotTotal;
    private static int reelCount;
    public static int[] sizeBuf;
    /**
     * Button under the finger, -1 for none; onTouchDown clears it and sets it from hit boxes, and
     * onTouchUp acts on it. Some values mean the same on several screens: 7 is back, 3 the buy,
     * start or pay button, and 5 the bottom-left box that opens the leave dialog from the main
     * menu. On the main menu 8 is the shop.
     */
    static int hoverButton;
    /**
     * Index of the main-menu or mode-screen button drawn in its pressed variant, the key plus _01.
     * The fourth main-menu box sets it to 3 while hoverButton gets 8, so the mall image at row
     * index 3 lights up while the shop action uses 8. onTouchUp resets it to -1.
     */
    static int pressedButton;
    static int maxSlots;
    /**
     * Shop selection: 0..3 are the four race items, 100 is the points purchase and -1 is none.
     * Only 0..3 open the quantity panel.
     */
    public static int selectedItem;
    public static String selectedItemName;
    //1主菜单,2赛道选择(单人模式),4选车,5关于,6设置,7模式选择,10关卡选择,14声音设置,55帮助,88商城
    public static int currentScreen;
    public static int cameraX;
    public static String lastTag;
    public static String boostName;
    public static String missileName;
    public static String missile2Name;
    public static String mineName;
    public static String buyTrainingLabel;
    static String boostDesc;
    static String missileDesc;
    static String missile2Desc;
    static String mineDesc;
    static String moneyDesc;
    static int boostCost;
    static int missileCost;
    static int missile2Cost;
    static int mineCost;
    static Boolean promptEnabled;
    /**
     * Guard for the leave, not-enough-points and car-purchase dialogs. Each returns without
     * showing while it is true and sets it before showing, so a second tap cannot stack a
     * duplicate. showMessage and the redeem and payment dialogs do not check it.
     */
    public static boolean popupShowing;
    public static boolean altBackground;
    /**
     * Image keys per screen, indexed by screen id. onDrawFrame reads row currentScreen only when
     * currentScreen is below the row count of 15, so screens 55, 88 and 100 draw nothing from
     * here, and empty strings are skipped. Rows 6 and 14 start as four empty strings and only get
     * keys from refreshMenuLabels.
     */
    private static String[][] screenButtons;
    static int[] slotCounts;
    static float[] slotScales;
    private static GlTexture[] screenTextures;
    /**
     * Top speed shown for each car index on screen 4. The number drawn comes from this table,
     * while the bar beside it is computed from the car's stats.
     */
    public static int[] maxSpeeds;
    /**
     * Frame number of the main-menu logo animation; values above 6 hold the last frame before
     * wrapping to 0.
     */
    int logoFrame;
    /**
     * Track thumbnail texture. loadTextures sets ids[0] to -1 after creating it, and onDrawFrame
     * resolves the texture id with BaseScene.toTextureId whenever it still finds -1.
     */
    private GlTexture trackPreview;
    private GlTexture logoBg;
    private GlTexture menuBg;
    private GlTexture otherBg;
    private GlTexture unusedBg;
    private GlTexture loadingBg;
    private GlTexture dividerBg;
    private GlTexture lockTexture;
    private GlTexture spBg;
    /**
     * Price of the selected car in units of ten thousand points, used for the label on screen 4:
     * 30 is shown for a price of 300000. Both onDrawFrame and the screen-4 buy path set it.
     */
    public int carPrice;
    /**
     * Which of the four thumbnails under the track preview was tapped: 1..4 from the left, 0 for
     * none. It is set on touch down on screens 10 and 2, turned into a track index on touch up and
     * then reset to 0.
     */
    public int trackChoice;
    public int highlightLevel;
    /**
     * When this is 10, drawTrackButtons stops looking up each track's own reward type and uses its
     * type argument. onDrawFrame sets it while a mode button on screen 7 is pressed, and
     * onBackPressed resets it to 0.
     */
    int rowHighlight;
    /**
     * Time of the last redeem dialog opened from a touch-down on screens 10 or 4. Another one
     * opens only after more than 1500 ms.
     */
    long lastAddClick;
    /**
     * Time of the last touch on the redeem or return buttons. onDrawFrame shows their pressed
     * images for 200 ms after it, then clears the two flags below.
     */
    long lastTouchTime;
    long lastLogoTime;
    boolean payHighlight;
    boolean duihuanPressed;
    boolean retrunPressed;
    /**
     * Set by redeemCode just before the request. Elapsed time measured against httpTimeout decides
     * which failure toast appears.
     */
    long requestStartTime;
    HttpClient httpClient;
    HttpGet httpGet;
    /**
     * Milliseconds between logo frames: 150 while frames 0..6 play, 1500 on the held last frame.
     */
    int logoDelay = 150;
    int idleDelay = 150;
    /**
     * Milliseconds that redeemCode uses for both the connect and socket timeouts, and as the
     * elapsed-time threshold for the timeout toast.
     */
    int httpTimeout = 8000;
    /**
     * Redeem endpoint, read once per instance from a JVM system property with a built-in default.
     * redeemCode appends the query string to it.
     */
    String payUrl = System.getProperty("car3d.pay.url", "http://pay.example/androidpay/payCode.jsp");
    private ProgressDialog progressDialog = null;
    private String currentModeName = "";
    int slotI = 0;
    int slotJ = 0;
    int slotK = 0;
    int slotL = 0;
    /**
     * Quantity in the shop panel. It is reset to 10 when a race item is selected and to 0 for the
     * points purchase, changes by one per tap on the arrows, and is held within 0..50.
     */
    int purchaseCount = 10;
    boolean confirmed = false;
    /**
     * Unit price of the selected shop item. onDrawFrame writes it, together with
     * selectedItemLabel, while drawing screen 88; onTouchUp does not. A buy tap therefore uses the
     * values from the last drawn frame, and selecting the points purchase (100) leaves the
     * previous price in place.
     */
    int purchaseTotal = 0;
    /**
     * Display names for level indices 0..21. drawTrackButtons and the track screens index it
     * directly with level or track numbers, so those must stay below 22.
     */
    String[] trackNames = { "冰天雪地","灰飞烟灭","喜马拉雅","幽谷秘道","沙漠风暴","西疆草原","玉龙山脉","天寒地冻","疾风林海","迷踪仙境",
                            "浩野狂奔","落日余晖","乐活小渠","狭路相逢","东非裂谷","迷踪镜像","极地穿梭","驰骋江源","火龙山岗","世外桃源",
                            "异域风光","云端漫步"};
    String selectedItemLabel = "";
    int scoreS = 0;
    int scoreT = 0;
    private int touchCount = 0;
    private String turnState = "";
    /**
     * PrefStore key of the last best-result lookup made by selectTrack.
     */
    String bestScoreKey = null;

    static {
        // reelCount and defaultMode are assigned twice in this block; the later values, 5 and 1,
        // are the ones that remain.
        slotA = 0;
        slotB = 0;
        spinAngle = 0.0F;
        frameCounter = 0;
        activeScene = null;
        carIndex = 0;
        toggleCount = 0;
        bestTimeText = null;
        defaultMode = 0;
        slotTotal = 0;
        reelCount = 0;
        sizeBuf = new int[2];
        hoverButton = 0;
        pressedButton = -1;
        maxSlots = 64;
        selectedItem = -1;
        selectedItemName = "";
        currentScreen = 1;
        cameraX = 0;
        lastTag = "";
        boostName = "极速飞驰";
        missileName = "烈火飞弹";
        missile2Name = "双雷飞弹";
        mineName = "暗影地雷";
        buyTrainingLabel = "购买训练分";
        boostDesc = "瞬间提速.";
        missileDesc = "发射一枚飞弹,使对手减速.";
        missile2Desc = "发射两枚飞弹,使对手减速.";
        mineDesc = "向后释放地雷,使对手停滞.";
        moneyDesc = "6元钱可购得150万训练分.";
        boostCost = 50000;
        missileCost = 60000;
        missile2Cost = 60000;
        mineCost = 20000;
        promptEnabled = true;
        popupShowing = false;
        altBackground = false;
        reelCount = 5;
        defaultMode = 1;
        // One row per screen id from 0 to 14. Row 1 is the main menu (start, free mode, settings,
        // mall, about, help, quit, more) and row 7 holds the three mode buttons plus back. Rows 2
        // and 10 keep free at index 3, which onDrawFrame skips on those screens.
        screenButtons = new String[][]{new String[0],
                {"start", "free", "ui_set", "ui_mall", "ui_about", "ui_help", "ui_quit", "ui_more"},
                {"", "", "", "free", "back"}, new String[0], {"", "", "", "", "back"}, {"", "", "", ""},
                {"", "", "", ""}, {"ui_standard_mode", "ui_after_the_model", "ui_survival_mode", "", "back"},
                {"", "", "", ""}, {"", "", "", ""}, {"", "", "", "free", ""}, {"", "", "", ""}, {"", "", "", ""},
                {"", "", "", ""}, {"", "", "", ""}};
        // slotTotal sizes the scale and texture arrays created right after it.
        slotTotal = 20;
        slotCounts = new int[20];
        slotScales = new float[slotTotal];
        screenTextures = new GlTexture[slotTotal];
        maxSpeeds = new int[]{220, 280, 320, 386, 442};
    }

    /**
     * Only stores the context statically. loadTextures opens raw resources through it, so a
     * renderer must be constructed before its textures load.
     */
    public MainMenuRenderer(final Context context)
    {
        MainMenuRenderer.context = context;
    }

    /**
     * Turns a saved score into 0..3 stars using thresholds that depend on state. State 0: 65000
     * and up gives 3, 60000..64999 gives 2, any other positive score gives 1. State 1 uses 60000
     * and 55000, and state 2 uses 11000 and 8000. Zero, negative scores and any other state give
     * 0. For example, state 1 with 57000 gives 2, and state 2 with 11000 gives 3.
     */
    private static int starsFor(int state, int score) {
        int stars = 0;
        if(state==0) {
            if(score >= 65000 ) stars = 3;
            else if(score >=60000 && score < 65000 ) stars =2;
            else if(score > 0) stars = 1;
            else stars = 0;
        }
        if(state==1) {
            if(score >= 60000 ) stars = 3;
            else if(score >=55000 && score < 60000 ) stars =2;
            else if(score > 0) stars = 1;
            else stars = 0;
        }
        if(state==2) {
            if(score >= 11000 ) stars = 3;
            else if(score >=8000 && score < 11000 ) stars =2;
            else if(score > 0) stars = 1;
            else stars = 0;
        }
        return stars;
    }

    /**
     * Starts a race in the given mode by stopping music and setting the same three flags that the
     * coin-mode block in onDrawFrame and the start buttons in onTouchUp set inline. It does not
     * choose a track, so GameProgress and RaceScene.trackId must already hold the selection.
     */
    public static void enterGame(int mode) {
        BgmPlayer.stop();
        RaceScene.raceState = 4;
        RaceScene.gameMode = mode;
        GameSurfaceView.screenState = 2;
    }

    /**
     * 绘制选择赛道界面下方的四个赛道按钮及星级
     */
    private void drawTrackButtons(int track, int unlocked, int total, int type, int unlockedCount, GL10 gl) {
        // Draws a strip of four thumbnails whose window depends on where the chosen track sits,
        // with track 21 treated as 20. At 0 the current track takes slot 0 and tracks 1..3 follow;
        // at 1 it takes slot 1. In the middle the strip shows current-2 to current+1 with the
        // current track in slot 2. At 20 or total-1 it shows current-3 to current, ending in slot
        // 3. With total 21, track 5 shows 3, 4, 5, 6 and track 20 shows 17..20. The current track
        // uses the _a image and the others _b.
        int[] stars = new int[4];
        int[] slots = new int[4];
        // Score keys read here have the form score<index>_<modeFlag>_<mode>_<type>, with modeFlag
        // 1 whenever GameProgress.mode is non-zero. selectTrack reads best results under a
        // separate mBest_ key built another way.
        int modeFlag = 0;
        if (GameProgress.mode != 0) {
            modeFlag = 1;
        }
        int trackId = GameProgress.trackIds[track];
        int mode = GameProgress.mode;
        int current;
        if (track == 21) {
            current = 20;
        } else {
            current = track;
        }
        // The large preview and the star base are drawn first so that the lock icons, star image
        // and labels drawn below lie over them. The image key needs trackIds values that
        // loadTextures registered, which are 0..7.
        hud.draw("sd" + trackId + "_big", 330, 50);
        hud.draw("xingdizuo", 450, 65);
        if (current == 0) {
            hud.draw("sd" + GameProgress.trackIds[current + 1] + "_b", 205, 335);
            int index1 = current + 1;
            int type1;
            // With type 0 and rowHighlight not 10, each neighbour uses its own entry of
            // GameProgress.rewardTypes; otherwise the caller's type is used for all four. Screen
            // 10 passes 0 and screen 2 passes selectedType.
            if (type == 0 && rowHighlight != 10) {
                type1 = GameProgress.rewardTypes[index1];
            } else {
                type1 = type;
            }
            stars[1] = starsFor(type1, PrefStore.getInt("score" + index1 + "_" + modeFlag + "_" + mode + "_" + type1, 0));
            slots[1] = index1;
            // A slot is locked (drawn with the small lock and given star value -1) when its index
            // is above unlocked or at least unlockedCount. Screen 10 passes sdunlock as unlocked
            // and unlockedLevels as unlockedCount, so with sdunlock 3 and unlockedLevels 5, index
            // 4 locks. A missing sdunlock reads as -1 and locks every checked slot.
            if (index1 > unlocked || index1 >= unlockedCount) {
                hud.draw("lock_small", 290, 369);
                stars[1] = -1;
            }
            hud.draw("sd" + GameProgress.trackIds[current + 2] + "_b", 360, 335);
            int index2 = current + 2;
            int type2;
            if (type == 0 && rowHighlight != 10) {
                type2 = GameProgress.rewardTypes[index2];
            } else {
                type2 = type;
            }
            stars[2] = starsFor(type2, PrefStore.getInt("score" + index2 + "_" + modeFlag + "_" + mode + "_" + type2, 0));
            slots[2] = index2;
            if (index2 > unlocked || index2 >= unlockedCount) {
                hud.draw("lock_small", 445, 369);
                stars[2] = -1;
            }
            hud.draw("sd" + GameProgress.trackIds[current + 3] + "_b", 515, 335);
            int index3 = current + 3;
            int type3;
            if (type == 0 && rowHighlight != 10) {
                type3 = GameProgress.rewardTypes[index3];
            } else {
                type3 = type;
            }
            stars[3] = starsFor(type3, PrefStore.getInt("score" + index3 + "_" + modeFlag + "_" + mode + "_" + type3, 0));
            slots[3] = index3;
            if (index3 > unlocked || index3 >= unlockedCount) {
                hud.draw("lock_small", 600, 369);
                stars[3] = -1;
            }
            hud.draw("sd" + GameProgress.trackIds[current] + "_a", 50, 335);
            // The type parameter itself is overwritten only after the three neighbours have been
            // scored. Done earlier, a non-zero reward type of the current track would be reused
            // for every neighbour instead of each neighbour's own.
            if (type == 0 && rowHighlight != 10) {
                type = GameProgress.rewardTypes[current];
            }
            stars[0] = starsFor(type, PrefStore.getInt("score" + current + "_" + modeFlag + "_" + mode + "_" + type, 0));
            slots[0] = current;
            // Only the current track's star rating goes on the big preview, and only when that
            // slot was not marked locked with -1.
            if (stars[0] >= 0) {
                hud.draw("star_" + stars[0], 450, 65);
            }
            for (int k = 0; k < 4; k++) {
                // Labels are 1-based: slots holding indices 3..6 print as 4., 5., 6. and 7.
                // followed by the name, 160 px apart starting at x 115.
                TextRenderer.drawString(gl, slots[k] + 1 + "." + trackNames[slots[k]], k * 160 + 115, 440, 23, 34);
            }
        } else if (current == 1) {
            hud.draw("sd" + GameProgress.trackIds[current - 1] + "_b", 50, 335);
            int index1 = current - 1;
            int type1;
            if (type == 0 && rowHighlight != 10) {
                type1 = GameProgress.rewardTypes[index1];
            } else {
                type1 = type;
            }
            stars[0] = starsFor(type1, PrefStore.getInt("score" + index1 + "_" + modeFlag + "_" + mode + "_" + type1, 0));
            slots[0] = index1;
            if (index1 > unlocked || index1 >= unlockedCount) {
                hud.draw("lock_small", 135, 369);
                stars[0] = -1;
            }
            hud.draw("sd" + GameProgress.trackIds[current + 1] + "_b", 360, 335);
            int index2 = current + 1;
            int type2;
            if (type == 0 && rowHighlight != 10) {
                type2 = GameProgress.rewardTypes[index2];
            } else {
                type2 = type;
            }
            stars[2] = starsFor(type2, PrefStore.getInt("score" + index2 + "_" + modeFlag + "_" + mode + "_" + type2, 0));
            slots[2] = index2;
            if (index2 > unlocked || index2 >= unlockedCount) {
                hud.draw("lock_small", 445, 369);
                stars[2] = -1;
            }
            hud.draw("sd" + GameProgress.trackIds[current + 2] + "_b", 515, 335);
            int index3 = current + 2;
            int type3;
            if (type == 0 && rowHighlight != 10) {
                type3 = GameProgress.rewardTypes[index3];
            } else {
                type3 = type;
            }
            stars[3] = starsFor(type3, PrefStore.getInt("score" + index3 + "_" + modeFlag + "_" + mode + "_" + type3, 0));
            slots[3] = index3;
            if (index3 > unlocked || index3 >= unlockedCount) {
                hud.draw("lock_small", 600, 369);
                stars[3] = -1;
            }
            hud.draw("sd" + GameProgress.trackIds[current] + "_a", 205, 335);
            if (type == 0 && rowHighlight != 10) {
                type = GameProgress.rewardTypes[current];
            }
            stars[1] = starsFor(type, PrefStore.getInt("score" + current + "_" + modeFlag + "_" + mode + "_" + type, 0));
            slots[1] = current;
            if (current > unlocked || current >= unlockedCount) {
                hud.draw("lock_small", 290, 369);
                stars[1] = -1;
            }
            if (stars[1] >= 0) {
                hud.draw("star_" + stars[1], 450, 65);
            }
            for (int k = 0; k < 4; k++) {
                TextRenderer.drawString(gl, slots[k] + 1 + "." + trackNames[slots[k]], k * 160 + 115, 440, 23, 34);
            }
        } else if (current != 20 && current != total - 1) {
            if (current != 21 && current != total) {
                hud.draw("sd" + GameProgress.trackIds[current - 2] + "_b", 50, 335);
                int index1 = current - 2;
                int type1;
                if (type == 0 && rowHighlight != 10) {
                    type1 = GameProgress.rewardTypes[index1];
                } else {
                    type1 = type;
                }
                stars[0] = starsFor(type1, PrefStore.getInt("score" + index1 + "_" + modeFlag + "_" + mode + "_" + type1, 0));
                slots[0] = index1;
                if (index1 > unlocked || index1 >= unlockedCount) {
                    hud.draw("lock_small", 135, 369);
                    stars[0] = -1;
                }
                hud.draw("sd" + GameProgress.trackIds[current - 1] + "_b", 205, 335);
                int index2 = current - 1;
                int type2;
                if (type == 0 && rowHighlight != 10) {
                    type2 = GameProgress.rewardTypes[index2];
                } else {
                    type2 = type;
                }
                stars[1] = starsFor(type2, PrefStore.getInt("score" + index2 + "_" + modeFlag + "_" + mode + "_" + type2, 0));
                slots[1] = index2;
                if (index2 > unlocked || index2 >= unlockedCount) {
                    hud.draw("lock_small", 300, 369);
                    stars[1] = -1;
                }
                hud.draw("sd" + GameProgress.trackIds[current + 1] + "_b", 515, 335);
                int index3 = current + 1;
                int type3;
                if (type == 0 && rowHighlight != 10) {
                    type3 = GameProgress.rewardTypes[index3];
                } else {
                    type3 = type;
                }
                stars[3] = starsFor(type3, PrefStore.getInt("score" + index3 + "_" + modeFlag + "_" + mode + "_" + type3, 0));
                slots[3] = index3;
                if (index3 > unlocked || index3 >= unlockedCount) {
                    hud.draw("lock_small", 600, 369);
                    stars[3] = -1;
                }
                hud.draw("sd" + GameProgress.trackIds[current] + "_a", 360, 335);
                if (type == 0 && rowHighlight != 10) {
                    type = GameProgress.rewardTypes[current];
                }
                stars[2] = starsFor(type, PrefStore.getInt("score" + current + "_" + modeFlag + "_" + mode + "_" + type, 0));
                slots[2] = current;
                if (current > unlocked || current >= unlockedCount) {
                    hud.draw("lock_small", 445, 369);
                    stars[2] = -1;
                }
                if (stars[2] >= 0) {
                    hud.draw("star_" + stars[2], 450, 65);
                }
                for (int k = 0; k < 4; k++) {
                    TextRenderer.drawString(gl, slots[k] + 1 + "." + trackNames[slots[k]], k * 160 + 115, 440, 23, 34);
                }
            } else {
                // Reached only when current equals total. The strip shows current-4 to current-1,
                // and current is decremented before the last slot so that its score key and lock
                // test use current-1.
                hud.draw("sd" + GameProgress.trackIds[current - 4] + "_b", 50, 335);
                int index1 = current - 4;
                int type1;
                if (type == 0 && rowHighlight != 10) {
                    type1 = GameProgress.rewardTypes[index1];
                } else {
                    type1 = type;
                }
                stars[0] = starsFor(type1, PrefStore.getInt("score" + index1 + "_" + modeFlag + "_" + mode + "_" + type1, 0));
                slots[0] = index1;
                if (index1 > unlocked || index1 >= unlockedCount) {
                    hud.draw("lock_small", 135, 369);
                    stars[0] = -1;
                }
                hud.draw("sd" + GameProgress.trackIds[current - 3] + "_b", 205, 335);
                int index2 = current - 3;
                int type2;
                if (type == 0 && rowHighlight != 10) {
                    type2 = GameProgress.rewardTypes[index2];
                } else {
                    type2 = type;
                }
                stars[1] = starsFor(type2, PrefStore.getInt("score" + index2 + "_" + modeFlag + "_" + mode + "_" + type2, 0));
                slots[1] = index2;
                if (index2 > unlocked || index2 >= unlockedCount) {
                    hud.draw("lock_small", 300, 369);
                    stars[1] = -1;
                }
                hud.draw("sd" + GameProgress.trackIds[current - 2] + "_b", 360, 335);
                int index3 = current - 2;
                int type3;
                if (type == 0 && rowHighlight != 10) {
                    type3 = GameProgress.rewardTypes[index3];
                } else {
                    type3 = type;
                }
                stars[2] = starsFor(type3, PrefStore.getInt("score" + index3 + "_" + modeFlag + "_" + mode + "_" + type3, 0));
                slots[2] = index3;
                if (index3 > unlocked || index3 >= unlockedCount) {
                    hud.draw("lock_small", 455, 369);
                    stars[2] = -1;
                }
                hud.draw("sd" + GameProgress.trackIds[current - 1] + "_b", 515, 335);
                current--;
                if (type == 0 && rowHighlight != 10) {
                    type = GameProgress.rewardTypes[current];
                }
                stars[3] = starsFor(type, PrefStore.getInt("score" + current + "_" + modeFlag + "_" + mode + "_" + type, 0));
                slots[3] = current;
                if (current > unlocked || current >= unlockedCount) {
                    hud.draw("lock_small", 610, 369);
                    stars[3] = -1;
                }
                if (stars[3] >= 0) {
                    hud.draw("star_" + stars[3], 450, 65);
                }
                for (int k = 0; k < 4; k++) {
                    TextRenderer.drawString(gl, slots[k] + 1 + "." + trackNames[slots[k]], k * 160 + 115, 440, 23, 34);
                }
            }
        } else {
            // Tail case for current 20 or total-1: the strip ends at the current track, which
            // takes slot 3. With total 7 and track 6 it shows 3, 4, 5, 6.
            hud.draw("sd" + GameProgress.trackIds[current - 3] + "_b", 50, 335);
            int index1 = current - 3;
            int type1;
            if (type == 0 && rowHighlight != 10) {
                type1 = GameProgress.rewardTypes[index1];
            } else {
                type1 = type;
            }
            stars[0] = starsFor(type1, PrefStore.getInt("score" + index1 + "_" + modeFlag + "_" + mode + "_" + type1, 0));
            slots[0] = index1;
            if (track - 3 > unlocked || track - 3 >= unlockedCount) {
                hud.draw("lock_small", 135, 369);
                stars[0] = -1;
            }
            hud.draw("sd" + GameProgress.trackIds[current - 2] + "_b", 205, 335);
            int index2 = current - 2;
            int type2;
            if (type == 0 && rowHighlight != 10) {
                type2 = GameProgress.rewardTypes[index2];
            } else {
                type2 = type;
            }
            stars[1] = starsFor(type2, PrefStore.getInt("score" + index2 + "_" + modeFlag + "_" + mode + "_" + type2, 0));
            slots[1] = index2;
            if (track - 2 > unlocked || track - 2 >= unlockedCount) {
                hud.draw("lock_small", 300, 369);
                stars[1] = -1;
            }
            hud.draw("sd" + GameProgress.trackIds[current - 1] + "_b", 360, 335);
            int index3 = current - 1;
            int type3;
            if (type == 0 && rowHighlight != 10) {
                type3 = GameProgress.rewardTypes[index3];
            } else {
                type3 = type;
            }
            stars[2] = starsFor(type3, PrefStore.getInt("score" + index3 + "_" + modeFlag + "_" + mode + "_" + type3, 0));
            slots[2] = index3;
            if (track - 1 > unlocked || track - 1 >= unlockedCount) {
                hud.draw("lock_small", 455, 369);
                stars[2] = -1;
            }
            hud.draw("sd" + GameProgress.trackIds[current] + "_a", 515, 335);
            if (type == 0 && rowHighlight != 10) {
                type = GameProgress.rewardTypes[current];
            }
            stars[3] = starsFor(type, PrefStore.getInt("score" + current + "_" + modeFlag + "_" + mode + "_" + type, 0));
            slots[3] = current;
            if (track > unlocked || track >= unlockedCount) {
                hud.draw("lock_small", 610, 369);
                stars[3] = -1;
            }
            if (stars[3] >= 0) {
                hud.draw("star_" + stars[3], 450, 65);
            }
            for (int k = 0; k < 4; k++) {
                TextRenderer.drawString(gl, slots[k] + 1 + "." + trackNames[slots[k]], k * 160 + 115, 440, 23, 34);
            }
        }
    }

    /**
     * 将数字转换为字符数组后逐个绘制,负数按0绘制.
     * @param number
     * @param startX
     * @param startY
     * @param prefix
     */
    public static void drawNumber(int number, int startX, int startY, String prefix) {
        if (number < 0) number = 0;
        char[] digits = String.valueOf(number).toCharArray();
        // Each digit is drawn as the HUD image named prefix plus that digit, 14 px apart, so 305
        // with prefix m draws m3, m0 and m5 at x, x+14 and x+28. Every prefix used here (empty, m
        // and sm) has digit images registered in loadTextures.
        for (int i = 0; i < digits.length; i++)hud.draw(prefix+digits[i],startX+i*14,startY);

    }
    static void drawText(String str, int startX, int y, String prefix){
        // Works like drawNumber but for any string, 12 px apart. Every character needs a
        // registered image, which is why loadTextures registers a dot, so that times such as 8.1
        // can be drawn.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) hud.draw(prefix+chars[i],startX+i*12,y);
    }

    //通过短信SDK支付道具
    static void payWithSdk(int item, String desc) {
        // Pays through SmsPayManager only for operator type 1 with the SIM ready, using the pay
        // code at the item index in shop_a.payCodes. The user id is the logged-in uid, or 0 when
        // there is no GameContext instance. Any other operator or SIM state only shows a toast.
        int payCode = shop_a.payCodes[item];
        if (CommonUtils.getOperatorType(context) == 1
                && ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY) {
            SmsPayManager.pay(payCode, "" + (GameContext.getInstance() != null ? GameContext.getInstance().getUserInfo().uid : 0), "singlegame", desc);
        } else {
            Toast.makeText(context, "您的SIM卡无效,不能支付.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLeaveDialog(Context context) {
        // Returns at once if a guarded dialog is already up; otherwise it sets the guard before
        // showing, so taps while the dialog is open do nothing.
        if (popupShowing) return;
        popupShowing = true;
        new AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle("离开单机游戏？")
            .setMessage("是否离开单机模式?")
            .setOnKeyListener(new SearchKeyDialogListener())
            .setPositiveButton("确定", new LeaveConfirmListener(context))
            .setNegativeButton("取消", new LeaveCancelListener())
            .show();
    }

    public static void tryBuy(Context con, int protTypeid, int rmb, int userAddMoney) {

        // A second purchase is refused with a message while GameData.paying is set; otherwise the
        // request goes straight to payForItem.
        if(!GameData.paying){
            payForItem(con, protTypeid,rmb,userAddMoney);
        }else{
            showMessage(con, "请等待购买成功.");
        }
    }

    private static void showNotEnoughMoney(Context context, int balance,
            int request, String desc) {
        // The message includes the required amount. The positive button hands desc, the request
        // and the current balance to RetryClickListener, and nothing is shown while another
        // guarded dialog is up.
        String info = "抱歉,您目前的"+GameData.pointLabel+"不足,\n此道具需要" + request +GameData.pointLabel+",暂时无法使用该道具,是否立即充值购买道具?";
         if (!popupShowing) {//判断是否有对话的框
         popupShowing = true;
         new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(GameData.pointLabel+"不足")
                .setMessage(info)
                .setOnKeyListener(new SearchKeyDialogListener())
                .setNegativeButton("继续游戏",
                        new ResetDialogClickListener())
                .setPositiveButton("购买"+GameData.pointLabel, new RetryClickListener(context, desc, request,balance)).show();
         }
    }

    //购买道具
    public static void showBuyItemDialog(Context context, int amount,
            String mess, int sjunitPrice, int count) {
        // A missing money key reads as -1, which is below any amount and leads to the not-enough
        // dialog. onTouchUp passes the total price here (10 boosts at 50000 each arrive as 500000)
        // and the shop item index as the fourth argument.
        int balance = PrefStore.getInt("money", -1);
        if (balance < amount) {
            showNotEnoughMoney(context, balance, amount, mess);
        } else {
            purchaseInProgress = true;
            String info = "购买" + count + "个" + mess + "需要" + amount + "训练分";
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("购买道具").setMessage(info)
                    .setNegativeButton("返回", new ResetGameStateClickListener())
                    .setPositiveButton(
                            "确定购买",
                            new PurchaseConfirmListener(amount, sjunitPrice,
                                    count, context));
            builder.setOnKeyListener(new SearchKeyDialogListener());
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * A non-cancelable notice with a single OK button. Unlike the guarded dialogs it ignores
     * popupShowing, so several can stack.
     */
    public static void showMessage(Context context, String message) {
         new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new OkListener())
                .setCancelable(false)
                .show();

    }

    private static void forceDialogShowing(DialogInterface dialog) {
        try {
            // Looks up the field mShowing on the superclass of the dialog's runtime class and sets
            // it to true by reflection. If the lookup or the set throws, the stack trace is
            // printed and the dialog is left as it was. redeemCode calls this after each
            // successful redemption.
            Field showing = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showing.setAccessible(true);
            showing.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //向服务器提交兑换码并发放对应奖励
    static void redeemCode(MainMenuRenderer renderer, String code, Context context, DialogInterface dialog) {
        // Creates a fresh client per call, with the same 8000 ms for the connect and socket
        // timeouts. execute blocks the calling thread until the response arrives or a timeout
        // fires. The start time is recorded so the catch and finally blocks can tell a timeout
        // from other failures.
        renderer.httpClient = new DefaultHttpClient();
        renderer.httpClient.getParams().setParameter("http.connection.timeout", renderer.httpTimeout);
        renderer.httpClient.getParams().setParameter("http.socket.timeout", renderer.httpTimeout);
        renderer.requestStartTime = System.currentTimeMillis();
        try {
            // The code is URL-encoded as UTF-8 and sent as a query parameter of payUrl, along with
            // the app id, the game id and a constant game name.
            renderer.httpGet = new HttpGet(renderer.payUrl + "?appid=" + CmccLogo.appId + "&gameid=" + CmccLogo.gameId
                    + "&paycode=" + URLEncoder.encode(code, "UTF-8") + "&gamename=netCar3d");
            HttpEntity entity = renderer.httpClient.execute(renderer.httpGet).getEntity();
            if (entity != null) {
                String body = EntityUtils.toString(entity);
                try {
                    // The body must be a JSON object whose paycode array holds the item name at 0,
                    // the amount as a numeric string at 1 and the kind at 3. An empty array does
                    // nothing and shows no toast. Malformed JSON or a non-numeric amount falls
                    // into the inner catch and its error toast.
                    JSONArray payInfo = new JSONObject(body).getJSONArray("paycode");
                    if (payInfo.length() > 0) {
                        String name = payInfo.getString(0);
                        int amount = Integer.parseInt(payInfo.getString(1));
                        payInfo.getString(2);
                        String kind = payInfo.getString(3);
                        // The kind cash only adds the amount to the stored points. The two unlock
                        // kinds also set both unlock counters to 1000 in PrefStore and
                        // GameProgress and add the amount as well; they differ only in toast text
                        // and step order. Any other kind shows the invalid-code toast.
                        if (kind.equals("cash")) {
                            PrefStore.putInt("money", PrefStore.getInt("money", -1) + amount);
                            forceDialogShowing(dialog);
                            Toast.makeText(context, "恭喜您,您已成功兑换" + amount + "训练分", Toast.LENGTH_SHORT).show();
                        } else if (kind.equals("game_jh")) {
                            PrefStore.putInt("unlockedtracks", 1000);
                            PrefStore.putInt("unlockedsolotracks", 1000);
                            GameProgress.unlockedLevels = 1000;
                            GameProgress.unlockedSolo = 1000;
                            PrefStore.putInt("money", PrefStore.getInt("money", -1) + amount);
                            forceDialogShowing(dialog);
                            Toast.makeText(context, "恭喜您,您已成功兑换" + name, Toast.LENGTH_SHORT).show();
                        } else if (kind.equals("game_jh_cash")) {
                            PrefStore.putInt("unlockedtracks", 1000);
                            PrefStore.putInt("unlockedsolotracks", 1000);
                            GameProgress.unlockedLevels = 1000;
                            GameProgress.unlockedSolo = 1000;
                            PrefStore.putInt("money", PrefStore.getInt("money", -1) + amount);
                            Toast.makeText(context, "恭喜您,您已成功兑换全部赛道解锁道具.", Toast.LENGTH_SHORT).show();
                            forceDialogShowing(dialog);
                        } else {
                            Toast.makeText(context, "兑换码无效,请重新输入兑换码.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "兑换访问出错,请稍候再试或与客服联系.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // A failure shows the connection toast only when it came in under the timeout;
            // otherwise the finally block shows the timeout toast, so a failed request gets
            // exactly one of the two.
            if (System.currentTimeMillis() - renderer.requestStartTime < renderer.httpTimeout) {
                Toast.makeText(context, "连接兑换服务器失败,请检查您的网络或稍候再试.", Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
            return;
        } finally {
            // The finally block also runs on success and judges by elapsed time alone. It then
            // shuts down the client's connection manager, since each call creates its own client.
            if (System.currentTimeMillis() - renderer.requestStartTime >= renderer.httpTimeout) {
                Toast.makeText(context, " 连接服务器超时,请检查您的网络或稍候再试.", Toast.LENGTH_SHORT).show();
            }
            renderer.httpClient.getConnectionManager().shutdown();
        }
    }

    //用150万训练分兑换开启所有赛道
    private static void exchangePoints() {
        // Spends 1,500,000 stored points and sets both unlock counters to 1000 in PrefStore and
        // GameProgress. payForItem calls it only when the balance covers the cost, so a balance of
        // 1,600,000 leaves 100,000.
        PrefStore.putInt("money", PrefStore.getInt("money", 0) - 1500000);
        PrefStore.putInt("unlockedtracks", 1000);
        PrefStore.putInt("unlockedsolotracks", 1000);
        GameProgress.unlockedLevels = 1000;
        GameProgress.unlockedSolo = 1000;
    }

    public static int getMode(){
        return currentScreen;
    }

    //执行支付
    private static void payForItem(Context con, int protTypeid, int rmb, int userAddMoney) {
        // Chooses a payment path by operator type and SIM state. Type 3 opens the PayHelper
        // dialog, throttled to one attempt per 3000 ms. Type 2 opens a custom dialog, also
        // throttled, when the preferred channel is wosdk, and otherwise the PayHelper dialog
        // without a throttle. Anything else, including a SIM that is not ready, uses the SMS
        // dialog at the end. protTypeid 100 buys points and 1000 unlocks all tracks.
        if (CommonUtils.getOperatorType(MainMenuRenderer.context) == 3
                && ((TelephonyManager) MainMenuRenderer.context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY) {
            if ((System.currentTimeMillis() - lastPurchaseTime) >= 3000L) {
                try {
                    PayHelper.instance.showPurchaseDialog(protTypeid, CommonUtils.getOperatorType(MainMenuRenderer.context));
                    // The throttle time is recorded only after the dialog call returns without
                    // throwing, so a failed attempt can be retried at once.
                    lastPurchaseTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(con, "您好,您的支付过于频繁,请15秒后再试.", Toast.LENGTH_LONG).show();
            }
        } else if (CommonUtils.getOperatorType(MainMenuRenderer.context) == 2
                && ((TelephonyManager) MainMenuRenderer.context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY) {
            if (PayManager.preferredChannel.equals("wosdk")) {
                if ((System.currentTimeMillis() - lastPurchaseTime) >= 3000L) {
                    String title = "购买训练分";
                    String okText = "购买";
                    String tips = "";
                    String cancelText;
                    // The tier comes from the shortfall rmb - userAddMoney. Up to 500000 is tier
                    // 0, then the limits run 1,250,000, 1,500,000, 2,000,000, 2,500,000, 3,750,000
                    // and 4,000,000, and anything above is tier 7.
                    if (protTypeid == 100) {
                        if (rmb - userAddMoney <= 500000) {
                            purchaseIndex = 0;
                            tips = "2元钱可购得20金币兑换50万训练分。购买此功能需要2元，发送1条短信，2元/条(不含通讯费)，是否发送购买？";
                        } else if (rmb - userAddMoney > 500000 && rmb - userAddMoney <= 1250000) {
                            purchaseIndex = 1;
                            tips = "5元钱可购得50金币兑换125万训练分。购买此功能需要5元，发送1条短信，5元/条(不含通讯费)，是否发送购买？";
                        } else if (rmb - userAddMoney > 1250000 && rmb - userAddMoney <= 1500000) {
                            purchaseIndex = 2;
                            tips = "6元钱可购得60金币兑换150万训练分。购买此功能需要6元，发送1条短信，6元/条(不含通讯费)，是否发送购买？";
                        } else if (rmb - userAddMoney > 1500000 && rmb - userAddMoney <= 2000000) {
                            purchaseIndex = 3;
                            tips = "8元钱可购得80金币兑换200万训练分。购买此功能需要8元，发送1条短信，8元/条(不含通讯费)，是否发送购买？";
                        } else if (rmb - userAddMoney > 2000000 && rmb - userAddMoney <= 2500000) {
                            purchaseIndex = 4;
                            tips = "10元钱可购得100金币兑换250万训练分。购买此功能需要10元，发送1条短信，10元/条(不含通讯费)，是否发送购买？";
                        } else if (rmb - userAddMoney > 2500000 && rmb - userAddMoney <= 3750000) {
                            purchaseIndex = 5;
                            tips = "15元钱可购得150金币兑换375万训练分。购买此功能需要15元，发送1条短信，15元/条(不含通讯费)，是否发送购买？";
                        } else if (rmb - userAddMoney > 3750000 && rmb - userAddMoney <= 4000000) {
                            purchaseIndex = 6;
                            tips = "20元钱可购得200金币兑换400万训练分。购买此功能需要20元，发送1条短信，20元/条(不含通讯费)，是否发送购买？";
                        } else if (rmb - userAddMoney > 4000000) {
                            purchaseIndex = 7;
                            tips = "30元钱可购得300金币兑换750万训练分。购买此功能需要30元，发送1条短信，30元/条(不含通讯费)，是否发送购买？";
                        }
                        payType = "cash";
                        cancelText = "取消";
                    } else if (protTypeid == 1000) { // 开启所有赛道
                        title = "开启全部赛道";
                        okText = "确定开启";
                        cancelText = "取消开启";
                        tips = "该赛道还没有开启，开启所有赛道，需要60金币兑换，是否立即购买60金币并兑换【开启所有赛道】，资费:6元/次，成功开启后还可额外赠送50000训练分。";
                        // Unlocking all tracks is tier 8 with payType game_jh. The confirm
                        // listener gets protTypeid, while the tier stays in the statics.
                        purchaseIndex = 8;
                        purchaseCost = 26;
                        payType = "game_jh";
                    } else {
                        tips = "";
                        cancelText = "取消";
                    }
                    // The tips string is passed through Html.fromHtml and shown in a TextView set
                    // as the dialog body. The dialog cannot be cancelled with back, so the player
                    // must choose a button.
                    TextView view = new TextView(con);
                    view.setText(Html.fromHtml(tips));
                    AlertDialog.Builder builder = new AlertDialog.Builder(con);
                    builder.setTitle(title);
                    builder.setView(view);
                    builder.setPositiveButton(okText, new WoPayConfirmListener(protTypeid));
                    builder.setNegativeButton(cancelText, new WoPayCancelListener());
                    builder.setCancelable(false).create().show();
                } else {
                    Toast.makeText(con, "您好,您的支付过于频繁,请15秒后再试.", Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    PayHelper.instance.showPurchaseDialog(protTypeid, CommonUtils.getOperatorType(MainMenuRenderer.context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Fallback SMS path with the same shape as the branch above but its own tier limits:
            // 500000, 1,000,000, 1,500,000, 2,000,000, 2,500,000, 4,000,000 and 5,000,000, each
            // also setting purchaseCost. The shop calls it with rmb 20 and userAddMoney 0, a
            // shortfall of 20, which lands in tier 0 with cost 2.
            String title = "购买训练分";
            String okText = "购买";
            String tips = "";
            String cancelText;
            if (protTypeid == 100) {
                if (rmb - userAddMoney <= 500000) {
                    purchaseCost = 2;
                    purchaseIndex = 0;
                    tips = "2元钱可购得20金币兑换50万训练分.购买此功能需要2元,发送1条短信,2元/条(不含通讯费),是否发送购买?";
                } else if (rmb - userAddMoney > 500000 && rmb - userAddMoney <= 1000000) {
                    purchaseCost = 4;
                    purchaseIndex = 1;
                    tips = "4元钱可购得40金币兑换100万训练分.购买此功能需要4元,发送1条短信,4元/条(不含通讯费),是否发送购买?";
                } else if (rmb - userAddMoney > 1000000 && rmb - userAddMoney <= 1500000) {
                    purchaseCost = 6;
                    purchaseIndex = 2;
                    tips = "6元钱可购得60金币兑换150万训练分.购买此功能需要6元,发送1条短信,6元/条(不含通讯费),是否发送购买?";
                } else if (rmb - userAddMoney > 1500000 && rmb - userAddMoney <= 2000000) {
                    purchaseCost = 8;
                    purchaseIndex = 3;
                    tips = "8元钱可购得80金币兑换200万训练分.购买此功能需要8元,发送1条短信,8元/条(不含通讯费),是否发送购买?";
                } else if (rmb - userAddMoney > 2000000 && rmb - userAddMoney <= 2500000) {
                    purchaseCost = 10;
                    purchaseIndex = 4;
                    tips = "10元钱可购得100金币兑换250万训练分.购买此功能需要10元,发送1条短信,10元/条(不含通讯费),是否发送购买?";
                } else if (rmb - userAddMoney > 2500000 && rmb - userAddMoney <= 4000000) {
                    purchaseCost = 16;
                    purchaseIndex = 5;
                    tips = "16元钱可购得160金币兑换400万训练分.购买此功能需要16元,发送1条短信,16元/条(不含通讯费),是否发送购买?";
                } else if (rmb - userAddMoney > 4000000 && rmb - userAddMoney <= 5000000) {
                    purchaseCost = 20;
                    purchaseIndex = 6;
                    tips = "20元钱可购得200金币兑换500万训练分.购买此功能需要20元,发送1条短信,20元/条(不含通讯费),是否发送购买?";
                } else if (rmb - userAddMoney > 5000000) {
                    purchaseCost = 30;
                    purchaseIndex = 7;
                    tips = "30元钱可购得300金币兑换750万训练分.购买此功能需要30元,发送1条短信,30元/条(不含通讯费),是否发送购买?";
                }
                payType = "cash";
                cancelText = "取消";
            } else if (protTypeid == 1000) { // 开启所有赛道
                // If 1,500,000 stored points are available, the unlock is paid from points at once
                // and no dialog appears. A missing money key reads as 0 here.
                if (PrefStore.getInt("money", 0) - 1500000 >= 0) {
                    exchangePoints();
                    return;
                }
                title = "开启全部赛道";
                okText = "确定开启";
                cancelText = "取消开启";
                tips = "该赛道还没有开启，开启所有赛道，需要购买60金币兑换，是否立即购买60金币并兑换【开启所有赛道】道具，资费:6元/次，成功开启后还可额外赠送50000训练分?感谢支持正版!有您的支持我们将开发更优秀的游戏!";
                purchaseIndex = 8;
                purchaseCost = 26;
                payType = "game_jh";
            } else {
                tips = "";
                cancelText = "取消";
            }
            TextView view = new TextView(con);
            view.setText(Html.fromHtml(tips));
            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setTitle(title);
            builder.setView(view);
            builder.setPositiveButton(okText, new SmsPayConfirmListener());
            builder.setNegativeButton(cancelText, new SmsPayCancelListener());
            builder.setCancelable(false).create().show();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        // Returns true only when an active network exists and reports connected. No active
        // network, or any exception while asking ConnectivityManager, gives false.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                boolean isConnected = activeNetworkInfo.isConnected();
                if (isConnected) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void playMusic() {
        // Stopping first means a repeat call restarts the track instead of layering a second one.
        // Music starts only when the soundOn preference is set and car3DActivity.resumed is true;
        // the race scene, if there is one, is resumed either way.
        BgmPlayer.stop();
        if(PrefStore.getBoolean("soundOn") && car3DActivity.resumed){
            BgmPlayer.play("car3d_music.mp3");
        }
        if(GameSurfaceView.raceScene != null) GameSurfaceView.raceScene.resume();
    }

    public static void setMode(int i) {
        // Clears the hover so a highlight from the old screen does not carry over, and fills the
        // settings rows before the first frame of screens 6 or 14 reads them.
        hoverButton = -1;
        if(i == 6 || i == 14 )     refreshMenuLabels();
        if(i != currentScreen)  currentScreen = i;
    }

    private void showRedeemDialog(Context con) {
        // Both buttons get this renderer, and the confirm button also gets the input field and
        // context. redeemCode keeps its HTTP client and timing on the renderer passed in, so the
        // request state belongs to this instance.
        final EditText inputDm=new EditText(con);
        AlertDialog.Builder builder=new AlertDialog.Builder(con);
        builder.setTitle("训练分或激活码兑换")
        .setMessage("请输入您获得的正确示例游戏兑换码并点击兑换即可获得相应的道具功能.\n(温馨提示:参加渠道活动、为游戏评5星、提出改进建议等都有可能获得示例游戏兑换码，客服:010-55550100)")
        .setIcon(android.R.drawable.ic_dialog_info)
        .setView(inputDm)
        .setNegativeButton("取消", new RedeemCancelListener(this));
        builder.setPositiveButton("兑换", new RedeemConfirmListener(this,inputDm,con));
        builder.show();
    }

    private static void refreshMenuLabels(){

        // Rewrites rows 6 and 14 of screenButtons so each image shows the current setting. Control
        // mode 0, 1 and anything else map to gravity, touch and keyboard; mirrored picks the
        // front-view image. The sound, music, vibration and display images follow SoundLoader,
        // BgmPlayer, PrefStore.vibrateOn and lowEnd. It must run after any of these change, which
        // is why onTouchUp calls it after each settings tap.
        screenButtons[6][0] = "ui_sound";
        if(RaceScene.controlMode == 0) screenButtons[6][2] = "ui_gravity_induction";
        else if (RaceScene.controlMode == 1)  screenButtons[6][2] = "ui_touch";
        else screenButtons[6][2] = "ui_keyboard";
        if(RaceScene.mirrored) screenButtons[6][1] = "ui_view_front";
        else screenButtons[6][1] = "ui_view_behind";

        if(SoundLoader.isOn()) screenButtons[14][0] = "ui_sound_close";
        else screenButtons[14][0] = "ui_sound_open";
        if(BgmPlayer.enabled) screenButtons[14][1] = "ui_music_open";
        else screenButtons[14][1] = "ui_music_close";
        if(PrefStore.vibrateOn) screenButtons[14][2] = "ui_vibration_open";
        else screenButtons[14][2] = "ui_vibration_close";
        if(lowEnd) screenButtons[6][3] = "ui_display_general";
        else screenButtons[6][3] = "ui_display_best";
    }

    private static void drawMoney(){
        // The money key defaults to -1 here, which drawNumber clamps to 0, so a player with no
        // stored points sees 0.
        hud.draw("money02",170,418);
        drawNumber(PrefStore.getInt("money", -1),440,437,"m");
    }

    public void onBackPressed() {

        // On screen 6 with keyboard control, a dialog explaining the keys is shown in addition to
        // the usual back step below, which still moves to the main menu.
        if(currentScreen == 6 && RaceScene.controlMode==2) {

               new AlertDialog.Builder(context)
                   .setMessage("控制模式更改为键盘:\n\n左: Q, A, 或 <-\n右: P, W, Z 或 ->\n释放道具: 回车 或 空格")
                   .setTitle("提示")
                   .setNegativeButton("取消", new ClearFlagClickListener(this))
                   .show();

        }
        // Back steps: the main menu saves preferences and stays put; track screen 2 goes to car
        // screen 4. Screen 4 goes to mode screen 7 in mode 1 or level screen 10 in mode 0, and
        // stays put for other modes. Screens 7 and 5 go to 1, and sound screen 14 returns to
        // settings 6 after refreshing labels. Screen 10 asks to leave, and any other screen, such
        // as 6, 55 or 88, returns to 1.
        if( currentScreen == 1){
            PrefStore.save();
        }else
        if (currentScreen == 2){
            hoverButton = -1;  if(4!= currentScreen)  currentScreen = 4;
        }
        else if(currentScreen == 4){
            Log.w("Moto3DSd.mode",""+GameProgress.mode);
            if(GameProgress.mode == 1){
                hoverButton = -1;  if(7!= currentScreen)  currentScreen = 7;
            }else
            if(GameProgress.mode == 0){
                hoverButton = -1;  if(10!= currentScreen)  currentScreen = 10;
            }
        } else
        if(currentScreen == 2){
            hoverButton = -1;  if(4!= currentScreen)  currentScreen = 4;
        } else
        if(currentScreen == 7){
            hoverButton = -1;  if(1!= currentScreen)  currentScreen = 1;
        }else
        if(currentScreen == 5){ 	   // 关于界面
            hoverButton = -1;  if(1!= currentScreen)  currentScreen = 1;
        }else
        if(currentScreen == 14){
            hoverButton = -1;  refreshMenuLabels(); if(6!= currentScreen)  currentScreen = 6;
        } else
        if(currentScreen == 10) {
            showLeaveDialog(context);
        }else{
            hoverButton = -1;  if(1!= currentScreen)  currentScreen = 1;
        }
        // Always cleared, so the screen-7 override of reward types never outlives a back step.
        rowHighlight = 0;
    }

    public final void onTouchDown(float x2, float y2, Context con) {
        // Every hit test runs without else, so where boxes overlap the later test wins. The
        // bottom-left box gives 5 on every screen, but on screens 6 and 14 a later box turns the
        // same spot into 7. A tap at (100, 450) on screen 6 ends as back, while on the main menu
        // it stays 5 and opens the leave dialog on release.
        hoverButton = -1;
        // Main-menu buttons in the right column: the first three set both fields to their row. The
        // fourth sets hoverButton 8 for the shop, while pressedButton 3 highlights the mall image.
        // The top-edge boxes give 3 for about and 4 for help.
        if (currentScreen == 1 && x2 < 800 && x2 > 570 && y2 > 110 &&  y2 < 160) { hoverButton = 0; pressedButton = 0; }
        if (currentScreen == 1 && x2 < 800 && x2 > 570 && y2 > 180  && y2 < 250) { hoverButton = 1; pressedButton = 1; }
        if (currentScreen == 1 && x2 < 800 && x2 > 570 && y2 > 260 &&  y2 < 330) { hoverButton = 2; pressedButton = 2; }
        if (currentScreen == 1 && x2 < 800 && x2 > 570 && y2 > 350 &&  y2 < 420) { hoverButton = 8; pressedButton = 3; }
        if (currentScreen == 1 && x2 < 650 && x2 >= 560 && y2 <60) { hoverButton = 3; }
        if (currentScreen == 1 && x2 > 700  && y2 <60){ hoverButton = 4; }
        if (x2 < 210 && y2 > 410){ hoverButton = 5; }
        if ((currentScreen==10 || currentScreen==2|| currentScreen==4) && x2 > 670 && y2 < 64) {  //返回键
            // Return button on screens 10, 2 and 4; the press time drives the 200 ms pressed image
            // in onDrawFrame.
            retrunPressed =true; lastTouchTime = System.currentTimeMillis();
            hoverButton = 7;
        }
        if ((currentScreen==10 || currentScreen==4) && x2 < 650 && x2 > 500 && y2 < 64) { //兑换键
            duihuanPressed =true; lastTouchTime = System.currentTimeMillis();
            // The redeem dialog opens on touch down, not on release, and at most once per 1500 ms
            // however often the button is tapped.
            if(System.currentTimeMillis() - lastAddClick > 1500){ //避免用户不停点击。
                lastAddClick = System.currentTimeMillis();
                showRedeemDialog(con);
            }
        }
        //支付按钮
        if(currentScreen==4 && (x2 < 836 && x2 > 580) && y2 >400)  {
            // payHighlight switches the pay or continue image to its pressed variant; onTouchUp
            // clears it when it handles the button.
            payHighlight = true;
            hoverButton = 3;
        }
        if((currentScreen==5 || currentScreen==7 || currentScreen==2 || currentScreen == 55) && (x2 < 790 && x2 > 640) && y2 > 420) { hoverButton = 7; }
        if((currentScreen==6 || currentScreen==14) && x2 < 200 && y2 > 400){ hoverButton = 7; }
        if(currentScreen==88 && x2 < 200 && y2 >430){ hoverButton = 7; }
        if ((currentScreen==10 || currentScreen==2) && (x2 < 750 && x2 > 580) && y2 > 280 && y2 < 330 ) {
            hoverButton = 3;
        }//购买键监听
        // Mode buttons on screen 7 split the width into three columns. The name chosen here is
        // overwritten on screen 4 from GameProgress.selectedType every frame.
        if (currentScreen == 7 && x2 < 290 && y2 > 0 && y2 < 390) { hoverButton = 0; pressedButton = 0; currentModeName = "标准模式"; }
        if (currentScreen == 7 && x2 < 520 && x2 > 295 && y2 > 0 && y2 < 390) { hoverButton = 1; pressedButton = 1; currentModeName = "追赶模式"; }
        if (currentScreen == 7 && x2 > 525 && y2 > 0 && y2 < 390) { hoverButton = 2; pressedButton = 2; currentModeName = "生存模式"; }
        if (currentScreen == 6 && x2 < 360 && x2 > 70 && y2 > 110 && y2 < 180 ) { hoverButton = 0; }
        if (currentScreen == 6 && x2 < 360 && x2 > 70 && y2 > 200 && y2 < 260 ) { hoverButton = 1; }
        if (currentScreen == 6 && x2 < 360 && x2 > 70 && y2 > 270 && y2 < 320 ) { hoverButton = 2; }
        if (currentScreen == 6 && x2 < 360 && x2 > 70 && y2 > 350 && y2 < 410 ) { hoverButton = 3; }
        if (currentScreen == 14 && x2 < 360 && x2 > 70 && y2 > 110 && y2 < 180 ) { hoverButton = 0; }
        if (currentScreen == 14 && x2 < 360 && x2 > 70 && y2 > 200 && y2 < 260 ) { hoverButton = 1; }
        if (currentScreen == 14 && x2 < 360 && x2 > 70 && y2 > 270 && y2 < 320 ) { hoverButton = 2; }
        // The help screen starts the tutorial activity right on touch down and sets pageTag to
        // tech.
        if (currentScreen == 55 && x2 < 290 && x2 > 10 && y2 > 40) {
            Intent intent = new Intent();
            intent.setClass(con, Moto3DTeachActivity.class);
            pageTag = "tech";
            con.startActivity(intent);
        }
        // Thumbnail boxes map to trackChoice 1..4 from the left, matching the four slots that
        // drawTrackButtons draws.
        if ((currentScreen==10 || currentScreen==2) && x2 < 218 && x2 > 128 && y2 >370 && y2 < 470) { trackChoice = 1; }
        if ((currentScreen==10 || currentScreen==2) && x2 < 399 && x2 >260 && y2 >370 && y2 < 470) { trackChoice = 2; }
        if ((currentScreen==10 || currentScreen==2) && x2 < 540 && x2 >410 && y2 > 370 && y2 < 470) { trackChoice = 3; }
        if ((currentScreen==10 || currentScreen==2) && x2 < 670 && x2 >550 && y2 >370 && y2 < 470) { trackChoice = 4; }
        // Tapping a car in the top strip selects it immediately; highlightLevel is one more than
        // the car index.
        if (currentScreen == 4 && x2 < 200 && x2 >1 && y2 >50 && y2 < 139) { highlightLevel = 1; RaceScene.selectedCarIndex = 0; }
        if (currentScreen == 4 && x2 < 330 && x2 >205 && y2 >50 && y2 < 139) { highlightLevel = 2; RaceScene.selectedCarIndex = 1; }
        if (currentScreen == 4 && x2 < 460 && x2 >335 && y2 >50 && y2 < 139) { RaceScene.selectedCarIndex = 2; highlightLevel = 3; }
        if (currentScreen == 4 && x2 < 605 && x2 >465 && y2 >50 && y2 < 139) { RaceScene.selectedCarIndex = 3; highlightLevel = 4; }
        if (currentScreen == 4 && x2 < 760 && x2 >610 && y2 >50 && y2 < 139) { RaceScene.selectedCarIndex = 4; highlightLevel = 5; }
    }

    /**
     * Paints one frame: clears the buffers, applies the view transform, draws the current screen's
     * background and its button row, then draws the screen-specific overlay. All the per-screen
     * state it reads is static.
     */
    @Override
    public final void onDrawFrame(GL10 gl)
    {
        // When enabled and coin mode is 1, every frame copies the track from wait.runway and the
        // car from selectCar into the race fields and sets the race-start flags, bypassing the
        // menus. Rooms 0, 1 and 2 map to difficulty 0, 2 and 4; any other room keeps the previous
        // difficulty.
        if(enabled && GameData.coinMode == 1) {
            GameProgress.selectedLevel = wait.runway;
            GameProgress.selectedTrack = GameProgress.trackIds[wait.runway];
            RaceScene.selectedCarIndex = selectCar.selectedCar;
            if(GameData.selectedRoom==0) GameProgress.difficulty =0;
            if(GameData.selectedRoom==1) GameProgress.difficulty =2;
            if(GameData.selectedRoom==2) GameProgress.difficulty =4;
            // Coin-mode races always use the scale at index 2 and the map id of the runway's
            // track.
            GameProgress.trackScale = GameProgress.trackScales[2] ;
            RaceScene.trackId = GameProgress.trackMapIds[GameProgress.trackIds[wait.runway]];
            int type = GameProgress.selectedType;
            BgmPlayer.stop();
            RaceScene.raceState      = 4;
            RaceScene.gameMode        = type;
            GameSurfaceView.screenState        = 2;
        }
        // Lazy upload: a thumbnail id of -1 is replaced with the texture for the selected level's
        // track image.
        if(trackPreview.ids[0] == -1){
            trackPreview.ids[0] = BaseScene.toTextureId(GameProgress.trackImageIds[GameProgress.trackIds[GameProgress.selectedLevel]]);
        }
        glContext = gl;
        maxSlots = 320;
        tick();
        spinAngle = (spinAngle+ 2.0F * deltaTime) % 65536.0F;
        gl.glClearColor(0, 0, 0, 1);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        applyViewTransform(gl);
        // Logo animation: frames 0..6 each show for 150 ms. Once logoFrame passes 6, the last
        // image is held with a 1500 ms delay; then logoFrame wraps to 0, frame 0 is drawn and the
        // count moves on to 1.
        if(currentScreen == 1)
        {
            logoBg.draw(gl, 0, 0);
            if(logoFrame>6) {
                logoDelay = 1500;
                hud.draw("logo_start_6", 0, 0);
            } else{logoDelay = 150;
                hud.draw("logo_start_"+logoFrame, 0, 0);
            }
            if(System.currentTimeMillis() - lastLogoTime >=logoDelay){ //画下一帧
                lastLogoTime =System.currentTimeMillis();
                if(logoFrame>6) logoFrame=0;
                hud.draw("logo_start_"+logoFrame, 0, 0);
                logoFrame++;
            }
        }  else{
            // Background choice: the settings, help, mall, mode, about, sound and car screens use
            // menuBg. Screen 100, or coin mode with altBackground, uses loadingBg. All other
            // screens, such as 2 and 10, use otherBg.
            if(currentScreen == 55 || currentScreen == 88 || currentScreen == 6 || currentScreen == 7 || currentScreen == 5 || currentScreen == 14 || currentScreen == 4){
                menuBg.draw(gl, 0, 0);
            }else{
                if(currentScreen == 100 || (GameData.coinMode == 1 && altBackground)){
                    loadingBg.draw(gl, 0, 0);
                }else{
                    otherBg.draw(gl, 0, 0);
                }
            }
        }

        // Draws up to eight buttons from the current screen's row. y = i × 85 + 160 gives the
        // vertical slot, and selected is passed to TextRenderer for the hovered text entry.
        for(int i = 0; i < 8; i++) {
            if(currentScreen < screenButtons.length  &&  i < screenButtons[currentScreen].length && screenButtons[currentScreen][i] !=null && !screenButtons[currentScreen][i].equals("")){
                String key=screenButtons[currentScreen][i];
                int y= i * 85 +160;
                int selected = hoverButton == i ? 1 : 0;
                // On the main menu, indices 4..7 go to set positions and index 0 is never drawn.
                // Indices 1..3 are stacked at x 350, using the _01 image when pressed; index 1
                // lands at y 185.
                if (currentScreen==1 ){
                    if( i == 7){
                        hud.draw("ui_more", 450, -10);
                    }else if( i == 4){
                        hud.draw("ui_about", 550, -10);
                    }else if( i == 5){
                        hud.draw("ui_help", 650, -10);
                    }else if( i == 6) {
                        if(pressedButton == i){
                            hud.draw("ui_quit_01", -112, 410);
                        }else{
                            hud.draw("ui_quit", -112, 410);
                        }
                    }else if( i != 0){
                        if(pressedButton == i) key +="_01";
                        hud.draw(key,  350, y-60);
                    }
                } else if (currentScreen!=6 && currentScreen!=14 ) {
                    // Mode screen: index 4 is back, and 0..2 sit side by side at x 266 × i - 123,
                    // that is -123, 143 and 409. Pressing one also sets rowHighlight to 10.
                    if (currentScreen==7 ) {
                        if (i == 4) {
                            hud.draw("back", 610, 410);
                        } else {
                            if(pressedButton == i) {
                                rowHighlight = 10;
                                key += "_01";
                            }
                            hud.draw(key,  266*i-123, -20);
                        }
                    } else if(!((currentScreen==10 || currentScreen==2) && i == 3)) {
                        if(!((currentScreen==10 || currentScreen==2) && i == 4)) {
                            TextRenderer.drawString(gl, key, 650, y, 32,selected);
                        } else {
                            hud.draw("back", -10, 410);
                        }
                    }
                } else {
                    // Settings screens: each key is drawn with its description from this map,
                    // which is rebuilt every frame. Every key that refreshMenuLabels can write has
                    // an entry, so rows 6 and 14 must be filled through it before drawing.
                    Map map = new HashMap();
                    map.put("ui_sound", new String[]{"声音与振动的相关设置"});
                    map.put("ui_view_front", new String[]{"调整游戏中的的视角在前方"});
                    map.put("ui_view_behind", new String[]{"调整游戏中的的视角在后方"});
                    map.put("ui_gravity_induction", new String[]{"通过左右晃动手机来控制赛车方向"});
                    map.put("ui_keyboard", new String[]{"通过键盘按键来控制赛车方向 "});
                    map.put("ui_touch", new String[]{"通过点击左右屏幕位置 来控制赛车方向"});
                    map.put("ui_display_general", new String[]{"设置图像质量为低，提高游戏运行性能"});
                    map.put("ui_display_best", new String[]{"设置图像质量为高，达到最佳体验效果"});
                    map.put("ui_sound_close", new String[]{"设置游戏声音[关]"});
                    map.put("ui_sound_open", new String[]{"设置游戏声音[开]"});
                    map.put("ui_music_close", new String[]{"设置游戏背景音乐[关]"});
                    map.put("ui_music_open", new String[]{"设置游戏背景音乐[开]"});
                    map.put("ui_vibration_close", new String[]{"设置游戏振动[关]"});
                    map.put("ui_vibration_open", new String[]{"设置游戏振动[开]"});

                    hud.draw(key, -60, i * 65 + 160 -40);
                    TextRenderer.drawString(gl, ((String[]) map.get(key))[0], 320, i * 65 + 160 -20, 25, 34);
                    if(i == 0){
                        hud.draw("back", 20, 410);
                    }
                }
            }
        }

        //每个页面上边的层
        if(currentScreen != 1 ){
            if(currentScreen==55 ) {
                if (trackPreview.ids[0] == -1) {
                    trackPreview.ids[0] = BaseScene.toTextureId(GameProgress.trackImageIds[GameProgress.trackIds[GameProgress.selectedLevel]]);
                }
                hud.draw("text_help",  -112, 130);
                hud.draw("back", 610, 410);
                hud.draw("ui_teach", 40, 410);

            }else  if(currentScreen==88 ){
                //道具
                if(selectedItem == 0) {
                    hud.draw("ui_boostico_01",-60,110);
                    // The selected item's icon is drawn highlighted, and its price and name are
                    // copied into purchaseTotal and selectedItemLabel, which the buy button in
                    // onTouchUp relies on.
                    purchaseTotal = boostCost;
                    selectedItemLabel = boostName;
                }else{
                    hud.draw("item0",-60,110);
                }
                if(selectedItem == 1) {
                    hud.draw("ui_missico_01",-60,170);
                    purchaseTotal = missileCost;
                    selectedItemLabel = missileName;
                }else {
                    hud.draw("item1",-60,170);
                }
                if(selectedItem == 2) {
                    hud.draw("ui_miss2ico_01",-60,230);
                    purchaseTotal = missile2Cost;
                    selectedItemLabel = missile2Name;
                }else{
                    hud.draw("item2",-60,230);
                }
                if(selectedItem == 3) {
                    hud.draw("ui_minesico_01",-60,290);
                    purchaseTotal = mineCost;
                    selectedItemLabel = mineName;
                }else{
                    hud.draw("item3",-60,290);
                }
                if(selectedItem == 100) {
                    hud.draw("ui_money_01",-60,350);
                    selectedItemLabel = buyTrainingLabel;
                }else{
                    hud.draw("buyMoney",-60,350);
                }
                //道具数量
                TextRenderer.drawString(gl, "("+PrefStore.getInt("boost_num", 0)+")",205,130,29,34);
                TextRenderer.drawString(gl, "("+PrefStore.getInt("miss_num", 0)+")",205,190,29,34);
                TextRenderer.drawString(gl, "("+PrefStore.getInt("miss2_num", 0)+")",205,250,29,34);
                TextRenderer.drawString(gl, "("+PrefStore.getInt("mines_num", 0)+")",205,310,29,34);
                hud.draw("text_1",180,110);
                hud.draw("text_2",180,165);
                hud.draw("text_3",180,225);
                hud.draw("text_4",180,290);
                hud.draw("text_5",180,355);
                hud.draw("five_cash",620,110);
                hud.draw("six_cash",620,170);
                hud.draw("six_cash",620,230);
                hud.draw("two_cash",620,290);
                // The quantity panel appears only for the four race items. The total is quantity ×
                // unit price, so 10 missiles at 60000 show as 600000.
                if(selectedItem >= 0 && selectedItem < 4) {
                    int item = selectedItem;
                    int cost = purchaseTotal;
                    hud.draw("s_buy",180,100);
                    hud.draw("item" + item,320,120);
                    hud.draw("ui_shuliang",290,185);
                    hud.draw("s_left",400,185);
                    drawNumber(purchaseCount,  440,  185,"sm"); //数量显示
                    hud.draw("s_right",500,185);
                    hud.draw("ui_zongjia",290,235);
                    drawNumber(purchaseCount*cost,400,240,"m");//显示总价
                    hud.draw("ui_sure",280,280);
                    hud.draw("ui_return",480,280);
                }
                hud.draw("back", 30, 410);
                drawMoney();

            } else  if(currentScreen==5 ){
                // About screen: the version name comes from the installed package, and a lookup
                // failure leaves it blank.
                PackageManager pm = context.getPackageManager();
                String version = "";
                try {
                    version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // get string
                String gameName = context.getString(R.string.app_name);
                String about_title = context.getString(R.string.about_title);
                String about_company = context.getString(R.string.about_company);
                String about_version = context.getString(R.string.about_version);
                String moregameurl = context.getString(R.string.moregameurl);
                String Gamename = context.getString(R.string.Gamename);
                String Gametype = context.getString(R.string.GameType);
                String phone = context.getString(R.string.phone);
                String define = context.getString(R.string.define);
                String define1 = context.getString(R.string.define1);

                // draw string
                TextRenderer.drawString(gl, version, 150, 160, 23, 34);
                TextRenderer.drawString(gl, Gametype, 150, 230, 23, 34);
                TextRenderer.drawString(gl, phone, 150, 265, 23, 34);
                hud.draw("back", 610, 410);

            }else  if(currentScreen==10 ){
                // A null best result means selectTrack has not run yet, so the label falls back to
                // the not-finished text.
                if (bestTimeText == null) bestTimeText = "未完成";
                // A new table is built every frame; its rows are read at index v + 1 below.
                BonusTable bonusTable = new BonusTable();
                if(duihuanPressed && System.currentTimeMillis() - lastTouchTime < 200){
                    hud.draw("duihuan2", 550, 0);
                }else{
                    duihuanPressed = false;
                    hud.draw("duihuan", 550, 0);
                }
                //返回按钮
                if(retrunPressed && System.currentTimeMillis() - lastTouchTime < 200){
                    hud.draw("ui_retrun2", 660, 0);
                }else{
                    retrunPressed = false;
                    hud.draw("ui_retrun", 660, 0);
                }
                dividerBg.draw(gl);

                if(trackPreview.ids[0] == -1){
                    trackPreview.ids[0] = BaseScene.toTextureId(GameProgress.trackImageIds[GameProgress.trackIds[GameProgress.selectedLevel]]);
                }

                // The lock limits passed here are the sdunlock preference and
                // GameProgress.unlockedLevels, with 21 as the total and type 0, so each track uses
                // its own reward type.
                int v = GameProgress.selectedLevel;
                int i = GameProgress.unlockedLevels;
                int j = PrefStore.getInt("sdunlock", -1);
                drawTrackButtons(v, j, 21, 0, i, gl);

                hud.draw("sd_beijing",  -55, 115);
                // Track 21 borrows the name and bonus row of track 20, matching drawTrackButtons,
                // which also treats 21 as 20.
                if(v==21) v=20;
                if(GameProgress.selectedLevel>0)  hud.draw("left1",   15, 360);
                // The right arrow is shown while the level is below levelCount - 2, and only once
                // frameElapsed exceeds 500 or the level is within two of unlockedLevels.
                if((frameElapsed > 500L || GameProgress.selectedLevel >= GameProgress.unlockedLevels-2)
                        && GameProgress.selectedLevel < GameProgress.levelCount-2){
                    hud.draw("right1",700 , 360);
                }
                hud.draw("zhuangshi",  -80 , 60);

                String str =bestTimeText;
                // Bonus columns depend on the level's reward type: type 0 shows columns 1, 2 and 3
                // in three spots, type 1 shows column 10, and type 2 shows column 0.
                if(GameProgress.rewardTypes[GameProgress.selectedLevel] ==0 ){
                    new StringBuilder("获得前 ").append(GameProgress.targets[GameProgress.selectedLevel]);
                    TextRenderer.drawString(gl, "奖金:"+bonusTable.table[v+1][1], 140, 217, 22, 34);
                    TextRenderer.drawString(gl, "奖金:"+bonusTable.table[v+1][2], 30, 217, 22, 34);
                    TextRenderer.drawString(gl, "奖金:"+bonusTable.table[v+1][3], 260, 217, 22, 34);
                }//标准赛
                else if(GameProgress.rewardTypes[GameProgress.selectedLevel] ==1) {
                    TextRenderer.drawString(gl, "奖金:"+bonusTable.table[v+1][10], 140, 217, 22, 34);
                }
                else if(GameProgress.rewardTypes[GameProgress.selectedLevel] ==2)
                {//生存赛
                    TextRenderer.drawString(gl, "奖金:"+bonusTable.table[v+1][0], 140, 217, 22, 34);
                }
                TextRenderer.drawString(gl, "最好成绩:"+str, 30, 260, 29, 34);
                TextRenderer.drawString(gl, trackNames[v] , 480, 300, 29, 34); //赛道名称
                if(PrefStore.getInt("unlockedtracks", -1) <= 23 && GameProgress.selectedLevel !=0){
                    hud.draw("ui_start",   610, 280);
                }else{
                    hud.draw("ui_start",   610, 280);
                }

            }else  if( currentScreen==2){
                drawMoney();
                if(bestTimeText == null) bestTimeText = "未完成";
                if(trackPreview.ids[0] == -1){
                    trackPreview.ids[0] = BaseScene.toTextureId(GameProgress.trackImageIds[GameProgress.selectedTrack]);
                }
                // Free-mode selection uses selectedTrack, unlockedSolo and a per-type key
                // sdunlock<selectedType>, with 7 as the total; track 7 is drawn as 6.
                int v = GameProgress.selectedTrack;
                int i = GameProgress.unlockedSolo;
                int j = PrefStore.getInt("sdunlock" + GameProgress.selectedType, -1);
                if(v==7) v=6;
                drawTrackButtons(v, j, 7, GameProgress.selectedType, i, gl);
                hud.draw("sd_beijing",  -120, 10);
                TextRenderer.drawString(gl, trackNames[v] , 80, 30, 29, 34); //赛道的名称
                if(GameProgress.selectedTrack>0)  hud.draw("left1",   15, 310);
                if((frameElapsed > 500L || GameProgress.selectedTrack >= GameProgress.unlockedSolo-1)
                        && GameProgress.selectedTrack < GameProgress.soloCount-1) {
                    hud.draw("right1",700 , 310);
                }
                // The big lock appears after 500 ms when the track is at or beyond the solo unlock
                // count, or above the per-type unlock preference.
                if((GameProgress.selectedTrack >=GameProgress.unlockedSolo || v > j) && frameElapsed > 500L)	{
                    hud.draw("lock");
                }
                TextRenderer.drawString(gl,"最好成绩:",30,110,29,34);
                TextRenderer.drawString(gl, bestTimeText, 150, 110, 29, 34);
                if(GameProgress.selectedType==0) {
                    TextRenderer.drawString(gl, "标准赛", 40, 80, 29, 34);
                    String label= "获得前 "+GameProgress.targets[GameProgress.selectedLevel];
                    TextRenderer.drawString(gl, label, 140, 80, 29, 34);}//标准赛
                else if(GameProgress.selectedType==1) {
                    TextRenderer.drawString(gl, "追赶赛", 40, 70, 29, 34);
                    String ts =	new StringBuilder().append( "超过对手 ").append(300).toString();
                    ts+="M";
                    TextRenderer.drawString(gl, ts,40, 170, 29, 34);
                }else if(GameProgress.selectedType==2){
                    TextRenderer.drawString(gl, "生存赛", 40, 70, 29, 34);
                    TextRenderer.drawString(gl, "保持不损毁", 40, 150, 29, 34); }//生存赛

                if(PrefStore.getInt("unlockedtracks", -1) <= 23){
                    if(GameProgress.selectedTrack !=0) {
                        hud.draw("ui_shop", 610, 410);
                    }else{
                        hud.draw("ui_choose", 610, 410);
                    }
                }else{
                    hud.draw("ui_choose", 610, 410);
                }

            }else  if( currentScreen==4 ){
                dividerBg.draw(gl);
                TextRenderer.drawString(gl, "现有训练分:", 270, 435, 23, 35);
                drawNumber(PrefStore.getInt("money", -1),385,430,"m"); //总金额
                // The mode name shown on this screen follows selectedType every frame, overriding
                // the value set by touches on screen 7.
                if(GameProgress.selectedType == 0) currentModeName = "标准模式";
                if(GameProgress.selectedType == 1) currentModeName = "追赶模式";
                if(GameProgress.selectedType == 2) currentModeName = "生存模式";
                applyViewTransform(gl);
                // The big image of the selected car is drawn at scrollOffset + 115, so it sits at
                // x 105 once the offset has settled at -10.
                int slot = RaceScene.selectedCarIndex;
                String str = "car0" + slot;
                hud.draw(str,scrollOffset+115,177);
                if(scrollOffset < 250){
                    scrollOffset = scrollOffset+100;
                    if(scrollOffset >-10){
                        scrollOffset = -10;
                    }
                }
                if(scrollOffset > 250 ){
                    scrollOffset = scrollOffset-100;
                    if(scrollOffset < -10){
                        scrollOffset = -10;
                    }
                }
                // Car strip: five thumbnails 140 px apart, with the selected one using the car_a
                // image. A car whose car<j> preference is negative gets a small lock, and a locked
                // selected car also gets the big lock after 500 ms. The pay or continue button
                // follows ownership of the selected car.
                for(int j = 0,i2=0; j < 5; j++,i2++) {
                    String c;
                    if(slot == j) c ="car_a_0"+j;
                    else	c ="car_b_0"+j;
                    if(i2>5)i2=0;
                    hud.draw(c,10 + 140*i2  ,60);
                    int jl =  PrefStore.getInt("car"+j, -1);
                    int active =  PrefStore.getInt("car"+slot, -1);
                    if(jl<0){
                        hud.draw("lock_small",   90 + 145*i2 , 90);
                        if(active<0 && frameElapsed>500L){
                            hud.draw("lock",   370 , 290);
                        }
                    }
                    if(active<0){
                        if(payHighlight) 	hud.draw("ui_pay1",  670,  410);
                        else  hud.draw("ui_pay", 670, 410);
                    }else{
                        if(payHighlight) 	hud.draw("ui_continue1",  670,  410);
                        else hud.draw("ui_continue", 670, 410);
                    }
                }
                // The speed bar value is 210 × stats[3] - 20, truncated. Bar 0 draws the
                // acceleration_1 base, and each bar index above value / 50 gets an acceleration_2
                // piece drawn 9 px left of its slot. With stats[3] 1.0 the value is 190 and value
                // / 50 is 3, so indexes 4..9 get pieces.
                int speed = (int) (15.0F * carSpecs[RaceScene.selectedCarIndex].stats[3] * 14.0F - 20.0F);
                hud.draw("maximum_speed",   10, 200); //最高速度
                drawNumber(maxSpeeds[RaceScene.selectedCarIndex],  128,  202,"");
                hud.draw("km",   180, 202);
                int speedBars = speed/50;
                for(int bar= 0; bar < 10; bar++) {
                    if(bar==0)hud.draw("acceleration_1",  20, 225);
                    int x = 112 + bar * 14;
                    if(bar > speedBars) {
                        x -= 9;
                        hud.draw("acceleration_2", x, 225);
                    }
                }

                // The acceleration time shown comes from this table by car index, while the bar
                // uses the car's stats[4].
                String[] times = {"8.1", "6.9", "6.1", "4.9", "2.9"};
                // The value is (int)(160 × stats[4]) × 8, so stats[4] of 0.25 gives 320; value /
                // 50 is 6, and pieces go on bars 7..9.
                int accel = (int) (160.0F * carSpecs[RaceScene.selectedCarIndex].stats[4]) * 8;
                String str1 = times[RaceScene.selectedCarIndex];
                hud.draw("acceleration",  560, 255);
                drawText(str1, 680, 257, "");
                hud.draw("s",    725, 258);
                String carLabel = "car_c_0" + RaceScene.selectedCarIndex;
                // Display prices by car index are 30, 128, 228, 518 and 888 in units of ten
                // thousand, matching the prices onTouchUp charges.
                if (RaceScene.selectedCarIndex == 0) {
                    carPrice = 30;
                } else if (RaceScene.selectedCarIndex == 1) {
                    carPrice = 128;
                } else if (RaceScene.selectedCarIndex == 2) {
                    carPrice = 228;
                } else if (RaceScene.selectedCarIndex == 3) {
                    carPrice = 518;
                } else if (RaceScene.selectedCarIndex == 4) {
                    carPrice = 888;
                }
                hud.draw(carLabel, -20, 400);
                TextRenderer.drawString(gl, carPrice + "万训练分", 20, 430, 29, 35);
                spBg.draw(gl, -10, -10);

                int accelBars = accel/50;
                for(int bar = 0; bar < 10; bar++)
                {
                    if(bar == 0) hud.draw("acceleration_1",   560, 280);
                    int x = 652 + bar * 14;
                    if(bar > accelBars) {
                        x -= 9;
                        hud.draw("acceleration_2",  x, 280);
                    }
                }

                // Control is 100 × stats[1], truncated and shown as a number. Its bars use value /
                // 3, so 20 gives 6 and pieces go on bars 7..9.
                int control = (int) (100.0F * carSpecs[RaceScene.selectedCarIndex].stats[1]);
                hud.draw("control",   550, 310);
                drawNumber(control, 645, 311, "");
                spBg.draw(gl, -10, -10);

                int controlBars =  control/3;
                for(int bar = 0; bar < 10; bar++)
                {
                    if(bar == 0) hud.draw("acceleration_1",  560, 335);
                    int x = 652 + bar * 14;
                    if(bar > controlBars) {
                        x -= 9;
                        hud.draw("acceleration_2", x, 335);
                    }
                }

                if(duihuanPressed && System.currentTimeMillis() - lastTouchTime < 200){
                    hud.draw("duihuan2", 550, 0);
                }else{
                    duihuanPressed = false;
                    hud.draw("duihuan", 550, 0);
                }

                if(retrunPressed && System.currentTimeMillis() - lastTouchTime < 200){
                    hud.draw("ui_retrun2", 660, 0);
                }else{
                    retrunPressed = false;
                    hud.draw("ui_retrun", 660, 0);
                }
            }
        }
    }

    /**
     * Order matters. Pressed state clears, the context is refreshed, shop rows are selected, and
     * back (hoverButton 7) is handled before the per-screen blocks. A back step from screen 2
     * therefore leaves currentScreen at 4 and hoverButton at -1 for the code below.
     */
    public final void onTouchUp(float x2, float y2, Context con) {
        pressedButton = -1;
        context = con;
        // Shop rows at x 25..250: the four race-item bands run from y 95 to 360, then the points
        // purchase sits at y 365..425. Choosing a race item resets the quantity to 10; choosing
        // the points row sets it to 0.
        if (currentScreen == 88 && x2 >= 25 && x2 <= 250) {
            if (y2 >= 95 && y2 <= 160) {
                selectedItem = 0;
                selectedItemName = boostName;
                purchaseCount = 10;
                Log.w("s", "加速");
            }
            if (y2 >= 165 && y2 <= 225) {
                selectedItem = 1;
                selectedItemName = missileName;
                purchaseCount = 10;
                Log.w("s", "单导弹");
            }
            if (y2 >= 230 && y2 <= 290) {
                selectedItem = 2;
                selectedItemName = missile2Name;
                purchaseCount = 10;
                Log.w("s", "双导弹");
            }
            if (y2 >= 295 && y2 <= 360) {
                selectedItem = 3;
                selectedItemName = mineName;
                purchaseCount = 10;
                Log.w("s", "地雷");
            }
            if (y2 >= 365 && y2 <= 425) {
                selectedItem = 100;
                selectedItemName = "训练分";
                purchaseCount = 0;
                Log.w("s", "训练分");
            }
        }
        // The race scene reference is cached on the first touch that finds it null.
        if (activeScene == null) {
            activeScene = GameSurfaceView.raceScene;
        }
        if (hoverButton == 7) {
            onBackPressed();
        }
        // Settings taps: index 2 cycles control mode 0 → 1 → 2 → 0, 0 opens the sound screen, 1
        // toggles the view and 3 toggles lowEnd. Each change is written to PrefStore and the
        // labels are refreshed.
        if (currentScreen == 6) {
            if (hoverButton == 2) {
                RaceScene.controlMode = (RaceScene.controlMode + 1) % 3;
                PrefStore.putInt("controlMode", RaceScene.controlMode);
            } else if (hoverButton == 0) {
                hoverButton = -1;
                refreshMenuLabels();
                if (14 != currentScreen) currentScreen = 14;
            } else if (hoverButton == 1) {
                RaceScene.mirrored = !RaceScene.mirrored;
                PrefStore.putBoolean("cockpitView", RaceScene.mirrored);
            } else if (hoverButton == 3) {
                if (lowEnd) {
                    lowEnd = false;
                } else {
                    lowEnd = true;
                }
                PrefStore.putBoolean("lowEnd", lowEnd);
            }
            refreshMenuLabels();
        }
        // Sound screen: sound effects are paused or resumed as a group and the resulting state is
        // saved. Turning music off also stops the current track, while turning it on does not
        // start one. When the settings block above has just switched to 14, this block runs with
        // hoverButton -1 and only refreshes labels.
        if (currentScreen == 14) {
            if (hoverButton == 2) {
                PrefStore.vibrateOn = !PrefStore.vibrateOn;
                PrefStore.putBoolean("vibrate", PrefStore.vibrateOn);
            } else if (hoverButton == 0) {
                if (SoundLoader.isOn()) {
                    SoundLoader.pauseAll();
                } else {
                    SoundLoader.resumeAll();
                }
                PrefStore.putBoolean("soundOn", SoundLoader.isOn());
            } else if (hoverButton == 1) {
                if (BgmPlayer.enabled) {
                    BgmPlayer.enabled = false;
                    BgmPlayer.stop();
                } else {
                    BgmPlayer.enabled = true;
                }
                PrefStore.putBoolean("musicOn", BgmPlayer.enabled);
            }
            refreshMenuLabels();
        } else if (currentScreen != 1 && (currentScreen != 6 || !(x2 > 670) || !(y2 < 150))) {
            if (currentScreen == 88) {
                // The arrows at y 165..225 change the quantity by one and it is clamped to 0..50,
                // so ten taps on the right arrow starting from 45 stop at 50.
                if (y2 >= 165 && y2 <= 225) {
                    if (x2 >= 365 && x2 <= 435) {
                        purchaseCount--;
                    }
                    if (x2 >= 490 && x2 <= 565) {
                        purchaseCount++;
                    }
                    if (purchaseCount < 0) {
                        purchaseCount = 0;
                    }
                    if (purchaseCount > 50) {
                        purchaseCount = 50;
                    }
                }
                // Confirm asks for purchaseTotal × purchaseCount points through showBuyItemDialog,
                // or shows a message when the quantity is 0; the return box closes the panel.
                if (selectedItem >= 0 && selectedItem < 4 && y2 >= 280 && y2 <= 350) {
                    if (x2 >= 300 && x2 <= 410) {
                        if (purchaseCount > 0) {
                            showBuyItemDialog(context, purchaseTotal * purchaseCount, selectedItemLabel, selectedItem, purchaseCount);
                        } else {
                            showMessage(con, "请输入购买数量.");
                        }
                    }
                    if (x2 >= 500 && x2 <= 600) {
                        selectedItem = -1;
                    }
                }
                // The points purchase goes straight to payForItem with a shortfall of 20, which
                // both tier ladders place in tier 0.
                if (selectedItem == 100 && x2 >= 25 && x2 <= 250 && y2 >= 365 && y2 <= 425) {
                    payForItem(context, 100, 20, 0);
                }
            } else if (currentScreen == 7) {
                Log.w("selectedButon7", "" + hoverButton);
                // A mode button picks game type 0..2 and moves to the car screen.
                if (hoverButton >= 0 && hoverButton < 3) {
                    GameProgress.selectedType = hoverButton;
                    hoverButton = -1;
                    if (4 != currentScreen) currentScreen = 4;
                }
            } else if (currentScreen == 4) {
                // Pay or continue on the car screen. Prices run from 300000 for car 0 to 8880000
                // for car 4. A car whose preference is 0 or less must be bought first, through the
                // not-enough dialog or a guarded confirmation. An owned car continues to track
                // selection in mode 1, or starts the chosen level at once in mode 0.
                if (hoverButton == 3) {
                    payHighlight = false;
                    int car = RaceScene.selectedCarIndex;
                    String carKey = "car" + car;
                    int owned = PrefStore.getInt(carKey, -1);
                    String carName = "";
                    int price;
                    if (car == 0) {
                        carName = "宝马 Vision";
                        price = 300000;
                        carPrice = 30;
                    } else {
                        price = 0;
                    }
                    if (car == 1) {
                        carName = "兰博基尼";
                        price = 1280000;
                        carPrice = 128;
                    }
                    if (car == 2) {
                        carName = "法拉利";
                        price = 2280000;
                        carPrice = 228;
                    }
                    if (car == 3) {
                        carName = "帕加尼";
                        price = 5180000;
                        carPrice = 518;
                    }
                    if (car == 4) {
                        carName = "布加迪";
                        price = 8880000;
                        carPrice = 888;
                    }
                    if (owned <= 0) {
                        int balance = PrefStore.getInt("money", -1);
                        if (balance < price) {
                            showNotEnoughMoney(con, balance, price, carName);
                        } else {
                            String info = "购买" + carName + "需要" + price + "训练分";
                            if (!popupShowing) {
                                popupShowing = true;
                                new AlertDialog.Builder(con).setTitle("购买赛车").setMessage(info)
                                        .setNegativeButton("返回", new CarBuyCancelListener())
                                        .setPositiveButton("确定购买", new CarBuyConfirmListener(price, carKey, con))
                                        .setOnKeyListener(new SearchKeyDialogListener()).setCancelable(false).show();
                            }
                        }
                    } else if (GameProgress.mode == 1) {
                        // Owned car in free mode: the best result for the current free track is
                        // loaded before the track screen shows.
                        selectTrack(GameProgress.selectedTrack);
                        hoverButton = -1;
                        if (2 != currentScreen) currentScreen = 2;
                    } else if (GameProgress.mode == 0) {
                        // A mode-0 start takes the type, track, difficulty and scale from the
                        // per-level tables at selectedLevel, then sets the race-start flags.
                        GameProgress.selectedType = GameProgress.rewardTypes[GameProgress.selectedLevel];
                        GameProgress.selectedTrack = GameProgress.trackIds[GameProgress.selectedLevel];
                        GameProgress.difficulty = GameProgress.levelCars[GameProgress.selectedLevel];
                        // A level_0 preference equal to the stored constant switches to the
                        // alternate scale table for the level.
                        if (PrefStore.getInt("level_0", 0) != 1000121) {
                            GameProgress.trackScale = GameProgress.trackScales[GameProgress.selectedLevel];
                        } else {
                            GameProgress.trackScale = GameProgress.altTrackScales[GameProgress.selectedLevel];
                        }
                        RaceScene.trackId = GameProgress.trackMapIds[GameProgress.trackIds[GameProgress.selectedLevel]];
                        int type = GameProgress.selectedType;
                        BgmPlayer.stop();
                        RaceScene.raceState = 4;
                        RaceScene.gameMode = type;
                        GameSurfaceView.screenState = 2;
                    }
                }
                if (hoverButton == 7) {
                    onBackPressed();
                }
            } else if (currentScreen == 10) {
                Log.w("selectedButon", "" + hoverButton);
                Log.w("turnState", turnState);
                int level = GameProgress.selectedLevel;
                // Edge taps below the strip step one level back or forward; the forward step works
                // only while the level is below levelCount - 2.
                if (x2 < 110 && y2 > 370 && y2 < 470 && level > 0) {
                    selectTrack(level - 1);
                    turnState = "";
                } else if (x2 > 720 && y2 > 370 && y2 < 470 && level < GameProgress.levelCount - 2) {
                    selectTrack(level + 1);
                    turnState = "";
                }
                // Converts the tapped slot into a level using the same window as drawTrackButtons.
                // Near the start (level + 1 < choice), slot n is level n - 1; at levels 20 or 21,
                // slots 1..4 are 17..20. Otherwise slot n is level + n - 3: slots 1 and 2 step
                // back (clamped at 0), slot 4 steps forward (capped at 21), and slot 3 is the
                // current level, so nothing changes. Level 5 with slot 1 selects 3.
                if (trackChoice > 0) {
                    int position = level + 1;
                    Log.w("ttsd", String.valueOf(position));
                    if (position < trackChoice) {
                        selectTrack(trackChoice - position + level);
                    }
                    if (position >= trackChoice) {
                        if (level == 21) {
                            selectTrack(trackChoice - 5 + level);
                        } else if (level == 20) {
                            selectTrack(trackChoice - 4 + level);
                        } else {
                            int target = trackChoice - 3 + level;
                            if (trackChoice > 3) {
                                if (target > 21) {
                                    target = 21;
                                }
                                selectTrack(target);
                            }
                            if (trackChoice < 3) {
                                selectTrack(target < 0 ? 0 : target);
                            }
                        }
                    }
                    trackChoice = 0;
                }
                // Start button: a level at or beyond unlockedLevels offers the all-tracks unlock,
                // and one above sdunlock asks the player to finish the previous track. Otherwise
                // the level's assigned car is chosen and the car screen opens.
                if (hoverButton == 3) {
                    if (level >= GameProgress.unlockedLevels) {
                        int balance = PrefStore.getInt("money", -1);
                        payForItem(context, 1000, 100000, balance);
                    } else if (level > PrefStore.getInt("sdunlock", -1)) {
                        showMessage(con, "请完成前一赛道后挑战此赛道");
                    } else {
                        RaceScene.selectedCarIndex = GameProgress.levelCars[GameProgress.selectedLevel];
                        hoverButton = -1;
                        if (4 != currentScreen) currentScreen = 4;
                    }
                }
                if (hoverButton == 7) {
                    onBackPressed();
                }
            } else if (currentScreen == 2) {
                // Free mode uses selectedTrack capped at 6 for the arrow and slot tests, mirroring
                // screen 10 with the solo counts, and maps trackChoice with the same formulas.
                int track = GameProgress.selectedTrack;
                if (track == 7) {
                    track = 6;
                }
                if (x2 < 110 && y2 > 300 && y2 < 400 && track > 0) {
                    selectTrack(track - 1);
                    turnState = "";
                } else if (x2 > 720 && y2 > 300 && y2 < 400 && track < GameProgress.soloCount - 1) {
                    selectTrack(track + 1);
                    turnState = "";
                }
                if (trackChoice > 0) {
                    int position = track + 1;
                    if (position < trackChoice) {
                        selectTrack(trackChoice - position + track);
                    }
                    if (position >= trackChoice) {
                        if (track == 7) {
                            selectTrack(trackChoice - 5 + track);
                        } else if (track == 6) {
                            selectTrack(trackChoice - 4 + track);
                        } else {
                            int target = trackChoice - 3 + track;
                            if (trackChoice > 3) {
                                if (target > 21) {
                                    target = 21;
                                }
                                selectTrack(target);
                            }
                            if (trackChoice < 3) {
                                selectTrack(target < 0 ? 0 : target);
                            }
                        }
                    }
                    trackChoice = 0;
                }
                if (hoverButton == 3) {
                    // Start in free mode checks the uncapped selectedTrack against unlockedSolo
                    // and the per-type unlock preference. It then starts the race with difficulty
                    // taken from the chosen car and a constant track scale of 1.05.
                    if (GameProgress.selectedTrack >= GameProgress.unlockedSolo) {
                        int balance = PrefStore.getInt("money", -1);
                        payForItem(context, 1000, 100000, balance);
                    } else if (track > PrefStore.getInt("sdunlock" + GameProgress.selectedType, -1)) {
                        showMessage(con, "请先完成前一关任务");
                    } else {
                        GameProgress.difficulty = RaceScene.selectedCarIndex;
                        GameProgress.trackScale = 1.05;
                        RaceScene.trackId = GameProgress.trackMapIds[GameProgress.selectedTrack];
                        int type = GameProgress.selectedType;
                        BgmPlayer.stop();
                        RaceScene.raceState = 4;
                        RaceScene.gameMode = type;
                        GameSurfaceView.screenState = 2;
                    }
                }
                if (hoverButton == 7) {
                    onBackPressed();
                }
            }
        } else if (x2 > 450 && x2 < 550 && y2 < 60 && currentScreen == 1) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://a.10086.cn/"));
            ((Activity) con).startActivity(intent);
        } else if (x2 > 350 && x2 < 420 && y2 < 60 && currentScreen == 1) {
            showRedeemDialog(con);
        } else if (hoverButton == 5) {
            showLeaveDialog(con);
        } else if (hoverButton == 3) {
            hoverButton = -1;
            if (5 != currentScreen) currentScreen = 5;
        } else if (hoverButton == 2) {
            hoverButton = -1;
            refreshMenuLabels();
            if (6 != currentScreen) currentScreen = 6;
        } else if (hoverButton == 4) {
            hoverButton = -1;
            if (55 != currentScreen) currentScreen = 55;
        } else if (hoverButton == 8) {
            hoverButton = -1;
            if (88 != currentScreen) currentScreen = 88;
        } else if (hoverButton == 1) {
            GameProgress.mode = 1;
            hoverButton = -1;
            if (7 != currentScreen) currentScreen = 7;
        } else if (hoverButton == 0) {
            GameProgress.mode = 0;
            GameProgress.selectedLevel = 0;
            selectTrack(GameProgress.selectedLevel);
            hoverButton = -1;
            if (10 != currentScreen) currentScreen = 10;
        }
    }

    //切换当前赛道并读取最好成绩
    public final void selectTrack(int track) {
        // Mode 0 stores the index as the level and takes its reward type from
        // GameProgress.rewardTypes; other modes store it as the free-mode track and keep the
        // current type. modeFlag here is 1 in mode 0, and the best result is read from
        // mBest_<track>_<modeFlag>_<mode>_<type>.
        int modeFlag = 0;
        if (GameProgress.mode == 0) {
            GameProgress.selectedLevel = track;
            GameProgress.selectedType = GameProgress.rewardTypes[GameProgress.selectedLevel];
            modeFlag = 1;
        } else {
            GameProgress.selectedTrack = track;
        }
        bestScoreKey = "mBest_" + track + "_" + modeFlag + "_" + GameProgress.mode + "_"
                + GameProgress.selectedType;
        int best = PrefStore.getInt(bestScoreKey, -1);
        bestTimeText = "";
        // Formatting: no entry shows the not-finished text, and type 2 shows the raw number. Other
        // types treat the value as seconds shown as mm:ss with zero padding, so 125 becomes 02:05
        // and 754 becomes 12:34.
        if (best == -1) {
            bestTimeText = bestTimeText + "未完成";
        } else if (GameProgress.selectedType == 2) {
            bestTimeText = bestTimeText + best;
        } else {
            if (best / 60 < 10) {
                bestTimeText = bestTimeText + "0";
            }
            bestTimeText = bestTimeText + (best / 60);
            bestTimeText = bestTimeText + ":";
            if (best % 60 < 10) {
                bestTimeText = bestTimeText + "0";
            }
            bestTimeText = bestTimeText + (best % 60);
        }
    }

    @Override
    public final void applyCamera(GL10 gl) {
        super.applyCamera(gl);
        // glTranslatex takes 16.16 fixed-point values, so this moves -2.5 on y and -2.0 on z. The
        // later rotation of -170° about x and the translation of about (-1.55, -1.70, 1.10) units
        // apply to vertices first, because matrix calls compose in reverse.
        gl.glTranslatex(0, -10 * 16384, -8 * 16384);
        gl.glRotatef(-170 ,1, 0, 0);
        gl.glTranslatex(-101580, -111411, 72089);
    }

    /**
     * Must run with a live GL context before any frame is drawn. It creates every texture,
     * registers the HUD names, prepares the track thumbnail and builds the five car models, and it
     * keeps the current screen when it runs.
     */
    @Override
    public final void loadTextures(GL10 gl)
    {
        // The text renderer is initialised only once, with two font files, so later texture loads
        // reuse it.
        if(!TextRenderer.initialized) {
            TextRenderer.init(new FontFile("car3d_ziti0.ttf") , new FontFile("car3d_ziti.ttf"));
        }
        // Background textures are created from raw resources through the static context. logo
        // becomes logoBg for the main menu, logo_3 serves as both menuBg and otherBg, and
        // logo_loading becomes loadingBg.
        spBg 					= new GlTexture(gl, 8, 16, context.getResources().openRawResource(R.drawable.car3d_spbg), (byte) 0);
        GlTexture logo        	= new GlTexture(gl, 800, 800,context.getResources().openRawResource(R.drawable.logo));
        GlTexture mainMenu    	= new GlTexture(gl, 800, 800,context.getResources().openRawResource(R.drawable.logo_3));
        GlTexture secondMenu    = new GlTexture(gl, 800, 800,context.getResources().openRawResource(R.drawable.logo_3));
        GlTexture selectMode    = new GlTexture(gl, 800, 800,context.getResources().openRawResource(R.drawable.logo_2));
        GlTexture loading    	= new GlTexture(gl, 800, 800,context.getResources().openRawResource(R.drawable.logo_loading));
        dividerBg   			= new GlTexture(gl, 800, 800,context.getResources().openRawResource(R.drawable.dj_fenge));
        // GameData.loginState is raised in steps throughout this method, by 38 in total by the
        // end.
        GameData.loginState++;
        logoBg 					= logo;
        menuBg            		= mainMenu;
        otherBg           		= secondMenu;
        unusedBg          		= selectMode;
        loadingBg      			= loading;
        GameData.loginState++;

        hud.register("fond",         logoBg);

        // The names registered below are the keys passed to hud.draw elsewhere in this class, each
        // with a default position and size, so renaming one means changing both.
        hud.register("right", R.drawable.car3d_you, 690, 60, 64, 64);//右边按钮
        hud.register("left", R.drawable.car3d_zuo, 15, 60, 64, 64);
        hud.register("right1", R.drawable.right_01, 690, 60, 100, 100);
        hud.register("left1", R.drawable.left_01, 15, 60, 100, 100);
        GameData.loginState++;
        hud.register("lock", R.drawable.err, 250, 120, 96, 96);//加锁
        hud.register("back", R.drawable.return_b, 700, 210, 128, 64);
        hud.register("return01", R.drawable.return01, 100, 100, 128, 64);
        GameData.loginState++;
        hud.register("ui_choose", R.drawable.ui_choose,100, 100, 128, 64);
        hud.register("ui_start", R.drawable.ui_start,100, 100, 128, 64);
        hud.register("ui_continue",R.drawable.ui_continue,100,100,128,64);
        hud.register("ui_continue1",R.drawable.ui_continue1,100,100,128,64);
        hud.register("ui_pay",R.drawable.ui_pay,100,100,128,64);
        hud.register("ui_pay1",R.drawable.ui_pay1,100,100,128,64);
        // lock_small reuses the same err image as the big lock, at 64 px instead of 96.
        hud.register("lock_small", R.drawable.err, 250, 120, 64, 64);
        //加星
        hud.register("star_0", R.drawable.star_0, 0, 0, 256, 64);
        GameData.loginState++;
        hud.register("star_1", R.drawable.star_1, 0, 0, 256, 64);
        hud.register("star_2", R.drawable.star_2, 0, 0, 256, 64);
        hud.register("star_3", R.drawable.star_3, 0, 0, 256, 64);
        GameData.loginState++;
        // Track images are registered for ids 0..7 only, in _big, _a and _b sizes, so
        // GameProgress.trackIds must map every level to one of these.
        hud.register("sd0_big", R.drawable.sd_l11_big, 100, 100, 512, 256);
        hud.register("sd1_big", R.drawable.sd_l31_big, 100, 100, 512, 256);
        hud.register("sd2_big", R.drawable.sd_l21_big, 100, 100, 512, 256);
        hud.register("sd3_big", R.drawable.sd_l01_big, 100, 100, 512, 256);
        hud.register("sd4_big", R.drawable.sd_l42_big, 100, 100, 512, 256);
        hud.register("sd5_big", R.drawable.sd_l32_big, 100, 100, 512, 256);
        hud.register("sd6_big", R.drawable.sd_l11_big, 100, 100, 512, 256);
        hud.register("sd7_big", R.drawable.sd_l22_big, 100, 100, 512, 256);
        GameData.loginState++;
        hud.register("sd0_a", R.drawable.sd_l11_a, 100, 100, 256, 128);
        hud.register("sd1_a", R.drawable.sd_l31_a, 100, 100, 256, 128);
        hud.register("sd2_a", R.drawable.sd_l21_a, 100, 100, 256, 128);
        hud.register("sd3_a", R.drawable.sd_l01_a, 100, 100, 256, 128);
        hud.register("sd4_a", R.drawable.sd_l42_a, 100, 100, 256, 128);
        hud.register("sd5_a", R.drawable.sd_l32_a, 100, 100, 256, 128);
        hud.register("sd6_a", R.drawable.sd_l11_a, 100, 100, 256, 128);
        hud.register("sd7_a", R.drawable.sd_l22_a, 100, 100, 256, 128);
        GameData.loginState++;
        hud.register("sd0_b", R.drawable.sd_l11_b, 100, 100, 256, 128);
        hud.register("sd1_b", R.drawable.sd_l31_b, 100, 100, 256, 128);
        hud.register("sd2_b", R.drawable.sd_l21_b, 100, 100, 256, 128);
        hud.register("sd3_b", R.drawable.sd_l01_b, 100, 100, 256, 128);
        hud.register("sd4_b", R.drawable.sd_l42_b, 100, 100, 256, 128);
        hud.register("sd5_b", R.drawable.sd_l32_b, 100, 100, 256, 128);
        hud.register("sd6_b", R.drawable.sd_l11_b, 100, 100, 256, 128);
        hud.register("sd7_b", R.drawable.sd_l22_b, 100, 100, 256, 128);
        GameData.loginState++;
        // Car images car0n, car_a_0n, car_b_0n and car_c_0n cover car indices 0..4, matching the
        // five carSpecs built at the end.
        hud.register("car00", R.drawable.car01, 100, 100, 512, 256);
        hud.register("car01", R.drawable.car02, 100, 100, 512, 256);
        hud.register("car02", R.drawable.car03, 100, 100, 512, 256);
        hud.register("car03", R.drawable.car04, 100, 100, 512, 256);
        hud.register("car04", R.drawable.car05, 100, 100, 512, 256);
        GameData.loginState++;
        hud.register("car_a_00", R.drawable.car_a_01, 100, 100, 256, 128);
        hud.register("car_a_01", R.drawable.car_a_02, 100, 100, 256, 128);
        hud.register("car_a_02", R.drawable.car_a_03, 100, 100, 256, 128);
        hud.register("car_a_03", R.drawable.car_a_04, 100, 100, 256, 128);
        hud.register("car_a_04", R.drawable.car_a_05, 100, 100, 256, 128);
        GameData.loginState++;
        hud.register("car_b_00", R.drawable.car_b_01, 100, 100, 256, 128);
        hud.register("car_b_01", R.drawable.car_b_02, 100, 100, 256, 128);
        hud.register("car_b_02", R.drawable.car_b_03, 100, 100, 256, 128);
        hud.register("car_b_03", R.drawable.car_b_04, 100, 100, 256, 128);
        hud.register("car_b_04", R.drawable.car_b_05, 100, 100, 256, 128);
        GameData.loginState++;
        hud.register("vcap_l", R.drawable.car3d_spbg_l, 100, 100, 16, 16);
        hud.register("vcap_2", R.drawable.car3d_spbg_2, 100, 100, 16, 16);
        hud.register("speed_2",R.drawable.car3d_speed_2, 100, 100, 168,32);
        GameData.loginState += 2;

        hud.register("free", R.drawable.ui_free_mode, 100, 100, 512, 64);
        hud.register("free_01", R.drawable.ui_free_mode_01, 100, 100, 512, 64);
        hud.register("ui_set", R.drawable.ui_set, 100, 100, 512, 64);//主页的设置
        hud.register("ui_set_01", R.drawable.ui_set_01, 100, 100, 512, 64);
        hud.register("ui_quit", R.drawable.ui_quit, 100, 100, 1024, 64);
        GameData.loginState++;
        hud.register("ui_quit_01", R.drawable.ui_quit_01, 100, 100, 1024, 64);
        hud.register("ui_mall", R.drawable.ui_mall, 100, 100, 512, 64);
        hud.register("ui_mall_01", R.drawable.ui_mall_01, 100, 100, 512, 64);
        hud.register("ui_help", R.drawable.ui_help, 100, 100, 128, 64);
        GameData.loginState++;
        hud.register("ui_about", R.drawable.ui_about, 100, 100, 128, 64);
        hud.register("ui_more", R.drawable.button_more, 450, 388, 126, 64);
        hud.register("ui_teach", R.drawable.ui_teach, 450, 388, 128, 64);
        hud.register("car_c_00", R.drawable.car_c_01, 100, 100, 256, 32);
        hud.register("chebiao_back", R.drawable.chebiao_back, 100, 100, 512, 128);
        hud.register("car_c_01", R.drawable.car_c_02, 100, 100, 256, 32);
        hud.register("car_c_02", R.drawable.car_c_03, 100, 100, 256, 32);
        hud.register("car_c_03", R.drawable.car_c_04, 100, 100, 256, 32);
        hud.register("car_c_04", R.drawable.car_c_05, 100, 100, 256, 32);
        GameData.loginState++;
        hud.register("two_cash", R.drawable.two_cash, 100, 100, 128, 64);
        hud.register("three_cash", R.drawable.three_cash, 100, 100, 128, 64);
        hud.register("five_cash", R.drawable.five_cash, 100, 100, 128, 64);
        hud.register("six_cash", R.drawable.six_cash, 100, 100, 128, 64);
        hud.register("text_1", R.drawable.text_1, 100, 100, 512, 64);
        hud.register("text_2", R.drawable.text_2, 100, 100, 512, 64);
        GameData.loginState++;
        hud.register("text_3", R.drawable.text_3, 100, 100, 512, 64);
        hud.register("text_4", R.drawable.text_4, 100, 100, 512, 64);
        hud.register("text_5", R.drawable.text_5, 100, 100, 512, 64);
        hud.register("text_help", R.drawable.text_help, 100, 100, 1024, 256);
        GameData.loginState++;
        hud.register("ui_sound", R.drawable.ui_sound, 100, 100, 512, 64);
        hud.register("ui_view_front", R.drawable.ui_view_front, 100, 100, 512, 64);
        GameData.loginState++;
        hud.register("ui_view_behind", R.drawable.ui_view_behind, 100, 100, 512, 64);
        hud.register("ui_gravity_induction", R.drawable.ui_gravity_induction, 100, 100, 512, 64);
        hud.register("ui_keyboard", R.drawable.ui_keyboard, 100, 100, 512, 64);
        hud.register("ui_touch", R.drawable.ui_touch, 100, 100, 512, 64);
        hud.register("ui_display_general", R.drawable.ui_display_general, 100, 100, 512, 64);
        hud.register("ui_display_best", R.drawable.ui_display_best, 100, 100, 512, 64);
        GameData.loginState++;
        hud.register("ui_sound_close", R.drawable.ui_sound_close, 100, 100, 512, 64);
        hud.register("ui_sound_open", R.drawable.ui_sound_open, 100, 100, 512, 64);
        hud.register("ui_music_close", R.drawable.ui_music_close, 100, 100, 512, 64);
        hud.register("ui_music_open", R.drawable.ui_music_open, 100, 100, 512, 64);
        hud.register("ui_vibration_close", R.drawable.ui_vibration_close, 100, 100, 512, 64);
        hud.register("ui_vibration_open", R.drawable.ui_vibration_open, 100, 100, 512, 64);

        GameData.loginState++;
        hud.register("sd_beijing", R.drawable.beijing, 100, 100, 512, 128);

        hud.register("maximum_speed", R.drawable.maximum_speed, 100, 100, 128, 32);
        hud.register("acceleration", R.drawable.acceleration, 100, 100, 128, 32);
        hud.register("control", R.drawable.control, 100, 100, 128, 32);
        hud.register("acceleration_1", R.drawable.acceleration_1, 100, 100, 256, 32);
        hud.register("acceleration_2", R.drawable.acceleration_2, 100, 100, 32, 32);
        GameData.loginState++;
        // Digit sets: bare digits for drawNumber and drawText with an empty prefix, m for money
        // and totals, sm for the shop quantity, plus the s and sdm sets.
        hud.register("0", R.drawable.c0, 100, 100, 32, 32);
        hud.register("1", R.drawable.c1, 100, 100, 32, 32);
        hud.register("2", R.drawable.c2, 100, 100, 32, 32);
        hud.register("3", R.drawable.c3, 100, 100, 32, 32);
        GameData.loginState++;
        hud.register("4", R.drawable.c4, 100, 100, 32, 32);
        hud.register("5", R.drawable.c5, 100, 100, 32, 32);
        hud.register("6", R.drawable.c6, 100, 100, 32, 32);
        hud.register("7", R.drawable.c7, 100, 100, 32, 32);
        hud.register("8", R.drawable.c8, 100, 100, 32, 32);
        hud.register("9", R.drawable.c9, 100, 100, 32, 32);
        GameData.loginState++;
        hud.register(".", R.drawable.dot_03, 100, 100, 32, 32);
        hud.register("s", R.drawable.s, 100, 100, 32, 32);
        hud.register("km", R.drawable.km, 100, 100, 32, 32);
        hud.register("m0", R.drawable.m0, 100, 100, 32, 32);
        hud.register("m1", R.drawable.m1, 100, 100, 32, 32);
        hud.register("m2", R.drawable.m2, 100, 100, 32, 32);
        GameData.loginState++;
        hud.register("m3", R.drawable.m3, 100, 100, 32, 32);
        hud.register("m4", R.drawable.m4, 100, 100, 32, 32);
        hud.register("m5", R.drawable.m5, 100, 100, 32, 32);
        hud.register("m6", R.drawable.m6, 100, 100, 32, 32);
        hud.register("m7", R.drawable.m7, 100, 100, 32, 32);
        hud.register("m8", R.drawable.m8, 100, 100, 32, 32);
        hud.register("m9", R.drawable.m9, 100, 100, 32, 32);
        GameData.loginState++;
        hud.register("s0", R.drawable.s0, 100, 100, 32, 32);
        hud.register("s1", R.drawable.s1, 100, 100, 32, 32);
        hud.register("s2", R.drawable.s2, 100, 100, 32, 32);
        hud.register("s3", R.drawable.s3, 100, 100, 32, 32);
        hud.register("s4", R.drawable.s4, 100, 100, 32, 32);
        hud.register("s5", R.drawable.s5, 100, 100, 32, 32);
        hud.register("s6", R.drawable.s6, 100, 100, 32, 32);
        GameData.loginState++;
        hud.register("s7", R.drawable.s7, 100, 100, 32, 32);
        hud.register("s8", R.drawable.s8, 100, 100, 32, 32);
        hud.register("s9", R.drawable.s9, 100, 100, 32, 32);
        hud.register("sm0", R.drawable.sm0, 100, 100, 32, 32);
        hud.register("sm1", R.drawable.sm1, 100, 100, 32, 32);
        hud.register("sm2", R.drawable.sm2, 100, 100, 32, 32);
        hud.register("sm3", R.drawable.sm3, 100, 100, 32, 32);
        hud.register("sm4", R.drawable.sm4, 100, 100, 32, 32);
        GameData.loginState++;
        hud.register("sm5", R.drawable.sm5, 100, 100, 32, 32);
        hud.register("sm6", R.drawable.sm6, 100, 100, 32, 32);
        hud.register("sm7", R.drawable.sm7, 100, 100, 32, 32);
        hud.register("sm8", R.drawable.sm8, 100, 100, 32, 32);
        hud.register("sm9", R.drawable.sm9, 100, 100, 32, 32);

        hud.register("sdm_0", R.drawable.sdm_0, 100, 100, 32, 32);
        hud.register("sdm_1", R.drawable.sdm_1, 100, 100, 32, 32);
        hud.register("sdm_2", R.drawable.sdm_2, 100, 100, 32, 32);
        hud.register("sdm_3", R.drawable.sdm_3, 100, 100, 32, 32);
        hud.register("sdm_4", R.drawable.sdm_4, 100, 100, 32, 32);
        GameData.loginState++;
        hud.register("sdm_5", R.drawable.sdm_5, 100, 100, 32, 32);
        hud.register("sdm_6", R.drawable.sdm_6, 100, 100, 32, 32);
        hud.register("sdm_7", R.drawable.sdm_7, 100, 100, 32, 32);
        hud.register("sdm_8", R.drawable.sdm_8, 100, 100, 32, 32);
        hud.register("sdm_9", R.drawable.sdm_9, 100, 100, 32, 32);
        hud.register("sdm_jl", R.drawable.sdm_jl, 100, 100, 128, 32);
        hud.register("sdm_no1", R.drawable.sdm_no1, 100, 100, 128, 32);
        hud.register("sdm_no2", R.drawable.sdm_no2, 100, 100, 128, 32);
        hud.register("sdm_no3", R.drawable.sdm_no3, 100, 100, 128, 32);
        hud.register("s_jia", R.drawable.s_jia, 100, 100, 32, 32);
        hud.register("s_jian", R.drawable.s_jian, 100, 100, 32, 32);
        GameData.loginState++;
        hud.register("s_buy", R.drawable.goumai_ui, 100, 100, 512, 256);
        hud.register("s_left", R.drawable.left_02, 100, 100, 32, 32);
        hud.register("s_right", R.drawable.right_02, 100, 100, 32, 32);
        hud.register("item0", R.drawable.ui_jisu, 100, 100, 512, 64);
        hud.register("item1", R.drawable.ui_liehuo, 100, 100, 512, 64);
        hud.register("item2", R.drawable.ui_shuanglei, 100, 100, 512, 64);
        hud.register("item3", R.drawable.ui_anying, 100, 100, 512, 64);
        hud.register("buyMoney", R.drawable.ui_goumai, 100, 100, 512, 64);
        hud.register("ui_return", R.drawable.ui_return, 100, 100, 128, 64);
        hud.register("ui_shuliang", R.drawable.ui_shuliang, 100, 100, 128, 32);
        hud.register("ui_zongjia", R.drawable.ui_zongjia, 100, 100, 128, 32);
        hud.register("ui_sure", R.drawable.ui_sure, 100, 100, 128, 64);
        hud.register("wan", R.drawable.wan, 100, 100, 32, 32);
        GameData.loginState++;

        hud.register("reward01", R.drawable.reward01, 100, 100, 256, 128);
        hud.register("reward02", R.drawable.reward02, 100, 100, 256, 128);
        hud.register("reward03", R.drawable.reward03, 100, 100, 256, 128);
        hud.register("money01", R.drawable.money01, 100, 100, 512, 64);
        hud.register("money02", R.drawable.money02, 100, 100, 512, 64);
        hud.register("money03", R.drawable.money03, 100, 100, 256, 64);
        hud.register("s_money04", R.drawable.s_money04, 100, 100, 256,64);
        GameData.loginState++;
        hud.register("xian", R.drawable.xian, 100, 100, 1024,256);
        // ui_retrun and duihuan each come as a normal and a pressed image, swapped by the 200 ms
        // check in onDrawFrame.
        hud.register("ui_retrun", R.drawable.ui_return1_dj, 100, 100, 128, 64);
        hud.register("ui_retrun2", R.drawable.ui_return2_dj, 100, 100, 128, 64);
        hud.register("duihuan", R.drawable.duihuan, 100, 100, 128, 64);
        hud.register("duihuan2", R.drawable.duihuan2, 100, 100, 128, 64);
        hud.register("xingdizuo", R.drawable.xingdizuo, 100, 100, 256, 64);
        hud.register("zhuangshi", R.drawable.zhuangshi, 100, 100, 512, 64);
        hud.register("best", R.drawable.best, 100, 100, 128, 32);
        hud.register("ui_after_the_model", R.drawable.afte_the_model, 100, 100, 128, 32);//追赶模式
        hud.register("ui_standard_mode", R.drawable.standard_mode, 100, 100, 128, 32);//标准模式
        hud.register("ui_survival_mode", R.drawable.survival_mode, 100, 100, 128, 32);//生存模式
        GameData.loginState++;
        hud.register("ui_shop", R.drawable.ui_shop, 100, 100, 126, 64);
        hud.register("ui_money_01", R.drawable.ui_money_01, 100, 100, 512, 64);
        hud.register("ui_boostico_01", R.drawable.ui_boostico_01, 100, 100, 512, 64);
        hud.register("ui_minesico_01", R.drawable.ui_minesico_01, 100, 100, 512, 64);
        hud.register("ui_missico_01", R.drawable.ui_missico_01, 100, 100, 512, 64);
        hud.register("ui_miss2ico_01", R.drawable.ui_miss2ico_01, 100, 100, 512, 64);
        hud.register("ui_set_logo", R.drawable.ui_set_02, 100, 100, 128, 64);
        GameData.loginState++;
        lockTexture = hud.get("lock");
        int preview = GameProgress.trackIds[0];
        // The track thumbnail is created from the first level's image and its id is then set to
        // -1, so onDrawFrame swaps in the selected level's texture on its first frame.
        trackPreview = new GlTexture(gl, 220, 140, context.getResources().openRawResource(GameProgress.trackImageIds[preview]), (byte) 0);
        trackPreview.ids[0] =-1;
        GameData.loginState++;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        GameData.loginState++;

        // currentScreen is set to 1 and then restored, so the screen in effect before loading is
        // kept. The hover is cleared, and the settings rows are refreshed if that screen was 6 or
        // 14.
        int prevScreen = currentScreen;
        currentScreen = 1;
        hoverButton = -1;
        if(prevScreen == 6 || prevScreen == 14 ) 	refreshMenuLabels();
        if(prevScreen != currentScreen) currentScreen = prevScreen;
        // CarFactory is initialised with the GL context before the five cars 0..4 are created;
        // carIndex serves as the loop counter and ends at 5.
        carSpecs = new Car[5];
        CarFactory.init(gl, context);
        carIndex = 0;
        while(carIndex < 5)
        {
            carSpecs[carIndex] = CarFactory.create(carIndex);
            carIndex++;
        }
        GameData.loginState++;
    }
}
