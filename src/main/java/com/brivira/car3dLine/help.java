/*
 * Shows the help screen, keeps the display on while it is visible and ties background music to
 * window focus. Leaving, by the back image, the back key or goBack, goes through
 * GameData.launchActivity rather than a plain finish. Music is started through
 * changeAcc.playSoundIfEnabled on create and whenever the window regains focus, and paused on
 * pause and on focus loss.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;

import dalvik.system.VMRuntime;

public class help extends Activity {
	LinearLayout recordBg;
	ImageView techButton;
	/**
	 * Built during field initialization with this activity, before onCreate runs; it is attached
	 * to both the back image and the tech button.
	 */
	View.OnClickListener clickListener = new HelpClickListener(this);

	protected final void goBack() {
		GameData.launchActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		MyApplication.getInstance().addActivity(this); // 讲当前Activity写入MyApplication中
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		changeAcc.playSoundIfEnabled(this);
		// 背景相框框布局
		recordBg = (LinearLayout) this.findViewById(R.id.online_record_bg);
		techButton = (ImageView) this.findViewById(R.id.tech);
		ImageView loginBack = (ImageView) this.findViewById(R.id.login_back);
		loginBack.setOnClickListener(clickListener);
		techButton.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Back is consumed and routed through GameData, as in goBack, instead of the default
	 * finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			GameData.launchActivity(this);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the shared player so music does not go on while this screen is in the background.
		GameData.bgMusicPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			changeAcc.playSoundIfEnabled(this);
		} else {
			GameData.bgMusicPlayer.pause();
		}
	}
}
