package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.NameComparator;

/**
 * Positive-button handler for the rename dialog. The checks run in order: empty name, system
 * group, duplicate name. Each failure shows a notice and leaves the group unchanged.
 */
final class RenameGroupListener implements DialogInterface.OnClickListener {
    private final NameComparator group;
    private final EditText nameInput;
    final ContactsListActivity activity;

    RenameGroupListener(ContactsListActivity contactslistactivity, EditText edittext1, NameComparator comparator)
    {
        activity = contactslistactivity;
        nameInput = edittext1;
        group = comparator;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s = nameInput.getText().toString();
        // getGroupId() supplies the group id used for the system-group check.
        i = group.getGroupId();
        if(s.length() == 0)
        {
            (new AlertDialog.Builder(activity)).setTitle(R.string.empty_input_unallowed).setPositiveButton(0x1040000, null).show();
            return;
        }
        if(activity.dataManager.isSystemGroup(i))
        {
            (new AlertDialog.Builder(activity)).setTitle(activity.getString(R.string.sysgroup_not_update)).setPositiveButton(0x1040000, null).show();
            return;
        }
        if(activity.dataManager.hasGroupNamed(s))
        {
            (new AlertDialog.Builder(activity)).setTitle(R.string.group_name_double).setPositiveButton(0x1040000, null).show();
            return;
        } else
        {
            ContactsListActivity.markOperationPending();
            // The model is renamed before renameGroup receives it. The group list and the title
            // then show the new name.
            group.setName(s);
            activity.dataManager.renameGroup(group);
            activity.groupListView.getGroupAdapter().notifyDataSetChanged();
            activity.titleText.setText(s);
            return;
        }
    }
}
