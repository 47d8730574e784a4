/*
 * Sends command 70 with m=3, carrying the old and new passwords. The new one is kept in a static
 * field so PasswordResultProcessor can store it after the server accepts the change.
 */
package com.jallatro.handler;

import com.jallatro.net.GameContext;
import com.jallatro.net.MessageFilter;

/**
 * 请求修改用户信息;
 *
 */
public final class PasswordRequest {
    
    public static String password = "";

    public static void sendPassword(String newPassword, String oldPassword,
                                    MessageFilter listener) {
        password = newPassword;
        GameContext.getInstance().getServerConfig().sendWithFilter(
                (new StringBuilder("70&type=1&m=").append(3).append("&op=")).append(oldPassword).append("&p=").
                        append(password).toString(), listener);
    }
}
