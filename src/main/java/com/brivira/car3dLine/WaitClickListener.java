/*
 * Handles clicks on the wait screen. Before each click it refreshes the member list from GameData
 * and marks the user as ready only when the first zone belongs to the current user. Back cancels
 * the wait, left and right step the shared static runway page, and the eight seat rows request a
 * team change. After every click, runway is clamped, the server is told only if the page changed,
 * and the seat page is redrawn.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brivira.car3dOnline.game.R;
import com.jallatro.net.GameContext;

final class WaitClickListener implements View.OnClickListener {
    Intent intent;
    final wait waitActivity;

    WaitClickListener(wait wait1) {
        waitActivity = wait1;
        intent = new Intent();
    }

    public final void onClick(View view) {
        // The zone list must have at least one entry, because entry 0 is read to decide ownership.
        waitActivity.members = com.jallatro.data.GameData.getInstance().getZones();
        // Owner means the first zone's userId equals the logged-in uid. The ready flag is
        // recomputed on every click, so it follows changes of owner.
        if (((com.jallatro.data.Player) waitActivity.members.get(0)).userId == GameContext.getInstance().getUserInfo().uid)
            waitActivity.ready = true;
        else
            waitActivity.ready = false;
        switch (view.getId()) {
            case R.id.login_back:
                waitActivity.cancelWait();
                break;

            // Only the owner may step pages. Others get a short toast and runway stays as it
            // was.
            case R.id.right:
                if (waitActivity.ready)
                    wait.runway++;
                else
                    Toast.makeText(waitActivity.context, "\u60a8\u4e0d\u662f\u623f\u4e3b,\u4e0d\u80fd\u8fdb\u884c\u6b64\u64cd\u4f5c.", 0).show();
                break;

            case R.id.left:
                if (waitActivity.ready)
                    wait.runway--;
                else
                    Toast.makeText(waitActivity.context, "\u60a8\u4e0d\u662f\u623f\u4e3b,\u4e0d\u80fd\u8fdb\u884c\u6b64\u64cd\u4f5c.", 0).show();
                break;

            // Each seat row passes its own index, 0 to 7, to requestTeamChange. These rows never
            // change runway themselves.
            case R.id.online_user_lin_0:
                waitActivity.requestTeamChange(0);
                break;

            case R.id.online_user_lin_1:
                waitActivity.requestTeamChange(1);
                break;

            case R.id.online_user_lin_2:
                waitActivity.requestTeamChange(2);
                break;

            case R.id.online_user_lin_3:
                waitActivity.requestTeamChange(3);
                break;

            case R.id.online_user_lin_4:
                waitActivity.requestTeamChange(4);
                break;

            case R.id.online_user_lin_5:
                waitActivity.requestTeamChange(5);
                break;

            case R.id.online_user_lin_6:
                waitActivity.requestTeamChange(6);
                break;

            case R.id.online_user_lin_7:
                waitActivity.requestTeamChange(7);
                break;
        }
        // runway is clamped to 0..6 after any change. For example, pressing right on 6 gives 7,
        // which is reset to 6.
        if (wait.runway < 0)
            wait.runway = 0;
        if (wait.runway > 6)
            wait.runway = 6;
        // enterRunway is sent only when the clamped page differs from GameData's current page. For
        // example, pressing left on page 0 clamps back to 0 and sends nothing.
        if (wait.runway != com.jallatro.data.GameData.getInstance().getPage())
            com.jallatro.handler.GameCommands.enterRunway(wait.runway);
        // The seat page is redrawn after every click, including back and seat clicks.
        waitActivity.showSeatPage(wait.runway);
    }
}
