/*
 * Starts OverlayService on any broadcast it receives, provided AppSettings reports the service as
 * enabled.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;

public class RebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // An AppSettings is built with this context before the static query, and the instance is
        // not kept.
        new AppSettings(context);
        if(AppSettings.isServiceEnabled())
            try {
                // On Android 8 and later, startService throws IllegalStateException when the app
                // may not start background services. The exception is printed and the service
                // stays stopped.
                context.startService(new Intent(context, OverlayService.class));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
    }

}
