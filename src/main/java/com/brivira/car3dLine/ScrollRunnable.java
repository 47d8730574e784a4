/*
 * Scrolls a ScrollView smoothly to the end of its content. It reads measured sizes, so it gives a
 * useful result only after layout has run.
 */
package com.brivira.car3dLine;

import android.view.View;
import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
    final View contentView;
    final ScrollView scrollView;

    ScrollRunnable(ScrollView scrollview, View view) {
        scrollView = scrollview;
        contentView = view;
    }

    public final void run() {
        if (scrollView != null && contentView != null) {
            // The bottom offset is content height minus viewport height, floored at 0 when the
            // content fits. For example, 900 - 600 = 300, and the scroll goes to 305.
            int i = contentView.getMeasuredHeight() - scrollView.getHeight();
            if (i < 0)
                i = 0;
            scrollView.smoothScrollTo(0, i + 5);
        }
    }
}
