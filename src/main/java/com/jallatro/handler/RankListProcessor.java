/*
 * Fills lists in GameData from command 79 replies, choosing the list by the type field: 8 gives
 * messages, 12 gifts, 100 rewards plus the coin total, and 101 sent gifts plus the gem total.
 * Types 8 and 12 arrive as text records; types 100 and 101 arrive as numbered keys. Each branch
 * clears its list only when data is present, so an empty reply keeps the old list. Every branch
 * reports code 0 both to the listener and through dispatchEvent, adding a notice that the data
 * read was empty when nothing came. Any other type is consumed silently.
 */
package com.jallatro.handler;

import com.jallatro.data.Gift;
import com.jallatro.data.GameData;
import com.jallatro.data.Message;
import com.jallatro.net.CommonUtils;
import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.KeyValueParser;
import com.jallatro.net.MessageFilter;

import java.util.Vector;

/**
 * 用户排名的请求响应;
 *
 */
public final class RankListProcessor extends MessageProcessor implements MessageFilter {
    public RankListProcessor(ConnectionCallback listener) {
        super(listener);
    }

    @Override
    public final boolean matches(KeyValueParser msg) {
        switch (msg.getCommand()) {
            case 79: {
                String type = msg.getValue("type");
                if (type.equals("8")) {
                    // The message's text form is split on ';' and element 0 is skipped; each later
                    // record is split on ','. For example, records ["x", "5,hello,2,amy"] give one
                    // message with id 5, content hello, type 2 and sender amy.
                    Vector records = CommonUtils.splitString(msg.toString(), ';');
                    if (records.size() > 1) {
                        GameData.getInstance().clearMessages();
                        for (int index = 1; index < records.size(); index++) {
                            Vector fields = CommonUtils.splitString((String) records.elementAt(index),
                                    ',');
                            // Records with fewer than four fields are ignored; fields after the
                            // fourth are not read.
                            if (fields.size() > 3) {
                                String idText = (String) fields.elementAt(0);
                                String content = (String) fields.elementAt(1);
                                String typeText = (String) fields.elementAt(2);
                                String sender = (String) fields.elementAt(3);
                                Message message = new Message();
                                message.id = CommonUtils.parseIntOrZero(idText);
                                message.content = content;
                                message.type = CommonUtils.parseIntOrZero(typeText);
                                message.sender = sender;
                                GameData.getInstance().addMessage(message);
                            }
                        }
                        if (listener != null)
                            listener.onResult(0, "");
                        // Subscribers to the event key are told as well as the direct listener,
                        // with the same code and text.
                        dispatchEvent("79:8", 0, "");
                    } else {
                        if (listener != null)
                            listener.onResult(0, "读取数据为空！");
                        dispatchEvent("79:8", 0, "读取数据为空！");
                    }
                } else if (type.equals("12")) {
                    Vector records = CommonUtils.splitString(msg.toString(), ';');
                    if (records.size() > 1) {
                        GameData.getInstance().clearGifts();
                        for (int index = 1; index < records.size(); index++) {
                            Vector fields = CommonUtils.splitString((String) records.elementAt(index),
                                    ',');
                            // A gift record needs at least three fields, read in order as name,
                            // sender and count.
                            if (fields.size() > 2) {
                                String giftName = (String) fields.elementAt(0);
                                String from = (String) fields.elementAt(1);
                                int count = CommonUtils.parseIntOrZero((String) fields.elementAt(2));
                                Gift gift1 = new Gift();
                                gift1.name = giftName;
                                gift1.from = from;
                                gift1.count = count;
                                GameData.getInstance().addGift(gift1);
                            }
                        }
                        if (listener != null)
                            listener.onResult(0, "");
                        dispatchEvent("79:1", 0, "");
                    } else {
                        if (listener != null)
                            listener.onResult(0, "读取数据为空！");
                        dispatchEvent("79:1", 0, "读取数据为空！");
                    }
                } else if (type.equals("100")) {
                    // c gives the number of entries; they use the keys uname0 and utime0, then
                    // uname1 and utime1, and so on.
                    int entryCount = msg.getInt("c");
                    if (entryCount > 0) {
                        GameData.getInstance().clearRewards();
                        // The coin total comes from key my and is set only when at least one entry
                        // is announced.
                        GameData.getInstance().setCoins(msg.getInt("my"));
                        for (int index = 0; index < entryCount; index++) {
                            String userName = msg.getValue((new StringBuilder("uname")).append(index).toString());
                            int userTime = msg.getInt((new StringBuilder("utime")).append(index).toString());
                            Gift gift = new Gift();
                            gift.from = userName;
                            gift.count = userTime;
                            // Entries with no name, or with utime not above 0, are dropped: with c
                            // 2 and utime1 equal to 0, only entry 0 is kept.
                            if (!gift.from.equals("") && gift.count > 0)
                                GameData.getInstance().addReward(gift);
                        }

                        if (listener != null)
                            listener.onResult(0, "");
                        dispatchEvent("79:100", 0, "");
                    } else {
                        if (listener != null)
                            listener.onResult(0, "读取数据为空！");
                        dispatchEvent("79:100", 0, "读取数据为空！");
                    }
                } else if (type.equals("101")) {
                    // Same layout as type 100, except the counts come from ucount keys and go into
                    // the gift's state field, and my sets the gem total.
                    int entryCount = msg.getInt("c");
                    if (entryCount > 0) {
                        GameData.getInstance().clearSentGifts();
                        GameData.getInstance().setGems(msg.getInt("my"));
                        for (int index = 0; index < entryCount; index++) {
                            String userName = msg.getValue((new StringBuilder("uname")).append(index).toString());
                            int userCount = msg.getInt((new StringBuilder("ucount")).append(index).toString());
                            Gift gift = new Gift();
                            gift.from = userName;
                            gift.state = userCount;
                            // An entry is kept only with a non-empty name and a positive count.
                            if (!gift.from.equals("") && gift.state > 0)
                                GameData.getInstance().addSentGift(gift);
                        }
                        if (listener != null)
                            listener.onResult(0, "");
                        dispatchEvent("79:101", 0, "");
                    } else {
                        if (listener != null)
                            listener.onResult(0, "读取数据为空！");
                        dispatchEvent("79:101", 0, "读取数据为空！");
                    }
                }
                // Every command 79 reply is consumed here, whatever its type.
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        // All instances compare equal.
        return obj instanceof RankListProcessor;
    }
}
