/*
 * Receives a success flag with text, and plain messages.
 */
package com.brivira.car3dLine;

public interface ResultCallback {
	boolean onResult(boolean p0, String p1);

	void onMessage(String p0);
}
