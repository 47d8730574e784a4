/*
 * Click handler for the room-creation screen. It builds one Intent for the wait screen at
 * construction and starts that same Intent from the room screen on every click.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.View;

final class StartWaitClickListener implements android.view.View.OnClickListener {
    Intent waitIntent;
    final creat_room creatRoom;

    StartWaitClickListener(creat_room room) {
        creatRoom = room;
        waitIntent = new Intent(room, wait.class);
    }

    @Override
    public final void onClick(View view) {
        creatRoom.startActivity(waitIntent);
    }
}
