/*
 * Dialog button handler that leaves the current screen for the index activity. It finishes the
 * context, starts index and then releases the shared GameContext. The context must be an Activity,
 * or the cast in onClick fails.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.jallatro.net.GameContext;

final class IndexRedirectListener implements DialogInterface.OnClickListener {
    final Context context;

    IndexRedirectListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        ((Activity) this.context).finish();
        Intent intent = new Intent();
        intent.setClass(this.context, index.class);
        this.context.startActivity(intent);
        // The release happens only after the new activity has been started.
        GameContext.getInstance().release();
    }
}
