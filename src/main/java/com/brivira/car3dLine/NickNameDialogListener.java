/*
 * Confirms a nickname dialog. A name of 1 to 5 characters is sent through NameRequest.sendName
 * with the player's netRequester, and anything else raises a toast. Both paths then set the
 * dialog's mShowing field by reflection: true after a send, false after a rejection.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.jallatro.handler.NameRequest;

import java.lang.reflect.Field;

final class NickNameDialogListener implements OnClickListener
{
	final player_info playerInfo;
	final EditText nickNameEdit;

	NickNameDialogListener(player_info playerInfo, EditText newEdit)
	{
		this.playerInfo = playerInfo;
		nickNameEdit = newEdit;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Stored before validation, so even a rejected entry overwrites lastText, which the result
		// callback later shows.
		playerInfo.lastText = nickNameEdit.getText().toString();
		if ((nickNameEdit.getText().length() <= 5)
				&& (nickNameEdit.getText().length() > 0))
		{
			NameRequest.sendName(nickNameEdit.getText().toString(),
					playerInfo.netRequester);
			try
			{
				Field localField = paramDialogInterface.getClass()
						.getSuperclass().getDeclaredField("mShowing");
				localField.setAccessible(true);
				localField.set(paramDialogInterface, Boolean.valueOf(true));
			} catch (Exception localException)
			{
				localException.printStackTrace();
			}
		}
		else
		{
			Toast.makeText(playerInfo.context, "昵称字数不能超过5位,不能为空", 0)
					.show();
			try
			{
				// Looked up on the dialog class's superclass; if that field is absent the
				// exception is only printed and the click ends normally.
				Field localField = paramDialogInterface.getClass()
						.getSuperclass().getDeclaredField("mShowing");
				localField.setAccessible(true);
				localField.set(paramDialogInterface, Boolean.valueOf(false));
			} catch (Exception localException)
			{
				localException.printStackTrace();
			}
		}
	}
}
