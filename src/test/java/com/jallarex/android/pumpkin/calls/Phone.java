/*
 * Shadows TelephonyManager for the call tests. The call state lives in the shadow and is moved by
 * broadcast and by Line.endCall. getITelephony hands the app a proxy onto the current Line, or
 * null when there is none. broadcast sets the state before sending PHONE_STATE and then drains the
 * main looper, so receivers have run by the time it returns. user and card put accounts and cards
 * on the server. The fields are static and shared across tests, so CallsTest replaces line in each
 * setUp.
 */
package com.jallarex.android.pumpkin.calls;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.jallarex.android.pumpkin.TestHost;
import com.jallarex.android.pumpkin.model.ContactDraft;
import com.jallarex.android.pumpkin.model.DataRecord;
import com.jallarex.android.pumpkin.service.MaikeApi;
import com.phone.telephony.remote.TelephonyInterface;

import appserver.AppServer;

import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The host's part in the call tests: the phone line (the hidden telephony interface the call
 * screen gets from TelephonyManager.getITelephony), the PHONE_STATE broadcasts, and the users on
 * the server stand-in.
 */
@Implements(TelephonyManager.class)
public class Phone extends ShadowTelephonyManager {
	/**
	 * Every registered user and every stored account uses this one password.
	 */
	static final String PASSWORD = "secret";

	/** The line behind the hidden interface: its state is the shadow's call state. */
	public static final class Line implements TelephonyInterface {
		/**
		 * Counts endCall calls, including those made through rejectCall.
		 */
		int ended;

		public boolean endCall() {
			ended++;
			// Ending moves the shadow's state to IDLE with no number, which isOffHook, isIdle and
			// the tests then read.
			state(TelephonyManager.CALL_STATE_IDLE, null);
			return true;
		}

		public boolean isOffHook() {
			return tm().getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
		}

		public boolean isIdle() {
			return tm().getCallState() == TelephonyManager.CALL_STATE_IDLE;
		}

		public void rejectCall() {
			endCall();
		}
	}

	/**
	 * Static so that the static getITelephony can reach it; null stands for a phone without
	 * telephony.
	 */
	static Line line = new Line();

	/** A phone without telephony (line null) gives no interface. */
	@Implementation
	protected static ITelephony getITelephony() {
		// Each call builds a new proxy over both interfaces. The handler reads line whenever a
		// method is invoked, so a line swapped in after the proxy was made still receives the
		// calls.
		return line == null ? null : (ITelephony) Proxy.newProxyInstance(Phone.class.getClassLoader(),
				new Class[] { ITelephony.class, TelephonyInterface.class },
				(proxy, method, args) -> method.invoke(line, args));
	}

	static TelephonyManager tm() {
		return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
	}

	static void state(int state, String number) {
		shadowOf(tm()).setCallState(state, number);
	}

	/** Sets the call state and sends PHONE_STATE as the phone does. */
	static void broadcast(int state, String extraState, String number) {
		state(state, number);
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, extraState);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A registered user with a card on the server. */
	static void user(AppServer server, String mobile, String name, String signature) {
		TestHost.register(server, mobile, PASSWORD);
		// Registers the user's card with no company and no template.
		card(mobile, name, signature, null, null);
	}

	/** The user's card saved on the server as the Cards tab saves it (template "ctN" or null). */
	static void card(String mobile, String name, String signature, String company, String template) {
		ContactDraft card = new ContactDraft();
		card.setFullName(name);
		card.addPhoneEntry("mobile", mobile);
		card.setRingtone(signature);
		card.setPhoneticFamilyName(company);
		// A null template leaves the metadata unset. Otherwise the code, such as "ct3", goes into
		// data1 of a new DataRecord. The signature is carried in the ringtone field and the
		// company in phoneticFamilyName.
		if (template != null) {
			card.setMetadata(new DataRecord());
			card.getMetadata().setData1(template);
		}
		MaikeApi.saveUserInfo(card);
	}
}
