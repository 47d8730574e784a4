/*
 * Holds the views of one ranking row; RanlistAdapter.getView stores it as the row's tag so a
 * reused row skips the findViewById lookups.
 */
package com.brivira.car3dLine;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RankViewHolder
{
	final RanlistAdapter adapter;
	
	public TextView firstText;
	public TextView secondText;
	public TextView thirdText;
	public ImageView viewButton;
	public LinearLayout rowLayout;
	
	public RankViewHolder(RanlistAdapter paramAdapter){
		adapter = paramAdapter;
	}
}
