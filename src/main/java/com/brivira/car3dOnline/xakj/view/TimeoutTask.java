/*
 * Runs on the timer's thread and reaches the view's handler through the race thread's owner field.
 */
package com.brivira.car3dOnline.xakj.view;

import java.util.TimerTask;

/** 定时任务：向界面的Handler发送消息1000 */
final class TimeoutTask extends TimerTask {

	final RaceThread owner;

	TimeoutTask(RaceThread raceThread) {
		owner = raceThread;
	}

	/** 发送消息1000 */
	@Override
	public final void run() {
		owner.owner.handler.sendEmptyMessage(1000);
	}

}
