/*
 * Serializable record of the user's profile and session fields. SocketConnection appends uid and
 * uiv to outgoing messages. copy builds a separate instance with its own values array, and clone
 * delegates to it.
 */
package com.jallatro.net;

import java.io.Serializable;

/**
 * UserInfo -- current user data model.
 */
public final class UserInfo implements Serializable {
    public int uid;
    public String upwd;
    public String uname;
    public int level;
    public int rank;
    public int headIndex;
    public String tagline;
    public int sex;
    public String uiv;
    public String signature;
    public int state;
    public int gold;
    public String note;
    public int flag;
    public String extra;
    public int[] values;
    public boolean hidden;
    public boolean enabled;
    /** Game points (积分). */
    public int points;
    public String phone = "";
    public String bp = "";
    public boolean remember;

    /**
     * values and extra stay null. sex and flag default to 1, and signature defaults to a prompt
     * text.
     */
    public UserInfo() {
        this.uid = 0;
        this.upwd = "";
        this.uname = "";
        this.level = 0;
        this.rank = 0;
        this.headIndex = 0;
        this.tagline = "";
        this.sex = 1;
        this.uiv = "";
        this.signature = "还没有签名?点击试试";
        this.state = 0;
        this.gold = 0;
        this.note = "";
        this.flag = 1;
        this.hidden = false;
        this.enabled = true;
    }

    public final UserInfo copy() {
        UserInfo userInfo = new UserInfo();
        userInfo.uid = this.uid;
        userInfo.upwd = this.upwd;
        userInfo.uname = this.uname;
        userInfo.level = this.level;
        userInfo.rank = this.rank;
        userInfo.headIndex = this.headIndex;
        userInfo.tagline = this.tagline;
        // A null array stays null. Otherwise the elements are copied so the two instances do not
        // share the array.
        if (this.values == null) {
            userInfo.values = this.values;
        } else {
            userInfo.values = new int[this.values.length];
            for (int n = 0; n < this.values.length; n++) {
                userInfo.values[n] = this.values[n];
            }
        }
        userInfo.sex = this.sex;
        userInfo.uiv = this.uiv;
        userInfo.signature = this.signature;
        userInfo.state = this.state;
        userInfo.gold = this.gold;
        userInfo.note = this.note;
        userInfo.flag = this.flag;
        // hidden, enabled, points, phone, bp and remember are not copied, so the copy keeps their
        // initial values.
        userInfo.extra = this.extra;
        return userInfo;
    }

    public final Object clone() {
        return copy();
    }

    /**
     * An int plus a String concatenates with no separator, so uid 42 and uname "bob" give "42bob".
     */
    public final String toString() {
        return this.uid + this.uname;
    }
}
