/*
 * Dialog button handler that acts only when RaceScene.raceState is neither 2 nor 3. It then clears
 * the pause request, sets state 1, hides the buy menu and clears popupShowing.
 */
package com.brivira.car3dOnline.game;

import android.content.DialogInterface;

final class ResetDialogClickListener implements DialogInterface.OnClickListener {
	ResetDialogClickListener(){
        
    }

    @Override
    public  final void onClick(DialogInterface dialog, int which) {
	    if (RaceScene.raceState != 2  && RaceScene.raceState != 3) {
        	RaceScene.pauseRequested=0;
    		RaceScene.raceState=1;
    		RaceScene.buyMenuVisible=false;
    		MainMenuRenderer.popupShowing=false;
        }
    } 
}
