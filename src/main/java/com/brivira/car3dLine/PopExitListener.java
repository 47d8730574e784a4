/*
 * Closes the room popup by reaching through RoomItemClickListener and its adapter to the hall
 * activity's popup and dismissing it.
 */
package com.brivira.car3dLine;

import android.view.View;

final class PopExitListener
  implements View.OnClickListener
{
  PopExitListener(RoomItemClickListener paramRoomItemClickListener)
  {
    this.listener = paramRoomItemClickListener;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.listener.adapter.hall.popup.dismissAll();
  }

  final RoomItemClickListener listener;
}
