package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.model.AppInfo;

import java.util.ArrayList;

/**
 * The apps edge lighting knows, in package_list. STATUS 1 = lighting on for that app, 0 = off (the
 * checked box in the app list); an app with no row lights up.
 */
public class PackageDatabase extends SQLiteOpenHelper {

    private final Context context;

    public PackageDatabase(Context context) {
        super(context, "package_list.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE package_list (ID INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, package TEXT, STATUS INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertApp(AppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("name", appInfo.name);
        values.put("package", appInfo.packageName);
        values.put("STATUS", appInfo.status);
        return getWritableDatabase().insert("package_list", null, values);
    }

    public void addApp(AppInfo appInfo) {
        insertApp(appInfo);
    }

    /**
     * Every row, with the label and icon the package manager has now; rows of packages that are
     * gone are left out.
     */
    public ArrayList<AppInfo> getAllApps() {
        ArrayList<AppInfo> apps = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT ID, package, STATUS FROM package_list ORDER BY ID", null);
        while (cursor.moveToNext()) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(cursor.getString(1), 0);
                apps.add(new AppInfo(cursor.getInt(0), info.loadLabel(packageManager).toString(),
                        cursor.getString(1), info.loadIcon(packageManager), cursor.getInt(2)));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return apps;
    }

    public AppInfo findApp(String packageName) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT ID, name, package, STATUS FROM package_list WHERE package = ?", new String[]{packageName});
        AppInfo appInfo = null;
        if (cursor.moveToFirst()) {
            appInfo = new AppInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2), null, cursor.getInt(3));
        }
        cursor.close();
        return appInfo;
    }

    /** The row id of the package, or -1 when it has no row. */
    public int getPackageId(String packageName) {
        AppInfo appInfo = findApp(packageName);
        return appInfo != null ? appInfo.id : -1;
    }

    /** The apps whose box is checked (STATUS 0), as the app list counts them. */
    public int getSelectedCount() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM package_list WHERE STATUS = ?", new String[]{"0"});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public int getSelectedAppCount() {
        return getSelectedCount();
    }

    /** Called for each posted notification: true when lighting is on for the posting app. */
    public boolean recordNotification(String packageName) {
        AppInfo appInfo = findApp(packageName);
        return appInfo == null || appInfo.status != 0;
    }
}
