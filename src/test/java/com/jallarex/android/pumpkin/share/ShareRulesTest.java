package com.jallarex.android.pumpkin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.HalveListActivity;
import com.jallarex.android.pumpkin.activity.WebViewActivity;
import com.jallarex.android.pumpkin.net.ProfileInfo;
import com.jallarex.android.pumpkin.service.dao.AccreditDao;
import com.jallarex.android.pumpkin.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules jobs 33 and 34 rest on: the edition gate, the sign-in redirect, the share results. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest extends ShareTestBase {

	@Test
	public void basicEditionRefusesToBindAnyPlatformForSharing() {
		register();
		PreferenceUtil.setPreference(app, "USER_TYPE", "1");
		HalveListActivity halve = halveList(null);
		for (int icon : new int[] { R.id.img, R.id.imgtencent, R.id.imgqqzone, R.id.kaixinimg }) {
			halve.findViewById(icon).performClick();
			assertEquals("如需分享个性签名到微博平台请升级到最高版本", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(app).getNextStartedActivity());
		}
	}

	@Test
	public void signInPagesStayInTheViewAndARefusedSignInBindsNothing() {
		Intent intent = new Intent(app, WebViewActivity.class).putExtra("thrid_weibo", "sina_weibo")
				.putExtra("thrid_from", 1).putExtra("share", 1);
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = screen.findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(web, server.root() + "oauth/authorize?oauth_token=t"));
		assertFalse(screen.isFinishing());
		assertTrue(client.shouldOverrideUrlLoading(web, "pumpkin://oauth_callback?oauth_token=t"));
		assertTrue(screen.isFinishing());
		assertNull(new AccreditDao(app).findAccredit("sina_weibo").getNickname());
		// The token exchange fails (no request token was made yet): nothing is bound.
		screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		web = screen.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pumpkin://oauth_callback?oauth_verifier=v"));
		assertTrue(screen.isFinishing());
		assertNull(new AccreditDao(app).findAccredit("sina_weibo").getNickname());
		// A failed exchange starts no next screen either.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aRepeatedStatusAsksToResendAndOneSignedWithAnUnknownTokenFails() throws Exception {
		register();
		HalveListActivity first = halveList(null);
		Intent back = signInToSina(first.findViewById(R.id.img));
		assertEquals(HalveListActivity.class.getName(), back.getComponent().getClassName());
		HalveListActivity halve = halveList(back);
		share(halve, "Hello", R.id.cb);
		assertEquals(app.getString(R.string.send_success), shown(halve, R.id.sina_send_result));
		share(halve, "Hello");
		assertEquals(app.getString(R.string.resend), shown(halve, R.id.sina_send_result));

		// The saved record puts the literal token-never-made in the nickname field, secret in city
		// and the platform key sina_weibo in birthday. A new HalveListActivity therefore shares
		// with credentials the sign-in did not produce. That share must fail, and the server's
		// share list must still hold exactly one entry, the first success.
		ProfileInfo forged = new ProfileInfo();
		forged.setNickname("token-never-made");
		forged.setCity("secret");
		forged.setBirthday("sina_weibo");
		AccreditDao dao = new AccreditDao(app);
		dao.saveAccredit(forged);
		dao.close();
		HalveListActivity other = halveList(null);
		share(other, "Hello again", R.id.cb);
		assertEquals(app.getString(R.string.send_failed), shown(other, R.id.sina_send_result));
		assertEquals(1, server.social().shares().size());
	}
}
