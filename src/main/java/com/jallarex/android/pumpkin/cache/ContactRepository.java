/*
 * Holds an in-memory cache of contacts and contact groups as a single soft-referenced instance,
 * and keeps it in step with the system contacts provider and local DAOs. The full contact list
 * serves as the "all" group. Other groups get lists in a map keyed by group id, built lazily by
 * filtering the full list and then edited in place. Each change is written to ContactGroupProvider
 * or ContactGroupManager and the local DAOs, then the cached lists are patched, their group counts
 * adjusted and the lists re-sorted with ContactComparator. Loads run as MessageTask objects on a
 * SerialDispatcher, and observers are held weakly and told which LoadType finished. Group ids mean
 * nothing until ensureGroupsLoaded has run; before that allGroupId and starredGroupId keep the int
 * default 0.
 */
package com.jallarex.android.pumpkin.cache;

import android.content.Context;
import android.os.Handler;
import android.provider.ContactsContract;

import com.jallarex.android.pumpkin.activity.ContactDetialActivity;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.GroupStats;
import com.jallarex.android.pumpkin.model.NameComparator;
import com.jallarex.android.pumpkin.contact.ContactGroupManager;
import com.jallarex.android.pumpkin.contact.ContactGroupProvider;
import com.jallarex.android.pumpkin.contact.ContactQuery;
import com.jallarex.android.pumpkin.service.dao.ContactDao;
import com.jallarex.android.pumpkin.service.dao.ContactGroupDao;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.task.MessageTask;
import com.jallarex.android.pumpkin.task.SerialDispatcher;
import com.jallarex.android.pumpkin.util.CollectionUtils;
import com.jallarex.android.pumpkin.util.ContactComparator;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Instances come only from getInstance, because the constructor is private.
 */
public final class ContactRepository {
    /**
     * Full contact list, shared as the "all" group's list by getContactsInGroup and
     * getContactsNotInGroup. A null value means not loaded: loadIfNeeded queues loading only then,
     * and clear() sets it back to null.
     */
    List contacts;
    /* 所有组ID */
    private int allGroupId;
    /* 群组 */
    private List groups;
    /* 星组ID */
    int starredGroupId;
    /* 当前组的ID */
    private int currentGroupId;
    long lastLoadTime = 0L;

    /**
     * Weak references to LoadCallback objects, created on the first addObserver call.
     */
    private List observers;
    /**
     * Maps a group id to that group's cached contact list. Entries come from buildGroupContacts
     * and loadStarredContacts, and the stored lists are the same objects callers change through
     * getContactsInGroup.
     */
    HashMap contactsByGroup;
    /**
     * Runs load tasks one after another, each tagged with the ordinal of its LoadType.
     */
    private SerialDispatcher taskQueue;
    /**
     * Strong references to listeners, created lazily by addListener.
     */
    public List callbacks;
    boolean loading = false;
    Context context;
    private ContactObserver contactObserver;
    /**
     * Soft, so the garbage collector may reclaim the repository under memory pressure. getInstance
     * then builds a new one with empty caches and a newly registered content observer.
     */
    private static SoftReference instanceRef = null;


    private ContactRepository(Context applicationContext) {
        context = applicationContext;
        taskQueue = new SerialDispatcher();
        contactsByGroup = new HashMap();
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one. The observer's callbacks are posted there.
        contactObserver = new ContactObserver(this, new Handler());
        //监听系统联系人的变化
        context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
    }

    /**
     * Reuses the cached instance while the soft reference still holds it, otherwise builds and
     * caches a new one.
     */
    public static ContactRepository getInstance(Context context) {
        if (instanceRef == null || instanceRef.get() == null) {
            // The application context is stored instead of the caller's context, so the repository
            // does not keep an activity alive.
            ContactRepository newInstance = new ContactRepository(context.getApplicationContext());
            instanceRef = new SoftReference(newInstance);
        }
        return (ContactRepository) instanceRef.get();
    }

    /**
     * Replaces any entry with the same abId and then re-sorts. For example, inserting contact 7
     * into a list that already holds 7 leaves exactly one 7, at its sorted position.
     */
    private void insertSorted(Contact newContact, int groupId) {
        List currentGroup = getContactsInGroup(groupId);
        int i = CollectionUtils.findIndexById(newContact.getAbId(), currentGroup);
        if (i != -1) {
            currentGroup.remove(i);
        }
        currentGroup.add(newContact);
        Collections.sort(currentGroup, new ContactComparator());
    }

    /**
     * The dispatcher receives the LoadType ordinal as the task's tag.
     */
    void enqueue(MessageTask task, LoadType tag) {
        taskQueue.post(task, tag.ordinal());
    }

    /**
     * Only LOAD_CONTACTS_INDEX and LOAD_GROUP_CONTACTS map to a task class. Each task gets
     * priority 10 before it is queued.
     */
    private void startLoadTask(LoadType type) {
        MessageTask task = null;
        if(type==LoadType.LOAD_CONTACTS_INDEX) {
            task = new IndexLoadTask(this, type);
        }else if(type==LoadType.LOAD_GROUP_CONTACTS) {
            task = new LoadAllTask(this, type);
        }
        task.setPriority(10);
        enqueue(task, type);
    }

    /**
     * Static helper that asks the provider to merge groups it considers duplicates. No cached
     * group list is touched.
     */
    static void refreshGroups(ContactRepository repository) {
        new ContactGroupProvider(repository.context).mergeDuplicateGroups();
    }

    /**
     * Queues under the instance lock, so queueing never interleaves with the synchronized methods
     * such as getGroupsWithCounts or ensureGroupsLoaded.
     */
    private void dispatchLoad(LoadType loadType) {
        synchronized (this) {
            startLoadTask(loadType);
        }
    }

    /**
     * Loads the groups and the frequent contacts (LoadAllTask), after any contacts load already
     * queued.
     */
    public final void loadData() {
        dispatchLoad(LoadType.LOAD_GROUP_CONTACTS);
    }

    /* 从缓存库读取星标联系人，并放入星组 */
    static void loadStarredContacts(ContactRepository repository) {
        if (!CollectionUtils.isEmpty(repository.getGroupsWithCounts()) && !CollectionUtils.isEmpty(repository.contacts)) {
            ContactDao dao = new ContactDao(repository.context);
            List starredIds = dao.getFavoriteAbIds();
            dao.close();
            if (CollectionUtils.isNotEmpty(starredIds)) {
                // The count is the number of stored favorite ids, not the number matched in
                // memory. With stored ids [5, 9, 12] and only 5 and 9 loaded, the count is 3 and
                // the list holds two contacts.
                repository.findGroup(repository.starredGroupId).setContactCount(starredIds.size());
                List starred = new ArrayList();
                // Index contacts by getAbId() so each stored id is a single lookup. If two
                // contacts share a key, the later one wins.
                Hashtable contactsById = new Hashtable();
                for (Iterator iterator = repository.contacts.iterator(); iterator.hasNext(); ) {
                    Contact contact = (Contact) iterator.next();
                    contactsById.put(contact.getAbId(), contact);
                }
                for (Iterator iterator = starredIds.iterator(); iterator.hasNext(); ) {
                    Integer contactId = (Integer) iterator.next();
                    Contact contact = (Contact) contactsById.get(contactId);
                    if (contact != null) {
                        // dataVersion 1 marks a contact as starred everywhere in this class:
                        // buildGroupContacts, addContact, removeContact and toggleStarred all test
                        // it.
                        contact.setDataVersion(1);
                        starred.add(contact);
                    }
                }
                if (starred.size() > 0) {
                    Collections.sort(starred, new ContactComparator());
                }
                // Replaces any starred list built earlier by buildGroupContacts, so a reference to
                // the old list no longer sees changes.
                repository.contactsByGroup.put(repository.starredGroupId, starred);
            }
        }
    }

    /**
     * When contacts is null, the groups field is returned as it stands, possibly null, with no
     * counts changed. Otherwise the groups are loaded, entry 0 counts as the "all" group and gets
     * the size of the full list, and entries from index 2 on get counts from the provider. Index
     * 1, the starred group, keeps the count set elsewhere.
     */
    public final synchronized List getGroupsWithCounts() {
        List contacts = this.contacts;
        ContactGroupProvider provider = new ContactGroupProvider(context);
        if (contacts != null) {
            ensureGroupsLoaded();
            // Seeds the "all" entry only when it is missing. getContactsInGroup reads the full
            // list directly for this id anyway.
            if (contactsByGroup.get(allGroupId) == null) {
                contactsByGroup.put(allGroupId, contacts);
            }
            /*给分组添加联系人数量*/
            if (((NameComparator)groups.get(0)).getGroupId() == allGroupId) {
                ((NameComparator)groups.get(0)).setContactCount(contacts.size());
            }
            // Starts at index 2 to skip the "all" and starred groups. Each remaining group costs
            // one provider query on every call.
            if (groups.size() > 2) {
                for(int i = 2; i < groups.size(); i++) {
                    int count = provider.countMembers(((NameComparator)groups.get(i)).getGroupId());
                    ((NameComparator)groups.get(i)).setContactCount(count);
                }
            }
        }

        return groups;
    }

    /* 按组ID筛选联系人，并缓存到contactsByGroup */
    private List buildGroupContacts(int groupId) {
        List groupContacts = new ArrayList();
        List allContacts = this.contacts;
        List result = allContacts;
        if (CollectionUtils.isNotEmpty(allContacts)) {
            if (groupId != this.allGroupId) {
                int index;
                if (groupId == this.starredGroupId) {
                    for(index = 0; index < allContacts.size(); ++index) {
                        Contact contact = (Contact)allContacts.get(index);
                        if (contact.getDataVersion() == 1) {
                            groupContacts.add(contact);
                        }
                    }

                    result = groupContacts;
                } else {
                    for(index = 0; index < allContacts.size(); ++index) {
                        Contact contact = (Contact)allContacts.get(index);
                        List groupIds = contact.getGroupIds();
                        int j;
                        if (CollectionUtils.isNotEmpty(groupIds)) {
                            for(j = 0; j < groupIds.size(); ++j) {
                                if (((Integer)groupIds.get(j)).intValue() == groupId) {
                                    groupContacts.add(contact);
                                }
                            }
                        }
                    }

                    result = groupContacts;
                }
            }
        } else {
            result = groupContacts;
        }

        // Empty results are cached too, so later lookups reuse this list until the map entry is
        // replaced, removed or cleared.
        this.contactsByGroup.put(groupId, result);
        return result;
    }

    /**
     * Exact, case-sensitive name match by linear scan. It reads groups directly rather than
     * through ensureGroupsLoaded, so groups must already be loaded.
     */
    public final boolean hasGroupNamed(String str) {
        Iterator iterator = this.groups.iterator();

        NameComparator group;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            group = (NameComparator)iterator.next();
        } while(!str.equals(group.getName()));

        return true;
    }

    /**
     * Returns the new provider group id, or -1 on failure. The new group's rank is one below the
     * lowest rank among existing groups, capped at -100 before subtracting. Ranks -100, -103 and
     * -101 give -104; with no rank below -100 the new rank is -101.
     */
    public final int createGroup(String groupName, int[] contactIds) {
        NameComparator group = new NameComparator();
        group.setName(groupName);
        int minRank = -100;
        if (groups != null) {
            for (Iterator iterator = groups.iterator(); iterator.hasNext(); ) {
                NameComparator listGroup = (NameComparator) iterator.next();
                if (listGroup.getRankCopy() < minRank) {
                    minRank = listGroup.getRankCopy();
                }
            }
            // rank = (minRank - 1)
        }
        group.applyRank(minRank - 1);

        group.setPhoneCount(0);
        ContactGroupProvider prov = new ContactGroupProvider(context);
        int groupId = prov.saveGroup(group);
        // A provider id of 0 or less counts as failure and becomes -1.
        if (groupId <= 0) {
            groupId = -1;
        } else {
            ContactGroupDao dao = new ContactGroupDao(context);
            group.setGroupId(groupId);
            long id = dao.insertGroup(group);
            // A failed cache insert also yields -1, and the in-memory branch below is then
            // skipped.
            if (id <= 0) {
                groupId = -1;
            }

            dao.close();

        }

        // Memberships are persisted before attachContacts runs. attachContacts first calls
        // getContactsInGroup for the new id. Since no contact carries that id yet, an empty list
        // is built and cached, and the selected contacts are then appended to it.
        if (groupId != -1) {
            addContactsToGroup(groupId, contactIds);
            group.setGroupId(groupId);
            groups.add(group);
            markContactsImported(contactIds);
            attachContacts(contactIds, group);
        }

        return groupId;
    }

    /*批量添加联系人到群组*/
    public final void addContactsToGroup(int groupId, int[] contactIds) {

        // Only the provider and the cache are written here. In-memory lists and counts stay as
        // they are; createGroup updates them through attachContacts.
        ContactGroupProvider groupProvider = new ContactGroupProvider(context);
        ContactGroupDao cacheDao = new ContactGroupDao(context);
        for (int i = 0; i < contactIds.length; i++) {
            // The membership record carries the contact id in setContactId and the group id in
            // setGroupId. The cache row is written only after the provider accepted it; ids
            // that fail are skipped without notice.
            GroupStats membership = new GroupStats(Objects.requireNonNull(new NameComparator()));
            membership.setContactId(contactIds[i]);
            membership.setGroupId(groupId);
            if (groupProvider.addMembership(membership)) {
                cacheDao.insertGroupMembership(membership);
            }
        }

        cacheDao.close();
    }

    /**
     * The same listener can be added more than once, and it stays strongly reachable from this
     * singleton.
     */
    public final void addListener(ContactsListener listener) {
        if (callbacks == null) {
            callbacks = new ArrayList();
        }
        callbacks.add(listener);
    }

    /**
     * Holding callbacks through WeakReference means registering does not keep them alive.
     */
    public final void addObserver(LoadCallback callback) {
        if (observers == null) {
            observers = new ArrayList();
        }
        WeakReference ref = new WeakReference(callback);
        if (!observers.contains(ref)) {
            observers.add(ref);
        }
    }

    /**
     * Cleared references are skipped but stay in the list. Callbacks run on whichever thread calls
     * this method.
     */
    protected final void notifyObservers(LoadType type) {
        if (observers != null) {
            Iterator iterator = observers.iterator();

            while(iterator.hasNext()) {
                WeakReference weakReference = (WeakReference) iterator.next();
                if (weakReference.get() != null) {
                    ((LoadCallback)weakReference.get()).onLoaded(type);
                }
            }
        }
    }

    /*移除分组，并将对应组的联系人更新至ALL_GROUP_ID*/
    public final void removeGroupLocally(NameComparator group) {
        // The cache rows are removed only when the provider deletes the group and then removes its
        // members. The in-memory removal below runs whether or not those calls succeed.
        int groupId = group.getGroupId();
        ContactGroupDao cacheDao = new ContactGroupDao(context);
        ContactGroupProvider groupProvider = new ContactGroupProvider(context);
        if (groupProvider.deleteGroup(groupId)) {
            //先删除系统的联系人分组
            if (groupProvider.removeMembersOfGroup(groupId)) {
                //清空对应分组的联系人
                cacheDao.removeMembershipsByGroup(groupId);
                //并删除该缓存中的分组
                cacheDao.deleteGroupBySysId(groupId);
            }
        }
        cacheDao.close();
        groups.remove(group);
        // The member list is fetched after the group leaves groups. It still comes from the map,
        // or is rebuilt from each contact's groupIds.
        List contacts = getContactsInGroup(group.getGroupId());
        int size = contacts.size();
        if (size > 0) {
            int[] ids = new int[size];
            for (int i = 0; i < size; i++) {
                List tempGroupIds = ((Contact) contacts.get(i)).getGroupIds();
                // Drops the deleted id from each member's own groupIds, so a later rebuild of any
                // list no longer ties them to this group.
                for (int j = 0; j < tempGroupIds.size(); j++) {
                    if (((Integer) tempGroupIds.get(j)).intValue() == group.getGroupId()) {
                        tempGroupIds.remove(j);
                    }
                }
                ids[i] = ((Contact) contacts.get(i)).getAbId();
            }
            // The map entry is removed only when the group had members. An empty cached list stays
            // under the old id.
            contactsByGroup.remove(group.getGroupId());
            markContactsImported(ids);

        }

        // Falls back to the "all" group so that getCurrentGroupContacts keeps pointing at an
        // existing group.
        if (group.getGroupId() == currentGroupId) {
            currentGroupId = allGroupId;
        }
    }

    /**
     * Returns early when no ids are given, the current group has no contacts, or the current group
     * is not in groups. For each id found in the current list, the count drops and the entry is
     * removed even if the provider call fails. Every given id is marked imported, including ones
     * not found.
     */
    public final void removeContactsFromCurrentGroup(int[] contactIds) {
        if (CollectionUtils.isEmpty(contactIds) || CollectionUtils.isEmpty(getCurrentGroupContacts())) {
            return;
        }
        int groupId = currentGroupId;
        NameComparator group = findGroup(currentGroupId);
        if (group == null) return;
        List contacts = getContactsInGroup(groupId);
        // One membership object is reused; only its contact id changes on each pass.
        GroupStats membership = new GroupStats(Objects.requireNonNull(new NameComparator()));
        membership.setGroupId(groupId);
        ContactGroupDao cacheDao = new ContactGroupDao(context);
        ContactGroupProvider groupProvider = new ContactGroupProvider(context);
        for (int i = 0; i < contactIds.length; i++) {
            int index = CollectionUtils.findIndexById(contactIds[i], contacts);
            if (index != -1) {
                membership.setContactId(contactIds[i]);
                if (groupProvider.removeMembership(membership)) {
                    cacheDao.removeMembership(membership);
                }
                group.setContactCount(group.getContactCount() - 1);
                contacts.remove(index);
            }
        }
        cacheDao.close();
        markContactsImported(contactIds);
    }

    /**
     * The group's list is fetched before the empty-input check, so it is built and cached even
     * when nothing is attached. Each id is looked up in a map built from contacts, gets the group
     * id and display order 1, and is appended with a count increment. The list is sorted once at
     * the end.
     */
    public final void attachContacts(int[] contactIds, NameComparator group) {
        int contactCount = contactIds == null ? 0 : contactIds.length;
        List contacts = getContactsInGroup(group.getGroupId());
        if (contactCount <= 0) {
            return;
        }
        Map contactsById = new HashMap();
        // When contacts is empty, nothing is attached and the group count is unchanged.
        if (CollectionUtils.isNotEmpty(this.contacts)) {
            for (int i = 0; i < this.contacts.size(); i++) {
                Contact con = (Contact) this.contacts.get(i);
                contactsById.put(con.getAbId(), con);
            }

            for (int i = 0; i < contactCount; i++) {
                Contact con = (Contact) contactsById.get(contactIds[i]);
                con.addGroupId(group.getGroupId());
                con.setDisplayOrder(1);
                contacts.add(con);
                group.setContactCount(group.getContactCount() + 1);
            }
            Collections.sort(contacts, new ContactComparator());
        }

        return;
    }

    /**
     * The && short-circuits, so the cache is cleared only after the provider succeeds, and true
     * means both succeeded. No in-memory list or count changes.
     */
    public final boolean clearGroupMemberships(int sysId) {
        ContactGroupProvider groupProvider = new ContactGroupProvider(context);
        ContactGroupDao cacheDao = new ContactGroupDao(context);
        boolean flag = groupProvider.removeMembershipsOfContact(sysId)
                && cacheDao.removeMembershipsByContact(sysId);
        cacheDao.close();

        return flag;
    }

    /**
     * Moves one contact from currentGroupId to newGroupId in memory and in storage. It returns
     * true only when both the provider and the cache writes succeed. Every contact passes the
     * check below, because findContact returns an empty Contact rather than null for an unknown
     * id.
     */
    public final boolean moveContactToGroup(int contactId, int newGroupId) {
        boolean flag = false;
        Contact contact = findContact(contactId);
        NameComparator group = new NameComparator();
        if (CollectionUtils.isNotNull(contact)) {
            NameComparator current = findGroup(currentGroupId);
            group = findGroup(newGroupId);
            List list = getContactsInGroup(currentGroupId);
            // Removes the contact from the current group's list and lowers that group's count.
            for (int i = 0; i < list.size(); i++) {
                if (((Contact) list.get(i)).getAbId() == contactId) {
                    list.remove(i);
                    if (CollectionUtils.isNotNull(current)) {
                        current.setContactCount(current.getContactCount() - 1);
                    }
                }
            }

            list = getContactsInGroup(newGroupId);
            List groupIds = contact.getGroupIds();
            boolean addToGroup = true;
            // If the contact already lists the target group, it is not added again, and
            // persistence below only deletes the old membership.
            for (int i = 0; i < groupIds.size(); i++) {
                if (((Integer) groupIds.get(i)).intValue() == newGroupId) {
                    addToGroup = false;
                }
            }

            if (addToGroup) {
                list.add(contact);
                Collections.sort(list, new ContactComparator());
                if (CollectionUtils.isNotNull(group)) {
                    group.setContactCount(group.getContactCount() + 1);
                }
            }

            // Rewrites the contact's group ids by substituting the target for the current group.
            // For example, groupIds [3] with current 3 and target 8 becomes [8], and the provider
            // membership is moved from 3 to 8.
            groupIds = contact.getGroupIds();
            List newIds = new ArrayList();
            for (int i = 0; i < groupIds.size(); i++) {
                int id = ((Integer) groupIds.get(i)).intValue();
                if (id == currentGroupId) {
                    id = newGroupId;
                }
                newIds.add(Integer.valueOf(id));
            }

            contact.setGroupIds(newIds);
            ContactGroupDao dao = new ContactGroupDao(context);
            ContactGroupProvider provider = new ContactGroupProvider(context);
            GroupStats membership = new GroupStats(Objects.requireNonNull(new NameComparator()));
            membership.setContactId(contactId);
            membership.setGroupId(currentGroupId);
            if (!addToGroup) {
                if (provider.removeMembership(membership) && dao.removeMembership(membership)) {
                    flag = true;
                }
            } else if (provider.updateMembership(membership, newGroupId)
                    && dao.updateMembershipGroup(membership, newGroupId)) {
                flag = true;
            }

            dao.close();
            markContactImported(contact.getAbId());

        }

        return flag;
    }

    /**
     * The in-memory entry is replaced by id only after the provider update succeeds, and only when
     * the contacts are loaded. Cached per-group lists are not updated and still hold the earlier object.
     */
    public final boolean saveContact(Contact contact, boolean saveAll) {
        // The saveAll flag is passed straight to ContactGroupManager.updateContact.
        ContactGroupManager manager = new ContactGroupManager(context);

        boolean saveSuccess = manager.updateContact(contact, saveAll);
        if (!saveSuccess) {
            return false;
        } else {
            int id = contact.getAbId();
            /*找到旧联系人，并删除*/
            for (int i = 0; contacts != null && i < contacts.size(); i++) {
                if (((Contact) contacts.get(i)).getAbId() == id) {
                    contacts.remove(i);
                    break;
                }
            }

            boolean added = contacts != null && contacts.add(contact);
            if (added) {
                Collections.sort(contacts, new ContactComparator());
            }

            return true;
        }


    }

    /**
     * Resolves each id through ContactGroupManager and writes dataVersion = flag through
     * ContactDao. It stops at the first failed write; earlier writes stay, and false is returned.
     * An empty array returns true. The starred list and group counts are not touched here.
     */
    public final synchronized boolean setContactsFlag(int[] contactIds, int flag) {
        ContactGroupManager manager = new ContactGroupManager(context);
        ContactQuery query = new ContactQuery(context);
        ContactDao contactDao = new ContactDao(context);
        boolean success = true;
        for (int i = 0; i < contactIds.length; i++) {
            Contact contact = manager.resolveContact(contactIds[i], query, contactDao);
            contact.setDataVersion(flag);
            success = contactDao.updateContactFlags(contact);
            if (!success) {
                break;
            }
        }

        contactDao.close();
       return success;
    }

    /**
     * Lists are emptied in place before the fields are nulled, so code still holding a list from
     * getContacts or getContactsInGroup sees it empty. allGroupId, starredGroupId and
     * currentGroupId keep their values until ensureGroupsLoaded refills groups.
     */
    public final void clear() {
        if (contactsByGroup != null) {
            contactsByGroup.clear();
        }
        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }
        if (groups != null) {
            groups.clear();
            groups = null;
        }
    }

    /**
     * 如果需要（Contact还没加载）,  开始加载联系人.
     */
    public final void loadIfNeeded(LoadType loadType) {
        // Queues nothing once contacts is non-null. Otherwise the requested load is queued first
        // and the index load after it, unless the request was the index load itself.
        // LOAD_GROUP_CONTACTS therefore queues LoadAllTask followed by IndexLoadTask.
        if (contacts == null) {
            dispatchLoad(loadType);
            if (loadType != LoadType.LOAD_CONTACTS_INDEX) {
                dispatchLoad(LoadType.LOAD_CONTACTS_INDEX);
            }
        }
    }

    /**
     * The "all" count drops even when the contact is not in the list. For each positive group id,
     * that group's count also drops whether or not the contact is in its cached list, and that
     * list may be built just for this lookup.
     */
    public final void removeContact(Contact contact) {
        NameComparator allGroup = findGroup(allGroupId);
        int index = CollectionUtils.findIndexById(contact.getAbId(), contacts);
        allGroup.setContactCount(allGroup.getContactCount() - 1);
        if (index != -1) {
            contacts.remove(index);
        }
        if (contact.getDataVersion() == 1) {
            List starredGroup = (List) contactsByGroup.get(starredGroupId);
            int i = CollectionUtils.findIndexById(contact.getAbId(), starredGroup);
            if (i != -1) {
                NameComparator starredNameGroup = findGroup(starredGroupId);
                if (CollectionUtils.isNotNull(starredNameGroup)) {
                    starredNameGroup.setContactCount(starredNameGroup.getContactCount() - 1);
                }
                starredGroup.remove(i);
            }
        }
        List groupids = contact.getGroupIds();
        if (!CollectionUtils.isNotEmpty(groupids))
            return;

        for (int i = 0; i < groupids.size(); i++) {
            int gid = ((Integer) groupids.get(i)).intValue();
            // Ids of 0 or less are skipped and never looked up as groups.
            if (gid <= 0) {
                continue;
            }
            List group = getContactsInGroup(gid);
            int j = CollectionUtils.findIndexById(contact.getAbId(), group);
            NameComparator nameGroup = findGroup(((Integer) groupids.get(i)).intValue());
            if (CollectionUtils.isNotNull(nameGroup)) {
                nameGroup.setContactCount(nameGroup.getContactCount() - 1);
            }
            if (j != -1) {
                group.remove(j);
            }
        }
    }

    /**
     * A null array does nothing. One DAO is opened for the whole batch and closed afterwards.
     */
    public final void markContactsImported(int[] contactIds) {
        if (contactIds != null) {

            ContactDao dao = new ContactDao(context);
            for (int i = 0; i < contactIds.length; i++) {
                dao.markContactImported(contactIds[i]);
            }

            dao.close();
        }
    }

    /**
     * Asks the provider directly; nothing is cached.
     */
    public final boolean isSystemGroup(int groupId) {
        ContactGroupProvider provider = new ContactGroupProvider(context);
        return provider.isSystemGroup(groupId);
    }

    /**
     * The cache rename runs first and its result is ignored. The return value reflects only the
     * provider update. Objects in groups change only if the caller passed the same instance.
     */
    public final boolean renameGroup(NameComparator group) {
        if (group != null) {
            ContactGroupDao cacheDao = new ContactGroupDao(context);
            ContactGroupProvider provider = new ContactGroupProvider(context);
            cacheDao.updateGroupName(group.getName(), group.getGroupId());
            cacheDao.close();
            return provider.updateGroup(group);

        } else {
            return false;
        }
    }

    /**
     * Sets dataVersion = status on each id found in contacts, and adds the contact to the starred
     * list when status is 1 or removes it otherwise. The starred count is adjusted by the full
     * input count, and the list sorted, only when every id was found. Ids [4, 6] with 6 missing
     * give tag 1 of 2: the count is unchanged, 4 has been appended without sorting, and false is
     * returned.
     */
    public final boolean setStarred(int[] contactIds, int status) {
        boolean flag = false;
        int count = contactIds == null ? 0 : contactIds.length;
        Map contactsById = new HashMap();
        NameComparator star = findGroup(starredGroupId);
        List starred = getContactsInGroup(starredGroupId);
        int tag = 0;
        if (count > 0) {
            for (Iterator iterator = contacts.iterator(); iterator.hasNext(); ) {
                Contact con = (Contact) iterator.next();
                contactsById.put(con.getAbId(), con);
            }

            for (int i = 0; i < count; i++) {
                Contact temp = (Contact) contactsById.get(contactIds[i]);
                if (CollectionUtils.isNotNull(temp)) {
                    temp.setDataVersion(status);
                    if (status == 1) {
                        starred.add(temp);
                    } else {
                        int index = CollectionUtils.findIndexById(temp.getAbId(), starred);
                        if (index != -1) {
                            starred.remove(index);
                        }
                    }
                    tag++;
                }
            }
        }

        contactsById.clear();
        // The sort thread starts with the full id array and status even when no id matched.
        new SortThread(this, contactIds, status).start();
        if (tag == count) {
            if (status == 1) {
                star.setContactCount(star.getContactCount() + count);
            } else {
                star.setContactCount(star.getContactCount() - count);
            }
            Collections.sort(starred, new ContactComparator());
            flag = true;
        }

        return flag;
    }

    /**
     * The first call fetches groups from the provider and treats index 0 as the "all" group and
     * index 1 as the starred group. It also resets the current group to "all" and pre-builds the
     * two lists. If contacts is still null at that point, the starred list is cached empty until
     * loadStarredContacts replaces it.
     */
    public final synchronized List ensureGroupsLoaded() {
        if (groups == null) {
            groups = (new ContactGroupProvider(context)).getGroups();
            allGroupId = ((NameComparator)groups.get(0)).getGroupId();
            starredGroupId = ((NameComparator)groups.get(1)).getGroupId();
            currentGroupId = allGroupId;
            buildGroupContacts(allGroupId);
            buildGroupContacts(starredGroupId);
        }
        return groups;
    }

    /**
     * Stores the id under the "groupid" property. This class never reads it back.
     */
    public final void saveSelectedGroup(int groupId) {
        PropertyDao dao = new PropertyDao(context);
        dao.saveProperty("groupid", groupId);
        dao.close();
    }

    /**
     * Adds to the current group only when its id is above the "all" id and it is not the starred
     * group, and adds to the starred list when dataVersion is 1. Group counts are not changed
     * here.
     */
    public final void addContactToGroups(Contact contact) {
        if (currentGroupId > allGroupId && 
                currentGroupId != starredGroupId) {
            insertSorted(contact, currentGroupId);
        }

        if (contact.getDataVersion() == 1) {
            insertSorted(contact, starredGroupId);
        }
    }

    /**
     * Each move uses currentGroupId as the source. The result is true only when every move
     * succeeded, and false for an empty or null array.
     */
    public final boolean moveContactsToGroup(int[] ids, int groupId) {
        boolean tag = false;
        if (CollectionUtils.isNotEmpty(ids)) {
            int count = 0;
            for (int i = 0; i < ids.length; i++) {
                if (moveContactToGroup(ids[i], groupId)) {
                    count++;
                }
            }
            if (ids.length == count) {
                tag = true;
            }
        }

        return tag;
    }

    /**
     * Returns a new list of every group except the "all" and starred ones, in the order groups
     * holds them.
     */
    public final List getCustomGroups() {
        List orgGroups = ensureGroupsLoaded();
        List ungroupedGroups = new ArrayList();
        for (Iterator iterator = orgGroups.iterator(); iterator.hasNext(); ) {
            NameComparator group = (NameComparator) iterator.next();
            if (group.getGroupId() != allGroupId && group.getGroupId() != starredGroupId) {
                ungroupedGroups.add(group);
            }
        }

        return ungroupedGroups;
    }

    /**
     * The caller must set dataVersion before calling. A value of 1 adds and sorts, and any other
     * value removes. The count is raised or lowered even if the contact was already in, or absent
     * from, the list. In-memory changes stay even when the DAO write fails, and the write's result
     * is returned.
     */
    public final boolean toggleStarred(Contact contact) {
        boolean flag = true;
        NameComparator star = findGroup(starredGroupId);
        List starred = getContactsInGroup(starredGroupId);
        if (contact.getDataVersion() == 1) {
            starred.add(contact);
            Collections.sort(starred, new ContactComparator());
            star.setContactCount(star.getContactCount() + 1);
        } else {
            int index = CollectionUtils.findIndexById(contact.getAbId(), starred);
            if (index != -1) {
                starred.remove(index);
            }
            star.setContactCount(star.getContactCount() - 1);
        }
        ContactDao dao = new ContactDao(context);
        flag = dao.updateContactFlags(contact);

        dao.close();
        return flag;
    }

    public final int getStarredGroupId() {
        return starredGroupId;
    }

    /**
     * Persists through ContactGroupManager first. A system id of 0 or less returns false with
     * nothing changed. Contacts must already be loaded, since the new contact is appended to that
     * list.
     */
    public final boolean addContact(Contact contact) {
        ContactGroupManager manager = new ContactGroupManager(context);
        long systemId = manager.saveContact(contact);
        if (systemId <= 0L) {
            return false;
        } else {
        	contacts.add(contact);
            NameComparator allGroup = findGroup(allGroupId);
            allGroup.setContactCount(allGroup.getContactCount() + 1);
            Collections.sort(contacts, new ContactComparator());


            int targetGroup = allGroupId;
            // An empty or null groupIds leaves the target at the "all" id and gets a new list, so
            // later getGroupIds calls see a non-null value.
            if (contact.getGroupIds() == null || contact.getGroupIds().size() == 0) {
                contact.setGroupIds(new ArrayList());
            } else {
                targetGroup = ((Integer) contact.getGroupIds().get(0)).intValue();
            }

            // Only the first listed group is used. A starred contact skips it and goes only into
            // the starred list. For example, groupIds [12] with dataVersion 0 and an "all" id
            // below 12 adds the contact to group 12.
            if (targetGroup > allGroupId && contact.getDataVersion() != 1) {
                List group = getContactsInGroup(targetGroup);
                NameComparator nameGroup = findGroup(targetGroup);
                if (CollectionUtils.isNotNull(nameGroup)) {
                    nameGroup.setContactCount(nameGroup.getContactCount() + 1);
                }

                group.add(contact);
                Collections.sort(group, new ContactComparator());
            }

            if (contact.getDataVersion() == 1) {
                List starred = getContactsInGroup(starredGroupId);
                NameComparator star = findGroup(starredGroupId);
                if (CollectionUtils.isNotNull(star)) {
                    star.setContactCount(star.getContactCount() + 1);
                }
                starred.add(contact);
                Collections.sort(starred, new ContactComparator());
            }

            // Resets a static index on the detail activity to 0 after every successful add.
            ContactDetialActivity.itemIndex = 0;

            return true;
        }
    }

    public final List getCurrentGroupContacts() {
        return getContactsInGroup(currentGroupId);
    }

    /**
     * For the "all" id, the shared full list itself is returned. For any other id, a copy of
     * contacts is taken and every entry whose abId matches a member of that group is removed.
     */
    public final List getContactsNotInGroup(int groupId) {
        List result = contacts;
        if (groupId != allGroupId) {
            List list = getContactsInGroup(groupId);
            result = new ArrayList();
            result.addAll(contacts);
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < result.size(); j++) {
                    if (((Contact) result.get(j)).getAbId() == ((Contact) list.get(i)).getAbId()) {
                        result.remove(j);
                    }
                }
            }
        }

        return result;

    }

    public final int getAllGroupId() {
        return allGroupId;
    }

    /**
     * Unlike removeContactsFromCurrentGroup, the count drops and the contact is marked imported
     * only when it is found in the current group's list. Persistence runs first in every case.
     */
    public final void removeContactFromCurrentGroup(int contactId) {
        int groupId = currentGroupId;
        GroupStats membership = new GroupStats(Objects.requireNonNull(new NameComparator()));
        membership.setContactId(contactId);
        membership.setGroupId(groupId);
        ContactGroupDao cacheDao = new ContactGroupDao(context);
        ContactGroupProvider groupProvider = new ContactGroupProvider(context);
        if (groupProvider.removeMembership(membership)) {
            cacheDao.removeMembership(membership);
        }
        cacheDao.close();
        NameComparator group = findGroup(groupId);
        List contactsInGroup = getContactsInGroup(groupId);
        int i = CollectionUtils.findIndexById(contactId, contactsInGroup);
        if (i != -1) {
            if (CollectionUtils.isNotNull(group)) {
                group.setContactCount(group.getContactCount() - 1);
            }
            contactsInGroup.remove(i);
            markContactImported(contactId);
        }
    }

    public final int getCurrentGroupId() {
        return currentGroupId;
    }

    /**
     * Opens and closes its own DAO on each call.
     */
    public final void markContactImported(int contactId) {
        ContactDao dao = new ContactDao(context);
        dao.markContactImported(contactId);
        dao.close();
    }

    public final List getContacts() {
        return contacts;
    }

    /**
     * Deletes through the provider only. Cached lists and counts are untouched, so removeContact
     * is the in-memory counterpart.
     */
    public final boolean deleteContactById(int systemId) {
        ContactGroupManager manager = new ContactGroupManager(context);
        return manager.removeContact(systemId);
    }

    /**
     * Always queries through ContactGroupManager, bypassing the cached list.
     */
    public final Contact loadContact(int contactId) {
        ContactGroupManager manager = new ContactGroupManager(context);
        return manager.queryContact(contactId);
    }

    /**
     * Scans linearly by abId. An unknown id, or an empty list, yields a new empty Contact rather
     * than null.
     */
    public final Contact findContact(int contactId) {
        Contact contact;
        if (CollectionUtils.isNotEmpty(contacts)) {
            for (Iterator iterator = contacts.iterator(); iterator.hasNext(); ) {
                contact = (Contact) iterator.next();
                if (contactId == contact.getAbId()) {
                    return contact;
                }
            }
        }
        contact = new Contact();

        return contact;
    }

    /**
     * The id is not checked against groups.
     */
    public final void setCurrentGroupId(int group) {
        currentGroupId = group;
    }

    /**
     * Loads groups on first use. Returns null when no group has the id.
     */
    public final NameComparator findGroup(int groupId) {
        NameComparator group;
        List groups = ensureGroupsLoaded();
        if (CollectionUtils.isNotEmpty(groups)) {
            for (Iterator iterator = groups.iterator(); iterator.hasNext(); ) {
                group = (NameComparator) iterator.next();
                if (group.getGroupId() == groupId) {
                    return group;
                }
            }
        }

        return null;
    }

    /**
     * Writes a provider membership and then a cache row for each id in the contact's groupIds. The
     * result is true only when every pair succeeded, so an empty groupIds gives 0 == 0 and returns
     * true. getGroupIds must not be null, and in-memory lists are untouched.
     */
    public final boolean addGroupMemberships(Contact contact) {
        boolean tag = false;
        ContactGroupDao cacheDao = new ContactGroupDao(context);
        ContactGroupProvider groupProvider = new ContactGroupProvider(context);
        int count = 0;
        Iterator iterator = contact.getGroupIds().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            int groupId = ((Integer) iterator.next()).intValue();
            GroupStats membership = new GroupStats(Objects.requireNonNull(new NameComparator()));
            membership.setContactId(contact.getAbId());
            membership.setGroupId(groupId);
            if (groupProvider.addMembership(membership) && cacheDao.insertGroupMembership(membership) > 0L) {
                count++;
            }

        } while (true);
        if (count == contact.getGroupIds().size()) {
            tag = true;
        }

        cacheDao.close();
        return tag;
    }

    /**
     * Moves the contact between cached group lists only. It leaves its own groupIds and all
     * storage unchanged, and its result is always false.
     */
    public final boolean updateContactGroups(Contact contact, List groupIds) {
        List oldIds = contact.getGroupIds();
        int contactId = contact.getAbId();
        if (CollectionUtils.isNotEmpty(oldIds)) {
            for (int i = 0; i < oldIds.size(); i++) {
                int groupId = ((Integer) oldIds.get(i)).intValue();
                // Ids of 0 or less are skipped on the removal side only.
                if (groupId <= 0) {
                    continue;
                }
                NameComparator group = findGroup(groupId);
                if (CollectionUtils.isNotNull(group)) {
                    List contactsInGroup = getContactsInGroup(groupId);
                    for (int j = 0; j < contactsInGroup.size(); j++) {
                        if (((Contact) contactsInGroup.get(j)).getAbId() == contactId) {
                            group.setContactCount(group.getContactCount() - 1);
                            contactsInGroup.remove(j);
                        }
                    }

                }
            }

        }

        if (CollectionUtils.isNotEmpty(groupIds)) {
            for (int i = 0; i < groupIds.size(); i++) {
                int groupId = ((Integer) groupIds.get(i)).intValue();
                // The list is fetched before the group check, so a list may be built and cached
                // for an id that is not in groups.
                List contactsInGroup = getContactsInGroup(groupId);
                NameComparator group = findGroup(groupId);
                if (CollectionUtils.isNotNull(group)) {
                    contactsInGroup.add(contact);
                    group.setContactCount(group.getContactCount() + 1);
                    Collections.sort(contactsInGroup, new ContactComparator());
                }

            }
        }

        return false;
    }

    /**
     * Returns live lists that callers change in place. The "all" id yields contacts, which may be
     * null; other ids come from the map, or are built and cached on first use.
     */
    public final List getContactsInGroup(int groupId) {
        List result;
        if (groupId == allGroupId) {
            result = contacts;
        } else {
            result = (List) contactsByGroup.get(groupId);
            if (result == null) {
                result = buildGroupContacts(groupId);
            }
        }
        return result;
    }

}
