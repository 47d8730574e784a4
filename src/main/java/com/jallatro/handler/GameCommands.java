/*
 * Sends game-room commands to the server as '&'-joined key=value text packets through the shared
 * server config, most under command 40 with a type value. Many methods create one GameRoomHandler
 * on first use, register it as a filter and keep it in the static callback field, so later room
 * commands reuse it. The static fields lastUpdateTime and sending throttle traffic: sendGameData
 * goes out at most once per 300 ms, and sendRoundTimes and sendMetreMode send once until the
 * sending flag is cleared again.
 */
package com.jallatro.handler;

import android.util.Log;

import com.brivira.car3dLine.RoomState;
import com.jallatro.data.GameData;
import com.jallatro.net.CommonUtils;
import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.GameContext;
import com.jallatro.net.MessageFilter;

// 房间(小车)
public final class GameCommands {

	/**
	 * Shared GameRoomHandler for room replies; null until the first command that needs it, and
	 * again after clearCallback.
	 */
	static MessageFilter callback = null;

	/**
	 * Time in ms of the last sendGameData pass; starting at 0 lets the first call through.
	 */
	static long lastUpdateTime = 0;
	/**
	 * Set by sendRoundTimes and sendMetreMode so repeats are dropped; cleared by stopMetreMode and
	 * by every sendGameData call that passes the throttle.
	 */
	static boolean sending = false;
	/**
	 * Prefix joined with the metre value and hashed in sendMetreMode to build the key parameter.
	 */
	private static String modeKey = "MODE_KEY_PLACEHOLDER";

	/**
	 * Only drops the reference; the next command that checks it creates and registers a fresh
	 * GameRoomHandler.
	 */
	public static void clearCallback() {
		callback = null;
	}

	public static void enterRunway(int runway) {
		String packet = "40&type=1&runway=" + runway;
		// The runway is stored through setPage before the packet goes out.
		GameData.getInstance().setPage(runway);
		// Lazy creation: only the first caller while callback is null registers a handler, so
		// repeated commands do not add more filters.
		if (callback == null) {
			callback = new GameRoomHandler(RoomState.getInstance());
			GameContext.getInstance().getServerConfig().addFilter(callback);
		}
		GameContext.getInstance().getServerConfig().sendMessage(packet);
	}

	public static void sendGameData(int distance, float speed, float steering) {
		// Example: with lastUpdateTime 1000, a call at 1250 is dropped silently and a call at 1300
		// passes; the time is recorded even when readyForInput is false and nothing is sent.
		if (System.currentTimeMillis() - lastUpdateTime >= 300) {
			lastUpdateTime = System.currentTimeMillis();
			String packet = "400&d=" + distance + "&s=" + speed + "&l=" + steering;

			if (callback == null) {
				callback = new GameRoomHandler(RoomState.getInstance());
				GameContext.getInstance().getServerConfig().addFilter(callback);
			}
			if (GameContext.getInstance().readyForInput)
				GameContext.getInstance().getServerConfig().sendMessage(packet);
			else
				Log.v("updateGameData", "连接中断........");
			// Runs on every pass of the throttle, whether or not the packet went out, which
			// re-arms sendRoundTimes and sendMetreMode.
			sending = false;
		}
	}

	public static void sendRoundTimes(int times, int mode) {
		// A second call is ignored until sending is cleared; this method does not register the
		// room handler.
		if (!sending) {
			sending = true;
			String packet = "40&type=5&times=" + times + "&m=" + mode;
			GameContext.getInstance().getServerConfig().sendMessage(packet);
		}
	}

	/**
	 * The reply goes to a new AccountInfoHandler wrapping the caller's callback, passed with this
	 * send instead of being kept in the callback field.
	 */
	public static void requestPurchaseCount(int djb, ConnectionCallback handler) {
		String packet = "105&type=10&gameid=41&djb=" + djb;
		AccountInfoHandler callback = new AccountInfoHandler(handler);
		GameContext.getInstance().getServerConfig().sendWithFilter(packet, callback);
	}

	public static void enterRoom(String room) {
		// The active slot is set to 0 before the room packet; exitGame sets it to -1.
		GameData.getInstance().setActiveSlot(0);
		String packet = "40&type=4&room=" + room;
		if (callback == null) {
			callback = new GameRoomHandler(RoomState.getInstance());
			GameContext.getInstance().getServerConfig().addFilter(callback);
		}
		GameContext.getInstance().getServerConfig().sendMessage(packet);
	}

	public static void joinRoom(String room, String model) {
		GameData.getInstance().setActiveSlot(0);
		String packet = "40&type=0&room=" + room + "&matchmodel=" + model;
		if (callback == null) {
			callback = new GameRoomHandler(RoomState.getInstance());
			GameContext.getInstance().getServerConfig().addFilter(callback);
		}
		GameContext.getInstance().getServerConfig().sendMessage(packet);
	}

	public static void sendDaojuPosition(String item, float sp, float s, float speed,
			float length, float startSpeed) {
		// Floats are appended with Java's default formatting, for example 1.5f becomes "1.5".
		String packet = "402&b=0&daoju=" + item + "&vzb=" + sp + "&x=" + s
				+ "&mTz=" + speed + "&yb=" + length + "&dy=" + startSpeed;
		GameContext.getInstance().getServerConfig().sendMessage(packet);
	}

	public static void sendBombTurn(String item, int turn) {
		// Same 402 packet as sendDaojuPosition, but it carries bombturn instead of the position
		// values.
		String packet = "402&b=0&daoju=" + item + "&bombturn=" + turn;
		GameContext.getInstance().getServerConfig().sendMessage(packet);
	}

	public static void requestGameInfo() {
		String packet = "109&type=2&gameid=41";
		GameContext.getInstance().getServerConfig().sendMessage(packet);
	}

	public static void selectMoto(int moto) {
		String packet = "40&type=3&moto=" + moto;
		// The chosen car is stored through setMoto.
		GameData.getInstance().setMoto(moto);
		if (callback == null) {
			callback = new GameRoomHandler(RoomState.getInstance());
			GameContext.getInstance().getServerConfig().addFilter(callback);
		}
		GameContext.getInstance().getServerConfig().sendMessage(packet);
	}

	/**
	 * The slot is reset to -1 before the bare command "3" is sent.
	 */
	public static void exitGame() {
		GameData.getInstance().setActiveSlot(-1);
		if (callback == null) {
			callback = new GameRoomHandler(RoomState.getInstance());
			GameContext.getInstance().getServerConfig().addFilter(callback);
		}
		GameContext.getInstance().getServerConfig().sendMessage("3");
	}

	public static void selectTeam(int team) {
		String packet = "40&type=2&team=" + team;
		if (callback == null) {
			callback = new GameRoomHandler(RoomState.getInstance());
			GameContext.getInstance().getServerConfig().addFilter(callback);
		}
		GameContext.getInstance().getServerConfig().sendMessage(packet);
	}

	public static void requestCarList() {
		GameContext.getInstance().getServerConfig().sendMessage("404");
	}

	public static void sendMetreMode(int mode) {
		if (!sending) {
			if (callback == null) {
				callback = new GameRoomHandler(RoomState.getInstance());
				GameContext.getInstance().getServerConfig().addFilter(callback);
			}

			sending = true;
			// key is CommonUtils.md5 of modeKey followed by the decimal mode, so a mode of 100
			// hashes modeKey + "100".
			String packet = "40&type=8&mode=2&metre=" + mode + "&key=" + CommonUtils.md5(modeKey + mode);
			GameContext.getInstance().getServerConfig().sendMessage(packet);
		}
	}

	public static void stopMetreMode() {
		if (callback == null) {
			callback = new GameRoomHandler(RoomState.getInstance());
			GameContext.getInstance().getServerConfig().addFilter(callback);
		}

		// mode=1 ends what sendMetreMode started; sending is cleared after the packet so a new
		// sendMetreMode can go out.
		String packet = "40&type=8&mode=1";
		GameContext.getInstance().getServerConfig().sendMessage(packet);
		sending = false;
	}

	public static void sendAiMode2(int swarm) {
		if (callback == null) {
			callback = new GameRoomHandler(RoomState.getInstance());
			GameContext.getInstance().getServerConfig().addFilter(callback);
		}

		// Type 9 packets differ only by mode: 1 in setFreeMode, 2 here and 3 in sendAiMode3, the
		// latter two with the swarm value as ai.
		String packet = "40&type=9&mode=2&ai=" + swarm;
		GameContext.getInstance().getServerConfig().sendMessage(packet);
	}

	public static void setFreeMode() {
		if (callback == null) {
			callback = new GameRoomHandler(RoomState.getInstance());
			GameContext.getInstance().getServerConfig().addFilter(callback);
		}

		String packet = "40&type=9&mode=1";
		GameContext.getInstance().getServerConfig().sendMessage(packet);
	}

	public static void sendAiMode3(int swarm) {
		if (callback == null) {
			callback = new GameRoomHandler(RoomState.getInstance());
			GameContext.getInstance().getServerConfig().addFilter(callback);
		}
		String packet = "40&type=9&mode=3&ai=" + swarm;
		GameContext.getInstance().getServerConfig().sendMessage(packet);
	}
}
