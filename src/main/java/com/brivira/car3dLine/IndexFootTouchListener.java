/*
 * Gives the index screen's buttons a pressed look. On touch-down it redraws the play,
 * single-player and footer buttons, showing the _1 image only on the touched one and the normal
 * image on the rest. On touch-up it asks the index activity to reload its normal images. Returning
 * false leaves the event unconsumed, so click listeners on the same views still receive their
 * clicks.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brivira.car3dOnline.game.R;

//主页-触屏事件监听器
//处理Index.java中相关事件
final class IndexFootTouchListener implements View.OnTouchListener {
	Intent intent;
	final index indexActivity;

	IndexFootTouchListener(index indexActivity) {
		this.indexActivity = indexActivity;
		intent = new Intent();
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The views are looked up again on every event from the index activity's current content
		// view rather than kept in fields.
		ImageView guanyuButton = (ImageView) indexActivity
				.findViewById(R.id.index_foot_guanyu);
		ImageView shezhiButton = (ImageView) indexActivity
				.findViewById(R.id.index_foot_shezhi);
		ImageView bangzhuButton = (ImageView) indexActivity
				.findViewById(R.id.index_foot_bangzhu);
		ImageView tuichuButton = (ImageView) indexActivity
				.findViewById(R.id.index_foot_tuichu);
		ImageView playButton = (ImageView) indexActivity
				.findViewById(R.id.index_playmod);
		ImageView danjiButton = (ImageView) indexActivity
				.findViewById(R.id.index_danji);
		int id = v.getId();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The play button always gets its lianwang_1 image on touch-down, whichever view was
			// touched, unlike the buttons below, which compare against the touched id.
			playButton.setImageDrawable(changeAcc
					.decodeBitmap(indexActivity.context, R.drawable.lianwang_1));

			// Each branch below leaves exactly one button pressed. For example, touching
			// index_foot_shezhi shows index_foot_shezhi_1 and resets danji, guanyu, bangzhu and
			// tuichu to their normal images.
			if (id == R.id.index_danji)
				danjiButton.setImageDrawable(changeAcc
						.decodeBitmap(indexActivity.context, R.drawable.danji_1));
			else
				danjiButton.setImageDrawable(changeAcc
						.decodeBitmap(indexActivity.context, R.drawable.danji));
			if (id == R.id.index_foot_guanyu)
				guanyuButton.setImageDrawable(changeAcc
						.decodeBitmap(indexActivity.context,
								R.drawable.index_foot_guanyu_1));
			else
				guanyuButton.setImageDrawable(changeAcc
						.decodeBitmap(indexActivity.context,
								R.drawable.index_foot_guanyu_0));
			if (id == R.id.index_foot_shezhi)
				shezhiButton.setImageDrawable(changeAcc
						.decodeBitmap(indexActivity.context,
								R.drawable.index_foot_shezhi_1));
			else
				shezhiButton.setImageDrawable(changeAcc
						.decodeBitmap(indexActivity.context,
								R.drawable.index_foot_shezhi_0));
			if (id == R.id.index_foot_bangzhu)
				bangzhuButton.setImageDrawable(changeAcc
						.decodeBitmap(indexActivity.context,
								R.drawable.index_foot_bangzhu_1));
			else
				bangzhuButton.setImageDrawable(changeAcc
						.decodeBitmap(indexActivity.context,
								R.drawable.index_foot_bangzhu_0));
			if (id == R.id.index_foot_tuichu)
				tuichuButton.setImageDrawable(changeAcc
						.decodeBitmap(indexActivity.context,
								R.drawable.index_foot_tuichu_1));
			else
				tuichuButton.setImageDrawable(changeAcc
						.decodeBitmap(indexActivity.context,
								R.drawable.index_foot_tuichu_0));
			break;
		// ACTION_UP hands the reset to loadButtonImages; other actions such as ACTION_MOVE or
		// ACTION_CANCEL change nothing here.
		case MotionEvent.ACTION_UP:
			indexActivity.loadButtonImages();
		}
		return false;
	}
}
