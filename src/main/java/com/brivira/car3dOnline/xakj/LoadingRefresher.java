/*
 * Self-repeating UI task that mirrors GameData.loginState on the loading dialog: each run resizes
 * the progress bar and updates the percent text. When coinMode is 1 and selectedType is 0, it also
 * reveals online players one by one. It reads and writes the activity's player views and counters.
 * It then reposts the activity's refresh runnable after 100 ms, or calls releaseResources once the
 * state reaches 100, so the loop ends by itself.
 */
package com.brivira.car3dOnline.xakj;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dLine.changeAcc;
import com.brivira.car3dOnline.game.R;
import com.brivira.car3dOnline.game.car3DActivity;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.jallatro.data.Player;

/**
 * 更新加载界面
 */
public final class LoadingRefresher implements Runnable {

	final car3DActivity activity;

	public LoadingRefresher(car3DActivity car3dactivity) {
		activity = car3dactivity;
	}

	@Override
	public void run() {
		// 更新进度条
		ImageView imageview = (ImageView) this.activity.loadingDialogs.dialog
				.findViewById(R.id.step);
		TextView textview = (TextView) this.activity.loadingDialogs.dialog
				.findViewById(R.id.step1);
		android.view.ViewGroup.LayoutParams layoutparams = imageview
				.getLayoutParams();
		// Width scales linearly with the state: 50 gives 130 and 100 gives 260.
		layoutparams.width = (int) (GameData.loginState * 2.6D);
		imageview.setLayoutParams(layoutparams);
		textview.setText(GameData.loginState + "%");

		// 随进度逐个显示玩家
		if (GameData.coinMode == 1 && GameProgress.selectedType == 0) {
			this.activity.onlineUsers = com.jallatro.data.GameData.getInstance().getZones();
			// Integer division of progress by player count; with 4 players and state 50 this gives
			// 12.
			this.activity.revealStep = GameData.loginState
					/ this.activity.onlineUsers.size();
			// Each run where the step differs advances lastShownPlayer by exactly one, so at most
			// one new player appears per 100 ms tick.
			if (this.activity.revealStep != this.activity.lastShownPlayer) {
				this.activity.lastShownPlayer++;
				for (int i = 0; i < this.activity.onlineUsers.size(); i++) {
					// Catches up every earlier player that is not yet visible, indices 0 to
					// lastShownPlayer minus 1.
					if (this.activity.onlineFaceLayouts[i].getVisibility() == View.VISIBLE
							|| i > this.activity.lastShownPlayer - 1)
						continue;
					this.activity.onlineFaceLayouts[i].setVisibility(View.VISIBLE);
					this.activity.onlineUsernameTexts[i].setTextColor(Color.WHITE);
					this.activity.onlineFaceLayouts[i]
							.setBackgroundDrawable(changeAcc.decodeBitmap(
									this.activity.context,
									GameData.faceDrawables[GameData.clampFaceIndex(((Player) this.activity.onlineUsers
											.get(i)).img)]));
					this.activity.onlineUsernameTexts[i]
							.setText(((Player) this.activity.onlineUsers.get(i)).name);
				}

				// The current index also gets reg_face_bg as its user-layout background; once the
				// index passes the end of the list, nothing more is shown here.
				if (this.activity.lastShownPlayer < this.activity.onlineUsers.size()) {
					this.activity.onlineUserLayouts[this.activity.lastShownPlayer]
							.setBackgroundDrawable(changeAcc.decodeBitmap(
									this.activity.context,
									R.drawable.reg_face_bg));
					this.activity.onlineFaceLayouts[this.activity.lastShownPlayer]
							.setVisibility(View.VISIBLE);
					this.activity.onlineUsernameTexts[this.activity.lastShownPlayer]
							.setTextColor(Color.WHITE);
					this.activity.onlineFaceLayouts[this.activity.lastShownPlayer]
							.setBackgroundDrawable(changeAcc.decodeBitmap(
									this.activity.context,
									GameData.faceDrawables[GameData.clampFaceIndex(((Player) this.activity.onlineUsers
											.get(this.activity.lastShownPlayer)).img)]));
					this.activity.onlineUsernameTexts[this.activity.lastShownPlayer]
							.setText(((Player) this.activity.onlineUsers
									.get(this.activity.lastShownPlayer)).name);
				}
			}
		}

		if (GameData.loginState >= 100) {
			// 加载完成
			this.activity.releaseResources();
		} else {
			// 100毫秒后再次刷新
			this.activity.uiHandler.postDelayed(this.activity.refreshRunnable, 100);
		}
	}
}
