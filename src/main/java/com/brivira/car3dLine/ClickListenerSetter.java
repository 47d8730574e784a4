/*
 * Runnable that makes the dialog the click listener for its card buttons and its back and restart
 * buttons, then clears the dialog's locked flag.
 */
package com.brivira.car3dLine;

import com.brivira.car3dOnline.game.R;

final class ClickListenerSetter implements Runnable {
    final LotteryDialog dialog;

    ClickListenerSetter(LotteryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // one card button per consecutive card id
        for (int id = R.id.card01, index = 0; id <= R.id.card10; id++, index++) {
            this.dialog.cardButtons[index].setOnClickListener(this.dialog);
        }
        this.dialog.backButton.setOnClickListener(this.dialog);
        this.dialog.restartButton.setOnClickListener(this.dialog);
        // locked is cleared only after every listener is in place.
        this.dialog.locked = false;
    }
}
