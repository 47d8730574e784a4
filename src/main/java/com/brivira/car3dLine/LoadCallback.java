/*
 * Callbacks for load completion, finishing, a result message and status changes.
 */
package com.brivira.car3dLine;

public interface LoadCallback {
	void onDataLoaded();
	
	void onFinish();
	
	void onResult2(boolean result,String msg);
	
	void onStatusChanged(boolean status);
}
