/*
 * Stores locked apps in a single SQLite table keyed by a unique package name, with an integer per
 * row that is read back through AppInfo.setState. One helper instance and one static
 * SQLiteDatabase are shared by every call. Each public method first calls openDatabase(), which
 * reopens the connection when it is null or closed, so getInstance() must have run before any
 * query. Reads build AppInfo objects through AppUtils.getAppInfo, and getLockedApps leaves out the
 * advance-lock entries and package installers.
 */
package com.norrarix.applock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrarix.applock.AppInfo;
import com.norrarix.applock.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AppDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "lockapp.db";
    private static final int DB_VERSION = 1;
    private static SQLiteDatabase database;
    private static AppDatabase instance;

    private static final String LOCKED_APP_TABLE = "lockapp";
    private static final String PACKAGE_NAME = "package_name";
    private static final String FAKE_STATE = "fake_lock";

    private AppDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls create a single helper; the context from the
     * first call is the one kept.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    /**
     * Errors are swallowed and show only in the returned flag, which none of the callers here
     * check.
     */
    private static boolean openDatabase() {
        boolean opened = false;
        try {
            if ((database == null) || (database != null && !database.isOpen())) {
                database = instance.getWritableDatabase();
            }
            opened = true;
        } catch (Exception e) {
        }
        return opened;
    }

    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on package_name makes a second insert for the same package fail instead of adding
        // a duplicate row.
        db.execSQL("create table if not exists " + LOCKED_APP_TABLE + " (_id integer primary key autoincrement," + PACKAGE_NAME + " text UNIQUE," + FAKE_STATE + " INTEGER " + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // An upgrade discards every locked-app row and recreates the empty table.
        sqLiteDatabase.execSQL("drop table " + LOCKED_APP_TABLE);
        onCreate(sqLiteDatabase);
    }

    protected void finalize() throws Throwable {
        if (database != null) {
            database.close();
        }
        super.finalize();
    }

    public long updateLockState(Context context, AppInfo appInfo, int state) {
        long result = -1;
        openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(PACKAGE_NAME, appInfo.getPackageName());
            // Only an existing row changes. The result is the number of rows updated, 0 when the
            // package has no row and -1 if the update threw.
            values.put(FAKE_STATE, Integer.toString(state));
            result = database.update(LOCKED_APP_TABLE, values, PACKAGE_NAME + "= ?", new String[]{String.valueOf(appInfo.getPackageName())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public AppInfo getLockedApp(Context context, String packageName) {
        openDatabase();
        AppInfo appInfo;
        Cursor cursor = null;
        try {
            cursor = database.query(LOCKED_APP_TABLE, null, PACKAGE_NAME + " = ?", new String[]{packageName}, null, null, null, null);
            // Only the first matching row is used. Null is returned when there is no row or when
            // reading or building the AppInfo throws.
            if (cursor.moveToFirst()) {
                appInfo = AppUtils.getAppInfo(context, cursor.getString(cursor.getColumnIndex(PACKAGE_NAME)));
                appInfo.setState(cursor.getInt(cursor.getColumnIndex(FAKE_STATE)));
                return appInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public int removeLockedApp(AppInfo appInfo) {
        openDatabase();
        // Returns the number of rows deleted, which is 0 when the package was not locked.
        return database.delete(LOCKED_APP_TABLE, PACKAGE_NAME + " = ?", new String[]{String.valueOf(appInfo.getPackageName())});
    }

    public List<AppInfo> getLockedApps(Context context) {
        List<AppInfo> lockedApps = new ArrayList<>();
        openDatabase();

        Cursor cursor = null;
        AppInfo appInfo;
        try {
            // Packages that AppUtils.getAppInfo cannot resolve are skipped, and a thrown exception
            // makes the method return null rather than an empty list.
            cursor = database.query(LOCKED_APP_TABLE, new String[]{PACKAGE_NAME, FAKE_STATE}, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(cursor.getColumnIndex(PACKAGE_NAME));
                        // Skip advance-lock entries and package installers
                        if (packageName.equals("squall.advance.lock.wifi") ||
                                packageName.equals("squall.advance.lock.call") ||
                                packageName.equals("squall.advance.lock.install") ||
                                packageName.equals("com.google.android.packageinstaller") ||
                                packageName.equals("com.android.packageinstaller")  || packageName.equals("squall.advance.lock.bluetooth")) {
                            continue;
                        }
                appInfo = AppUtils.getAppInfo(context, packageName);
                if (appInfo != null) {
                    appInfo.setState(cursor.getInt(cursor.getColumnIndex(FAKE_STATE)));
                    lockedApps.add(appInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
        return lockedApps;
    }

    public boolean isLocked(String packageName) {
        openDatabase();
        Cursor cursor = database.query(LOCKED_APP_TABLE, null, PACKAGE_NAME + " = ?", new String[]{packageName}, null, null, null, null);
        // Because package_name is UNIQUE, the count is either 0 or 1.
        if (cursor.getCount() >= 1) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    public long insertLockedApp(AppInfo appInfo, int state) {
        openDatabase();
        long rowId = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(PACKAGE_NAME, appInfo.getPackageName());
            values.put(FAKE_STATE, state + "");
            // insertOrThrow throws on a duplicate package; the exception is caught, so the method
            // returns -1 in that case and the new row id otherwise.
            rowId = database.insertOrThrow(LOCKED_APP_TABLE, null, values);
        } catch (Exception e) {
        }
        return rowId;
    }

}
