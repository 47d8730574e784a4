package com.brivira.car3dLine;

import android.content.Intent;
import android.util.Log;

import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.car3DActivity;
import com.jallatro.handler.ResultListener;

/**
 * Sets GameData.gameServerLoggedIn from the game server login result: 0 and 4 set it, 1 clears
 * it. The loading dialog closes for any result.
 */
final class SelectChangciResultCallback implements ResultListener
{
	final selectChangci owner;
	SelectChangciResultCallback(  selectChangci paramowner) {
		owner = paramowner;
	}
	@Override
	public void onResult(int result, String msg) {
		owner.loadingDialog.dismissAll();
		if (result == 0) {
			GameData.gameServerLoggedIn=true; 
		} else if (result == 1) {
			 GameData.gameServerLoggedIn=false; 
		}
		else if (result == 4) {
			// Result 4 also launches car3DActivity with the car and runway from
			// com.jallatro.data.GameData, then finishes selectChangci.
			GameData.gameServerLoggedIn=true; 
			MainMenuRenderer.enabled =true;
			GameData.gameStarted =true;
			wait.runway = com.jallatro.data.GameData.getInstance().getPage(); 
			selectCar.selectedCar=com.jallatro.data.GameData.getInstance().getMoto();
			Log.e("MyMoto", com.jallatro.data.GameData.getInstance().getMoto()+"--selectRunWay"+com.jallatro.data.GameData.getInstance().getPage());
			
			Intent localIntent = new Intent();

			localIntent.setClass(owner, car3DActivity.class);
			owner.startActivity(localIntent);
			owner.finish();
				}

	}
}
