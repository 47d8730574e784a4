package com.brivira.car3dLine;

import android.view.View;
import android.view.View.OnClickListener;

final class BackClickListener2  implements OnClickListener 
{
	final Activities activities;

	 BackClickListener2(Activities activities)
	{
		this.activities = activities;
	}

		@Override
		public final void onClick(View v)
		{
			activities.returnToIndex();
		}
}
