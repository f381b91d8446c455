/*
 * Runs as a started service that shows OnLockActivity when the screen turns off. Each start
 * command builds AppSettings and then registers a screen on/off receiver and a ChargingReceiver
 * from an AsyncTask. On screen off, the receiver saves the current system brightness and checks
 * battery level, pause and block state. It then shows the activity either at once or after the
 * system lock timeout, depending on device security and the lock-delay setting. The shared
 * screenActive flag lets a screen-on event cancel a pending delayed show. showLockScreen applies
 * the display-mode rule, and launchLockActivity starts the activity after 500 ms; onDestroy
 * unregisters both receivers.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.OnLockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;

public class OverlayService extends Service {

    /**
     * Last system brightness read at screen off. If a read fails, the value from the previous
     * screen off is what gets saved (0 on the first one).
     */
    private int brightness;

    AppSettings settings;

    // Registered while the service runs: Android 8+ no longer delivers power broadcasts to the
    // manifest's receiver.
    private final ChargingReceiver chargingReceiver = new ChargingReceiver();

    /**
     * Runs on the main thread, where registerReceiver without a handler delivers broadcasts, so
     * the Handler created below posts to the main looper.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {

            String action = intent.getAction();
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                try {
                    brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    Log.e("Error", "Cannot access system brightness");
                    e.printStackTrace();
                }
                Log.e("onReceive", " " + brightness);

                AppSettings.setScreenBrightness(brightness);

            } else {
                // Reached for screen-on and for the debug action. Only ACTION_SCREEN_ON updates
                // screenActive below.
                Log.e("onReceive", "Screen on");
            }
            final Handler handler = new Handler();
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Passing a null receiver for the sticky battery broadcast returns the latest
                // battery status without registering anything.
                Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                float batteryPct;
                // The battery percent is level / scale × 100. For example, 45 of 150 gives 30.0,
                // which fails the > 30 test below. With the battery limit off or the extras
                // missing, 50 is used, so that check passes.
                if(level!=-1 && scale!=-1)
                    if(AppSettings.isBatteryLimitEnabled())
                        batteryPct = ((float)level / (float)scale) * 100.0f;
                    else
                        batteryPct = 50;
                else
                    batteryPct = 50;

                // Nothing is shown at 30% battery or below, or while AppSettings reports paused or
                // blocked.
                if (batteryPct > 30 && !AppSettings.isPaused() && !AppSettings.isBlocked()) {

                    screenActive = false;
                    boolean secure = false;
                    // From M on, isDeviceSecure covers PIN, pattern and password. Earlier versions
                    // combine the pattern setting with isKeyguardSecure.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                        secure = keyguardManager.isDeviceSecure();
                    } else {
                        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                        secure = ( LockPatternUtil.isPatternAutolock(context) || keyguardManager.isKeyguardSecure());
                    }

                    // With a secure device and lock delay enabled, the activity waits for the
                    // system lock timeout so it does not appear before the phone actually locks.
                    // Otherwise it is shown at once.
                    if (secure && AppSettings.isLockDelayEnabled()) {
                        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                        boolean phoneLocked = myKM.inKeyguardRestrictedInputMode();
                        long systemTimeout = 500;
                        try {
                            // The timeout is in milliseconds. A missing setting gives 0, and only
                            // a thrown exception leaves the 500 default. For example, 5000 delays
                            // the show by five seconds; turning the screen on within that time
                            // sets screenActive, so the posted runnable does nothing.
                            systemTimeout = Settings.Secure.getInt(context.getContentResolver(), "lock_screen_lock_after_timeout", 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!phoneLocked) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!screenActive) {
                                        showLockScreen(context);
                                    }
                                }
                            }, systemTimeout);
                        } else {
                            // The keyguard is already up, so there is no lock timeout to wait for.
                            if (!screenActive) {

                                showLockScreen(context);
                            }
                        }
                    } else {
                        if (!screenActive) {

                            showLockScreen(context);
                        }
                    }
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                screenActive = true;
            }

        }

    };



    /**
     * Shared between the receiver and its delayed runnables, all on the main thread. It is false
     * from a screen off until the next screen on.
     */
    boolean screenActive = false;


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that was never registered throws, for example when the service
        // ends before ReceiverRegisterTask has run. Such exceptions are discarded.
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
            unregisterReceiver(chargingReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Registers the screen and power receivers off the main thread. Because no handler is given,
     * their broadcasts still arrive on the main thread.
     */
    private class ReceiverRegisterTask extends AsyncTask<Void, Void, Void> {
        private ReceiverRegisterTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction("exampledev.lockoverlay.action.DEBUG");
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            OverlayService.this.registerReceiver(OverlayService.this.screenReceiver, intentFilter);
            IntentFilter powerFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
            powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            OverlayService.this.registerReceiver(OverlayService.this.chargingReceiver, powerFilter);
            return null;
        }
    }


    private void launchLockActivity(final Context context)
    {
        // The 500 ms delay also runs on the main looper. The shown flag is set just before the
        // start, which ChargingReceiver checks before closing the activity.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppSettings.setLockScreenShown(true);
                Intent dialogIntent = new Intent(context, OnLockActivity.class);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is required when starting an activity from a service context. CLEAR_TOP
                // removes any activities above an existing OnLockActivity in its task.
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                context.startActivity(dialogIntent);

            }
        },500);
    }
    // Display mode 1 always shows; mode 2 shows only while charging; any other mode only while not charging
    public void showLockScreen(Context mContext){
        if (settings.getDisplayMode() == 1) {
            launchLockActivity(mContext);
        }

        else if(settings.getDisplayMode() == 2) {
            if (settings.isCharging()) {
                launchLockActivity(mContext);

            }
        }

        else {
            if (!settings.isCharging()) {
                launchLockActivity(mContext);

            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Settings are built before the receivers are registered, so showLockScreen always has
        // them. Each start command rebuilds them and runs the registration task again.
        settings = new AppSettings(this);
        new ReceiverRegisterTask().execute(new Void[0]);
        return super.onStartCommand(intent, flags, startId);
    }
}
