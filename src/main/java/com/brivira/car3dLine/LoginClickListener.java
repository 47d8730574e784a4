/*
 * Dispatches clicks on the login screen and its popups: back, guest login with empty credentials,
 * the save-password and auto-login boxes, password recovery, login, registration and the popup
 * buttons. Login first checks that neither field is empty before calling startLogin.
 */
package com.brivira.car3dLine;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;
import com.jallatro.net.GameContext;

final class LoginClickListener implements View.OnClickListener {
	final login loginActivity;

	LoginClickListener(login loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// 返回主页面
		case R.id.login_back:
			login.backToIndex(loginActivity);
			break;
		case R.id.login_guest:
			loginActivity.startLogin("", "");
			break;
		// 保存密码
		case R.id.login_savepass:
			// Keeps auto-login dependent on a saved password: unchecking save-password also
			// unchecks auto-login.
			if (!loginActivity.savePasswordBox.isChecked()) {
				loginActivity.autoLoginBox.setChecked(false);
				loginActivity.savePasswordBox.setChecked(false);
			} else
				loginActivity.savePasswordBox.setChecked(true);

			break;
		case R.id.login_repass_button: // 忘记密码
			// The text fields are fetched again and stored on the activity before they are passed
			// to requestPassword.
			loginActivity.accountEdit = (EditText) loginActivity
					.findViewById(R.id.uname_txt);
			loginActivity.passwordEdit = (EditText) loginActivity
					.findViewById(R.id.upass_txt);
			GameContext.getInstance().requestPassword(
					loginActivity.accountEdit, loginActivity.passwordEdit);
			break;
		// 自动登录
		case R.id.login_autologin:
			// The mirror rule: checking auto-login also checks save-password, while unchecking it
			// leaves save-password alone.
			if (!loginActivity.autoLoginBox.isChecked())
				loginActivity.autoLoginBox.setChecked(false);
			else {
				loginActivity.autoLoginBox.setChecked(true);
				loginActivity.savePasswordBox.setChecked(true);
			}
			break;
		// 登录
		case R.id.login_go:
			loginActivity.accountEdit = (EditText) loginActivity
					.findViewById(R.id.uname_txt);
			loginActivity.passwordEdit = (EditText) loginActivity
					.findViewById(R.id.upass_txt);
			String username = loginActivity.accountEdit.getText().toString();
			String password = loginActivity.passwordEdit.getText().toString();

			if (username.equals("") || password.equals("")) {
				Toast.makeText(loginActivity, "用户名/密码不可为空", 0).show();
			} else { // 开始登录.
				loginActivity.startLogin(username, password);
			}
			break;
		// 注册按钮
		case R.id.login_reg_button:
			loginActivity.intent.setClass(loginActivity, reg.class);
			loginActivity.startActivity(loginActivity.intent);
			loginActivity.finish();
			break;

		case R.id.online_hall_pop_ok:
			loginActivity.loadingDialog.dismissAll();

			// The ok button of the hall popup exits the whole application through MyApplication,
			// not just the login screen.
			MyApplication.getInstance().exit();

			break;
		case R.id.online_hall_pop_exit:
			loginActivity.loadingDialog.dismissAll();
			break;
		case R.id.zhushou:
			login.showLoginHelp(loginActivity);
			break;

		}
	}
}
