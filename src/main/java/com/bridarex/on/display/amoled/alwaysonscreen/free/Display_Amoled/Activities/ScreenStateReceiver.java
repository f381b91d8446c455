/*
 * Reacts to screen broadcasts: when the user unlocks a device whose keyguard is secure, it tells
 * the OnLockActivity instance to leave the lock screen, and a screen-off broadcast is only logged.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ScreenStateReceiver
        extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            // On a device with no secure keyguard the unlock broadcast is ignored.
            if (keyguardManager.isKeyguardSecure()) { //Device is secured!
                Log.e("Test", "Device unlocked");
                OnLockActivity.getInstance().exitLockScreen();
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Log.e("Test", "Device screen off");
        }
    }
}
