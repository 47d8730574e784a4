/*
 * Handles room results for the selectCar screen; every result first closes the popup dialogs.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.util.Log;

import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.car3DActivity;
import com.jallatro.handler.GameCommands;
import com.jallatro.handler.ResultListener;
import com.jallatro.net.GameConstants;

final class SelectCarResultCallback implements
		ResultListener {
	final selectCar owner;

	SelectCarResultCallback(selectCar paramselectCar) {
		owner = paramselectCar;

	}


	@Override
	public void onResult(int result, String msg) {
		
		Log.w("secar", result + "--" + msg);

		owner.popup.dismissAll();
		// Result 0 shows the loading dialog again and joins a room with mode typeCode4, which is
		// set before the mode is read. Result 1, and any value other than 0 and 4, only leaves the
		// dialogs closed.
		if (result == 0) {
			owner.popup.showProgress(owner.context,"游戏加载中...");
		 	com.jallatro.data.GameData.getInstance().setMode(GameConstants.typeCode4);		
			String version=com.jallatro.data.GameData.getInstance().getVersion();
			String mode=com.jallatro.data.GameData.getInstance().getMode();
	        GameCommands.joinRoom(version,mode);
		}

		else if (result == 1) {

		}
		else if (result == 4) {
			// Result 4 starts the game, taking the car (getMoto) and the runway (getPage) from
			// com.jallatro.data.GameData.
			MainMenuRenderer.enabled =true;
			GameData.gameStarted =true;
			wait.runway = com.jallatro.data.GameData.getInstance().getPage(); 
			selectCar.selectedCar=com.jallatro.data.GameData.getInstance().getMoto();
			Log.e("MyMoto", com.jallatro.data.GameData.getInstance().getMoto()+"--selectRunWay"+com.jallatro.data.GameData.getInstance().getPage());
			
			Intent localIntent = new Intent();
			
			localIntent.setClass(owner, car3DActivity.class);
			owner.startActivity(localIntent);
			// The activity finishes after car3DActivity is started, with selectedCar and
			// wait.runway already set from the server data.
			owner.finish();
		}

	}

}
