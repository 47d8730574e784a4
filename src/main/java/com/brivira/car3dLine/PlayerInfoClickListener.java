/*
 * Dispatches clicks on the player info screen and the popups opened through popupHelper: avatar
 * choice, name change, password change, account switch and back. The password and switch-account
 * popups bind their ok and exit buttons to the activity's clickListener, so those buttons arrive
 * here again as further cases. Network requests go through GameContext or PasswordRequest, with
 * callbacks that are given this listener.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivira.car3dOnline.game.R;
import com.jallatro.handler.AvatarHandler;
import com.jallatro.handler.PasswordRequest;
import com.jallatro.handler.PasswordResultProcessor;
import com.jallatro.net.GameContext;

final class PlayerInfoClickListener implements View.OnClickListener {
	final player_info playerInfoActivity;

	PlayerInfoClickListener(player_info playerInfoActivity) {
		this.playerInfoActivity = playerInfoActivity;
	}

	@Override
	public final void onClick(View v) {
		// A fresh Intent is made for each click; only the account-switch confirm uses it.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.login_back:
			playerInfoActivity.goBack();
			break;
		case R.id.selectface_pop_exit:
		case R.id.pass_exit:
			playerInfoActivity.popupHelper.dismissAll();
			break;
		case R.id.reg_uface:
			playerInfoActivity.initFaceSelector();
			break;
		case R.id.chgname:
			player_info.showChangeNameDialog(playerInfoActivity);
			break;
		case R.id.repass: {
			// The buttons are looked up in popupHelper.dialog only after showLayout. They are then
			// bound to the shared clickListener, so pass_ok and pass_exit are handled below.
			playerInfoActivity.popupHelper.showLayout(
					playerInfoActivity.context, R.layout.pass_edit_pop);
			ImageView okButton = (ImageView) playerInfoActivity.popupHelper.dialog
					.findViewById(R.id.pass_ok);
			ImageView exitButton = (ImageView) playerInfoActivity.popupHelper.dialog
					.findViewById(R.id.pass_exit);
			okButton.setOnClickListener(playerInfoActivity.clickListener);
			exitButton.setOnClickListener(playerInfoActivity.clickListener);
			break;
		}

		// Each face id maps to its index, 0 to 9, for selectFace.
		case R.id.face0:
			playerInfoActivity.selectFace(0);
			break;
		case R.id.face1:
			playerInfoActivity.selectFace(1);
			break;
		case R.id.face2:
			playerInfoActivity.selectFace(2);
			break;
		case R.id.face3:
			playerInfoActivity.selectFace(3);
			break;
		case R.id.face4:
			playerInfoActivity.selectFace(4);
			break;
		case R.id.face5:
			playerInfoActivity.selectFace(5);
			break;
		case R.id.face6:
			playerInfoActivity.selectFace(6);
			break;
		case R.id.face7:
			playerInfoActivity.selectFace(7);
			break;
		case R.id.face8:
			playerInfoActivity.selectFace(8);
			break;
		case R.id.face9:
			playerInfoActivity.selectFace(9);
			break;

		case R.id.selectface_pop_ok:
			playerInfoActivity.popupHelper.showProgress(playerInfoActivity.context,
					"请稍候.....");
			// A negative selectedFace sends nothing; otherwise request 111 is sent with the index
			// as imgidx, so face 3 gives "111&imgidx=3". The popups are dismissed right after
			// sending, without waiting for the AvatarHandler reply.
			if (playerInfoActivity.selectedFace >= 0) {
				GameContext.getInstance().getServerConfig().sendWithFilter(
						"111" + "&imgidx=" + playerInfoActivity.selectedFace,
						new AvatarHandler(new HeadImageCallback(this)));
			}
			playerInfoActivity.popupHelper.dismissAll();
			break;

		case R.id.online_hall_pop_ok:
			playerInfoActivity.finish();
			// Cleared before login opens, so selecting a saved account there does not start an
			// automatic login.
			GameData.autoLoginPending = false;
			intent.setClass(playerInfoActivity, login.class);
			playerInfoActivity.startActivity(intent);
			break;
		case R.id.online_hall_pop_exit:
			playerInfoActivity.popupHelper.dismissAll();
			break;
		case R.id.exit: {
			playerInfoActivity.popupHelper.showPopup(
					playerInfoActivity.context, "切换账号？", "确定要切换账号吗?");
			ImageView okButton = (ImageView) playerInfoActivity.popupHelper.dialog
					.findViewById(R.id.online_hall_pop_ok);
			ImageView exitButton = (ImageView) playerInfoActivity.popupHelper.dialog
					.findViewById(R.id.online_hall_pop_exit);
			okButton.setOnClickListener(playerInfoActivity.clickListener);
			exitButton.setOnClickListener(playerInfoActivity.clickListener);
			break;
		}

		case R.id.pass_ok:
			EditText etxtoldpass = (EditText) playerInfoActivity.popupHelper.dialog
					.findViewById(R.id.upassold_txt);
			EditText etxtpass = (EditText) playerInfoActivity.popupHelper.dialog
					.findViewById(R.id.upass_txt);
			EditText etxtpass2 = (EditText) playerInfoActivity.popupHelper.dialog
					.findViewById(R.id.upass2_txt);
			String password = etxtpass.getText().toString();
			String password2 = etxtpass2.getText().toString();
			String oldpassword = etxtoldpass.getText().toString();
			// The new password must match its repeat and contain neither ',' nor '#'; '#' is the
			// field separator in saved account records. Only then are the new and old passwords
			// sent, with a PasswordChangeCallback that keeps the new one.
			if (password.equals(password2)) {
				if (!GameData.containsText(password, ",")
						&& !GameData.containsText(password, "#")) {
					playerInfoActivity.popupHelper.showProgress(
							playerInfoActivity.context, "请稍候.....");
					PasswordChangeCallback listener = new PasswordChangeCallback(
							this, password);
					PasswordRequest.sendPassword(password, oldpassword,
							new PasswordResultProcessor(listener));
				} else {
					Toast.makeText(playerInfoActivity.context, "请不要输入,或#符号", 0)
							.show();
				}
			} else {
				Toast.makeText(playerInfoActivity.context, "两次密码输入不同,请重新输入",
						0).show();
			}
			break;
		}
	}
}
