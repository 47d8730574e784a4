/*
 * Handles every click on the ranking screen. Back and the paging buttons delegate to ranlist, the
 * four tab buttons switch the shown ranking, and the friend button replaces this screen with the
 * friends activity. Whatever was clicked, refreshList runs last so the list view redraws from
 * currentList.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brivira.car3dOnline.game.R;

final class RanlistClickListener   implements OnClickListener
{
	Intent intent;
	final ranlist ranlist;

	RanlistClickListener(ranlist ranlist)
	{
		this.ranlist = ranlist;
		intent = new Intent();
	}

	@Override
	public final void onClick(View view)
	{
		// Set on every click, before the id is checked, including ids that match no case.
		GameData.activityId = 6;
		switch (view.getId())
		{
		case R.id.login_back:
			ranlist.goBack();
			break;
		case R.id.btnLeft:
			ranlist.prevPage();
			break;
		case R.id.btnRight:
			ranlist.nextPage();
			break;
		// Each tab case follows one recipe: select the tab, point currentList at its list, reset
		// to page 0, light that tab's icon (suffix _1) while the rest use _0, disable the left
		// button and enable the right one because paging restarts at the first page, then call
		// resetPage and loadRanking with the tab's index. This is the gold tab, index 0: goldList,
		// with iconMoney lit.
		case R.id.online_ranlist_select_bt0:
			ranlist.tabHost.setCurrentTab(0);
			ranlist.currentList = ranlist.goldList;
			ranlist.pageIndex = 0;
			ranlist.iconMain.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_money));
			ranlist.iconMoney.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_money_1));
			ranlist.iconScore.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_jifen_0));
			ranlist.iconToday.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_today_0));
			ranlist.iconNo1.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_no1_0));
			ranlist.leftButton.setEnabled(false);
			ranlist.rightButton.setEnabled(true);
			ranlist.resetPage();
			ranlist.loadRanking(0);
			break;
		// Score tab, index 1: scoreList, with iconScore lit and iconMain set to the jifen image.
		case R.id.online_ranlist_select_bt1:
			ranlist.currentList = ranlist.scoreList;
			ranlist.tabHost.setCurrentTab(1);
			ranlist.pageIndex = 0;
			ranlist.iconMain.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_jifen));
			ranlist.iconMoney.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_money_0));
			ranlist.iconScore.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_jifen_1));
			ranlist.iconToday.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_today_0));
			ranlist.iconNo1.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_no1_0));
			ranlist.leftButton.setEnabled(false);
			ranlist.rightButton.setEnabled(true);
			ranlist.resetPage();
			ranlist.loadRanking(1);
			break;
		// Speed tab, index 2: speedList, with iconToday lit.
		case R.id.online_ranlist_select_bt2:
			ranlist.tabHost.setCurrentTab(2);
			ranlist.currentList = ranlist.speedList;
			ranlist.pageIndex = 0;
			ranlist.iconMain.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_sudu));
			ranlist.iconMoney.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_money_0));
			ranlist.iconScore.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_jifen_0));
			ranlist.iconToday.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_today_1));
			ranlist.iconNo1.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_no1_0));
			ranlist.leftButton.setEnabled(false);
			ranlist.rightButton.setEnabled(true);
			ranlist.resetPage();
			ranlist.loadRanking(2);
			break;
		// Champion tab, index 3: championList, with iconNo1 lit.
		case R.id.online_ranlist_select_bt3:
			ranlist.tabHost.setCurrentTab(3);
			ranlist.currentList = ranlist.championList;
			ranlist.pageIndex = 0;
			ranlist.iconMain.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_jinpai));
			ranlist.iconMoney.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_money_0));
			ranlist.iconScore.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_jifen_0));
			ranlist.iconToday.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_today_0));
			ranlist.iconNo1.setImageDrawable(changeAcc.decodeBitmap(
					ranlist.context, R.drawable.online_ranlist_no1_1));
			ranlist.leftButton.setEnabled(false);
			ranlist.rightButton.setEnabled(true);
			ranlist.resetPage();
			ranlist.loadRanking(3);
			break;
		// ranlist is finished before the friends activity is started from it; refreshList below
		// still runs on the finishing activity.
		case R.id.friend:
			ranlist.finish();
			intent.setClass(ranlist,
					friends.class);
			ranlist.startActivity(intent);
			break;
		}
		ranlist.refreshList();
		
	}
}
