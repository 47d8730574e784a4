/*
 * Adapts one page of the hall's room list to list rows. getCount reports how many rooms fall on
 * the current page, and getView fills a row from the room map at the page offset. Rows keep their
 * views in a RoomViewHolder stored as the view tag, and each enter button gets a
 * RoomItemClickListener that opens the join popup. Paging state lives in the hall activity, so a
 * change to pageIndex takes effect only on the next getCount and getView calls.
 */
package com.brivira.car3dLine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivira.car3dOnline.game.R;

import java.util.Map;

public final class RoomListAdapter extends BaseAdapter {
	public RoomListAdapter(hall hall1, Context context) {
		hall = hall1;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// i is the absolute index of the page's first room. With 13 rooms and pageSize 6, page 2
		// starts at 12 and the count is 1, while page 0 gets the full 6.
		int i = hall.pageSize * hall.pageIndex;
		return hall.rooms.size() - i >= hall.pageSize ? hall.pageSize : hall.rooms.size() - i;
	}

	@Override
	public final Object getItem(int i) {
		// Returns the boxed row position, not the room map.
		return Integer.valueOf(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(final int position, View view, android.view.ViewGroup vg) {
		RoomViewHolder roomviewholder;
		// A null view means there is no row to recycle. The row is inflated and its child views
		// are cached in a holder, so a later reuse skips findViewById.
		if (view == null) {
			roomviewholder = new RoomViewHolder(this);
			android.util.Log.i("tag", (new StringBuilder("mInflater==")).append(inflater).append("--2131034125")
					.toString());
			view = inflater.inflate(R.layout.hall_list, null);
			roomviewholder.roomName = (TextView) view.findViewById(R.id.online_hall_list_roomname);
			roomviewholder.gameType = (TextView) view.findViewById(R.id.online_hall_list_gametype);
			roomviewholder.gamerNum = (TextView) view.findViewById(R.id.online_hall_list_gamernum);
			roomviewholder.money = (TextView) view.findViewById(R.id.online_hall_list_gamemoney);
			roomviewholder.enterButton = (ImageView) view.findViewById(R.id.view_btn);
			view.setTag(roomviewholder);
		} else {
			roomviewholder = (RoomViewHolder) view.getTag();
		}
		// Each field reads the same room at position plus pageIndex * pageSize. For example, row 1
		// on page 2 with pageSize 6 is room 13.
		roomviewholder.roomName.setText(
				(CharSequence) ((Map) hall.rooms.get(position + hall.pageIndex * hall.pageSize)).get("room"));
		roomviewholder.gameType.setText(
				(CharSequence) ((Map) hall.rooms.get(position + hall.pageIndex * hall.pageSize)).get("game_type"));
		roomviewholder.gamerNum.setText(
				(CharSequence) ((Map) hall.rooms.get(position + hall.pageIndex * hall.pageSize)).get("gamer_num"));
		roomviewholder.money.setText(
				(CharSequence) ((Map) hall.rooms.get(position + hall.pageIndex * hall.pageSize)).get("money"));
		android.util.Log.i("tsg", (new StringBuilder()).append(
				(CharSequence) ((Map) hall.rooms.get(position + hall.pageIndex * hall.pageSize)).get("money")).toString());
		// A new listener is attached on every bind, replacing whatever a recycled row carried.
		roomviewholder.enterButton.setOnClickListener(new RoomItemClickListener(this));
		return view;
	}

	private LayoutInflater inflater;
	final hall hall;
}
