/*
 * Dialog key listener that consumes the search key by returning true for KEYCODE_SEARCH and
 * returns false for every other key, so the dialog handles those normally.
 */
package com.brivira.car3dOnline.game;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 屏蔽搜索键
 */
final class SearchKeyDialogListener implements DialogInterface.OnKeyListener {
    SearchKeyDialogListener() {
    }

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	} 
}
