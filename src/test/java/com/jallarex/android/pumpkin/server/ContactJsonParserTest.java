/*
 * Checks that ContactJsonParser turns a getSpecificUserInfo answer into a Contact. Each test
 * registers a number, saves card fields with saveUserInfo, uploads a file through
 * setMyAvatar.action, then fetches and parses the card. The second test also edits the JSON before
 * parsing. Phones and the email and IM entries are flattened into strings, so one assertion pins
 * both their content and their order. Every test stops the server in finally so that a failed
 * assertion does not leave it running.
 */
package com.jallarex.android.pumpkin.server;

import static com.jallarex.android.pumpkin.TestHost.post;
import static com.jallarex.android.pumpkin.TestHost.register;
import static com.jallarex.android.pumpkin.TestHost.startServer;
import static com.jallarex.android.pumpkin.TestHost.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import appserver.AppServer;

import com.jallarex.android.pumpkin.http.HttpUtil;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.LabeledValue;
import com.jallarex.android.pumpkin.model.PhoneBase;
import com.jallarex.android.pumpkin.util.ContactJsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** ContactJsonParser reads a card from the server stand-in, fetching its avatar through the setting. */
@RunWith(RobolectricTestRunner.class)
public class ContactJsonParserTest {
	/**
	 * Serves as the login, as the saved mobile field and as the expected display name of the
	 * parsed card.
	 */
	private static final String ANN = "13800000001";

	@Test
	public void aCardGivesPhonesEmailsImsTemplateAndAvatar() throws Exception {
		AppServer server = startServer();
		try {
			register(server, ANN, "pw");
			// Fields as MaikeApi.saveUserInfo sends them.
			post(server, "saveUserInfo", "mobile", ANN, "name", "Ann Lee", "homePhone", "5550100", "otherPhone",
					"5550199", "companyEmail", "ann@work.example", "homeEmail", "ann@home.example", "ims", "qq:12345",
					"cardTemplate", "ct3");
			// The temporary file holds the bytes decoded from the Base64 text below, and the
			// getPhoto assertion expects them to yield a photo.
			File png = File.createTempFile("attachement", ".jpg");
			Files.write(png.toPath(), Base64.getDecoder().decode(
					"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
			HttpUtil.postFile(server.root() + "mobile/setMyAvatar.action", png, ANN);

			// parseContacts returns an untyped List, so each element is cast where it is used.
			List cards = ContactJsonParser.parseContacts(
					new JSONObject(post(server, "getSpecificUserInfo", "ownerMobile", ANN, "password", "pw")),
					RuntimeEnvironment.getApplication());

			Contact ann = (Contact) cards.get(0);
			assertEquals("Ann Lee", ann.getFullName());
			assertEquals(ANN, ann.getDisplayName());
			StringBuilder phones = new StringBuilder();
			for (Object p : ann.getPhones()) {
				phones.append(((PhoneBase) p).getLabel()).append('=').append(((PhoneBase) p).getNumber()).append(' ');
			}
			// mobile was posted first yet comes second, so the parser orders phones as homephone,
			// mobile, other rather than by field order; the trailing space comes from the loop.
			assertEquals("homephone=5550100 mobile=" + ANN + " other=5550199 ", phones.toString());
			StringBuilder entries = new StringBuilder();
			for (Object e : ann.getImEntries()) {
				LabeledValue v = (LabeledValue) e;
				entries.append(v.getType()).append(':').append(v.getLabel()).append('=').append(v.getValue()).append(' ');
			}
			// The ims value "qq:12345" is split at the colon into label qq and value 12345, and
			// the two emails keep the work-then-home order.
			assertEquals("email:work=ann@work.example email:home=ann@home.example im:qq=12345 ", entries.toString());
			// The posted cardTemplate ends up as data1 of the metadata record.
			assertEquals("ct3", ann.getMetadata().getData1());
			assertNotNull(ann.getPhoto());
		} finally {
			stopServer(server);
		}
	}

	/** An avatar that isn't a picture and an empty template leave the card without them. */
	@Test
	public void aCardWithAnUnreadableAvatarAndNoTemplateStillParses() throws Exception {
		// As on a phone, bytes that are no picture decode to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		AppServer server = startServer();
		try {
			register(server, ANN, "pw");
			post(server, "saveUserInfo", "mobile", ANN, "name", "Ann Lee");
			File text = File.createTempFile("attachement", ".jpg");
			Files.write(text.toPath(), "not a picture".getBytes("UTF-8"));
			HttpUtil.postFile(server.root() + "mobile/setMyAvatar.action", text, ANN);
			JSONObject json = new JSONObject(post(server, "getSpecificUserInfo", "ownerMobile", ANN, "password", "pw"));
			// The template is blanked in the first result entry after the fetch, so the parser
			// alone decides that an empty template gives no metadata.
			json.getJSONArray("result").getJSONObject(0).put("ngCardTemplate", "");

			Contact ann = (Contact) ContactJsonParser.parseContacts(json, RuntimeEnvironment.getApplication()).get(0);
			assertEquals("Ann Lee", ann.getFullName());
			assertNull(ann.getPhoto());
			assertNull(ann.getMetadata());
		} finally {
			stopServer(server);
		}
	}
}
