/*
 * Process-wide singleton that receives server events through ConnectionCallback.onResult and
 * routes them by event code to the registered screens. A LoadCallback gets load, seat-page, status
 * and finish notices, and a NetStateListener gets in-game events. A ResultCallback gets the
 * outcome of event "12", which is also stored in mode and extra so that setCallback can replay it
 * to a callback registered later. Event "40:0" fills the GameData slot arrays from the zone list
 * and switches the activity to car3DActivity, and event "3" switches it to selectChangci.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.car3DActivity;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.jallatro.data.Player;
import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.GameContext;

import java.util.ArrayList;

public final class RoomState implements ConnectionCallback {
	Activity activity;
	static RoomState instance;
	ResultCallback callback;
	ArrayList npcList;
	LoadCallback listener;
	/**
	 * Holds the return value of the last callback that received a "12" outcome. It starts true, so
	 * nothing is replayed before any outcome arrives.
	 */
	boolean ready;
	NetStateListener gameListener;

	private RoomState() {
		this.ready = true;
		this.mode = 0;
		this.extra = "";
	}

	/**
	 * Last status of event "12" (0 for success, 1 for failure) and its data, kept so setCallback
	 * can replay them.
	 */
	int mode;
	String extra;

	public static RoomState getInstance() {
		if (RoomState.instance == null) {
			RoomState.instance = new RoomState();
		}
		return RoomState.instance;
	}

	public final void setActivity(final Activity activity) {
		this.activity = activity;
	}

	public final void setListener(final LoadCallback listener) {
		this.listener = listener;
	}

	public final void setGameListener(final NetStateListener gameListener) {
		this.gameListener = gameListener;
	}

	public final void setCallback(final ResultCallback callback) {
		this.callback = callback;
		// A stored outcome is replayed only when the previous callback returned false. For
		// example, with mode 1 the new callback gets onResult(false, extra) at once.
		if (!this.ready) {
			if (this.mode == 0) {
				this.ready = callback.onResult(true, "");
			} else if (this.mode == 1) {
				this.ready = callback.onResult(false, this.extra);
			}
		}
	}

	@Override
	public final void onResult(final String s, final int status, final String data) {
		Log.v("gameEvent", String.valueOf(s) + "|" + status + "|" + data);
		// Every event, whatever its code, first tells the listener that data arrived; wait uses
		// this to close its loading dialog.
		if (this.listener != null) {
			this.listener.onDataLoaded();
		}
		if (s.equals("12")) {
			this.mode = status;
			this.extra = data;
			if (status == 0) {
				this.ready = this.callback.onResult(true, "");
			} else if (status == 1) {
				this.ready = this.callback.onResult(false, data);
			}
		} else if (s.equals("402")) {
			// Codes 400 to 406, 407:8:1 and 407:9:1 reach the game listener only on status 0,
			// while 407:9:2 and 407:9:3 are forwarded whatever the status.
			if (status == 0 && this.gameListener != null) {
				this.gameListener.onEvent402();
			}
		} else if (s.equals("400")) {
			if (status == 0 && this.gameListener != null) {
				this.gameListener.onEvent400();
			}
		} else if (s.equals("403")) {
			if (status == 0 && this.gameListener != null) {
				this.gameListener.onEvent403();
			}
		} else if (s.equals("401")) {
			if (status == 0 && this.gameListener != null) {
				this.gameListener.onEvent401();
			}
		} else if (s.equals("405")) {
			if (status == 0 && this.gameListener != null) {
				this.gameListener.onEvent405();
			}
		} else if (s.equals("406")) {
			if (status == 0 && this.gameListener != null) {
				this.gameListener.onEvent406();
			}
		} else if (s.equals("407:8:1")) {
			if (status == 0 && this.gameListener != null) {
				this.gameListener.onEvent407_8_1(data);
			}
		} else if (s.equals("407:8:2")) {
			if (status == 0 && this.gameListener != null) {
				// NetStateListener has no method for "407:8:2".
			}
		} else if (s.equals("407:9:1")) {
			if (status == 0 && this.gameListener != null) {
				this.gameListener.onEvent407_9_1();
			}
		} else if (s.equals("407:9:2")) {
			if (this.gameListener != null) {
				this.gameListener.onEvent407_9_2();
			}
		} else if (s.equals("407:9:3")) {
			if (this.gameListener != null) {
				this.gameListener.onEvent407_9_3();
			}
		} else if (s.equals("40:0")) {
			if (status == 0) {
				Log.v("startwait", "starting............................." + GameData.selectedRoom + "--" + GameProgress.selectedType);
				GameData.pauseTime = 0L;
				GameData.scaleX = 0.0f;
				GameData.endTime = 0L;
				GameData.lastUpdate = 0L;
				GameData.gameStarted = false;
				wait.runway = com.jallatro.data.GameData.getInstance().getPage();
				MainMenuRenderer.enabled = true;
				this.npcList = com.jallatro.data.GameData.getInstance().getZones();
				// The position in the zone list becomes the slot index. The local user's own entry
				// is skipped, so its slot is left untouched.
				for (int i = 0; i < this.npcList.size(); ++i) {
					if (((Player) this.npcList.get(i)).userId != GameContext.getInstance().getUserInfo().uid) {
						GameData.slotIds[i] = ((Player) this.npcList.get(i)).userId;
						GameData.slotNames[i] = ((Player) this.npcList.get(i)).name;
						GameData.slotTimes[i] = System.currentTimeMillis();
						ChatBitmapSaver.saveTextBitmap(this.activity, GameData.slotNames[i], "npc" + i);
						GameData.slotTimes[i] = 3000000L;
					}
				}
				// Finishing before starting car3DActivity takes the current screen off the back
				// stack.
				this.activity.finish();
				final Intent intent = new Intent();
				intent.setClass(this.activity, car3DActivity.class);
				this.activity.startActivity(intent);
			} else if (status == 1 && this.callback != null) {
				this.callback.onMessage(data);
			}
		} else if (s.equals("40:1")) {
			if (status == 0) {
				if (this.listener != null) {
					this.listener.onResult2(true, "");
				}
			} else if (status == 1 && this.listener != null) {
				this.listener.onResult2(false, data);
			}
		} else if (s.equals("40:2")) {
			if (status == 0) {
				if (this.listener != null) {
					this.listener.onStatusChanged(true);
				}
			} else if (status == 1 && this.listener != null) {
				this.listener.onStatusChanged(false);
			}
		} else if (s.equals("7")) {
			if (status == 0 && this.listener != null) {
				this.listener.onFinish();
			}
		} else if (s.equals("3") && status == 0) {
			GameData.cache.put("gamein", new String[] { "0" });
			GameData.loginState = 100;
			this.activity.finish();
			final Intent intent2 = new Intent();
			intent2.setClass(this.activity, selectChangci.class);
			this.activity.startActivity(intent2);
		}
	}
}
