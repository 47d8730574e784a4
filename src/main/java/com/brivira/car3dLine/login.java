/*
 * Login screen. onCreate loads saved accounts from the "uList" preference into a spinner and wires
 * buttons and checkboxes to one click listener. It also sets GameData.cache "login" to "1" while
 * the screen exists, and onDestroy sets it back to "0". startLogin stores the credentials, shows a
 * progress dialog and sends the request through a VerifyProcessor-wrapped LoginCallback, attaching
 * this activity to GameContext. onText turns server text into a dialog only while the flag is "1".
 * The static helpers take the activity so listeners outside this class can show help, mark the
 * assistant shown or return home.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;
import com.jallatro.handler.LoginHelper;
import com.jallatro.net.GameContext;
import com.jallatro.net.MessageFilter;
import com.jallatro.net.ResultListener;
import com.jallatro.handler.VerifyProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 登陆界面所用 activity
 */
public class login extends Activity implements ResultListener {
	EditText  accountEdit, passwordEdit;

	LinearLayout helpLayout;

	CheckBox savePasswordBox, autoLoginBox;
	
	ImageView goButton, regButton, guestButton, repassButton,
			backButton, titleImage;

	MessageFilter requestCallback = new VerifyProcessor(
			new LoginCallback(this));

	Intent intent = new Intent();

	LoadingDialog loadingDialog = new LoadingDialog();

	Context context = this;

	View.OnClickListener clickListener = new LoginClickListener(this);

	int saveUsers = 0, autoLogin = 0;
	int keepAccount = 1;

	boolean assistantShown = false;

	private ArrayAdapter spinnerAdapter;
	SharedPreferences prefs;
	private Spinner accountSpinner;
	String account, password;
	List savedAccounts = new ArrayList();
	private List accountLabels = new ArrayList();
	/**
	 * Raw uList preference: comma-separated entries whose part before the first '#' becomes the
	 * spinner label.
	 */
	String savedUserList;

	/**
	 * Sets assistantShown and always returns true.
	 */
	static boolean markAssistantShown(login activity) {
		activity.assistantShown = true;
		return true;
	}

	/**
	 * 显示登录问题帮助
	 */
	static void showLoginHelp(login activity) {
		// Any progress dialog is dismissed first; the message ends with the phone and qq strings
		// from resources.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismissAll();
		}
		String message = "1. 点快速进入游戏后，为了账号安全，请及时修改密码。\n\n"
				+ "2. 注册成功后，玩家可以在账号中输入注册时的手机号登录游戏。\n\n"
				+ "3. 忘记密码可以通过向注册时使用的手机号发送短信的方式找回，也可联系客服。\n\n"
				+ "4. 密码连续3次输入错误后，将会视为账号异常并冻结1小时。玩家可以通过联系客服或者等待自动解冻。\n\n"
				+ activity.getResources().getString(R.string.phone) + "\n"
				+ activity.getResources().getString(R.string.qq);
		AlertDialog.Builder build = new AlertDialog.Builder(activity);
		build.setTitle("登录问题小助手");
		build.setMessage(message);
		build.setCancelable(false);
		build.setPositiveButton("确定", new LoginDismissDialogListener(activity));
		build.create().show();
	}

	/**
	 * 回到首页
	 */
	static void backToIndex(login activity) {
		// Reuses the activity's single Intent field, then finishes so the login screen does not
		// stay behind the home screen.
		activity.intent.setClass(activity, index.class);
		activity.startActivity(activity.intent);
		activity.finish();
	}

	/**
	 * 收到登录回调
	 */
	@Override
	public final void onText(String text) {
		// The flag is "1" from the end of onCreate until onDestroy sets "0", so text arriving
		// after the screen is destroyed opens no dialog.
		if (((String[]) GameData.cache.get("login"))[0].equals("1")) {
			if (loadingDialog != null) {
				loadingDialog.dismissAll();
			}
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setTitle("提示消息");
			build.setMessage(text);
			build.setCancelable(false);
			build.setPositiveButton("确定", new LoginNoticeDismissListener(this));
			build.create().show();
		}
	}

	/**
	 * 开始登录
	 */
	public final void startLogin(String username, String password) {
		account = username;
		this.password = password;
		
		loadingDialog.showProgress(context, "登录中,请稍候.....");
		
		// Cleared before the request goes out, so a new login starts from a logged-out state;
		// attach happens after the request is sent.
		GameData.gameServerLoggedIn = false;
		
		LoginHelper.loginAccount(account, password, requestCallback);
		GameContext.getInstance().attach(this, this);
	}

	@Override
	public final void onData(String action, HashMap result) {
	}

	/**
	 * 回调初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		changeAcc.playSoundIfEnabled(context);
		
		// new GameContext(context) is only called when getInstance returns null; the new object is
		// not kept in a field here.
		if(GameContext.getInstance() == null){
			new GameContext(context);
		}

		setContentView(R.layout.login);
		MyApplication.getInstance().addActivity(this);
		// Private preferences file "Moto3DActivity" holds the saved account list under "uList".
		prefs = getSharedPreferences("Moto3DActivity", MODE_PRIVATE);

		EditText nametxt = (EditText) findViewById(R.id.uname_txt);
		EditText passtxt = (EditText) findViewById(R.id.upass_txt);
		findViewById(R.id.uname);
		nametxt.setHint("输入游戏号/手机号");

		titleImage = (ImageView) findViewById(R.id.login_title);
		backButton = (ImageView) this.findViewById(R.id.login_back);
		goButton = (ImageView) this.findViewById(R.id.login_go);
		regButton = (ImageView) this.findViewById(R.id.login_reg_button);
		guestButton = (ImageView) this.findViewById(R.id.login_guest);

		repassButton = (ImageView) this.findViewById(R.id.login_repass_button);

		savePasswordBox = (CheckBox) this.findViewById(R.id.login_savepass);
		autoLoginBox = (CheckBox) this.findViewById(R.id.login_autologin);

		helpLayout = (LinearLayout) this.findViewById(R.id.zhushou);

		savedAccounts.removeAll(savedAccounts);
		accountLabels.removeAll(accountLabels);
		savedUserList = prefs.getString("uList", "");
		// split on an empty string yields one empty element, so with no saved users both lists
		// hold a single "" entry; for "a#x,b#y" the labels are "a" and "b" and savedAccounts holds
		// the whole entries.
		String[] temp = savedUserList.split(",");
		for (int i = 0; i < temp.length; i++) {
			String[] accs = temp[i].split("#");
			savedAccounts.add(temp[i]);
			accountLabels.add(accs[0]);
		}
		backButton.setImageDrawable(changeAcc.decodeBitmap(context,
				R.drawable.login_back));
		regButton.setImageDrawable(changeAcc.decodeBitmap(context,
				R.drawable.login_reg_button));
		repassButton.setImageDrawable(changeAcc.decodeBitmap(context,
				R.drawable.login_repass_button));

		titleImage.setImageDrawable(changeAcc.decodeBitmap(context,
				R.drawable.login_title1));

		backButton.setOnClickListener(clickListener);
		goButton.setOnClickListener(clickListener);
		regButton.setOnClickListener(clickListener);
		repassButton.setOnClickListener(clickListener);
		guestButton.setOnClickListener(clickListener);

		helpLayout.setOnClickListener(clickListener);
		savePasswordBox.setOnClickListener(clickListener);
		autoLoginBox.setOnClickListener(clickListener);

		this.findViewById(R.id.upasslays);

		accountSpinner = (Spinner) this.findViewById(R.id.uname_select);
		// Only an empty uList hides the spinner; any saved list, even one with blank labels, hides
		// registration and disables guest entry instead.
		if (savedUserList.equals("")) {
			accountSpinner.setVisibility(View.INVISIBLE);
		} else {
			regButton.setVisibility(View.INVISIBLE);
			guestButton.setEnabled(false);
		}

		// The adapter wraps accountLabels, so it shows the labels loaded above.
		if (spinnerAdapter == null) {
			spinnerAdapter = new ArrayAdapter(login.this, R.layout.myspinner,
					accountLabels);
		}
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.select_dialog_item);
		accountSpinner.setAdapter(spinnerAdapter);
		// The selection listener is given both text fields along with the activity.
		accountSpinner.setOnItemSelectedListener(new LoginAccountSelectedListener(
				login.this, nametxt, passtxt));

		// Set last, after all views exist, which enables onText dialogs for this screen.
		GameData.cache
				.put("login", new String[] { "1" });

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the flag makes onText ignore replies that arrive after the screen is
		// destroyed.
		GameData.cache.put("login", new String[] { "0" });
		savedAccounts.remove(savedAccounts);
		loadingDialog = null;
		changeAcc.recycleImageView(backButton);
		changeAcc.recycleImageView(regButton);
		changeAcc.recycleImageView(repassButton);
		changeAcc.recycleImageView(titleImage);
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back returns to the home screen and finishes, the same path as backToIndex.
			intent.setClass(this, index.class);
			startActivity(intent);
			this.finish();
			used = true;
			break;
		default:
			used = super.onKeyDown(keyCode, event);
		}
		return used;
	}

	/**
	 * onpause
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// Relies on GameData.bgMusicPlayer already being assigned.
		GameData.bgMusicPlayer.pause();
	}

	/**
	 * onrestart
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Attaches again on every resume, as startLogin does, so this activity is the one handed
		// to GameContext while it is visible.
		GameContext.getInstance().attach(this, this);
		changeAcc.playSoundIfEnabled(context);
	}

}
