/*
 * Fills the four ranking lists from server results. onResult is keyed by a code string. For each
 * known code, a paramInt of 0 reads a list from the jallatro GameData and appends one row per
 * item, 1 toasts the supplied message, and then refreshList redraws the screen. Any exception,
 * including one from a null code, is printed and skips that refresh.
 */
package com.brivira.car3dLine;

import android.util.Log;
import android.widget.Toast;

import com.jallatro.net.ConnectionCallback;
import com.jallatro.data.GameData;
import com.jallatro.data.Gift;
import com.jallatro.data.Message;

import java.util.ArrayList;
import java.util.HashMap;

final class RanlistEventListener   implements ConnectionCallback
{
	final ranlist ranlist;

	RanlistEventListener(ranlist ranlist)
	{
		this.ranlist = ranlist;
	}

	/**
	 * Each row is a new HashMap with three keys: online_ran_list0 holds the 1-based rank (the
	 * third item gets "3"), online_ran_list1 the name and online_ran_list2 the value. currentEntry
	 * is only the row being built. Rows are appended and never cleared here, so a repeated success
	 * adds rows after the existing ones, numbered again from 1.
	 */
	@Override
	public final void onResult(String code, int paramInt, String paramString)
	{
		try
		{
			Log.v("doEvent", code + "|" + paramInt + "|" + paramString);
			// 79:8 fills goldList from getMessages, with content as the name and type as the
			// value.
			if (code.equals("79:8"))
			{
				if (paramInt == 0)
				{
					GameData.getInstance().getMessages();
					ArrayList<Message> strings = GameData.getInstance()
							.getMessages();
					for (int i = 0; i < strings.size(); i++)
					{
						ranlist.currentEntry = null;
						ranlist.currentEntry = new HashMap();
						ranlist.currentEntry.put("online_ran_list0", i + 1
								+ "");
						ranlist.currentEntry.put("online_ran_list1",
								((Message) strings.get(i)).content);
						ranlist.currentEntry.put("online_ran_list2",
								((Message) strings.get(i)).type + "");
						// lastName ends up holding the name of the final item in the result.
						ranlist.lastName = ((Message) strings.get(i)).content;
						Log.w("获取金币排行", ((Message) strings.get(i)).content);
						ranlist.goldList.add(ranlist.currentEntry);
					}

				}
				else if (paramInt == 1)
				{
					Log.v("getGoldTop10", "fail");
					Toast.makeText(ranlist, paramString, 0).show();
				}
			}
			else if (code.equals("79:1"))
			{
				// 79:1 fills scoreList from getGifts (from and count). Unlike the other codes, it
				// also makes scoreList the shown list and refreshes at once.
				if (paramInt == 0)
				{
					Log.v("getScoreTop10", "success");
					ArrayList<Gift> list = GameData.getInstance().getGifts();
					for (int i = 0; i < list.size(); i++)
					{
						ranlist.currentEntry = null;
						ranlist.currentEntry = new HashMap();
						ranlist.currentEntry.put("online_ran_list0", i + 1
								+ "");
						ranlist.currentEntry
								.put("online_ran_list1",
										((Gift) list.get(i)).from);
						ranlist.currentEntry
								.put("online_ran_list2",
										((Gift) list.get(i)).count
												+ "");
						ranlist.lastName = ((Gift) list.get(i)).from;
						Log.w("获取积分排行", ((Gift) list.get(i)).from);
						ranlist.scoreList.add(ranlist.currentEntry);
					}

					ranlist.currentList = ranlist.scoreList;
					ranlist.refreshList();
				}
				else if (paramInt == 1)
				{
					Log.v("getScoreTop10", "fail");
					Toast.makeText(ranlist, paramString, 0).show();
				}
			}
			else if (code.equals("79:100"))
			{
				// 79:100 fills speedList from getRewards; the value is formatScore of count times
				// 100, so a count of 7 is passed as 700.
				if (paramInt == 0)
				{
					Log.v("EventOfTop10SingleScore", "success");
					ArrayList<Gift> list = GameData.getInstance()
							.getRewards();
					for (int i = 0; i < list.size(); i++)
					{
						ranlist.currentEntry = null;
						ranlist.currentEntry = new HashMap();
						ranlist.currentEntry.put("online_ran_list0", i + 1
								+ "");
						ranlist.currentEntry
								.put("online_ran_list1",
										((Gift) list.get(i)).from);
						ranlist.currentEntry.put(
								"online_ran_list2",
								ranlist.formatScore(((Gift) list
										.get(i)).count * 100)
										+ "");
						ranlist.lastName = ((Gift) list.get(i)).from;
						Log.w("获取今日速度排行", ((Gift) list.get(i)).from+":"+((Gift) list.get(i)).count);
						ranlist.speedList.add(ranlist.currentEntry);
					}
				}
				else if (paramInt == 1)
				{
					Toast.makeText(ranlist, paramString, 0).show();
				}
			}
			else if (code.equals("79:101"))
			{
				// 79:101 fills championList from getSentGifts, with state as the value.
				if (paramInt == 0)
				{
					Log.v("EventOfTop10SingleNo1", "success");
					ArrayList<Gift> list = GameData.getInstance()
							.getSentGifts();
					for (int i = 0; i < list.size(); i++)
					{
						ranlist.currentEntry = null;
						ranlist.currentEntry = new HashMap();
						ranlist.currentEntry.put("online_ran_list0", i + 1
								+ "");
						ranlist.currentEntry
								.put("online_ran_list1",
										((Gift) list.get(i)).from);
						ranlist.currentEntry
								.put("online_ran_list2",
										((Gift) list.get(i)).state
												+ "");
						ranlist.lastName = ((Gift) list.get(i)).from;
						Log.w("获取今日冠军排行", ((Gift) list.get(i)).from);
						ranlist.championList.add(ranlist.currentEntry);
					}
				}
				else if (paramInt == 1)
				{
					Toast.makeText(ranlist, paramString, 0).show();
				}
			}
			this.ranlist.refreshList();
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
}
