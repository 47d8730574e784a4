/*
 * Handles the reply to a password change. With ok 1 it reports success, then copies
 * PasswordRequest.password into the user info and saves it; otherwise it reports code 1 with the
 * server's msg text.
 */
package com.jallatro.handler;

import com.jallatro.net.GameContext;
import com.jallatro.net.KeyValueParser;
import com.jallatro.net.MessageFilter;

/**
 * 修改用户信息之后的返回处理;
 *
 */
public final class PasswordResultProcessor extends MessageProcessor implements MessageFilter {

    public PasswordResultProcessor(ResultListener listener) {
        super(listener);
    }

    @Override
    public final boolean matches(KeyValueParser msg) {
        switch (msg.getCommand()) {
            case 70: {
                int result = msg.getInt("ok");
                String message = msg.getValue("msg");
                if (result == 1) {
                    if (listener != null)
                        listener.onResult( 0, "");
                    // Only the most recent sendPassword value is applied, whichever request this
                    // reply answers.
                    GameContext.getInstance().getUserInfo().upwd = PasswordRequest.password;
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
        // Instances are all equal to each other.
        return obj instanceof PasswordResultProcessor;
    }
}
