/*
 * Second step of the replace-phone flow. It checks the typed phone, password and confirmation
 * phone. When all pass and the network is up, it hands them to the settings activity's
 * updateHandler as one message instead of calling the server here. Each failed check shows its own
 * toast, and none stops the later ones.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.jallarex.android.pumpkin.util.AppUtil;
import com.jallarex.android.pumpkin.util.NotificationHelper;

final class ReplacePhoneConfirmListener implements DialogInterface.OnClickListener {

    ReplacePhoneConfirmListener(ReplacePhoneClickListener replacePhoneClickListener, EditText phoneText, EditText passwordText, EditText confirmText) {
        owner = replacePhoneClickListener;
        phoneField = phoneText;
        passwordField = passwordText;
        confirmField = confirmText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String phone = phoneField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String confirm = confirmField.getText().toString().trim();
        // Only zero versus non-zero matters. The value records just the last failed check: a bad
        // phone plus a 3-character password ends as 3.
        byte errorCode = 0;
        if (!AppUtil.isValidPhone(phone)) {
            Toast.makeText(owner.activity.context,
                    com.jallarex.android.pumpkin.R.string.setting_input_phoneNum, Toast.LENGTH_SHORT).show();
            errorCode = 1;
        }
        // The confirm field is checked as a phone number too, with the same toast as the first
        // field.
        if (!AppUtil.isValidPhone(confirm)) {
            Toast.makeText(owner.activity.context,
                    com.jallarex.android.pumpkin.R.string.setting_input_phoneNum, Toast.LENGTH_SHORT).show();
            errorCode = 2;
        }
        // The password needs at least 4 characters after trimming.
        if (password.length() < 4) {
            Toast.makeText(owner.activity.context,
                    com.jallarex.android.pumpkin.R.string.setting_psw_length_short, Toast.LENGTH_SHORT).show();
            errorCode = 3;
        }
        // When offline, the network toast shows even if a check already failed.
        if (NotificationHelper.isNetworkConnected(owner.activity.context)) {
            if (errorCode == 0) {
                Message message = new Message();
                message.what = 1;
                // Packed as "phone,password,confirm". SettingPhoneHandler splits such a string on
                // commas and uses the first three parts, so a comma inside any field shifts the
                // values.
                message.obj = (new StringBuilder()).append(phone).append(",")
                        .append(password).append(",").append(confirm).toString();
                owner.activity.updateHandler.sendMessage(message);
            }
        } else
            Toast.makeText(owner.activity.context,
                    com.jallarex.android.pumpkin.R.string.network_close_changephone, Toast.LENGTH_SHORT).show();
    }

    final ReplacePhoneClickListener owner;
    private final EditText phoneField;
    private final EditText passwordField;
    private final EditText confirmField;
}
