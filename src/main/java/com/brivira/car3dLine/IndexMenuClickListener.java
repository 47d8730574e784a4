/*
 * Dispatches clicks on the index screen and its popups. Most buttons finish the index activity and
 * open another screen, setting static GameData fields first. The popup ok and exit buttons only
 * close the loading dialogs, and the exit button hands off to the index's exit dialog. The
 * single-player button also resets race and online state before launching the 3D race activity.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.View;

import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.R;
import com.brivira.car3dOnline.game.car3DActivity;
import com.brivira.car3dOnline.game.RaceScene;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.jallatro.net.GameContext;

//主页-点击事件监听器
//处理Index.java中相关事件
final class IndexMenuClickListener implements View.OnClickListener {
	/**
	 * One Intent is reused for every launch; setClass replaces its target each time.
	 */
	Intent intent;
	final index indexActivity;

	IndexMenuClickListener(index indexActivity) {
		this.indexActivity = indexActivity;
		intent = new Intent();
	}

	@Override
	public final void onClick(View v) {
		// Set on every click, popup buttons included, before the id is examined.
		GameData.activityId = 1;
		switch (v.getId()) {
		case R.id.index_foot_guanyu:
			indexActivity.finish();
			intent.setClass(indexActivity, about.class);
			indexActivity.startActivity(intent);
			break;
		case R.id.index_foot_bangzhu:
			GameData.coinMode = 1;
			indexActivity.finish();
			intent.setClass(indexActivity, help.class);
			indexActivity.startActivity(intent);
			break;
		case R.id.shop_but:
			indexActivity.finish();
			intent.setClass(indexActivity, shop_a.class);
			indexActivity.startActivity(intent);
			break;

		case R.id.reg_face_bg:
			indexActivity.finish();
			intent.setClass(indexActivity, player_info.class);
			indexActivity.startActivity(intent);
			break;

		case R.id.index_playmod:
			indexActivity.finish();
			GameData.autoLoginPending = true;
			GameData.coinMode = 1;
			intent.setClass(indexActivity, login.class);
			indexActivity.startActivity(intent);
			break;
		case R.id.index_danji:
			// 清除遗留的
			if (GameContext.getInstance() != null)
				GameContext.getInstance().release();
			GameData.coinMode = 0;
			GameData.bgMusicPlayer.pause();
			GameData.pointLabel = "训练分";
			GameProgress.selectedLevel = 0;
			MainMenuRenderer.enabled = false;
			RaceScene.lap = 0;
			RaceScene.distance = 0;

			if (car3DActivity.instance != null)
				car3DActivity.instance.finish();

			intent.setClass(indexActivity, car3DActivity.class);
			indexActivity.startActivity(intent);
			indexActivity.finish();
			break;

		case R.id.online_ad_pop_ok:
			indexActivity.loadingDialog.dismissAll();
			break;

		case R.id.index_foot_shezhi:
			indexActivity.finish();
			intent.setClass(indexActivity, setting.class);
			indexActivity.startActivity(intent);
			break;
		case R.id.index_foot_tuichu:
			indexActivity.showExitDialog();
			break;
		case R.id.online_hall_pop_ok:
			indexActivity.loadingDialog.dismissAll();
			indexActivity.finish();
			intent.setClass(indexActivity, login.class);
			indexActivity.startActivity(intent);
			break;
		case R.id.online_hall_pop_exit:
			indexActivity.loadingDialog.dismissAll();
			break;
		}
	}
}
