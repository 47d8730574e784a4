/*
 * Confirms entering a room: dismisses the hall popup, clears the hall's room list and starts the
 * wait activity, reaching the hall through RoomItemClickListener's adapter.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.View;

final class PopOkListener
  implements View.OnClickListener
{
  PopOkListener(RoomItemClickListener paramRoomItemClickListener)
  {
    this.listener = paramRoomItemClickListener;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.listener.adapter.hall.popup.dismissAll();
    this.listener.adapter.hall.rooms.clear();
    Intent localIntent = new Intent();
    localIntent.setClass(this.listener.adapter.hall, wait.class);
    this.listener.adapter.hall.startActivity(localIntent);
  }

  final RoomItemClickListener listener;
}
