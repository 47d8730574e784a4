/*
 * Adapter that shows one page of the owning ranlist screen's rankData. getCount sizes the page
 * from owner.viewCount and owner.pageIndex. getView maps a row position to rankData index
 * pageIndex * viewCount + position and fills three text views from that entry's map. Rows are
 * inflated once and reused through RankViewHolder tags.
 */
package com.brivira.car3dLine;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivira.car3dOnline.game.R;

import java.util.Map;

public final class RanlistAdapter extends BaseAdapter
{
    /**
     * 用于加载列表项布局。
     */
    private LayoutInflater inflater;

    /**
     * 行背景色, 其长度用于判断交替行。
     */
    public int[] rowColors = {0x03000000, 0x300010FF};

    final ranlist owner;

    /**
     * 构造方法
     * 
     * @param paramOwner 排行榜界面
     * @param ctt 上下文
     */
    public RanlistAdapter(ranlist paramOwner, Context ctt)
    {
    	owner = paramOwner;
        this.inflater = LayoutInflater.from(ctt);
    }

    /**
     * 获取项数。
     * 
     * @return 项数。
     */
    public final int getCount()
    {
    	// This is the count of entries on earlier pages: with viewCount 10 and pageIndex 2 the
    	// page starts at entry 20. With 25 entries, 25 - 20 = 5 is below 10, so the last page
    	// shows 5 rows; with 40 entries it shows the full 10.
    	int index = owner.viewCount * owner.pageIndex;
        if (owner.rankData.size() - (index) < owner.viewCount) {
        	return owner.rankData.size() - (index);
        }
        return owner.viewCount;
    }

    /**
     * 根据位置获取项。
     * 
     * @return 根据参数位置获取的项
     */
    public final Object getItem(int paramInt)
    {
        // Returns the position itself, not the rank entry; getView reads the row data from
        // owner.rankData.
        return Integer.valueOf(paramInt);
    }

    /**
     * 根据位置获取 ItemID。
     * 
     * @return 根据参数位置获取的 ItemID
     */
    public final long getItemId(int paramInt)
    {
        return paramInt;
    }

    /**
     * 得到参数指定项的视图。
     * 
     * @return 得到参数指定项的视图
     */
    public final View getView(int paramInt, View convertView,
            ViewGroup parent)
    {

        RankViewHolder holder = null;
        // A new row is inflated and its views are looked up once, then kept on the row as its tag;
        // a reused row takes them back from the tag.
        if (convertView == null) {
        	holder = new RankViewHolder(this);
            convertView = this.inflater.inflate(R.layout.ranlist_list, null);
            holder.firstText =  (TextView) convertView.findViewById(R.id.online_ran_list0);
            holder.secondText = (TextView) convertView.findViewById(R.id.online_ran_list1);
            holder.thirdText =  (TextView) convertView.findViewById(R.id.online_ran_list2);
            holder.viewButton = (ImageView)convertView.findViewById(R.id.view_btn);
            holder.rowLayout = (LinearLayout)convertView.findViewById(R.id.ranlist_lay1);
            convertView.setTag(holder);
        } else {
        	holder = (RankViewHolder)convertView.getTag();
        }
        Log.i("index",owner.pageIndex+"--VIEW_COUNT="+owner.viewCount+"--position="+paramInt);
        // Each rankData entry is a map keyed like the text view ids; with pageIndex 1, viewCount
        // 10 and position 3 the entry read is 13.
        holder.firstText.setText((CharSequence) ((Map) owner.rankData.get(owner.pageIndex
                * owner.viewCount + paramInt)).get("online_ran_list0"));
        holder.secondText.setText((CharSequence) ((Map) owner.rankData.get(owner.pageIndex
                * owner.viewCount + paramInt)).get("online_ran_list1"));
        holder.thirdText.setText((CharSequence) ((Map) owner.rankData.get(owner.pageIndex
                * owner.viewCount + paramInt)).get("online_ran_list2"));
        Log.i("tsg",""+(CharSequence) ((Map) owner.rankData.get(owner.pageIndex * owner.viewCount
                + paramInt)).get("online_ran_list2"));

        // With two entries in rowColors, positions 1, 3, 5 and so on get the decoded image, and
        // even positions have it cleared so a reused row drops its old background.
        if (paramInt % rowColors.length == 1) {
        	holder.rowLayout.setBackgroundDrawable(changeAcc.decodeBitmap(owner.context, R.drawable.back_xinxi_paihang));
        } else {
        	holder.rowLayout.setBackgroundDrawable(null);
        }
        return convertView;
    }
}
