/*
 * Maps four radio buttons onto setSoundMusicOption(group, choice): radio_yanzheng1 and 2 give
 * group 0 with choice 0 and 1, and radio_jieshou1 and 2 give group 1 with choice 0 and 1. Other
 * ids are ignored.
 */
package com.brivira.car3dLine;

import android.view.View;
import android.view.View.OnClickListener;

import com.brivira.car3dOnline.game.R;

final class RadioClickListener   implements OnClickListener
{
	final player_info playerInfo;

	RadioClickListener(player_info playerInfo)
	{
		this.playerInfo = playerInfo;
	}

	@Override
	public final void onClick(View paramView)
	{
		switch (paramView.getId())
		{
		case R.id.radio_yanzheng1:
			playerInfo.setSoundMusicOption(0, 0);
			break;
		case R.id.radio_yanzheng2:
			playerInfo.setSoundMusicOption(0, 1);
			break;
		case R.id.radio_jieshou1:
			playerInfo.setSoundMusicOption(1, 0);
			break;
		case R.id.radio_jieshou2:
			playerInfo.setSoundMusicOption(1, 1);
			break;

		}
	}
}
