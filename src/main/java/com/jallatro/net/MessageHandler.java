/*
 * Runs on the Looper thread that built the ConnectionManager. It routes each posted message
 * through up to three stages, and each stage parses the body afresh.
 */
package com.jallatro.net;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * MessageHandler -- passes each message to the filter, then the listeners, then the dispatcher.
 */
final class MessageHandler extends Handler {

    final ConnectionManager manager;

    MessageHandler(ConnectionManager connectionManager) {
        this.manager = connectionManager;
    }

    public final void handleMessage(Message message) {
        String msgBody = message.getData().getString("msg");
        boolean filtered = false;
        // A null body, or one the single filter matches, stops here. Otherwise the first matching
        // listener ends delivery, and only unmatched messages reach GameContext.dispatcher when it
        // is set.
        if (msgBody != null && (this.manager.filter == null || !this.manager.filter.matches(new KeyValueParser(msgBody)))) {
            KeyValueParser listenerParser = new KeyValueParser(msgBody);
            for (MessageFilter pred : (ArrayList<MessageFilter>) this.manager.listeners) {
                if (pred.matches(listenerParser)) {
                    filtered = true;
                    break;
                }
            }
            if (!filtered && GameContext.dispatcher != null) {
                GameContext.dispatcher.dispatch(new KeyValueParser(msgBody));
            }
        }
    }
}
