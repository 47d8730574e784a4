/*
 * Click handler that, on every click, sends the held Activities screen back to the index through
 * its returnToIndex.
 */
package com.brivira.car3dLine;

import android.view.View;
import android.view.View.OnClickListener;

final class ActivitiesBackClickListener  implements OnClickListener 
{
	final Activities activities;

	 ActivitiesBackClickListener(Activities activities)
	{
		this.activities = activities;
	}

		@Override
		public final void onClick(View v)
		{
			activities.returnToIndex();
		}
}
