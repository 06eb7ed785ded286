/*
 * Dialog button listener whose click does nothing, so pressing its button only dismisses the
 * dialog; the stored activity reference is never read.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class ContactDetailNoOpListener implements android.content.DialogInterface.OnClickListener {
	
    ContactDetailNoOpListener(final ContactDetialActivity contactdetialactivity) {
        activity = contactdetialactivity;
    }

    public final void onClick(final DialogInterface dialogInterface, final int i) {
    }

    final ContactDetialActivity activity;
}
