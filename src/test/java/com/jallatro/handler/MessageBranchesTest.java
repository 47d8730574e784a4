/*
 * Feeds raw reply strings straight into the connection's dispatcher, with a chosen handler
 * installed as its filter, then checks what the handler stored in GameData and reported to events.
 * deliver waits until events gains an entry, so each assertion runs after that message was
 * handled. Covers rooms with gaps in seat numbers and item lists with zero, missing or blank
 * fields.
 */
package com.jallatro.handler;

import com.jallatro.data.GameData;
import com.jallatro.data.Player;
import com.jallatro.net.ConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Loopback;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Replies the stand-in never sends: partly filled rooms, item lists with a zero or missing bundle
 * size or a blank field.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBranchesTest extends OnlineCase {

    void deliver(final String message) throws Exception {
        // The size is taken before dispatch, so the wait ends on this message's event and not on
        // an earlier one.
        final int before = events.list.size();
        ctx.getServerConfig().dispatch(message);
        Loopback.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return events.list.size() > before;
            }
        }, 5000);
    }

    @Test
    public void loadMessageWithEmptySeats() throws Exception {
        ConnectionManager conn = ctx.getServerConfig();
        // The filter is set directly, so replies go to GameRoomHandler without any request being
        // sent.
        conn.filter = new GameRoomHandler(events);
        // Seats 0 and 3 are filled and seats 1 and 2 are left empty.
        deliver("7&uid0=5&uname0=a&uid3=9&uname3=b&speed3=2.5");
        deliver("12&myTurn=3&loadResTimes=2&moto0=1&moto3=4");
        // The load reply still reports code 0 despite the gaps; moto values land on seats 0 and 3,
        // and seat 1 has no player.
        assertEquals("12/0/", events.list.get(events.list.size() - 1));
        assertEquals(3, GameData.getInstance().getCurrentTurn());
        assertEquals(4, GameData.getInstance().findZoneById(3).moto);
        assertEquals(1, GameData.getInstance().findZoneById(0).moto);
        assertNull(GameData.getInstance().findZoneById(1));
        Player b = GameData.getInstance().findZoneById(3);
        assertEquals("b", b.name);
        assertEquals(2.5f, b.speed, 0.001f);
    }

    @Test
    public void itemListWithZeroOrMissingBundleSizeAndEmptyList() throws Exception {
        ctx.getServerConfig().filter = new PropResponseHandler(events);
        deliver("72&type=1&d=4101,4102&n=a,b&m=600,500&t=x,y&memo=p,q&c=1,0&p=9,9&usem=1,1&bcount=3,1");
        // A bundle size of 3 divides the price: 600 / 3 gives 200.
        assertEquals(200, GameData.getInstance().findItemByName("4101").price);
        deliver("72&type=1&d=4101&n=a&m=600&t=x&memo=p&c=2&p=9&usem=1&bcount=0");
        // A bundle size of 0 is not used as a divisor: the price stays at the 600 sent, and state
        // comes from c=2.
        assertEquals("72:1/0/", events.list.get(events.list.size() - 1));
        assertEquals(600, GameData.getInstance().findItemByName("4101").price);
        assertEquals(2, GameData.getInstance().findItemByName("4101").state);
        // With no bcount at all, the price is taken as sent, 700.
        deliver("72&type=1&d=4101&n=a&m=700&t=x&memo=p&c=2&p=9&usem=1");
        assertEquals(700, GameData.getInstance().findItemByName("4101").price);

        // An empty d reports failure code 1, and the earlier one-item list is kept.
        deliver("72&type=1&d=");
        assertEquals("72:1/1/初始化道具失败，数据为空!", events.list.get(events.list.size() - 1));
        assertEquals(1, GameData.getInstance().getItems().size());
    }

    @Test
    public void itemListWithABlankDescription() throws Exception {
        ctx.getServerConfig().filter = new PropResponseHandler(events);
        deliver("72&type=1&d=4101,4102,4103&n=a,b,c&m=1,2,3&t=x,,z&memo=p,q,r&c=0,0,0&p=9,9,9&usem=1,1,1&bcount=1,1,1");
        // An empty field between commas becomes "" without shifting later fields, so 4103 still
        // gets "z".
        assertEquals("", GameData.getInstance().findItemByName("4102").description);
        assertEquals("z", GameData.getInstance().findItemByName("4103").description);
    }
}
