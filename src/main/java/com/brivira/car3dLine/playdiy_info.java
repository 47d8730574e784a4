/*
 * Activity that shows the playdiy_info layout; its login_back image and the Back key both finish
 * it and reopen playdiy. Window focus controls audio: gaining focus calls
 * changeAcc.playSoundIfEnabled, and losing it pauses GameData.bgMusicPlayer. On destroy it passes
 * its background and info image to changeAcc and requests garbage collection.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;

import dalvik.system.VMRuntime;

public class playdiy_info extends Activity {
    LinearLayout bgLayout;
    ImageView infoImage;
    /**
     * Built with this activity during field initialisation, before onCreate.
     */
    View.OnClickListener backListener = new PlayDiyInfoClickListener(this);

    protected final void backToPlaydiy() {
        finish();
        Intent localIntent = new Intent();
        localIntent.setClass(this, playdiy.class);
        startActivity(localIntent);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.playdiy_info);
        MyApplication.getInstance().addActivity(this);
        VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);
        ImageView localImageView = (ImageView) findViewById(R.id.login_back);
        this.bgLayout = ((LinearLayout) findViewById(R.id.playdiy_bg));
        // infoImage gets no listener; it is stored so onDestroy can pass it to changeAcc.
        this.infoImage = ((ImageView) findViewById(R.id.online_playdiy_info));
        localImageView.setOnClickListener(this.backListener);
    }

    @Override
    protected void onDestroy() {
        // Here super.onDestroy runs before the views are passed to changeAcc, which is the reverse
        // of the order in playdiy.
        super.onDestroy();
        changeAcc.recycle(this.bgLayout);
        changeAcc.recycleImageView(this.infoImage);
        System.gc();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        switch (paramInt) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                Intent localIntent = new Intent();
                localIntent.setClass(this, playdiy.class);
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

    @Override
    public void onWindowFocusChanged(boolean paramBoolean) {
        super.onWindowFocusChanged(paramBoolean);
        // Focus changes also fire when a dialog or another window covers this one, not only on
        // pause and resume.
        if (paramBoolean)
            changeAcc.playSoundIfEnabled(this);
        else
            GameData.bgMusicPlayer.pause();
    }
}
