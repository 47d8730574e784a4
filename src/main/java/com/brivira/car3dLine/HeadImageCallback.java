/*
 * Handles the result of a face image change: on code 0 it puts the drawable at
 * faceDrawables[selectedFace] into the reg_uface view and shows a success toast, and on code 1 it
 * toasts the text sent with the result. Other codes are ignored.
 */
package com.brivira.car3dLine;

import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivira.car3dOnline.game.R;
import com.jallatro.handler.ResultListener;

final class HeadImageCallback   implements ResultListener
{
	 final PlayerInfoClickListener papa;
	 HeadImageCallback(PlayerInfoClickListener parent)
	{
		papa=parent;
	}
	@Override
	public final void onResult(int what,String str)
	{
		if (what==0)
		{
			ImageView img=(ImageView)papa.playerInfoActivity.findViewById(R.id.reg_uface);
			img.setImageDrawable(changeAcc.decodeBitmap(papa.playerInfoActivity.context, player_info.faceDrawables[papa.playerInfoActivity.selectedFace]));
			Toast.makeText(papa.playerInfoActivity.context, "更换头像成功.", 0).show();
			Log.v("changeHeadImage", "success");
		}
		else if (what==1)
		{
			Toast.makeText(papa.playerInfoActivity.context,str, 0).show();
			Log.v("changeHeadImage", "fail");
		}
	}
}
