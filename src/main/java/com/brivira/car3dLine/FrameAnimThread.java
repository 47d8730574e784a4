/*
 * Background poller for the dialog's spark animations: while owner.flipped stays true it checks
 * every 80 ms whether any spark shows its last frame, and if so plays the card sound and posts
 * message 1 with that spark's index to refreshHandler.
 */
package com.brivira.car3dLine;

import android.graphics.drawable.AnimationDrawable;
import android.os.Message;

final class FrameAnimThread extends Thread {
	final LotteryDialog owner;
	FrameAnimThread(LotteryDialog dialog) {
	    owner = dialog;
    }
 
	@Override
	public final void run() {
		while (owner.flipped) {

			try {
				for (int i = 0; i < owner.sparkViews.length; i++) {
					AnimationDrawable eff = (AnimationDrawable) owner.sparkViews[i]
							.getBackground();
					boolean isLast = (eff.getCurrent() == eff
							.getFrame(eff.getNumberOfFrames() - 1));
					if (isLast) {
						owner.playCardSound();
						Message msg = new Message();
						msg.what = 1;
						msg.obj = i;
						owner.refreshHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
			}
			// 每80毫秒检查一次
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	}
