/*
 * Sends a two-step guest registration. startRegister stores the player's name, password, sex,
 * avatar index and reply filter in static fields, then sends a type 0 request of command 120. When
 * the type 1 reply carries a uid, LoginResultProcessor calls loginWithUid. That method builds the
 * type 2 request from the stored fields and sends it with the same filter, so startRegister must
 * run first.
 */
package com.jallatro.handler;

import com.brivira.car3dOnline.game.R;
import com.jallatro.net.CommonUtils;
import com.jallatro.net.DeviceIdentity;
import com.jallatro.net.GameContext;
import com.jallatro.net.MessageFilter;

public final class GuestLogin {

    private static MessageFilter filter;
    static String name;
    static String password;
    static String sex;
    static int imgIndex = 0;

    static void loginWithUid(String uid) {
        String appId = GameContext.appContext.getResources().getString(R.string.appID);
        // parseInt drops leading zeros, so an appID of "007" gives the tag "xo7"; an appID that is
        // not a number throws NumberFormatException.
        GameContext.appTag = (new StringBuilder("xo")).append(Integer.parseInt(appId)).toString();
        String pwd = (new StringBuilder(String.valueOf(password))).toString();
        String sexValue = (new StringBuilder(String.valueOf(sex))).toString();
        String nameValue = (new StringBuilder(String.valueOf(name))).toString();
        String phoneNo = "";
        String request = (new StringBuilder("120&type=2&uid=")).append(uid).append("&pwd=").append(pwd).append("&sex=").append(sexValue).
                append("&name=").append(nameValue).append("&appID=").
                append(GameContext.appTag).append("&v=").append(200).append("&mv=").append(5).append("&phoneno=").append(phoneNo).append("&pid=").append(41).append("&gid=").append("412").
                append("&deviceid=").append(DeviceIdentity.resolveDeviceId(GameContext.getContext())).toString();

        // The uid is recorded locally before the request goes out, so it is set even if no reply
        // arrives.
        GameContext.getInstance().getUserInfo().uid = CommonUtils.parseIntOrZero(uid);
        GameContext.getInstance().getServerConfig().sendWithFilter(request, filter);
    }

    public static void startRegister(String name, String password,
                                     String sex, int imgIndex, MessageFilter listener) {
        GuestLogin.password = password;
        GuestLogin.name = name;
        GuestLogin.sex = sex;
        GuestLogin.imgIndex = imgIndex;
        filter = listener;
        GameContext.getInstance().getServerConfig().sendWithFilter("120&type=0", filter);
    }
}
