/*
 * Runs as a started service that draws two kinds of full-screen, touch-through overlay windows: an
 * edge-lighting border for notifications and calls, and a rounded-corner frame. Each start intent
 * carries an action string, which onStartCommand maps to a command number and then to add, refresh
 * or remove calls on the two views. Both params builders overwrite the shared layoutParams field,
 * and updateRoundedView takes the rounded window's params back from its view before changing them.
 * When the edge view's animator ends, animationListener removes the border, and
 * isEdgeLightingShown records whether that view is attached. On API 26 and later, turning off both
 * features drops the foreground notification and stops the service.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import androidx.core.app.NotificationCompat;

import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Activity.RoundedCornerView;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.view.EdgeBorderView;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

public class GalaxyLightingService extends Service {

    /** Window flags shared by the edge and rounded-corner overlays. */
    private static final int OVERLAY_FLAGS = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

    RoundedCornerView roundedView;
    String channelId = "my_channel";
    /**
     * The same id starts the foreground notification and later cancels it in onDestroy and
     * hideNotificationAndStop, so those places must keep using this one field.
     */
    int notificationId = 999;
    private Context context;
    private final String tag = getClass().getSimpleName();

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    EdgeBorderView edgeLightingView;

    ValueAnimator animator;

    LayoutInflater layoutInflater;
    EdgeSettings settings;
    NotificationManager notificationManager;
    Notification notification;
    /**
     * Fades from full to 10% alpha. Its duration, start offset and fill-after are set in onCreate
     * and set again on every start command.
     */
    AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.10f);
    /**
     * Runs when the edge view's animator finishes. It starts the fade on the border and then
     * detaches the window, which clears isEdgeLightingShown so the next event builds a new view
     * instead of reloading the old one.
     */
    private AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animation) {
            if (GalaxyLightingService.this.fadeAnimation != null) {
                if (GalaxyLightingService.this.edgeLightingView != null) {
                    GalaxyLightingService.this.edgeLightingView.startAnimation(GalaxyLightingService.this.fadeAnimation);
                }
            }

            GalaxyLightingService.this.removeEdgeLightingView();
            super.onAnimationEnd(animation);
        }
    };
    /**
     * True only between a successful addView of the edge view and its successful removeView.
     * updateEdgeLighting reads it to choose between reloading the view and adding a new one.
     */
    boolean isEdgeLightingShown = false;
    CharSequence channelName = "Channel name";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        this.settings = new EdgeSettings(this.context);
        Log.e("---vvh---", "GalaxyLightingService onCreate: ");
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This 0-to-1 animator is passed to each new edge view. onStartCommand replaces it on
        // every start.
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.fadeAnimation.setDuration(300L);
        this.fadeAnimation.setStartOffset(50L);
        this.fadeAnimation.setFillAfter(true);
        // Below API 26 no channel is created and the service never enters the foreground.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(this.channelId, this.channelName, NotificationManager.IMPORTANCE_MIN);
            this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            this.notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.channelId);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            this.notification = builder.build();
            Log.i("onCreate", "onCreate: sssss");
            // Puts the service in the foreground under notificationId, which the stop paths later
            // cancel.
            this.startForeground(this.notificationId, this.notification);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= 26) {
            if (this.notificationManager == null) {
                this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }

            this.notificationManager.cancel(this.notificationId);
            // Passing true removes the foreground notification along with leaving the foreground
            // state.
            this.stopForeground(true);
        }
    }

    private void hideNotificationAndStop() {
        // Stops only on API 26 and later, and only when rounded corners and edge lighting are both
        // off. For example, turning edge lighting off while corners stay on returns here and keeps
        // the service running.
        if (Build.VERSION.SDK_INT < 26 || this.settings.isRoundedCornerEnabled() || this.settings.isEdgeLightingEnabled()) {
            return;
        }

        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Detaching keeps the foreground notification instead of removing it, so it is cancelled
        // by id just below.
        this.stopForeground(STOP_FOREGROUND_DETACH);
        NotificationManager systemService = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (systemService != null) {
            systemService.cancel(this.notificationId);
        }
        this.stopSelf();
    }

    private void updateEdgeLighting(boolean isCall) {
        // While the border is up, a new event reloads its settings in place, for example a second
        // notification arriving during the first. Otherwise a new view is built and attached.
        if (this.isEdgeLightingShown) {
            this.edgeLightingView.loadSettings(isCall);
        } else {
            this.addEdgeLightingView(isCall);
        }
    }

    private void updateRoundedView() {
        if (this.roundedView != null && this.windowManager != null) {
            this.roundedView.invalidate();
            // The layoutParams field is also reassigned by createEdgeLayoutParams, so the rounded
            // window's own params are taken back first.
            this.layoutParams = (WindowManager.LayoutParams) this.roundedView.getLayoutParams();
            if (this.layoutParams == null) {
                this.layoutParams = this.createRoundedLayoutParams();
            } else {
                int[] screenSize = getScreenSize(this.context);
                this.layoutParams.width = screenSize[0];
                this.layoutParams.height = screenSize[1];
                // With the navigation bar on the side, the window moves right by the bar's height.
                // In any other rotation x goes back to 0, so an offset from an earlier rotation
                // does not remain.
                if (isNavBarOnSide(this.context)) {
                    this.layoutParams.x = getNavigationBarHeight(this.context);
                } else {
                    this.layoutParams.x = 0;
                }
            }

            // Applies the new size and offset to the rounded window that is already attached.
            this.windowManager.updateViewLayout(this.roundedView, this.layoutParams);
        }
    }

    private static boolean hasNavigationBar(Resources resources) {
        // Reads the framework's config_showNavigationBar flag. An identifier of 0 means the
        // resource was not found, and that is read as no bar.
        int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return identifier > 0 && resources.getBoolean(identifier);
    }

    // True when the navigation bar is shown and the display is rotated to 270 degrees
    private static boolean isNavBarOnSide(Context context) {
        return hasNavigationBar(context.getResources()) && Build.VERSION.SDK_INT > 24
                && ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() == Surface.ROTATION_270;
    }

    private static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Returns 0 when the dimension is missing or no bar is shown, so callers can use the
        // result as an x offset without a check.
        int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        if (identifier > 0 && hasNavigationBar(resources)) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    private static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    private static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Any exception, not only a missing package, is reported as not installed.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Full-screen translucent overlay anchored top-left, so x is a plain pixel offset from the left
     * edge.
     */
    private WindowManager.LayoutParams createRoundedLayoutParams() {
        // Also stores the new params in the shared layoutParams field.
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, OVERLAY_FLAGS, PixelFormat.TRANSLUCENT);
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (isNavBarOnSide(this.context)) {
            this.layoutParams.x = getNavigationBarHeight(this.context);
        }

        // Overlay windows must use TYPE_APPLICATION_OVERLAY from Android O on
        if (Build.VERSION.SDK_INT >= 26) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // MATCH_PARENT is replaced by the real display size in the current rotation. For example,
        // a 1080 by 2400 portrait screen gives 2400 by 1080 after rotating.
        int[] screenSize = getScreenSize(this.context);
        this.layoutParams.width = screenSize[0];
        this.layoutParams.height = screenSize[1];
        return this.layoutParams;

    }

    private void addEdgeLightingView(boolean isCall) {
        if (this.windowManager != null) {
            if (this.context != null) {
                Log.i("setEdgeLightingView", "setEdgeLightingView: ");
                // A new view is built on each add, using the current animator and the shared end
                // listener. The field keeps it even if addView then fails.
                this.edgeLightingView = new EdgeBorderView(this.context, this.animationListener, this.animator, isCall);

                try {
                    this.windowManager.addView(this.edgeLightingView, this.createEdgeLayoutParams());
                    this.isEdgeLightingShown = true;
                } catch (Exception e) {
                    // The flag stays false, so a later event tries the add again.
                    this.isEdgeLightingShown = false;
                }

            }
        }
    }


    /**
     * Built on the same base as the rounded params, but the window type depends on the API level
     * and the lock state. It also overwrites the shared layoutParams field.
     */
    private WindowManager.LayoutParams createEdgeLayoutParams() {
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, OVERLAY_FLAGS, PixelFormat.TRANSLUCENT);
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (isNavBarOnSide(this.context)) {
            this.layoutParams.x = getNavigationBarHeight(this.context);
        }

        String ownPackageName = this.context.getPackageName();
        // Below API 26 on the lock screen the type becomes a system error window in place of a
        // system overlay; from 26 on, both are replaced by an application overlay.
        if (isPackageInstalled(ownPackageName, this.context) && Build.VERSION.SDK_INT < 26) {
            if (isKeyguardLocked(this.context)) {
                this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
        }
        if (Build.VERSION.SDK_INT >= 26) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        int[] screenSize = getScreenSize(this.context);
        this.layoutParams.width = screenSize[0];
        this.layoutParams.height = screenSize[1];
        return this.layoutParams;

    }

    private static int[] getScreenSize(Context context) {
        int[] screenSize = new int[2];
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        // getRealSize, available from API 17, includes the system decor areas. Older devices fall
        // back to getSize, which leaves them out.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }

        screenSize[0] = point.x;
        screenSize[1] = point.y;
        return screenSize;
    }

    private void removeEdgeLightingView() {
        // Does nothing unless the edge view is marked as shown.
        if (this.isEdgeLightingShown) {
            if (this.edgeLightingView != null) {
                if (this.windowManager != null) {
                    try {
                        this.windowManager.removeView(this.edgeLightingView);
                        // After removal the view is hidden and the reference dropped, so the next
                        // show builds a fresh view.
                        this.edgeLightingView.setVisibility(View.GONE);
                        this.edgeLightingView = null;
                        this.isEdgeLightingShown = false;
                    } catch (Exception e) {
                        // If removeView throws, both the view and the shown flag are kept, so a
                        // later call can try the removal again.
                        this.isEdgeLightingShown = true;
                        e.printStackTrace();
                    }

                }
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The fields set in onCreate are set again here, so every command works from freshly
        // loaded settings.
        context = this;
        settings = new EdgeSettings(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts at 2, the call-lighting command. A recognized action overwrites it, the default
        // branch sets -1, and one hash label leaves it at 2.
        int command = 2;
        // A new animator is made on each start. An edge view that is already shown keeps the
        // animator it was built with.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeAnimation.setDuration(300L);
        fadeAnimation.setStartOffset(50L);
        fadeAnimation.setFillAfter(true);
        Log.i("onStartCommand", "onStartCommand: ");
        if (intent != null) {
            String action = intent.getAction();
            // On LOCK_SCREEN_OPEN with edge lighting enabled, the border is detached and added
            // again in notification style. The same action then still goes through the hash switch
            // below.
            if ("LOCK_SCREEN_OPEN".equals(action) && settings.isEdgeLightingEnabled()) {
                this.removeEdgeLightingView();
                Log.e("ffff", "removeEdgeLighting fail " + isEdgeLightingShown);
                this.updateEdgeLighting(false);
            }

            if (action != null) {
                Log.e("---vvh---", "Service onStartCommand hashCode: " + action.hashCode());

                // Matches the action's hash code first and confirms it with equals. A label whose
                // equals check fails runs on into the next case's check.
                switch (action.hashCode()) {
                    case -2049710883:
                        if (action.equals("ACTION_SET_ROUNDED_VIEW")) {
                            command = 4;
                            break;
                        }
                    case -872210815:
                        if (action.equals("ACTION_SET_ROUNDED_RADIOUS")) {
                            command = 5;
                            break;
                        }
                    case -703286561:
                        if (action.equals("ACTION_CHANGE_EDGE_TOOLS")) {
                            command = 3;
                            break;
                        }
                    case 1079620998:
                        if (action.equals("ACTION_SET_ROUNDED_COLOR1")) {
                            command = 8;
                            break;
                        }
                    case 1079620999:
                        if (action.equals("ACTION_SET_ROUNDED_COLOR2")) {
                            command = 9;
                            break;
                        }
                    case 1190421687:
                        if (action.equals("ACTION_SET_ROUNDED_OPECITY")) {
                            command = 6;
                            break;
                        }
                    case 1694986168:
                        if (action.equals("ACTION_IN_COMING_NOTIFICATION")) {
                            command = 0;
                            break;
                        }
                    case 1896582699:
                        if (action.equals("ACTION_IN_COMING_CALL")) {
                            command = 1;
                            break;
                        }
                    case 2014321083:
                        if (action.equals("ACTION_SET_ROUNDED_COLOR_OPECITY")) {
                            command = 7;
                        }
                        break;
                    // This label leaves command at 2, so it shows call-style edge lighting.
                    case 2055532950:
                        break;
                    default:
                        // Any other hash sets -1, which the command switch ignores.
                        command = -1;
                        break;
                }

                switch (command) {
                    case 0:
                        Log.e("---vvh---", "GalaxyLightingService onStartCommand 0 : ");
                        intent.getBooleanExtra("LOCK_SCREEN_OPEN", false);
                        // Notification lighting shows or refreshes the border in non-call style.
                        this.updateEdgeLighting(false);
                        break;
                    case 1:
                        Log.e("---vvh---", "GalaxyLightingService onStartCommand 1 : ");
                        // The boolean extra comes from the call-state broadcast. True shows call
                        // lighting, and false, including when the extra is absent, removes the
                        // border.
                        if (!intent.getBooleanExtra("ACTION_IN_COMING_CALL", false)) {
                            Log.e("---vvh---", "GalaxyLightingService onStartCommand 1 if : ");
                            this.removeEdgeLightingView();
                        } else {
                            this.updateEdgeLighting(true);
                        }
                        break;
                    case 2:
                        Log.e("---vvh---", "GalaxyLightingService onStartCommand 2 : ");
                        this.updateEdgeLighting(true);
                        break;
                    case 3:
                        Log.e("---vvh---", "GalaxyLightingService onStartCommand 3 : ");
                        // Edge settings changed. Disabling removes the border and may stop the
                        // service, while enabling reloads the view or adds it.
                        if (!this.settings.isEdgeLightingEnabled()) {
                            this.removeEdgeLightingView();
                            this.hideNotificationAndStop();
                        } else {
                            this.updateEdgeLighting(false);
                        }
                        break;
                    case 4:
                        Log.e("---vvh---", "GalaxyLightingService onStartCommand 4 : ");
                        Log.i("roundedCornerLayout", "onStartCommand: " + this.settings.isRoundedCornerEnabled());
                        // Disabling corners removes the rounded window, then stops the service if
                        // edge lighting is also off.
                        if (!this.settings.isRoundedCornerEnabled()) {
                            Log.e("removeEdgeLighting", "removeEdgeLighting fail " + this.roundedView);
                            if (this.roundedView != null) {
                                if (this.windowManager != null) {
                                    try {
                                        this.windowManager.removeView(this.roundedView);
                                        this.roundedView = null;
                                    } catch (Exception e) {
                                        Log.e(tag, "removeEdgeLighting fail " + e.toString());
                                    }
                                }
                            }

                            this.hideNotificationAndStop();
                            break;
                        }

                        // An enable with no rounded view shown adds one built from the current
                        // radius, color and opacity.
                        if (this.windowManager != null && this.context != null && this.roundedView == null) {
                            Log.e("ffff", "initAfterCapturedLayout: ");
                            this.roundedView = new RoundedCornerView(this.context, this.settings.getCornerRadius(), this.settings.getCornerColor(), this.settings.getCornerOpacity());
                            this.windowManager.addView(this.roundedView, this.createRoundedLayoutParams());
                        }
                        break;
                    // Cases 5 to 8 fall through to the next case when the rounded view is not shown
                    case 5:
                        Log.e("---vvh---", "GalaxyLightingService onStartCommand 5 : ");
                        Log.i("roundedCornerLayout", "onStartCommand: " + this.settings.isRoundedCornerEnabled());
                        // A radius change is applied to the view and the window layout is
                        // refreshed. Cases 6 to 8 below follow the same pattern for opacity,
                        // background and color.
                        if (this.settings.isRoundedCornerEnabled() && this.roundedView != null) {
                            this.roundedView.setCornerRadius(this.settings.getCornerRadius());
                            this.updateRoundedView();
                            break;
                        }
                    case 6:
                        Log.e("---vvh---", "GalaxyLightingService onStartCommand 6 : ");
                        if (this.settings.isRoundedCornerEnabled() && this.roundedView != null) {
                            this.roundedView.setOpacity(this.settings.getCornerOpacity());
                            this.updateRoundedView();
                            break;
                        }
                    case 7:
                        Log.e("---vvh---", "GalaxyLightingService onStartCommand 7 : ");
                        if (this.settings.isRoundedCornerEnabled() && this.roundedView != null) {
                            // With no background, setBackgroundColor creates one first, so
                            // getBackground is non-null for the setAlpha call that follows.
                            if (this.roundedView.getBackground() == null) {
                                this.roundedView.setBackgroundColor(this.settings.getBackgroundColor());
                                this.roundedView.getBackground().setAlpha(this.settings.getBackgroundAlpha());
                            } else {
                                this.roundedView.getBackground().setAlpha(this.settings.getBackgroundAlpha());
                            }
                            this.updateRoundedView();
                            break;
                        }
                    case 8:
                        Log.e("---vvh---", "GalaxyLightingService onStartCommand 8 : ");
                        if (this.settings.isRoundedCornerEnabled() && this.roundedView != null) {
                            this.roundedView.setColor(this.settings.getCornerColor());
                            this.updateRoundedView();
                            break;
                        }
                    case 9:
                        Log.e("---vvh---", "GalaxyLightingService onStartCommand 9 : ");
                        // Applies only when a background already exists; otherwise nothing
                        // changes. Cases 5 to 8 also end up here when the rounded view is missing
                        // or corners are off.
                        if (this.settings.isRoundedCornerEnabled() && this.roundedView != null
                                && this.roundedView.getBackground() != null) {
                            this.roundedView.setBackgroundColor(this.settings.getBackgroundColor());
                            this.roundedView.getBackground().setAlpha(this.settings.getBackgroundAlpha());
                            this.updateRoundedView();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
