/*
 * Keeps one shared in-memory copy of the game's session data: lists of friends, messages, gifts,
 * rewards, sent gifts, items, tasks, zones and notices, plus paging, mode, currency and turn
 * settings. The only instance comes from getInstance, which builds it on the first call and fills
 * both zone buckets at that point. Callers add entries through the add methods, read them back
 * through getters that hand out the live lists, and empty them with the clear methods. The find
 * methods scan a list in insertion order and return the first match, or null when none matches.
 */
package com.jallatro.data;

import com.jallatro.net.GameConstants;
import com.jallatro.net.GameContext;

import java.util.ArrayList;
import java.util.Iterator;

public final class GameData {
	ArrayList friends = new ArrayList();
	ArrayList messages = new ArrayList();
	ArrayList gifts = new ArrayList();
	ArrayList rewards = new ArrayList();
	ArrayList sentGifts = new ArrayList();

	ArrayList ranks = new ArrayList();

	ArrayList items = new ArrayList();
	ArrayList tasks = new ArrayList();

	ArrayList zones = new ArrayList();
	/**
	 * Two buckets; their lists are created in getInstance, not here, so clearZoneBuckets and
	 * addToBucket depend on getInstance having run.
	 */
	ArrayList[] zoneBuckets = new ArrayList[2];
	ArrayList notices = new ArrayList();
	int page;
	int pageSize;
	String mode;
	String version;
	int lastIndex;
	int offset;
	int coins;
	int gems;
	private int aiReward;
	int currentTurn;
	int moto;
	int delay;
	int retryCount;
	int activeSlot;
	int maxSlots;
	int focusIndex;
	int targetId;
	public Level currentLevel;
	public ArrayList events;
	public int[] levelScores;
	public int metreReward;
	private static GameData instance;
	private int sortMode;

	/**
	 * Starts lastIndex, currentTurn, activeSlot, focusIndex and targetId at -1, pageSize at 40,
	 * maxSlots at 10 and version at "0"; levelScores gets one slot per GameConstants.maxPlayers.
	 */
	private GameData() {
		page = 0;
		pageSize = 40;
		mode = GameConstants.defaultMode;
		version = "0";
		lastIndex = -1;
		offset = 0;
		currentTurn = -1;
		moto = 0;
		delay = 0;
		retryCount = 0;
		coins = 0;
		gems = 0;
		activeSlot = -1;
		maxSlots = 10;
		focusIndex = -1;
		targetId = -1;
		events = new ArrayList();
		levelScores = new int[GameConstants.maxPlayers];
		metreReward = 0;
		aiReward = 0;
	}

	public static GameData getInstance() {
		// Created on first use; later calls return the same object, so all callers share one set
		// of lists.
		if (instance == null) {
			instance = new GameData();
			for (int i = 0; i < instance.zoneBuckets.length; i++) {
				instance.zoneBuckets[i] = new ArrayList();
			}
		}
		return instance;
	}

	public final void setPage(int p) {
		page = p;
	}

	/**
	 * Returns the list itself, so changes a caller makes show up in every later read.
	 */
	public final ArrayList getMessages() {
		return messages;
	}

	public final void setMode(String s) {
		mode = s;
	}

	public final void clearMessages() {
		messages.clear();
	}

	public final void setPageSize(int i) {
		pageSize = i;
	}

	public final ArrayList getRewards() {
		return rewards;
	}

	public final void clearRewards() {
		rewards.clear();
	}

	public final void setVersion(String s) {
		version = s;
	}

	public final ArrayList getSentGifts() {
		return sentGifts;
	}

	public final void clearSentGifts() {
		sentGifts.clear();
	}

	public final void setLastIndex(int i) {
		lastIndex = i;
	}

	public final ArrayList getGifts() {
		return gifts;
	}

	public final void clearGifts() {
		gifts.clear();
	}

	public final void setOffset(int i) {
		offset = i;
	}

	public final ArrayList getItems() {
		return items;
	}

	public final void clearItems() {
		items.clear();
	}

	public final void setMoto(int i) {
		moto = i;
	}

	public final void clearTasks() {
		tasks.clear();
	}

	public final void setRetryCount(int i) {
		retryCount = i;
	}

	public final void clearZones() {
		zones.clear();
	}

	public final void clearFriends() {
		friends.clear();
	}

	public final void setCoins(int i) {
		coins = i;
	}

	public final ArrayList getZones() {
		return zones;
	}

	public final void setGems(int i) {
		gems = i;
	}

	public final Player getCurrentZone() {
		// Matches each zone's userId against the uid of the user held by GameContext, comparing
		// with ==.
		for (Iterator iterator = zones.iterator(); iterator.hasNext();) {
			Player zone = (Player) iterator.next();
			if (zone.userId == GameContext.getInstance().getUserInfo().uid) {
				return zone;
			}
		}
		return null;
	}

	public final void setSortMode(int i) {
		sortMode = i;
	}

	public final void clearZoneBuckets() {
		for (int i = 0; i < zoneBuckets.length; i++) {
			zoneBuckets[i].clear();
		}
	}

	public final void setAiReward(int i) {
		aiReward = i;
	}

	public final ArrayList[] getZoneBuckets() {
		return zoneBuckets;
	}

	public final int getPage() {
		return page;
	}

	/**
	 * Compares with equals on mode, so after setMode(null) this call throws NullPointerException.
	 */
	public final boolean isTeamMode() {
		return mode.equals(GameConstants.teamMode);
	}

	public final String getMode() {
		return mode;
	}

	public final String getVersion() {
		return version;
	}

	public final int getCurrentTurn() {
		return currentTurn;
	}

	public final ArrayList getNotices() {
		return notices;
	}

	public final int getCoins() {
		return coins;
	}

	public final int getMoto() {
		return moto;
	}

	public final int getActiveSlot() {
		return activeSlot;
	}

	public final int getFocusIndex() {
		return focusIndex;
	}

	public final int getTargetId() {
		return targetId;
	}

	public final int getGems() {
		return gems;
	}

	/**
	 * Returns the first zone in this seat, or null.
	 */
	public final Player findZoneById(int zoneId) {
		for (Iterator iterator = zones.iterator(); iterator.hasNext();) {
			Player zone = (Player) iterator.next();
			// The match is on the zone's index field, not its userId; e.g. findZoneById(3) returns
			// the first zone added whose index is 3.
			if (zone.index == zoneId) {
				return zone;
			}
		}
		return null;
	}

	public final void addNotice(Notice n) {
		notices.add(n);
	}

	public final void addMessage(Message m) {
		messages.add(m);
	}

	public final void addZone(Player z) {
		zones.add(z);
	}

	public final void addReward(Gift g) {
		rewards.add(g);
	}

	public final void addToBucket(int idx, Player zone) {
		// Indexes outside 0..length-1 are dropped without error; with the two buckets, idx 2 or -1
		// adds nothing.
		if (idx < zoneBuckets.length && idx >= 0) {
			zoneBuckets[idx].add(zone);
		}
	}

	public final void setCurrentTurn(int turn) {
		currentTurn = turn;
	}

	public final void setDelay(int delay) {
		this.delay = delay;
	}

	public final void setActiveSlot(int slot) {
		activeSlot = slot;
	}

	public final void setMaxSlots(int max) {
		maxSlots = max;
	}

	public final void setFocusIndex(int idx) {
		focusIndex = idx;
	}

	public final void setTargetId(int id) {
		targetId = id;
	}

	public final int getAiReward() {
		return aiReward;
	}

	public final void addGift(Gift gift) {
		gifts.add(gift);
	}

	public final void addTask(RoomInfo task) {
		tasks.add(task);
	}

	public final void addItem(GameItem item) {
		items.add(item);
	}

	public final GameItem findItemByName(String name) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			GameItem item = (GameItem) i.next();
			// A stored item whose name is null makes this throw; a null argument just finds no
			// match and returns null.
			if (item.name.equals(name)) {
				return item;
			}
		}
		return null;
	}

	public final void addFriend(Friend f) {
		friends.add(f);
	}

	public final Friend findFriendByName(String name) {
		for (Iterator i = friends.iterator(); i.hasNext();) {
			Friend friend = (Friend) i.next();
			// Same linear scan as findItemByName, so with duplicate names the friend added first
			// wins.
			if (friend.name.equals(name)) {
				return friend;
			}
		}
		return null;
	}

	public final void addSentGift(Gift g) {
		sentGifts.add(g);
	}
}
