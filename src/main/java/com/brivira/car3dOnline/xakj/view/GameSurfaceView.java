/*
 * Routes touches, keys and tilt sensor readings to either the menu renderer or the race scene,
 * chosen by the static screenState that other classes also read and change. Touches are scaled to
 * an 800x480 virtual screen, and tilt is smoothed into RaceScene.steer. When a race ends,
 * saveResult reads the outcome from RaceScene and the selection from GameProgress, then updates
 * unlock counters, best times and the result texts in PrefStore. The constructor fills the shared
 * statics (appContext, current, screen size), so it must run before the static helpers and
 * startRaceThread are used.
 */
package com.brivira.car3dOnline.xakj.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.LinearLayout;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dLine.LoadingDialog;
import com.brivira.car3dLine.RoomState;
import com.brivira.car3dLine.changeAcc;
import com.brivira.car3dLine.selectChangci;
import com.brivira.car3dOnline.game.LeaveConfirmListener;
import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.RaceScene;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.brivira.car3dOnline.xakj.util.DisplayInfo;
import com.brivira.car3dOnline.xakj.engine.PrefStore;

/** 赛车游戏的GLSurfaceView */
public final class GameSurfaceView extends GLSurfaceView
		implements SensorEventListener, SurfaceHolder.Callback {

	/** 赛道场景指针 */
	public static RaceScene raceScene = null;
	/** 菜单场景指针 */
	public static MainMenuRenderer menuScene = null;
	/** 当前屏幕状态：3=菜单, 2=比赛 */
	public static int screenState = 1;
	/**
	 * Set to 0 after saveResult when a key ends a finished race.
	 */
	public static int previousState = 1;
	/** 结算通知文本 */
	public static String clearNote = "";

	// 静态结果字段（供结算逻辑复用）
	public static String resultTitle;
	/**
	 * Set by saveResult: the detail line shows a time, a rank or a score, and resultScore holds
	 * the encoded value.
	 */
	public static String resultDetail;
	public static int resultScore;
	public static Long bestRecord = 0L;
	public static int bestMinutes;
	public static int bestSeconds;
	public static String bestKey;

	/**
	 * Static so the static helpers can build dialogs and start activities; the newest constructed
	 * view replaces it.
	 */
	public static Context appContext;
	/**
	 * Replaced, not reused, each time a race thread is started, here or from onTouchEvent.
	 */
	public static Thread raceThread = null;
	/** The view of the running game. */
	public static GameSurfaceView current;

	/** Starts the wait that ends in the stage select (the online race's end). */
	public static void startRaceThread() {
		// Uses current, so a view must already have been constructed.
		raceThread = new RaceThread(current);
		raceThread.start();
	}

	// 倾斜角度平滑
	private float lastAngle;
	private float previousAngle;

	/**
	 * ProgressUpdater looks up the step image and percent text inside this loader's dialog.
	 */
	LoadingDialog loader = new LoadingDialog();
	ProgressDialog progressDialog = null;
	/** 加载进度条布局 */
	LinearLayout progressLayout;
	RoomState roomState;

	// 定时器：达到 100% 后停止
	final Runnable progressTask = new ProgressUpdater(this);
	/**
	 * TimeoutTask sends message 1000 to this handler from its timer thread.
	 */
	Handler handler = new MessageHandler(this);

	/**
	 * 按800x480比例换算坐标，并分发按下/移动事件。
	 */
	private static void handleTouchAt(float rawX, float rawY) {
		Log.w("f", "f=" + rawX + "--f1" + rawY);
		// Example: on a 1280x720 screen, a touch at (640, 360) becomes (400, 240).
		float x = (800F * rawX) / DisplayInfo.screenWidth;
		float y = (480F * rawY) / DisplayInfo.screenHeight;
		// In any other state, down and move touches are ignored.
		if (screenState == 3)
			menuScene.onTouchDown(x, y, appContext);
		else if (screenState == 2)
			raceScene.handleTilt(x, y);
	}

	/** 弹出网络异常对话框 */
	static void showNetworkErrorDialog(GameSurfaceView view) {
		// The dialog cannot be cancelled, so the exit button's NetworkErrorExitListener is the
		// only way out.
		new AlertDialog.Builder(appContext).setCancelable(false).setTitle("\u7f51\u7edc\u5f02\u5e38")
				.setMessage("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u91cd\u65b0\u767b\u5f55\u6e38\u620f.")
				.setPositiveButton("\u9000\u51fa", new NetworkErrorExitListener(view)).show();
	}

	/** 保存结算结果与最佳成绩。 */
	public static void saveResult() {
		// resultValue stays 0 unless a time or a distance is reported below, and it feeds the
		// score encoding at the end.
		int resultValue = 0;
		int i = 0;
		int j = 0;
		int unlockFlag = 0;
		bestMinutes = RaceScene.elapsedMin;
		bestSeconds = RaceScene.elapsedSec;
		// k indexes the mBest key: the level in mode 0, the track in other modes.
		int k = GameProgress.mode == 0 ? GameProgress.selectedLevel : GameProgress.selectedTrack;
		int l = GameProgress.mode;
		int i1 = GameProgress.selectedType;

		// In mode 0, j is the level's target, a rank for type 0 or a distance for type 2.
		if (GameProgress.mode == 0) {
			i = GameProgress.trackIds[GameProgress.selectedLevel];
			j = GameProgress.targets[GameProgress.selectedLevel];
			menuScene.setMode(10);

			// Clear rules: type 0 needs a rank at or better than the target, type 1 needs
			// raceState 3, and type 2 needs a distance above the target.
			if ((GameProgress.selectedType == 0 && RaceScene.playerRank <= j)
					|| (GameProgress.selectedType == 1 && RaceScene.raceState == 3)
					|| (GameProgress.selectedType == 2 && RaceScene.distance > j)) {
				clearNote = "新解锁!";

				if (GameProgress.mode == 0) {
					// The unlock counter moves to the stage after the cleared one only when the
					// cleared stage is at or past it and coinMode is 0. For example, nothing
					// stored (-1) and stage 0 cleared stores 1.
					int l1 = PrefStore.getInt("sdunlock", -1);
					if (GameProgress.selectedLevel >= l1
							&& GameData.coinMode == 0) {
						l1 = GameProgress.selectedLevel + 1;
						PrefStore.putInt("sdunlock", l1);
					}
					// unlockFlag is 1 only for a cleared mode 0 level and becomes part of the
					// mBest key.
					unlockFlag = 1;
				} else {
					unlockFlag = 0;
				}

				if (GameProgress.mode == 1) {
					String s3 = (new StringBuilder(
							String.valueOf("sdunlock"))).append(
							GameProgress.selectedType).toString();
					// This counter is kept per type under "sdunlock" followed by the type number.
					int j1 = PrefStore.getInt(s3, -1);
					if (GameProgress.selectedTrack >= j1
							&& GameData.coinMode == 0) {
						j1++;
						PrefStore.putInt(s3, j1);
					}
				}
			}
		} else {
			// Outside mode 0, j is a fixed threshold: rank 3 for type 0, and 0 for type 2, so any
			// positive distance counts.
			i = GameProgress.selectedTrack;

			if (GameProgress.selectedType == 0)
				j = 3;
			else if (GameProgress.selectedType == 1)
				j = 30;
			else if (GameProgress.selectedType == 2)
				j = 0;
			else
				j = 0;

			menuScene.setMode(2);
		}

		// Example: level 4 cleared in mode 0 with type 0 gives "mBest_4_1_0_0".
		String s4 = (new StringBuilder(String.valueOf("mBest_"))).append(k)
				.append("_").append(unlockFlag).append("_").append(l).append("_").append(
						i1).toString();
		String s5 = (new StringBuilder(String.valueOf("best"))).toString();
		// Example: track 3 with type 1 gives "best3m1".
		bestKey = (new StringBuilder(String.valueOf(
				(new StringBuilder(String.valueOf(s5)))
						.append(i).toString()))).append("m")
				.append(GameProgress.selectedType).toString();
		resultTitle = "\u606d\u559c\u8fc7\u5173!";

		boolean flag = PrefStore.getBoolean("firstWin");
		int i3 = PrefStore.getInt("gmoney", -1);
		int j3 = PrefStore.getInt("money", -1);

		// bestKey always gets this race's time, even when it is not a record; type 2 records later
		// overwrite it with the distance.
		PrefStore.putInt(bestKey,
				(RaceScene.elapsedMin * 60) + RaceScene.elapsedSec);
		if (!flag)
			PrefStore.putBoolean("firstWin", true);
		// The flag is set once the stored gmoney reaches 50000.
		if (i3 >= 50000)
			PrefStore.putBoolean("jf5W", true);

		int k3 = PrefStore.getInt(s4, -1);

		// A type 2 record is stored when nothing is stored yet, even with coinMode 1, or when the
		// distance beats the stored one in coinMode 0.
		if (GameProgress.selectedType == 2) {
			if (k3 == -1
					|| (k3 < RaceScene.distance && GameData.coinMode == 0)) {
				resultTitle = "\u65b0\u7eaa\u5f55!";
				PrefStore.putInt(bestKey, RaceScene.distance);
				PrefStore.putInt(s4, RaceScene.distance);
			}
		} else if (((GameProgress.selectedType == 0 && RaceScene.playerRank <= j) || (GameProgress.selectedType == 1 && RaceScene.raceState == 3))
				&& (k3 == -1
						|| k3 > (RaceScene.elapsedMin * 60) + RaceScene.elapsedSec)
				&& GameData.coinMode == 0) {
			resultTitle = "\u65b0\u7eaa\u5f55!";
			PrefStore.putInt(bestKey,
					(RaceScene.elapsedMin * 60) + RaceScene.elapsedSec);
			PrefStore.putInt(s4,
					(RaceScene.elapsedMin * 60) + RaceScene.elapsedSec);
		}

		// Time is shown as zero-padded mm:ss, for example 1 min 5 s gives "01:05" after the
		// prefix. Rank 1 shows the time, other qualifying ranks show the rank, and failure keeps
		// resultValue 0.
		if (GameProgress.selectedType == 0 && RaceScene.playerRank == 1) {
			String s6 = "\u7528\u65f6: ";
			if (RaceScene.elapsedMin < 10)
				s6 = (new StringBuilder(String.valueOf(s6))).append("0")
						.toString();
			s6 = (new StringBuilder(String.valueOf((new StringBuilder(
					String.valueOf(s6))).append(RaceScene.elapsedMin).toString())))
					.append(":").toString();
			if (RaceScene.elapsedSec < 10)
				s6 = (new StringBuilder(String.valueOf(s6))).append("0")
						.toString();
			resultDetail = (new StringBuilder(String.valueOf(s6))).append(
					RaceScene.elapsedSec).toString();
			resultValue = (RaceScene.elapsedMin * 60) + RaceScene.elapsedSec;
		} else if (GameProgress.selectedType == 0 && RaceScene.playerRank <= j)
			resultDetail = (new StringBuilder(
					String.valueOf("\u6392\u540d: "))).append(RaceScene.playerRank)
					.toString();
		else if (GameProgress.selectedType == 1 && RaceScene.raceState == 3) {
			String s7 = "\u7528\u65f6: ";
			if (RaceScene.elapsedMin < 10)
				s7 = (new StringBuilder(String.valueOf(s7))).append("0")
						.toString();
			s7 = (new StringBuilder(String.valueOf((new StringBuilder(
					String.valueOf(s7))).append(RaceScene.elapsedMin).toString())))
					.append(":").toString();
			if (RaceScene.elapsedSec < 10)
				s7 = (new StringBuilder(String.valueOf(s7))).append("0")
						.toString();
			resultDetail = (new StringBuilder(String.valueOf(s7))).append(
					RaceScene.elapsedSec).toString();
			resultValue = (RaceScene.elapsedMin * 60) + RaceScene.elapsedSec;
		} else if (GameProgress.selectedType == 2 && RaceScene.distance > j) {
			resultDetail = (new StringBuilder(
					String.valueOf("\u5f97\u5206: "))).append(RaceScene.distance)
					.toString();
			resultValue = RaceScene.distance;
		} else {
			resultTitle = "\u4f60\u5931\u8d25\u4e86... \u518d\u6765\u4e00\u6b21!";
			resultDetail = (new StringBuilder(
					String.valueOf("\u5f97\u5206: "))).append(RaceScene.distance)
					.toString();
		}

		// The menu gets the same index that k used for the mBest key.
		if (GameProgress.mode == 0)
			menuScene.selectTrack(GameProgress.selectedLevel);
		else
			menuScene.selectTrack(GameProgress.selectedTrack);
		// Worked example with 90 s: (90+1759)*29 = 53621, 53621/17 = 3154, last digit 4, so
		// resultScore = 40053621. With 0, the result is 51011.
		resultValue = resultValue + 1759;
		resultValue = 29 * resultValue;

		int l2 = resultValue % 10000000;
		int j2 = l2 / 17;
		int l3 = j2 % 10;
		resultValue = resultValue + 10000000 * l3;
		resultScore = resultValue;
		// A random id is drawn only when none is stored, and it is written back so it stays fixed.
		i3 = PrefStore.getInt("userid",
				(int) (10000000D * Math.random()));
		PrefStore.putInt("userid", i3);

	}

	/** 保存数据并返回选关界面 */
	static void returnToStageSelect() {
		// Preferences are saved before the activity switch so no progress is lost.
		PrefStore.save();
		Intent intent = new Intent();
		intent.setClass(appContext, selectChangci.class);
		appContext.startActivity(intent);
	}

	/****
	 * 赛车场 构造函数
	 ****/
	public GameSurfaceView(Context context, int width, int height) {

		super(context);
		appContext = context;
		DisplayInfo.screenWidth = width;
		DisplayInfo.screenHeight = height;
		this.setKeepScreenOn(true);
		roomState = RoomState.getInstance();
		current = this;

	}

	/**
	 * 停止加载进度；在线模式下释放加载界面。
	 */
	public final void stopProgress() {
		// Removing the pending callback stops ProgressUpdater's repost chain. The loader is
		// dismissed only in coinMode 1 when the first "gamein" cache entry is "1".
		handler.removeCallbacks(progressTask);
		if (GameData.coinMode == 1) {
			String as[] = (String[]) GameData.cache.get("gamein");
			if (as[0].equals("1")) {
				if (progressLayout != null)
					changeAcc.recycle(progressLayout);
				if (loader != null)
					loader.dismissAll();
			}
		}

	}

	/** 传感器精度变化回调（当前不使用） */
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/** 按键事件：处理返回/菜单/操作键 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keyboard steering works only while raceState is 1 and sets a fixed ±30 that onKeyUp
		// clears.
		if (screenState == 2 && RaceScene.raceState == 1) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A
					|| keyCode == KeyEvent.KEYCODE_Q) {
				RaceScene.touchSteer = -30F;
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_P
					|| keyCode == KeyEvent.KEYCODE_Z || keyCode == KeyEvent.KEYCODE_W) {
				RaceScene.touchSteer = 30F;
				return true;
			}
			else if ((keyCode == KeyEvent.KEYCODE_BACK && event.getScanCode() == 305)
					|| keyCode == KeyEvent.KEYCODE_SPACE
					|| keyCode == KeyEvent.KEYCODE_ENTER) {
				RaceScene.playerCar.useItem("", 100);
				return true;
			}
		} else if ((keyCode == KeyEvent.KEYCODE_MENU && screenState == 3)
				|| (keyCode == KeyEvent.KEYCODE_BACK && MainMenuRenderer.getMode() == 1)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
			builder.setCancelable(false);
			builder.setTitle("\u79bb\u5f00\u5355\u673a\u6e38\u620f\uff1f");
			builder.setMessage("\u662f\u5426\u79bb\u5f00\u5355\u673a\u6a21\u5f0f?");
			builder.setPositiveButton("\u9000\u51fa", new LeaveConfirmListener(appContext));
			builder.setNegativeButton("\u53d6\u6d88", null).show();
			return false;
		}

		// The empty statement means only the else branch does work, and it runs for HOME, BACK, or
		// MENU during a race.
		if (keyCode != KeyEvent.KEYCODE_HOME && keyCode != KeyEvent.KEYCODE_BACK
				&& (keyCode != KeyEvent.KEYCODE_MENU || screenState != 2));
		else { if (screenState == 2) {
				// For a finished race (state 2 or 3), the key saves the result and shows no quit
				// dialog.
				if (RaceScene.getState() == 2) {
					saveResult();
					previousState = 0;
					return false;
				}
				if (RaceScene.getState() == 3) {
					saveResult();
					previousState = 0;
					return false;
				}
			}
			if (screenState != 3) {
				String s = "游戏暂停中,是否退出比赛?";
				if (GameData.coinMode == 1)
					s = "中途退出比赛，将按失败处理";
				
				// In coinMode 0, a running race gets raceState 5 before the dialog, and the two
				// button listeners take it from there.
				if (screenState == 2 && RaceScene.getState() == 1
						&& GameData.coinMode == 0) { 		
					RaceScene.raceState = 5;
				}
		        
				AlertDialog.Builder builder1 = new AlertDialog.Builder(
						appContext);
				builder1.setCancelable(false);
				builder1.setTitle("\u9000\u51fa\u6bd4\u8d5b?");
				builder1.setMessage(s);
				builder1.setNegativeButton("\u7ee7\u7eed\u6bd4\u8d5b",
						new ContinueClickListener(this));
				builder1.setPositiveButton("\u786e\u5b9a\u9000\u51fa",
						new QuitConfirmListener(this)).show();
				return false;
			}
			// On the menu screen, back opens the leave dialog on screen 10 and otherwise goes to
			// the menu's own back handling, but only with no popup open and coinMode 0.
			if (!MainMenuRenderer.popupShowing && GameData.coinMode == 0)
				if (MainMenuRenderer.currentScreen == 10)
					MainMenuRenderer.showLeaveDialog(appContext);
				else
					menuScene.onBackPressed();
		} return false;
	}

	/** 按键抬起：清除方向 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		// Steering is cleared only if it still holds the value this key set, so releasing left
		// while right is held keeps right.
		if (screenState == 2 && RaceScene.raceState == 1) {
			if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A || keyCode == KeyEvent.KEYCODE_Q)
					&& RaceScene.touchSteer == -30F) {
				RaceScene.touchSteer = 0.0F;
				return true;
			}
			if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_P
					|| keyCode == KeyEvent.KEYCODE_Z || keyCode == KeyEvent.KEYCODE_W)
					&& RaceScene.touchSteer == 30F) {
				RaceScene.touchSteer = 0.0F;
				return true;
			}
		}
		// Every path returns false, so the key-up is never consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (RaceScene.getState() == 2 || RaceScene.getState() == 3)
				if (screenState == 2)
					return false;
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 传感器回调：由倾斜角计算平滑后的转向角。
	 */
	@Override
	public final void onSensorChanged(SensorEvent event) {

		synchronized (this) {
			// values[1] is scaled by 10 and folded into [-90, 90]: for example 100 becomes 80 and
			// -95 becomes -85.
			float angle = -event.values[1] * 10F;
			if (angle > 90F)
				angle = 180F - angle;
			if (angle < -90F)
				angle = -180F - angle;
			// Only the last two angles are kept, so smoothing looks back exactly one reading.
			previousAngle = lastAngle;
			lastAngle = angle;
			float smoothed = lastAngle;
			// Small changes are averaged to damp jitter. Example: -20 after -19.5 gives -19.75, so
			// RaceScene.steer is 29.625.
			if (Math.abs(lastAngle - previousAngle) < 1.5D)
				smoothed = (lastAngle + previousAngle) * 0.5F;
			// Changes of 1.5 or more pass through unsmoothed. Steering is the negated angle times
			// 1.5.
			RaceScene.steer = -smoothed * 1.5F;
		}

	}

	/**
	 * 触屏事件：比赛/菜单/引导逻辑分发。
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// getAction is compared whole, so secondary-pointer actions match no branch and only
		// return true.
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			handleTouchAt(event.getX(), event.getY());
		} else if (action == MotionEvent.ACTION_MOVE) {
			handleTouchAt(event.getX(), event.getY());
		} else if (action == MotionEvent.ACTION_UP) {
			float rawX = event.getX();
			float rawY = event.getY();
			float x = (800F * rawX) / DisplayInfo.screenWidth;
			float y = (480F * rawY) / DisplayInfo.screenHeight;
			Log.w("surfaceview_touch", "f2=" + x + "-----f3=" + y);
			// A release at exactly raw (1, 1) starts a new RaceThread.
			if (rawX == 1.0F && rawY == 1.0F) {
				Log.i("tag",
						(new StringBuilder("processThread()-->")).append(Thread.currentThread().getName()).toString());
				raceThread = new RaceThread(this);
				raceThread.start();
			}

			if (screenState == 3) {
				menuScene.onTouchUp(x, y, appContext);
			} else if (screenState == 2) {
				// While the race is still running, releases go to the scene. The checks below are
				// result-screen buttons in virtual coordinates.
				if (RaceScene.getState() != 2 && RaceScene.getState() != 3) {
					raceScene.handleTouch(x, y, appContext);
					return true;
				}
				// The bottom-right corner or the bottom-middle strip returns to stage select in
				// coinMode 1, mode 0.
				if ((x >= 620F && y >= 420F) || (x >= 320F && x <= 440F && y >= 400F)) {
					if (GameData.coinMode == 1 && GameProgress.mode == 0) {
						PrefStore.save();
						Intent intent = new Intent();
						intent.setClass(appContext, selectChangci.class);
						appContext.startActivity(intent);
					}
				}

				// The first bottom-left tap moves tutorialStep from 0 to 1; the next one leaves.
				if (x <= 170F && y >= 420F && GameData.coinMode == 1
						&& GameProgress.mode == 0) {
					if (RaceScene.tutorialStep == 0) {
						RaceScene.tutorialStep = 1;
					} else {
						PrefStore.save();
						Intent intent = new Intent();
						intent.setClass(appContext, selectChangci.class);
						appContext.startActivity(intent);
					}
				}
				// Online modes above 0 use a button row at y 320..400: type 1 has one leave
				// button, and type 2 has leave and replay.
				if (y >= 320F && y <= 400F && GameData.coinMode == 1
						&& GameProgress.mode > 0) {
					if (GameProgress.selectedType == 1 && x >= 360F && x <= 460F) {
						PrefStore.save();
						Intent intent = new Intent();
						intent.setClass(appContext, selectChangci.class);
						appContext.startActivity(intent);
					}
					if (GameProgress.selectedType == 2) {
						if (x >= 220F && x <= 320F) {
							PrefStore.save();
							Intent intent = new Intent();
							intent.setClass(appContext, selectChangci.class);
							appContext.startActivity(intent);
						}
						if (x >= 360F && x <= 460F)
							menuScene.enterGame(GameProgress.selectedType);
					}
				}
				// Offline buttons: 220..320 returns to the menu, 490..600 replays, and 360..460
				// advances to the next stage.
				if (y >= 320F && y <= 400F && GameData.coinMode == 0) {
					if (x >= 220F && x <= 320F) {
						screenState = 3;
						menuScene.playMusic();
					}
					if (x >= 490F && x <= 600F) {
						// Replay is allowed only while the next index is within 20 levels or 7
						// tracks.
						if (GameProgress.mode == 0
								&& GameProgress.selectedLevel + 1 <= 20)
							menuScene.enterGame(GameProgress.selectedType);
						if (GameProgress.mode == 1
								&& GameProgress.selectedTrack + 1 <= 7)
							menuScene.enterGame(GameProgress.selectedType);
					}
					if (x >= 360F && x <= 460F && GameData.coinMode == 0) {
						if (GameProgress.mode == 0) {
							if (GameProgress.selectedLevel + 1 <= 20) {
								int i1 = GameProgress.unlockedLevels;
								int j1 = GameProgress.selectedLevel + 1;
								int k1 = PrefStore.getInt("sdunlock", -1);
								// If the next level is not yet unlocked, the view switches to the
								// menu and offers a purchase using the stored money.
								if (j1 >= i1) {
									screenState = 3;
									menuScene.playMusic();
									int l1 = PrefStore
											.getInt("money", -1);
									menuScene.tryBuy(appContext, 1000, 100000, l1);
									return true;
								}
								// The sdunlock counter gates progress: with a stored value of 3,
								// leaving level 3 (next is 4) is blocked, but leaving level 2 is
								// allowed.
								if (j1 > k1) {
									menuScene.showMessage(appContext, "请先完成前一关任务");
								} else {
									// The next level's type, track, cars, scale and map come from
									// per-level tables indexed by j1. selectedLevel is incremented
									// only after enterGame returns.
									GameProgress.difficulty = RaceScene.selectedCarIndex;
									RaceScene.playerRank = 7;
									RaceScene.raceState = 1;
									RaceScene.distance = 0;
									GameProgress.selectedType = GameProgress.rewardTypes[j1];
									GameProgress.selectedTrack = GameProgress.trackIds[j1];
									GameProgress.difficulty = GameProgress.levelCars[j1];
									GameProgress.trackScale = GameProgress.trackScales[j1];
									RaceScene.trackId = GameProgress.trackMapIds[GameProgress.trackIds[j1]];
									menuScene.enterGame(GameProgress.selectedType);
									GameProgress.selectedLevel++;
								}
							} else {
								menuScene.enterGame(GameProgress.selectedType);
							}
						}
						if (GameProgress.mode == 1) {
							if (GameProgress.selectedTrack + 1 <= 7) {
								int i1 = GameProgress.unlockedSolo;
								int l2 = GameProgress.selectedTrack + 1;
								// Tracks are gated only by unlockedSolo; the sdunlock counter is
								// not checked here.
								if (l2 >= i1) {
									screenState = 3;
									menuScene.playMusic();
									int i3 = PrefStore
											.getInt("money", -1);
									menuScene.tryBuy(appContext, 1000, 100000, i3);
								} else {
									GameProgress.difficulty = RaceScene.selectedCarIndex;
									RaceScene.playerRank = 7;
									RaceScene.raceState = 1;
									RaceScene.distance = 0;
									GameProgress.trackScale = 1.05D;
									// trackMapIds is indexed up to 7 here, so it needs at least 8
									// entries.
									RaceScene.trackId = GameProgress.trackMapIds[l2];
									menuScene.enterGame(GameProgress.selectedType);
									GameProgress.selectedTrack++;
								}
							} else {
								menuScene.enterGame(GameProgress.selectedType);
							}
						}
					}
				}
			} else if (screenState == 5)
				raceScene.handleTouch(x, y, appContext);
		}
		// Every touch is reported as consumed.
		return true;
	}

}
