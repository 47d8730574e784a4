/*
 * Exercises shop requests against the test server. Each request is given events, the inherited
 * recorder, whose entries such as 72:3/0 the tests await and read by their last part. Every test
 * registers a fresh account first, so balances start from the values the asserts assume.
 */
package com.jallatro.handler;

import com.jallatro.data.GameData;
import com.jallatro.data.GameItem;
import com.jallatro.net.GameConstants;
import com.jallatro.net.GameContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Item list, buying and using items, coin exchange, lottery, balance. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends OnlineCase {

    @Test
    public void itemListBuyAndConsume() throws Exception {
        register(unique("shop"), "pw");
        // Asks for item list 5 of pid 41. The 4101 item is then expected to cost 1500 and to be in
        // state 0, not yet bought.
        ctx.getServerConfig().sendWithFilter("72&type=1&list=5&pid=41", new PropResponseHandler(events));
        awaitEvent("72:1/0");
        GameItem boost = GameData.getInstance().findItemByName(GameConstants.subtypeCode4101);
        assertEquals(1500, boost.price);
        assertEquals(0, boost.state);

        PropRequest.sendUseProp(GameConstants.subtypeCode4101, 2, events);
        awaitEvent("72:3/0");
        assertEquals(2, boost.state);
        awaitEvent("data:109");
        // Buying 2 at 1500 each takes 3000 from the starting 10000 points, and the 109 balance
        // push that follows reports it.
        assertEquals(10000 - 2 * 1500, ctx.getUserInfo().points);
        PropRequest.sendUseProp("4108", 1, events);
        // An item code the list doesn't hold is expected to fail with result 3.
        awaitEvent("72:3/3/");

        PropRequest.sendPropConsume(GameConstants.subtypeCode4101, events);
        awaitEvent("72:5/0");
        assertEquals(1, boost.state);
        PropRequest.sendPropConsume(GameConstants.subtypeCode4102, events);
        // Consuming an item that was never bought is expected to fail with result 1.
        awaitEvent("72:5/1");
    }

    @Test
    public void coinExchangeAndBalance() throws Exception {
        register(unique("coin"), "pw");
        GameCommands.requestPurchaseCount(5, events);
        awaitEvent("105/0");
        // Exchanging 5 gold is expected to leave 95 gold and raise points from 10000 to 15000.
        assertEquals(95, ctx.getUserInfo().gold);
        assertEquals(15000, ctx.getUserInfo().points);
        GameCommands.requestPurchaseCount(1000, events);
        awaitEvent("105/1/金币不足");

        // Gold is zeroed locally to show that the 109 reply to requestGameInfo restores it from
        // the server.
        ctx.getUserInfo().gold = 0;
        GameCommands.requestGameInfo();
        awaitEvent("data:109");
        assertEquals(95, ctx.getUserInfo().gold);
    }

    @Test
    public void freeAndPaidLottery() throws Exception {
        register(unique("lot"), "pw");
        LoginHelper.loginGameServer(RuntimeEnvironment.getApplication(), GameContext.appTag,
                GameConstants.matchMode, new VerifyProcessor(new Result()));
        awaitEvent("data:148:free");
        int focus = GameData.getInstance().getFocusIndex();
        // The focus index must be one of 18 slots. The submit below sends it one-based, as focus +
        // 1.
        assertTrue(focus >= 0 && focus < 18);

        ctx.getServerConfig().sendMessage("148&type=0&submit=1&award=" + (focus + 1));
        awaitEvent("data:148:freeSubmit");
        assertEquals("免费抽奖成功", events.data.get("148:freeSubmit").get("msg"));

        int gold = ctx.getUserInfo().gold;
        ctx.getServerConfig().sendMessage("148&type=1");
        awaitEvent("data:148:buySubmit");
        assertEquals("0", events.data.get("148:buySubmit").get("success"));
        int target = GameData.getInstance().getTargetId();
        assertTrue(target >= 0 && target < 18);
        assertTrue(ctx.getUserInfo().gold != gold);
    }
}
