/*
 * Stores and reads one authorization record per account kind in the accredit_info table, keyed by
 * its note column, through the database handle that BaseDao opens. Saving first deletes any row
 * with the same note and then inserts a fresh one, so repeated saves for one note replace the row
 * instead of adding more. The three public methods are synchronized on the instance, so calls
 * through one AccreditDao run one at a time.
 */
package com.jallarex.android.pumpkin.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallarex.android.pumpkin.net.ProfileInfo;

public final class AccreditDao extends BaseDao {

    public AccreditDao(Context context) {
        super(context);
    }

    /**
     * 保存微博账号授权信息
     * 
     * @param authInfo
     * @return
     */
    public final synchronized boolean saveAccredit(ProfileInfo authInfo) {
        // 删除以前认证过的同一类型的账户授权信息
        delete("accredit_info", "note = ?", new String[] { String.valueOf(authInfo.getBirthday()) });
        // ProfileInfo getters carry the token fields under unrelated names: birthday holds the
        // note, nickname the access key, city the access secret, company the user id, title the
        // access token, mobile expires_in, qq the session key, email the session secret and
        // website the refresh token. findAccredit reads them back with the same mapping.
        ContentValues cv = new ContentValues();
        cv.put("access_key", authInfo.getNickname());
        cv.put("access_secret", authInfo.getCity());
        cv.put("note", authInfo.getBirthday());
        cv.put("userid", authInfo.getCompany());
        cv.put("access_token", authInfo.getTitle());
        cv.put("expires_in", authInfo.getMobile());
        cv.put("session_key", authInfo.getQq());
        cv.put("session_secret", authInfo.getEmail());
        cv.put("refresh_token", authInfo.getWebsite());
        // The insert goes through insertOrThrow, so a failed insert leaves this method as a thrown
        // SQLException. A returned row id makes the result true.
        return insert("accredit_info", null, cv) != -1;
    }

    /**
     * 解除绑定后，同时删除授权信息
     * 
     * @param note
     * @return
     */
    public final synchronized boolean deleteAccredit(String note) {
        // SQLiteDatabase.delete returns the count of removed rows, so this is true whether or not
        // any row had the given note.
        return delete("accredit_info", "note = ?", new String[] { String.valueOf(note) }) != -1;
    }

    /**
     * 根据微博类型，查找有无授权信息
     * 
     * @param type
     * @return
     */
    public final synchronized ProfileInfo findAccredit(String type) {
        System.out.println("note:" + type);
        // When no row matches, this empty ProfileInfo is returned as is, so the result is never
        // null and callers tell "no authorization" apart by its fields.
        ProfileInfo authInfo = new ProfileInfo();
        Cursor cursor = rawQuery("select * from accredit_info where note = ?", new String[] { String.valueOf(type) });
        // If several rows shared the note, each pass overwrites the fields and the last row read
        // wins.
        while (cursor.moveToNext()) {
            authInfo.setNickname(cursor.getString(cursor.getColumnIndex("access_key")));
            authInfo.setCity(cursor.getString(cursor.getColumnIndex("access_secret")));
            authInfo.setCompany(cursor.getString(cursor.getColumnIndex("userid")));
            authInfo.setBirthday(cursor.getString(cursor.getColumnIndex("note")));
            authInfo.setTitle(cursor.getString(cursor.getColumnIndex("access_token")));
            authInfo.setMobile(cursor.getString(cursor.getColumnIndex("expires_in")));
            authInfo.setQq(cursor.getString(cursor.getColumnIndex("session_key")));
            authInfo.setEmail(cursor.getString(cursor.getColumnIndex("session_secret")));
            authInfo.setWebsite(cursor.getString(cursor.getColumnIndex("refresh_token")));
            System.out.println(cursor.getString(cursor.getColumnIndex("note")));
        }
        cursor.close();
        return authInfo;
    }

}
