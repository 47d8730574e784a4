/*
 * Shows a friend search popup with five face slots. The slots are filled from dataList, a list of
 * maps with "uid", "face", "uname" and "stat" keys. onCreate wires the top buttons to one click
 * listener and all five face slots to a second one. It then loads five placeholder rows, fills the
 * slots and highlights the slot at selectedIndex. The back key and goBack leave either to the
 * index activity or through GameData.launchActivity.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivira.car3dOnline.game.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jallatro.net.GameContext;
import com.jallatro.net.ResultListener;

public class friends_search extends Activity
    implements ResultListener
{

    public friends_search()
    {
        dataList = new ArrayList();
        rowData = new HashMap();
        selectedIndex = 0;
        context = this;
        topClickListener = new FriendsSearchClickListener(this);
        faceClickListener = new FaceSelectListener(this);
    }

    // Asks the user for a verification message in a dialog
    static void showVerifyDialog(friends_search activity)
    {
        EditText text = new EditText(activity);
        text.setHint("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u6d88\u606f.....");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("\u66f4\u6539\u6635\u79f0").setIcon(android.R.drawable.ic_dialog_info).setView(text)
                .setNegativeButton("\u53d6\u6d88", new DialogShowingListener(activity));
        builder.setPositiveButton("\u786e\u5b9a", new InputDialogListener(activity, text));
        builder.show();
    }

    /**
     * A slot whose index is at most dataList.size() is made visible and filled with the entry's
     * face and name. Other slots hide their matching fl layout. With the five rows loaded in
     * onCreate, all five slots are filled.
     */
    private void refreshFaces()
    {
        for(int i = 0; i < 5; i++)
            if(i <= dataList.size())
            {
                faceLayouts[i].setVisibility(0);
                // The entry's "face" value indexes GameData.faceDrawables, so it must be inside
                // that array's range.
                faceImages[i].setImageDrawable(changeAcc.decodeBitmap(context, GameData.faceDrawables[((Integer)((Map)dataList.get(i)).get("face")).intValue()]));
                faceTexts[i].setText(((Map)dataList.get(i)).get("uname").toString());
            } else
            {
                flLayouts[i].setVisibility(8);
            }

    }

    /**
     * When GameData.activityId is 3, this screen finishes and starts the index activity. Any other
     * value is left to GameData.launchActivity.
     */
    protected final void goBack()
    {
        if(GameData.activityId == 3)
        {
            finish();
            Intent intent = new Intent();
            intent.setClass(this, index.class);
            startActivity(intent);
        } else
        {
            GameData.launchActivity(context);
        }
    }

    /**
     * Only slot i gets the selection background, and the other four are cleared. An i outside 0 to
     * 4 clears all five.
     */
    protected final void highlightFace(int i)
    {
        for(int j = 0; j < 5; j++)
            if(j == i)
                faceLayouts[j].setBackgroundDrawable(changeAcc.decodeBitmap(context, R.drawable.selectface_pop_select_bg));
            else
                faceLayouts[j].setBackgroundDrawable(null);

    }

    /**
     * Data results are ignored on this screen.
     */
    @Override
    public final void onData(String s, HashMap hashmap)
    {
    }

    /**
     * Text results are ignored too.
     */
    @Override
    public final void onText(String s)
    {
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.friends_search_pop);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        GameContext.getInstance().attach(this, this);
        exitButton = (ImageView)findViewById(R.id.selectface_pop_exit);
        okButton = (ImageView)findViewById(R.id.selectface_pop_ok);
        searchButton = (ImageView)findViewById(R.id.search);
        changeButton = (ImageView)findViewById(R.id.change);
        closeButton = (ImageView)findViewById(R.id.close);
        fl0Layout = (LinearLayout)findViewById(R.id.fl0);
        fl1Layout = (LinearLayout)findViewById(R.id.fl1);
        fl2Layout = (LinearLayout)findViewById(R.id.fl2);
        fl3Layout = (LinearLayout)findViewById(R.id.fl3);
        fl4Layout = (LinearLayout)findViewById(R.id.fl4);
        face0Layout = (LinearLayout)findViewById(R.id.face0);
        face1Layout = (LinearLayout)findViewById(R.id.face1);
        face2Layout = (LinearLayout)findViewById(R.id.face2);
        face3Layout = (LinearLayout)findViewById(R.id.face3);
        face4Layout = (LinearLayout)findViewById(R.id.face4);
        face0Image = (ImageView)findViewById(R.id.face0_img);
        face1Image = (ImageView)findViewById(R.id.face1_img);
        face2Image = (ImageView)findViewById(R.id.face2_img);
        face3Image = (ImageView)findViewById(R.id.face3_img);
        face4Image = (ImageView)findViewById(R.id.face4_img);
        face0Text = (TextView)findViewById(R.id.face0_txt);
        face1Text = (TextView)findViewById(R.id.face1_txt);
        face2Text = (TextView)findViewById(R.id.face2_txt);
        face3Text = (TextView)findViewById(R.id.face3_txt);
        face4Text = (TextView)findViewById(R.id.face4_txt);
        flLayouts = (new LinearLayout[] {
            fl0Layout, fl1Layout, fl2Layout, fl3Layout, fl4Layout
        });
        faceLayouts = (new LinearLayout[] {
            face0Layout, face1Layout, face2Layout, face3Layout, face4Layout
        });
        faceImages = (new ImageView[] {
            face0Image, face1Image, face2Image, face3Image, face4Image
        });
        faceTexts = (new TextView[] {
            face0Text, face1Text, face2Text, face3Text, face4Text
        });
        exitButton.setOnClickListener(topClickListener);
        okButton.setOnClickListener(topClickListener);
        searchButton.setOnClickListener(topClickListener);
        changeButton.setOnClickListener(topClickListener);
        closeButton.setOnClickListener(topClickListener);
        // All five face slots share one listener instance, faceClickListener.
        for(int i = 0; i < faceLayouts.length; i++)
            faceLayouts[i].setOnClickListener(faceClickListener);

        // The list is cleared first, so running onCreate again does not add the placeholders
        // twice.
        dataList.clear();
        for(int j = 0; j < 5; j++)
        {
            // Each of the five rows is a new map with face j, name built from j, and stat 1.
            rowData = new HashMap();
            rowData.put("uid", Integer.valueOf(j));
            rowData.put("face", Integer.valueOf(j % 10));
            rowData.put("uname", (new StringBuilder()).append("\u73A9\u5BB6").append(j).toString());
            rowData.put("stat", Integer.valueOf(1));
            dataList.add(rowData);
        }

        refreshFaces();
        // selectedIndex is 0 from the constructor, so the first slot starts highlighted.
        highlightFace(selectedIndex);
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        boolean flag;
        switch(i)
        {
        default:
            flag = super.onKeyDown(i, keyevent);
            break;

        // Back runs goBack and is reported as consumed, so the default back action is skipped.
        case KeyEvent.KEYCODE_BACK:
            goBack();
            flag = true;
            break;
        }
        return flag;
    }

    LinearLayout fl0Layout;
    ImageView changeButton;
    List dataList;
    TextView face0Text;
    TextView face4Text;
    TextView face2Text;
    LinearLayout fl2Layout;
    LinearLayout faceLayouts[];
    ImageView searchButton;
    LinearLayout face0Layout;
    LinearLayout face2Layout;
    View.OnClickListener faceClickListener;
    /**
     * Index of the highlighted face slot, 0 to 4. It starts at 0.
     */
    int selectedIndex;
    LinearLayout face4Layout;
    ImageView exitButton;
    TextView face1Text;
    /**
     * Last placeholder map built in onCreate. Each row in dataList is its own map.
     */
    Map rowData;
    TextView face3Text;
    LinearLayout face1Layout;
    LinearLayout fl3Layout;
    LinearLayout flLayouts[];
    LinearLayout fl4Layout;
    LinearLayout fl1Layout;
    ImageView closeButton;
    TextView faceTexts[];
    ImageView okButton;
    View.OnClickListener topClickListener;
    Context context;
    LinearLayout face3Layout;
    ImageView face0Image;
    ImageView faceImages[];
    ImageView face1Image;
    ImageView face2Image;
    ImageView face3Image;
    ImageView face4Image;
}
