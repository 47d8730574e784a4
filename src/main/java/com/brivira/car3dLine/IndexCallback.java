/*
 * Handles the result of a request started from the index screen. It always closes the loading
 * dialogs first. Code 0 then moves to the selectChangci screen and code 1 shows the error text.
 * Code 4 copies the page and moto values from the jallatro GameData singleton into static race
 * fields and opens the 3D race activity. Any other code only dismisses the dialogs.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.car3DActivity;
import com.jallatro.handler.ResultListener;

final class IndexCallback implements ResultListener {
	final index indexActivity;

	IndexCallback(index indexActivity) {
		this.indexActivity = indexActivity;
	}

	@Override
	public final void onResult(int resultCode, String errMsg) {

		indexActivity.loadingDialog.dismissAll();
		if (resultCode == 0) {
			Intent intent = new Intent();
			intent.setClass(indexActivity, selectChangci.class);
			indexActivity.startActivity(intent);
			indexActivity.finish();
		} else if (resultCode == 1) {
			Toast.makeText(indexActivity, errMsg, 0).show();
		} else if (resultCode == 4) {
			MainMenuRenderer.enabled = true;
			GameData.gameStarted = true;
			wait.runway = com.jallatro.data.GameData.getInstance().getPage();
			selectCar.selectedCar = com.jallatro.data.GameData.getInstance().getMoto();
			Log.e("MyMoto", com.jallatro.data.GameData.getInstance().getMoto() + "--selectRunWay"
					+ com.jallatro.data.GameData.getInstance().getPage());
			Intent intent = new Intent();
			intent.setClass(indexActivity, car3DActivity.class);
			indexActivity.startActivity(intent);
			indexActivity.finish();
		}

	}
}
