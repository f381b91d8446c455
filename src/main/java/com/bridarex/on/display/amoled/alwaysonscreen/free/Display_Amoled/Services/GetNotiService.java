/*
 * Listens for posted and removed notifications, and lets app code cancel them by broadcast. While
 * the service exists, a CommandReceiver is registered for the
 * com.noti.NOTIFICATION_LISTENER_SERVICE action and the ENABLE_NOTI flag in the GLANCE_PLUS
 * preferences is true; onDestroy reverses both. Each post or removal sends a broadcast on that
 * same action with command list, so the service's own receiver gets it too. The most recent posted
 * notification and the running instance are exposed through static fields.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class GetNotiService extends NotificationListenerService {
    private CommandReceiver commandReceiver;
    /**
     * Holds the last posted notification for other classes to read. Removals never clear it, so it
     * can still refer to a notification that is already gone.
     */
    public static StatusBarNotification lastNotification;
    public static boolean running = true;
    /**
     * Set to the current service in onCreate, so other code can reach the listener statically.
     */
    public static GetNotiService instance;
    /**
     * Records in the GLANCE_PLUS preferences whether the listener is live. apply writes the change
     * asynchronously.
     */
    private void saveNotiEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSharedPreferences("GLANCE_PLUS", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ENABLE_NOTI", enabled);
        editor.apply();
    }


    @Override
    public void onCreate() {
        commandReceiver = new CommandReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.noti.NOTIFICATION_LISTENER_SERVICE");
        Log.i("iaminq","New Notification Service ");
        instance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below 33 the receiver is exported: only senders holding the app's signature
            // permission reach it.
            registerReceiver(commandReceiver, intentFilter, getPackageName() + ".NOTI_COMMAND", null);
        }
        saveNotiEnabled(true);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(commandReceiver);
        saveNotiEnabled(false);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        lastNotification = sbn;
        // Announces that the notification list changed. The receiver in this class only logs the
        // list command.
        Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
        i.putExtra("command", "list");
        sendBroadcast(i);
        super.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        super.onNotificationRankingUpdate(rankingMap);
        Log.i("iaminq","onNotification Ranked Update" + rankingMap);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
        i.putExtra("command", "list");
        sendBroadcast(i);
        super.onNotificationRemoved(sbn);
    }

    /**
     * Dispatches on the command extra, compared without regard to case. clearnoti cancels one
     * notification, clearallnoti cancels every notification this listener may cancel, and list or
     * an unknown command does nothing beyond logging. Any exception is caught and logged, so a bad
     * command never propagates out of onReceive.
     */
    class CommandReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                if (intent.getStringExtra("command") == null) {
                    Log.i("iaminq","New Notification Service command = null ");
                    return;
                } else if (intent.getStringExtra("command").equalsIgnoreCase("clearnoti")) {
                    String packNoty = intent.getStringExtra("packagerNoti");

                    // Before Lollipop, notifications are cancelled by package, tag and id, so
                    // idNotyRemove must hold a decimal id such as 42. A non-number throws
                    // NumberFormatException, which the outer catch logs. The null tag targets
                    // notifications posted without a tag.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        int id = Integer.parseInt(intent.getStringExtra("idNotyRemove"));
                        GetNotiService.this.cancelNotification(packNoty, null, id);
                        return;
                    } else {
                        // From Lollipop on, idNotyRemove is used as the notification key, and
                        // packagerNoti is only logged.
                        String idNotyRemove = intent.getStringExtra("idNotyRemove");
                        GetNotiService.this.cancelNotification(idNotyRemove);
                        Log.i("iaminq","New Notification Service packNoty =  " + packNoty);
                        return;
                    }


                } else if (intent.getStringExtra("command").equalsIgnoreCase("list")) {
                    Log.i("iaminn","New Notification Service packNoty = GetObjectNotiAsyn()");
                    return;

                } else if (intent.getStringExtra("command").equalsIgnoreCase("clearallnoti")) {
                    GetNotiService.this.cancelAllNotifications();
                    return;
                } else {
                    return;
                }
            } catch (Exception e) {
                Log.i("iaminq","New Notification Service packNoty = ERRORRRR");
            }
        }
    }
}
