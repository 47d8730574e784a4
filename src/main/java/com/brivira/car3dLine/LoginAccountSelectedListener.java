/*
 * Fills the login form when a saved account is picked from the list. The entry is split into
 * fields that set the username, the password with its save box, the auto-login box and the guest
 * flag. A pending auto-login is started at most once.
 */
package com.brivira.car3dLine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

//处理Login.java中相关事件
final class LoginAccountSelectedListener implements AdapterView.OnItemSelectedListener {
	final EditText userNameInput;
	final EditText passwordInput;
	final login loginActivity;

	LoginAccountSelectedListener(login loginActivity, EditText usernameBox, EditText passwordBox) {
		this.loginActivity = loginActivity;
		userNameInput = usernameBox;
		passwordInput = passwordBox;
	}

	@Override
	public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		String tNum = (String) loginActivity.savedAccounts.get(arg2);
		if (tNum != null && tNum.length() != 0) {
			// 用户名#密码#保存密码#自动登录#...
			String[] account = tNum.split("#");
			userNameInput.setText(account[0]);
			if (account[2].equals("0")) {
				loginActivity.savePasswordBox.setChecked(false);
				passwordInput.setText("");
			} else {
				loginActivity.savePasswordBox.setChecked(true);
				passwordInput.setText(account[1]);
			}
			if (account[3].equals("0")) {
				loginActivity.autoLoginBox.setChecked(false);
			} else {
				loginActivity.autoLoginBox.setChecked(true);
				if (GameData.autoLoginPending) {
					loginActivity.startLogin(account[0], account[1]);
					// Cleared right after starting, so a pending auto-login fires on one selection
					// only.
					GameData.autoLoginPending = false;
				}
			}
			if (account[4].equals("0")) {
				GameData.guest = true;
			} else {
				GameData.guest = false;
			}

			arg0.setVisibility(0);
			login.markAssistantShown(loginActivity);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {

	}

}
