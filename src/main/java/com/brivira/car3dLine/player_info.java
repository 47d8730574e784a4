/*
 * Activity for the player profile screen. It shows uid, gold, points, an underlined nickname and a
 * face image from GameContext's user info, car images for unlocked slots, and counts for four
 * items. Item counts come from the shared item list. If that list is empty, onCreate shows a
 * loading popup and sends a request whose PropResponseHandler reports to dataCallback; otherwise
 * showItemCounts runs at once. A face selector popup, a nickname dialog whose result goes through
 * netRequester, and sound and music radio buttons are driven by listeners that hold this activity.
 * GameData.cache marks "player_info" as "1" while the activity exists and "0" after destroy, and
 * background music pauses with the activity and restarts on resume.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;
import com.jallatro.data.GameItem;
import com.jallatro.handler.PropResponseHandler;
import com.jallatro.net.GameContext;

import dalvik.system.VMRuntime;

import java.util.ArrayList;

public class player_info extends Activity {
    /**
     * Ten face drawables: indexes 0 to 4 are the online_face_1 set and 5 to 9 are the
     * online_face_0 set. onCreate looks one up by GameData.clampFaceIndex(headIndex).
     */
    public static int[] faceDrawables = {R.drawable.online_face_1_0, R.drawable.online_face_1_1, R.drawable.online_face_1_2, R.drawable.online_face_1_3, R.drawable.online_face_1_4, R.drawable.online_face_0_0, R.drawable.online_face_0_1, R.drawable.online_face_0_2, R.drawable.online_face_0_3, R.drawable.online_face_0_4};
    ImageView carImage0;
    ImageView carImage1;
    ImageView carImage2;
    ImageView carImage3;
    ImageView carImage4;
    Context context = this;
    LinearLayout faceLayout0;
    LinearLayout faceLayout1;
    LinearLayout faceLayout2;
    LinearLayout faceLayout3;
    LinearLayout faceLayout4;
    LinearLayout faceLayout5;
    LinearLayout faceLayout6;
    LinearLayout faceLayout7;
    LinearLayout faceLayout8;
    LinearLayout faceLayout9;
    /**
     * initFaceSelector fills this from faceLayout0 to faceLayout9 in order, so index i holds face
     * view i of the popup; it is null until then.
     */
    LinearLayout[] faceLayouts;
    RelativeLayout bgLayout;
    LinearLayout changeNameLayout;
    View.OnClickListener clickListener = new PlayerInfoClickListener(this);
    com.jallatro.net.ConnectionCallback dataCallback = new PlayerInfoMessageListener(this);
    private View.OnClickListener dialogClickListener = new RadioClickListener(this);
    /**
     * Serves onCreate's loading popup until initFaceSelector replaces it.
     */
    LoadingDialog popupHelper = new LoadingDialog();
    SharedPreferences prefs;
    TextView itemCountText0;
    TextView itemCountText1;
    TextView itemCountText2;
    TextView itemCountText3;
    TextView nameText;
    /**
     * Nickname result filter: NameResultProcessor hands results to a NickNameResultCallback that
     * holds this activity.
     */
    com.jallatro.net.MessageFilter netRequester = new com.jallatro.handler.NameResultProcessor(new NickNameResultCallback(this));
    RadioButton soundOnRadio;
    RadioButton soundOffRadio;
    RadioButton musicOnRadio;
    RadioButton musicOffRadio;
    String lastText = "";
    int savedIndex;
    /**
     * Face index most recently passed to selectFace; it is 0 until a face is picked.
     */
    int selectedFace = 0;

    /**
     * Builds an alert whose view is an EditText for the new nickname. Cancel goes to
     * NickNameCancelListener, and OK goes to NickNameDialogListener, which is given the EditText
     * so it can read the typed name.
     */
    static void showChangeNameDialog(player_info activity) {
        EditText nameEdit = new EditText(activity);
        nameEdit.setHint("请输入新昵称");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("更改昵称").setIcon(android.R.drawable.ic_dialog_info).setView(nameEdit)
                .setNegativeButton("取消", new NickNameCancelListener(activity));
        builder.setPositiveButton("确定", new NickNameDialogListener(activity, nameEdit));
        builder.show();
    }

    /**
     * Walks every item in the shared list and writes "x" plus the item's state into the text view
     * whose productIdsA slot matches the item's name. For example, an item named productIdsA[2]
     * with state 3 shows "x3" in itemCountText2. Items that match no slot are skipped, and if two
     * items share a name the later one wins.
     */
    final void showItemCounts() {
        ArrayList localArrayList = com.jallatro.data.GameData.getInstance().getItems();
        for (int i = 0; i < localArrayList.size(); ++i) {
            if (((GameItem) localArrayList.get(i)).name.equals(GameData.productIdsA[0])) {
                this.itemCountText0.setText("x" + ((GameItem) localArrayList.get(i)).state);
            }
            if (((GameItem) localArrayList.get(i)).name.equals(GameData.productIdsA[1])) {
                this.itemCountText1.setText("x" + ((GameItem) localArrayList.get(i)).state);
            }
            if (((GameItem) localArrayList.get(i)).name.equals(GameData.productIdsA[2])) {
                this.itemCountText2.setText("x" + ((GameItem) localArrayList.get(i)).state);
            }
            // The negated test followed by continue still writes itemCountText3 on a match, just
            // like the three checks above.
            if (!(((GameItem) localArrayList.get(i)).name.equals(GameData.productIdsA[3])))
                continue;
            this.itemCountText3.setText("x" + ((GameItem) localArrayList.get(i)).state);
        }
    }

    /**
     * goBack and the Back key both hand navigation to GameData.launchActivity; this method does
     * not call finish itself.
     */
    protected final void goBack() {
        GameData.launchActivity(this.context);
    }

    /**
     * Records the index and highlights only that slot: the chosen layout gets the decoded
     * selectselectface_pop_select_bg, and the other nine get a transparent background (colour 0).
     * faceLayouts must already be filled by initFaceSelector, and an index outside 0 to 9 clears
     * all ten.
     */
    protected final void selectFace(int index) {
        this.selectedFace = index;
        for (int i = 0; i < 10; ++i) {
            if (i == index) {
                this.faceLayouts[i].setBackgroundDrawable(changeAcc.decodeBitmap(this.context, R.drawable.selectface_pop_select_bg));
            } else {
                this.faceLayouts[i].setBackgroundColor(0);
            }
        }
    }


    /**
     * row is 0 for sound and 1 for music. choice of 0 checks "on"; any other
     * value checks "off". Any other row changes nothing.
     */
    protected final void setSoundMusicOption(int row, int choice) {
        // Example: (0, 1) unchecks soundOnRadio and checks soundOffRadio, and the music radios
        // stay untouched.
        if (row == 0) {
            if (choice == 0) {
                this.soundOnRadio.setChecked(true);
                this.soundOffRadio.setChecked(false);
            } else {
                this.soundOnRadio.setChecked(false);
                this.soundOffRadio.setChecked(true);
            }
        }
        // A sound call (row 0) returns here, so one call never sets both rows.
        if (row != 1) {
            return;
        }
        if (choice == 0) {
            this.musicOnRadio.setChecked(true);
            this.musicOffRadio.setChecked(false);
        } else {
            this.musicOnRadio.setChecked(false);
            this.musicOffRadio.setChecked(true);
        }
    }

    /**
     * Replaces popupHelper with a new LoadingDialog showing selectface_pop. The ten face slots,
     * ok and exit all go to clickListener.
     */
    protected final void initFaceSelector() {
        int i = 0;
        // Each call makes a new LoadingDialog, so afterwards popupHelper refers to the face popup
        // rather than the loading popup.
        this.popupHelper = new LoadingDialog();
        this.popupHelper.showLayout(this.context, R.layout.selectface_pop);
        this.faceLayout0 = ((LinearLayout) this.popupHelper.dialog.findViewById(R.id.face0));
        this.faceLayout1 = ((LinearLayout) this.popupHelper.dialog.findViewById(R.id.face1));
        this.faceLayout2 = ((LinearLayout) this.popupHelper.dialog.findViewById(R.id.face2));
        this.faceLayout3 = ((LinearLayout) this.popupHelper.dialog.findViewById(R.id.face3));
        this.faceLayout4 = ((LinearLayout) this.popupHelper.dialog.findViewById(R.id.face4));
        this.faceLayout5 = ((LinearLayout) this.popupHelper.dialog.findViewById(R.id.face5));
        this.faceLayout6 = ((LinearLayout) this.popupHelper.dialog.findViewById(R.id.face6));
        this.faceLayout7 = ((LinearLayout) this.popupHelper.dialog.findViewById(R.id.face7));
        this.faceLayout8 = ((LinearLayout) this.popupHelper.dialog.findViewById(R.id.face8));
        this.faceLayout9 = ((LinearLayout) this.popupHelper.dialog.findViewById(R.id.face9));
        ImageView okView = (ImageView) this.popupHelper.dialog.findViewById(R.id.selectface_pop_ok);
        ImageView exitView = (ImageView) this.popupHelper.dialog.findViewById(R.id.selectface_pop_exit);
        this.faceLayouts = new LinearLayout[]{this.faceLayout0, this.faceLayout1, this.faceLayout2, this.faceLayout3, this.faceLayout4, this.faceLayout5, this.faceLayout6, this.faceLayout7, this.faceLayout8, this.faceLayout9};
        // This call must come after faceLayouts is built, because selectFace walks all ten
        // entries; it also resets selectedFace to 0 each time the popup opens.
        selectFace(0);
        for (; i < 10; ++i) {
            this.faceLayouts[i].setOnClickListener(this.clickListener);
        }
        okView.setOnClickListener(this.clickListener);
        exitView.setOnClickListener(this.clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.player_info);
        MyApplication.getInstance().addActivity(this);
        VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);
        // The screen stays lit while this activity shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.prefs = this.getSharedPreferences("Moto3DActivity", MODE_PRIVATE);
        // Audio is started here and again in onResume, which follows onCreate on the same launch.
        changeAcc.playSoundIfEnabled(this.context);
        ImageView backView = (ImageView) findViewById(R.id.login_back);
        ImageView repassView = (ImageView) findViewById(R.id.repass);
        ImageView faceView = (ImageView) findViewById(R.id.reg_uface);
        ImageView exitView = (ImageView) findViewById(R.id.exit);
        TextView uidView = (TextView) findViewById(R.id.uid);
        TextView moneyView = (TextView) findViewById(R.id.umoney);
        this.nameText = ((TextView) findViewById(R.id.uname1));
        this.changeNameLayout = ((LinearLayout) findViewById(R.id.chgname));
        TextView motoMoneyView = (TextView) findViewById(R.id.umoto_money);
        this.carImage0 = ((ImageView) findViewById(R.id.car0));
        this.carImage1 = ((ImageView) findViewById(R.id.car1));
        this.carImage2 = ((ImageView) findViewById(R.id.car2));
        this.carImage3 = ((ImageView) findViewById(R.id.car3));
        this.carImage4 = ((ImageView) findViewById(R.id.car4));
        this.itemCountText0 = ((TextView) findViewById(R.id.item0));
        this.itemCountText1 = ((TextView) findViewById(R.id.item1));
        this.itemCountText2 = ((TextView) findViewById(R.id.item2));
        this.itemCountText3 = ((TextView) findViewById(R.id.item3));
        uidView.setText("ID:" + GameContext.getInstance().getUserInfo().uid);
        moneyView.setText("金币:" + GameContext.getInstance().getUserInfo().gold);
        motoMoneyView.setText(GameData.pointLabel + ":" + GameContext.getInstance().getUserInfo().points);
        // Html.fromHtml turns the <u> tags into an underline span around the label and the name.
        nameText.setText(Html.fromHtml("<u>昵称:" + GameContext.getInstance().getUserInfo().uname + "</u>"));
        // clampFaceIndex's result must fall in 0..9, or the faceDrawables lookup throws.
        faceView.setImageDrawable(changeAcc.decodeBitmap(this.context, faceDrawables[GameData.clampFaceIndex(GameContext.getInstance().getUserInfo().headIndex)]));
        // The nickname row and the back, repass, exit and face views all share clickListener, so
        // per-view behaviour depends on the view it receives.
        changeNameLayout.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        repassView.setOnClickListener(clickListener);
        exitView.setOnClickListener(clickListener);
        faceView.setOnClickListener(clickListener);
        this.bgLayout = ((RelativeLayout) findViewById(R.id.playmod_bg));
        this.bgLayout.setBackgroundDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_beijing));
        this.carImage0.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.online_car_a_01));
        // Car 0 always gets its image; cars 1 to 4 get theirs only when their carUnlocked flag is
        // set, and otherwise the ImageView keeps what the layout gave it.
        if (GameData.carUnlocked[1])
            this.carImage1.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.online_car_a_02));
        if (GameData.carUnlocked[2])
            this.carImage2.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.online_car_a_03));

        if (GameData.carUnlocked[3])
            this.carImage3.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.online_car_a_04));

        if (GameData.carUnlocked[4])
            this.carImage4.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.online_car_a_05));

        // Marks this screen as open in GameData.cache; onDestroy writes "0" back.
        GameData.cache.put("player_info", new String[]{"1"});
        // An empty shared item list starts a load: a progress popup opens and a request goes out
        // whose response passes through PropResponseHandler to dataCallback. onCreate then returns
        // without calling showItemCounts.
        if (com.jallatro.data.GameData.getInstance().getItems().size() == 0) {
            this.popupHelper.showProgress(this.context, "数据加载中,请稍候.....");
            PropResponseHandler messageFilter = new PropResponseHandler(this.dataCallback);
            GameContext.getInstance().getServerConfig().sendWithFilter("72&type=1&list=5&pid=41", messageFilter);
            return;
        }
        this.showItemCounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the open marker set in onCreate; in both states the cache holds a one-element
        // String array.
        GameData.cache.put("player_info", new String[]{"0"});
        changeAcc.recycle(this.bgLayout);
        System.gc();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        switch (paramInt) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed and handed to GameData.launchActivity, the same call goBack
                // makes.
                GameData.launchActivity(this.context);
                return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music pauses whenever this activity leaves the foreground; onResume starts it again
        // through playSoundIfEnabled.
        GameData.bgMusicPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeAcc.playSoundIfEnabled(this.context);
    }
}
