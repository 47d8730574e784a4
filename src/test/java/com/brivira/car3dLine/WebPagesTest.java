package com.brivira.car3dLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brivira.car3dOnline.game.R;
import com.jallatro.net.GameContext;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Loopback;

/** Jobs 31-32: the customer-service and events pages load the logged-in player's addresses. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private int uid;
	private selectChangci lobby;

	@Before
	public void setUp() throws Exception {
		Screens.resetMusic();
		Loopback.start();
		lobby = Screens.lobbyAsGuest();
		uid = GameContext.getInstance().getUserInfo().uid;
	}

	private static String loaded(android.app.Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
	}

	@Test
	public void customerServiceSendsSignedIdAndScreenSize() throws Exception {
		Screens.click(lobby, R.id.kefu);
		kefu page = Screens.next(lobby, kefu.class);
		// The signature is the MD5 of the uid followed by the host, as lowercase hex; "%032x"
		// zero-pads, so a digest whose first byte is 0x0a still gives 32 characters.
		String sign = String.format("%032x", new BigInteger(1,
				MessageDigest.getInstance("MD5").digest((uid + "wap.vendor.example").getBytes("ISO-8859-1"))));
		assertEquals("http://wap.vendor.example/client/ask/ask.jsp?uid=" + uid + "&password=" + sign
				+ "&width=" + GameContext.screenWidth + "&height=" + GameContext.screenHeight, loaded(page));
		// The size must be positive, so the URL match above cannot pass on unset zero values.
		assertTrue(GameContext.screenWidth > 0 && GameContext.screenHeight > 0);
		// The loading dialog is still showing after the page starts loading.
		assertTrue(page.loadingDialog.progressDialog.isShowing());
		Screens.click(page, R.id.login_back);
		assertEquals(selectChangci.class.getName(), Screens.started(page));
	}

	@Test
	public void eventsPageSendsIdAndAppTag() {
		Screens.click(lobby, R.id.ui_activce);
		Activities page = Screens.next(lobby, Activities.class);
		// The expected tag is "xo" followed by the appID string resource.
		String appTag = "xo" + page.getString(R.string.appID);
		assertEquals("http://www.game-portal.example/huodong/caronline.jsp?uid=" + uid + "&appid=" + appTag, loaded(page));
		Screens.click(page, R.id.login_back);
		assertEquals(selectChangci.class.getName(), Screens.started(page));
	}
}
