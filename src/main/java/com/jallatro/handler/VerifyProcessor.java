/*
 * Handles in-game replies. Command 25 loads race settings and player positions into GameData.
 * Command 122 applies a login without remembering it. Command 27 completes verification and sends
 * any pending avatar choice. Results go to the ResultListener as 0 for success, 1 with the
 * server's error text, or 4 after a race update.
 */
package com.jallatro.handler;

import android.util.Log;

import com.jallatro.data.GameData;
import com.jallatro.data.Player;
import com.jallatro.net.CommonUtils;
import com.jallatro.net.GameConstants;
import com.jallatro.net.GameContext;
import com.jallatro.net.KeyValueParser;
import com.jallatro.net.MessageFilter;

public final class VerifyProcessor extends MessageProcessor implements
		MessageFilter {

	boolean remember = true;

	public VerifyProcessor(ResultListener resultListener) {
		super(resultListener);
		// The initializer's true is overwritten, so logins applied by this processor always store
		// remember as false.
		remember = false;
	}

	@Override
	public final boolean matches(KeyValueParser msg) {
		switch (msg.getCommand()) {
		case 25:
			Log
					.v("LoginMessageProcessor",
							"COMMAND_VerifyCommand.......................");
			GameData.getInstance().setActiveSlot(1);
			int runway = msg.getInt("runway");
			int myTurn = msg.getInt("myTurn");
			String mode = msg.getValue("matchmodel");
			int moto = msg.getInt("moto");
			int distance = msg.getInt("distance");
			int times = msg.getInt("times");
			GameData.getInstance().setRetryCount(times);
			GameData.getInstance().setPage(runway);
			GameData.getInstance().setMode(mode);
			GameData.getInstance().setCurrentTurn(myTurn);
			GameData.getInstance().setMoto(moto);
			GameData.getInstance().setDelay(distance);
			// Zones are rebuilt from scratch on every command 25; in a mode that is neither
			// typeCode5 nor typeCode4, none are added.
			GameData.getInstance().clearZones();
			if (mode.equals(GameConstants.typeCode5)) {
				GameData.getInstance().clearZoneBuckets();
				int teamCount = msg.getInt("teaml");
				for (int team = 0; team < teamCount; team++) {
					// Team keys join the team and member numbers directly: team 1, member 2 reads
					// uid12, uname12 and so on, and that team's member count comes from team1.
					int memberCount = msg.getInt((new StringBuilder( "team")).append(team).toString());
					for (int member = 0; member < memberCount; member++) {
						Player player = new Player();
						player.userId = msg.getInt((new StringBuilder( "uid")).append(team).append(member).toString());
						player.name = msg.getValue((new StringBuilder( "uname"))
								.append(team).append(member).toString());
						player.sex = msg.getInt((new StringBuilder( "usex"))
								.append(team).append(member).toString());
						player.img = msg.getInt((new StringBuilder( "img"))
								.append(team).append(member).toString());
						player.ts = msg.getInt((new StringBuilder( "ts"))
								.append(team).append(member).toString());
						player.start = msg.getInt((new StringBuilder( "start"))
								.append(team).append(member).toString());
						player.index = msg.getInt((new StringBuilder( "pos"))
								.append(team).append(member).toString());
						// Every member goes into its team bucket, but only members with a non-zero
						// uid become zones.
						GameData.getInstance().addToBucket(team, player);
						if (player.userId != 0)
							GameData.getInstance().addZone(player);
					}
				}

			} else if (mode.equals(GameConstants.typeCode4)) {
				// Here players are keyed by slot alone (uid0, uid1 and so on), and the slot number
				// becomes the player's index.
				for (int slot = 0; slot < GameConstants.maxPlayers; slot++) {
					Player player = new Player();
					player.userId = msg.getInt((new StringBuilder( "uid"))
							.append(slot).toString());
					player.name = msg.getValue((new StringBuilder( "uname"))
							.append(slot).toString());
					player.sex = msg.getInt((new StringBuilder( "usex"))
							.append(slot).toString());
					player.img = msg.getInt((new StringBuilder( "img"))
							.append(slot).toString());
					player.ts = msg.getInt((new StringBuilder( "ts"))
							.append(slot).toString());
					player.start = msg.getInt((new StringBuilder( "start"))
							.append(slot).toString());
					player.index = slot;
					if (player.userId != 0)
						GameData.getInstance().addZone(player);
				}

			}
			// Each slot number from 0 up to, but not including, maxPlayers is looked up with
			// findZoneById; slots with no player are skipped.
			for (int slot = 0; slot < GameConstants.maxPlayers; slot++) {
				Player player = GameData.getInstance().findZoneById(slot);
				if (player != null) {
					// Other players take distance, speed, steering, pos and moto from the keys d,
					// s, l, p and m with the slot number appended, using 0 as parseFloatOr's
					// fallback. The local player takes only distance and pos, so its own speed,
					// steering and moto are kept.
					if (player.userId != GameContext.getInstance().getUserInfo().uid) {
						player.distance = msg.getInt((new StringBuilder( "d"))
								.append(slot).toString());
						player.speed = CommonUtils.parseFloatOr(msg
								.getValue((new StringBuilder("s"))
										.append(slot).toString()), 0);
						player.steering = CommonUtils.parseFloatOr(msg
								.getValue((new StringBuilder("l"))
										.append(slot).toString()), 0);
						player.pos = msg.getInt((new StringBuilder( "p"))
								.append(slot).toString());
						player.moto = msg.getInt((new StringBuilder( "m"))
								.append(slot).toString());
					} else {
						player.distance = msg.getInt((new StringBuilder( "d"))
								.append(slot).toString());
						player.pos = msg.getInt((new StringBuilder( "p"))
								.append(slot).toString());
					}
					// Each updated player is stamped with the current time in milliseconds.
					player.updateTime = System.currentTimeMillis();
				}
			}

			// Code 4 marks a race update, distinct from the login codes 0 and 1.
			if (listener != null)
				listener.onResult(4, "");
			dispatchEvent("25",  0,  "");
			return true;
		case 122:
			if (msg.getInt("ok") == 1) {
				new LoginResponseHandler(msg, remember).applyLogin();
				GameContext.getInstance().readyForInput = true;
				if (listener != null)
					listener.onResult(0, "");
			} else {
				String errorInfo = msg.getValue("errinfo");
				if (listener != null)
					listener.onResult(1, errorInfo);
			}
			return true;
		case 27:
			CommonUtils.dismissProgress();
			// A pending avatar choice from startRegister is sent once with AvatarHandler and then
			// cleared; index 0 is never sent. This happens before ok is checked, so it also runs
			// on a failed reply.
			if (GuestLogin.imgIndex > 0) {
				String request = (new StringBuilder( "111&imgidx="))
						.append(GuestLogin.imgIndex).toString();
				GameContext.getInstance().getServerConfig().sendAndAddFilter(request,
						new AvatarHandler());
				GuestLogin.imgIndex = 0;
			}
			if (msg.getValue("ok").equals("1")) {
				GameContext.getInstance().getUserInfo().points = msg.getInt("score");
				GameContext.getInstance().getUserInfo().level = msg.getInt("level");
				GameContext.getInstance().getUserInfo().sex = msg.getInt("sex");
				GameContext.loginVerified = true;
				// When prior is 1, success is recorded but the listener is not called.
				if (!msg.getValue("prior").equals("1")) {
					if (listener != null)
						listener.onResult(0, "");
				}
			} else {
				String errorInfo = msg.getValue("errinfo");
				if (listener != null)
					listener.onResult(1, errorInfo);
			}
			return true;
		}
		return false;
	}

	@Override
	public final boolean equals(Object obj) {
		return obj instanceof VerifyProcessor;
	}
}
