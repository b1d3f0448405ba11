/*
 * Keeps the app's local SQLite data in one shared instance: a "bp" number per package, a
 * run-account value, package status rows, one user row keyed by uuid, and one mission row per
 * mission type. Each method opens the database through DatabaseHelper and stores the handle in the
 * shared db field. It then runs a single insert, update, replace, delete or query and closes the
 * handle before returning, so no connection is held between calls. Reads turn cursor columns into
 * primitives or JSONObjects. When no row is found they return a default such as 0, 1, false, null
 * or an empty object.
 */
package com.ixnotix.lucktry.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixnotix.lucktry.bean.AccountBean;
import com.ixnotix.lucktry.bean.BgRecordPkg;
import com.ixnotix.lucktry.bean.UserBean;
import com.ixnotix.lucktry.helper.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BpSqliteUtils {
    /**
     * Created on the first getInstance call; later calls return it unchanged.
     */
    private static BpSqliteUtils instance;
    private static int MISSION_TYPE_DEFAULT = 0;
    /**
     * When saveMission sees a mission_type equal to this value, it also stores mission_hc_type.
     */
    private static int MISSION_TYPE_HC = 1;
    /**
     * Reassigned at the start of every method and closed at its end, so it only points to an open
     * database while a method is running.
     */
    private SQLiteDatabase db;
    /**
     * Opens "lucktry_db" at schema version 7. If the stored database has a lower version,
     * DatabaseHelper.onUpgrade drops every table and recreates it empty.
     */
    private DatabaseHelper dbHelper;

    /**
     * 单例构造方法
     */
    private BpSqliteUtils(Context context) {
        //创建DatabaseHelper对象
        dbHelper = new DatabaseHelper(context, "lucktry_db", null, 7);
    }

    /**
     * 获取单例
     */
    public static BpSqliteUtils getInstance(Context context) {
        // Once the instance exists, the context passed on later calls is ignored.
        if (instance == null) {
            instance = new BpSqliteUtils(context);
        }
        return instance;
    }

    /**
     * 插入 BP 记录
     */
    public void insertBp(String tableName, String packageName, long bp) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pkg", packageName);
        values.put("bp", bp);
        // bp_table has no key, so inserting the same pkg twice stores two rows. getBp then reads
        // the first row returned, and updateBp changes both.
        db.insert(tableName, null, values);
        db.close();
    }

    public void insertPkgApp(String packageName, int runAccount) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pkg", packageName);
        values.put("runAccount", runAccount);
        // pkg_app has no key either. getRunAccount reads its first row whatever pkg that row
        // belongs to.
        db.insert("pkg_app", null, values);
        db.close();
    }

    /**
     * Returns runAccount from the first pkg_app row, or 1 if the table is empty.
     */
    public int getRunAccount() {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from pkg_app", null);

        int runAccount = 1;
        if (cursor.moveToNext()) {
            // Column 1 is runAccount because pkg_app is created as (pkg, runAccount) and "select
            // *" keeps that order. A null value there makes parseInt throw NumberFormatException.
            runAccount = Integer.parseInt(cursor.getString(1));
        } else {
            Logger.e("testLucktry", "null: ");
        }
        cursor.close();
        db.close();
        return runAccount;
    }

    /**
     * Runs a query on pkg_table and discards the result. Opening the database still runs onCreate
     * or onUpgrade if needed, and rawQuery throws SQLiteException if pkg_table is missing.
     */
    public void checkPkgTable() {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from pkg_table", null);
        cursor.close();
        db.close();
    }

    public void insertPkg(String tableName, String packageName) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pkg", packageName);
        // Only pkg is set. On pkg_table, where pkg is the primary key, a duplicate makes insert
        // return -1 instead of throwing.
        db.insert(tableName, null, values);
        db.close();
    }

    /**
     * 插入 Pkg 和 状态
     */
    public void insertPkgStatus(String tableName, String packageName, int status) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pkg", packageName);
        values.put("status", status);
        // The table name comes from the caller; with pkg_table a duplicate pkg is rejected the
        // same way as in insertPkg.
        db.insert(tableName, null, values);
        db.close();
    }

    /**
     * Writes every BgRecordPkg in a single transaction, so the rows are committed together when
     * setTransactionSuccessful and endTransaction run.
     */
    public void replacePkgList(String tableName, List<BgRecordPkg> bgRecordPkgs) {
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        for (BgRecordPkg bgRecordPkg : bgRecordPkgs) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("pkg", bgRecordPkg.getPkg());
            contentValues.put("status", bgRecordPkg.getStatus());
            contentValues.put("appName", bgRecordPkg.getAppName());
            contentValues.put("createTime", bgRecordPkg.getCreatetime());
            // replace is INSERT OR REPLACE, so on pkg_table a row with an existing pkg overwrites
            // the whole old row. For example, stored ("a", status 0) plus list item ("a", status
            // 1) leaves one row with status 1.
            db.replace(tableName, null, contentValues);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // An empty list commits an empty transaction and changes nothing.
        db.close();
    }

    public boolean isPkgExists(String packageName) {
        db = dbHelper.getReadableDatabase();
        // Always checks pkg_table, whatever table the insert methods were given.
        Cursor cursor = db.query("pkg_table", new String[]{"pkg"}, "pkg=?",
                new String[]{packageName}, null, null, null);
        if (cursor.moveToFirst()) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }

    public boolean isPkgActive(String packageName) {
        db = dbHelper.getReadableDatabase();
        // The text "1" still matches a stored integer 1, because SQLite gives the bound value the
        // column's INTEGER affinity when comparing.
        Cursor cursor = db.query("pkg_table", new String[]{"pkg", "status"}, "pkg=? and status=?",
                new String[]{packageName, "1"}, null, null, null);
        if (cursor.moveToFirst()) {
            Logger.d("testLucktry",
                    "BPSQLiteUtils(144) :" + cursor.getString(cursor.getPosition()));
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }

    public void updateRunAccount(int runAccount, String pkg) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("runAccount", runAccount);

        // Changes every pkg_app row with this pkg. If none matches, no row is added.
        String sqlString = "update pkg_app set runAccount = ? where pkg = ?";
        db.execSQL(sqlString, new Object[]{runAccount, pkg});
        db.close();
    }

    public long getBp(String tableName, String packageName) {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, new String[]{"pkg", "bp"}, "pkg=?",
                new String[]{packageName}, null, null, null);
        // Reads the first matching row only; with no match the result is 0, the same as a stored
        // bp of 0.
        if (cursor.moveToNext()) {
            long bp = cursor.getLong(cursor.getColumnIndex("bp"));
            db.close();
            cursor.close();
            return bp;
        } else {
            db.close();
            cursor.close();
            return 0;
        }
    }

    public void updateBp(String tableName, String packageName, long bp) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("bp", bp);
        String whereArgs[] = {packageName};
        // Only updates existing rows. A package that was never passed to insertBp stays missing,
        // and getBp keeps returning 0.
        db.update(tableName, values, "pkg=?", whereArgs);
        db.close();
    }

    public void updateStatus(String tableName, String packageName, int status) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        String whereArgs[] = {packageName};
        // Sets status on all rows with this pkg; isPkgActive treats status 1 as active.
        db.update(tableName, values, "pkg=?", whereArgs);
        db.close();
    }

    public void deletePkg(String tableName, String packageName) {
        db = dbHelper.getWritableDatabase();
        String whereArgs[] = {packageName};
        // Removes every row with this pkg in the given table.
        db.delete(tableName, "pkg=?", whereArgs);
        db.close();
    }

    public void dropTable(String tableName) {
        db = dbHelper.getWritableDatabase();
        // The table name is joined straight into the SQL, so it must be a plain table identifier.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        db.close();
    }

    public void createBpTable() {
        db = dbHelper.getWritableDatabase();
        // Uses the same definition as DatabaseHelper but without IF NOT EXISTS, so it throws if
        // bp_table still exists. Call dropTable("bp_table") first.
        db.execSQL(
                "create table bp_table(pkg varchar(100),bp bigint)");
        db.close();
    }

    /**
     * True when user_table has any row at all, whatever its uuid.
     */
    public boolean hasUser() {
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("user_table", new String[]{"uuid"}, null, null, null, null,
                null, null);

        if (cursor.moveToNext()) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }

    public String getUuid() {
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("user_table", new String[]{"uuid"}, null, null, null, null,
                null, null);
        String uuid = null;
        // Takes the uuid of the first row only; returns null when the table is empty.
        if (cursor.moveToNext()) {
            uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        }
        cursor.close();
        db.close();
        return uuid;
    }


    public JSONObject getUserInfo(String uuid) {
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("user_table", new String[]{"id",
                        "username", "wxnickname", "headimgurl", "nickname",
                        "phone", "unionid"},
                "uuid= ?",
                new String[]{uuid},
                null, null, null, null);
        // Stays empty when no row matches the uuid.
        JSONObject jsonObject = new JSONObject();
        if (cursor.moveToNext()) {
            try {
                // org.json's put with a null value removes the key, so any column that is null in
                // the row is left out of the result.
                jsonObject.put("id", cursor.getString(cursor.getColumnIndex("id")))
                        .put("username", cursor.getString(cursor.getColumnIndex("username")))
                        .put("headimgurl", cursor.getString(cursor.getColumnIndex("headimgurl")))
                        .put("nickname", cursor.getString(cursor.getColumnIndex("nickname")))
                        .put("phone", cursor.getString(cursor.getColumnIndex("phone")))
                        .put("unionid", cursor.getString(cursor.getColumnIndex("unionid")))
                        .put("wxnickname", cursor.getString(cursor.getColumnIndex("wxnickname")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        db.close();

        return jsonObject;
    }

    /**
     * Checks only the first user_table row, not the row for a given uuid.
     */
    public boolean isUserComplete() {
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("user_table", new String[]{"username",
                        "id", "wxnickname", "uuid"}, null,
                null, null, null, null, null);

        boolean isUsernameIdOk = false;
        if (cursor.moveToFirst()) {
            String username = cursor.getString(0);
            String id = cursor.getString(1);
            // Both username and id must be non-null and non-empty. After clearUser sets them to
            // "", this returns false.
            if (!(TextUtils.isEmpty(username) || TextUtils.isEmpty(id))) {
                isUsernameIdOk = true;
            }
        }

        cursor.close();
        db.close();
        return isUsernameIdOk;
    }

    public void insertUuid(String uuid) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("uuid", uuid);
        // Passing "uuid" as the null-column hack lets a null uuid still insert a row. The other
        // columns get their defaults: 0 for the earnings and the current date for updatetime.
        // Nothing stops a second row with the same uuid.
        db.insert("user_table", "uuid", values);

        db.close();
    }

    public void updateUser(UserBean userBean, String uuid) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id", userBean.getId());
        values.put("wxnickname", userBean.getWxnickname());
        values.put("username", userBean.getUsername());
        values.put("headimgurl", userBean.getHeadimgurl());
        values.put("nickname", userBean.getNickname());

        // Leaves phone and unionid as they were; updates every row with this uuid and adds none.
        db.update("user_table", values, "uuid = ?", new String[]{uuid});

        db.close();
    }

    public void clearUser(String uuid) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Empty strings are written, not nulls, so getUserProfile returns "" for these fields. The
        // earnings columns and uuid are not touched.
        values.put("id", "");
        values.put("wxnickname", "");
        values.put("username", "");
        values.put("headimgurl", "");
        values.put("phone", "");
        values.put("nickname", "");
        values.put("unionid", "");

        db.update("user_table", values, "uuid = ?", new String[]{uuid});

        db.close();
    }

    public void updatePhoneUnionid(String uuid, String phone, String unionid) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("phone", phone);
        values.put("unionid", unionid);

        db.update("user_table", values, "uuid = ?", new String[]{uuid});
        db.close();
    }

    public void updateUnionid(String uuid, String unionid) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("unionid", unionid);

        db.update("user_table", values, "uuid = ?", new String[]{uuid});
        db.close();
    }

    public void updatePhone(String uuid, String phone) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("phone", phone);

        db.update("user_table", values, "uuid = ?", new String[]{uuid});
        db.close();
    }

    /**
     * Overwrites the three earnings values and updatetime for this uuid.
     */
    public void updateAccount2(String uuid, AccountBean accountBean, String updateTime) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("todayearn", accountBean.getTodayearn());
        values.put("totalearn", accountBean.getTotalearn());
        values.put("remainingsum", accountBean.getRemainingsum());
        values.put("updatetime", updateTime);
        Logger.a("testLucktry", "updateAccount(BPSQLiteUtils.java:334)：" + accountBean.toString());
        db.update("user_table", values, "uuid = ?", new String[]{uuid});

        db.close();
    }

    public void updateNickname(String uuid, String nickName) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("nickname", nickName);

        db.update("user_table", values, "uuid = ?", new String[]{uuid});

        db.close();
    }

    /**
     * Unlike updateUser, this also sets phone and unionid but leaves username untouched.
     */
    public void updateUserFull(String uuid, UserBean userBean, String phone, String unionid) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        Logger.d("testLucktry", "BPSQLiteUtils(355) :userBean" + userBean.toString());

        values.put("nickname", userBean.getNickname());
        values.put("wxnickname", userBean.getWxnickname());
        values.put("headimgurl", userBean.getHeadimgurl());
        values.put("unionid", unionid);
        values.put("phone", phone);
        values.put("id", userBean.getId());

        db.update("user_table", values, "uuid = ?", new String[]{uuid});

        db.close();
    }

    /**
     * Returns null when no row has this uuid, unlike getUserInfo, which returns an empty object.
     */
    public JSONObject getUserProfile(String uuid) {
        db = dbHelper.getWritableDatabase();
        JSONObject res = null;

        Cursor cursor = db.query("user_table", new String[]{"nickname", "wxnickname", "headimgurl",
                        "unionid", "phone", "id"}, "uuid= ?",
                new String[]{uuid},
                null, null, null, null);
        if (cursor.moveToFirst()) {
            JSONObject jsonObject = new JSONObject();

            try {
                String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                String wxnickname = cursor.getString(cursor.getColumnIndex("wxnickname"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String headimgurl = cursor.getString(cursor.getColumnIndex("headimgurl"));
                String phone = cursor.getString(cursor.getColumnIndex("phone"));
                String unionid = cursor.getString(cursor.getColumnIndex("unionid"));
                // Null, empty, or the literal text "null" all become "". For example, a stored
                // nickname of "null" is returned as "".
                jsonObject.put("nickname", (TextUtils.isEmpty(nickname) || TextUtils.equals(
                        "null",
                        nickname)) ? "" : nickname)
                        .put("wxnickname", (TextUtils.isEmpty(wxnickname) || TextUtils.equals(
                                "null",
                                wxnickname)) ? "" : wxnickname)
                        .put("id", (TextUtils.isEmpty(id) || TextUtils.equals("null", id)) ? "" :
                                id)
                        .put("headimgurl", (TextUtils.isEmpty(headimgurl) || TextUtils.equals(
                                "null",
                                headimgurl)) ? "" : headimgurl)
                        .put("phone", (TextUtils.isEmpty(phone) || TextUtils.equals("null", phone)) ? "" : phone)
                        .put("unionid", (TextUtils.isEmpty(unionid) || TextUtils.equals("null",
                                unionid)) ? "" : unionid);
                res = jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        cursor.close();
        db.close();

        return res;
    }

    /**
     * Returns null when no row matches. For a row created by insertUuid, the earnings read as 0.0
     * from their NOT NULL defaults.
     */
    public JSONObject getAccountInfo(String uuid) {
        db = dbHelper.getWritableDatabase();
        JSONObject res = null;

        Cursor cursor = db.query("user_table", new String[]{
                        "totalearn", "todayearn", "remainingsum", "updatetime"}, "uuid= ?",
                new String[]{uuid},
                null, null, null, null);

        if (cursor.moveToFirst()) {
            try {
                AccountBean accountBean = new AccountBean();
                accountBean.setTotalearn(cursor.getFloat(cursor.getColumnIndex("totalearn")))
                        .setTodayearn(cursor.getFloat(cursor.getColumnIndex("todayearn")))
                        .setRemainingsum(cursor.getFloat(cursor.getColumnIndex("remainingsum")));
                JSONObject jsonObject = new JSONObject();
                // updatetime is read back as text, and each amount is read with getFloat.
                jsonObject.put("updatetime", cursor.getString(cursor.getColumnIndex("updatetime")))
                        .put("totalearn", cursor.getFloat(cursor.getColumnIndex("totalearn")))
                        .put("todayearn", cursor.getFloat(cursor.getColumnIndex("todayearn")))
                        .put("remainingsum",
                                cursor.getFloat(cursor.getColumnIndex("remainingsum")));


                Logger.d("testLucktry",
                        "queryAccount(BPSQLiteUtils.java:359)：" + jsonObject.toString());
                res = jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        cursor.close();
        db.close();

        return res;
    }

    /**
     * Reads mission_position, mission_type, adid, taskid, jobid, status and pkg. A missing or
     * non-integer key throws JSONException, which is caught, so nothing is written but the
     * database is still closed.
     */
    public void saveMission(JSONObject jsonObject) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        Integer missionPositon = 0;
        try {
            missionPositon = jsonObject.getInt("mission_position");
            Integer missionType = jsonObject.getInt("mission_type");
            // mission_hc_type is read only for type 1. For other types it is left out of the
            // values.
            if (missionType == MISSION_TYPE_HC) {
                values.put("mission_hc_type", jsonObject.getInt("mission_hc_type"));
            }
            values.put("mission_position", missionPositon);
            values.put("mission_type", jsonObject.getInt("mission_type"));
            values.put("adid", jsonObject.getInt("adid"));
            values.put("taskid", jsonObject.getInt("taskid"));
            values.put("jobid", jsonObject.getInt("jobid"));
            values.put("status", jsonObject.getInt("status"));
            values.put("pkg", jsonObject.getString("pkg"));
            // mission_type is the primary key, so replace keeps one row per type and wipes the old
            // row. Any column not in values, such as mission_hc_type for type 0, becomes null.
            db.replace("mission_table", null, values);
            Logger.d("testLucktry",
                    "BPSQLiteUtils(447) jsonObject:" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        db.close();
    }

    /**
     * Returns null when no mission of this type is stored. Because mission_type is the key, at
     * most one row can match.
     */
    public JSONObject getMission(int type) {
        db = dbHelper.getWritableDatabase();

        JSONObject jsonObject = null;

        Cursor cursor = db.query("mission_table", new String[]{"mission_position", "adid",
                        "jobid", "taskid", "pkg", "status", "mission_hc_type"},
                "mission_type = ?", new String[]{String.valueOf(type)},
                null, null, null, null);

        if (cursor.moveToFirst()) {
            JSONObject jsonObject1 = new JSONObject();
            try {
                // getInt returns 0 for a null column, so a mission saved without mission_hc_type
                // reads back with mission_hc_type 0.
                jsonObject1.put("mission_position",
                        cursor.getInt(cursor.getColumnIndex("mission_position"))).put("adid",
                        cursor.getInt(cursor.getColumnIndex("adid"))).put("jobid",
                        cursor.getInt(cursor.getColumnIndex("jobid"))).put("taskid",
                        cursor.getInt(cursor.getColumnIndex("taskid"))).put(
                        "mission_hc_type", cursor.getInt(cursor.getColumnIndex("mission_hc_type")))
                        .put("pkg", cursor.getString(cursor.getColumnIndex("pkg")))
                        .put(
                        "status", cursor.getInt(cursor.getColumnIndex("status")));
                jsonObject = jsonObject1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        db.close();
        return jsonObject;
    }

    public boolean hasActiveMission(int type) {
        db = dbHelper.getWritableDatabase();

        // An empty projection makes the query select all columns, but only whether a row exists is
        // used. "==" is SQLite's equality operator.
        Cursor cursor = db.query("mission_table", new String[]{}, "mission_type = ? And " +
                "status== 1",
                new String[]{String.valueOf(type)},
                null, null, null, null);

        boolean hasMission = cursor.moveToFirst();
        cursor.close();
        db.close();
        return hasMission;
    }
}
