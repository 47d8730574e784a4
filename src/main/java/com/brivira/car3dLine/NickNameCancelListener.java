/*
 * Dialog button handler that does not call dismiss itself: it uses reflection to set the private
 * mShowing flag, declared in the dialog's superclass, to true. Any failure is only printed.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.lang.reflect.Field;

final class NickNameCancelListener   implements OnClickListener
{
	final player_info playerInfo;

	NickNameCancelListener(player_info playerInfo)
	{
		this.playerInfo = playerInfo;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		try
		{
			// The field is looked up exactly one level above the dialog's runtime class. A dialog
			// of a deeper subclass throws NoSuchFieldException and ends in the catch.
			Field localField = paramDialogInterface.getClass()
					.getSuperclass().getDeclaredField("mShowing");
			localField.setAccessible(true);
			localField.set(paramDialogInterface, Boolean.valueOf(true));
		} catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
}
