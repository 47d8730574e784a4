/*
 * Activity for the waiting room before a race: it shows eight player slots, four seat-page tiles
 * with left and right arrows, and a two-digit countdown. On resume it registers itself with
 * GameContext and with the RoomState singleton, which then calls back into it. onResult with
 * success enters the race, onResult2 redraws the seat page, onStatusChanged and onFinish redraw
 * the player slots, and onDataLoaded closes the loading dialog. A WaitHandler posts
 * WaitCountdownTask one second after creation. GameData.cache key "wait" holds "1" while the
 * screen exists and "0" after it is destroyed.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;
import com.brivira.car3dOnline.game.car3DActivity;
import com.jallatro.data.Player;
import com.jallatro.handler.GameCommands;
import com.jallatro.net.GameContext;
import com.jallatro.net.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;

public class wait extends Activity implements LoadCallback, ResultCallback, ResultListener {
    /**
     * Seat page copied from GameData when event "40:0" starts the race.
     */
    public static int runway;
    /**
     * Set from GameData.isTeamMode() in onCreate. It chooses between the bucket layout and the
     * flat layout in refreshPlayers and enables requestTeamChange.
     */
    boolean teamMode;
    ImageView[] teamImages;
    LinearLayout[] userLayouts;
    LinearLayout[] faceLayouts;
    TextView[] nameTexts;
    ArrayList members;
    boolean ready;
    View.OnTouchListener touchListener;
    View.OnClickListener clickListener;
    int selectedIndex;
    int lastIndex;
    /**
     * Starts at 30; showTimer draws a value like this as two digit images.
     */
    int countdown;
    /**
     * The task is posted once in onCreate with a one second delay and is removed in enterGame,
     * cancelWait and onDestroy, so it does not run after the screen is left.
     */
    WaitHandler refreshHandler;
    Runnable refreshTask;
    ImageView[] seatNames;
    LinearLayout[] seatLayouts;
    
    ImageView timeTens;
    ImageView timeOnes;
    LinearLayout backgroundLayout;
    RoomState gameHolder;
    Context context;
    LoadingDialog loadingDialog;

    public wait() {
        this.loadingDialog = new LoadingDialog();
        this.context = this;
        this.ready = false;
        this.selectedIndex = 0;
        this.lastIndex = 0;
        this.teamMode = false;
        this.touchListener = new WaitTouchListener(this);
        this.clickListener = new WaitClickListener(this);
        this.countdown = 30;
    }

    /**
     * Redraws the eight face and name slots from GameData. All faces are hidden first, so the slot
     * of a player who left stays hidden, and hidden slots are what requestTeamChange treats as
     * empty. Names longer than five characters are cut to five, so "Racerman" shows as "Racer".
     */
    private void refreshPlayers() {
        LinearLayout[] faceLayouts = this.faceLayouts;
        for (int length = faceLayouts.length, i = 0; i < length; ++i) {
            faceLayouts[i].setVisibility(4);
        }
        if (this.teamMode) {
            final LinearLayout[] faceLayouts2 = this.faceLayouts;
            for (int length2 = faceLayouts2.length, j = 0; j < length2; ++j) {
                faceLayouts2[j].setVisibility(4);
            }
            // In team mode, bucket k fills slots k*4 to k*4+3, the slots requestTeamChange maps to
            // team k. For example, bucket 1's second player goes to slot 5.
            final ArrayList[] zoneBuckets = com.jallatro.data.GameData.getInstance().getZoneBuckets();
            for (int k = 0; k < zoneBuckets.length; ++k) {
                for (int l = 0; l < zoneBuckets[k].size(); ++l) {
                    final Player player = (Player) zoneBuckets[k].get(l);
                    this.faceLayouts[k * 4 + l].setBackgroundDrawable(changeAcc.decodeBitmap(this.context, GameData.faceDrawables[GameData.clampFaceIndex(player.img)]));
                    this.faceLayouts[k * 4 + l].setVisibility(0);
                    this.nameTexts[k * 4 + l].setText((player.name.length() > 5) ? player.name.substring(0, 5) : player.name);
                }
            }
        }
        else {
            // Outside team mode the zone list fills slots from 0 in order, so a list of three
            // players uses slots 0 to 2.
            final ArrayList zones2 = com.jallatro.data.GameData.getInstance().getZones();
            for (int index = 0; index < zones2.size(); ++index) {
                final Player player2 = (Player) zones2.get(index);
                this.faceLayouts[index].setBackgroundDrawable(changeAcc.decodeBitmap(this.context, GameData.faceDrawables[GameData.clampFaceIndex(player2.img)]));
                this.faceLayouts[index].setVisibility(0);
                this.nameTexts[index].setText((player2.name.length() > 5) ? player2.name.substring(0, 5) : player2.name);
            }
        }
    }

    /**
     * Highlights one of four seat tiles for the given page and draws tile images from a window
     * over the drawable arrays. Pages 0 to 3 use entries 0 to 3, and the highlighted tile index
     * equals the page. From page 4 on, the window moves to entries 3 to 6, so page 5 highlights
     * tile 2.
     */
    final void showSeatPage(final int selectedPage) {
        if (selectedPage < 4) {
            for (int i = 0; i < this.seatLayouts.length; ++i) {
                if (i == selectedPage) {
                    this.seatLayouts[i].setBackgroundDrawable(changeAcc.decodeBitmap(this.context, GameData.waitDrawablesA[i]));
                }
                else {
                    this.seatLayouts[i].setBackgroundDrawable(changeAcc.decodeBitmap(this.context, GameData.waitDrawablesB[i]));
                }
                this.seatNames[i].setImageDrawable(changeAcc.decodeBitmap(this.context, GameData.nameDrawables[i]));
            }
        }
        else {
            for (int j = 0; j < this.seatLayouts.length; ++j) {
                if (j + 3 == selectedPage) {
                    this.seatLayouts[j].setBackgroundDrawable(changeAcc.decodeBitmap(this.context, GameData.waitDrawablesA[j + 3]));
                }
                else {
                    this.seatLayouts[j].setBackgroundDrawable(changeAcc.decodeBitmap(this.context, GameData.waitDrawablesB[j + 3]));
                }
                this.seatNames[j].setImageDrawable(changeAcc.decodeBitmap(this.context, GameData.nameDrawables[j + 3]));
            }
        }
    }

    // In team mode, tapping an empty slot asks to move to that slot's team.
    final void requestTeamChange(final int slot) {
        // There are four slots per team, so slot 6 maps to team 1.
        final int team = slot / 4;
        // Visibility 4 is INVISIBLE, which refreshPlayers uses for empty slots. Tapping an
        // occupied slot, or any slot outside team mode, sends nothing.
        if (this.teamMode && this.faceLayouts[slot].getVisibility() == 4) {
            GameCommands.selectTeam(team);
        }
    }

    /**
     * Sends the chosen car and saves a name bitmap for each occupied zone id from 0 to 7 under
     * "npc" plus the id. It then stops the refresh task and switches to car3DActivity.
     */
    private void enterGame() {
        GameCommands.selectMoto(selectCar.selectedCar);
        for (int i = 0; i < 8; ++i) {
            if (com.jallatro.data.GameData.getInstance().findZoneById(i) != null) {
                ChatBitmapSaver.saveTextBitmap(this.context, com.jallatro.data.GameData.getInstance().findZoneById(i).name, "npc" + i);
            }
        }
        this.refreshHandler.removeCallbacks(this.refreshTask);
        MainMenuRenderer.enabled = true;
        final Intent intent = new Intent();
        intent.setClass(this, car3DActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * The progress dialog stays up until the next server event reaches onDataLoaded.
     */
    protected final void cancelWait() {
        // The refresh task is stopped before the exit command is sent, so the countdown does not
        // keep running while the screen is being left.
        this.refreshHandler.removeCallbacks(this.refreshTask);
        this.loadingDialog.showProgress(this.context, "游戏退出中...");
        GameCommands.exitGame();
    }

    /**
     * Splits the value into tens and ones digit images, so 27 draws numberDrawables[2] and then
     * numberDrawables[7].
     */
    final void showTimer(int countdown) {
        final int n = countdown / 10;
        countdown %= 10;
        this.timeTens.setImageDrawable(changeAcc.decodeBitmap(this.context, GameData.numberDrawables[n]));
        this.timeOnes.setImageDrawable(changeAcc.decodeBitmap(this.context, GameData.numberDrawables[countdown]));
    }

    @Override
    public final void onText(final String s) {
        // The error dialog opens only while the "wait" flag set in onCreate is "1"; once onDestroy
        // writes "0", the message is ignored.
        if (((String[]) GameData.cache.get("wait"))[0].equals("1")) {
            this.loadingDialog.dismissAll();
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("网络异常");
            builder.setCancelable(false);
            builder.setMessage(s);
            // The dialog cannot be cancelled, so the button handled by ExitDialogListener is the
            // only way to close it.
            builder.setPositiveButton("确定", new ExitDialogListener(this));
            builder.create().show();
        }
    }

    @Override
    public final void onData(final String s, final HashMap hashMap) {
    }

    @Override
    public final void onStatusChanged(final boolean b) {
        if (b) {
            this.refreshPlayers();
        }
    }

    @Override
    public final boolean onResult(final boolean b, final String s) {
        Log.w("result", String.valueOf(b) + "--" + s);
        // Success enters the race; failure only shows the message and leaves the player waiting.
        // Returning true marks the result as handled, so RoomState will not replay it on a later
        // setCallback.
        if (b) {
            this.enterGame();
        }
        else {
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public final void onResult2(final boolean b, final String s) {
        if (!b) {
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        }
        // The seat page is redrawn from GameData whether the change succeeded or not, so a refused
        // change puts the highlight back on the current page.
        this.showSeatPage(com.jallatro.data.GameData.getInstance().getPage());
    }

    @Override
    public final void onMessage(final String s) {
    }

    @Override
    public final void onDataLoaded() {
        this.loadingDialog.dismissAll();
    }

    @Override
    public final void onFinish() {
        this.refreshPlayers();
    }

    /**
     * The view arrays are built before showSeatPage and refreshPlayers read them. The "wait" flag
     * is set to "1" before the timer is posted. RoomState is only fetched here; registration with
     * it happens in onResume.
     */
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.wait);
        MyApplication.getInstance().addActivity(this);
        // Keeps the screen awake while waiting.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (GameContext.getInstance() == null) {
            new GameContext(this.context);
        }
        final ImageView imageView = (ImageView)this.findViewById(R.id.login_back);
        this.timeTens = (ImageView)this.findViewById(R.id.online_wait_time0);
        this.timeOnes = (ImageView)this.findViewById(R.id.online_wait_time1);
        imageView.setOnClickListener(this.clickListener);
        (this.backgroundLayout = (LinearLayout)this.findViewById(R.id.online_login_bg)).setBackgroundDrawable(changeAcc.decodeBitmap(this.context, R.drawable.back_saidao));
        final LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.online_wait_sd0);
        final LinearLayout linearLayout2 = (LinearLayout)this.findViewById(R.id.online_wait_sd1);
        final LinearLayout linearLayout3 = (LinearLayout)this.findViewById(R.id.online_wait_sd2);
        final LinearLayout linearLayout4 = (LinearLayout)this.findViewById(R.id.online_wait_sd3);
        this.seatNames = new ImageView[] { (ImageView)this.findViewById(R.id.sd_name0), (ImageView)this.findViewById(R.id.sd_name1), (ImageView)this.findViewById(R.id.sd_name2), (ImageView)this.findViewById(R.id.sd_name3) };
        final ImageView imageView2 = (ImageView)this.findViewById(R.id.left);
        final ImageView imageView3 = (ImageView)this.findViewById(R.id.right);
        imageView2.setOnClickListener(this.clickListener);
        imageView3.setOnClickListener(this.clickListener);
        this.seatLayouts = new LinearLayout[] { linearLayout, linearLayout2, linearLayout3, linearLayout4 };
        // All four seat tiles share one touch listener, and the arrows, back button, user rows and
        // faces share one click listener.
        for (int i = 0; i < 4; ++i) {
            this.seatLayouts[i].setOnTouchListener(this.touchListener);
        }
        this.showSeatPage(com.jallatro.data.GameData.getInstance().getPage());
        this.teamImages = new ImageView[] { (ImageView)this.findViewById(R.id.online_wait_team_img_0), (ImageView)this.findViewById(R.id.online_wait_team_img_1), (ImageView)this.findViewById(R.id.online_wait_team_img_2), (ImageView)this.findViewById(R.id.online_wait_team_img_3), (ImageView)this.findViewById(R.id.online_wait_team_img_4), (ImageView)this.findViewById(R.id.online_wait_team_img_5), (ImageView)this.findViewById(R.id.online_wait_team_img_6), (ImageView)this.findViewById(R.id.online_wait_team_img_7) };
        // Team mode follows GameData.isTeamMode(). Team images are shown only in that mode.
        this.teamMode = com.jallatro.data.GameData.getInstance().isTeamMode();
        for (int length = this.teamImages.length, j = 0; j < length; ++j) {
            if (this.teamMode) {
                this.teamImages[j].setVisibility(0);
            }
            else {
                this.teamImages[j].setVisibility(4);
            }
        }
        this.userLayouts = new LinearLayout[] { (LinearLayout)this.findViewById(R.id.online_user_lin_0), (LinearLayout)this.findViewById(R.id.online_user_lin_1), (LinearLayout)this.findViewById(R.id.online_user_lin_2), (LinearLayout)this.findViewById(R.id.online_user_lin_3), (LinearLayout)this.findViewById(R.id.online_user_lin_4), (LinearLayout)this.findViewById(R.id.online_user_lin_5), (LinearLayout)this.findViewById(R.id.online_user_lin_6), (LinearLayout)this.findViewById(R.id.online_user_lin_7) };
        for (int length2 = this.userLayouts.length, k = 0; k < length2; ++k) {
            this.userLayouts[k].setOnClickListener(this.clickListener);
        }
        this.faceLayouts = new LinearLayout[] { (LinearLayout)this.findViewById(R.id.online_face_lin_0), (LinearLayout)this.findViewById(R.id.online_face_lin_1), (LinearLayout)this.findViewById(R.id.online_face_lin_2), (LinearLayout)this.findViewById(R.id.online_face_lin_3), (LinearLayout)this.findViewById(R.id.online_face_lin_4), (LinearLayout)this.findViewById(R.id.online_face_lin_5), (LinearLayout)this.findViewById(R.id.online_face_lin_6), (LinearLayout)this.findViewById(R.id.online_face_lin_7) };
        for (int length3 = this.faceLayouts.length, l = 0; l < length3; ++l) {
            this.faceLayouts[l].setOnClickListener(this.clickListener);
        }
        this.nameTexts = new TextView[] { (TextView)this.findViewById(R.id.online_username_tex_0), (TextView)this.findViewById(R.id.online_username_tex_1), (TextView)this.findViewById(R.id.online_username_tex_2), (TextView)this.findViewById(R.id.online_username_tex_3), (TextView)this.findViewById(R.id.online_username_tex_4), (TextView)this.findViewById(R.id.online_username_tex_5), (TextView)this.findViewById(R.id.online_username_tex_6), (TextView)this.findViewById(R.id.online_username_tex_7) };
        this.refreshPlayers();
        this.refreshHandler = new WaitHandler(this);
        this.refreshTask = new WaitCountdownTask(this);
        GameData.cache.put("wait", new String[] { "1" });
        this.refreshHandler.postDelayed(this.refreshTask, 1000L);
        this.gameHolder = RoomState.getInstance();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the "wait" flag so a late onText no longer opens a dialog. It then stops the
        // timer and recycles the bitmaps set as backgrounds and images.
        GameData.cache.put("wait", new String[] { "0" });
        this.refreshHandler.removeCallbacks(this.refreshTask);
        changeAcc.recycle(this.backgroundLayout);
        changeAcc.recycleImageView(this.timeTens);
        changeAcc.recycleImageView(this.timeOnes);
        this.loadingDialog.dismissAll();
        for (int i = 0; i < this.seatLayouts.length; ++i) {
            changeAcc.recycle(this.seatLayouts[i]);
            changeAcc.recycleImageView(this.seatNames[i]);
        }
        for (int j = 0; j < this.faceLayouts.length; ++j) {
            changeAcc.recycle(this.faceLayouts[j]);
        }
        System.gc();
    }

    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        switch (n) {
            default: {
                return super.onKeyDown(n, keyEvent);
            }
            // Back is consumed and sends the exit command instead of closing the screen directly.
            case KeyEvent.KEYCODE_BACK: {
                this.cancelWait();
                return true;
            }
        }
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Re-attaches to GameContext and RoomState on every resume so that events reach this instance.
     * setCallback may replay a stored room result at once and, on success, start the race from
     * here.
     */
    protected void onResume() {
        super.onResume();
        if (GameContext.getInstance() == null) {
            new GameContext(this.context);
        }
        GameContext.getInstance().attach(this, this);
        this.gameHolder.setActivity(this);
        this.gameHolder.setListener(this);
        this.gameHolder.setCallback(this);
    }
}
