/*
 * Covers binding platform accounts on AccountBindActivity and then sharing a signature through
 * HalveListActivity. The first test binds all four platforms, each by its own path, and shares one
 * text. It then checks that text on the server's profile record, in the server's social share log
 * and in each platform's result label. The second test binds the sina_weibo account, checks the
 * stored profile and the bound icon, then unbinds it through a confirmation dialog.
 */
package com.jallarex.android.pumpkin.share;

import static com.jallarex.android.pumpkin.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.AccountBindActivity;
import com.jallarex.android.pumpkin.activity.HalveListActivity;
import com.jallarex.android.pumpkin.http.HttpUtil;
import com.jallarex.android.pumpkin.net.ProfileInfo;
import com.jallarex.android.pumpkin.service.dao.AccreditDao;
import com.tencent.tauth.TAuthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/** Jobs 33 (share my signature) and 34 (bind and unbind an account). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ShareTestBase {

	@Test
	public void signatureGoesToTheServerAndThroughEveryBoundPlatform() throws Exception {
		register();
		AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
		// The kaixin row is expected to start AccountBindActivity again rather than a sign-in
		// screen.
		bind.findViewById(R.id.accountbind_kaixin).performClick();
		assertEquals(AccountBindActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		bind.findViewById(R.id.accountbind_tencent).performClick();
		// The tencent row's screen is only looked for after the looper advances 100 ms. TAuthView
		// is then built from the started intent and set up, and idle drains what it posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Robolectric.buildActivity(TAuthView.class, shadowOf(app).getNextStartedActivity()).setup();
		idle();
		signInToSina(bind.findViewById(R.id.accountbind_sina));

		HalveListActivity halve = halveList(null);
		// register() stored a card whose ringtone field holds "old signature", and the screen is
		// expected to prefill the signature from it.
		assertEquals("old signature", ((android.widget.TextView) halve.findViewById(R.id.sign_content_edit)).getText()
				.toString());
		share(halve, "Pumpkin pie", R.id.cb, R.id.cbtencent, R.id.cbqqzone, R.id.kaixincb);

		// The server's user info is fetched directly over HTTP with ME's credentials, and its JSON
		// must carry the new signature.
		Map<String, String> me = new HashMap<>();
		me.put("ownerMobile", ME);
		me.put("password", PASSWORD);
		assertTrue(HttpUtil.postForm(server.root() + "mobile/getSpecificUserInfo.action", me)
				.contains("\"signature\":\"Pumpkin pie\""));
		// The weibo stand-in takes a status only with a right OAuth signature for a token it made.
		TreeSet<String> platforms = new TreeSet<>();
		// Each share entry holds the platform at index 0 and the text at index 2. Collecting
		// platforms in a TreeSet sorts them, so the compared string does not depend on the order
		// the shares arrived.
		for (String[] s : server.social().shares()) {
			assertEquals("Pumpkin pie", s[2]);
			platforms.add(s[0]);
		}
		assertEquals("[kaixin, qq, qzone, sina]", platforms.toString());
		for (int result : new int[] { R.id.sina_send_result, R.id.qq_send_result, R.id.qqzone_send_result,
				R.id.kaixin_send_result }) {
			assertEquals(app.getString(R.string.send_success), shown(halve, result));
		}
	}

	@Test
	public void sinaAccountIsBoundThenUnbound() throws Exception {
		AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
		Intent next = signInToSina(bind.findViewById(R.id.accountbind_sina));
		ProfileInfo sina = new AccreditDao(app).findAccredit("sina_weibo");
		assertTrue(sina.getNickname().length() > 0 && sina.getCity().length() > 0 && sina.getCompany().length() > 0);

		// Rebuilding the bind screen from the intent the sign-in returned must show the bound
		// icon. Tapping the row again asks for confirmation, and confirming deletes the record and
		// swaps the icon's background for a ColorDrawable.
		AccountBindActivity again = Robolectric.buildActivity(AccountBindActivity.class, next).setup().get();
		ImageView icon = again.findViewById(R.id.sina_imageview);
		assertEquals(R.drawable.share_success, shadowOf(icon.getBackground()).getCreatedFromResId());
		again.findViewById(R.id.accountbind_sina).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(new AccreditDao(app).findAccredit("sina_weibo").getNickname());
		assertTrue(icon.getBackground() instanceof ColorDrawable);
	}
}
