/*
 * Handles the create-menu dialog. Item 0 opens contact creation and item 1 shows the add-group
 * dialog on the menu's activity; any other position does nothing.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class CreateContactChoiceListener implements android.content.DialogInterface.OnClickListener {
    final CreateContactMenuListener menu;

    CreateContactChoiceListener(CreateContactMenuListener createcontactmenulistener)
    {
        menu = createcontactmenulistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == 0)
            menu.activity.openCreateContact();
        else
        if(i == 1)
            menu.activity.showAddGroupDialog();
    }
}
