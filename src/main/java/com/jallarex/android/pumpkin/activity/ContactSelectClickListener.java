/*
 * Dialog button listener that opens ContactSelectActivity for a result, but only when the phone
 * field holds some text. An empty field makes the click do nothing.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

final class ContactSelectClickListener implements DialogInterface.OnClickListener {

    ContactSelectClickListener(SettingActivity settingActivity, EditText editText) {
        activity = settingActivity;
        phoneField = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (phoneField.getText().toString() != null
                && phoneField.getText().toString().length() != 0) {
            Intent intent = new Intent(activity.context,
                    ContactSelectActivity.class);
            // The same value, 11112, is sent both as the "type" extra and as the request code, so
            // SettingActivity's onActivityResult receives 11112 as the request code.
            intent.putExtra("type", 11112);
            activity.startActivityForResult(intent, 11112);
        }
    }

    final SettingActivity activity;
    private final EditText phoneField;
}
