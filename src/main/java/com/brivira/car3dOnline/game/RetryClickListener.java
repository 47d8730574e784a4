/*
 * Dialog button handler that calls MainMenuRenderer.tryBuy with the stored context, item index and
 * quantity at a fixed cost of 100, then clears popupShowing; the which argument is ignored.
 */
package com.brivira.car3dOnline.game;

import android.content.Context;
import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
	final Context context;
	final String text;
	final int itemIndex;
	final int quantity;
	RetryClickListener(final Context context, final String s, final int itemIndex, final int quantity){
		this.context=context;
		this.text=s;
		this.itemIndex=itemIndex;
		this.quantity=quantity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	MainMenuRenderer.tryBuy(context,100, itemIndex, quantity);
        MainMenuRenderer.popupShowing=false;
        
    }
}
