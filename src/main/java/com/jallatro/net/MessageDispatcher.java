/*
 * Applies one parsed server message to the current user's balance and to the shared
 * com.jallatro.data.GameData store, then reports it to the attached listener. Text notices go to
 * onText, and the rest go to onData as an event name plus a field map. Other commands change
 * nothing and report nothing. So does a 148 whose type is neither 0 nor 1.
 */
package com.jallatro.net;

import com.jallatro.data.GameData;

import java.util.HashMap;

/**
 * MessageDispatcher -- handles the messages that no filter took and tells the attached screen.
 * Forms: 175&type&msg (network notice) -> onText(msg); 109&gold&gamemoney (balance) -> "109";
 * 148&type=0&award (today's free prize, 1-based) -> "148:free"; 148&type=0&submit=1&msg ->
 * "148:freeSubmit"; 148&type=1&success (0 = won)&award&gold&msg -> "148:buySubmit";
 * 105&needgold&msg (gold missing for a purchase) -> "105:buy" with needGold.
 */
public final class MessageDispatcher {
    /**
     * May be null. Messages are then still applied to the user and GameData, and only the reports
     * are skipped.
     */
    public ResultListener listener;

    public void dispatch(KeyValueParser msg) {
        HashMap fields = new HashMap();
        String event = null;
        // Looked up for each message, so balance updates land on whichever user the current
        // GameContext holds. They are skipped when there is no context.
        UserInfo user = GameContext.getInstance() == null ? null : GameContext.getInstance().getUserInfo();
        switch (msg.getCommand()) {
        case 175:
            if (this.listener != null) {
                this.listener.onText(msg.getValue("msg"));
            }
            return;
        case 109:
            if (user != null) {
                // An absent or non-numeric field keeps the old value instead of zeroing the
                // balance.
                user.gold = msg.getIntOrDefault("gold", user.gold);
                user.points = msg.getIntOrDefault("gamemoney", user.points);
            }
            event = "109";
            break;
        case 148:
            fields.put("msg", msg.getValue("msg"));
            if (msg.getInt("type") == 0) {
                if (msg.getValue("submit").equals("1")) {
                    event = "148:freeSubmit";
                } else {
                    // The award is 1-based and the focus index 0-based, so award 3 focuses slot 2.
                    // An absent award reads as 0 and gives -1.
                    GameData.getInstance().setFocusIndex(msg.getInt("award") - 1);
                    event = "148:free";
                }
            } else if (msg.getInt("type") == 1) {
                fields.put("success", msg.getValue("success"));
                if (msg.getValue("success").equals("0")) {
                    // Only success "0" moves the target to award minus one. Gold below is
                    // refreshed on either outcome.
                    GameData.getInstance().setTargetId(msg.getInt("award") - 1);
                }
                if (user != null) {
                    user.gold = msg.getIntOrDefault("gold", user.gold);
                }
                event = "148:buySubmit";
            }
            break;
        case 105:
            fields.put("needGold", Integer.valueOf(msg.getInt("needgold")));
            fields.put("msg", msg.getValue("msg"));
            event = "105:buy";
            break;
        default:
            break;
        }
        if (event != null && this.listener != null) {
            this.listener.onData(event, fields);
        }
    }
}
