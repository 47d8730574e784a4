/*
 * Customer-service screen. onCreate shows a loading dialog and opens a page in a WebView. The
 * page's query string carries the user's uid, an MD5 hex of the uid plus a fixed host string, and
 * the screen size from GameContext. The web clients and the back-button listener are built with
 * this activity. Both the back button and the back key leave through GameData.launchActivity. The
 * ResultListener callbacks are empty.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;
import com.jallatro.net.GameContext;
import com.jallatro.net.ResultListener;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 *在线客服界面
 */

public class kefu extends Activity implements ResultListener {
	ImageView backButton;

	LoadingDialog loadingDialog = new LoadingDialog();

	/**计算字符串的MD5值**/
	private static String md5(String text) {
        MessageDigest msgDigest = null;

        try {
                msgDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
        		e.printStackTrace();
        		return "";
        }
        
        // Each char is cast to byte, keeping only its low 8 bits, so ASCII text hashes like its
        // ASCII bytes while wider characters are truncated.
        byte[] bytes = new byte[text.toCharArray().length];
        
        for (int i = 0; i < bytes.length; i++) {
        	bytes[i] = (byte) text.toCharArray()[i];
        }

        byte [] digest = msgDigest.digest(bytes);

        StringBuffer hexString = new StringBuffer();
        String s;
        int n;

        for (int i = 0; i < digest.length; i++) {
                n = digest[i];
        		
        		// Digest bytes are signed, so -1 becomes 255; values below 16 get a leading zero,
        		// e.g. 10 gives "0a", so every byte yields two hex digits.
        		if (n < 0)
                    n = 256 + n;
        		
                //转换成16进制后,为二位数,如果值小于16,则补零
                if (n < 16) hexString.append("0");
                
                hexString.append(Integer.toHexString(n));
        }

        s = hexString.toString();
        return s;
	}
	
	protected final void goBack() {
		GameData.launchActivity(kefu.this);
	}
	
	/**回调初始化**/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kefu);
		
		MyApplication.getInstance().addActivity(this); 
		
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		changeAcc.playSoundIfEnabled(kefu.this);
		
		loadingDialog.showProgress(kefu.this, "加载中,请稍候.....");
		
		backButton = (ImageView) this.findViewById(R.id.login_back);
		WebView web = (WebView) findViewById(R.id.web);
		
		WebSettings webSettings = web.getSettings();
		// JavaScript and plugins are enabled for the page, and clearCache(true) below drops cached
		// files so each visit fetches the page anew.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		web.setWebChromeClient(new KefuChromeClient(this));
		web.setWebViewClient(new KefuWebViewClient(this));
		
		web.clearCache(true);
		// Parameters are joined without URL escaping, so uid must already be safe to place in a
		// query string.
		web.loadUrl("http://wap.vendor.example/client/ask/ask.jsp" +			"?uid=" +
				GameContext.getInstance().getUserInfo().uid + 		"&password=" +
				kefu.md5(GameContext.getInstance().getUserInfo().uid +         "wap.vendor.example") + "&width="+GameContext.screenWidth +"&height="+GameContext.screenHeight);
		
		backButton.setOnClickListener(new KefuClickListener(this));
	}

	/**Destory**/
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**安卓返回键管理**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event ){
		boolean used = false;
        switch(keyCode){
	        case KeyEvent.KEYCODE_BACK:
	        	// Back is always consumed and leaves through goBack rather than finishing this
	        	// activity.
	        	goBack();
	            used = true;
            	break;
            default:
            	used = super.onKeyDown(keyCode, event);
	 		}
		return used;
	}
	
	/**OnPause**/
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the shared player kept in GameData.
		GameData.bgMusicPlayer.pause();
	}

	/**OnResume**/
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**回屏监听**/
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			 changeAcc.playSoundIfEnabled(this);
		} else {
			GameData.bgMusicPlayer.pause();
		}
	}

	@Override
	public final void onText(String text) {

	}

	@Override
	public final void onData(String action, HashMap result) {

	}

}
