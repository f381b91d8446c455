/*
 * Robolectric tests that drive the app from outside: the launcher path through the guide, the main
 * screen's switch, buttons and clock grid, the boot receiver, and the notification permission
 * screen. Each test builds activities or calls receivers directly, then reads the intents the
 * shadow application queued; every getNext call removes one entry, so the order of reads must
 * follow the order of starts. The launch helper is shared with ShowScreen. Settings written
 * through AppSettings in one activity are expected to be visible to activities built later in the
 * same test.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.CustomizeClocks;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.GuideActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.Luko_PermissionActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.MemoActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.OnLockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.SideBarClockFragment;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.TextFontsActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.AnalogClockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.DigitalClocksActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.SidebarClockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.GetNotiService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.OverlayService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.RebootReceiver;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.fragments.GuideStep6;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.fragments.NotiPermissionFragment;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Activity.LightingActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * Shadowing this application records every activity and service start or stop that the code
     * under test makes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher activity as the system would. */
    @SuppressWarnings("unchecked")
    static Activity launch(Application app) throws Exception {
        // Resolves the activity the manifest marks as launcher; if the package has none this
        // intent is null and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast is unchecked, hence the suppression; a class that is not an Activity would fail
        // later, at build time.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs the lifecycle through create, start, resume and visible, passing the launch
        // intent as the activity's intent.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs work the activity posted to the main looper during setup, so any redirect it queued
        // is recorded before the caller inspects it.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Compares class names, so it fails with a null pointer if the intent is missing or carries
     * only an action.
     */
    private void assertStarted(Class<?> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
    }

    @Test
    public void firstRunShowsSevenGuidePagesAndBackGoesToMain() throws Exception {
        // With fresh app state, the launcher is expected to stay on the guide rather than
        // redirect.
        Activity guide = launch(app);
        assertTrue(guide instanceof GuideActivity);
        assertFalse(guide.isFinishing());
        ViewPager pager = guide.findViewById(R.id.container);
        // Seven pages means positions 0 to 6; the checks below look at both ends.
        assertEquals(7, pager.getAdapter().getCount());
        Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(first instanceof NotiPermissionFragment);
        // Jumps without animation, and the idle lets the pager settle before the last page is
        // queried.
        pager.setCurrentItem(6, false);
        shadowOf(getMainLooper()).idle();
        assertTrue(pager.getAdapter().instantiateItem(pager, 6) instanceof GuideStep6);

        // Back on the guide must both start MainActivity and finish the guide; the next assertion
        // reads that start.
        guide.onBackPressed();
        assertStarted(MainActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterRunGoesStraightToMain() throws Exception {
        // The first launch leaves behind whatever marks the guide as seen; clearing the queue
        // makes sure the start read below comes from the second launch.
        launch(app).finish();
        shadowOf(app).clearNextStartedActivities();

        Activity guide = launch(app);
        assertTrue(guide.isFinishing());
        assertStarted(MainActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mainSwitchStartsAndStopsOverlayServiceAndIsRemembered() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat serviceSwitch = main.findViewById(R.id.switch_service);
        assertFalse(serviceSwitch.isChecked());
        // Checking the switch fires its listener, which is expected to start OverlayService at
        // once.
        serviceSwitch.setChecked(true);
        assertStarted(OverlayService.class, shadowOf(app).getNextStartedService());

        // A second MainActivity must read the saved state, proving the switch position is
        // remembered, not just held in the view.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat restored = again.findViewById(R.id.switch_service);
        assertTrue(restored.isChecked());
        restored.setChecked(false);
        assertStarted(OverlayService.class, shadowOf(app).getNextStoppedService());
        assertFalse(AppSettings.isServiceEnabled());
    }

    @Test
    public void mainAsksForCallAndSmsPermissionsAndButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // List equality checks order as well as content, so the permissions must be requested in
        // exactly this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.RECEIVE_SMS), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        int[] buttons = {R.id.btn_digital, R.id.btn_analog, R.id.btn_sidebar, R.id.btn_fonts,
                R.id.btn_memo, R.id.btn_customize, R.id.btn_lighting, R.id.btn_permission};
        Class<?>[] screens = {DigitalClocksActivity.class, AnalogClockActivity.class, SidebarClockActivity.class,
                TextFontsActivity.class, MemoActivity.class, CustomizeClocks.class, LightingActivity.class,
                Luko_PermissionActivity.class};
        // The two arrays pair up by index; each click must start exactly one activity, or every
        // later pair would read the wrong intent.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertStarted(screens[i], shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void gridTapPicksTheDesignTheOffScreenShows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.clock_grid);
        assertEquals(23, grid.getAdapter().getCount());
        // Taps the last of 23 items, position 22 with id 22; no item view is passed.
        grid.performItemClick(null, 22, 22);
        assertEquals(22, AppSettings.getClockStyle());
        // The lock screen is built after the tap, so it reads the stored style 22 and must show
        // the sidebar clock fragment in its container.
        OnLockActivity lock = Robolectric.buildActivity(OnLockActivity.class).setup().get();
        assertTrue(lock.getFragmentManager().findFragmentById(R.id.lock_container) instanceof SideBarClockFragment);
    }

    @Test
    public void bootStartsOverlayServiceOnlyWhenSwitchedOn() {
        // With the service never switched on, boot must start nothing, so the queue stays empty.
        new RebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        // An AppSettings instance is created with the application before the static setter is
        // used.
        new AppSettings(app);
        AppSettings.setServiceEnabled(true);
        new RebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertStarted(OverlayService.class, shadowOf(app).getNextStartedService());
    }

    @Test
    public void permissionScreenOpensSettingsUntilListenerRunsThenGoesToMain() {
        Luko_PermissionActivity screen = Robolectric.buildActivity(Luko_PermissionActivity.class).setup().get();
        ((Button) screen.findViewById(R.id.btn_Notifi)).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(screen.isFinishing());

        // Fakes the activity manager's running list so it contains GetNotiService, which the
        // permission screen treats as the listener being active.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, GetNotiService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        // Only a screen built after the fake list is set sees the service and moves on to
        // MainActivity; the first screen stayed open.
        Robolectric.buildActivity(Luko_PermissionActivity.class).setup();
        assertStarted(MainActivity.class, shadowOf(app).getNextStartedActivity());
    }
}
