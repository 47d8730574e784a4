package com.brivira.car3dLine;

public interface LoadCallback {
	void onStart();
	
	void onFinish();
	
	void onResult2(boolean result,String msg);
	
	void onStatusChanged(boolean status);
}
