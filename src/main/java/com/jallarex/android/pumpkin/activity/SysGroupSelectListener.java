/*
 * On confirm, takes the group at the activity's selectedIndex from the supplied list and stores
 * its id in targetGroupId. It then opens ContactSelectActivity for a result, passing that id as
 * sysGroupId with type 10007 and request code 10008. selectedIndex, as recorded by
 * ChoiceIndexListener or SelectIndexListener, must be a valid position in groups or groups.get
 * throws.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallarex.android.pumpkin.model.NameComparator;

import java.util.List;

final class SysGroupSelectListener implements DialogInterface.OnClickListener {
    private final List groups;
    final ContactsListActivity activity;

    SysGroupSelectListener(ContactsListActivity contactslistactivity, List list)
    {
        activity = contactslistactivity;
        groups = list;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        NameComparator group = (NameComparator)groups.get(activity.selectedIndex);
        activity.targetGroupId = group.getGroupId();
        Intent intent = new Intent(activity, ContactSelectActivity.class);
        intent.putExtra("sysGroupId", activity.targetGroupId);
        intent.putExtra("type", 10007);
        activity.startActivityForResult(intent, 10008);
    }
}
