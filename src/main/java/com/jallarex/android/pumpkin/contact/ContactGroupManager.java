/*
 * Coordinates creating, reading, updating and deleting contacts across ContactQuery, the local
 * ContactDao and ContactGroupDao, and uses the in-memory list from ContactRepository for lookups.
 * Each method builds its own ContactQuery and DAOs from the held Context and closes the DAOs it
 * opens before returning, except resolveContact, which borrows them from its caller. saveContact
 * writes through ContactQuery first to obtain the id and then writes locally. updateContact and
 * removeContact start with the DAO and do not run the ContactQuery step when the DAO fails.
 */
package com.jallarex.android.pumpkin.contact;

import android.content.Context;

import com.jallarex.android.pumpkin.cache.ContactRepository;
import com.jallarex.android.pumpkin.model.GroupStats;
import com.jallarex.android.pumpkin.model.NameComparator;
import com.jallarex.android.pumpkin.util.CollectionUtils;

import java.util.List;

public final class ContactGroupManager {
    private Context context;

    public ContactGroupManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the id from ContactQuery.saveContact even when the local insert fails. An id of 0 or
     * below skips every local write. Both DAOs are closed on all paths.
     */
    public final int saveContact(com.jallarex.android.pumpkin.model.Contact contact) {
        com.jallarex.android.pumpkin.service.dao.ContactDao contactDao = new com.jallarex.android.pumpkin.service.dao.ContactDao(
                this.context);
        ContactQuery contactqry = new ContactQuery(this.context);
        com.jallarex.android.pumpkin.service.dao.ContactGroupDao gdao = new com.jallarex.android.pumpkin.service.dao.ContactGroupDao(
                this.context);
        int contactId = contactqry.saveContact(contact);
        if (contactId > 0) {
            // The new id is stored on the contact through setAbId before the local insert.
            contact.setAbId(contactId);
            if (contactDao.insertContact(contact)) {
                // 保存联系人所属的分组
                List<Integer> groups = contact.getGroupIds();
                // A null or empty group list leaves the contact with no memberships. Each entry
                // becomes its own GroupStats, so an id listed twice is passed to
                // insertGroupMembership twice.
                if (CollectionUtils.isNotEmpty(groups)) {
                    for (int i = 0; i < groups.size(); i++) {
                        // contactId carries the contact id and groupId the group id.
                        // ContactGroupProvider reads them back as RAW_CONTACT_ID and DATA1.
                        GroupStats gstat = new GroupStats(new NameComparator());
                        gstat.setContactId(contactId);
                        gstat.setGroupId(groups.get(i));
                        gdao.insertGroupMembership(gstat);
                    }

                }
            }
        }
        gdao.close();
        contactDao.close();
        return contactId;
    }

    /**
     * Starts from the cached contact when ContactRepository lists this id, otherwise from an empty
     * Contact. It refreshes and loads details in both cases, so an id missing from the cache is
     * still read through ContactQuery.
     */
    public final com.jallarex.android.pumpkin.model.Contact queryContact(int contactId) {
        List<com.jallarex.android.pumpkin.model.Contact> contactlist = ContactRepository.getInstance(this.context)
                .getContacts();
        int contactIndex = CollectionUtils.findIndexById(contactId, contactlist);
        com.jallarex.android.pumpkin.model.Contact contact = null;
        if (contactIndex == -1) {
            contact = new com.jallarex.android.pumpkin.model.Contact();
        } else {
            contact = contactlist.get(contactIndex);
        }

        ContactQuery contactqry = new ContactQuery(this.context);
        com.jallarex.android.pumpkin.service.dao.ContactDao contactDao = new com.jallarex.android.pumpkin.service.dao.ContactDao(
                this.context);
        contact = contactqry.refreshContact(contactId, contact);

        contactDao.loadContactDetails(contact);
        contactDao.close();
        return contact;
    }

    /**
     * Meant for callers that reuse one ContactQuery and ContactDao across many ids, and it closes
     * neither. Unlike queryContact, an id missing from the cache returns a blank Contact with no
     * refresh or detail load.
     */
    public final com.jallarex.android.pumpkin.model.Contact resolveContact(int contactId, ContactQuery contactqry,
                                                                         com.jallarex.android.pumpkin.service.dao.ContactDao contactDao) {
        List<com.jallarex.android.pumpkin.model.Contact> contactlist = ContactRepository.getInstance(this.context)
                .getContacts();
        int contactIndex = CollectionUtils.findIndexById(contactId, contactlist);
        com.jallarex.android.pumpkin.model.Contact contact = null;
        if (contactIndex == -1) {
            contact = new com.jallarex.android.pumpkin.model.Contact();
        } else {
            contact = contactqry.refreshContact(contactId, contactlist.get(contactIndex));
            contactDao.loadContactDetails(contact);
        }
        return contact;
    }

    public final List loadContacts() {
        return new ContactQuery(this.context).loadContacts();
    }

    public final boolean updateContact(com.jallarex.android.pumpkin.model.Contact contact, boolean forServer) {
        com.jallarex.android.pumpkin.service.dao.ContactDao contactDao = new com.jallarex.android.pumpkin.service.dao.ContactDao(
                this.context);
        ContactQuery contactqry = new ContactQuery(this.context);
        boolean flag = false;
        // A failed DAO sync returns false without touching groups. The DAO is closed before the
        // group update, which goes through ContactQuery alone.
        if (contactDao.syncContact(contact, forServer)) {
            contactDao.close();
            flag = contactqry.updateContactGroups(contact);
        } else {
            contactDao.close();
            flag = false;
        }
        return flag;
    }

    public final boolean removeContact(int id) {
        com.jallarex.android.pumpkin.service.dao.ContactDao contactDao = new com.jallarex.android.pumpkin.service.dao.ContactDao(
                this.context);
        ContactQuery contactqry = new ContactQuery(this.context);
        boolean flag = true;
        // The || short-circuits, so when the DAO delete fails deleteRelated is never called. true
        // comes back only if both steps succeed.
        if (!contactDao.deleteContact(id) || !contactqry.deleteRelated(id)) {
            flag = false;
        }
        contactDao.close();
        return flag;
    }
}
