/*
 * Builds the schema of the app's local SQLite database: five tables are created on first open, and
 * an upgrade drops and recreates them all.
 */
package com.ixnotix.lucktry.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnotix.lucktry.helper.Logger;

/**
 * 数据库
 */

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "testLucktry";


    /**
     * BpSqliteUtils passes the database name and version 7 here; a null factory uses the default
     * cursors.
     */
    DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.e(TAG, "onCreate Database------------->");
        createTables(db);

    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("create table bp_table(pkg varchar(100),bp bigint)");

        db.execSQL("create table pkg_app(pkg varchar(100),runAccount INTEGER)");

        // pkg is the primary key, so a duplicate pkg makes insert fail and replace overwrite.
        db.execSQL("create table pkg_table(pkg varchar(100) PRIMARY KEY,status INTEGER,appName " +
                "varchar(100)," +
                "createTime varchar(100))");

        // The earnings columns default to 0 and updatetime to the current date, so a row inserted
        // with only uuid is complete for getAccountInfo.
        db.execSQL("CREATE TABLE user_table(id BIGINT(20),username varchar(255),uuid VARCHAR(255)," +
                "phone VARCHAR(255),unionid VARCHAR(255),wxnickname VARCHAR(255)," +
                "nickname VARCHAR(255),todayearn FLOAT NOT NULL DEFAULT 0,totalearn FLOAT NOT " +
                "NULL DEFAULT 0," +
                "remainingsum FLOAT NOT NULL DEFAULT 0,updatetime VARCHAR(255) NOT NULL DEFAULT " +
                "CURRENT_DATE," +
                "headimgurl VARCHAR(500))");
        // mission_type as the primary key holds at most one mission per type.
        db.execSQL("create table mission_table(mission_type INTEGER PRIMARY KEY, mission_position INTEGER, adid INTEGER, jobid INTEGER, " +
                "taskid INTEGER, " +
                "mission_hc_type INTEGER, pkg varchar(100),status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.e(TAG, "update------------->");
        Logger.e(TAG, "oldVersion Database------------->" + oldVersion);
        Logger.e(TAG, "newVersion Database------------->" + newVersion);
        db.execSQL("drop table if exists bp_table");
        db.execSQL("drop table if exists pkg_table");
        db.execSQL("drop table if exists pkg_app");
        db.execSQL("drop table if exists user_table");
        db.execSQL("drop table if exists mission_table");
        createTables(db);
    }
}
