/*
 * Home screen activity. onCreate binds six image buttons to one touch listener and one click
 * listener and decodes their images and the background. It prepares the looping background-music
 * player in GameData when none exists, records the app ID in GameContext and starts the payment
 * and SDK helpers. syncOnlineStatus copies server item prices and states into GameData arrays and
 * preferences. The back key only opens an exit confirmation, losing focus or pausing pauses the
 * shared player, and onDestroy recycles the decoded images.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;
import com.brivira.car3dOnline.xakj.PayHelper;
import com.brivira.car3dOnline.xakj.engine.PrefStore;
import com.jallatro.data.GameItem;
import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.GameContext;
import com.jallatro.net.MessageFilter;
import com.jallatro.pay.unipay.UnipayManager;
import com.jallatro.handler.VerifyProcessor;
import com.jallatro.sdk.SdkAgent;

import dalvik.system.VMRuntime;

import java.util.ArrayList;

/**
 * 游戏首页
 */
public class index extends Activity {
	Context context = this;
	TextView moneyView, userNameView;
	/**
	 * Set when an exit dialog is shown; while it stays true, further back presses show nothing.
	 */
	boolean exitDialogShowing;
	RelativeLayout rootLayout;
	ImageView aboutButton, settingsButton, helpButton, exitButton, playModeButton, soloButton;
	/**
	 * syncOnlineStatus writes through this, so it must be assigned before that call; onDestroy
	 * clears it.
	 */
	SharedPreferences preferences;

	LoadingDialog loadingDialog = new LoadingDialog();
	View.OnTouchListener touchListener = new IndexFootTouchListener(this);
	
	/**
	 * IndexCallback is wrapped in a VerifyProcessor to form the MessageFilter this screen holds
	 * for requests.
	 */
	MessageFilter requestCallback = new VerifyProcessor(new IndexCallback(this));
	View.OnClickListener clickListener = new IndexMenuClickListener(this);
	ConnectionCallback requestListener = new IndexMessageListener(this);
	
	/**
	 * 读取首页按钮图片
	 */
	protected final void loadButtonImages() {
		// Called from onCreate once the views are found; each button gets its resting image, and
		// onDestroy recycles the same six views.
		playModeButton.setImageDrawable(
				changeAcc.decodeBitmap(context, R.drawable.lianwang_1));
		soloButton.setImageDrawable(
				changeAcc.decodeBitmap(context, R.drawable.danji));
		aboutButton.setImageDrawable(
				changeAcc.decodeBitmap(context, R.drawable.index_foot_guanyu_0));
		settingsButton.setImageDrawable(
				changeAcc.decodeBitmap(context, R.drawable.index_foot_shezhi_0));
		helpButton.setImageDrawable(
				changeAcc.decodeBitmap(context, R.drawable.index_foot_bangzhu_0));
		exitButton.setImageDrawable(
				changeAcc.decodeBitmap(context, R.drawable.index_foot_tuichu_0));
	}
	
	protected final void showExitDialog() {
		// The flag stops a second dialog from stacking on the first; setCancelable(false) means
		// only the two buttons can close it.
		if (!exitDialogShowing) {
			exitDialogShowing = true;
			new AlertDialog.Builder(context)
					.setTitle("退出游戏？")
					.setMessage("确认要立即退出游戏吗?")
					.setPositiveButton("确定", new IndexExitDialogListener(this))
					.setNegativeButton("取消", new IndexCancelDialogListener(this))
					.setCancelable(false).create().show();
		}
	}

	/**
	 * 服务器在线参数和价格初始化到类成员
	 */
	protected final void syncOnlineStatus() {
		ArrayList list= com.jallatro.data.GameData.getInstance().getItems();
		for (int j = 0; j < GameData.carUnlocked.length; j++) {
		}
		// Each server item is matched by name. productIdsA[k] sets entryCosts[k] and stores the
		// item's state under a fixed preference key. productIdsB[k] sets buyPrices[k+1] and
		// unlocks car k+1 when state > 0. For example, an item named productIdsB[0] with state 0
		// writes buyPrices[1] and sets carUnlocked[1] to false. Items matching no ID are ignored,
		// and a later item with the same name overwrites an earlier one.
		for (int i = 0; i < list.size(); i++) {
			if (((GameItem)list.get(i)).name.equals(GameData.productIdsA[0])) {
				GameData.entryCosts[0] = ((GameItem)list.get(i)).price;
				preferences.edit().putInt("boost_online_num", ((GameItem)list
						.get(i)).state).commit();
			}
			if (((GameItem)list.get(i)).name.equals(GameData.productIdsA[1])) {
				GameData.entryCosts[1] = ((GameItem)list.get(i)).price;
				preferences.edit().putInt("miss_online_num", ((GameItem)list
						.get(i)).state).commit();
			}
			if (((GameItem)list.get(i)).name.equals(GameData.productIdsA[2])) {
				GameData.entryCosts[2] = ((GameItem)list.get(i)).price;
				preferences.edit().putInt("miss2_online_num", ((GameItem)list
						.get(i)).state).commit();
			}
			if (((GameItem)list.get(i)).name.equals(GameData.productIdsA[3])) {
				GameData.entryCosts[3] = ((GameItem)list.get(i)).price;
				preferences.edit().putInt("mines_online_num", ((GameItem)list
						.get(i)).state).commit();
			}

			// The B table is offset by one, so index 0 of buyPrices and carUnlocked is never
			// written here.
			if (((GameItem)list.get(i)).name.equals(GameData.productIdsB[0])) {
				GameData.buyPrices[1] = ((GameItem)list.get(i)).price;
				if (((GameItem)list.get(i)).state>0) {
					GameData.carUnlocked[1] = true;
				}else {
					GameData.carUnlocked[1] = false;
				}
			}
			if (((GameItem)list.get(i)).name.equals(GameData.productIdsB[1])) {
				GameData.buyPrices[2] = ((GameItem)list.get(i)).price;
				if (((GameItem)list.get(i)).state>0) {
					GameData.carUnlocked[2] = true;
				}else {
					GameData.carUnlocked[2] = false;
				}
			}
			if (((GameItem)list.get(i)).name.equals(GameData.productIdsB[2])) {
				GameData.buyPrices[3] = ((GameItem)list.get(i)).price;
				if (((GameItem)list.get(i)).state>0) {
					GameData.carUnlocked[3] = true;
				}else {
					GameData.carUnlocked[3] = false;
				}
			}
			if (((GameItem)list.get(i)).name.equals(GameData.productIdsB[3])) {
				GameData.buyPrices[4] = ((GameItem)list.get(i)).price;
				if (((GameItem)list.get(i)).state>0) {
					GameData.carUnlocked[4] = true;
				}else {
					GameData.carUnlocked[4] = false;
				}
			}
		}
		
	}
	
	/**
	 * 回调初始化
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		MyApplication.getInstance().addActivity(this); 
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Targets 75% heap utilization, a Dalvik runtime hint given before the screen decodes its
		// bitmaps.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		PrefStore.init(this);
		// 资源初始化
		rootLayout = (RelativeLayout) this.findViewById(R.id.lay);
		aboutButton = (ImageView) this.findViewById(R.id.index_foot_guanyu);
		settingsButton = (ImageView) this.findViewById(R.id.index_foot_shezhi);
		helpButton = (ImageView) this.findViewById(R.id.index_foot_bangzhu);
		exitButton = (ImageView) this.findViewById(R.id.index_foot_tuichu);
		playModeButton = (ImageView) this.findViewById(R.id.index_playmod);
		soloButton = (ImageView) this.findViewById(R.id.index_danji);
		findViewById(R.id.reg_face_bg);
		moneyView=(TextView)findViewById(R.id.index_umoney);
		userNameView=(TextView)findViewById(R.id.index_uname);
		
		// 加载背景图片
		rootLayout.setBackgroundDrawable(changeAcc.decodeBitmap(context, R.drawable.online_login_bg));
	
		// All six buttons share the same touch listener and the same click listener.
		aboutButton.setOnTouchListener(touchListener);
		settingsButton.setOnTouchListener(touchListener);
		helpButton.setOnTouchListener(touchListener);
		exitButton.setOnTouchListener(touchListener);
		playModeButton.setOnTouchListener(touchListener);
		soloButton.setOnTouchListener(touchListener);

		
		aboutButton.setOnClickListener(clickListener);
		settingsButton.setOnClickListener(clickListener);
		helpButton.setOnClickListener(clickListener);
		exitButton.setOnClickListener(clickListener);
		playModeButton.setOnClickListener(clickListener);
		soloButton.setOnClickListener(clickListener);

		// 提前加载部分图片
		loadButtonImages();
		
		// 准备背景音乐
		if (GameData.bgMusicPlayer == null) {
			GameData.bgMusicPlayer = new MediaPlayer();
			try {
				// openFd returns a descriptor with offset and length locating the asset inside the
				// package, which setDataSource needs to read just that file.
				AssetFileDescriptor afd
						= context.getAssets().openFd("car3d_music.mp3");
				GameData.bgMusicPlayer.setDataSource(
						afd.getFileDescriptor(),
						afd.getStartOffset(),
						afd.getLength());
				GameData.bgMusicPlayer.prepare();
				GameData.bgMusicPlayer.setVolume(1, 1);
				GameData.bgMusicPlayer.setLooping(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// appID must be a decimal integer string, or parseInt throws and onCreate fails; for an
		// appID of "12" the tag becomes "xo12".
		GameContext.serverIndex = Integer.parseInt(getResources().getString(R.string.appID));
		GameContext.appTag = "xo" + Integer.parseInt(getResources().getString(R.string.appID));
		
		changeAcc.playSoundIfEnabled(context);

		PayHelper.create(this, this);
		
    	// The extra manager is only created when getOperatorType returns 2.
    	if (com.jallatro.net.CommonUtils.getOperatorType(this) == 2) {
    		new UnipayManager(this);
    	}
    	
		// SdkAgent errors are printed and do not stop the screen from opening.
		try {
			new SdkAgent(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Fields are cleared and images recycled after super.onDestroy; recycle errors are caught,
		// so System.gc still runs.
		context = null;
		preferences = null;
		GameData.checkBitmap();
		try {
			changeAcc.recycle(rootLayout);
			changeAcc.recycleImageView(aboutButton);
			changeAcc.recycleImageView(settingsButton);
			changeAcc.recycleImageView(helpButton);
			changeAcc.recycleImageView(exitButton);
			changeAcc.recycleImageView(playModeButton);
			changeAcc.recycleImageView(soloButton);
			// 手动gc
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event ){
		boolean used = false;
        switch(keyCode){
	        // Back never leaves directly; it only opens the exit confirmation and reports the key
	        // as handled.
	        case KeyEvent.KEYCODE_BACK:
	        	showExitDialog();
	            used = true;
            	break;
            default:
            	used = super.onKeyDown(keyCode, event);
	 		}
		return used;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Relies on GameData.bgMusicPlayer having been assigned in onCreate.
		GameData.bgMusicPlayer.pause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Music goes back through playSoundIfEnabled on focus gain and pauses on focus loss, so a
		// dialog that takes focus also pauses it.
		if (hasFocus) {
			 changeAcc.playSoundIfEnabled(this);
		} else {
			GameData.bgMusicPlayer.pause();
		}
	}

}
