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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Loopback;

/** Jobs 31-32: the customer-service and events pages load the logged-in player's addresses. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private int uid;

	@Before
	public void setUp() throws Exception {
		Screens.resetMusic();
		Loopback.start();
		final login start = Robolectric.buildActivity(login.class).setup().get();
		Screens.click(start, R.id.login_guest);
		Loopback.idleUntil(() -> start.isFinishing(), 5000);
		uid = GameContext.getInstance().getUserInfo().uid;
		GameData.activityId = 3;
	}

	private static String loaded(android.app.Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
	}

	@Test
	public void customerServiceSendsSignedIdAndScreenSize() throws Exception {
		kefu page = Robolectric.buildActivity(kefu.class).setup().get();
		String sign = String.format("%032x", new BigInteger(1,
				MessageDigest.getInstance("MD5").digest((uid + "wap.vendor.example").getBytes("ISO-8859-1"))));
		assertEquals("http://wap.vendor.example/client/ask/ask.jsp?uid=" + uid + "&password=" + sign
				+ "&width=" + GameContext.screenWidth + "&height=" + GameContext.screenHeight, loaded(page));
		assertTrue(GameContext.screenWidth > 0 && GameContext.screenHeight > 0);
		assertTrue(page.loadingDialog.progressDialog.isShowing());
		Screens.click(page, R.id.login_back);
		assertEquals(selectChangci.class.getName(), Screens.started(page));
	}

	@Test
	public void eventsPageSendsIdAndAppTag() {
		Activities page = Robolectric.buildActivity(Activities.class).setup().get();
		String appTag = "xo" + page.getString(R.string.appID);
		assertEquals("http://www.game-portal.example/huodong/caronline.jsp?uid=" + uid + "&appid=" + appTag, loaded(page));
		Screens.click(page, R.id.login_back);
		assertEquals(selectChangci.class.getName(), Screens.started(page));
	}
}
