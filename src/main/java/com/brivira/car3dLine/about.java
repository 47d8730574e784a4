/*
 * About screen showing the app's version name next to a string resource, with a back icon that
 * returns to index. onCreate registers the screen with MyApplication, raises the heap target,
 * keeps the screen on and starts the background music through changeAcc when it is enabled. The
 * music follows focus: it is paused on pause or when focus is lost, and started again when focus
 * returns. Both the back key and the back icon finish this screen and start index.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivira.car3dOnline.game.MyApplication;
import com.unicom.dcLoader.R;

import dalvik.system.VMRuntime;

/**
 * 关于
 * 
 */
public class about extends Activity {

	View.OnClickListener backListener = new BackClickListener(this);

	/**
	 * Called by BackClickListener when the back icon is clicked. It finishes before starting
	 * index, so this screen is not left on the back stack.
	 */
	protected final void returnToIndex() {
		this.finish();
		Intent intent = new Intent();
		intent.setClass(about.this, index.class);
		startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about);
		MyApplication.getInstance().addActivity(this);

		// Sets the heap utilization target to 0.75 for this process.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		changeAcc.playSoundIfEnabled(this);

		// 本页面背景图片
		bgLayout = (LinearLayout) findViewById(com.brivira.car3dOnline.game.R.id.online_record_bg);
		TextView aboutVersion = (TextView) findViewById(com.brivira.car3dOnline.game.R.id.about_version);

		ImageView back = (ImageView) findViewById(com.brivira.car3dOnline.game.R.id.login_back);
		// 公司标识
		findViewById(com.brivira.car3dOnline.game.R.id.gongsi);

		// 版本号
		PackageManager manager = this.getPackageManager();
		String versionName = "";
		try {
			PackageInfo info;
			info = manager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
			// If the package lookup fails, the version text keeps its layout default.
			aboutVersion.setText(getString(com.brivira.car3dOnline.game.R.string.about_version_new)
					+ versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		back.setOnClickListener(backListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		changeAcc.recycle(bgLayout);
		// Requests garbage collection after handing the background layout to changeAcc.recycle.
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Does the same as returnToIndex, and returning true stops the default back handling.
			this.finish();
			Intent intent = new Intent();
			intent.setClass(about.this, index.class);
			startActivity(intent);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The static music player is paused whenever this screen leaves the foreground.
		GameData.bgMusicPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Gaining focus starts the music again when it is enabled, and losing it (for example to a
		// dialog) pauses it.
		if (hasFocus) {
			changeAcc.playSoundIfEnabled(this);
		} else {
			GameData.bgMusicPlayer.pause();
		}
	}

	/** 本页面背景图片 */
	LinearLayout bgLayout;
}
