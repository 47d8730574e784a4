/*
 * Shows the input popup in the hall's popup dialog and hands its two buttons to PopOkListener and
 * PopExitListener. Both of those reach back through this listener's adapter to the same hall.
 */
package com.brivira.car3dLine;

import android.view.View;
import android.widget.ImageView;

import com.brivira.car3dOnline.game.R;

/**
 * A room's enter button opens the input popup in hall.popup and wires its ok and exit buttons.
 */
final class RoomItemClickListener implements View.OnClickListener {
    RoomItemClickListener(RoomListAdapter paramRoomListAdapter) {
        this.adapter = paramRoomListAdapter;
    }

    @Override
    public final void onClick(View paramView) {
        // showLayout must run before the lookups, since both buttons are found in the dialog it
        // fills. Each click builds new listeners for them.
        this.adapter.hall.popup.showLayout(this.adapter.hall.context, R.layout.input_pop);

        ImageView okButton = (ImageView) this.adapter.hall.popup.dialog.findViewById(R.id.online_hall_pop_ok);
        ImageView exitButton = (ImageView) this.adapter.hall.popup.dialog.findViewById(R.id.online_hall_pop_exit);
        okButton.setOnClickListener(new PopOkListener(this));
        exitButton.setOnClickListener(new PopExitListener(this));
    }

    final RoomListAdapter adapter;
}
