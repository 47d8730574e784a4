/*
 * Shows a paged list of game rooms, filled in onCreate with 19 sample entries, each a map with
 * room, game_type, gamer_num and money keys. Paging state is pageIndex with a fixed pageSize of 7;
 * prevPage and nextPage move the index, tell the adapter its data changed and then refresh which
 * arrow buttons are enabled. Drag moves are swallowed, so the arrow buttons are how the user moves
 * through the list. onDestroy clears the data and recycles the background drawables.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class hall extends Activity {
	ListView roomList;
	ImageView prevButton, nextButton;
	Context context = this;
	View.OnClickListener buttonListener;
	Map roomInfo = new HashMap();
	LinearLayout loginBg;
	LinearLayout hallListBg;
	LoadingDialog popup = new LoadingDialog();
	List rooms = new ArrayList();
	RoomListAdapter adapter;
	int pageSize = 7;
	int pageIndex = 0;

	/**
	 * Enables the arrows from pageIndex and the room count: with 19 rooms, page 0 disables prev,
	 * page 1 has 12 rooms left so both stay on, and page 2 has 5 left, which fits in one page of
	 * 7, so next is turned off.
	 */
	private void updateButtons() {
		if (pageIndex <= 0) {
			prevButton.setEnabled(false);
			nextButton.setEnabled(true);
		} else if (rooms.size() - pageIndex * pageSize <= pageSize) {
			prevButton.setEnabled(true);
			nextButton.setEnabled(false);
		} else {
			prevButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
	}

	public final void prevPage() {
		pageIndex--;
		adapter.notifyDataSetChanged();
		updateButtons();
	}

	public final void nextPage() {
		pageIndex++;
		adapter.notifyDataSetChanged();
		updateButtons();
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_MOVE events are consumed here and never reach the list, so it cannot be scrolled
		// by dragging.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hall);
		MyApplication.getInstance().addActivity(this); // 讲当前Activity写入MyApplication中
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);

		roomList = (ListView) findViewById(R.id.list);
		prevButton = (ImageView) findViewById(R.id.btnLeft);
		nextButton = (ImageView) findViewById(R.id.btnRight);

		for (int i = 1; i < 20; i++) {
			roomInfo = new HashMap();
			roomInfo.put("room", "房间" + i);
			roomInfo.put("game_type", "游戏模式" + i);
			roomInfo.put("gamer_num", String.valueOf(i));
			// The money value is the number written twice, so entry 12 gets 1212.
			roomInfo.put("money", i + "" + i);
			rooms.add(roomInfo);
		}
		adapter = new RoomListAdapter(this, this);
		roomList.setAdapter(adapter);
		ImageView loginBack = (ImageView) this.findViewById(R.id.login_back);
		loginBg = (LinearLayout) this.findViewById(R.id.online_login_bg);
		loginBg.setBackgroundDrawable(changeAcc.decodeBitmap(context,
				R.drawable.online_login_bg));
		hallListBg = (LinearLayout) this.findViewById(R.id.online_hall_list_bg);

		// One listener instance serves both page arrows and the back image.
		buttonListener = new HallClickListener(this);
		prevButton.setOnClickListener(buttonListener);
		nextButton.setOnClickListener(buttonListener);
		loginBack.setOnClickListener(buttonListener);

		// Sets the starting arrow state for page 0.
		updateButtons();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		roomInfo.remove(roomInfo);
		rooms.removeAll(rooms);
		popup = null;
		adapter = null;
		changeAcc.recycle(loginBg);
		changeAcc.recycle(hallListBg);
		System.gc();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
}
