/*
 * Holds the text views and enter button of one room row, so RoomListAdapter can rebind a recycled
 * row without looking up its views again.
 */
package com.brivira.car3dLine;

import android.widget.ImageView;
import android.widget.TextView;

public final class RoomViewHolder {
    public TextView roomName;
    public TextView gameType;
    public TextView gamerNum;
    public TextView money;
    public ImageView enterButton;

    public RoomViewHolder(RoomListAdapter adapter) {
        this.adapter = adapter;
    }

    final RoomListAdapter adapter;
}
