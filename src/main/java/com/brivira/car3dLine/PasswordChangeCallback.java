/*
 * Handles a password change result. On code 0 it stores the new password in the first record of
 * the saved user list, and on code 1 it reports failure. Both codes close all popups through
 * popupHelper.
 */
package com.brivira.car3dLine;

import android.util.Log;
import android.widget.Toast;

import com.jallatro.net.GameContext;
import com.jallatro.handler.ResultListener;

final class PasswordChangeCallback  implements ResultListener
{
	 final PlayerInfoClickListener papa;
	 final String password;
	 PasswordChangeCallback( PlayerInfoClickListener parent,final String paramString)
	{
		papa=parent;
		password=paramString;
	}
	@Override
	public final void onResult(int what,String str)
	{
		if (what==0)
		{
			// savedIndex becomes the notGuest flag of the saved record: 1 for a normal account, 0
			// for a guest.
			papa.playerInfoActivity.savedIndex=1;
			if(GameData.guest)
			{
				papa.playerInfoActivity.savedIndex=0;
			}
			// guestModPass is raised to 1 the first time a guest changes the password and is never
			// reset here.
			if((GameData.guest)&&(papa.playerInfoActivity.prefs.getInt("guestModPass", 0)==0))
			{
				papa.playerInfoActivity.prefs.edit().putInt("guestModPass", 1).commit();
			}
			 changeAcc temp=new changeAcc();
			// Saved with savePassword and autoLogin both 0.
			temp.saveUserRecord(GameContext.getInstance().getUserInfo().uid+"", password, papa.playerInfoActivity.context,0,0,papa.playerInfoActivity.savedIndex);
			Log.v("changePassword", "success");
			Toast.makeText(papa.playerInfoActivity.context, "修改成功", 0).show();
			papa.playerInfoActivity.popupHelper.dismissAll();
		}
		else if (what==1)
		{
			Log.v("changePassword", "fail");
			Toast.makeText(papa.playerInfoActivity.context, "修改失败", 0).show();
			papa.playerInfoActivity.popupHelper.dismissAll();
		}
	}
}
