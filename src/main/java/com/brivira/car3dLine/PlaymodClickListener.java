/*
 * Routes clicks on the play mode screen: login_back returns to car selection, and playmod_go shows
 * a loading progress and sends joinRoom with the version and mode held in the jallatro GameData.
 * Title views and other ids do nothing.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brivira.car3dOnline.game.R;
import com.jallatro.data.GameData;
import com.jallatro.handler.GameCommands;

final class PlaymodClickListener implements OnClickListener
{
	Intent intent;
	final playmod playmod;

	PlaymodClickListener(playmod playmod)
	{
		this.playmod = playmod;
		intent = new Intent();
	}

	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
		default:
			break;
		case R.id.title_bg1:
			break;
		case R.id.login_back:
			playmod.backToSelectCar();

			break;
		case R.id.playmod_go:
			playmod.popup.showProgress(playmod.context, "游戏加载中...");
			GameCommands.joinRoom(GameData.getInstance().getVersion(),
					GameData.getInstance().getMode());

			break;
		case R.id.title_bg2:
			break;
		}
	}
}
