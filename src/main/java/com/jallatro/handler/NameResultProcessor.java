/*
 * Handles the reply to a rename. On ok 1 it reports success, then writes NameRequest.name into the
 * user info and saves it; otherwise it passes the server's msg text with code 1.
 */
package com.jallatro.handler;

import com.jallatro.net.GameContext;
import com.jallatro.net.KeyValueParser;
import com.jallatro.net.MessageFilter;

/**
 * 处理修改用户名之后的响应结果;
 *
 */
public final class NameResultProcessor extends MessageProcessor implements
        MessageFilter {
    public NameResultProcessor(ResultListener listener) {
        super(listener);
    }

    @Override
    public final boolean matches(KeyValueParser msg) {
        switch (msg.getCommand()) {
            case 70: {
                int result = msg.getInt("ok");
                String message = msg.getValue("msg");
                if (result == 1) {
                    if (listener != null) {
                        // The listener runs before uname is updated, so it still sees the old name
                        // in the user info.
                        listener.onResult( 0, "");
                    }
                    GameContext.getInstance().getUserInfo().uname =
                            NameRequest.name;
                    GameContext.getInstance().saveUserInfo();
                } else if (listener != null) {
                    listener.onResult( 1, message);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        // All instances compare equal to one another.
        return obj instanceof NameResultProcessor;
    }
}
