/*
 * Activity for the play-mode screen. playmod_go, login_back and the two title layouts share one
 * click listener, and Back or backToSelectCar finishes this activity and opens selectCar. It
 * implements LoadCallback and ResultListener. onResume passes it to GameContext.attach, stores it
 * as the RoomState singleton's activity and listener, and sets the mode of the com.jallatro
 * GameData to GameConstants.typeCode4. Error text arriving through onText closes the loading
 * popups and shows a dialog that cannot be cancelled. onDataLoaded only closes popups, and the
 * other callbacks do nothing.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;
import com.jallatro.data.GameData;
import com.jallatro.net.GameConstants;
import com.jallatro.net.GameContext;
import com.jallatro.net.ResultListener;

import dalvik.system.VMRuntime;

import java.util.HashMap;

public class playmod extends Activity implements LoadCallback, ResultListener {
    Context context = this;
    LinearLayout recordLayout;
    RoomState recordManager;
    LinearLayout titleLayout1;
    LinearLayout titleLayout2;
    /**
     * Popup helper whose dismissAll is called by both onText and onDataLoaded.
     */
    LoadingDialog popup = new LoadingDialog();
    View.OnClickListener clickListener = new PlaymodClickListener(this);

    protected final void backToSelectCar() {
        finish();
        Intent localIntent = new Intent();
        localIntent.setClass(this, selectCar.class);
        startActivity(localIntent);
    }

    /**
     * Network error: closes loading popups and shows a dialog that cannot be cancelled. Its only
     * button is handled by LoginRedirectListener.
     */
    @Override
    public final void onText(String paramString) {
        this.popup.dismissAll();
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setTitle("网络异常");
        // Because the dialog cannot be cancelled, Back cannot close it; only the OK button,
        // handled by LoginRedirectListener, leaves it.
        localBuilder.setCancelable(false);
        localBuilder.setMessage(paramString);
        AlertDialog.OnClickListener localListener = new LoginRedirectListener(this);
        localBuilder.setPositiveButton("确定", localListener);
        AlertDialog localAlertDialog = localBuilder.create();
        localAlertDialog.show();
    }

    @Override
    public final void onData(String key, HashMap dataMap) {
    }

    @Override
    public final void onStatusChanged(boolean status) {
    }

    @Override
    public final void onResult2(boolean status, String string) {
    }

    /**
     * Called by RoomState on every result. It only closes popups.
     */
    @Override
    public final void onDataLoaded() {
        this.popup.dismissAll();
    }

    @Override
    public final void onFinish() {
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.playmod);
        MyApplication.getInstance().addActivity(this);
        VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);
        ImageView localImageView1 = (ImageView) findViewById(R.id.playmod_go);
        ImageView localImageView2 = (ImageView) findViewById(R.id.login_back);
        this.recordLayout = ((LinearLayout) findViewById(R.id.online_record_bg));
        this.titleLayout1 = ((LinearLayout) findViewById(R.id.title_bg1));
        this.titleLayout2 = ((LinearLayout) findViewById(R.id.title_bg2));
        localImageView2.setOnClickListener(this.clickListener);
        localImageView1.setOnClickListener(this.clickListener);
        this.titleLayout1.setOnClickListener(this.clickListener);
        this.titleLayout2.setOnClickListener(this.clickListener);
        // Only stores the singleton here; onResume, not onCreate, points its activity and listener
        // fields at this screen.
        this.recordManager = RoomState.getInstance();
        // Repeats the field initialiser; context already refers to this activity.
        this.context = this;
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the three layouts go to changeAcc, as in playdiy_info;
        // System.gc is requested last.
        super.onDestroy();
        changeAcc.recycle(this.recordLayout);
        changeAcc.recycle(this.titleLayout1);
        changeAcc.recycle(this.titleLayout2);
        System.gc();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        switch (paramInt) {
            // Back is consumed and does what backToSelectCar does; any other key falls through to
            // the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                Intent localIntent = new Intent();
                localIntent.setClass(this, selectCar.class);
                startActivity(localIntent);
                return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume, so GameContext and RoomState deliver to this
        // screen while it is in front.
        GameContext.getInstance().attach(this, this);
        this.recordManager.activity = this;
        this.recordManager.listener = this;
        // The mode is set on every resume, so it is applied again each time this screen returns to
        // the front.
        GameData.getInstance().setMode(GameConstants.typeCode4);
    }
}
