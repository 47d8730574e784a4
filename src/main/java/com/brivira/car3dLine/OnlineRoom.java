/*
 * Static-only helper. leave clears the flag in the local GameData, empties the zones, zone buckets
 * and notices held by the shared com.jallatro GameData, and caches "gamein" as "0".
 */
package com.brivira.car3dLine;

/**
 * Client side of leaving an online room (the race's result screen timed out): forgets the room's
 * players, teams and pending notices and marks the player as out of the game.
 */
public final class OnlineRoom {

	private OnlineRoom() {
	}

	public static void leave() {
		GameData.inRoom = false;
		com.jallatro.data.GameData.getInstance().clearZones();
		com.jallatro.data.GameData.getInstance().clearZoneBuckets();
		com.jallatro.data.GameData.getInstance().getNotices().clear();
		GameData.cache.put("gamein", new String[] { "0" });
	}
}
