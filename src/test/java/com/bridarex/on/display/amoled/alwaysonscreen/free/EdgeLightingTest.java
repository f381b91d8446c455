/*
 * Robolectric tests that start each edge lighting piece the way Android would and then check what
 * it stored or showed. They cover the lighting screen's preferences, its permission checks, the
 * app list database and its refresh, call and notification intents reaching GalaxyLightingService,
 * package broadcasts and the rounded-corner commands. Tests check the EdgeSettings file,
 * PackageDatabase rows, the queue of started-service intents and the views held by the shadow
 * window manager. setUp makes AsyncTask work run at once; one test replaces that executor with a
 * queue to stop between steps.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.GetNotiService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Activity.ApplistActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Activity.LightingActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Activity.RoundedCornerView;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services.GalaxyLightingService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services.GalaxyNotificationService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services.SystemEventReceiver;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.database.PackageDatabase;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.model.AppInfo;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.view.EdgeBorderView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/** Edge lighting (jobs D1-D4), each started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class EdgeLightingTest {

    private Application app;
    private EdgeSettings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reads the same preferences file the screens and the service write, so assertions see the
        // values the UI stored.
        settings = new EdgeSettings(app);
        // Runs AsyncTask background work on the calling thread, so the app list's loading finishes
        // inside setup() and the looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Installs the package and a MAIN/LAUNCHER activity, so it counts as a launcher app. The label
     * is non-localized, so loadLabel returns it as given.
     */
    private void installLauncherApp(String pkg, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private void grantNotificationAccess() {
        // Writes the flattened GalaxyNotificationService component, which is the text
        // EdgeServiceLauncher.isNotificationAccessGranted looks for with contains.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, GalaxyNotificationService.class).flattenToString());
    }

    private Intent nextServiceAction(String action) {
        // Each call takes the next intent off the queue of started services, so tests must take
        // intents in the order they were sent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(GalaxyLightingService.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        return intent;
    }

    // As Android delivers a start command; the looper is not run, so the border's animation
    // (which removes it when it ends) has not played yet.
    private static void runService(GalaxyLightingService service, Intent intent) {
        // Flags 0 and start id 1; the return value is not checked.
        service.onStartCommand(intent, 0, 1);
    }

    private static List<View> overlays(Context service) {
        // The shadow window manager records each view added through addView and not yet removed,
        // so counting these counts the overlays on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static int countOf(List<View> views, Class<?> type) {
        int n = 0;
        for (View view : views) {
            if (type.isInstance(view)) n++;
        }
        return n;
    }

    @Test
    public void lightingScreenStoresEachControlAndReloadsTheService() {
        // With overlay permission granted, turning the lighting switch on goes through without the
        // dialog the permission test expects.
        ShadowSettings.setCanDrawOverlays(true);
        grantNotificationAccess();
        LightingActivity activity = Robolectric.buildActivity(LightingActivity.class).setup().get();
        SwitchCompat callSwitch = activity.findViewById(R.id.switchEnableCall);

        // Call lighting needs lighting on first: the switch springs back.
        callSwitch.setChecked(true);
        assertFalse(callSwitch.isChecked());
        assertFalse(settings.isCallLightingEnabled());

        ((SwitchCompat) activity.findViewById(R.id.switchEnable)).setChecked(true);
        assertTrue(settings.isEdgeLightingEnabled());
        // The start intent sent when lighting turns on is taken here, so later nextServiceAction
        // calls line up with their own changes.
        nextServiceAction("ACTION_CHANGE_EDGE_TOOLS");
        callSwitch.setChecked(true);
        assertTrue(settings.isCallLightingEnabled());
        ((SwitchCompat) activity.findViewById(R.id.switchEnableNotification)).setChecked(true);
        assertTrue(settings.isNotificationEnabled());
        // The row that opens the app list appears only once notification lighting is on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_notification).getVisibility());

        activity.findViewById(R.id.rb_flashing).performClick();
        assertEquals(2, settings.getMode());
        nextServiceAction("ACTION_CHANGE_EDGE_TOOLS");
        ((SwitchCompat) activity.findViewById(R.id.switchMixEnable)).setChecked(true);
        assertTrue(settings.isMixedColor());
        nextServiceAction("ACTION_CHANGE_EDGE_TOOLS");
        // Colour slot 1 writes MIX_COLOR, the secondary colour, rather than SINGLE_COLOR.
        activity.onColorSelected(1, 0xFF112233);
        assertEquals(0xFF112233, settings.getSecondaryColor());
        nextServiceAction("ACTION_CHANGE_EDGE_TOOLS");

        // Opacity is stored as the bar's minimum (20) plus its progress.
        SeekBar opacity = activity.findViewById(R.id.seekBarLightingOpecity);
        // One listener instance serves every bar; it picks which key to store from the SeekBar it
        // is handed.
        SeekBar.OnSeekBarChangeListener bars = shadowOf(opacity).getOnSeekBarChangeListener();
        opacity.setProgress(100);
        bars.onStopTrackingTouch(opacity);
        assertEquals(120, settings.getAlphaColor());
        nextServiceAction("ACTION_CHANGE_EDGE_TOOLS");
        SeekBar thickness = activity.findViewById(R.id.seekBarThickness);
        thickness.setProgress(7);
        bars.onStopTrackingTouch(thickness);
        // Thickness is stored as the raw progress, without the minimum that opacity adds.
        assertEquals(7, settings.getStrokeWidth());
        // Letting go of a bar without moving it stores that bar's own value.
        SeekBar speed = activity.findViewById(R.id.seekBarSpeed);
        speed.setProgress(800);
        bars.onStopTrackingTouch(speed);
        bars.onStopTrackingTouch(thickness);
        assertEquals(7, settings.getStrokeWidth());

        MaterialSpinner spinner = activity.findViewById(R.id.spinner);
        spinner.getListView().performItemClick(null, 1, 1);
        // Spinner item 1 writes 60000 to SNOW_DENSITY in a separate "YOUR_PREF_NAME" file, not to
        // EdgeSettings.
        assertEquals(60000, app.getSharedPreferences("YOUR_PREF_NAME", 0).getInt("SNOW_DENSITY", 0));

        // Reopened, the bar shows the progress that was stored, not the stored opacity.
        LightingActivity reopened = Robolectric.buildActivity(LightingActivity.class).setup().get();
        assertEquals(100, ((SeekBar) reopened.findViewById(R.id.seekBarLightingOpecity)).getProgress());
    }

    @Test
    public void notificationLightingNeedsItsOwnListenerEnabled() {
        ShadowSettings.setCanDrawOverlays(true);
        settings.setLightingEnabled(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, GetNotiService.class).flattenToString());
        LightingActivity activity = Robolectric.buildActivity(LightingActivity.class).setup().get();
        ((SwitchCompat) activity.findViewById(R.id.switchEnableNotification)).setChecked(true);
        // Only GetNotiService is enabled, and the access check looks for
        // GalaxyNotificationService, so the switch does not store the setting.
        assertFalse(settings.isNotificationEnabled());
    }

    @Test
    public void lightingSwitchAsksForOverlayPermissionWhenMissing() {
        ShadowSettings.setCanDrawOverlays(false);
        LightingActivity activity = Robolectric.buildActivity(LightingActivity.class).setup().get();
        ((SwitchCompat) activity.findViewById(R.id.switchEnable)).setChecked(true);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper before the started activity is
        // read.
        shadowOf(getMainLooper()).idle();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // The intent's data is the app's own package URI, so the settings page opens for this app.
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
    }

    @Test
    public void appListFillsTogglesRefreshesAndReturnsCount() throws Exception {
        // Beta is installed before Alpha, yet row 0 below is Alpha, so the list is ordered by
        // label and not by install order.
        installLauncherApp("com.example.beta", "Beta");
        installLauncherApp("com.example.alpha", "Alpha");
        ApplistActivity list = Robolectric.buildActivity(ApplistActivity.class).setup().get();
        // Runs the loading task's main-thread completion, which writes the rows and fills the
        // list.
        shadowOf(getMainLooper()).idle();
        PackageDatabase database = new PackageDatabase(app);
        assertTrue(database.getPackageId("com.example.alpha") >= 0);
        assertTrue(database.getPackageId("com.example.beta") >= 0);
        // New rows start with status 1 (lighting on), so the count of status-0 rows starts at
        // zero.
        assertEquals(0, database.getSelectedCount());

        RecyclerView recycler = list.findViewById(R.id.notificationList);
        // RecyclerView creates view holders only after it is measured and laid out; the sizes are
        // arbitrary.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.appName)).getText().toString());
        // Toggling sets the row's status to 0. That row is then counted, and the toolbar title
        // shows the count.
        row.findViewById(R.id.switchClick).performClick();
        assertEquals(0, database.findApp("com.example.alpha").status);
        assertEquals(1, database.getSelectedCount());
        assertEquals("Apps List (1)", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());

        // Refresh rebuilds the rows from the launcher apps with lighting on again; the list on
        // screen stays empty until the new one is handed over.
        RecyclerView.Adapter<?> shown = recycler.getAdapter();
        List<Runnable> work = new ArrayList<>();
        // Background work is queued instead of run, so the test can look at the screen between the
        // background step and the hand-over on the main thread.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        shadowOf(list).clickMenuItem(R.id.refresh);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        work.get(0).run();
        // While the queued work runs, before the looper is idled, the adapter on screen already
        // reports no items.
        assertEquals(0, shown.getItemCount());
        shadowOf(getMainLooper()).idle();
        // After the hand-over, every rebuilt row is back at status 1, and the new adapter holds
        // both launcher apps.
        assertEquals(0, database.getSelectedCount());
        assertEquals(2, recycler.getAdapter().getItemCount());
        // Lays out again so the new adapter's rows get view holders.
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switchClick).performClick();
        assertEquals(0, database.findApp("com.example.beta").status);

        // The toolbar's up arrow returns the count and closes the list.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
        // -1 is RESULT_OK.
        assertEquals(-1, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        // The count is 1 because only Beta was toggled after the refresh.
        assertEquals(1, result.getIntExtra("Count", 0));

        LightingActivity lighting = Robolectric.buildActivity(LightingActivity.class).setup().get();
        lighting.findViewById(R.id.layout_notification).performClick();
        Intent opened = shadowOf(lighting).getNextStartedActivity();
        assertEquals(ApplistActivity.class.getName(), opened.getComponent().getClassName());
        // Handing the list's result back to the lighting screen updates its selected-apps text
        // from the Count extra.
        shadowOf(lighting).receiveResult(opened, -1, result);
        assertEquals("(1 apps selected)", ((TextView) lighting.findViewById(R.id.selectedAppsCount)).getText().toString());
    }

    @Test
    public void ringingCallShowsTheBorderAndIdleRemovesIt() {
        settings.setLightingEnabled(true);
        settings.setCallEnabled(true);
        GalaxyLightingService service = Robolectric.buildService(GalaxyLightingService.class).create().get();

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Delivers the phone-state broadcast. The started intent is only recorded, so the test
        // passes it to the service itself.
        shadowOf(getMainLooper()).idle();
        runService(service, nextServiceAction("ACTION_IN_COMING_CALL"));
        assertEquals(1, countOf(overlays(service), EdgeBorderView.class));

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(getMainLooper()).idle();
        runService(service, nextServiceAction("ACTION_IN_COMING_CALL"));
        // An idle state arrives under the same action and takes the border down again.
        assertEquals(0, countOf(overlays(service), EdgeBorderView.class));
    }

    @Test
    public void notificationLightsOnlyForAppsWhoseLightingIsOn() {
        settings.setLightingEnabled(true);
        settings.setNotificationEnabled(true);
        PackageDatabase database = new PackageDatabase(app);
        // insertApp writes only name, package and status, so the -1 id is ignored and
        // AUTOINCREMENT assigns the row id.
        database.insertApp(new AppInfo(-1, "Alpha", "com.example.alpha", null, 1));
        database.insertApp(new AppInfo(-1, "Beta", "com.example.beta", null, 0));
        GalaxyNotificationService listener = Robolectric.buildService(GalaxyNotificationService.class).create().get();

        listener.onNotificationPosted(posted("com.example.beta"));
        // Beta's row has status 0, so nothing is started and the queue stays empty.
        assertNull(shadowOf(app).getNextStartedService());

        listener.onNotificationPosted(posted("com.example.alpha"));
        // The service is created after the post; the intent waits in the queue until it is taken.
        GalaxyLightingService service = Robolectric.buildService(GalaxyLightingService.class).create().get();
        runService(service, nextServiceAction("ACTION_IN_COMING_NOTIFICATION"));
        assertEquals(1, countOf(overlays(service), EdgeBorderView.class));

        // With notification lighting off nothing is sent, even for an app with no row.
        settings.setNotificationEnabled(false);
        // Gamma has no row, which would count as lighting on, but with notification lighting off
        // nothing is sent.
        listener.onNotificationPosted(posted("com.example.gamma"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    private StatusBarNotification posted(String pkg) {
        // The package name is used for both the package and the op package; the id is 1, and the
        // tag and group key are null.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0,
                new Notification(), Process.myUserHandle(), null, 0L);
    }

    @Test
    public void packageBroadcastsAddAndRemoveRows() throws Exception {
        PackageDatabase database = new PackageDatabase(app);
        installLauncherApp("com.example.gamma", "Gamma");
        PackageInfo noLauncher = new PackageInfo();
        noLauncher.packageName = "com.example.plugin";
        noLauncher.applicationInfo = new ApplicationInfo();
        noLauncher.applicationInfo.packageName = "com.example.plugin";
        // Installed with no launcher activity, which is why it gets no row below.
        shadowOf(app.getPackageManager()).installPackage(noLauncher);

        // Robolectric does not match a manifest filter's data scheme, so the broadcast goes to
        // the receiver as Android hands it over.
        new SystemEventReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gamma")));
        new SystemEventReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.plugin")));
        AppInfo gamma = database.findApp("com.example.gamma");
        // The row's name comes from the package manager's label, and a newly added app starts with
        // status 1.
        assertEquals("Gamma", gamma.name);
        assertEquals(1, gamma.status);
        assertNull(database.findApp("com.example.plugin"));

        // An update removes the package with EXTRA_REPLACING and adds it again: its row stays.
        new SystemEventReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gamma"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        // The id is unchanged, so the row was neither deleted nor inserted again.
        assertEquals(gamma.id, database.getPackageId("com.example.gamma"));
        new SystemEventReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gamma")));
        // A removal without EXTRA_REPLACING deletes the row, and getPackageId then returns -1.
        assertEquals(-1, database.getPackageId("com.example.gamma"));
    }

    @Test
    public void roundedCornerCommandsAddAndUpdateTheView() {
        // commit writes at once, so the service reads these keys on its next command; EdgeSettings
        // has no setters for them.
        settings.preferences.edit().putBoolean("ROUNDED_CORNER", true).putInt("CORNER_RADIUS", 30)
                .putInt("CORNER_COLOR", 0xFF000000).putInt("CORNER_OPACITY", 255).commit();
        GalaxyLightingService service = Robolectric.buildService(GalaxyLightingService.class).create().get();
        Intent command = new Intent(app, GalaxyLightingService.class);
        runService(service, command.setAction("ACTION_SET_ROUNDED_VIEW"));
        List<View> views = overlays(service);
        assertEquals(1, countOf(views, RoundedCornerView.class));
        // The corner view is taken from the end of the list because it was the last overlay added.
        RoundedCornerView corners = (RoundedCornerView) views.get(views.size() - 1);
        // A second ACTION_SET_ROUNDED_VIEW leaves the view count at one.
        runService(service, command.setAction("ACTION_SET_ROUNDED_VIEW"));
        assertEquals(1, countOf(overlays(service), RoundedCornerView.class));

        settings.preferences.edit().putInt("CORNER_RADIUS", 50).putInt("CORNER_COLOR", 0xFF00FF00)
                .putInt("CORNER_OPACITY", 128).commit();
        // Each action makes the existing view re-read one setting (radius, colour, opacity); the
        // action names are spelled as the service expects.
        runService(service, command.setAction("ACTION_SET_ROUNDED_RADIOUS"));
        runService(service, command.setAction("ACTION_SET_ROUNDED_COLOR1"));
        runService(service, command.setAction("ACTION_SET_ROUNDED_OPECITY"));

        final List<Path> paths = new ArrayList<>();
        final List<Paint> paints = new ArrayList<>();
        // This canvas records each drawPath call. Copies are kept because the view draws all four
        // corners with the same Path and Paint objects.
        corners.draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                paths.add(new Path(path));
                paints.add(new Paint(paint));
            }
        });
        // Four paths, one for each mirrored corner.
        assertEquals(4, paths.size());
        RectF bounds = new RectF();
        paths.get(0).computeBounds(bounds, true);
        // The recorded path is the unmirrored corner, so its width equals the new radius, 50.
        assertEquals(50f, bounds.width(), 0.5f);
        // The alpha byte is masked off because alpha comes from CORNER_OPACITY, not from the
        // colour, and is checked on its own below.
        assertEquals(0x0000FF00, paints.get(0).getColor() & 0x00FFFFFF);
        assertEquals(128, paints.get(0).getAlpha());
    }
}
