/*
 * Dialog key listener that returns true only for KEYCODE_SEARCH.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
    // Consumes the search key (84) so it cannot dismiss the dialog.
    @Override
    public final boolean onKey(final DialogInterface dialog,
            final int keyCode, final KeyEvent event) {
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ;
        }else {
            // Every other key returns false, so back and other keys keep the dialog's default
            // handling.
            consumed = false;
        }
        return consumed;
    }
}
