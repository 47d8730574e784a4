/*
 * Registration screen that creates the connection when none exists and attaches to it on every
 * resume. One click listener serves the back button, the face image and the create button.
 * selectFace records the chosen face. A text result is treated as a failed request and leads,
 * through a dialog, back to login.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;
import com.jallatro.net.GameContext;
import com.jallatro.net.ResultListener;

import java.util.HashMap;

/**
 * 注册界面: 昵称, 密码, 确认密码和头像. 所有点击由 RegFaceClickListener 处理, 注册结果由
 * RegResultCallback 处理.
 */
public class reg extends Activity implements ResultListener {
	Context context = this;
	SharedPreferences prefs;
	LoadingDialog popup = new LoadingDialog();
	View.OnClickListener clickListener = new RegFaceClickListener(this);
	ImageView faceImage;
	/** 选中的头像, -1 表示还没有选 */
	int selectedFace = -1;
	LinearLayout face0, face1, face2, face3, face4, face5, face6, face7, face8, face9;
	LinearLayout[] faceLayouts;
	EditText nameEdit, passwordEdit, confirmEdit;

	/**
	 * 返回登录界面
	 */
	protected final void goBack() {
		finish();
		Intent intent = new Intent();
		intent.setClass(this, login.class);
		startActivity(intent);
	}

	/**
	 * 记下选中的头像, 只高亮该格
	 */
	protected final void selectFace(int index) {
		this.selectedFace = index;
		// Walks exactly ten slots, so faceLayouts must hold at least ten layouts before this runs.
		// An index outside 0-9 leaves every slot cleared.
		for (int i = 0; i < 10; ++i) {
			if (i == index) {
				this.faceLayouts[i].setBackgroundDrawable(changeAcc.decodeBitmap(this.context, R.drawable.selectface_pop_select_bg));
			} else {
				// Color 0 is fully transparent, which removes the highlight from every slot except
				// the chosen one.
				this.faceLayouts[i].setBackgroundColor(0);
			}
		}
	}

	/**
	 * 网络异常: 关闭弹框, 确定后回到登录界面
	 */
	@Override
	public final void onText(String text) {
		// The loading popup is closed first, so the error dialog takes its place.
		popup.dismissAll();
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle("网络异常");
		// Not cancelable: Back or a tap outside cannot close it, so the only way on is through the
		// button's listener.
		build.setCancelable(false);
		build.setMessage(text);
		build.setPositiveButton("确定", new RegLoginDialogListener(this));
		build.create().show();
	}

	@Override
	public final void onData(String action, HashMap result) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		MyApplication.getInstance().addActivity(this);
		prefs = getSharedPreferences("Moto3DActivity", MODE_PRIVATE);
		// A GameContext is created only when getInstance returns null; onResume later attaches
		// through getInstance.
		if (GameContext.getInstance() == null) {
			new GameContext(context);
		}
		faceImage = (ImageView) findViewById(R.id.reg_uface);
		findViewById(R.id.login_back).setOnClickListener(clickListener);
		faceImage.setOnClickListener(clickListener);
		findViewById(R.id.reg_sex_creat).setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameContext.getInstance().attach(this, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
