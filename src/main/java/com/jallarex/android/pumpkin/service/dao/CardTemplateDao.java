/*
 * Keeps one sn value per phone number in the cardtemplate table. saveCardTemplate looks the number
 * up and then updates the existing row or inserts a new one, and findSnByPhoneNumber reads the sn
 * back.
 */
package com.jallarex.android.pumpkin.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * 名片夹id数据库
 * 
 */
public final class CardTemplateDao extends BaseDao {
    /**
     * 构造
     * 
     * @param context
     *            上下文参数
     */
    public CardTemplateDao(Context context) {
        super(context);
    }

    /**
     * save cardtemplate
     * 
     * @param phoneNumber
     *            phoneNumber
     * @param sn
     *            sn
     * @return
     */
    public final boolean saveCardTemplate(String phoneNumber, String sn) {
        boolean flag = true;
        ContentValues cv = new ContentValues();
        cv.put("sn", sn);
        cv.put("phonenumberB", phoneNumber);
        // The existence check comes before the write so that a number already present is updated
        // in place instead of gaining a second row. The check and the write do not share a
        // transaction.
        Cursor c = rawQuery("select phonenumberB from cardtemplate where  phonenumberB  = ?", new String[] { phoneNumber });
        boolean isContain = c.moveToNext();
        c.close();
        long id = 0;
        if (isContain) {
            id = update("cardtemplate", cv, "phonenumberB = ?", new String[] { String.valueOf(phoneNumber) });
            // update returns the affected row count, so 0 means no row changed and the method
            // returns false.
            if (id <= 0) {
                flag = false;
            }
        } else {
            // insert returns the new row id, which is positive on success. A failed insert throws
            // out of this method instead of clearing the flag.
            id = insert("cardtemplate", null, cv);
            if (id <= 0) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * find sn by phoneNumber
     * 
     * @param phoneNumber
     *            phoneNumber
     * @return
     */
    public final String findSnByPhoneNumber(String phoneNumber) {
        // Returns the empty string, not null, for an unknown number. With several matching rows
        // only the first is read.
        String sn = "";
        Cursor c = rawQuery("select sn from cardtemplate where  phonenumberB  = ?", new String[] { String.valueOf(phoneNumber) });
        if (c.moveToNext()) {
            sn = c.getString(0);
            Log.e("CardtemplateDao", sn);
        }
        c.close();
        return sn;
    }
}
