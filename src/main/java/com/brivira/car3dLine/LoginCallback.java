/*
 * Handles the login result, closing the loading dialogs first for every code. On code 0 it stores
 * the account with flags taken from the checkboxes, counts logins in prefs up to a cap, and opens
 * selectChangci. On code 1 it shows the error text. On code 4 it copies the race page and moto
 * from the jallatro GameData singleton and opens the 3D race activity.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.car3DActivity;
import com.jallatro.handler.ResultListener;
import com.jallatro.net.GameContext;

final class LoginCallback implements ResultListener {

	final login loginActivity;

	LoginCallback(login loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public final void onResult(int resultCode, String errMsg) {

		// Created here if missing, so dismissAll can always be called below.
		if (loginActivity.loadingDialog == null)
			loginActivity.loadingDialog = new LoadingDialog();

		loginActivity.loadingDialog.dismissAll();

		if (resultCode == 0) {
			GameData.coinMode = 1;
			GameData.pointLabel = "积分";

			// 保存用户账号到固定表中.
			changeAcc change = new changeAcc();
			String username2save = "" + GameContext.getInstance().getUserInfo().uid;
			String pass2save = "" + GameContext.getInstance().getUserInfo().upwd;

			if (loginActivity.autoLoginBox.isChecked()) {
				loginActivity.autoLogin = 1;
				loginActivity.saveUsers = 1;
			} else {
				loginActivity.autoLogin = 0;
				loginActivity.saveUsers = 0;
			}
			// Evaluated after the auto-login box, so an unchecked save-password box overrides it.
			// With auto-login checked and save-password unchecked, the result is saveUsers 0 and
			// autoLogin 0.
			if (loginActivity.savePasswordBox.isChecked())
				loginActivity.saveUsers = 1;
			else {
				loginActivity.saveUsers = 0;
				loginActivity.autoLogin = 0;
			}
			loginActivity.keepAccount = 1;
			if (GameData.guest)
				loginActivity.keepAccount = 0;

			// When either stored field is empty, the uid and upwd from GameContext are saved
			// instead, with flags 1, 1 and 0, and the guest flag is set.
			if (!loginActivity.account.equals("") && !loginActivity.password.equals("")) {
				change.saveUserRecord(loginActivity.account, loginActivity.password,
						loginActivity.context, loginActivity.saveUsers,
						loginActivity.autoLogin, loginActivity.keepAccount);
			} else {
				change.saveUserRecord(username2save, pass2save,
						loginActivity.context, 1, 1, 0);
				GameData.guest = true;
			}

			// 保存当前用户级别
			int i = loginActivity.prefs.getInt("loginum", -1);
			// loginum counts logins and stops at 4. A missing key reads as -1 and becomes 0, and 3
			// becomes 4. At 4 nothing is written, and currentLevel is reread from prefs either
			// way.
			if (i < 4) {
				GameData.currentLevel = ++i;
				loginActivity.prefs.edit().putInt("loginum", GameData.currentLevel).commit();
			}
			GameData.currentLevel = loginActivity.prefs.getInt("loginum", -1);

			loginActivity.loadingDialog.dismissAll();
			loginActivity.finish();

			loginActivity.intent.setClass(loginActivity, selectChangci.class);
			loginActivity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			loginActivity.startActivity(loginActivity.intent);
		} else if (resultCode == 1) {
			Toast.makeText(loginActivity, errMsg, 0).show();

			Log.v("login", "fail");

			if (loginActivity.loadingDialog != null) {
				loginActivity.loadingDialog.dismissAll();
			}
		} else if (resultCode == 4) {
			MainMenuRenderer.enabled = true;
			GameData.gameStarted = true;
			wait.runway = com.jallatro.data.GameData.getInstance().getPage();
			selectCar.selectedCar = com.jallatro.data.GameData.getInstance().getMoto();
			Log.e("MyMoto", com.jallatro.data.GameData.getInstance().getMoto()
					+ "--selectRunWay"
					+ com.jallatro.data.GameData.getInstance().getPage());
			Intent intent = new Intent();
			intent.setClass(loginActivity, car3DActivity.class);
			loginActivity.startActivity(intent);
			loginActivity.finish();
		}

	}

}
