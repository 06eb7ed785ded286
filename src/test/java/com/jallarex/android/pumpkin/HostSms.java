package com.jallarex.android.pumpkin;

import android.os.Binder;
import android.os.IInterface;

import com.google.common.base.Defaults;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;

/**
 * The host's part: a phone's SMS service, which Robolectric lacks (SmsManager.divideMessage then
 * throws "Sms is not supported"). Every call gets a default answer; Robolectric's SmsManager
 * shadow records what is sent.
 */
public final class HostSms {

	private HostSms() {
	}

	public static void install() throws Exception {
		// The interface is hidden from the public SDK, so it is loaded by name.
		Class<? extends IInterface> type = Class.forName("com.android.internal.telephony.ISms").asSubclass(IInterface.class);
		Binder binder = new Binder();
		// asBinder always answers with the one Binder made above. Every other method returns its
		// return type's default (0, false or null), and void methods get null.
		ShadowServiceManager.addBinderService("isms", type, (IInterface) Proxy.newProxyInstance(type.getClassLoader(),
				new Class<?>[] { type }, (proxy, method, args) -> method.getName().equals("asBinder") ? binder
						: Defaults.defaultValue(method.getReturnType())));
	}
}
