/*
 * Dispatches clicks on the selectChangci room-selection screen. Every click first sets
 * GameData.activityId to 3. The view id then decides what happens: a call back into the activity
 * (room taps, page switch, lottery, chat or exit confirm), a toggle of the options layout, or the
 * start of another screen through one reused Intent, which often also finishes this activity.
 * Cases reached from the options menu hide that layout first.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivira.car3dOnline.game.R;

final class SelectClickListener implements View.OnClickListener {
    final selectChangci activity;
    /**
     * Reused across clicks, with setClass changing only the target. The gengduo case replaces it
     * with a VIEW intent carrying a URI, and later cases then call setClass on that object.
     */
    Intent intent;

    SelectClickListener(final selectChangci activity) {
        this.intent = new Intent();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // This is set before the switch, so it becomes 3 for every click, including ids that no
        // case handles.
        GameData.activityId = 3;
        switch (view.getId()) {
            case R.id.ui_activce:
                // 4 is View.INVISIBLE and 0 is View.VISIBLE; the options layout uses these values
                // throughout.
                this.activity.optionsLayout.setVisibility(4);
                this.intent.setClass(this.activity, Activities.class);
                this.activity.startActivity(this.intent);
                this.activity.finish();
                break;
            case R.id.cc1:
                // Room views cc1-cc5 map to 1-5 here, while SelectTouchListener maps the same
                // views to 0-4 on press.
                this.activity.onRoomTapped(1);
                break;
            case R.id.xuanxiang:
                // Only the VISIBLE state is hidden. Any other state, GONE included, becomes
                // visible.
                if (this.activity.optionsLayout.getVisibility() == 0) {
                    this.activity.optionsLayout.setVisibility(4);
                    break;
                } else {
                    this.activity.optionsLayout.setVisibility(0);
                    break;
                }
            case R.id.cc2:
                this.activity.onRoomTapped(2);
                break;
            case R.id.cc3:
                this.activity.onRoomTapped(3);
                break;
            case R.id.cc4:
                this.activity.onRoomTapped(4);
                break;
            case R.id.cc5:
                this.activity.onRoomTapped(5);
                break;
            case R.id.paihangs:
                this.activity.finish();
                this.intent.setClass(this.activity, ranlist.class);
                this.activity.startActivity(this.intent);
                break;
            case R.id.choujiang:
                try {
                    // Exceptions from the lottery setup are printed and caught, so they never
                    // leave the click handler.
                    this.activity.lottery.setup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.right:
                this.activity.showPage(1);
                break;
            case R.id.left:
                this.activity.showPage(0);
                break;
            case R.id.shop_but:
                this.intent.setClass(this.activity, shop_a.class);
                this.activity.startActivity(this.intent);
                this.activity.finish();
                break;
            case R.id.reg_uface:
                this.activity.finish();
                this.intent.setClass(this.activity, player_info.class);
                this.activity.startActivity(this.intent);
                break;
            case R.id.gengduo:
                this.activity.optionsLayout.setVisibility(4);
                // The new intent is started through the activity's context field cast to Activity,
                // so that field must hold an Activity.
                this.intent = new Intent("android.intent.action.VIEW", Uri.parse("http://a.10086.cn/"));
                ((Activity) this.activity.context).startActivity(this.intent);
                break;
            case R.id.qiehuan:
                this.activity.optionsLayout.setVisibility(4);
                // The flag is cleared before login is started, so the login screen starts with
                // autoLoginPending false.
                GameData.autoLoginPending = false;
                this.intent.setClass(this.activity, login.class);
                this.activity.startActivity(this.intent);
                this.activity.finish();
                break;
            case R.id.kefu:
                this.activity.optionsLayout.setVisibility(4);
                // Unlike help and settings, the kefu screen opens without finishing this activity.
                this.intent.setClass(this.activity, kefu.class);
                this.activity.startActivity(this.intent);
                break;
            case R.id.bangzhu:
                this.activity.optionsLayout.setVisibility(4);
                this.intent.setClass(this.activity, help.class);
                this.activity.startActivity(this.intent);
                this.activity.finish();
                break;
            case R.id.shezhi:
                this.activity.optionsLayout.setVisibility(4);
                this.intent.setClass(this.activity, setting.class);
                this.activity.startActivity(this.intent);
                this.activity.finish();
                break;
            case R.id.msg_pop:
                this.activity.openChat();
                break;
            case R.id.login_back:
                // Back does not finish directly; it goes through the exit confirmation dialog.
                selectChangci.showExitConfirm(this.activity.context);
                break;
        }

    }
}
