/*
 * Drives the single player main menu through taps on a freshly built GlGame and checks the
 * renderer's mode number, the static game state and what the "Moto3DActivity" preferences hold
 * afterwards. Each test first shows the menu with mainMenu and then follows one path: the free
 * mode chooser into a race, the two settings pages, the item shop, help, about, more games, the
 * redeem code and quitting. Statics are reset before every game is built because the renderer and
 * the scenes keep their state in static fields.
 */
package com.brivira.car3dOnline.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivira.car3dLine.index;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.brivira.car3dOnline.xakj.engine.BaseScene;
import com.brivira.car3dOnline.xakj.engine.PrefStore;
import com.brivira.car3dOnline.xakj.engine.audio.BgmPlayer;
import com.brivira.car3dOnline.xakj.engine.audio.SoundLoader;
import com.brivira.car3dOnline.xakj.view.GameSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PayServer;

/** The GL main menu of the single player game, driven by touches on the real renderer. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuRendererTest {
    private GlGame game;

    @Before
    public void start() {
        // Must run before the GlGame is created, or the new game would start from the previous
        // test's mode, hud and flags.
        GlGame.resetStatics();
        game = new GlGame();
    }

    private void mainMenu() {
        game.mainMenu();
    }

    private SharedPreferences prefs() {
        // The preferences file the game saves to, opened in mode 0, so the tests can check what
        // was persisted rather than only the static fields.
        return game.activity.getSharedPreferences("Moto3DActivity", 0);
    }

    @Test
    public void freeModeChaseStartsTheRace() {
        mainMenu();
        for (String button : new String[] { "free", "ui_set", "ui_mall" }) {
            assertNotNull(button + " shows", BaseScene.hud.get(button));
        }
        // The "free" button: the test expects mode 7, GameProgress.mode 1 and the three type
        // buttons on the hud.
        game.tap(680, 215);
        assertEquals(7, MainMenuRenderer.getMode());
        assertEquals(1, GameProgress.mode);
        for (String button : new String[] { "ui_standard_mode", "ui_after_the_model", "ui_survival_mode" }) {
            assertNotNull(button + " shows", BaseScene.hud.get(button));
        }
        // The second type button sets selectedType 1 and opens mode 4; the next tap moves to mode
        // 2, and the last starts the race, whose gameMode copies selectedType and whose track is
        // the first of trackMapIds.
        game.tap(400, 200);
        assertEquals(4, MainMenuRenderer.getMode());
        assertEquals(1, GameProgress.selectedType);
        game.tap(700, 440);
        assertEquals(2, MainMenuRenderer.getMode());
        game.tap(650, 305);
        assertEquals(2, GameSurfaceView.screenState);
        assertEquals(1, RaceScene.gameMode);
        assertEquals(GameProgress.trackMapIds[0], RaceScene.trackId);
    }

    @Test
    public void settingsAreChangedAndSaved() {
        mainMenu();
        // Opens settings page 6, where the three rows below each flip one setting away from its
        // default: controlMode 1, mirrored and lowEnd.
        game.tap(680, 295);
        assertEquals(6, MainMenuRenderer.getMode());
        game.tap(200, 295);
        game.tap(200, 230);
        game.tap(200, 380);
        assertEquals(1, RaceScene.controlMode);
        assertTrue(RaceScene.mirrored);
        assertTrue(BaseScene.lowEnd);
        // The same row opens the sound page, mode 14, whose three rows then turn off sound, music
        // and vibration.
        game.tap(200, 145);
        assertEquals(14, MainMenuRenderer.getMode());
        game.tap(200, 145);
        game.tap(200, 230);
        game.tap(200, 295);
        assertFalse(SoundLoader.isOn());
        assertFalse(BgmPlayer.enabled);
        assertFalse(PrefStore.vibrateOn);
        // Every toggle is written at once, before any page is left; note the keys differ from the
        // field names, with mirrored saved as "cockpitView".
        SharedPreferences prefs = prefs();
        assertEquals(1, prefs.getInt("controlMode", -1));
        assertTrue(prefs.getBoolean("cockpitView", false));
        assertTrue(prefs.getBoolean("lowEnd", false));
        assertFalse(prefs.getBoolean("soundOn", true));
        assertFalse(prefs.getBoolean("musicOn", true));
        assertFalse(prefs.getBoolean("vibrate", true));
        // The back button leaves one page at a time: 14 to 6, then 6 to the main menu's mode 1.
        game.tap(100, 440);
        assertEquals(6, MainMenuRenderer.getMode());
        game.tap(100, 440);
        assertEquals(1, MainMenuRenderer.getMode());
    }

    @Test
    public void itemShopSellsItemsForTrainingPoints() {
        mainMenu();
        // The shop is mode 88; the tap at 100,330 selects item 3.
        game.tap(680, 385);
        assertEquals(88, MainMenuRenderer.getMode());
        game.tap(100, 330);
        assertEquals(3, MainMenuRenderer.selectedItem);
        // Eight taps on the count control; the asserts below expect them to leave a count of 2.
        for (int i = 0; i < 8; i++) {
            game.tap(400, 195);
        }
        game.tap(350, 315);
        assertEquals("购买道具", shadowOf(GlGame.dialog()).getTitle().toString());
        GlGame.click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, prefs().getInt("mines_num", 0));
        // Money starts at 50000, and two items at 20000 each leave 10000; the selection is cleared
        // to -1 after the purchase.
        assertEquals(50000 - 2 * 20000, prefs().getInt("money", 0));
        assertEquals(-1, MainMenuRenderer.selectedItem);
    }

    @Test
    public void helpOpensTheTeachingMode() {
        mainMenu();
        game.tap(750, 30);
        assertEquals(55, MainMenuRenderer.getMode());
        // Starting the teaching activity also sets pageTag to "tech".
        game.tap(150, 200);
        Intent next = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Moto3DTeachActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tech", MainMenuRenderer.pageTag);
        // The teaching activity is built from the very intent the menu sent; its text opens with a
        // page counter, and clicking the text's parent moves from page 1 to page 2.
        Moto3DTeachActivity teach = Robolectric.buildActivity(Moto3DTeachActivity.class, next).setup().get();
        assertTrue(teach.text.getText().toString().startsWith("1/"));
        ((View) teach.text.getParent()).performClick();
        assertTrue(teach.text.getText().toString().startsWith("2/"));
        teach.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(teach.isFinishing());
    }

    @Test
    public void aboutShowsAndGoesBack() {
        mainMenu();
        game.tap(600, 30);
        assertEquals(5, MainMenuRenderer.getMode());
        // Two frames are drawn on the about page before its back button is tapped.
        game.frames(2);
        game.tap(700, 450);
        assertEquals(1, MainMenuRenderer.getMode());
    }

    @Test
    public void moreGamesOpensTheStorePage() {
        mainMenu();
        game.tap(500, 30);
        // More games only sends an ACTION_VIEW intent with a fixed web address; no screen of the
        // game changes.
        Intent next = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://a.10086.cn/", next.getDataString());
    }

    @Test
    public void redeemCodeIsRefused() {
        // Port 0 lets the server take any free port; its address reaches the game through the
        // car3d.pay.url property.
        PayServer server = PayServer.start(0);
        System.setProperty("car3d.pay.url", server.getUrl());
        try {
            // The game is built again after the property is set, so the one made in start is not
            // the one used here.
            game = new GlGame();
            mainMenu();
            game.tap(385, 30);
            AlertDialog dialog = GlGame.dialog();
            EditText input = find(dialog.getWindow().getDecorView());
            assertNotNull(input);
            input.setText("ABCD1234");
            GlGame.click(AlertDialog.BUTTON_POSITIVE);
            // A refused code changes nothing: money stays at 50000 and no "unlockedtracks" key is
            // written, so the default -1 comes back.
            assertEquals("兑换码无效,请重新输入兑换码.", ShadowToast.getTextOfLatestToast());
            assertEquals(50000, prefs().getInt("money", 0));
            assertEquals(-1, prefs().getInt("unlockedtracks", -1));
        } finally {
            // Cleared and closed in finally so a failed assertion does not leave the property or
            // the server to later tests.
            System.clearProperty("car3d.pay.url");
            server.close();
        }
    }

    /**
     * Depth-first search of the view tree, returning the first EditText in child order, or null
     * when the tree holds none.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void quitLeavesSinglePlayer() {
        mainMenu();
        // On the main menu the back button asks whether to leave; confirming starts index,
        // finishes the activity and clears popupShowing.
        game.tap(100, 440);
        assertEquals("离开单机游戏？", shadowOf(GlGame.dialog()).getTitle().toString());
        GlGame.click(AlertDialog.BUTTON_POSITIVE);
        Intent next = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(index.class.getName(), next.getComponent().getClassName());
        assertTrue(game.activity.isFinishing());
        assertFalse(MainMenuRenderer.popupShowing);
    }
}
