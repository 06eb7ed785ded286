/*
 * Stand-in for the phone's hidden telephony interface, which CallingShowActivity gets by
 * reflection from TelephonyManager's getITelephony. Only the four calls the app makes; the host
 * (a phone, or the tests) supplies the object behind it.
 */
package com.phone.telephony.remote;

import android.os.RemoteException;

public interface TelephonyInterface {

	boolean endCall() throws RemoteException;

	boolean isOffHook() throws RemoteException;

	boolean isIdle() throws RemoteException;

	void rejectCall() throws RemoteException;
}
