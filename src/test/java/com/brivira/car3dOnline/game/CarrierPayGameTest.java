/*
 * Drives the GL game through GlGame with the telephony shadow reporting a ready SIM, and checks
 * that purchases change stored money and unlock state only on success. PayManager.setAnswer sets
 * the outcome orders get, and tearDown sets it back to failed. The first order in
 * ordersThatFailOrAreCancelledGrantNothing sets no answer and expects the failed result.
 * lastPurchaseTime is set to 0 before each game and again before a second order within one test.
 */
package com.brivira.car3dOnline.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.jallatro.pay.PayManager;
import com.jallatro.pay.PayResultCode2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying training points in the GL item shop with a China Telecom SIM goes through PayHelper's billing order. */
@RunWith(RobolectricTestRunner.class)
public class CarrierPayGameTest {
    private GlGame game;

    @Before
    public void telecomSim() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Both an operator code and a ready SIM state are set before the game is built, so the
        // game sees them from its start.
        shadowOf(tm).setSimOperator("46003");
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        GlGame.resetStatics();
        MainMenuRenderer.lastPurchaseTime = 0;
        game = new GlGame();
    }

    @After
    public void unpaidAgain() {
        PayManager.setAnswer(PayResultCode2.resultFailed);
    }

    private SharedPreferences prefs() {
        return game.activity.getSharedPreferences("Moto3DActivity", 0);
    }

    private int money() {
        return prefs().getInt("money", 0);
    }

    /** Item shop, then the "训练分" row, which orders at once. */
    private void orderTrainingPoints() {
        game.mainMenu();
        game.tap(680, 385);
        // The shop tap switches the GL menu to mode 88.
        assertEquals(88, MainMenuRenderer.getMode());
        game.tap(100, 395);
        assertEquals("购买金币", shadowOf(GlGame.dialog()).getTitle().toString());
        // The positive button places the order, and PayManager answers at once.
        GlGame.click(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void ordersThatFailOrAreCancelledGrantNothing() {
        orderTrainingPoints();
        assertEquals("购买失败.", ShadowToast.getTextOfLatestToast());
        // Money stays at 50000, the amount a fresh game holds.
        assertEquals(50000, money());

        // unlocking all tracks from a locked level of the level list, cancelled this time
        MainMenuRenderer.lastPurchaseTime = 0;
        PayManager.setAnswer(PayResultCode2.resultCancelled);
        game.tap(100, 450);
        game.tap(680, 135);
        // Mode 10 is the level list; five taps at (760, 420) come before the tap that raises the
        // unlock-all dialog.
        assertEquals(10, MainMenuRenderer.getMode());
        for (int i = 0; i < 5; i++) {
            game.tap(760, 420);
        }
        game.tap(650, 305);
        assertEquals("全部赛道解锁", shadowOf(GlGame.dialog()).getTitle().toString());
        GlGame.click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("购买取消.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("全部赛道开启取消."));
        // A cancelled order leaves unlockedLevels at the 5 that resetStatics set, and never writes
        // "unlockedtracks".
        assertEquals(5, GameProgress.unlockedLevels);
        assertEquals(-1, prefs().getInt("unlockedtracks", -1));
        assertEquals(50000, money());
    }

    @Test
    public void paidOrderCreditsTheTrainingPoints() {
        PayManager.setAnswer(PayResultCode2.resultSuccess);
        orderTrainingPoints();
        assertEquals("购买成功.", ShadowToast.getTextOfLatestToast());
        // Success adds 1250000 to the 50000 start, giving 1300000.
        assertEquals(50000 + 1250000, money());
    }
}
