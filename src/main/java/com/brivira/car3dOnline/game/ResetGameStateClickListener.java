/*
 * Dialog button handler that acts only when raceState is neither 2 nor 3. It then unpauses, sets
 * state 1, hides the buy menu and clears purchaseInProgress rather than popupShowing.
 */
package com.brivira.car3dOnline.game;

import android.content.DialogInterface;

final class ResetGameStateClickListener implements DialogInterface.OnClickListener {
    @Override
    public  final void onClick(DialogInterface dialog, int which) {
	    if (RaceScene.raceState != 2  && RaceScene.raceState != 3) {
    		RaceScene.pauseRequested=0;
    		RaceScene.raceState=1;
    		MainMenuRenderer.purchaseInProgress=false;
    		RaceScene.buyMenuVisible=false;
        }
   } 
}
