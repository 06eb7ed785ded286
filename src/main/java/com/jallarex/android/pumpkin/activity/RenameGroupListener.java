/*
 * Validates a group rename from the dialog's text field and applies it. Checks run in order: empty
 * name, system group, then an existing group with the same name; each failure shows an alert and
 * stops. Only when all pass does it rename the model, save the change through renameGroup, refresh
 * the group list and set the title.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.NameComparator;

final class RenameGroupListener implements DialogInterface.OnClickListener {
    private final NameComparator group;
    private final EditText nameInput;
    final ContactsListActivity activity;

    RenameGroupListener(ContactsListActivity contactslistactivity, EditText nameEdit, NameComparator comparator)
    {
        activity = contactslistactivity;
        nameInput = nameEdit;
        group = comparator;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String name = nameInput.getText().toString();
        // getGroupId() supplies the group id used for the system-group check.
        i = group.getGroupId();
        // Only a zero-length name is refused; a name of spaces passes this check.
        if(name.length() == 0)
        {
            (new AlertDialog.Builder(activity)).setTitle(R.string.empty_input_unallowed).setPositiveButton(android.R.string.cancel, null).show();
            return;
        }
        // This comes after the empty check, so an empty name on a system group shows the
        // empty-input alert instead.
        if(activity.dataManager.isSystemGroup(i))
        {
            (new AlertDialog.Builder(activity)).setTitle(activity.getString(R.string.sysgroup_not_update)).setPositiveButton(android.R.string.cancel, null).show();
            return;
        }
        if(activity.dataManager.hasGroupNamed(name))
        {
            (new AlertDialog.Builder(activity)).setTitle(R.string.group_name_double).setPositiveButton(android.R.string.cancel, null).show();
            return;
        } else
        {
            ContactsListActivity.markOperationPending();
            // The model is renamed before renameGroup receives it. The group list and the title
            // then show the new name.
            group.setName(name);
            activity.dataManager.renameGroup(group);
            activity.groupListView.getGroupAdapter().notifyDataSetChanged();
            activity.titleText.setText(name);
            return;
        }
    }
}
