/*
 * Listens for posted notifications and forwards each eligible one to GalaxyLightingService as an
 * incoming-notification start. While the listener runs, it registers a SystemEventReceiver for
 * package added, removed and replaced broadcasts, and unregisters that same instance on destroy.
 * Each notification creates a new database helper and asks it about the posting package before
 * checking the two edge settings.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.database.PackageDatabase;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeServiceLauncher;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeSettings;

/**
 * Checks which app posted each notification while the user has granted listener access, and
 * sends it to the edge lighting.
 */
public final class GalaxyNotificationService extends NotificationListenerService {
    Context context;
    String packageName;
    EdgeSettings settings;

    PackageDatabase database;
    SystemEventReceiver eventReceiver;

    /**
     * Opens the system screen where notification listener access is granted. Without that access,
     * no notifications reach this service.
     */
    public static Intent getNotificationSettingsIntent() {
        return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        context = this;
        Log.e("---vvh---", "GalaxyNotificationService onCreate: ");
        settings = new EdgeSettings(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        eventReceiver = new SystemEventReceiver();
        registerReceiver(eventReceiver, intentFilter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(eventReceiver);
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification statusBarNotification) {
        super.onNotificationPosted(statusBarNotification);
        // Settings still come from the instance made in onCreate; only the context and the
        // database are renewed per notification.
        context = getApplicationContext();
        packageName = statusBarNotification.getPackageName();
        // Opens a new database helper for each notification; lighting starts when that app's
        // lighting is on and both lighting and notification lighting are switched on.
        database = new PackageDatabase(getApplicationContext());
        if (database.recordNotification(packageName) && settings.isEdgeLightingEnabled() && settings.isNotificationEnabled()) {
            EdgeServiceLauncher.startService(new Intent(context, GalaxyLightingService.class).setAction("ACTION_IN_COMING_NOTIFICATION"), context);
        }
        Log.i("onNotificationPosted", "onNotificationPosted:aa "+packageName);
    }

}
