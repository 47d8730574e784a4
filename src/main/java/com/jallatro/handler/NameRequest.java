/*
 * Sends command 70 with m=2 to rename the user, and keeps the requested name so
 * NameResultProcessor can store it once the server accepts it.
 */
package com.jallatro.handler;

import com.jallatro.net.GameContext;
import com.jallatro.net.MessageFilter;

/**
 * 负责发送请求修改用户的名字信息;
 *
 */
public final class NameRequest {
    public static String name = "";

    public static void sendName(String newName, MessageFilter listener) {
        name = newName;
        GameContext.getInstance().getServerConfig().sendWithFilter(
                (new StringBuilder("70&type=1&m=").append(2).append("&n=")).append(newName).toString(),
                listener);
    }
}
