/*
 * Base class for the DAOs. Each instance opens its own writable handle to the Pumpkin.db3 database
 * in its constructor and exposes thin protected wrappers over SQLiteDatabase for insert, update,
 * delete, queries and transactions. Subclasses build ContentValues and where clauses and pass them
 * through these wrappers, and the handle stays open until close is called.
 */
package com.jallarex.android.pumpkin.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallarex.android.pumpkin.db.DatabaseHelper;

public class BaseDao {
    public static boolean initialized = false;
    private SQLiteDatabase database;
    private Context context;

    public BaseDao(Context context) {
        this.context = context;
        // A new helper is created per DAO instance, so every DAO holds its own database handle.
        DatabaseHelper baseDBHelper = new DatabaseHelper(this.context, "Pumpkin.db3");
        database = baseDBHelper.getWritableDatabase();
    }

    protected final int update(String tablename, ContentValues values, String whereClause, String[] whereArgs) {
        return this.database.update(tablename, values, whereClause, whereArgs);
    }

    protected final int delete(String table, String whereClause, String[] whereArgs) {
        return this.database.delete(table, whereClause, whereArgs);
    }

    protected final long insert(String table, String nullColumnHack, ContentValues values) {
        // insertOrThrow reports a constraint or other SQL error as a thrown SQLException instead
        // of -1, so callers that must survive a failed insert have to catch it.
        return this.database.insertOrThrow(table, nullColumnHack, values);
    }

    protected final Cursor rawQuery(String sql, String[] selectionArgs) {
        return this.database.rawQuery(sql, selectionArgs);
    }

    protected final Cursor query(String table, String[] columns, String selection) {
        return this.database.query(table, columns, selection, null, null, null, null);
    }

    protected void beginTransaction() {
        this.database.beginTransaction();
    }

    protected final void execSql(String sql) {
        this.database.execSQL(sql);
    }

    /**
     * Marking the transaction successful before ending it commits the changes made since
     * beginTransaction. endTransaction alone rolls them back.
     */
    protected void commitTransaction() {
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
    }

    protected void endTransaction() {
        this.database.endTransaction();
    }

    public final void close() {
        // A second close on a handle that is already closed returns early.
        synchronized (database) {
            if (this.database == null || !this.database.isOpen()) {
                return;
            }
            this.database.close();
        }
    }
}
