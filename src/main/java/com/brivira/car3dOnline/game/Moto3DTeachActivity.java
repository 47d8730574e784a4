/*
 * The layout is built in code: one TextView inside a vertical LinearLayout whose click moves to
 * the next page. showPage accepts any index and takes it modulo the page count, so the tap after
 * the last page wraps to the first.
 */
package com.brivira.car3dOnline.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dLine.help;

/**
 * Teaching mode: the pages that explain the race, one at a time; a tap shows the next one. Back
 * returns where the player came from: the online help screen, or the game.
 */
public class Moto3DTeachActivity extends Activity {
    /** The pages of the "tech" tag (MainMenuRenderer.pageTag). */
    static final String[] PAGES = {
        "操作: 重力感应时左右倾斜手机转向; 触屏时按住屏幕左半边或右半边转向; 键盘用左右方向键.",
        "道具: 屏幕右侧从上到下是地雷, 双导弹, 导弹, 加速. 没有道具时点击可以购买.",
        "加速带: 驶过赛道上的加速带, 赛车会超过最高速度冲刺.",
        "模式: 标准赛按名次过关, 追赶赛领先对手30段获胜, 生存赛保持赛车不损毁跑到目标里程." };
    int page;
    TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        text = new TextView(this);
        root.addView(text);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(page + 1);
            }
        });
        setContentView(root);
        showPage(0);
    }

    void showPage(int index) {
        // With four pages, a tap on page index 3 asks for 4, which becomes 0, and the text then
        // starts "1/4".
        page = index % PAGES.length;
        text.setText((page + 1) + "/" + PAGES.length + "  " + PAGES[page]);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // When the tag is "online", the player came from the online help: the tag is set back to
        // "sing" and help reopens. Otherwise finishing alone returns to the screen below.
        if ("online".equals(GameData.singTag)) {
            GameData.singTag = "sing";
            startActivity(new Intent(this, help.class));
        }
        finish();
        return true;
    }
}
