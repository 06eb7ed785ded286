/*
 * Thin layer over ContactDao for sync bookkeeping. It holds one DAO for its lifetime, and close
 * releases it, so no call may follow close.
 */
package com.jallarex.android.pumpkin.service.db;

import android.content.Context;

import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.service.dao.ContactDao;

/**
 * Sync bookkeeping of the local contacts in Pumpkin.db3. A contact's sync id is its contactid
 * column (getRawIdAsLong), its sync status the impflag column (getDisplayOrder: 0 synced, 1
 * changed, 2 new, 3 deleted), and a change record an impflag raised from 0 to 1.
 */
public final class ContactSyncStore {
	private ContactDao dao;

	public ContactSyncStore(Context context) {
		dao = new ContactDao(context);
	}

	/**
	 * syncId is looked up as the contactid column, not the _id key.
	 */
	public final Contact findByLocalId(long syncId) {
		return dao.findContact(syncId);
	}

	public final Contact findByContactId(int abId) {
		return dao.findContactByAbId(abId);
	}

	public final boolean hasChangeRecord(int abId) {
		Contact contact = dao.findContactByAbId(abId);
		// A missing contact counts as having no change record. So does one whose status is still
		// 0; every other status counts, including 2 (new) and 3 (deleted).
		return contact != null && contact.getDisplayOrder() != 0;
	}

	public final void addChangeRecord(int abId) {
		dao.markContactImported(abId);
	}

	public final void close() {
		dao.close();
	}
}
