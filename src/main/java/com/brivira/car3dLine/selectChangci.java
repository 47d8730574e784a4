/*
 * Runs the online room-selection screen, where the player picks one of five rooms and then enters
 * the car-selection screen. onCreate binds the views, logs in to the game server or refreshes
 * local data, and highlights GameData.currentLevel. Room taps go through onRoomTapped and
 * selectRoom, which write GameData.selectedRoom; enterRoom then sets the GameProgress type and
 * mode from it. Network callbacks (onData, onText, the onEvent407 methods) update shared GameData
 * fields and labels. The "selectChangci" cache flag is "1" from onCreate until onDestroy, and
 * onText shows dialogs only while it is "1".
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.car3dOnline.game.DataRefresher;
import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.GameConstants;
import com.jallatro.net.GameContext;
import com.jallatro.net.MessageFilter;
import com.jallatro.net.ResultListener;
import com.jallatro.handler.AudioHelper;
import com.jallatro.handler.LoginHelper;
import com.jallatro.handler.PropResponseHandler;
import com.jallatro.handler.VerifyProcessor;
import com.jallatro.data.GameItem;
import com.jallatro.data.Level;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.HashMap;

public class selectChangci extends Activity implements LoadCallback, NetStateListener, ResultListener
{
    LoadingDialog loadingDialog = new LoadingDialog();

    /**
     * Shows a dialog that can't be cancelled by touch or back; only its buttons close it. The
     * confirm button hands the given context to IndexRedirectListener, and the cancel button only
     * dismisses.
     */
    public static void showExitConfirm(Context context)
    {
        new AlertDialog.Builder(context).setCancelable(false).setTitle("退出联网").setMessage("确定退出联网模式，并重新登录吗？").setOnKeyListener(new SearchKeyListener()).setPositiveButton("确定", new IndexRedirectListener(context)).setNegativeButton("取消", null).show();
    }

    /**
     * These are static so the static label refreshers can reach them; moneyText must have been set
     * by onCreate before either refresher runs.
     */
    static TextView moneyText;
    static int goldCount = 0;
    static int pointCount = 0;
    LinearLayout footLayout;

    /**
     * Reads gold and points from the current GameContext user, caches them in the static counters,
     * and shows them on two lines, points first.
     */
    static void updateScoreLabel()
    {
        goldCount = GameContext.getInstance().getUserInfo().gold;
        pointCount = GameContext.getInstance().getUserInfo().points;
        moneyText.setText("积分:" + pointCount + "\n金币:" + goldCount);
    }

    RoomState roomState;
    /**
     * Room indices are 0-based here, so room 3 is the fourth layout and room 4 the fifth. Example:
     * with selectedRoom 4, coinCounter 50 and 30 points, the toast shows and the method returns,
     * so nothing changes and no screen starts.
     */
    private void enterRoom()
    {
    	// Room 3 sets type 2 and room 4 sets type 1, both in mode 1; every other room uses type 0
    	// and mode 0.
    	if(GameData.selectedRoom == 3)
		{
    		GameProgress.selectedType = 2;
    		GameProgress.mode = 1;
		}	
		else if(GameData.selectedRoom == 4)
		{
			GameProgress.selectedType = 1;
			GameProgress.mode = 1;
			// coinCounter is the entry fee that onEvent407_9_1 takes from the level's first score.
			if(GameData.coinCounter > GameContext.getInstance().getUserInfo().points)
			{
				Toast.makeText(context, GameData.pointLabel + "不足,不能开始比赛.",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		else
		{
			GameProgress.selectedType = 0;
			GameProgress.mode = 0;		
		}
		// currentLevel is copied before the clamp below, so onCreate on a later visit reopens
		// whichever room was chosen.
		GameData.currentLevel = GameData.selectedRoom;
		Log.w("acConst.sRoom", GameData.selectedRoom + "");

		// The activity finishes, and selectCar is started with CLEAR_TOP, before the version step
		// below runs; that step only touches shared data.
		finish();
		Intent intent = new Intent();
		intent.setClass(this, selectCar.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
		// A negative selection is raised to 0 here, after the screen switch, so rooms 0 to 2 (and
		// negatives) set the shared version string to the room number.
		if(GameData.selectedRoom<0)GameData.selectedRoom=0;
		if (GameData.selectedRoom < 3)
		{
			com.jallatro.data.GameData.getInstance().setVersion(GameData.selectedRoom + "");
		}
    }
	/**
	 * Setting the cache flag to "0" stops onText from showing dialogs once this screen is
	 * gone.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		popupMenu = null;
		GameData.cache.put("selectChangci", new String[]
		{ "0" });
		try
		{
			// The removal sits in a try block so that a failure here is only logged and teardown
			// goes on.
			this.handler.removeCallbacks(this.refreshTask);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		System.gc();

	}

	LinearLayout roomLayout1;
	LinearLayout roomLayout2;
	LinearLayout roomLayout3;
	LinearLayout roomLayout4;
	LinearLayout roomLayout5;
	/**
	 * The five-slot arrays are parallel: slot i of each belongs to room i, and selectRoom indexes
	 * them all with the same index.
	 */
	LinearLayout[] roomLayouts;
	ImageView roomTitle1;
	ImageView roomTitle2;
	ImageView roomTitle3;
	ImageView roomTitle4;
	ImageView roomTitle5;
	ImageView[] roomTitles;
	TextView roomText1;
	TextView roomText2;
	TextView roomText3;
	TextView roomText4;
	TextView roomText5;
	TextView[] roomTexts;

	TextView rewardText0;
	TextView rewardText1;
	TextView rewardText2;
	TextView[] rewardTextViews;
	ImageView shopButton;

	ImageView recommendIcon0;
	ImageView recommendIcon1;
	ImageView recommendIcon2;
	ImageView recommendIcon3;
	ImageView recommendIcon4;
	ImageView[] recommendIcons;
	LinearLayout bgLayout;
	LinearLayout roomBg1;
	LinearLayout roomBg2;
	LinearLayout roomBg3;
	LinearLayout roomBg4;
	LinearLayout roomBg5;
	LinearLayout[] roomBgs;
	LinearLayout optionsLayout;
	ImageView levelIcon1;
	ImageView levelIcon2;
	ImageView levelIcon3;
	ImageView levelIcon4;
	ImageView levelIcon5;
	ImageView[] levelIcons;

	ImageView userFace;
	TextView unameText;
	ImageView optionsButton;
	ImageView rankButton;
	ImageView leftArrow;
	ImageView rightArrow;
	PopupWindow popupMenu;
	SharedPreferences prefs;
	/**
	 * Holds the last reward text split on "#"; selectRoom writes its first three parts to the
	 * three reward labels.
	 */
	String[] rewardLines;
	/**
	 * Tap counters for rooms 1 to 5; onRoomTapped keeps at most one of them nonzero.
	 */
	int tapCount1 = 0;
	int tapCount2 = 0;
	int tapCount3 = 0;
	int tapCount4 = 0;
	int tapCount5 = 0;
	int[] emptyIntArray = new int[0];
	// read by SelectChangciBackgroundTask, which nothing posts
	int lastRank;
	int roomIndex;
	boolean exitRequested;
	void getData()
	{
	}
	/**
	 * The selected room shows roomIconsSelected and levelIconsNormal, and every other room shows
	 * roomIconsNormal and levelIconsSmall.
	 */
	int[] roomIconsNormal =
	{ R.drawable.online_changci_chuji, R.drawable.online_changci_zhongji, R.drawable.online_changci_gaoji, R.drawable.online_changci_4, R.drawable.online_changci_5 };
	int[] roomIconsSelected =
	{ R.drawable.online_changci_chuji, R.drawable.online_changci_zhongji, R.drawable.online_changci_gaoji, R.drawable.online_changci_4, R.drawable.online_changci_5 };
	int[] levelIconsSmall = new int[]
	{ R.drawable.online_changci_nandu_1x, R.drawable.online_changci_nandu_2x, R.drawable.online_changci_nandu_3x, R.drawable.online_changci_nandu_4x, R.drawable.online_changci_nandu_5x, };
	int[] levelIconsNormal = new int[]
	{ R.drawable.online_changci_nandu_1, R.drawable.online_changci_nandu_2, R.drawable.online_changci_nandu_3, R.drawable.online_changci_nandu_4, R.drawable.online_changci_nandu_5, };
	/**
	 * refreshTask is taken off this handler in onPause, onStop and onDestroy.
	 */
	final Handler handler = new Handler();
	final Runnable refreshTask = new SelectChangciBackgroundTask(this);

	@Override
	protected void onCreate(Bundle arg)
	{

		super.onCreate(arg);
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.selectchangci);
		MyApplication.getInstance().addActivity(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);
		changeAcc.playSoundIfEnabled(this.context);
		this.lottery = new LotteryDialog(this.context);
		// A GameContext is created if none exists, because the lines below read the user info from
		// it.
		if (GameContext.getInstance() == null)
		{
			new GameContext(this.context);
		}
		this.shopButton = ((ImageView) findViewById(R.id.shop_but));
		this.shopButton.setOnClickListener(this.clickListener);
		this.prefs = getSharedPreferences("Moto3DActivity", MODE_PRIVATE);
		findViewById(R.id.reg_face_bg);

		moneyText = (TextView) findViewById(R.id.index_umoney);

		unameText = (TextView) findViewById(R.id.index_uname);
		this.rewardText0 = (TextView) findViewById(R.id.jiangli_text0);
		this.rewardText1 = (TextView) findViewById(R.id.jiangli_text1);
		this.rewardText2 = (TextView) findViewById(R.id.jiangli_text2);
		this.rewardTextViews = new TextView[]
		{this.rewardText0, this.rewardText1, this.rewardText2};

		this.userFace = ((ImageView) findViewById(R.id.reg_uface));
		Log.w("sFace", GameContext.getInstance().getUserInfo().headIndex + "");
		// clampFaceIndex keeps the stored head index within faceDrawables before the avatar is
		// decoded.
		this.userFace.setImageDrawable(changeAcc.decodeBitmap(this.context, GameData.faceDrawables[GameData.clampFaceIndex(GameContext.getInstance().getUserInfo().headIndex)]));
		unameText.setText(GameContext.getInstance().getUserInfo().uname);

		this.userFace.setOnClickListener(this.clickListener);

		this.rankButton = ((ImageView) findViewById(R.id.paihangs));
		this.optionsButton = ((ImageView) findViewById(R.id.xuanxiang));

		this.leftArrow = ((ImageView) findViewById(R.id.left));
		this.rightArrow = ((ImageView) findViewById(R.id.right));
		this.footLayout = ((LinearLayout) findViewById(R.id.foot));

		this.roomLayout1 = ((LinearLayout) findViewById(R.id.cc1));
		this.roomLayout2 = ((LinearLayout) findViewById(R.id.cc2));
		this.roomLayout3 = ((LinearLayout) findViewById(R.id.cc3));
		this.roomLayout4 = ((LinearLayout) findViewById(R.id.cc4));
		this.roomLayout5 = ((LinearLayout) findViewById(R.id.cc5));
		this.roomLayouts = new LinearLayout[]
		{this.roomLayout1, this.roomLayout2, this.roomLayout3, this.roomLayout4, this.roomLayout5};
		this.roomText1 = ((TextView) findViewById(R.id.cs1_txt));
		this.roomText2 = ((TextView) findViewById(R.id.cs2_txt));
		this.roomText3 = ((TextView) findViewById(R.id.cs3_txt));
		this.roomText4 = ((TextView) findViewById(R.id.cs4_txt));
		this.roomText5 = ((TextView) findViewById(R.id.cs5_txt));
		this.roomTexts = new TextView[]
		{this.roomText1, this.roomText2, this.roomText3, this.roomText4, this.roomText5};
		// Each of the five room labels takes the description at the same index in
		// raceDescriptions.
		int i1 = 0;
		for (; i1 < this.roomTexts.length; i1++)
		{
			this.roomTexts[i1].setText(GameData.raceDescriptions[i1]);
		}
		this.roomTitle1 = ((ImageView) findViewById(R.id.cc1_title));
		this.roomTitle2 = ((ImageView) findViewById(R.id.cc2_title));
		this.roomTitle3 = ((ImageView) findViewById(R.id.cc3_title));
		this.roomTitle4 = ((ImageView) findViewById(R.id.cc4_title));
		this.roomTitle5 = ((ImageView) findViewById(R.id.cc5_title));
		this.roomTitles = new ImageView[]
		{this.roomTitle1, this.roomTitle2, this.roomTitle3, this.roomTitle4, this.roomTitle5};

		this.roomBg1 = ((LinearLayout) findViewById(R.id.cc1_bg));
		this.roomBg2 = ((LinearLayout) findViewById(R.id.cc2_bg));
		this.roomBg3 = ((LinearLayout) findViewById(R.id.cc3_bg));
		this.roomBg4 = ((LinearLayout) findViewById(R.id.cc4_bg));
		this.roomBg5 = ((LinearLayout) findViewById(R.id.cc5_bg));
		this.roomBgs = new LinearLayout[]
		{this.roomBg1, this.roomBg2, this.roomBg3, this.roomBg4, this.roomBg5};
		this.levelIcon1 = ((ImageView) findViewById(R.id.game_nandu1));
		this.levelIcon2 = ((ImageView) findViewById(R.id.game_nandu2));
		this.levelIcon3 = ((ImageView) findViewById(R.id.game_nandu3));
		this.levelIcon4 = ((ImageView) findViewById(R.id.game_nandu4));
		this.levelIcon5 = ((ImageView) findViewById(R.id.game_nandu5));
		this.levelIcons = new ImageView[]
		{this.levelIcon1, this.levelIcon2, this.levelIcon3, this.levelIcon4, this.levelIcon5};
		this.roomText1 = ((TextView) findViewById(R.id.cs1_txt));
		this.roomText2 = ((TextView) findViewById(R.id.cs2_txt));
		this.roomText3 = ((TextView) findViewById(R.id.cs3_txt));

		ImageView imageView = (ImageView) findViewById(R.id.login_back);
		this.bgLayout = ((LinearLayout) findViewById(R.id.online_selectcar_bg));

		this.optionsLayout = ((LinearLayout) findViewById(R.id.xuanxiang_se));
		this.recommendIcon0 = ((ImageView) findViewById(R.id.tuijian0));
		this.recommendIcon1 = ((ImageView) findViewById(R.id.tuijian1));
		this.recommendIcon2 = ((ImageView) findViewById(R.id.tuijian2));
		this.recommendIcon3 = ((ImageView) findViewById(R.id.tuijian3));
		this.recommendIcon4 = ((ImageView) findViewById(R.id.tuijian4));
		this.recommendIcons = new ImageView[]
		{this.recommendIcon0, this.recommendIcon1, this.recommendIcon2, this.recommendIcon3, this.recommendIcon4};

		this.rankButton.setOnClickListener(this.clickListener);
		this.optionsButton.setOnClickListener(this.clickListener);
		imageView.setOnClickListener(this.clickListener);
		this.roomLayout1.setOnClickListener(this.clickListener);
		this.roomLayout2.setOnClickListener(this.clickListener);
		this.roomLayout3.setOnClickListener(this.clickListener);
		this.roomLayout4.setOnClickListener(this.clickListener);
		this.roomLayout5.setOnClickListener(this.clickListener);
		this.leftArrow.setOnClickListener(this.clickListener);
		this.rightArrow.setOnClickListener(this.clickListener);
		roomLayout1.setOnTouchListener(this.touchListener);
		roomLayout2.setOnTouchListener(this.touchListener);
		roomLayout3.setOnTouchListener(this.touchListener);
		roomLayout4.setOnTouchListener(this.touchListener);
		roomLayout5.setOnTouchListener(this.touchListener);
		ChatBitmapSaver.saveTextBitmap(this.context, GameContext.getInstance().getUserInfo().uname, "me");
		// Rooms 3 and 4 live only on page 1, so a saved level above 2 opens that page; selectRoom
		// then highlights the room and sets the arrows again.
		if (GameData.currentLevel > 2)
		{
			showPage(1);
		}
		else
		{
			showPage(0);
		}
		selectRoom(GameData.currentLevel);

		// The flag is set to "1" only after the views are bound, so from here on network errors
		// may raise dialogs.
		GameData.cache.put("selectChangci", new String[]
		{ "1" });
		this.roomState = RoomState.getInstance();
		// Once the game server login has succeeded, there is no login and no item request. Local
		// data is refreshed instead.
		if (!GameData.gameServerLoggedIn)
		{
			// The app tag is "xo" followed by the appID resource read as an int; a resource that
			// isn't an integer makes parseInt throw.
			GameContext.appTag = "xo" + Integer.parseInt(getResources().getString(R.string.appID));
			LoginHelper.loginGameServer(this.context, GameContext.appTag, GameConstants.matchMode, this.loginHandler);

		}
		if (!GameData.gameServerLoggedIn)
		{
			// The loading dialog stays up until onDataLoaded, or until the guest welcome below
			// dismisses it.
			this.loadingDialog.showProgress(this.context, "数据加载中,请稍候.....");
			PropResponseHandler propResponseHandler = new PropResponseHandler(this.dataCallback);

			GameContext.getInstance().getServerConfig()
					.sendWithFilter("72&type=1&list=5&pid=41", propResponseHandler);
			com.jallatro.handler.GameCommands.setFreeMode(); // room 4's level (407:9:1), which its start reads
		}
		else
		{
			new DataRefresher().refresh();
		}
		View menuView = LayoutInflater.from(this).inflate(R.layout.menu, null);
		// The popup spans the full width (-1) at 100 pixels high and isn't focusable; the
		// background drawable is what lets setOutsideTouchable dismiss it.
		this.popupMenu = new PopupWindow(menuView, -1, 100, false);
		this.popupMenu.setAnimationStyle(R.style.AnimBottom);
		this.popupMenu.setBackgroundDrawable(new BitmapDrawable());
		this.popupMenu.setOutsideTouchable(true);
		this.lotteryButton = ((ImageView) findViewById(R.id.choujiang));
		menuView.setFocusableInTouchMode(true);

		ImageView moreButton = (ImageView) findViewById(R.id.gengduo);
		ImageView settingsButton = (ImageView) findViewById(R.id.shezhi);
		ImageView eventsButton = (ImageView) findViewById(R.id.ui_activce);
		ImageView helpButton = (ImageView) findViewById(R.id.bangzhu);
		ImageView kefuButton = (ImageView) findViewById(R.id.kefu);
		ImageView switchButton = (ImageView) findViewById(R.id.qiehuan);

		moreButton.setOnClickListener(this.clickListener);
		settingsButton.setOnClickListener(this.clickListener);
		eventsButton.setOnClickListener(this.clickListener);
		helpButton.setOnClickListener(this.clickListener);
		kefuButton.setOnClickListener(this.clickListener);
		switchButton.setOnClickListener(this.clickListener);
		this.lotteryButton.setOnClickListener(this.clickListener);

		Log.w("ssss", this.prefs.getInt("firstReg", -1) + "");
		// The guest welcome appears only while guestFirstLogin is 0; it is set to 1 right away
		// with a synchronous commit, so the dialog is shown once per install.
		if ((GameData.guest) && (this.prefs.getInt("guestFirstLogin", 0) == 0))
		{
			String str = "    您当前的账号是" + GameContext.getInstance().getUserInfo().uid
					+ "，密码：" + GameContext.getInstance().getUserInfo().upwd
					+ "。为了您的账号安全，请点击左上角头像在个人信息界面修改密码。。";
			if (this.loadingDialog != null)
			{
				this.loadingDialog.dismissAll();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("欢迎来到游戏：");
			builder.setMessage(str);
			builder.setCancelable(false);
			builder.setPositiveButton("确定", new SelectChangciDialogListener(this));
			builder.create().show();
			this.prefs.edit().putInt("guestFirstLogin", 1).commit();
		}
		// This runs last so that moneyText, set above, is already bound when the static refresher
		// uses it.
		refreshScoreLabel();

	}

	/**
	 * Field initializers run when the activity is built, before onCreate, so these listeners and
	 * context already exist when onCreate registers them.
	 */
	final View.OnClickListener clickListener = new SelectClickListener(this);
	final View.OnTouchListener touchListener = new SelectTouchListener(this);
	Context context = this;
	ImageView lotteryButton;
	ConnectionCallback dataCallback = new SelectMessageListener(this);
	MessageFilter loginHandler = new VerifyProcessor(new SelectChangciResultCallback(this));
	boolean musicOn = true;

	// a second tap on the same room enters it
	protected final void onRoomTapped(int index)
	{
		// Tapping a different room clears the other counters, so only two taps in a row on the
		// same room reach enterRoom; each counter is reset before entering.
		if (index == 1)
		{
			this.tapCount1 += 1;
			this.tapCount2 = 0;
			this.tapCount3 = 0;
			this.tapCount4 = 0;
			this.tapCount5 = 0;
			if (this.tapCount1 > 1)
			{
				this.tapCount1 = 0;
				enterRoom();
			}
		}
		else if (index == 2)
		{
			this.tapCount2 += 1;
			this.tapCount1 = 0;
			this.tapCount3 = 0;
			this.tapCount4 = 0;
			this.tapCount5 = 0;
			if (this.tapCount2 > 1)
			{
				this.tapCount2 = 0;
				enterRoom();
			}
		}
		else if (index == 3)
		{
			this.tapCount3 += 1;
			this.tapCount2 = 0;
			this.tapCount1 = 0;
			this.tapCount4 = 0;
			this.tapCount5 = 0;
			if (this.tapCount3 > 1)
			{
				this.tapCount3 = 0;
				enterRoom();
			}
		}
		else if (index == 4)
		{
			this.tapCount4 += 1;
			this.tapCount2 = 0;
			this.tapCount3 = 0;
			this.tapCount1 = 0;
			this.tapCount5 = 0;
			if (this.tapCount4 > 1)
			{
				this.tapCount4 = 0;
				enterRoom();
			}
		}
		else if (index == 5)
		{
			this.tapCount5 += 1;
			this.tapCount2 = 0;
			this.tapCount3 = 0;
			this.tapCount4 = 0;
			this.tapCount1 = 0;
			if (this.tapCount5 > 1)
			{
				this.tapCount5 = 0;
				enterRoom();
			}
		}

	}

	/**
	 * Does the same read and format as updateScoreLabel, and is the one the instance methods call.
	 */
	private static void refreshScoreLabel()
	{
		goldCount = GameContext.getInstance().getUserInfo().gold;
		pointCount = GameContext.getInstance().getUserInfo().points;
		moneyText.setText("积分:" + pointCount + "\n金币:" + goldCount);
	}

	LotteryDialog lottery;

	@Override
	public void onText(String message)
	{
		// The flag is "0" once onDestroy has run, and the dialog is skipped then.
		if (((String[]) GameData.cache.get("selectChangci"))[0].equals("1"))
		{
			this.loadingDialog.dismissAll();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("网络异常");
			builder.setCancelable(false);
			builder.setMessage(message);
			// The dialog can't be cancelled, so its confirm button is the only way to close it.
			builder.setPositiveButton("确定", new SelectChangciLoginRedirectListener(this));
			builder.create().show();
		}
	}

	@Override
	public void onData(String key, HashMap data)
	{
		// Key "109" refreshes the score label, and "148:free" stores the shared focus index in
		// pendingIndex before setting up the lottery dialog; the two submit keys are only logged.
		if (key.equals("109"))
		{
			refreshScoreLabel();
		}
		else if (key.equals("148:free"))
		{
			GameData.pendingIndex = com.jallatro.data.GameData.getInstance().getFocusIndex();
			Log.v("今天是否可以免费抽奖", "奖品索引是:" + GameData.pendingIndex
					+ "这里弹出抽奖界面");
			this.lottery.setup();
		}
		else if (key.equals("148:freeSubmit"))
		{
			Log.v("免费抽奖结果", (String) data.get("msg"));
		}
		else if (key.equals("148:buySubmit"))
		{
			String resultMsg = (String) data.get("msg");
			Log.v("收费抽奖结果", (String) data.get("success") + "|" + resultMsg);
		}
	}

	/**
	 * Interface callbacks with empty bodies like this one have no effect on this screen.
	 */
	@Override
	public void onEvent400()
	{
	}

	// page 0 shows rooms 1-3, page 1 shows rooms 3-5
	protected final void showPage(int page)
	{
		// Visibility values are the View constants: 0 visible, 4 invisible (space kept), 8 gone
		// (space removed).
		if (page == 0)
		{
			this.rightArrow.setVisibility(0);
			this.leftArrow.setVisibility(4);
			this.roomLayout1.setVisibility(0);
			this.roomLayout2.setVisibility(0);
			this.roomLayout3.setVisibility(0);
			this.roomLayout4.setVisibility(8);
			this.roomLayout5.setVisibility(8);
			this.leftArrow.setVisibility(4);
			this.rightArrow.setVisibility(0);
		}
		else
		{
			// Going to page 1 restarts the sound through AudioHelper when musicOn is true.
			if (this.musicOn)
			{
				AudioHelper.stopSound();
				AudioHelper.playSound();
			}
			this.rightArrow.setVisibility(4);
			this.leftArrow.setVisibility(0);
			this.roomLayout1.setVisibility(8);
			this.roomLayout2.setVisibility(8);
			this.roomLayout3.setVisibility(0);
			this.roomLayout4.setVisibility(0);
			this.roomLayout5.setVisibility(0);
			this.leftArrow.setVisibility(0);
			this.rightArrow.setVisibility(4);
		}
	}

	@Override
	public void onEvent407_8_1(String rewardMsg)
	{
		// A non-empty message becomes room 3's reward text, with commas turned into the "#"
		// separators selectRoom splits on. For example "A,B,C奖励" becomes "A#B#C奖".
		if (!rewardMsg.equals(""))
		{
			GameData.rewardTexts[3] = rewardMsg.replace(",", "#");
			GameData.rewardTexts[3] = GameData.rewardTexts[3].replace("奖励", "奖");
		}
		Log.w("msg", rewardMsg + "-----");
	}

	@Override
	public void onResult2(boolean paramBoolean, String paramString)
	{
	}

	@Override
	public void onEvent401()
	{
	}

	protected final void selectRoom(int index)
	{
		// The stored text must have at least three "#"-separated parts, or the label writes go
		// past the end of rewardLines.
		if ((index >= 0) && (index < GameData.rewardTexts.length))
		{
			this.rewardLines = GameData.rewardTexts[index].split("#");
			this.rewardText0.setText(this.rewardLines[0]);
			this.rewardText1.setText(this.rewardLines[1]);
			this.rewardText2.setText(this.rewardLines[2]);
		}
		// An out-of-range index skips the reward text and highlights no room, but it is still
		// stored as selectedRoom.
		for (int i = 0; i < this.roomLayouts.length; i++)
		{
			if (i == index)
			{
				this.roomLayouts[i].setBackgroundDrawable(changeAcc.decodeBitmap(this.context, R.drawable.online_changci_xuanze));
				this.roomTitles[i].setImageDrawable(changeAcc.decodeBitmap(this.context, this.roomIconsSelected[i]));
				this.levelIcons[i].setImageDrawable(changeAcc.decodeBitmap(this.context, this.levelIconsNormal[i]));
			}
			else
			{
				this.roomLayouts[i].setBackgroundDrawable(changeAcc.decodeBitmap(this.context, R.drawable.online_changci_xuanze_ax));
				this.roomTitles[i].setImageDrawable(changeAcc.decodeBitmap(this.context, this.roomIconsNormal[i]));
				this.levelIcons[i].setImageDrawable(changeAcc.decodeBitmap(this.context, this.levelIconsSmall[i]));
			}
		}
		GameData.selectedRoom = index;
		// The arrows follow the page the room lives on: rooms 0 to 2 show the right arrow, and
		// higher rooms show the left one.
		if (index > 2)
		{
			this.leftArrow.setVisibility(0);
			this.rightArrow.setVisibility(4);
		}
		else
		{
			this.leftArrow.setVisibility(4);
			this.rightArrow.setVisibility(0);
		}
	}

	@Override
	public void onEvent402()
	{
	}

	@Override
	public void onEvent403()
	{
	}

	@Override
	public void onEvent405()
	{
	}

	@Override
	public void onEvent407_9_1()
	{
		Level localLevel;
		ArrayList localArrayList1;
		ArrayList localArrayList2;
		Log.w("doTwoUserModeAI", "--------");
		// Reads the current level from the shared jallatro GameData; its score and bonus lists
		// must each hold at least one entry.
		localLevel = com.jallatro.data.GameData.getInstance().currentLevel;

		localArrayList1 = localLevel.getScores();
		localArrayList2 = localLevel.getBonuses();

		GameData.pendingList = localLevel.getTimes();

		GameData.selectedIndex = localLevel.getLevelId();
		// The first score is the entry fee that enterRoom checks against points, and the first
		// bonus is the prize shown as winnings.
		GameData.coinCounter = (Integer) localArrayList1.get(0);
		GameData.pointCounter = (Integer) localArrayList2.get(0);

		// Level ids start at 0 and are shown from 1, so levelId 0 reads "第1关". The trailing "# "
		// makes a non-empty third part, which split keeps, so selectRoom finds three lines.
		GameData.rewardTexts[4] = "第" + (1 + GameData.selectedIndex) + "关:" + GameData.chatNames[GameData.selectedIndex] + "#赢得:" + GameData.pointCounter  + GameData.pointLabel
				+ "# ";
		GameData.raceDescriptions[4] = "依次向20位竞速高手发起挑战,超过对手300m!挑战第" + (1 + GameData.selectedIndex)
				+ "关:参赛费" + GameData.coinCounter  + GameData.pointLabel;
		// Only the fifth room's label is refreshed here; its reward text appears once selectRoom
		// runs for index 4.
		roomTexts[4].setText(GameData.raceDescriptions[4]);

	}

	@Override
	public void onEvent407_9_2()
	{
		Log.w("doTwoUserModeStart", "--------");
	}

	@Override
	public void onEvent407_9_3()
	{
		Log.w("doTwoUserModeStart", "--------");
	}

	@Override
	public void onDataLoaded()
	{
		// Closes the dialog raised in onCreate while data was loading.
		this.loadingDialog.dismissAll();
	}

	@Override
	public void onFinish()
	{
	}

	protected final void loadRoomConfig()
	{

		ArrayList items = com.jallatro.data.GameData.getInstance().getItems();
		int i;

		for (i = 0; i < GameData.carUnlocked.length; i++)
		{

		}
		// Each item is matched by name. The four productIdsA entries set entryCosts[0..3] and
		// store the item state in preferences. The four productIdsB entries set buyPrices and
		// carUnlocked one slot higher, at 1 to 4, with any state above 0 counting as unlocked.
		// Entries with no matching item keep their old values.
		for (i = 0; i < items.size(); i++)
		{
			if (((GameItem) items.get(i)).name
					.equals(GameData.productIdsA[0]))
			{
				GameData.entryCosts[0] = ((GameItem) items.get(i)).price;
				this.prefs.edit()
						.putInt("boost_online_num", ((GameItem) items.get(i)).state)
						.commit();
			}
			if (((GameItem) items.get(i)).name.equals(GameData.productIdsA[1]))
			{
				GameData.entryCosts[1] = ((GameItem) items.get(i)).price;
				this.prefs.edit().putInt("miss_online_num", ((GameItem) items.get(i)).state).commit();
			}
			if (((GameItem) items.get(i)).name.equals(GameData.productIdsA[2]))
			{
				GameData.entryCosts[2] = ((GameItem) items.get(i)).price;
				this.prefs.edit()
						.putInt("miss2_online_num", ((GameItem) items.get(i)).state)
						.commit();
			}
			if (((GameItem) items.get(i)).name.equals(GameData.productIdsA[3]))
			{
				GameData.entryCosts[3] = ((GameItem) items.get(i)).price;
				this.prefs.edit()
						.putInt("mines_online_num", ((GameItem) items.get(i)).state)
						.commit();
			}
			if (((GameItem) items.get(i)).name.equals(GameData.productIdsB[0]))
			{
				GameData.buyPrices[1] = ((GameItem) items.get(i)).price;
				if (((GameItem) items.get(i)).state > 0)
				{
					GameData.carUnlocked[1] = true;
				}
				else
				{
					GameData.carUnlocked[1] = false;
				}
			}
			if (((GameItem) items.get(i)).name.equals(GameData.productIdsB[1]))
			{
				GameData.buyPrices[2] = ((GameItem) items.get(i)).price;
				if (((GameItem) items.get(i)).state > 0)
				{
					GameData.carUnlocked[2] = true;
				}
				else
				{
					GameData.carUnlocked[2] = false;
				}
			}
			if (((GameItem) items.get(i)).name.equals(GameData.productIdsB[2]))
			{
				GameData.buyPrices[3] = ((GameItem) items.get(i)).price;
				if (((GameItem) items.get(i)).state > 0)
				{
					GameData.carUnlocked[3] = true;
				}
				else
				{
					GameData.carUnlocked[3] = false;
				}
			}
			if (((GameItem) items.get(i)).name.equals(GameData.productIdsB[3]))
			{
				GameData.buyPrices[4] = ((GameItem) items.get(i)).price;
				if (((GameItem) items.get(i)).state > 0)
				{
					GameData.carUnlocked[4] = true;
				}
				else
				{
					GameData.carUnlocked[4] = false;
				}
			}
		}
		// Refreshing and redrawing after the loop lets the new prices and unlock flags show at
		// once.
		new DataRefresher().refresh();
		refreshScoreLabel();
	}

	/**
	 * Opens ChatPop on top of this screen without finishing it.
	 */
	protected final void openChat()
	{
		Intent intent = new Intent();
		intent.setClass(this, ChatPop.class);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only keys other than BACK and MENU reach the superclass, whose result is returned.
		boolean handled = true;
		Log.w("keyCode", String.valueOf(keyCode));
		// Returning true for BACK and MENU keeps the default back handling
		// from closing the screen.
		switch (keyCode)
		{
		default:
			handled = super.onKeyDown(keyCode, event);
			break;

		case KeyEvent.KEYCODE_BACK:
			showExitConfirm(this.context);
			break;

		case KeyEvent.KEYCODE_MENU:

			Log.w("showMenu", this.popupMenu.isShowing() + "");
			// MENU toggles the popup, anchored to the bottom edge.
			if (this.popupMenu.isShowing())
			{
				this.popupMenu.dismiss();
				break;
			}
			// The popup is anchored to the footer view at zero offset.
			this.popupMenu.showAtLocation((View) findViewById(R.id.foot), Gravity.BOTTOM, 0, 0);
			break;
		}

		return handled;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Background music pauses, and refreshTask is dropped so nothing runs while the screen is
		// hidden.
		GameData.bgMusicPlayer.pause();
		Log.w("pause", "pause");
		this.handler.removeCallbacks(this.refreshTask);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		changeAcc.playSoundIfEnabled(this.context);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		changeAcc.playSoundIfEnabled(this.context);
		// A GameContext is recreated here too, in case none exists when the screen returns.
		if (GameContext.getInstance() == null)
		{
			new GameContext(this.context);
		}
		// This activity is attached as both listeners again, and RoomState's activity and
		// listeners are pointed back at it, so callbacks reach this instance after a resume.
		GameContext.getInstance().attach(this, this);
		this.roomState.activity = this;
		this.roomState.listener = this;
		RoomState.getInstance().gameListener = this;
		// The shared game mode is set back to typeCode4 each time the screen comes back to the
		// front.
		com.jallatro.data.GameData.getInstance().setMode(
				GameConstants.typeCode4);
		refreshScoreLabel();

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.w("onStop", "onStop");
		this.handler.removeCallbacks(this.refreshTask);
	}

	@Override
	public void onStatusChanged(boolean paramBoolean)
	{
	}

	@Override
	public void onEvent406()
	{
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Gaining focus resumes sound through changeAcc, and losing it, for example to a dialog or
		// the popup, pauses background music.
		if (hasFocus)
		{
			changeAcc.playSoundIfEnabled(this);
		}
		else
		{
			GameData.bgMusicPlayer.pause();
		}
	}

}
