/*
 * Reports a nickname change result: code 0 rewrites the underlined name label and toasts success,
 * and any other code toasts failure.
 */
package com.brivira.car3dLine;

import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.jallatro.net.GameContext;
import com.jallatro.handler.ResultListener;

final class NickNameResultCallback  implements ResultListener
{
	final player_info playerInfo;

	NickNameResultCallback(player_info playerInfo)
	{
		this.playerInfo = playerInfo;
	}

	@Override
	public final void onResult(int what, String paramString)
	{
		Log.w("result", what + paramString);
		if (what == 0)
		{
			Log.w("chgOk", "chgOk--" + GameContext.getInstance().getUserInfo().uname);
			// Shows lastText, the text last entered in the nickname dialog, not the uname logged
			// above.
			playerInfo.nameText.setText(Html.fromHtml("<u>昵称:"
					+ playerInfo.lastText + "</u>"));
			Toast.makeText(playerInfo.context, "修改成功", 0).show();
		} else
		{
			Toast.makeText(playerInfo.context, "修改失败", 0).show();
		}
	}
}
