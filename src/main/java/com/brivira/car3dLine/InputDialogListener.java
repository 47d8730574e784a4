package com.brivira.car3dLine;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class InputDialogListener implements android.content.DialogInterface.OnClickListener {
	InputDialogListener(friends_search friends_search1, EditText edittext) {
		activity = friends_search1;
		editText = edittext;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Non-empty text sets mShowing back to true, as the cancel button does, and lets the dialog
		// close as usual.
		if (editText.getText().length() > 0) {
			new DialogShowingListener(activity).onClick(dialoginterface, i);
			return;
		}
		Toast.makeText(activity.context, "\u8F93\u5165\u4E0D\u80FD\u4E3A\u7A7A", 0).show();
		// keeps the dialog open while the input is empty
		try {
			// With mShowing false the dialog counts as already hidden, so the dismiss that follows
			// the button press has no effect. If the reflection fails, the stack trace is printed
			// and the dialog closes.
			java.lang.reflect.Field field = dialoginterface.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialoginterface, Boolean.valueOf(false));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final friends_search activity;
	final EditText editText;
}
