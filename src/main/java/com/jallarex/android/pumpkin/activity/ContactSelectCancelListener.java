/*
 * Cancel button of the contact select screen. It finishes the screen with RESULT_OK and an intent
 * flagged canceled and back, so a cancel is marked only by those extras, not by the result code.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ContactSelectCancelListener implements View.OnClickListener {

    final ContactSelectActivity contactSelectActivity;

    ContactSelectCancelListener(ContactSelectActivity contactselectactivity) {
        contactSelectActivity = contactselectactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("canceled", true);
        intent.putExtra("back", true);
        contactSelectActivity.setResult(Activity.RESULT_OK, intent);
        contactSelectActivity.finish();
    }
}
