/*
 * Dialog button handler that clears the static MainMenuRenderer.popupShowing flag whichever button
 * is pressed; the which argument is ignored.
 */
package com.brivira.car3dOnline.game;

import android.content.DialogInterface;

final class ClearFlagClickListener implements DialogInterface.OnClickListener {
    final MainMenuRenderer renderer;
    ClearFlagClickListener(MainMenuRenderer renderer) {
        this.renderer=renderer;
    }

    @Override
    public  final void onClick(DialogInterface dialog, int which) {
        MainMenuRenderer.popupShowing=false;
    } 
}
