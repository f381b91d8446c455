package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * Starts GalaxyLightingService and tells whether the app holds notification listener access.
 */
public class EdgeServiceLauncher {

    /**
     * From O on the service is started as a foreground service, since it promotes itself with
     * startForeground in onCreate.
     */
    public static void startService(Intent intent, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static boolean isNotificationAccessGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
