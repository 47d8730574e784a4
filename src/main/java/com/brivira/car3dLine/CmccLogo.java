/*
 * Launch screen that shows a logo, sets up shared startup values and then hands off to the index
 * screen. onCreate loads the screen size cached in this activity's preferences, or measures and
 * stores it on first run. It then reads the package version and starts the SdkAgent session with
 * the static ids and the screen size. Any failure in that setup is printed and ignored. The jump
 * task is posted afterwards either way, and jumpToIndex finishes this screen and starts index.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.brivira.car3dOnline.game.R;
import com.jallatro.sdk.SdkAgent;

/**
 * 移动的启动类
 */
public class CmccLogo extends Activity {
	/**
	 * Static, so other classes read the size, version and SDK agent set here after this screen has
	 * run.
	 */
	public static int screenWidth=0;
	public static int screenHeight=0;
	public static String appId="YOUR_APP_ID";
	public static String gameId="YOUR_GAME_ID";
	public static String channelCode="4703";
	public static String versionName="";
	public static int versionCode=0;
	public static SdkAgent sdk;
	public SharedPreferences preferences;
	public ImageView logoImage;
	/** 更新界面的Handler */
	Handler handler = new MessageHandler(this);
	int counter = 0;
	/** sharepreference */
	SharedPreferences appPrefs;
	/**
	 * 获取版本名
	 * 
	 * @return 当前应用的版本名
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		String versionName = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/** 关闭本页面并跳转到首页 */
	void jumpToIndex() {
		// finish is called before startActivity, so this screen leaves the back stack and back
		// from index does not return here.
		finish();
		Intent intent = new Intent();
		intent.setClass(this, index.class);
		startActivity(intent);
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private int getVersionCode() {
		PackageManager packageManager = getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package leaves the result as 0.
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/** 跳转任务 */
	Runnable jumpTask = new LaunchTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log);
		logoImage = (ImageView) this.findViewById(R.id.startlogo);
		appPrefs = this.getSharedPreferences("Moto3DActivity",
				Context.MODE_PRIVATE);
		try {
			// getPreferences uses a file private to this activity, separate from the
			// "Moto3DActivity" file opened above.
			preferences = this.getPreferences(Activity.MODE_PRIVATE);
			if (preferences != null) {
				screenHeight = preferences.getInt("screenH", 0);
				screenWidth = preferences.getInt("screenW", 0);
			}
			// Both values must be 0 to measure again, so a stored size with one side 0 is kept as
			// it is.
			if (screenHeight == 0 && screenWidth == 0) {
				screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				screenHeight = getWindowManager().getDefaultDisplay().getHeight();
				SharedPreferences.Editor spfEditor = preferences.edit();
				if (preferences != null) {
					spfEditor.putInt("screenW", screenWidth);
					spfEditor.putInt("screenH", screenHeight);
					spfEditor.commit();
				}
			}
			// Read before SdkAgent is built, so the static version fields are set even if the SDK
			// calls below throw.
			versionName = getVersionName();
			versionCode = getVersionCode();
			// The agent is built before the static initialize, loadCache and checkUpdate calls.
			// The session is then started and a "login" event is sent.
			sdk = new SdkAgent(getApplicationContext(), appId, channelCode,
					screenWidth, screenHeight);
			SdkAgent.initialize();
			SdkAgent.loadCache();
			SdkAgent.checkUpdate();
			sdk.startSession();
			SdkAgent.onEvent("login", "login", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted outside the try, so the jump to index runs even when SDK setup fails.
		handler.post(jumpTask);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
