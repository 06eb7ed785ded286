/*
 * Worker thread for batches of more than 10 ids. It deletes each id through the data manager,
 * drops the matching cached contact and posts progress messages to the activity's uiHandler.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Message;

import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.util.CollectionUtils;

import java.util.List;

final class ContactsBatchDeleteRunnable implements Runnable {

    final ContactsBatchDeleteListener parent;
    private final int[] ids;

    ContactsBatchDeleteRunnable(ContactsBatchDeleteListener listener, int[] id) {
        parent = listener;
        ids = id;
    }

    @Override
    public final void run() {
        // resultState 3 also keeps ContactsSyncListener from reloading, since it reloads only at
        // -1.
        ContactsListActivity.resultState = 3;
        List list = parent.contactsListActivity.dataManager.getContacts();
        for (int i = 0; i < parent.count; i++) {
            int id = ids[i];
            if (parent.contactsListActivity.dataManager.deleteContactById(id)) {
                int index = CollectionUtils.findIndexById(id, list);
                if (index != -1) {
                    Contact contact = (Contact) list.get(index);
                    parent.contactsListActivity.dataManager.removeContact(contact);
                }
                // deleteProgress records the position of the last successful delete, so a failed
                // delete leaves it unchanged.
                parent.contactsListActivity.deleteProgress = i + 1;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
            // Report progress every fifth item and once more when done.
            if ((i + 1) % 5 == 0 && i > 0 || i + 1 == parent.count) {
                // 10009 marks the final message and 10010 an intermediate one. For example, with
                // 12 ids, messages go out after items 5, 10 and 12, and the last of them is 10009.
                int msgflag = i + 1 == parent.count ? 10009 : 10010;
                Message msg = new Message();
                msg.what = msgflag;
                parent.contactsListActivity.uiHandler.sendMessage(msg);
            }
        }
    }
}
