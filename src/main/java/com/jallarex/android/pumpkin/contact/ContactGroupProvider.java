/*
 * Keeps the app's contact groups in step with the Android contacts provider. getGroups is the sync
 * point: it reads the visible, undeleted provider groups and renames, inserts or deletes local
 * rows to match. It then sorts them by provider id and puts two pseudo-groups with ids -1 and -2
 * in front. Three provider system groups are shown under the Chinese names 家人, 朋友 and 同事, and
 * saveGroup stores those names back under the system titles. Group deletion only sets the DELETED
 * flag, which lets saveGroup revive a group with the same title.
 */
package com.jallarex.android.pumpkin.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.GroupStats;
import com.jallarex.android.pumpkin.model.NameComparator;
import com.jallarex.android.pumpkin.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes groups and memberships in the Android contacts provider and reconciles them
 * with the local ContactGroupDao. On NameComparator, getGroupId holds the provider group _ID.
 */
public final class ContactGroupProvider {
    private Context context;

    public ContactGroupProvider(Context context) {
        this.context = context;
    }

    // 以组id为键建立映射
    private static HashMap indexById(List<NameComparator> fetchgroups) {
        HashMap<Integer, NameComparator> groupmap = new HashMap<Integer, NameComparator>();
        if (fetchgroups != null) {
            for (int i = 0; i < fetchgroups.size(); i++) {
                NameComparator group = fetchgroups.get(i);
                groupmap.put(group.getGroupId(), group);
            }
        }
        return groupmap;
    }

    // 寻找最小的组别
    private static int minOrder(List<NameComparator> fetchgroups) {
        int order = -100;
        if (fetchgroups != null) {
            for (NameComparator group : fetchgroups) {
                if (group.getRankCopy() < order) {
                    order = group.getRankCopy();
                }
            }
        }
        return order;
    }

    /**
     * Looks for a non-system provider group (system_id IS NULL) with the mapped title, including
     * one flagged deleted, and revives it by clearing DELETED. If none exists, it inserts a
     * visible group whose title and notes both hold the name. Either way it returns the provider
     * _ID, using the first match when several rows share the title.
     */
    public final int saveGroup(NameComparator group) {
        ContentValues values = new ContentValues();
        String groupName = group.getName();
        // 默认分组使用系统组名保存
        String[] groupKeys = new String[]{"System Group: Family", "System Group: Friends", "System Group: Coworkers"};
        // Any other name is stored exactly as given. getGroups maps these three system titles back
        // to the Chinese names, so the names round-trip.
        if (groupName.equals("家人")) {
            groupName = groupKeys[0];
        } else if (groupName.equals("朋友")) {
            groupName = groupKeys[1];
        } else if (groupName.equals("同事")) {
            groupName = groupKeys[2];
        }
        int groupId = 0;
        Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[]{ContactsContract.Groups._ID},
                ContactsContract.Groups.TITLE + " = ? AND system_id IS NULL ", new String[]{groupName}, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                groupId = cursor.getInt(0);
            }
            cursor.close();
        }
        if (groupId > 0) {
            values.put(ContactsContract.Groups.DELETED, 0);
            context.getContentResolver().update(ContactsContract.Groups.CONTENT_URI, values,
                    ContactsContract.Groups._ID + " = " + groupId, null);
        } else {
            values.clear();
            values.put(ContactsContract.Groups.TITLE, groupName);
            values.put(ContactsContract.Groups.NOTES, groupName);
            values.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
            Uri uri = context.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
            // parseId reads the trailing id segment of the inserted row's URI, and that becomes
            // the returned group id.
            groupId = (int) ContentUris.parseId(uri);
        }
        return groupId;
    }

    public final List<NameComparator> getGroups() {
        com.jallarex.android.pumpkin.service.dao.ContactGroupDao gdao = new com.jallarex.android.pumpkin.service.dao.ContactGroupDao(this.context);
        List<NameComparator> finalgroups = new ArrayList<NameComparator>();
        ContentResolver resolver = this.context.getContentResolver();
        // Only visible, undeleted groups are read, ordered by _ID. A group flagged by deleteGroup
        // drops out here, and through the loop below its local row goes too.
        Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI, null,
                ContactsContract.Groups.GROUP_VISIBLE + " = 1 AND " + ContactsContract.Groups.DELETED + " = 0", null,
                ContactsContract.Groups._ID + " ASC");
        HashMap<Integer, NameComparator> maps = new HashMap<Integer, NameComparator>();
        while (cursor != null && cursor.moveToNext()) {
            String accounttype = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_TYPE));
            // A null account type counts as empty, so only groups whose account type is exactly
            // DeviceOnly are skipped.
            accounttype = accounttype == null ? "" : accounttype;
            if (!accounttype.equals("DeviceOnly")) {
                NameComparator group = new NameComparator();
                int gid = cursor.getInt(cursor.getColumnIndex(ContactsContract.Groups._ID));
                String title = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));

                // The Chinese renaming runs only for a non-empty title other than the text null.
                // Other titles pass to the checks below unchanged.
                if (StringUtil.isNotEmpty(title) && !"null".equals(title)) {
                    // 判断是否是系统默认加的组，改成中文显示
                    String[] defaultGroups = new String[]{"家人", "朋友", "同事"};
                    if (title.equals("System Group: Family")) {
                        title = defaultGroups[0];
                    } else if (title.equals("System Group: Friends")) {
                        title = defaultGroups[1];
                    } else if (title.equals("System Group: Coworkers")) {
                        title = defaultGroups[2];
                    }
                }
                // These two built-in provider groups are never listed, because continue drops them
                // before they reach the map.
                if ("System Group: My Contacts".equals(title) || "Starred in Android".equals(title)) {
                    continue;
                }
                group.setName(title);
                group.setGroupId(gid);

                maps.put(gid, group);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        List<NameComparator> fetchgroups = gdao.findAllGroups();
        HashMap<Integer, NameComparator> oldmap = indexById(fetchgroups);
        int maxorder = minOrder(fetchgroups);
        // HashMap iteration order is unspecified. The rank each new group gets from --maxorder
        // therefore does not follow id order, and display order comes only from the sort below.
        Iterator iter = maps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Integer key = (Integer) entry.getKey();
            NameComparator val = (NameComparator) entry.getValue();
            // A group already known locally keeps its local object, including its rank and counts,
            // and only its name is overwritten from the provider. Removing it from oldmap marks it
            // as still present.
            if (oldmap.containsKey(key)) {
                NameComparator group = oldmap.get(key);
                String oldname = group.getName();
                String newname = val.getName();
                oldname = (oldname == null) ? "" : oldname;
                newname = (newname == null) ? "" : newname;
                if (!oldname.equals(newname)) {// 如果发现系统组别名称和我们自定义的不一致
                    group.setName(newname);
                    gdao.updateGroupName(newname, key);
                }
                finalgroups.add(group);
                oldmap.remove(key);
            } else {
                // A new group starts with phone count 0 and the next rank down. With maxorder at
                // -100, the first new group gets -101 and the next -102.
                val.setPhoneCount(0);
                val.applyRank(--maxorder);
                finalgroups.add(val);
                gdao.insertGroup(val);
            }
        }
        // Anything left in oldmap no longer has a visible provider group, so its local row is
        // deleted by provider id.
        Iterator<Integer> oiter = oldmap.keySet().iterator();
        while (oiter.hasNext()) {
            Integer key = (Integer) oiter.next();
            gdao.deleteGroupBySysId(key);
        }
        gdao.close();
        // The sort is ascending by provider group id. The pseudo-groups are added after sorting,
        // so they stay in front.
        Collections.sort(finalgroups, new GroupOrderComparator(this));
        String linkman = this.context.getString(R.string.contact_linkman_title);
        String frequent = this.context.getString(R.string.contact_frequent);
        // Both pseudo-groups take negative ids and a phone count of -1. Each is inserted at index
        // 0, which leaves the contacts entry (id -1) first and the frequent entry (id -2) second.
        NameComparator groupFrequentContact = new NameComparator();
        groupFrequentContact.setName(frequent);

        groupFrequentContact.applyRank(-2);

        groupFrequentContact.setGroupId(-2);
        groupFrequentContact.setPhoneCount(-1);
        finalgroups.add(0, groupFrequentContact);
        NameComparator grouplinkman = new NameComparator();
        grouplinkman.setName(linkman);
        grouplinkman.setAscending(true);

        grouplinkman.applyRank(-1);
        grouplinkman.setGroupId(-1);
        grouplinkman.setPhoneCount(-1);

        finalgroups.add(0, grouplinkman);
        return finalgroups;
    }

    // 判断是不是系统的组
    public final boolean isSystemGroup(int id) {
        boolean isSystemGroup = false;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI, new String[]{ContactsContract.Groups.TITLE},
                ContactsContract.Groups._ID + " = '" + id + "' ", null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String title = cursor.getString(0);
                if ("System Group: Family".equals(title) || "System Group: Friends".equals(title)
                        || "System Group: Coworkers".equals(title)) {
                    isSystemGroup = true;
                }
            }
            cursor.close();
        }
        return isSystemGroup;
    }

    /**
     * GroupMembership row layout: DATA1 takes the group id (getGroupId) and RAW_CONTACT_ID
     * takes the contact id (getContactId). Success means the returned URI ends in a positive id.
     */
    public final boolean addMembership(GroupStats gstat) {
        boolean flag = false;
        ContentValues contentValues = new ContentValues();

        contentValues.put(ContactsContract.Data.DATA1, gstat.getGroupId());
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, gstat.getContactId());
        // The MIME type marks the Data row as a group membership, which is how the provider reads
        // DATA1 as a group row id.
        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        Uri insertUri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
        int eventResult = (int) ContentUris.parseId(insertUri);
        if (eventResult > 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * Moves one contact's membership from the group in gstat to groupID by rewriting DATA1 on the
     * matching row. It returns false when the contact had no row for the old group.
     */
    public final boolean updateMembership(GroupStats gstat, int groupID) {
        boolean flag = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Data.DATA1, groupID);
        int effectedRows = context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, contentValues,
                ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' AND " +
                        ContactsContract.Data.DATA1 + " = " + gstat.getGroupId() + " AND " + ContactsContract.Data.RAW_CONTACT_ID + " = " + gstat
                        .getContactId(), null);
        if (effectedRows > 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * Walks visible, undeleted, non-DeviceOnly groups in ascending _ID and, for each title already
     * seen, keeps the current, newer group. Memberships pointing at the earlier id are moved to
     * the current id, and the earlier provider group is deleted. For example, groups 3 and 7 both
     * titled A move every DATA1 of 3 to 7 and delete group 3. Rows with a null title are ignored.
     */
    public final void mergeDuplicateGroups() {
        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI, null,
                "(" + ContactsContract.Groups.ACCOUNT_TYPE + " is null OR " + ContactsContract.Groups.ACCOUNT_TYPE + " <>  'DeviceOnly')" + " AND " +
                        ContactsContract.Groups.GROUP_VISIBLE + " = 1 AND " + ContactsContract.Groups.DELETED + " = 0", null, ContactsContract.Groups._ID);
        if (cursor != null) {
            com.jallarex.android.pumpkin.service.dao.ContactGroupDao gdao = new com.jallarex.android.pumpkin.service.dao.ContactGroupDao(this.context);
            int gid, firstGid;
            HashMap<String, Integer> names = new HashMap<String, Integer>();
            while (cursor.moveToNext()) {
                gid = cursor.getInt(cursor.getColumnIndex(ContactsContract.Groups._ID));
                String title = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
                if (null != title) {
                    if (names.containsKey(title)) {
                        firstGid = names.get(title);
                        // The two built-in groups are never merged, but the first id for their
                        // title stays in names.
                        if (!"System Group: My Contacts".equals(title) && !"Starred in Android".equals(title)) {
                            ContentValues values = new ContentValues();
                            values.put(ContactsContract.Data.DATA1, gid);
                            resolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data.MIMETYPE + " = '" + ContactsContract
                                    .CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' AND " + ContactsContract.Data.DATA1 + " = " + firstGid,
                                    null);
                            resolver.delete(ContactsContract.Groups.CONTENT_URI, ContactsContract.Groups._ID + " = " + firstGid, null);
                            gdao.removeGroup(gid);
                            gdao.updateGroupSysId(gid, firstGid);
                            // The kept group stands for the title now, so a third duplicate merges into it.
                            names.put(title, gid);
                        }
                    } else {
                        names.put(title, gid);
                    }
                }
            }
            gdao.close();
            cursor.close();
        }
    }

    // 通过id删除分组
    public final boolean deleteGroup(int id) {
        boolean flag = false;
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.DELETED, 1);
        int eventResult = context.getContentResolver().update((ContactsContract.Groups.CONTENT_URI), values,
                ContactsContract.Groups._ID + " = " + id, null);
        if (eventResult > 0) {
            flag = true;
        }
        return flag;
    }

    // 修改分组名称
    public final boolean updateGroup(NameComparator group) {
        boolean flag = false;
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE, group.getName());
        values.put(ContactsContract.Groups.NOTES, group.getName());
        int eventResult = context.getContentResolver().update((ContactsContract.Groups.CONTENT_URI), values,
                ContactsContract.Groups._ID + " = " + group.getGroupId(), null);
        if (eventResult > 0) {
            flag = true;
        }
        return flag;
    }

    // 删除联系人与分组的关联
    public final boolean removeMembership(GroupStats gstat) {
        boolean flag = false;
        ContentResolver resolver = this.context.getContentResolver();
        int effectedRows = resolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.MIMETYPE + " = '" + ContactsContract
                .CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' AND " + ContactsContract.Data.DATA1 + " = " + gstat.getGroupId() + " AND "
                + ContactsContract.Data.RAW_CONTACT_ID + " = " + gstat.getContactId(), null);
        if (effectedRows > 0) {
            flag = true;
        }
        return flag;
    }

    // 统计分组中的成员数
    public final int countMembers(int id) {
        int count = 0;
        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.MIMETYPE + " = '" +
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' AND " + ContactsContract.Data.DATA1 + " = " + id, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                count = c.getCount();
            }
            c.close();
        }
        return count;
    }

    /**
     * Clears every membership of the group. Because the test is >= 0, a delete count of 0 still
     * reports success.
     */
    public final boolean removeMembersOfGroup(int groupId) {
        return (this.context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.MIMETYPE + " = '" + ContactsContract
                .CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' AND " + ContactsContract.Data.DATA1 + " = " + groupId, null) >= 0) ? true
                : false;
    }

    /**
     * Clears all memberships of one contact, but returns true only if at least one row was
     * deleted. A contact that belongs to no group therefore gives false.
     */
    public final boolean removeMembershipsOfContact(int contactId) {
        return (this.context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.MIMETYPE + " = '" + ContactsContract
                .CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' AND " + ContactsContract.Data.RAW_CONTACT_ID + " = " + contactId, null) > 0)
                ? true : false;
    }
}
