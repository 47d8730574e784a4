/*
 * Handles the two messages posted by the polling threads. Message 0 finishes the card flip with
 * the reveal, a sound and the lottery request. Message 1 moves a finished spark to a random point
 * inside the dialog background and restarts it as a looping animation.
 */
package com.brivira.car3dLine;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.brivira.car3dOnline.game.R;

final class FrameHandler extends Handler {
	final LotteryDialog owner;
	FrameHandler(LotteryDialog dialog) {
	    owner = dialog;
    }
	
	 @Override
	public final void handleMessage(Message msg) {

		 switch(msg.what){
		 case 0:// 翻牌动画播放完毕
			 owner.onCardFlipped();
			 owner.playCardSound();
			 owner.askCompleteLottery();
			
			 break;
			 
		case 1:// 特效播放到最后一帧,换个随机位置重新播放
			
			
			// Sparks are only rebuilt while the card stays flipped, and the last-frame test is
			// repeated here on the handler's thread.
			if (owner.flipped) {
				owner.updateEffects();
				View lay = owner.findViewById(R.id.mydialoglayout);
				int i = (Integer) msg.obj;
				AnimationDrawable eff = (AnimationDrawable) owner.sparkViews[i]
						.getBackground();

				boolean isLast = (eff.getCurrent() == eff
						.getFrame(eff.getNumberOfFrames() - 1));

				if (isLast) {
					owner.sparkViews[i].setBackgroundResource(R.drawable.texiaobutton);// 闪完了,再重新闪烁

					int height = lay.getBackground()
							.getIntrinsicHeight();
					int width = lay.getBackground().getIntrinsicWidth();
					// nextInt needs a positive bound, so the layout background must have a
					// positive intrinsic size; x and y fall in [0, width) and [0, height).
					int x = owner.random.nextInt(width);
					int y = owner.random.nextInt(height);
					
					owner.sparkViews[i].setLayoutParams(new AbsoluteLayout.LayoutParams(
							owner.sparkViews[i].getBackground()
									.getIntrinsicWidth(),
									owner.sparkViews[i].getBackground()
									.getIntrinsicHeight(),
									x, y));

					eff = (AnimationDrawable) owner.sparkViews[i].getBackground().mutate();
					// Each appended frame lasts 150 to 349 ms (nextInt(200) + 150); mutate keeps
					// the added frames out of the drawable's shared state.
					for (int j = R.drawable.texiao_7; j > 2130838513; j--) {
						eff.addFrame(owner.context.getResources().getDrawable(j),
								owner.random.nextInt(200) + 150);
						
					}
					eff.setOneShot(false);
					if (eff.isRunning()) {
						eff.start();
					}
					eff.start();
				}
			}
			break;
	 }
}

	
}
