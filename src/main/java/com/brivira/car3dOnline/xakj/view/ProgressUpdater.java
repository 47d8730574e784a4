/*
 * Loading-bar step: each run raises GameData.loginState by one, widens the loader's step image by
 * 2.6 px per percent and shows the percent text. It then reposts owner.progressTask on the owner's
 * handler after 250 ms. Once loginState reaches 100, it calls stopProgress instead, which ends the
 * chain.
 */
package com.brivira.car3dOnline.xakj.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dOnline.game.R;

/** 加载进度更新任务（最大 100%） */
final class ProgressUpdater implements Runnable {

	final GameSurfaceView owner;

	ProgressUpdater(GameSurfaceView surfaceView) {
		owner = surfaceView;
	}

	/** 更新加载进度条（最多到 100%） */
	@Override
	public final void run() {
		if (GameData.loginState >= 100) {
			owner.stopProgress();
			return;
		} else {
			GameData.loginState++;
			System.out.println((new StringBuilder(String.valueOf("runnnable"))).append(
					GameData.loginState).toString());
			ImageView imageview = (ImageView) owner.loader.dialog
					.findViewById(R.id.step);
			TextView textview = (TextView) owner.loader.dialog
					.findViewById(R.id.step1);
			ViewGroup.LayoutParams layoutparams = imageview.getLayoutParams();
			// Example: at 50% the image is 130 px wide, and at 100% it is 260 px.
			layoutparams.width = (int) (GameData.loginState * 2.6D);
			imageview.setLayoutParams(layoutparams);
			textview.setText((new StringBuilder(String.valueOf(GameData.loginState)))
					.append("%").toString());
			owner.handler.postDelayed(owner.progressTask, 250L);
		}
	}

}
