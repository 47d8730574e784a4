/*
 * Runs the racing screen: onCreate reads the display size, shows a loading dialog, builds the
 * GameSurfaceView with a GameRenderer and the race and menu scenes, seeds first-run save values
 * and creates a payment manager. When coinMode is 1 (online), onResume attaches to GameContext and
 * hands this activity to the RoomState singleton as its load, net-state and result callback; the
 * onEvent methods then write RaceScene static fields that the race reads. Keys go straight to the
 * view, the accelerometer feeds the view between onResume and onPause, and releaseResources
 * recycles the loading dialog's views on destroy.
 */
package com.brivira.car3dOnline.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.car3dLine.CarIndex;
import com.brivira.car3dLine.CmccLogo;
import com.brivira.car3dLine.RoomState;
import com.brivira.car3dLine.LoadCallback;
import com.brivira.car3dLine.LoadingDialog;
import com.brivira.car3dLine.NetStateListener;
import com.brivira.car3dLine.ResultCallback;
import com.brivira.car3dLine.BombTurnItem;
import com.brivira.car3dLine.TransformState;
import com.brivira.car3dLine.changeAcc;
import com.brivira.car3dLine.selectCar;
import com.brivira.car3dOnline.xakj.LoadingRefresher;
import com.brivira.car3dOnline.xakj.PayHelper;
import com.brivira.car3dOnline.xakj.ReturnToLoginListener;
import com.brivira.car3dOnline.xakj.race.ItemEffect;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.brivira.car3dOnline.xakj.engine.PrefStore;
import com.brivira.car3dOnline.xakj.util.lifecycle.LifecycleHooks;
import com.brivira.car3dOnline.xakj.view.GameSurfaceView;
import com.brivira.car3dOnline.xakj.world.Track;
import com.jallatro.data.GameData;
import com.jallatro.data.Notice;
import com.jallatro.data.Player;
import com.jallatro.net.CommonUtils;
import com.jallatro.net.GameContext;
import com.jallatro.net.ResultListener;
import com.jallatro.pay.sms.SmsPayManager;
import com.jallatro.pay.unipay.UnipayManager;
import com.jallatro.sdk.SdkAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts the GL racing view and receives the online game callbacks, which onResume registers with
 * RoomState.
 */
public class car3DActivity extends Activity implements LoadCallback,NetStateListener,ResultCallback,ResultListener{
	/**
	 * Built in onCreate with the DisplayMetrics size; it receives every key event and is the
	 * accelerometer listener registered in onResume and removed in onPause.
	 */
	private GameSurfaceView glView; // 使用GLSurfaceView

	private SensorManager sensorManager; // 声明一个SensorManager
	/**
	 * Looked up once in onCreate and registered with glView at SENSOR_DELAY_GAME on each resume.
	 */
	private Sensor accelerometer; // 声明一个加速度感应器对象。

	/**
	 * Set in the constructor to the most recently created instance.
	 */
	public static car3DActivity instance;
	/**
	 * RoomState singleton, fetched only when coinMode is 1, in onCreate or, if still null, in
	 * onResume.
	 */
	RoomState gameEventHandler;
	/**
	 * Raw list returned by GameData.getZones(); onResume reads its first eight entries as Player
	 * objects.
	 */
	public ArrayList onlineUsers;
	/**
	 * Car index and notice text of the last item notice handled by onEvent402.
	 */
	private int daojuPlayerIndex;
	private int daojuIndex;
	private String daojuName;
	public static String sdkAppKey="YOUR_APP_KEY";
	public static String sdkChannelId="YOUR_CHANNEL_ID";
	/**
	 * Copied from CmccLogo.sdk in onCreate, and only when that is non-null.
	 */
	SdkAgent sdkHelper;
	
	/**
	 * These three are created with the activity and set to null in onDestroy.
	 */
	BombTurnItem carPicker;
	CarIndex carIndex;
	TransformState transform;
	/**
	 * True from onResume until the next onPause.
	 */
	public static boolean resumed;
	public car3DActivity(){
		carPicker = new BombTurnItem();
		carIndex = new CarIndex();
		transform = new TransformState();
		instance = this;
	}
	
	@Override
	public void onEvent400() {
		for (Object player : GameData.getInstance().getZones()) {
		}
	}

	/**
	 * Example: a countdown of -7 becomes -3, while -2 or 4 is left unchanged.
	 */
	@Override
	public void onEvent405() {
		// Keeps startCountdown at -3 or above.
		if (RaceScene.startCountdown <= -3) {
			RaceScene.startCountdown = -3;
		}
	}

	/**
	 * Applies queued item notices from GameData.getNotices() only while RaceScene.startCountdown
	 * is above 0; at 0 or below nothing is read or removed, so the notices wait for a later call.
	 * A notice whose text matches productIdsA[1], [2] or [3] must be a BombTurnItem, CarIndex or
	 * TransformState respectively, because it is cast to that type.
	 */
	@Override
	public void onEvent402() {
		ArrayList<Notice> events = GameData.getInstance().getNotices();
		new BombTurnItem();
		Notice tmpmsg;
		// Handled notices are collected here and removed after the loop, because removing from
		// events inside the for-each would throw ConcurrentModificationException.
		ArrayList removeItemsList = new ArrayList();
		if (RaceScene.startCountdown > 0) {
			for (Notice event : events) {
				tmpmsg = event;
				Log.v("doDaoJu:", tmpmsg.text);
				// priority is used as the index of the car that lays the mine in the
				// productIdsA[3] branch.
				daojuIndex = tmpmsg.priority;
				daojuName = tmpmsg.text;
				// Stops the car the notice names and restarts the effect timer at 0.
				if (daojuName.equals(com.brivira.car3dLine.GameData.productIdsA[1])) {
					daojuPlayerIndex = ((BombTurnItem) tmpmsg).getBombTurn();
					RaceScene.allCars[daojuPlayerIndex].speed = 0;
					RaceScene.allCars[daojuPlayerIndex].isHit = true;
					ItemEffect.timer = 0;
				}
				// Same as the branch above, for the double missile.
				if (daojuName.equals(com.brivira.car3dLine.GameData.productIdsA[2])) {
					daojuPlayerIndex = ((CarIndex) tmpmsg).getIndex();

					RaceScene.allCars[daojuPlayerIndex].speed = 0;
					RaceScene.allCars[daojuPlayerIndex].isHit = true;

					ItemEffect.timer = 0;
				}
				if (daojuName.equals(com.brivira.car3dLine.GameData.productIdsA[3])) {
					// The car's current item car is moved off with moveTo(-1). mineCar then takes
					// its place at the car's segment, at the offsets carried by the notice, tilted
					// by -0.4 on x and z and drawn with the car's body.
					RaceScene.allCars[daojuIndex].currentItemCar.moveTo(-1);
					RaceScene.allCars[daojuIndex].currentItemCar = RaceScene.allCars[daojuIndex].mineCar;
					RaceScene.allCars[daojuIndex].mineCar.moveTo(RaceScene.allCars[daojuIndex].segment);
					RaceScene.allCars[daojuIndex].mineCar.x = ((TransformState) tmpmsg).getOffsetX();
					RaceScene.allCars[daojuIndex].mineCar.y = ((TransformState) tmpmsg).getOffsetY();
					RaceScene.allCars[daojuIndex].mineCar.z = ((TransformState) tmpmsg).getOffsetZ();
					RaceScene.allCars[daojuIndex].mineCar.tiltX = -0.4f;
					RaceScene.allCars[daojuIndex].mineCar.tiltZ = -0.4f;
					RaceScene.allCars[daojuIndex].mineCar.body = RaceScene.allCars[daojuIndex].body;
					RaceScene.allCars[daojuIndex].hasAttached = true;
				}
				// Every notice is queued for removal, including ones whose text matches none of
				// the three ids.
				removeItemsList.add(event);
			}
			events.removeAll(removeItemsList);
		}
	}

	/**
	 * Only logs the level scores; no game state changes here.
	 */
	@Override
	public void onEvent406() {
		Log.v("doGameSingleEnd", "over............................");
		for (int k : GameData.getInstance().levelScores) {
			Log.v("winmoney", String.valueOf(k));
		}
	}


	/**
	 * Filled by showLoadingView and dismissed by releaseResources.
	 */
	public LoadingDialog loadingDialogs=new LoadingDialog();
	public Context context=this;
	Activity activity=this;
	ProgressDialog progressDialog = null;
	/**
	 * Loading background for every mode; tiaoBg below is only looked up online.
	 */
	LinearLayout loadingBg;
	LinearLayout tiaoBg;
	LinearLayout onlineUserLayout0;
	LinearLayout onlineUserLayout1;
	LinearLayout onlineUserLayout2;
	LinearLayout onlineUserLayout3;
	LinearLayout onlineUserLayout4;
	LinearLayout onlineUserLayout5;
	LinearLayout onlineUserLayout6;
	LinearLayout onlineUserLayout7;
	
	/**
	 * Slot views for up to eight players. The user, face and name arrays are only built when the
	 * online selectedType is 0, and releaseResources walks the first two by index.
	 */
	public LinearLayout[] onlineUserLayouts;
	LinearLayout onlineFaceLayout0;
	LinearLayout onlineFaceLayout1;
	LinearLayout onlineFaceLayout2;
	LinearLayout onlineFaceLayout3;
	LinearLayout onlineFaceLayout4;
	LinearLayout onlineFaceLayout5;
	LinearLayout onlineFaceLayout6;
	LinearLayout onlineFaceLayout7;
	
	public LinearLayout[] onlineFaceLayouts;
	
	TextView onlineUsernameText0;
	TextView onlineUsernameText1;
	TextView onlineUsernameText2;
	TextView onlineUsernameText3;
	TextView onlineUsernameText4;
	TextView onlineUsernameText5;
	TextView onlineUsernameText6;
	TextView onlineUsernameText7;
	
	public TextView[] onlineUsernameTexts;
	
	/**
	 * 显示加载窗口
	 */
	private void showLoadingView() {
		// Resets the login state, then chooses a layout: online by GameProgress.selectedType,
		// offline the single loading layout.
		com.brivira.car3dLine.GameData.loginState=0;
		if(com.brivira.car3dLine.GameData.coinMode==1){//联网
			// Type 0 shows the eight-slot room list, type 1 a two-slot layout with the local user
			// and one named opponent, and type 2 loadings_4 with no slot views.
			if(GameProgress.selectedType==0){
				loadingDialogs.showLayoutSized(context,R.layout.loadings,CmccLogo.screenWidth,CmccLogo.screenHeight);
				onlineUserLayout0=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_user_lin_0);
				onlineUserLayout1=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_user_lin_1);
				onlineUserLayout2=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_user_lin_2);
				onlineUserLayout3=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_user_lin_3);
				onlineUserLayout4=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_user_lin_4);
				onlineUserLayout5=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_user_lin_5);
				onlineUserLayout6=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_user_lin_6);
				onlineUserLayout7=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_user_lin_7);

				onlineUserLayouts=new LinearLayout[]{onlineUserLayout0,onlineUserLayout1,onlineUserLayout2,onlineUserLayout3,onlineUserLayout4,onlineUserLayout5,onlineUserLayout6,onlineUserLayout7};
				
				onlineFaceLayout0=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_face_lin_0);
				onlineFaceLayout1=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_face_lin_1);
				onlineFaceLayout2=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_face_lin_2);
				onlineFaceLayout3=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_face_lin_3);
				onlineFaceLayout4=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_face_lin_4);
				onlineFaceLayout5=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_face_lin_5);
				onlineFaceLayout6=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_face_lin_6);
				onlineFaceLayout7=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_face_lin_7);

				onlineFaceLayouts=new LinearLayout[]{onlineFaceLayout0,onlineFaceLayout1,onlineFaceLayout2,onlineFaceLayout3,onlineFaceLayout4,onlineFaceLayout5,onlineFaceLayout6,onlineFaceLayout7};
				
				onlineUsernameText0=(TextView) loadingDialogs.dialog.findViewById(R.id.online_username_tex_0);
				onlineUsernameText1=(TextView) loadingDialogs.dialog.findViewById(R.id.online_username_tex_1);
				onlineUsernameText2=(TextView) loadingDialogs.dialog.findViewById(R.id.online_username_tex_2);
				onlineUsernameText3=(TextView) loadingDialogs.dialog.findViewById(R.id.online_username_tex_3);
				onlineUsernameText4=(TextView) loadingDialogs.dialog.findViewById(R.id.online_username_tex_4);
				onlineUsernameText5=(TextView) loadingDialogs.dialog.findViewById(R.id.online_username_tex_5);
				onlineUsernameText6=(TextView) loadingDialogs.dialog.findViewById(R.id.online_username_tex_6);
				onlineUsernameText7=(TextView) loadingDialogs.dialog.findViewById(R.id.online_username_tex_7);

				onlineUsernameTexts=new TextView[]{onlineUsernameText0,onlineUsernameText1,onlineUsernameText2,onlineUsernameText3,onlineUsernameText4,onlineUsernameText5,onlineUsernameText6,onlineUsernameText7};
				
				onlineUsers = GameData.getInstance().getZones();
				// Gives one slot a background per zone entry, in order, so getZones() must hold no
				// more than the eight slots here.
				for (int i = 0; i < onlineUsers.size(); i++) {
					onlineUserLayouts[i].setBackgroundDrawable(changeAcc.decodeBitmap(context, R.drawable.reg_face_bg));
				}
			}else if(GameProgress.selectedType==1){
				loadingDialogs.showLayoutSized(context,R.layout.loadings_5,CmccLogo.screenWidth,CmccLogo.screenHeight);
				onlineUserLayout0=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_user_lin_0);
				onlineUserLayout1=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_user_lin_1);
				
				onlineFaceLayout0=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_face_lin_0);
				onlineFaceLayout1=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.online_face_lin_1);
				
				onlineUsernameText0=(TextView) loadingDialogs.dialog.findViewById(R.id.online_username_tex_0);
				onlineUsernameText1=(TextView) loadingDialogs.dialog.findViewById(R.id.online_username_tex_1);
				onlineUserLayout0.setBackgroundDrawable(changeAcc.decodeBitmap(context, R.drawable.reg_face_bg));
				onlineUserLayout1.setBackgroundDrawable(changeAcc.decodeBitmap(context, R.drawable.reg_face_bg));
				// Slot 0 shows the local user's avatar and name from GameContext; slot 1 shows
				// face 0 with the name chatNames[selectedIndex].
				onlineFaceLayout0.setBackgroundDrawable(changeAcc.decodeBitmap(context, com.brivira.car3dLine.GameData.faceDrawables[com.brivira.car3dLine.GameData.clampFaceIndex(GameContext.getInstance().getUserInfo().headIndex)]));
				onlineUsernameText0.setText(GameContext.getInstance().getUserInfo().uname);
				onlineFaceLayout1.setBackgroundDrawable(changeAcc.decodeBitmap(context, com.brivira.car3dLine.GameData.faceDrawables[com.brivira.car3dLine.GameData.clampFaceIndex(0)]));
				onlineUsernameText1.setText(com.brivira.car3dLine.GameData.chatNames[com.brivira.car3dLine.GameData.selectedIndex]);
			}else if(GameProgress.selectedType==2){
				loadingDialogs.showLayoutSized(context,R.layout.loadings_4,CmccLogo.screenWidth,CmccLogo.screenHeight);
			}
			// Every online layout must contain loading_bg and tiaobg, because these lookups run
			// for all selectedType values.
			loadingBg=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.loading_bg);
			loadingBg.setBackgroundDrawable(changeAcc.loadBitmap(context, R.drawable.back_saidao_loading));
			tiaoBg=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.tiaobg);
			tiaoBg.setBackgroundDrawable(changeAcc.decodeBitmap(context, R.drawable.online_wait_playerlist_bg));
		}else{
			// Offline, the screen size is read before showLayoutSized uses it. The online path
			// relies on the size already stored in com.brivira.car3dLine.GameData.
			CmccLogo.screenWidth=getWindowManager().getDefaultDisplay().getWidth();
			CmccLogo.screenHeight=getWindowManager().getDefaultDisplay().getHeight();
			loadingDialogs.showLayoutSized(context,R.layout.loading,CmccLogo.screenWidth,CmccLogo.screenHeight);
			loadingBg=(LinearLayout) loadingDialogs.dialog.findViewById(R.id.loading_bg);
			loadingBg.setBackgroundDrawable(changeAcc.loadBitmap(context, R.drawable.load_load));
		}
		// Starts the LoadingRefresher on the UI handler; releaseResources removes it again.
		uiHandler.post(refreshRunnable);
	}

	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run there
	 * and may touch views.
	 */
	public final Handler uiHandler = new Handler();// 定义一个更新界面的Handler
	public final Runnable refreshRunnable=new LoadingRefresher(this);

	/**
	 * Logs the names in GameData.events, read as Player objects, and sets RaceScene.phase to 0;
	 * onEvent403 sets it to 1 instead.
	 */
	@Override
	public void onEvent401() {
		Log.e("doFinish", "局结束");
		for (Player winner : (ArrayList<Player>) GameData.getInstance().events) {
			Log.v("doFinish:", winner.name);
		}
		RaceScene.phase = 0;
	}

	@Override
	public void finish() {
		onPause();
		super.finish();
	}

	@Override
	public void onEvent407_9_3() {
		
	}

	@Override
	public void onEvent407_9_2() {

	}

	/**
	 * An empty message only skips the toast; in every case this activity closes and the car
	 * selection screen opens.
	 */
	@Override
	public void onMessage(String message) {
		if(!message.equals("")){
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		activity.finish();
		Intent intent = new Intent();
		intent.setClass(activity, selectCar.class);
		activity.startActivity(intent);
	}

	@Override
	public void onResult2(boolean success,String result) {
		
	}

	/**
	 * Always answers false.
	 */
	@Override
	public boolean onResult(boolean success,String str){
		return false;
	}

	@Override
	public void onDataLoaded() {

	}

	@Override
	public void onEvent403() {
		Log.e("doFinish", "游戏结束");
		RaceScene.phase = 1;
	}

	@Override
	public void onFinish() {

	}

	/**
	 * Copies the current level's times into pendingList.
	 */
	@Override
	public void onEvent407_9_1() {
		com.brivira.car3dLine.GameData.pendingList = GameData.getInstance().currentLevel
				.getTimes();
	}

	@Override
	public void onData(String tag, HashMap data) {
	}

	@Override
	public void onEvent407_8_1(String info) {
	}
	
	

	/**
	 * The cache lookup runs only when coinMode is 1, because && stops first, and onCreate has then
	 * stored gamein as {"1"}. onDestroy sets it to {"0"}, so a later call here shows no dialog.
	 * The dialog cannot be cancelled and its only button goes to ReturnToLoginListener.
	 */
	@Override
	public void onText(String info) {
		if(com.brivira.car3dLine.GameData.coinMode==1 && ((String[])com.brivira.car3dLine.GameData.cache.get("gamein"))[0].equals("1")){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("网络异常");
	        builder.setCancelable(false);
	        builder.setMessage(info); 
	        builder.setPositiveButton("确定", new ReturnToLoginListener(this)); 
	        builder.create().show(); 
		}
	}
	

	@Override
	public void onStatusChanged(boolean status) {

	}

	public int revealStep=0;
	/**
	 * Result code 10 re-runs onResume, which shows the loading view again and reattaches the
	 * online listeners; other result codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 10:
			this.onResume();
			break;
		default:
			break;
		}
	}

	/**
	 * Pixel size read from DisplayMetrics in onCreate and passed to GameSurfaceView.
	 */
	public static int glWidth=0,glHeight=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, // 设置无状态栏
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		glWidth = mDisplayMetrics.widthPixels;
		glHeight = mDisplayMetrics.heightPixels;
		com.brivira.car3dLine.GameData.startTime=System.currentTimeMillis();
		showLoadingView();
		// PrefStore must be initialised before the money read below.
		PrefStore.init(this);
		sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE); // 初始化SensorManager
		accelerometer = sensorManager // 获取加速度感应器
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		glView = new GameSurfaceView(this, glWidth, glHeight);
		glView.setRenderer(new GameRenderer(getBaseContext(),
				glView));
		// The race and menu scenes are held in static fields of GameSurfaceView, and each onCreate
		// replaces them.
		GameSurfaceView.raceScene = new RaceScene(
				getBaseContext());
		GameSurfaceView.menuScene=new MainMenuRenderer(getBaseContext());
		setContentView(glView);

		GameSurfaceView.screenState = 1;

		MyApplication app = MyApplication.getInstance();
		app.addActivity(car3DActivity.this);
		// A stored value below 0, including the -1 default when nothing is saved, marks a first
		// run.
		int m = PrefStore.getInt("money", -1);

		// Offline starts the menu at screen 10 and online at 100; the gamein flag records which
		// mode is active, and onText reads it.
		if(com.brivira.car3dLine.GameData.coinMode==0){
			MainMenuRenderer.currentScreen=10;
			com.brivira.car3dLine.GameData.cache.put("gamein", new String[]{"0"});
		}else{
			MainMenuRenderer.currentScreen=100;
			com.brivira.car3dLine.GameData.cache.put("gamein", new String[]{"1"});
		}
		if (m < 0) {
			// A first run seeds 50000 money plus the unlock and car0 values; later runs keep what
			// is stored.
			PrefStore.putInt("money", 50000);
			PrefStore.putInt("sdunlock", 22);
			PrefStore.putInt("sdunlock0", 1000);
			PrefStore.putInt("sdunlock1", 1000);
			PrefStore.putInt("sdunlock2", 1000);
			PrefStore.putInt("car0", 1);
			PrefStore.putBoolean("zhongli", true);
		}
		try {
			PayHelper.create(this,this);
			
			// Operator type 2 gets UnipayManager and every other type gets SmsPayManager. Any
			// exception is swallowed so startup continues.
			if (CommonUtils.getOperatorType(this)==1){
				new SmsPayManager(this);
			}else if (CommonUtils.getOperatorType(this)==2){
				new UnipayManager(this);
			}else{
				new SmsPayManager(this);
			}
		} catch (Exception e) {
		}
		if(CmccLogo.sdk != null){
			sdkHelper=CmccLogo.sdk;
		}
		// Offline the handler stays null, and onResume also fetches it only online.
		if (com.brivira.car3dLine.GameData.coinMode == 1) {
			gameEventHandler = RoomState.getInstance();
		}
	}

	/**
	 * Drops the helper objects, sets gamein back to {"0"} and releases the loading dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		carPicker = null;
		carIndex = null;
		transform = null;
		com.brivira.car3dLine.GameData.cache.put("gamein", new String[]{"0"});
		releaseResources();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key presses and releases go to the view, whose return value decides whether the event is
		// consumed.
		return glView.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return glView.onKeyUp(keyCode, event);
	}
	
	public void releaseResources(){
		// The refresh runnable is removed before the views it was posted for are recycled.
		uiHandler.removeCallbacks(refreshRunnable);
		try {
			if(loadingBg!=null){
				changeAcc.recycle(loadingBg);
			}
			changeAcc.recycle(tiaoBg);
			// The slot arrays are only filled when selectedType is 0. An exception from here is
			// printed and the dialogs are still dismissed.
			if(com.brivira.car3dLine.GameData.coinMode==1){
				for(int i=0;i<onlineUserLayouts.length;i++){
					changeAcc.recycle(onlineUserLayouts[i]);
					changeAcc.recycle(onlineFaceLayouts[i]);
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadingDialogs.dismissAll();
	}

	@Override
	protected void onPause() {
		LifecycleHooks.onActivityPause();
		SdkAgent.onPause(this);
		resumed=false;
		super.onPause();

		// Sensor events stop reaching glView from here until the next onResume.
		sensorManager.unregisterListener(glView);
		glView.onPause();
	}

	@Override
	protected void onRestart() {
		Log.w("onRestart", "onRestart");
		super.onRestart();
	}

	/**
	 * Shows the loading view on every resume, so onCreate and the first onResume both show it.
	 * Online, it attaches to GameContext with this activity as the result listener and registers
	 * it with RoomState before the room list is read.
	 */
	@Override
	protected void onResume() {
		Log.w("onResume", ""+com.brivira.car3dLine.GameData.gameStarted);
		showLoadingView();
		resumed=true;
		SdkAgent.onResume(this);
		PrefStore.init(this);
		super.onResume();
		
			glView.onResume();
			sensorManager.registerListener(glView, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		if (com.brivira.car3dLine.GameData.coinMode == 1) {
			GameContext.getInstance().attach(this, this);
			if (gameEventHandler == null) {
				gameEventHandler = RoomState.getInstance();
			}
			gameEventHandler.setActivity((Activity) this);
			gameEventHandler.setListener((LoadCallback) this);
			gameEventHandler.setGameListener((NetStateListener) this);
			gameEventHandler.setCallback((ResultCallback) this);
			if (GameProgress.selectedType == 0) {
				onlineUsers = GameData.getInstance().getZones();
				// The first eight Player entries of getZones(), as many as the room holds.
				for (int i = 0; i < 8 && i < onlineUsers.size(); i++) {
					Player u = (Player) onlineUsers.get(i);
					// Slot i takes the name of the i-th Player; entries past the eighth are not
					// copied.
					com.brivira.car3dLine.GameData.slotIds[i] = i;
					com.brivira.car3dLine.GameData.slotNames[i] = u.name;
					com.brivira.car3dLine.GameData.slotTimes[i] = System.currentTimeMillis();
					com.brivira.car3dLine.GameData.slotTimes[i] = 3000000;
				}
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(com.brivira.car3dLine.GameData.coinMode==1){
			// Online, once startCountdown is above 5, stores the average speed and projected car
			// positions for a later resume.
			if (RaceScene.startCountdown > 5) {
				long paustTime=System.currentTimeMillis()-com.brivira.car3dLine.GameData.endTime;
				// Example: a totalSegment of 600 after 3000 ms gives scaleX 0.2; the float casts
				// keep the fraction that integer division would drop.
				com.brivira.car3dLine.GameData.scaleX = (float) RaceScene.totalSegment/(float) (paustTime);
				com.brivira.car3dLine.GameData.carPositions=new float[RaceScene.opponentCount];
				Log.w("startGamePuseSpeed=",com.brivira.car3dLine.GameData.scaleX+"");
				for (int i = 0; i < RaceScene.opponentCount; i++) {
					com.brivira.car3dLine.GameData.carPositions[i] = (float) RaceScene.cars[i].segment + Track.length * RaceScene.lap / paustTime;
				}
				// The next onResume logs this flag.
				com.brivira.car3dLine.GameData.gameStarted=true;
			}
		}
		Log.w(getClass().getName(), "SIS onSaveInstanceState");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()){
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			LifecycleHooks
					.onFocusGained();
		} else {
			LifecycleHooks
					.onFocusLost();
		}
	}

	public int lastShownPlayer = -1;


}
