/*
 * Confirms a new group name. The typed text is stored in the activity's groupName. An empty name
 * stops silently, and a name that already exists shows a duplicate alert. Otherwise
 * ContactSelectActivity opens for a result, with type and request code both 10004.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.util.CollectionUtils;

final class RenameGroupCreateListener implements DialogInterface.OnClickListener {
    private final EditText nameInput;
    final ContactsListActivity activity;

    RenameGroupCreateListener(ContactsListActivity contactslistactivity, EditText nameEdit)
    {
        activity = contactslistactivity;
        nameInput = nameEdit;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // groupName is set before validation, so it holds the typed text even when the handler
        // stops on an empty or duplicate name.
        activity.groupName = nameInput.getText().toString();
        if(CollectionUtils.isEmpty(activity.groupName))
            return;
        if(activity.dataManager.hasGroupNamed(activity.groupName))
        {
            (new AlertDialog.Builder(activity)).setTitle(R.string.group_name_double).setPositiveButton(android.R.string.cancel, null).show();
            return;
        } else
        {
            ContactsListActivity.markOperationPending();
            Intent intent = new Intent(activity, ContactSelectActivity.class);
            intent.putExtra("type", 10004);
            activity.startActivityForResult(intent, 10004);
            return;
        }
    }
}
