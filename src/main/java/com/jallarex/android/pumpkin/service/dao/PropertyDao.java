/*
 * Stores typed key-value settings in the property table, one row per tag. saveProperty writes a
 * type code beside each value so getProperty can rebuild the Java type, and removeProperty deletes
 * a tag. The codes are 0 byte[], 1 String, 2 Long, 3 Integer, 4 Boolean and 5 Date. Failures in
 * saving and reading are caught and ignored.
 */
package com.jallarex.android.pumpkin.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Date;

/**
 * 配置信息
 * 
 */
public final class PropertyDao extends BaseDao {

    /**
     * 构造
     * 
     * @param context
     *            上下文参数
     */
    public PropertyDao(Context context) {
        super(context);
    }

    /**
     * 保存属性config
     */
    public final void saveProperty(String tag, Object object) {
        try {
            ContentValues cv = new ContentValues();
            // A null value or one of another type matches no branch and leaves cv without a tag.
            // Any exception from the write below is then swallowed by the catch.
            if (object instanceof byte[]) {
                cv.put("tag", tag);
                cv.put("type", 0);
                cv.put("data", (byte[]) object);
            } else if (object instanceof String) {
                cv.put("tag", tag);
                cv.put("type", 1);
                cv.put("data", (String) object);
            } else if (object instanceof Long) {
                cv.put("tag", tag);
                cv.put("type", 2);
                cv.put("data", (Long) object);
            } else if (object instanceof Integer) {
                cv.put("tag", tag);
                cv.put("type", 3);
                cv.put("data", (Integer) object);
            } else if (object instanceof Boolean) {
                cv.put("tag", tag);
                cv.put("type", 4);
                cv.put("data", (Boolean) object);
            } else if (object instanceof Date) {
                cv.put("tag", tag);
                cv.put("type", 5);
                // A Date is stored as its epoch milliseconds. For example, a Date 1000 ms after
                // the epoch is stored as 1000, and getProperty rebuilds it with new Date(1000).
                cv.put("data", ((Date) object).getTime());
            }
            // The lookup before the write makes an existing tag get updated instead of inserted a
            // second time.
            Cursor c = rawQuery("select tag from property where tag = ?", new String[] { tag });
            boolean isExist = c.getCount() > 0 ? true : false;
            c.close();
            if (!isExist) {
                insert("property", null, cv);
            } else {
                update("property", cv, "tag = ?", new String[] { tag });
            }
        } catch (Exception e) {
            // 忽略保存失败
        }
    }

    /**
     * 获取配置
     * 
     * @param tag
     *            , //tag
     * @return
     */
    public final Object getProperty(String tag) {
        Object object = null;
        Cursor cursor = null;
        try {
            cursor = rawQuery("select type,data from property where tag = ?", new String[] { tag });
            if (cursor.moveToFirst()) {
                int type = cursor.getInt(0);
                // A saved Boolean is held by SQLite as 1 or 0 and comes back through getInt as an
                // Integer. For example, true reads back as 1, not Boolean.TRUE. An unknown type
                // code leaves the result null.
                switch (type) {
                case 0: // byte[]
                    object = cursor.getBlob(1);
                    break;
                case 4: // Boolean
                    object = cursor.getInt(1);
                    break;
                case 5: // Date
                    object = new Date(cursor.getLong(1));
                    break;
                case 3: // Number
                    object = cursor.getInt(1);
                    break;
                case 2: // Long
                    object = cursor.getLong(1);
                    break;
                case 1: // String
                    object = cursor.getString(1);
                    break;
                }
            }
        } catch (Exception e) {
            // 读取失败时返回已取得的值
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null is returned for a missing tag, an unknown type code, or a read that threw.
        return object;
    }

    /**
     * 删除一个配置
     */
    public final void removeProperty(String tag) {
        delete("property", "tag = ?", new String[] { String.valueOf(tag) });
    }

}
