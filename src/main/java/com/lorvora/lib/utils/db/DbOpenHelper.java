/*
 * Opens the SQLite file that stores voice state in three tables: download state per voiceId, play
 * state per voice_id, and playback position records. onCreate builds the tables with "if not
 * exists", and onUpgrade is empty, so raising the version keeps the old schema. delectdb resets
 * everything by deleting the files, and deleteTableVoice empties only the play-state table.
 */
package com.lorvora.lib.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class DbOpenHelper extends SQLiteOpenHelper {
    private static String NAME = "QywkVoiceAllState.db";
    private static int VERSION = 1;
    private Context mContext;
    SQLiteDatabase dbo;


    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DbOpenHelper(Context context) {
        super(context, NAME, null, VERSION);
        this.mContext = context;
    }

    public DbOpenHelper(Context context, int version) {
        super(context, NAME, null, version);
        this.mContext = context;
    }


    // 创建表
    @Override
    public void onCreate(SQLiteDatabase db) {
        //语音下载时状态
        db.execSQL("create table if not exists  voice(_id integer primary key autoincrement," + "voiceId,state)");
        //语音播放状态
        db.execSQL("create table if not exists voice_percent(d_id integer primary key autoincrement," +
                "voice_id,voice_state)");
        //语音播放时的进度游标
        db.execSQL("create table if not exists voice_index(c_id integer primary key autoincrement," +
                "voice_id,voice_percent,voice_position,voice_message_id)");
        // dbo is assigned only when the file is first created; on later opens it stays null.
        dbo = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Logs at error level on every open, including each reopen after close().
        Log.e("AAA", "===onOpen====");
    }


    /**
     * Closes the open database, then deletes every file in the app's databases directory, not
     * only this database, and ignores per-file results. The next use creates the tables anew.
     */
    public void delectdb() {
        // Closing first releases the open connection before its files are removed from disk.
        close();
        // The directory path is built from the package name under /data/data.
        File f = new File("/data/data/" + mContext.getPackageName() + "/databases");
        deleteFilesByDirectory(f);
    }

    private static void deleteFilesByDirectory(File directory) {
        // A null, missing or non-directory path does nothing. Subdirectories are not recursed, and
        // a failed delete is silently ignored.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    //清空语音状态
    public void deleteTableVoice() {
        // Only voice_percent rows are removed; voice and voice_index are kept. getWritableDatabase
        // reopens the database if it was closed.
        getWritableDatabase().execSQL("delete from voice_percent");
    }

}
