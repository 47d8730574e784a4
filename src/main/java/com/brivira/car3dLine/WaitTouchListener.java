/*
 * Handles touches on the four runway selector views of the wait screen. Only the room owner,
 * meaning the first zone's user, may pick a runway. Other users get a toast when they lift their
 * finger. A pick maps the touched selector to a runway page, tells the server when it differs from
 * GameData's page, and redraws the seats.
 */
package com.brivira.car3dLine;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.brivira.car3dOnline.game.R;
import com.jallatro.net.GameContext;

final class WaitTouchListener implements View.OnTouchListener {
    final wait waitActivity;

    WaitTouchListener(wait activity) {
        waitActivity = activity;
    }

    public final boolean onTouch(View view, MotionEvent e) {
        int action = e.getAction();
        int id = view.getId();
        waitActivity.members = com.jallatro.data.GameData.getInstance().getZones();
        // Logs the current turn, the current zone's user and the first member's name and id on
        // every touch event.
        Log.w("MyTurn", com.jallatro.data.GameData.getInstance().getCurrentTurn() + "--" + com.jallatro.data.GameData.getInstance().getCurrentZone().userId + "--" + ((com.jallatro.data.Player) waitActivity.members.get(0)).name + "--" + ((com.jallatro.data.Player) waitActivity.members.get(0)).userId);
        // Ownership is recomputed from the latest zones on each event, the same way as in
        // WaitClickListener.
        if (((com.jallatro.data.Player) waitActivity.members.get(0)).userId == GameContext.getInstance().getUserInfo().uid)
            waitActivity.ready = true;
        else
            waitActivity.ready = false;
        if (waitActivity.ready) {
            // A cancelled or outside touch redraws the page the server holds, dropping any
            // highlight from this gesture.
            if (action == MotionEvent.ACTION_CANCEL)
                waitActivity.showSeatPage(com.jallatro.data.GameData.getInstance().getPage());
            else if (action == MotionEvent.ACTION_OUTSIDE)
                waitActivity.showSeatPage(com.jallatro.data.GameData.getInstance().getPage());
            else if (action == MotionEvent.ACTION_UP) {
                // k is an offset of 3 when the current runway is above 3. This lets the same four
                // selectors reach runways 3 to 6. For example, on runway 5 tapping the third
                // selector sets 2, and adding 3 gives 5. On runway 2 the same tap gives 2.
                int k = 0;
                if (wait.runway > 3)
                    k = 3;
                if (id == R.id.online_wait_sd0)
                    wait.runway = 0;
                else if (id == R.id.online_wait_sd1)
                    wait.runway = 1;
                else if (id == R.id.online_wait_sd2)
                    wait.runway = 2;
                else if (id == R.id.online_wait_sd3)
                    wait.runway = 3;
                // With the offset, the first selector maps to 3. For example, on runway 4 a tap on
                // the first selector gives 3.
                if (k == 3 && wait.runway == 0)
                    wait.runway = 3;
                else
                    wait.runway = k + wait.runway;
                if (wait.runway != com.jallatro.data.GameData.getInstance().getPage())
                    com.jallatro.handler.GameCommands.enterRunway(wait.runway);
            }
            // For the owner, every other action, such as down or move, also redraws the current
            // runway page.
            waitActivity.showSeatPage(wait.runway);
        } else if (action == MotionEvent.ACTION_UP)
            Toast.makeText(waitActivity.context, "\u60a8\u4e0d\u662f\u623f\u4e3b,\u4e0d\u80fd\u8fdb\u884c\u6b64\u64cd\u4f5c.", 0).show();
        // Returning true consumes the event, so the later events of the same gesture are delivered
        // here.
        return true;
    }
}
