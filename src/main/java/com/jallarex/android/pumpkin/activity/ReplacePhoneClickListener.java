/*
 * First step of the replace-phone flow. It closes the current dialog and opens a second one,
 * titled setting_replace_phone, that shows the given view and has an OK button handled by
 * ReplacePhoneConfirmListener. The three EditTexts are passed on as they are, so the confirm step
 * reads what was typed into that view.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

final class ReplacePhoneClickListener implements DialogInterface.OnClickListener {

    ReplacePhoneClickListener(SettingActivity settingActivity, View view, EditText phoneText, EditText passwordText, EditText confirmText) {
        activity = settingActivity;
        dialogView = view;
        phoneField = phoneText;
        passwordField = passwordText;
        confirmField = confirmText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing first leaves only the new dialog on screen.
        dialog.dismiss();
        (new android.app.AlertDialog.Builder(activity.context))
        .setTitle(com.jallarex.android.pumpkin.R.string.setting_replace_phone)
        .setView(dialogView)
        .setPositiveButton(android.R.string.ok, new ReplacePhoneConfirmListener(
                this, phoneField, passwordField, confirmField))
                .show();
    }

    final SettingActivity activity;
    private final View dialogView;
    private final EditText phoneField;
    private final EditText passwordField;
    private final EditText confirmField;
}
