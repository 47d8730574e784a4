/*
 * Every button shares one RanlistClickListener. loadRanking sends a tab's request, resetPage
 * empties that tab's list first, and refreshList shows currentList and sets the page arrows.
 * prevPage and nextPage only move pageIndex, so refreshList must follow them for the change to
 * appear. The screen listens to GameContext from onResume on; text results become toasts and data
 * results are ignored.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;
import com.jallatro.handler.RankListProcessor;
import com.jallatro.net.GameContext;
import com.jallatro.net.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rank lists: gold, score, today's speed and today's champion (tabs 0-3). Each tab asks the game
 * server for its list (79&type=8|12|100|101); RankListProcessor parses the reply and
 * RanlistEventListener appends the rows to the tab's list, shown viewCount rows per page.
 */
public class ranlist extends Activity implements ResultListener
{
	/** The request type of each tab. */
	static final String[] rankTypes = { "8", "12", "100", "101" };
	Context context;
	int viewCount = 7;
	/**
	 * Zero-based page of currentList being shown; a page starts at row pageIndex * viewCount.
	 */
	int pageIndex;
	/** The rows the adapter shows; refreshList points it at currentList. */
	List rankData = new ArrayList();
	/**
	 * Null until set. resetPage, nextPage and refreshList all read it, so it must point at a list
	 * before any of them runs.
	 */
	List currentList;
	ArrayList goldList = new ArrayList();
	ArrayList scoreList = new ArrayList();
	ArrayList speedList = new ArrayList();
	ArrayList championList = new ArrayList();
	HashMap currentEntry;
	String lastName;
	TabHost tabHost;
	ImageView iconMain;
	ImageView iconMoney;
	ImageView iconScore;
	ImageView iconToday;
	ImageView iconNo1;
	ImageView leftButton;
	ImageView rightButton;
	RanlistAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranlist);
		MyApplication.getInstance().addActivity(this);
		context = this;
		tabHost = (TabHost) findViewById(R.id.ranlist_tabhost);
		tabHost.setup();
		int[] tabs = { R.id.ranlist_tab0, R.id.ranlist_tab1, R.id.ranlist_tab2, R.id.ranlist_tab3 };
		// Tabs are tagged rank0 to rank3 and labelled only with their index.
		for (int i = 0; i < tabs.length; i++)
			tabHost.addTab(tabHost.newTabSpec("rank" + i).setIndicator("" + i).setContent(tabs[i]));
		iconMain = (ImageView) findViewById(R.id.online_ranlist_icon);
		iconMoney = (ImageView) findViewById(R.id.online_ranlist_select_bt0);
		iconScore = (ImageView) findViewById(R.id.online_ranlist_select_bt1);
		iconToday = (ImageView) findViewById(R.id.online_ranlist_select_bt2);
		iconNo1 = (ImageView) findViewById(R.id.online_ranlist_select_bt3);
		leftButton = (ImageView) findViewById(R.id.btnLeft);
		rightButton = (ImageView) findViewById(R.id.btnRight);
		adapter = new RanlistAdapter(this, this);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		RanlistClickListener listener = new RanlistClickListener(this);
		int[] ids = { R.id.login_back, R.id.btnLeft, R.id.btnRight, R.id.online_ranlist_select_bt0,
				R.id.online_ranlist_select_bt1, R.id.online_ranlist_select_bt2, R.id.online_ranlist_select_bt3, R.id.friend };
		// The back button, the page arrows, the tab buttons and the friend button all get the same
		// listener, which must tell them apart by the clicked view.
		for (int i = 0; i < ids.length; i++)
			findViewById(ids[i]).setOnClickListener(listener);
		// Opens on the gold list, as a click on its tab does.
		listener.onClick(iconMoney);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Attaching in onResume rather than onCreate makes this screen the receiver again each
		// time it comes back to the foreground.
		GameContext.getInstance().attach(this, this);
	}

	/** Sends the request of tab t; the reply arrives at RanlistEventListener. */
	final void loadRanking(int t)
	{
		// t must be 0 to 3, or rankTypes throws ArrayIndexOutOfBoundsException. Each call builds a
		// fresh processor and listener for its one reply.
		GameContext.getInstance().getServerConfig().sendWithFilter("79&type=" + rankTypes[t],
				new RankListProcessor(new RanlistEventListener(this)));
	}

	/** The listener only appends, so a tab's list is emptied before it is asked for again. */
	final void resetPage()
	{
		pageIndex = 0;
		currentList.clear();
	}

	final void refreshList()
	{
		// rankData becomes the same list object, not a copy, so rows appended to currentList later
		// show up at the next notifyDataSetChanged.
		rankData = currentList;
		adapter.notifyDataSetChanged();
		leftButton.setEnabled(pageIndex > 0);
		// The right arrow is on only while rows exist past this page. With 15 rows and viewCount
		// 7, page 0 tests 15 > 7, page 1 tests 8 > 7, and page 2 tests 1 > 7, which is false.
		rightButton.setEnabled(rankData.size() - pageIndex * viewCount > viewCount);
	}

	final void prevPage()
	{
		if (pageIndex > 0)
			pageIndex--;
	}

	final void nextPage()
	{
		// Same test as the right arrow in refreshList, so the index never passes the last page
		// that holds a row.
		if (currentList.size() - pageIndex * viewCount > viewCount)
			pageIndex++;
	}

	/** A time in milliseconds as m:ss.cc */
	final String formatScore(int ms)
	{
		// Works in hundredths. 83456 ms gives 8345: minutes 8345 / 6000 = 1, seconds 83 % 60 = 23,
		// hundredths 45, so "1:23.45". Seconds and hundredths are padded to two digits; minutes
		// are not.
		int centis = ms / 10;
		return centis / 6000 + ":" + (centis / 100 % 60 < 10 ? "0" : "") + centis / 100 % 60 + "."
				+ (centis % 100 < 10 ? "0" : "") + centis % 100;
	}

	/** Back to the race choice. activityId is 6 here, so launchActivity would reopen this screen. */
	final void goBack()
	{
		finish();
		startActivity(new Intent(this, selectChangci.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens the race choice instead of returning to the previous screen in the stack.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onText(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onData(String prefix, HashMap fields)
	{
	}
}
