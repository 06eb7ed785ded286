/*
 * A stand-in: the Kaixin SDK's sign-in listener under its other name (see KaixinAuthListener).
 */
package com.connect.sdk.listener;

import com.thirdparty.kaixin.listener.KaixinAuthListener;

public interface AuthListener extends KaixinAuthListener {
}
