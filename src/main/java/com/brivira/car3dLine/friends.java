/*
 * Shows the friends screen as pages of six rows. The rows are filled from friendList, a list of
 * maps with "uid", "face", "uname" and "stat" keys. onCreate finds the row views and groups them
 * into six-slot arrays, fills the list with 50 placeholder friends and draws page 0. The page
 * methods move pageIndex and then redraw the rows and the button states. onDestroy recycles the
 * bitmaps set on the screen.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jallatro.net.GameContext;
import com.jallatro.net.ResultListener;

public class friends extends Activity
    implements ResultListener
{

    /**
     * pageSize is 6, which matches the six row slots looped over in refreshPage. selectedIndex
     * starts at -1.
     */
    public friends()
    {
        userInfo = new HashMap();
        loadingDialog = new LoadingDialog();
        context = this;
        pageSize = 6;
        startIndex = 0;
        pageIndex = 0;
        friendList = new ArrayList();
        selectedIndex = -1;
        clickListener = new FriendsClickListener(this);
    }

    /**
     * Slot i shows friendList entry pageIndex * pageSize + i. Slots past the end of the list are
     * hidden. For example, with 50 friends on page 8, entries 48 and 49 fill slots 0 and 1, and
     * slots 2 to 5 get GONE.
     */
    private void refreshPage()
    {
        for(int i = 0; i < 6; i++)
            if(i + pageIndex * pageSize < friendList.size())
            {
                // Visibility 0 is View.VISIBLE. Visibility 8 is View.GONE, so hidden slots take up
                // no space.
                rowLayouts[i].setVisibility(0);
                // face must be 0 to 9, since it indexes the ten-entry faceResIds. stat selects the
                // online or offline look.
                int j = ((Integer)((Map)friendList.get(i + pageIndex * pageSize)).get("face")).intValue();
                int k = ((Integer)((Map)friendList.get(i + pageIndex * pageSize)).get("stat")).intValue();
                Log.i("", (new StringBuilder()).append(((Map)friendList.get(i + pageIndex * pageSize)).get("uid")).toString());
                idTexts[i].setText(((Map)friendList.get(i + pageIndex * pageSize)).get("uid").toString());
                nameTexts[i].setText(((Map)friendList.get(i + pageIndex * pageSize)).get("uname").toString());
                rowLayouts[i].setOnClickListener(clickListener);
                iconImages[i].setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.chat_1));
                // A stat of 0 draws a greyed face with one fixed status text. Any other value
                // draws the normal face with the other text.
                if(k == 0)
                {
                    faceImages[i].setImageDrawable(changeAcc.loadGrayBitmap(context, faceResIds[j]));
                    statTexts[i].setText("\u79BB\u7EBF");
                } else
                {
                    faceImages[i].setImageDrawable(changeAcc.decodeBitmap(context, faceResIds[j]));
                    statTexts[i].setText("\u5728\u7EBF");
                }
            } else
            {
                rowLayouts[i].setVisibility(8);
            }

    }

    /**
     * Page 0 disables left. Otherwise, when at most one page remains, right is disabled. Only in
     * the remaining case are both buttons enabled. For example, with 50 friends on page 8, 50 - 48
     * = 2 ≤ 6, so right is disabled.
     */
    private void updatePageButtons()
    {
        if(pageIndex <= 0)
            leftButton.setEnabled(false);
        else
        if(friendList.size() - pageIndex * pageSize <= pageSize)
            rightButton.setEnabled(false);
        else
        {
            leftButton.setEnabled(true);
            rightButton.setEnabled(true);
        }
    }

    /**
     * Returns through GameData.launchActivity, the same route the back key takes.
     */
    protected final void goBack()
    {
        GameData.launchActivity(context);
    }

    /**
     * Data results are ignored on this screen.
     */
    @Override
    public final void onData(String s, HashMap hashmap)
    {
    }

    /**
     * Network text results arrive here and are shown in an error dialog.
     */
    @Override
    public final void onText(String s)
    {
        // The loading dialog is dismissed before the non-cancelable error dialog opens. The error
        // dialog's only button goes to LogoutDialogListener.
        loadingDialog.dismissAll();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("\u7F51\u7EDC\u5F02\u5E38");
        builder.setCancelable(false);
        builder.setMessage(s);
        builder.setPositiveButton("\u786E\u5B9A", new LogoutDialogListener(this));
        builder.create().show();
    }

    /**
     * Stays at 0 on the first page but still redraws the rows and buttons.
     */
    public final void prevPage()
    {
        if(pageIndex > 0)
            pageIndex--;
        refreshPage();
        updatePageButtons();
    }

    /**
     * Advances only when more than one page of entries remains. For example, with 50 friends on
     * page 7, 50 - 42 = 8 > 6, so the page moves to 8. On page 8 only 2 remain, and the page
     * stays.
     */
    public final void nextPage()
    {
        if(friendList.size() - pageIndex * pageSize > pageSize)
            pageIndex++;
        refreshPage();
        updatePageButtons();
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.friends);
        MyApplication.getInstance().addActivity(this);
        // Raises the Dalvik heap target utilization to 75 percent before the bitmaps are decoded.
        VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Passes this activity to GameContext as both the context and the result listener.
        GameContext.getInstance().attach(this, this);
        bgLayout = (LinearLayout)findViewById(R.id.playmod_bg);
        leftButton = (ImageView)findViewById(R.id.btnLeft);
        rightButton = (ImageView)findViewById(R.id.btnRight);
        backButton = (ImageView)findViewById(R.id.login_back);
        addButton = (ImageView)findViewById(R.id.fadd);
        msgText = (TextView)findViewById(R.id.msg_pop);
        ImageView imageview = (ImageView)findViewById(R.id.friend1_face);
        ImageView imageview1 = (ImageView)findViewById(R.id.friend1_icon);
        TextView textview = (TextView)findViewById(R.id.friend1_name);
        TextView textview1 = (TextView)findViewById(R.id.friend1_id);
        TextView textview2 = (TextView)findViewById(R.id.friend1_stat);
        ImageView imageview2 = (ImageView)findViewById(R.id.friend2_face);
        ImageView imageview3 = (ImageView)findViewById(R.id.friend2_icon);
        TextView textview3 = (TextView)findViewById(R.id.friend2_name);
        TextView textview4 = (TextView)findViewById(R.id.friend2_id);
        TextView textview5 = (TextView)findViewById(R.id.friend2_stat);
        ImageView imageview4 = (ImageView)findViewById(R.id.friend3_face);
        ImageView imageview5 = (ImageView)findViewById(R.id.friend3_icon);
        TextView textview6 = (TextView)findViewById(R.id.friend3_name);
        TextView textview7 = (TextView)findViewById(R.id.friend3_id);
        TextView textview8 = (TextView)findViewById(R.id.friend3_stat);
        ImageView imageview6 = (ImageView)findViewById(R.id.friend4_face);
        ImageView imageview7 = (ImageView)findViewById(R.id.friend4_icon);
        TextView textview9 = (TextView)findViewById(R.id.friend4_name);
        TextView textview10 = (TextView)findViewById(R.id.friend4_id);
        TextView textview11 = (TextView)findViewById(R.id.friend4_stat);
        ImageView imageview8 = (ImageView)findViewById(R.id.friend5_face);
        ImageView imageview9 = (ImageView)findViewById(R.id.friend5_icon);
        TextView textview12 = (TextView)findViewById(R.id.friend5_name);
        TextView textview13 = (TextView)findViewById(R.id.friend5_id);
        TextView textview14 = (TextView)findViewById(R.id.friend5_stat);
        ImageView imageview10 = (ImageView)findViewById(R.id.friend6_face);
        ImageView imageview11 = (ImageView)findViewById(R.id.friend6_icon);
        TextView textview15 = (TextView)findViewById(R.id.friend6_name);
        TextView textview16 = (TextView)findViewById(R.id.friend6_id);
        TextView textview17 = (TextView)findViewById(R.id.friend6_stat);
        LinearLayout linearlayout = (LinearLayout)findViewById(R.id.friend1);
        LinearLayout linearlayout1 = (LinearLayout)findViewById(R.id.friend2);
        LinearLayout linearlayout2 = (LinearLayout)findViewById(R.id.friend3);
        LinearLayout linearlayout3 = (LinearLayout)findViewById(R.id.friend4);
        LinearLayout linearlayout4 = (LinearLayout)findViewById(R.id.friend5);
        LinearLayout linearlayout5 = (LinearLayout)findViewById(R.id.friend6);
        // Each array lists friend slots 1 to 6 in order, so index i in every array belongs to the
        // same row.
        faceImages = (new ImageView[] {
            imageview, imageview2, imageview4, imageview6, imageview8, imageview10
        });
        iconImages = (new ImageView[] {
            imageview1, imageview3, imageview5, imageview7, imageview9, imageview11
        });
        nameTexts = (new TextView[] {
            textview, textview3, textview6, textview9, textview12, textview15
        });
        idTexts = (new TextView[] {
            textview1, textview4, textview7, textview10, textview13, textview16
        });
        statTexts = (new TextView[] {
            textview2, textview5, textview8, textview11, textview14, textview17
        });
        rowLayouts = (new LinearLayout[] {
            linearlayout, linearlayout1, linearlayout2, linearlayout3, linearlayout4, linearlayout5
        });
        bgLayout.setBackgroundDrawable(changeAcc.decodeBitmap(context, R.drawable.back_changci_n));
        leftButton.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.car3d_zuo_64));
        rightButton.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.car3d_you_64));
        backButton.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.selectcar_back));
        msgText.setText("\u554a\u554a:\u8C46\u8150\u5E72\u8C46\u8150\u5E72\u7B49\u4F1A\u53D1\u52A8\u673A\u5F00\u53D1\u548C\u4F3C\u61C2\u975E\u61C2\u53CC\u65B9\u7684\u9996\u53D1\u65AF\u8482\u82AC");
        msgText.setOnClickListener(clickListener);
        // Builds 50 (0x32) placeholder friends. Every i divisible by 9 (0, 9, 18, 27, 36, 45) is
        // offline, so 6 of the 50 show greyed. face is i % 10, which stays inside faceResIds.
        for(int i = 0; i < 0x32; i++)
        {
            int l = 1;
            if(i % 9 == 0)
                l = 0;
            // A new map is made for each entry, so the list never holds the same map twice.
            // userInfo ends up pointing at the last entry.
            userInfo = new HashMap();
            userInfo.put("uid", Integer.valueOf(i));
            userInfo.put("face", Integer.valueOf(i % 10));
            userInfo.put("uname", (new StringBuilder()).append("\u73A9\u5BB6").append(i).toString());
            userInfo.put("stat", Integer.valueOf(l));
            friendList.add(userInfo);
        }

        // Only the rows are drawn here. The page buttons keep their layout state until the first
        // page change.
        refreshPage();
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
    }

    /**
     * Releases the bitmaps on the background, the six face and icon images and the three arrow and
     * back buttons. System.gc is then requested.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        changeAcc.recycle(bgLayout);
        for(int i = 0; i < 6; i++)
        {
            changeAcc.recycleImageView(faceImages[i]);
            changeAcc.recycleImageView(iconImages[i]);
        }

        changeAcc.recycleImageView(leftButton);
        changeAcc.recycleImageView(rightButton);
        changeAcc.recycleImageView(backButton);
        // extraLayout and extraImage may still be null, so they are recycled only when set.
        if(extraLayout != null)
            changeAcc.recycle(extraLayout);
        if(extraImage != null)
            changeAcc.recycleImageView(extraImage);
        System.gc();
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        boolean flag;
        switch(i)
        {
        default:
            flag = super.onKeyDown(i, keyevent);
            break;

        // Back is handled here and reported as consumed, so the default back action does not also
        // run.
        case KeyEvent.KEYCODE_BACK:
            GameData.launchActivity(context);
            flag = true;
            break;
        }
        return flag;
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Ten face drawables, indexed by a friend's "face" value from 0 to 9.
     */
    public static int faceResIds[] = {
        R.drawable.online_face_1_0, R.drawable.online_face_1_1, R.drawable.online_face_1_2, R.drawable.online_face_1_3, R.drawable.online_face_1_4,
        R.drawable.online_face_0_0, R.drawable.online_face_0_1, R.drawable.online_face_0_2, R.drawable.online_face_0_3, R.drawable.online_face_0_4
    };
    LoadingDialog loadingDialog;
    Context context;
    ImageView rightButton;
    LinearLayout bgLayout;
    public int selectedIndex;
    TextView nameTexts[];
    int pageSize;
    ImageView iconImages[];
    int startIndex;
    ImageView extraImage;
    View.OnClickListener clickListener;
    ImageView leftButton;
    int pageIndex;
    TextView idTexts[];
    Map userInfo;
    TextView statTexts[];
    LinearLayout rowLayouts[];
    ImageView addButton;
    TextView msgText;
    ImageView backButton;
    ImageView faceImages[];
    LinearLayout extraLayout;
    /**
     * Each element is a Map with "uid", "face", "uname" and "stat" values, read by refreshPage.
     */
    List friendList;
}
