/*
 * Button handler that only dismisses its dialog.
 */
package com.brivira.car3dOnline.game;

import android.content.DialogInterface;

final class OkListener implements DialogInterface.OnClickListener {
    OkListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
