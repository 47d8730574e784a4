/*
 * Decodes race-room packets by command number and writes their contents into the shared GameData
 * and user-info singletons. Each result is reported twice: to the optional listener through
 * onResult, and through dispatchEvent with a string key such as "25" or "40:1". Commands 7 and 25
 * rebuild the seat list (zones). Commands 12 and 25 start a race by setting active slot 1, command
 * 400 applies positions only while that slot is 1, and command 403 ends the race by setting slot
 * 2. Per-player packet fields are keyed by a name plus a seat index, or plus a team and member
 * index in team mode.
 */
package com.jallatro.handler;

import com.brivira.car3dLine.BombTurnItem;
import com.brivira.car3dLine.CarIndex;
import com.brivira.car3dLine.DefaultSettingItem;
import com.brivira.car3dLine.TransformState;
import com.jallatro.data.GameData;
import com.jallatro.data.Level;
import com.jallatro.data.Notice;
import com.jallatro.data.Player;
import com.jallatro.net.CommonUtils;
import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.GameConstants;
import com.jallatro.net.GameContext;
import com.jallatro.net.KeyValueParser;
import com.jallatro.net.MessageFilter;

public final class GameRoomHandler extends MessageProcessor implements
		MessageFilter {
	public GameRoomHandler(ConnectionCallback resultListener) {
		super(resultListener);
	}

	@Override
	public final boolean matches(KeyValueParser kv) {
		// Starts true, and only the default branch clears it. Every listed command therefore
		// counts as handled even when its data is rejected, and a null packet also returns true.
		boolean flag = true;
		if (kv != null) {
			switch (kv.getCommand()) {
			case 3:
				if (listener != null)
					listener.onResult(0, "");
				flag = true;
				dispatchEvent("3", 0, "");
				break;
			case 7:
				// 添加车位人员数据
				GameData.getInstance().clearZones();
				for (int i = 0; i < GameConstants.maxPlayers; i++) {
					Player player = new Player();
					player.userId = kv.getInt("uid" + i);
					player.name = kv.getValue("uname" + i);
					player.sex = kv.getInt("usex" + i);
					player.img = kv.getInt("img" + i);
					player.start = kv.getInt("start" + i);
					player.speed = CommonUtils.parseFloatOr(
							kv.getValue("speed" + i), 0);
					player.index = i;
					// A uid of 0 marks an empty seat and is not added. The index still keeps the
					// seat number, so occupied seats need not be contiguous.
					if (player.userId != 0) {
						GameData.getInstance().addZone(player);
					}

				}
				if (listener != null)
					listener.onResult(0, "");
				flag = true;
				dispatchEvent("7", 0, "");
				break;
			case 12:
				GameData.getInstance().setCurrentTurn(kv.getInt("myTurn"));
				// Slot 1 is the racing state that commands 400 and 402 check before applying
				// updates.
				GameData.getInstance().setActiveSlot(1);
				int loadResTimes = kv.getInt("loadResTimes");
				GameData.getInstance().setPageSize(loadResTimes);
				for (int i = 0; i < GameConstants.maxPlayers; i++) {
					// Only seats that findZoneById returns for index i receive a moto value; a
					// null result is skipped.
					Player seat = GameData.getInstance().findZoneById(i);
					if (seat != null)
						seat.moto = kv.getInt("moto" + i);
				}
				if (listener != null)
					listener.onResult(0, "");
				dispatchEvent("12", 0, "");
				flag = true;
				break;
			case 20:
				int ok = kv.getInt("ok");
				// Only ok == 1 stores the runway and reports success. Any other value is returned
				// as handled with nothing reported.
				if (ok == 1) {
					int runway = kv.getInt("runway");
					GameData.getInstance().setPage(runway);
					if (listener != null)
						listener.onResult(0, "");
					dispatchEvent("40:0", 0, "");
					flag = true;
				} else {
					flag = true;
				}
				break;
			case 25:
				// As with command 12, this enters racing slot 1 and stores the whole race setup:
				// runway, mode, turn, moto, distance and retry count.
				GameData.getInstance().setActiveSlot(1);
				int runway = kv.getInt("runway");
				int myTurn = kv.getInt("myTurn");
				String matchMode = kv.getValue("matchmodel");
				int moto = kv.getInt("moto");
				int distance = kv.getInt("distance");
				int times = kv.getInt("times");
				GameData.getInstance().setRetryCount(times);
				GameData.getInstance().setPage(runway);
				GameData.getInstance().setMode(matchMode);
				GameData.getInstance().setCurrentTurn(myTurn);
				GameData.getInstance().setMoto(moto);
				GameData.getInstance().setDelay(distance);
				// The seat list is cleared for every mode. A mode matching neither constant adds
				// no seats back.
				GameData.getInstance().clearZones();
				// Team mode keys players by team and member index joined as text, so team 1 member
				// 2 reads uid12. Every member goes into its team's bucket, but only non-zero uids
				// also become seats, placed by their pos field.
				if (matchMode.equals(GameConstants.typeCode5)) {// 组队
					GameData.getInstance().clearZoneBuckets();
					int i;
					int teamCount = kv.getInt("teaml");
					for (i = 0; i < teamCount; i++) {
						int memberCount = kv.getInt("team" + i);
						for (int j = 0; j < memberCount; j++) {
							Player player = new Player();
							player.userId = kv.getInt("uid" + i + j);
							player.name = kv.getValue("uname" + i + j);
							player.sex = kv.getInt("usex" + i + j);
							player.img = kv.getInt("img" + i + j);
							player.ts = kv.getInt("ts" + i + j);
							player.start = kv.getInt("start" + i + j);
							player.index = kv.getInt("pos" + i + j);
							GameData.getInstance().addToBucket(i, player);
							if (player.userId != 0)
								GameData.getInstance().addZone(player);
						}
					}
				} else if (matchMode.equals(GameConstants.typeCode4)) {

					// The non-team mode reads seats by plain index, as command 7 does, but reads
					// ts instead of speed.
					for (int i = 0; i < GameConstants.maxPlayers; i++) {
						Player player = new Player();
						player.userId = kv.getInt("uid" + i);
						player.name = kv.getValue("uname" + i);
						player.sex = kv.getInt("usex" + i);
						player.img = kv.getInt("img" + i);
						player.ts = kv.getInt("ts" + i);
						player.start = kv.getInt("start" + i);
						player.index = i;
						if (player.userId != 0)
							GameData.getInstance().addZone(player);
					}

				}

				// take车位上的数据
				for (int i = 0; i < GameConstants.maxPlayers; i++) {
					Player player = GameData.getInstance().findZoneById(i);
					if (player != null) {
						// Other players take full motion state from the packet. The local player,
						// matched by uid, takes only distance and position, so its locally held
						// speed, steering and moto are kept.
						if (player.userId != GameContext.getInstance()
								.getUserInfo().uid) {
							player.distance = kv.getInt("d" + i);
							player.speed = CommonUtils.parseFloatOr(
									kv.getValue("s" + i), 0);
							player.steering = CommonUtils.parseFloatOr(
									kv.getValue("l" + i), 0);
							player.pos = kv.getInt("p" + i);
							player.moto = kv.getInt("m" + i);
						} else {
							player.distance = kv.getInt("d" + i);
							player.pos = kv.getInt("p" + i);
						}
						player.updateTime = System.currentTimeMillis();
					}
				}

				if (listener != null)
					listener.onResult(0, "");
				flag = true;
				dispatchEvent("25", 0, "");
				break;
			case 40:
				// The type field selects the sub-operation: 0 reports only failures, 1 stores the
				// runway on success, and 2 rebuilds the team buckets. Any other type is accepted
				// with no effect.
				int type = kv.getInt("type");
				if (type == 0) {
					ok = kv.getInt("ok");
					String msg = kv.getValue("msg");
					if (ok != 1) {
						if (listener != null)
							listener.onResult(1, msg);
						dispatchEvent("40:0", 1, msg);
					}
					flag = true;
				} else if (type == 1) {
					ok = kv.getInt("ok");
					if (ok == 1) {
						runway = kv.getInt("runway");
						GameData.getInstance().setPage(runway);
						if (listener != null)
							listener.onResult(0, "");
						dispatchEvent("40:1", 0, "");
						flag = true;
					} else {
						String msg = kv.getValue("msg");
						if (listener != null)
							listener.onResult(1, msg);
						dispatchEvent("40:1", 1, msg);
						flag = true;
					}
				}else if (type == 2) {
					ok = kv.getInt("ok");
					if (ok == 1) {
						// This rebuild fills only the team buckets and reads no pos field, so the
						// seat list from command 25 is left unchanged.
						GameData.getInstance().clearZoneBuckets();
						int teamCount = kv.getInt("teaml");
						for (int i = 0; i < teamCount; i++) {
							int memberCount = kv.getInt("team" + i);
							for (int j = 0; j < memberCount; j++) {
								Player player = new Player();
								player.userId = kv.getInt("uid" + i + j);
								player.name = kv.getValue("uname" + i + j);
								player.sex = kv.getInt("usex" + i + j);
								player.img = kv.getInt("img" + i + j);
								player.ts = kv.getInt("ts" + i + j);
								player.start = kv.getInt("start" + i + j);
								GameData.getInstance().addToBucket(i, player);
							}
						}
						if (listener != null)
							listener.onResult(0, "");
						dispatchEvent("40:2", 0, "");
						flag = true;
					} else {
						String msg = kv.getValue("msg");
						if (listener != null)
							listener.onResult(1, msg);
						dispatchEvent("40:2", 1, msg);
						flag = true;
					}
				} else
					flag = true;
				break;
			case 400:
				// 赛道刷新位置
				if (GameData.getInstance().getActiveSlot() == 1) {
					for (int i = 0; i < GameConstants.maxPlayers; i++) {
						Player player = GameData.getInstance().findZoneById(i);
						if (player != null) {
							if (player.userId != GameContext.getInstance()
									.getUserInfo().uid) {
								player.distance = kv.getInt("d" + i);
								player.speed = CommonUtils.parseFloatOr(
										kv.getValue("s" + i), 0);
								player.steering = CommonUtils.parseFloatOr(
										kv.getValue("l" + i), 0);
								player.pos = kv.getInt("p" + i);
							} else {
								// For the local player only the position is overwritten here,
								// whereas command 25 also sets its distance.
								player.pos = kv.getInt("p" + i);
							}
							player.updateTime = System.currentTimeMillis();
						}
					}
					if (listener != null)
						listener.onResult(0, "");
					flag = true;
					dispatchEvent("400", 0, "");
				} else {
					flag = true;
				}
				break;
			case 401:
				// The events list is rebuilt from at most two seats, named by pos0 and pos1. A
				// missing key defaults to -1 and is skipped, as is an index with no seat.
				GameData.getInstance().events.clear();
				int pos0 = kv.getIntOrDefault("pos0", -1);
				int pos1 = kv.getIntOrDefault("pos1", -1);

				if (pos0 >= 0) {
					Player player = GameData.getInstance().findZoneById(pos0);
					if (player != null)
						GameData.getInstance().events.add(player);
				}
				if (pos1 >= 0) {
					Player player = GameData.getInstance().findZoneById(pos1);
					if (player != null)
						GameData.getInstance().events.add(player);
				}
				if (listener != null)
					listener.onResult(0, "");
				flag = true;
				dispatchEvent("401", 0, "");
				break;
			case 402:
				if (GameData.getInstance().getActiveSlot() == 1) {
					// 使用道具
					int priority = kv.getInt("use");
					String daojuType = kv.getValue("daoju");

					Notice notice = null;
					// The daoju value selects the notice subclass. An unknown value leaves notice
					// null, so nothing is queued or dispatched.
					if (daojuType.equals(GameConstants.subtypeCode4101)) {
						notice = new DefaultSettingItem();
					} else if (daojuType
							.equals(GameConstants.subtypeCode4104)) {
						TransformState ts = new TransformState();
						// Each transform value falls back to -1 through parseFloatOr. The five
						// fields map in order to offset X, Y, Z, rotation and scale.
						float vb = CommonUtils.parseFloatOr(kv.getValue("vzb"),
								-1);
						float x = CommonUtils.parseFloatOr(kv.getValue("x"), -1);
						float tz = CommonUtils.parseFloatOr(kv.getValue("mTz"),
								-1);
						float yb = CommonUtils.parseFloatOr(kv.getValue("yb"),
								-1);
						float dy = CommonUtils.parseFloatOr(kv.getValue("dy"),
								-1);
						ts.setOffsetX(vb);
						ts.setOffsetY(x);
						ts.setOffsetZ(tz);
						ts.setRotation(yb);
						ts.setScale(dy);
						notice = ts;
					} else if (daojuType
							.equals(GameConstants.subtypeCode4102)) {
						BombTurnItem bti = new BombTurnItem();
						bti.setBombTurn(kv.getInt("bombturn"));
						notice = bti;
					} else if (daojuType
							.equals(GameConstants.subtypeCode4103)) {
						CarIndex carIndex = new CarIndex();
						// This item type reuses the bombturn field as the car index.
						carIndex.setIndex(kv.getInt("bombturn"));
						notice = carIndex;
					}
					if (notice != null) {
						// The use value becomes the notice's priority before the notice is queued
						// in GameData.
						notice.priority = priority;
						GameData.getInstance().addNotice(notice);

						flag = true;
						dispatchEvent("402", 0, "");

					} else
						flag = true;
				} else
					flag = true;
				break;
			case 403:
				// 赛道结束返回比赛结果
				GameData.getInstance().setActiveSlot(2);
				// Team races store only the winning team and its money. Individual races read
				// per-seat results and copy the local player's tscore into the user's points.
				if (GameData.getInstance().isTeamMode()) {
					int wteam = kv.getInt("wteam");
					GameData.getInstance().setLastIndex(wteam);
					int wmoney = kv.getInt("wmoney");
					GameData.getInstance().setOffset(wmoney);
				} else {
					for (int i = 0; i < GameConstants.maxPlayers; i++) {
						Player zone = GameData.getInstance().findZoneById(i);
						if (zone != null) {
							zone.winScore = kv.getInt("wscore" + i);
							zone.winMoney = kv.getInt("wmoney" + i);
							zone.ts = kv.getInt("tscore" + i);
							zone.times = kv.getInt("times" + i);
							zone.pos = kv.getInt("pos" + i);
							if (zone.userId == GameContext.getInstance()
									.getUserInfo().uid) {
								GameContext.getInstance().getUserInfo().points = zone.ts;
							}
						}

					}
				}
				if (listener != null)
					listener.onResult(0, "");
				flag = true;
				dispatchEvent("403", 0, "");
				break;
			case 405:
				if (listener != null)
					listener.onResult(0, "");
				flag = true;
				dispatchEvent("405", 0, "");
				break;
			case 406:
				// Always reads exactly maxPlayers wmoney values, whether or not those seats are
				// occupied.
				for (int i = 0; i < GameConstants.maxPlayers; i++) {
					GameData.getInstance().levelScores[i] = kv.getInt("wmoney" + i);
				}
				if (listener != null)
					listener.onResult(0, "");
				flag = true;
				dispatchEvent("406", 0, "");
				break;
			case 407:
				type = kv.getInt("type");
				// The dispatch key joins command, type and mode; for example, type 9 with mode 2
				// dispatches "407:9:2".
				if (type == 8) {
					String mode = kv.getValue("mode");
					String msg = kv.getValue("msg");
					if (mode.equals("1")) {
						if (listener != null)
							listener.onResult(0, "");
						dispatchEvent("407:8:1", 0, msg);
					} else if (mode.equals("2")) {
						ok = kv.getInt("ok");
						// Here ok == 0 means success, unlike commands 20 and 40. A failure resets
						// metreReward to 0.
						if (ok == 0) {
							int gamemoney = kv.getInt("gamemoney");
							GameData.getInstance().metreReward = gamemoney;
							if (listener != null) {
								listener.onResult(0, "");
							}
							dispatchEvent("407:8:2", 0, msg);
						} else {
							GameData.getInstance().metreReward = 0;
							if (listener != null) {
								listener.onResult(1, "");
							}
							dispatchEvent("407:8:2", 1, msg);
						}
					}
				} else if (type == 9) {
					String mode = kv.getValue("mode");
					if (mode.equals("1")) {
						int start = kv.getInt("start");
						int count = kv.getInt("count");
						Level level = new Level(start, count);

						// Reads indices from start up to, but excluding, count. For example, start
						// 2 and count 5 reads speed2 through speed4 together with their usemoney
						// and winmoney.
						for (int i = start; i < count; i++) {
							float speed = CommonUtils.parseFloatOr(
									kv.getValue("speed" + i), 0);
							level.addTime(speed);
							int usemoney = kv.getInt("usemoney" + i);
							level.addScore(usemoney);
							int winmoney = kv.getInt("winmoney" + i);
							level.addBonus(winmoney);
						}
						GameData.getInstance().currentLevel = level;
						if (listener != null)
							listener.onResult(0, "");
						dispatchEvent("407:9:1", 0, "");
					} else if (mode.equals("2")) {
						int gamemoney = kv.getInt("gamemoney");
						GameData.getInstance().setSortMode(gamemoney);
						if (listener != null)
							listener.onResult(0, "");
						dispatchEvent("407:9:2", 0, "");

					} else if (mode.equals("3")) {
						int gamemoney = kv.getInt("gamemoney");
						GameData.getInstance().setAiReward(gamemoney);

						if (listener != null)
							listener.onResult(0, "");
						dispatchEvent("407:9:3", 0, "");
					}
				}
				// GameCommands.sending is cleared for every 407 reply, whatever its type or mode,
				// after the result has been reported.
				GameCommands.sending = false;
				flag = true;
				break;
			default:
				flag = false;
				break;
			}
		}
		return flag;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof GameRoomHandler;
	}
}
