/*
 * Thin layer over one DbOpenHelper that forwards raw SQL and structured insert, update, delete and
 * query calls to its writable database. Only changeData closes the database afterwards; the other
 * methods leave it open. Methods that return a Cursor hand ownership of that cursor to the caller,
 * who must close it.
 */
package com.lorvora.lib.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqliteUtils {
    private DbOpenHelper helper;

    public SqliteUtils(Context c) {
        helper = new DbOpenHelper(c);
    }

    /**
     * The database is closed after the statement, and the next call's getWritableDatabase opens it
     * again.
     */
    public void changeData(String sql) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    /**
     * The returned cursor reads from the open database, so the caller must close it.
     */
    public Cursor queryData(String sql, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public long apiInsertData(String table, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.insert(table, null, values);
    }

    /**
     * Returns the number of rows changed; a null whereClause updates every row.
     */
    public int apiUpdateData(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.update(table, values, whereClause, whereArgs);
    }

    /**
     * Returns the number of rows deleted; a null whereClause empties the table.
     */
    public int apiDeleteData(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete(table, whereClause, whereArgs);
    }

    public Cursor apiQueryData(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public void deletedb() {
        helper.delectdb();
    }
    public void deletetablevoice(){
        helper.deleteTableVoice();
    }
}
