package com.brivira.car3dLine;

import android.content.Intent;
import android.util.Log;

import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.car3DActivity;
import com.jallatro.handler.GameCommands;
import com.jallatro.client.ResultListener;
import com.jallatro.net.GameConstants;
import com.jallatro.session.RoomSession;

/**
 * Handles room join replies on the car selection screen.
 */
final class SelectCarResultCallback implements
		ResultListener {
	final selectCar owner;

	SelectCarResultCallback(selectCar paramselectCar) {
		owner = paramselectCar;

	}


	@Override
	public void onResult(int result, String msg) {
		
		Log.w("secar", result + "--" + msg);

		// The previous popup is dismissed for every result.
		owner.popup.dismiss();
		// Result 0 shows loading again and joins with both version and mode. Result 1 does nothing
		// more.
		if (result == 0) {
			owner.popup.showLoading(owner.context,"游戏加载中...");
		 	RoomSession.getInstance().setPageSize(GameConstants.typeCode4);		
			String version=RoomSession.getInstance().getVersion();
			String mode=RoomSession.getInstance().getMode();
	        GameCommands.joinRoom(version,mode);
		}

		else if (result == 1) {

		}
		else if (result == 4) {
			// Result 4 starts the game, taking the car from RoomSession's score and the room size
			// from its page.
			MainMenuRenderer.sharedFlag =true;
			GameData.gameStarted =true;
			wait.roomSize = RoomSession.getInstance().getPage(); 
			selectCar.selectedCar=RoomSession.getInstance().getScore();
			Log.e("MyMoto", RoomSession.getInstance().getScore()+"--selectRunWay"+RoomSession.getInstance().getPage());
			
			Intent localIntent = new Intent();
			
			localIntent.setClass(owner, car3DActivity.class);
			owner.startActivity(localIntent);
			owner.finish();
		}

	}

}
