/*
 * Reports whether the keyguard is in restricted-input mode by asking the KeyguardManager obtained
 * from the keyguard system service.
 */
package com.jallarex.android.pumpkin.contact;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * 判断键盘锁是否已经锁定
 *
 */

public final class KeyguardChecker {
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager localKeyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        return localKeyguardManager.inKeyguardRestrictedInputMode();
    }
}
