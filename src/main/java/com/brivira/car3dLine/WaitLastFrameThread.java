/*
 * Polls the chosen card's flip animation every 200 ms and, once its current frame is the last one,
 * posts message 0 to refreshHandler once and ends; there is no other way out of the loop.
 */
package com.brivira.car3dLine;

import android.graphics.drawable.AnimationDrawable;

final class WaitLastFrameThread extends Thread {
	final LotteryDialog owner;
	WaitLastFrameThread(LotteryDialog dialog) {
	    owner = dialog;
    }

	@Override
	public final void run() {
		while (true) {
			AnimationDrawable flipRaw = (AnimationDrawable)owner.cardButtons[owner.chosenIndex].getBackground();
			// 转到最后一帧取消循环
			if (flipRaw.getCurrent() == flipRaw.getFrame(flipRaw.getNumberOfFrames() - 1)) {
				owner.refreshHandler.sendEmptyMessage(0);
				break;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
