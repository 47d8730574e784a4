/*
 * Click handler for the reg registration screen that routes back, face-picker and create clicks to
 * the reg activity. The face button opens a popup and wires its ten face cells and its ok and exit
 * buttons to owner.clickListener. Face clicks call selectFace, and ok copies the chosen face image
 * onto the form. Create validates the form and starts server registration. RegResultCallback gets
 * this listener as its parent and uses its intent to open the next screen.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivira.car3dOnline.game.R;
import com.jallatro.handler.GuestLogin;
import com.jallatro.handler.LoginResultProcessor;
import com.jallatro.handler.ResultListener;

final class RegFaceClickListener implements
		View.OnClickListener {
	final reg owner;

	RegFaceClickListener(reg paramreg) {
		owner = paramreg;
		intent = new Intent();
	}

	Intent intent ;

	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
		case R.id.login_back:
			this.owner.goBack();
			break;

		// Ids face0 to face9 map to indexes 0 to 9 of GameData.faceDrawables.
		case R.id.face0:
			this.owner.selectFace(0);
			break;

		case R.id.face1:
			this.owner.selectFace(1);
			break;
		case R.id.face2:
			this.owner.selectFace(2);
			break;

		case R.id.face3:
			this.owner.selectFace(3);
			break;

		case R.id.face4:
			this.owner.selectFace(4);
			break;

		case R.id.face5:
			this.owner.selectFace(5);
			break;

		case R.id.face6:
			this.owner.selectFace(6);
			break;

		case R.id.face7:
			this.owner.selectFace(7);
			break;
		case R.id.face8:
			this.owner.selectFace(8);
			break;

		case R.id.face9:
			this.owner.selectFace(9);
			break;

		// The face image changes and the popup closes only when selectedFace is 0 or more;
		// otherwise ok leaves the popup open.
		case R.id.selectface_pop_ok:
			if (owner.selectedFace >= 0) {
				this.owner.faceImage.setImageDrawable(changeAcc.decodeBitmap(this.owner.context,
						GameData.faceDrawables[this.owner.selectedFace]));
				this.owner.popup.dismissAll();
			}
			break;

		case R.id.selectface_pop_exit:
			this.owner.popup.dismissAll();
			break;

		case R.id.reg_uface:
			this.owner.popup.showLayout(this.owner.context, R.layout.selectface_pop);
			// These lookups search popup.dialog, so they must follow showLayout; faceLayouts is
			// rebuilt from them on each press of the face button.
			this.owner.face0 = ((LinearLayout) this.owner.popup.dialog
					.findViewById(R.id.face0));
			this.owner.face1 = ((LinearLayout) this.owner.popup.dialog
					.findViewById(R.id.face1));
			this.owner.face2 = ((LinearLayout) this.owner.popup.dialog
					.findViewById(R.id.face2));
			this.owner.face3 = ((LinearLayout) this.owner.popup.dialog
					.findViewById(R.id.face3));
			this.owner.face4 = ((LinearLayout) this.owner.popup.dialog
					.findViewById(R.id.face4));
			this.owner.face5 = ((LinearLayout) this.owner.popup.dialog
					.findViewById(R.id.face5));
			this.owner.face6 = ((LinearLayout) this.owner.popup.dialog
					.findViewById(R.id.face6));
			this.owner.face7 = ((LinearLayout) this.owner.popup.dialog
					.findViewById(R.id.face7));
			this.owner.face8 = ((LinearLayout) this.owner.popup.dialog
					.findViewById(R.id.face8));
			this.owner.face9 = ((LinearLayout) this.owner.popup.dialog
					.findViewById(R.id.face9));
			ImageView localImageView1 = (ImageView) this.owner.popup.dialog
					.findViewById(R.id.selectface_pop_ok);
			ImageView localImageView2 = (ImageView) this.owner.popup.dialog
					.findViewById(R.id.selectface_pop_exit);
			this.owner.faceLayouts = new LinearLayout[] { owner.face0,
					owner.face1, owner.face2, owner.face3,
					owner.face4, owner.face5, owner.face6,
					owner.face7, owner.face8, owner.face9 };

			// The switch variable i is reused as the loop counter; the case is already chosen, so
			// nothing reads the id after this point.
			for (i = 0; i < 10; ++i) {
				this.owner.faceLayouts[i]
						.setOnClickListener(this.owner.clickListener);
			}

			localImageView1.setOnClickListener(this.owner.clickListener);
			localImageView2.setOnClickListener(this.owner.clickListener);

			break;

		case R.id.reg_sex_creat:
			
			// The three edit fields are looked up in the reg layout on each create click and
			// stored on owner.
			this.owner.nameEdit = ((EditText) this.owner.findViewById(R.id.uname_txt));
			this.owner.passwordEdit = ((EditText) this.owner.findViewById(R.id.upass_txt));
			this.owner.confirmEdit = ((EditText) this.owner
					.findViewById(R.id.upass2_txt));

			String name = this.owner.nameEdit.getText().toString();			
			String password = this.owner.passwordEdit.getText()
					.toString();
			String confirmPassword = this.owner.confirmEdit.getText().toString();
			
			// Checks run in this order, and the first failure shows a toast and returns: mismatch,
			// empty name, empty password, then a comma or '#' in the password. An empty password
			// with an empty confirmation passes the first check and fails the third.
			if (!password.equals(confirmPassword)) {
				Toast.makeText(this.owner.context, "两次密码输入不同,请重新输入",
				Toast.LENGTH_SHORT).show();
				return;
			}
			if (name.equals("")) {
				Toast.makeText(this.owner.context, "昵称不能为空.",
				Toast.LENGTH_SHORT).show();
				return;
			}
			if (password.equals("")) {
				Toast.makeText(this.owner.context, "密码输入不能为空.",
				Toast.LENGTH_SHORT).show();
				return;
			}
			if ((GameData.containsText(password, ",")) || (GameData.containsText(password, "#"))) {
				Toast.makeText(this.owner.context, "请不要输入特殊符号",
				Toast.LENGTH_SHORT).show();
				return;
			}
			// The progress dialog stays open until RegResultCallback closes it. The login flag is
			// cleared before the request, and selectedFace is sent as it stands.
			this.owner.popup.showProgress(this.owner.context, "注册中,请稍候.....");
			GameData.gameServerLoggedIn = false;
			Log.w("sFace", "" + this.owner.selectedFace);

			// RegResultCallback is handed this listener so it can reach owner and the shared
			// intent.
			ResultListener reslistener = new RegResultCallback(this);

			GuestLogin.startRegister(name,
					password, "1", this.owner.selectedFace, new LoginResultProcessor(
							reslistener));

		}

	}

}
