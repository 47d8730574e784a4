/*
 * Click handler for the selectCar screen. Arrows and car buttons change the static
 * selectCar.selectedCar and redraw through owner.updateViews. Start either launches a race or, for
 * a car not owned, opens the buy dialog, whose ok button starts the exchange for that car. The
 * shop and player-info buttons leave the screen.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.R;
import com.brivira.car3dOnline.game.car3DActivity;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.jallatro.handler.GameCommands;
import com.jallatro.net.GameConstants;

final class SelectCarClickListener implements
		View.OnClickListener {
	final selectCar owner;

	Intent intent;

	SelectCarClickListener(selectCar paramselectCar) {
		owner = paramselectCar;
	    intent = new Intent();
		
	}

	
	@Override
	public void onClick(View v) {

		// Set on every click, including ids that reach the default case.
		GameData.activityId =4;
		
		int i = v.getId();
		switch (i) {
		default:
			return;

		case R.id.login_back:
			owner.returnToChangci();
			return;

		case R.id.shop_but:
			owner.finish();
			intent.setClass(owner,shop_a.class);
			owner.startActivity(intent);
			break;
		case R.id.reg_uface:
			owner.finish();
			intent.setClass(owner,player_info.class);
			owner.startActivity(intent);
			break;

		case R.id.left:
			selectCar.selectedCar--;
			owner.updateViews();
			break;

		// carb1 to carb5 select car indexes 0 to 4.
		case R.id.carb1:
			selectCar.selectedCar = 0;
			owner.updateViews();
			break;
		case R.id.carb2:
			selectCar.selectedCar = 1;
			owner.updateViews();
			break;
		case R.id.carb3:
			selectCar.selectedCar = 2;
			owner.updateViews();
			break;
		case R.id.carb4:
			selectCar.selectedCar = 3;
			owner.updateViews();
			break;
		case R.id.carb5:
			selectCar.selectedCar = 4;
			owner.updateViews();
			break;
		case R.id.right:
			selectCar.selectedCar++;
			owner.updateViews();
			break;

		case R.id.online_selectcar_start:
			// Start works only for an owned car. Cars after the first are refused while
			// GameData.selectedRoom is 0 or less.
			if(selectCar.owned){
				if (selectCar.selectedCar > 0 && GameData.selectedRoom <= 0) {
					Toast.makeText(owner.context, "初级场只能使用第一辆车.",
					Toast.LENGTH_SHORT).show();
					return;
				}
				// The display width and height are stored for car3DActivity.
				GameData.screenWidth = owner.getWindowManager()
				.getDefaultDisplay().getWidth();
				GameData.screenHeight = owner.getWindowManager()
				.getDefaultDisplay().getHeight();
				owner.popup.showProgress(owner.context,"游戏加载中...");
				// Selected type 0 only joins an online room, with the mode set to typeCode4 before
				// it is read back, and leaves the progress dialog open. The timer resets and the
				// car3DActivity launch below are inside the type-above-0 branch.
				if (GameProgress.selectedType == 0){
			 		com.jallatro.data.GameData.getInstance().setMode(GameConstants.typeCode4);
				
					String version=com.jallatro.data.GameData.getInstance().getVersion();
			        GameCommands.joinRoom(version, com.jallatro.data.GameData.getInstance().getMode());	
				}
				if (GameProgress.selectedType > 0){
					// Each chat name is saved as a text bitmap named npc_two plus its index, such
					// as npc_two0 and npc_two1.
					for(int i1=0;i1<GameData.chatNames.length;i1++){
					ChatBitmapSaver.saveTextBitmap(owner.context,
						GameData.chatNames[i1],
						"npc_two" + i1);}
					
				// Type 1 also saves the chosen name as npc1 and sends that index with sendAiMode2.
				if(GameProgress.selectedType == 1){	
	            ChatBitmapSaver.saveTextBitmap(owner.context,
	            		GameData.chatNames[GameData.selectedIndex], 
					"npc1");
                            GameCommands.sendAiMode2(GameData.selectedIndex);
				}
                GameData.pauseTime =0L;
                                GameData.scaleX =0F;
                                GameData.endTime =0L;
                                GameData.lastUpdate =0L;
				GameData.gameStarted =false;
				wait.runway = com.jallatro.data.GameData.getInstance().getPage(); 
				MainMenuRenderer.enabled =true;
				owner.finish();
				Intent startIntent = new Intent();
				startIntent.setClass(owner.context, car3DActivity.class);
				owner.startActivity(startIntent);
				}
				break;
			}else{
				owner.showBuyDialog();
			}
			break;
		case R.id.online_hall_pop_exit:
			owner.popup.dismissAll();
			break;
		case R.id.online_hall_pop_ok:
			
			// The product id sits one place below the car index, so car 2 uses productIdsB[1].
			new bItem().showExchangeDialog(owner.context,1,GameData.productIdsB[selectCar.selectedCar-1],1,selectCar.selectedCar,0);
			
			
			owner.popup.dismissAll();
		}
	}
	
}
