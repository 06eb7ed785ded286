/*
 * Stores, per phone number, when an SMS was last sent to it, in the cancel_flag table. It checks
 * for a row first, then updates or inserts, so a number gets one row as long as nothing else adds
 * rows for it.
 */
package com.jallarex.android.pumpkin.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 记录发短信的时间。The time goes into cancel_flag's lastsendtime, the column
 * ContactDao.getLastSendTime reads for the 60-second prompt check.
 */
public final class SendTimeDao extends BaseDao {

    public SendTimeDao(Context context) {
        super(context);
    }

    /**
     * Updates the number's row, or adds one with state 0 when there is none.
     */
    public final void saveTime(String phoneNumber, long time) {
        ContentValues cv = new ContentValues();
        cv.put("lastsendtime", time);
        // Only whether a row exists matters here; the cursor is closed before writing.
        Cursor c = rawQuery("select phonenumber from cancel_flag where phonenumber = ?", new String[] { phoneNumber });
        boolean isContain = c.moveToNext();
        c.close();
        if (isContain) {
            // Every row with this number gets the new time; state is left as it was.
            update("cancel_flag", cv, "phonenumber = ?", new String[] { phoneNumber });
        } else {
            cv.put("state", 0);
            cv.put("phonenumber", phoneNumber);
            insert("cancel_flag", null, cv);
        }
    }
}
