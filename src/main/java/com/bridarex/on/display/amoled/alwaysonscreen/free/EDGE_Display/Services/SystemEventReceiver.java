/*
 * Handles system broadcasts for call state and for app installs and removals. The action string is
 * first mapped to a number, and a second switch does the work. A phone-state change starts
 * GalaxyLightingService with a call action and a ringing flag, a removal deletes the app's row
 * from package_list, and an install stores a launchable app through addApp. A new PackageDatabase
 * and EdgeSettings are created on every broadcast.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.database.PackageDatabase;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.model.AppInfo;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeServiceLauncher;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeSettings;

public final class SystemEventReceiver extends BroadcastReceiver {
    PackageDatabase database;
    EdgeSettings settings;
    /**
     * Lives only as long as this receiver instance. It is set on ringing when both switches are
     * on, and cleared on any other call state.
     */
    boolean callRinging = false;
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            database = new PackageDatabase(context);
            settings = new EdgeSettings(context);
            int actionType = -1;
            Log.e("---vvh---", "Reciver onStartCommand hashCode: " + action.hashCode());
            switch (action) {
                case "android.intent.action.PHONE_STATE": {
                    actionType = 0;
                    break;
                }
                case "android.intent.action.PACKAGE_REMOVED": {
                    actionType = 2;
                    break;
                }
                case "android.intent.action.BOOT_COMPLETED": {
                    actionType = 1;
                    break;
                }
                case "android.intent.action.PACKAGE_ADDED": {
                    actionType = 3;
                    break;
                }
                case "android.intent.action.MY_PACKAGE_REPLACED": {
                    actionType = 4;
                    break;
                }
            }
            switch (actionType) {
                case 0: {
                    String state = intent.getStringExtra("state");
                    Log.i("onCallStateChanged", "onCallStateChanged: " + state);
                    // For example, RINGING with edge and call lighting both on sets true and the
                    // service shows call lighting, while a later OFFHOOK or IDLE sends false and
                    // the service removes it. RINGING with either switch off keeps the previous
                    // value.
                    if (!state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        callRinging = false;
                    } else if (settings.isEdgeLightingEnabled() && settings.isCallLightingEnabled()) {
                        callRinging = true;
                    }
                    Intent serviceIntent = new Intent(context, GalaxyLightingService.class);
                    serviceIntent.setAction("ACTION_IN_COMING_CALL");
                    serviceIntent.putExtra("ACTION_IN_COMING_CALL", callRinging);
                    EdgeServiceLauncher.startService(serviceIntent, context);
                    break;
                }
                case 2: {
                    // For a package: URI, the scheme-specific part is the package name.
                    String encodedSchemeSpecificPart = intent.getData().getEncodedSchemeSpecificPart();
                    Log.i("onCallStateChanged", "onPackageRemoved: "+String.valueOf(encodedSchemeSpecificPart));
                    String ownPackageName = context.getPackageName();
                    // The app's own package is never stored or removed. An update removes and adds
                    // the package again, so its row and its setting stay.
                    if (!encodedSchemeSpecificPart.equalsIgnoreCase(ownPackageName)
                            && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        int packageId = database.getPackageId(encodedSchemeSpecificPart);
                        // A negative id is treated as no stored row, so nothing is deleted.
                        if (packageId >= 0) {
                            SQLiteDatabase writableDatabase = database.getWritableDatabase();
                            writableDatabase.delete("package_list", "id = ?", new String[]{String.valueOf(packageId)});
                            writableDatabase.close();
                        }
                    }
                    break;
                }
                case 3: {
                    String encodedSchemeSpecificPart = intent.getData().getEncodedSchemeSpecificPart();
                    Log.i("onCallStateChanged", "onPackageAdded: "+String.valueOf(encodedSchemeSpecificPart));
                    String packageName = context.getPackageName();
                    // Adds the app only if it is not this app, is not already stored, and has a
                    // launcher intent, so apps with no launcher entry are never listed.
                    if (!encodedSchemeSpecificPart
                            .equalsIgnoreCase(packageName) && database.findApp(encodedSchemeSpecificPart) == null && context.getPackageManager().getLaunchIntentForPackage(encodedSchemeSpecificPart) != null) {
                        try {
                            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(encodedSchemeSpecificPart, 0);
                            AppInfo appInfo = new AppInfo();
                            appInfo.packageName = applicationInfo.packageName;
                            appInfo.name = applicationInfo.loadLabel(context.getPackageManager()).toString();
                            appInfo.status = 1;

                            database.addApp(appInfo);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }

        }
    }
}
