/*
 * Uses reflection to set the private mShowing field, declared on the dialog's superclass, to true,
 * so the dialog closes as usual after a button press. Any reflection failure is only printed.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;

final class DialogShowingListener implements android.content.DialogInterface.OnClickListener {
	DialogShowingListener(friends_search friends_search1) {
		activity = friends_search1;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		try {
			java.lang.reflect.Field field = dialoginterface.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialoginterface, Boolean.valueOf(true));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final friends_search activity;
}
