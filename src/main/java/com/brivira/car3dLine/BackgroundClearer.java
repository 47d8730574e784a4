/*
 * Runnable that removes the background drawable from every view in the dialog's sparkViews array.
 * It does nothing when the array is null, and it prints any exception instead of throwing it.
 */
package com.brivira.car3dLine;

final class BackgroundClearer implements Runnable {
    final LotteryDialog dialog;

    BackgroundClearer(LotteryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            if (this.dialog.sparkViews != null) {
                for (int i = 0; i < this.dialog.sparkViews.length; i++) {
                    this.dialog.sparkViews[i].setBackgroundDrawable(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
