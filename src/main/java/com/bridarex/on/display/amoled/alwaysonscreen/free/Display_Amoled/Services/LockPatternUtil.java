/*
 * Reports whether the pattern-lock setting in Settings.Secure equals 1. Any other value gives
 * false, and so does a missing setting, which is logged. OverlayService uses it before Android M
 * to decide whether the device is secured.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

final class LockPatternUtil {

    static boolean isPatternAutolock(Context context) {
        boolean mode = false;
        try {
            int lock = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCK_PATTERN_ENABLED);
            if (lock == 1)
                mode = true;
        } catch (Settings.SettingNotFoundException e) {
            Log.i("iaminl",e.getMessage());
        }
        return mode;
    }
}
