/*
 * Manages contact groups in the contactgroup table and membership rows in group_membership, linked
 * by sys_groupId. The status column steers behaviour: findAllGroups hides rows whose status is 1,
 * deleteGroupBySysId deletes status 0 rows outright and sets the rest to 1, and updateGroupName
 * moves status -1 to 2. updateGroupSysId renumbers only the group row, so membership rows have to
 * be moved separately through updateMembershipGroup. Most where clauses are built by concatenating
 * integer ids into the SQL text.
 */
package com.jallarex.android.pumpkin.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.jallarex.android.pumpkin.model.GroupStats;
import com.jallarex.android.pumpkin.model.NameComparator;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人分组
 * 
 */
public final class ContactGroupDao extends BaseDao {

    /**
     * 构造
     * 
     * @param context
     *            上下文参数
     */
    public ContactGroupDao(Context context) {
        super(context);
    }

    /**
     * 向分组信息表增加一个分组
     * 
     * @param groupinfo
     *            GroupInfo
     * @return int,数据在数据库中的id
     */
    public final int insertGroup(NameComparator groupinfo) {

        // -100 is the failure result. It stays when the insert throws and is caught below;
        // otherwise the long row id is narrowed to int.
        int id = -100;

        // 新增分组。在联系人分组表中添加一条新记录,新记录对应新增的联系人分组
        ContentValues cv = new ContentValues();

        cv.put("name", groupinfo.getName());
        // NameComparator getters fill group columns: rankCopy to pk_groupId, groupId to
        // sys_groupId, phoneCount to status, isAscending to default_flag. findAllGroups reads them
        // back the same way.
        cv.put("pk_groupId", groupinfo.getRankCopy());
        cv.put("sys_groupId", groupinfo.getGroupId());

        cv.put("status", groupinfo.getPhoneCount());
        // SQLite stores the boolean as 1 or 0, and findAllGroups turns it back into a boolean by
        // comparing it with 0.
        cv.put("default_flag", groupinfo.isAscending());

        // insert uses insertOrThrow, so a failure arrives as an exception that is logged and
        // swallowed here.
        try {
            id = (int) insert("contactgroup", "id", cv);
        } catch (Exception e) {
            Log.v("insert group ", "----error----");
        }

        return id;
    }

    /**
     * 插入一条分组成员信息
     * 
     * @param memebergroupinfo
     *            GroupMemberInfo
     * @return int 数据在数据库中的id
     */
    public final int insertGroupMembership(GroupStats memebergroupinfo) {

        // 新增分组成员
        ContentValues cv = new ContentValues();

        // GroupStats getters fill the row: groupId to sys_groupId, contactId to contact_abId.
        // Unlike insertGroup, insert exceptions propagate to the caller.
        cv.put("sys_groupId", memebergroupinfo.getGroupId());
        cv.put("contact_abId", memebergroupinfo.getContactId());

        int id = (int) insert("group_membership", "id", cv);

        return id;
    }

    /**
     * 删除分组信息
     * 
     * @param groupid
     *            int
     * @return boolean
     */
    public final boolean deleteGroupBySysId(int groupid) {
        // 删除_id = groupid的分组
        // select:查询表中列名为column的数据
        Cursor cursor = query("contactgroup", new String[] { "status" }, "sys_groupId = " + groupid);

        if (cursor == null) {
            return false;
        }
        // -100 stays when no group has this sys_groupId. That case falls into the else branch,
        // where the update matches nothing and the method returns false.
        int status = -100;
        if (cursor.moveToFirst()) {
            status = cursor.getInt(0);
        }
        cursor.close();

        // Only status 0 removes the row. Any other status, for example 2, is overwritten with 1,
        // which keeps the row in the table but hides it from findAllGroups.
        if (status == 0) {
            // 直接删除
            int affectRows = delete("contactgroup", "sys_groupId=" + groupid, null);
            return affectRows > 0;
        } else {
            // 其他状态只标记为已删除
            ContentValues cv = new ContentValues();
            cv.put("status", 1);
            int affectRows = update("contactgroup", cv, "sys_groupId=" + groupid, null);
            return affectRows > 0;
        }
    }

    /**
     * Returns true when at least one group row had oldId. Membership rows still carry oldId
     * afterwards.
     */
    public final boolean updateGroupSysId(int newId, int oldId) {
        ContentValues cv = new ContentValues();
        cv.put("sys_groupId", newId);
        int affectRows = update("contactgroup", cv, "sys_groupId=" + oldId, null);
        return affectRows > 0;
    }

    /**
     * The match uses the group id still held in membrinfo, so membrinfo must carry the old group
     * id. Only the row for that one contact is moved.
     */
    public final boolean updateMembershipGroup(GroupStats membrinfo, int newSysGroupId) {
        ContentValues cv = new ContentValues();
        cv.put("sys_groupId", newSysGroupId);
        int affectRows = update("group_membership", cv, "contact_abId = " + membrinfo.getContactId() + " AND sys_groupId = " + membrinfo.getGroupId(), null);
        return affectRows > 0;
    }

    /**
     * 根据_id修改分组名称
     * 
     * @param name
     *            String
     * @param groupid
     *            int
     * @return boolean
     */
    public final boolean updateGroupName(String name, int groupid) {
        // -100 stays when the group is missing. In that case only the name is set, the update
        // matches no row, and the result is false.
        int status = -100;
        Cursor cursor = query("contactgroup", new String[] { "status" }, "sys_groupId=" + groupid);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(0);
            }
            cursor.close();
        }
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        // Only status -1 changes, to 2, during a rename. Trace: a group with status -1 is renamed
        // and becomes 2, so a later deleteGroupBySysId marks it 1 instead of deleting it.
        if (status == -1) {
            cv.put("status", 2);
        }
        int affectRows = update("contactgroup", cv, "sys_groupId=" + groupid, null);
        return affectRows > 0;
    }

    /**
     * 根据联系人组的分组_id删除分组
     * 
     * @param groupid
     *            int
     * @return boolean
     */
    public final boolean removeGroup(int groupid) {
        // 删除组，删除分组表中的有关记录
        int rows = 0;

        // 删除组表中一条记录
        rows = delete("contactgroup", "sys_groupId=" + groupid, null);

        // Unlike deleteGroupBySysId, the row is deleted whatever its status, and the group's
        // membership rows stay until removeMembershipsByGroup clears them.
        return rows > 0;
    }

    /**
     * 根据分组组成关系信息删除一个指定的关系
     * 
     * @param memebergroupinfo
     *            GroupMemberInfo
     * @return boolean
     */
    public final boolean removeMembership(GroupStats memebergroupinfo) {
        int rows = 0;
        // Only the row matching both the contact and the group is deleted, so the contact stays in
        // its other groups.
        rows = delete("group_membership", "contact_abId = " + memebergroupinfo.getContactId() + " AND sys_groupId = " + memebergroupinfo.getGroupId(), null);

        return rows > 0;
    }

    /**
     * 根据联系人组的分组_id删除该组中所有联系人信息
     * 
     * @param groupid
     *            int
     * @return boolean
     */
    public final boolean removeMembershipsByGroup(int groupid) {
        int rows = 0;
        // 将groupid为组的所有联系人信息删除
        rows = delete("group_membership", "sys_groupId=" + groupid, null);

        // Returns false for a group with no members, because no rows were deleted.
        return rows > 0;
    }

    /**
     * 根据联系人id删除联系人所在的所有组
     * 
     * @param contactid
     *            int
     * @return boolean
     */
    public final boolean removeMembershipsByContact(int contactid) {
        int rows = 0;
        // 将该联系人的所有分组关系删除
        rows = delete("group_membership", "contact_abId=" + contactid, null);

        return rows > 0;
    }

    /**
     * 查看所有的分组信息
     * 
     * @return List
     */
    public final List findAllGroups() {

        // Stays null when no visible group exists, so callers get null rather than an empty list.
        List<NameComparator> retgrouplist = null;

        // "status <> 1" hides groups marked deleted by deleteGroupBySysId. Rows with a NULL status
        // are also left out, because a comparison with NULL never matches in SQL.
        Cursor cursor = query("contactgroup", new String[] { "sys_groupId", "pk_groupId", "name",
                "status", "default_flag", "avatar", "avatarChangeTime" }, "status <> 1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                retgrouplist = new ArrayList<NameComparator>();
                do {
                    NameComparator group = new NameComparator();
                    // Reads go by position in the projection: 0 sys_groupId into groupId, 1
                    // pk_groupId through applyRank, 2 name, 3 status into phoneCount, 4
                    // default_flag as nonzero meaning true, and 5 avatar into position.
                    group.setGroupId(cursor.getInt(0));
                    group.applyRank(cursor.getInt(1));
                    group.setName(cursor.getString(2));
                    group.setPhoneCount(cursor.getInt(3));
                    group.setAscending(cursor.getInt(4) == 0 ? false : true);
                    group.setPosition(cursor.getInt(5));
                    retgrouplist.add(group);

                } while (cursor.moveToNext());

            }
            cursor.close();
        }
        return retgrouplist;
    }

}
