/*
 * Checks the three password fields of a change-password dialog and, when every check passes and
 * the network is up, starts a ChangePasswordTask with the old and new passwords. All text is
 * trimmed first. Each failed check shows its own toast, so one click can show several messages.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.jallarex.android.pumpkin.util.NotificationHelper;

final class ChangePasswordClickListener implements DialogInterface.OnClickListener {

    ChangePasswordClickListener(SettingActivity settingActivity, EditText oldField, EditText newField, EditText confirmField) {
        activity = settingActivity;
        oldPasswordField = oldField;
        newPasswordField = newField;
        confirmPasswordField = confirmField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String oldPassword = oldPasswordField.getText().toString().trim();
        String newPassword = newPasswordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        if (oldPassword == null || "".equals(oldPassword))
            Toast.makeText(activity.context,
                    com.jallarex.android.pumpkin.R.string.setting_old_psw_null, Toast.LENGTH_SHORT).show();
        else {
            // Stays 0 only if every check below passes, and only the zero test at the end matters.
            // The checks do not stop one another: an empty new password with a non-empty
            // confirmation shows the empty, mismatch and too-short toasts together.
            byte errorCode = 0;
            if (newPassword == null || "".equals(newPassword)) {
                errorCode = 2;
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.setting_new_psw_null, Toast.LENGTH_SHORT).show();
            }
            if (confirmPassword != null && newPassword != null && !newPassword.equals(confirmPassword)) {
                errorCode = 4;
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.setting_newpsw_repsw_not_equal, Toast.LENGTH_SHORT).show();
            }
            // The minimum length is 4 characters after trimming, so "abc" fails and "abcd" passes.
            if (newPassword.length() < 4) {
                errorCode = 3;
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.setting_psw_length_short, Toast.LENGTH_SHORT).show();
            }
            // The network check runs even after a failed check, so offline input that also failed
            // a check gets the network toast as well.
            if (NotificationHelper.isNetworkConnected(activity.context)) {
                if (errorCode == 0)
                    new ChangePasswordTask(activity)
                .execute(new String[] {
                        oldPassword, newPassword
                });
            } else
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.network_close_changepassword, Toast.LENGTH_SHORT).show();
        }
    }

    final SettingActivity activity;
    private final EditText oldPasswordField;
    private final EditText newPasswordField;
    private final EditText confirmPasswordField;
}
