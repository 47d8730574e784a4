package com.brivira.car3dLine;

/**
 * Race-room events that RoomState passes on to the screen registered as its gameListener
 * (car3DActivity during a race, selectChangci in the lobby). Each method is one server event.
 */
public interface NetStateListener {
	/** "400": the players' positions were refreshed. */
	void onEvent400();

	/** "401": a round ended. */
	void onEvent401();

	/** "402": items were used. */
	void onEvent402();

	/** "403": the race ended, results are in. */
	void onEvent403();

	/** "405": every player has loaded. */
	void onEvent405();

	/** "406": the level scores were filled in. */
	void onEvent406();

	/** "407:8:1" with the server's text. */
	void onEvent407_8_1(String msg);

	/** "407:9:1": the current level was set. */
	void onEvent407_9_1();

	/** "407:9:2". */
	void onEvent407_9_2();

	/** "407:9:3". */
	void onEvent407_9_3();
}
