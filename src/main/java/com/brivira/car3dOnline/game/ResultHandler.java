/*
 * Only a "72:1" result with code 0 triggers the save, and only once RaceScene.appContext is set;
 * every other result is ignored.
 */
package com.brivira.car3dOnline.game;

import com.brivira.car3dLine.changeAcc;
import com.jallatro.net.ConnectionCallback;

/** Answers to the race's item requests (the online stock list, an item used): the stock is saved. */
final class ResultHandler implements ConnectionCallback {
    final RaceScene owner;

    ResultHandler(RaceScene owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String type, int code, String data) {
        if ("72:1".equals(type) && code == 0 && RaceScene.appContext != null) {
            changeAcc.saveOnlineNums(RaceScene.appContext);
        }
    }
}
