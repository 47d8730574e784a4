/*
 * Shows a web page for the current user inside a screen with a back icon. onCreate registers the
 * activity with MyApplication, shows a loading dialog and decodes the background. It then sets up
 * the WebView with a ProgressChromeClient that dismisses that dialog at full progress, builds
 * GameContext.appTag and loads the page with the user's uid and that tag. The back key and
 * returnToIndex both leave through GameData.launchActivity.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivira.car3dOnline.game.MyApplication;
import com.unicom.dcLoader.R;
import com.jallatro.net.GameContext;
import com.jallatro.net.ResultListener;

import java.util.HashMap;

public class Activities extends Activity implements ResultListener{
	ImageView backToMenu;
	LinearLayout bgLayout;
	/**
	 * ProgressChromeClient reads this field to dismiss the dialog shown in onCreate, so it must
	 * exist before the WebView starts loading.
	 */
	LoadingDialog loadingHelper=new LoadingDialog();

	@Override
	public final void onText(String message) {
		
	}
	
	@Override
	public final void onData(String message,HashMap data) {
		
	}
	
	protected final void returnToIndex() {
		GameData.launchActivity(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities);	
		MyApplication.getInstance().addActivity(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		loadingHelper.showProgress(this, "加载中,请稍候.....");
		bgLayout=(LinearLayout)this.findViewById(com.brivira.car3dOnline.game.R.id.online_record_bg);
		bgLayout.setBackgroundDrawable(changeAcc.decodeBitmap(this, com.brivira.car3dOnline.game.R.drawable.ui_beijing));
		backToMenu=(ImageView)this.findViewById(com.brivira.car3dOnline.game.R.id.login_back);
		
		WebView wb=(WebView)this.findViewById(com.brivira.car3dOnline.game.R.id.web);
		WebSettings webSettings = wb.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true); 
		wb.setScrollBarStyle(android.webkit.WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		wb.setWebChromeClient(new ProgressChromeClient(this));
		wb.setWebViewClient(new ActivitiesWebClient(this));
		// The cache is cleared so the page is fetched fresh. appTag is "xo" plus the appID string
		// resource parsed as an int, so "0042" gives "xo42". A non-numeric resource throws
		// NumberFormatException out of onCreate.
		wb.clearCache(true);
		
		//appid
		GameContext.appTag = "xo" + Integer.parseInt(getResources().getString(com.brivira.car3dOnline.game.R.string.appID));
		//加载页面
		wb.loadUrl("http://www.game-portal.example/huodong/caronline.jsp?uid="+GameContext.getInstance().getUserInfo().uid
				+"&appid="+GameContext.appTag);
		backToMenu.setOnClickListener(new ActivitiesBackClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		changeAcc.recycle(bgLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			GameData.launchActivity(this);
			// Returning true consumes the key, so the default finish does not run and navigation
			// goes only through GameData.
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
