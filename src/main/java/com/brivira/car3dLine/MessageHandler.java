/*
 * Handler tied to a CmccLogo; handleMessage has an empty body, so every message is ignored.
 */
package com.brivira.car3dLine;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final CmccLogo logo;

    MessageHandler(CmccLogo logo) {
        this.logo = logo;
    }

    @Override
    public final void handleMessage(Message msg) {
    }
}
