/*
 * Filters login replies: command 120 drives guest registration and command 122 applies a completed
 * login. Each reports to the ResultListener with 0 for success, or 1 plus the server's error text.
 * Type 1 of command 120 continues registration through GuestLogin.loginWithUid; type 3 reports the
 * failure.
 */
package com.jallatro.handler;

import com.jallatro.net.KeyValueParser;
import com.jallatro.net.MessageFilter;
import com.jallatro.net.GameContext;

public final class LoginResultProcessor extends MessageProcessor implements
        MessageFilter {

    boolean remember = true;

    public LoginResultProcessor(ResultListener resultListener) {
        super(resultListener);
        remember = true;
    }

    @Override
    public final boolean matches(KeyValueParser msg) {
        // A null message counts as handled and returns true; other commands return false, so
        // another filter can take them.
        if (msg != null) {
            switch (msg.getCommand()) {
                case 120: {
                    String type = msg.getValue("type");
                    if (type.equals("1"))
                        GuestLogin.loginWithUid(msg.getValue("uid0"));
                    else if (type.equals("3")) {
                        String error = msg.getValue("error");
                        if (listener != null)
                            listener.onResult(1, error);
                    }
                    return true;
                }
                case 122: {
                    if (msg.getInt("ok") == 1) {
                        new LoginResponseHandler(msg, remember).applyLogin();
                        GameContext.getInstance().readyForInput = true;
                        // GuestLogin.imgIndex starts at 0, so a head index is always written here
                        // unless a negative index was passed to startRegister.
                        if (GuestLogin.imgIndex >= 0)
                            GameContext.getInstance().getUserInfo().headIndex = GuestLogin.imgIndex;
                        if (listener != null)
                            listener.onResult(0, "");
                    } else {
                        String errorInfo = msg.getValue("errinfo");
                        if (listener != null)
                            listener.onResult(1, errorInfo);
                    }
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        // Every LoginResultProcessor equals every other, so lookups by equality treat them as one.
        return obj instanceof LoginResultProcessor;
    }
}
