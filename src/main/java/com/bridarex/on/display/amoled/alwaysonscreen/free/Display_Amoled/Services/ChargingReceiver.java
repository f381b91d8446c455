/*
 * Reacts to the charger being plugged in or out. It records the charging state in AppSettings. If
 * the lock-screen activity is showing but the display mode no longer allows it for the new state,
 * it asks the live OnLockActivity to close. The mode rules mirror OverlayService.showLockScreen,
 * which registers this receiver while the service runs.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.OnLockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;

public class ChargingReceiver extends BroadcastReceiver {

    AppSettings settings ;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        settings = new AppSettings(context);
        try {

            // Plugging in ends the display for mode 3, because showLockScreen shows modes other
            // than 1 and 2 only while not charging.
            if (intentAction.equals(Intent.ACTION_POWER_CONNECTED)) {
                AppSettings.setCharging(true);
                Log.i("iamnc","cahrger connectes");
                if (settings.getDisplayMode() == 3) {
                    if (settings.isLockScreenShown()) {
                        if (OnLockActivity.getInstance() != null) {
                            OnLockActivity.getInstance().exitLockScreen();
                            return;
                        }
                    }
                }

            } else if (intentAction.equals(Intent.ACTION_POWER_DISCONNECTED)) {
               AppSettings.setCharging(false);
                // Unplugging ends the display for mode 2, which showLockScreen shows only while
                // charging. Mode 1 is left alone in both branches.
                if (settings.getDisplayMode() == 2) {
                    if (settings.isLockScreenShown()) {
                        if (OnLockActivity.getInstance() != null) {
                            OnLockActivity.getInstance().exitLockScreen();
                        }
                    }
                }
                Log.i("iamnc","cahrger Diss connectes");
            }
        } catch (Exception e) {

        }
    }


}
