/*
 * Activity for the DIY play menu, showing the playdiy layout. The login_back, playdiy_creat,
 * playdiy_join and playdiy_info images share one touch listener and one click listener, and both
 * listeners are built with this activity. Leaving the screen, through backToIndex or the Back key,
 * finishes this activity and starts index. On destroy the background and the two stored button
 * images go to changeAcc, and then System.gc is requested.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;

import dalvik.system.VMRuntime;

public class playdiy extends Activity {
    LinearLayout bgLayout;
    ImageView creatButton;
    Context context = this;
    ImageView joinButton;
    /**
     * Both listeners get this activity during field initialisation, before onCreate runs.
     */
    View.OnClickListener clickListener = new PlayDiyClickListener(this);

    View.OnTouchListener touchListener = new PlayDiyTouchListener(this);

    protected final void backToIndex() {
        finish();
        Intent localIntent = new Intent();
        localIntent.setClass(this, index.class);
        startActivity(localIntent);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.playdiy);
        MyApplication.getInstance().addActivity(this);
        // Hints to the Dalvik runtime that it should aim for 75% heap utilisation.
        VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);
        this.creatButton = ((ImageView) findViewById(R.id.playdiy_creat));
        this.joinButton = ((ImageView) findViewById(R.id.playdiy_join));
        ImageView localImageView1 = (ImageView) findViewById(R.id.login_back);
        ImageView localImageView2 = (ImageView) findViewById(R.id.playdiy_creat);
        ImageView localImageView3 = (ImageView) findViewById(R.id.playdiy_join);
        ImageView localImageView4 = (ImageView) findViewById(R.id.playdiy_info);
        this.bgLayout = ((LinearLayout) findViewById(R.id.playdiy_bg));
        // All four images get the same touch and click listeners, so any per-button behaviour
        // depends on the view passed to them.
        localImageView1.setOnTouchListener(this.touchListener);
        localImageView2.setOnTouchListener(this.touchListener);
        localImageView3.setOnTouchListener(this.touchListener);
        localImageView4.setOnTouchListener(this.touchListener);
        localImageView1.setOnClickListener(this.clickListener);
        localImageView2.setOnClickListener(this.clickListener);
        localImageView3.setOnClickListener(this.clickListener);
        localImageView4.setOnClickListener(this.clickListener);
    }

    @Override
    protected void onDestroy() {
        // The background and both stored images go to changeAcc before super.onDestroy; System.gc
        // is requested last.
        changeAcc.recycle(this.bgLayout);
        changeAcc.recycleImageView(this.creatButton);
        changeAcc.recycleImageView(this.joinButton);
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        switch (paramInt) {
            // Back is consumed here and does what backToIndex does; any other key falls through to
            // the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                Intent localIntent = new Intent();
                localIntent.setClass(this, index.class);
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
    }
}
