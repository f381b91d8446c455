package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services.GalaxyNotificationService;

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

    /** True when GalaxyNotificationService, the listener that feeds the lighting, is enabled. */
    public static boolean isNotificationAccessGranted(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return enabled != null && enabled.contains(new ComponentName(context, GalaxyNotificationService.class).flattenToString());
    }
}
