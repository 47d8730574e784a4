/*
 * Touch listener for the five room panels. On ACTION_DOWN it maps the touched view id, cc1 to cc5,
 * to room index 0 to 4 and calls selectRoom. Every action returns false, so the touch is never
 * consumed.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brivira.car3dOnline.game.R;

final class SelectTouchListener implements View.OnTouchListener {
    final selectChangci activity;
    Intent intent;

    SelectTouchListener(final selectChangci activity) {
        this.intent = new Intent();
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // All five room layouts are looked up again on every touch event and stored on the
        // activity, so those fields are filled once any panel is touched.
        this.activity.roomLayout1 = (LinearLayout) this.activity.findViewById(R.id.cc1);
        this.activity.roomLayout2 = (LinearLayout) this.activity.findViewById(R.id.cc2);
        this.activity.roomLayout3 = (LinearLayout) this.activity.findViewById(R.id.cc3);
        this.activity.roomLayout4 = (LinearLayout) this.activity.findViewById(R.id.cc4);
        this.activity.roomLayout5 = (LinearLayout) this.activity.findViewById(R.id.cc5);
        int id = view.getId();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // These indices start at 0 (cc1 gives 0), unlike the 1-based onRoomTapped used in
                // the click listener.
                if (id == R.id.cc1) {
                    this.activity.selectRoom(0);
                }
                if (id == R.id.cc2) {
                    this.activity.selectRoom(1);
                }
                if (id == R.id.cc3) {
                    this.activity.selectRoom(2);
                }
                if (id == R.id.cc4) {
                    this.activity.selectRoom(3);
                }
                if (id == R.id.cc5) {
                    this.activity.selectRoom(4);
                }
                break;
            default:
                return false;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after the press.
        return false;
    }
}
