/*
 * Robolectric tests of the off-screen display end to end. They cover OverlayService deciding on
 * screen-off whether to open OnLockActivity, how OnLockActivity draws its clock, date, battery and
 * memo from AppSettings, and how it reacts to battery, charger, phone, SMS, notification, touch
 * and unlock broadcasts. Each test seeds AppSettings, builds components through Robolectric
 * controllers and sends broadcasts to the application. It then idles the main looper so queued
 * receivers and posted work run before the assertions. AppSettings and the static message lists of
 * OverlayFragment and SideBarClockFragment outlive a single test, so setUp resets them.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.OnLockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.OverlayFragment;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.SideBarClockFragment;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.Analog_Clock;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.CustomDigitalClock;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.FontLoader;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.GetNotiService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.ChargingReceiver;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.OverlayService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters.ClockListAdapter;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services.GalaxyLightingService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The helpers idle the main looper after every broadcast or start, because receivers and posted
 * work only run when the looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public class OffScreenTest {

    /**
     * The application every broadcast goes through; its shadow records the activities and services
     * the code under test starts.
     */
    private Application app;
    /**
     * The latest OnLockActivity controller. startLock overwrites it, so a test that opens the
     * screen twice destroys the first one itself, and tearDown only reaches the last.
     */
    private ActivityController<OnLockActivity> lock;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Built before any static AppSettings call below; from here on the tests only use its
        // static accessors.
        new AppSettings(app);
        // Runs AsyncTask work inline on the calling thread, so any task started by the code under
        // test has finished before the next step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These static lists survive from one test to the next, and several tests assert a size of
        // exactly one, so leftovers would break them.
        OverlayFragment.smsNotis.clear();
        OverlayFragment.callItems.clear();
        SideBarClockFragment.smsList.clear();
        SideBarClockFragment.callList.clear();
        // Starts each test at 80% and discharging, which is above the thirty-percent battery-mode
        // limit, so no screen is shut for low battery unless a test lowers the level.
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    @After
    public void tearDown() {
        if (lock != null) {
            // Walks the activity down through its lifecycle so it does not stay resumed into the
            // next test.
            lock.pause().stop().destroy();
        }
    }

    private void battery(int level, int status) {
        // Sticky, so a receiver registered later (for example by startLock after this call) still
        // gets the last level. Scale 100 makes the level a percentage: level 57 is shown as "57%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        // Delivers the broadcast to receivers that are already registered.
        shadowOf(getMainLooper()).idle();
    }

    private OnLockActivity startLock() {
        // setup() takes the activity through create, start and resume and makes it visible.
        lock = Robolectric.buildActivity(OnLockActivity.class).setup();
        // Runs work the activity posted while starting, so its views are filled before the test
        // reads them.
        shadowOf(getMainLooper()).idle();
        return lock.get();
    }

    private <T extends View> T view(int id) {
        return lock.get().findViewById(id);
    }

    /** Sends screen-off to the running OverlayService and tells whether it opened OnLockActivity. */
    private boolean screenOffOpensLock() {
        // Drops earlier starts, so a lock opened before this call is not taken for one opened by
        // this broadcast.
        shadowOf(app).clearNextStartedActivities();
        // Screen-on goes first so every call replays a full on/off cycle instead of repeated offs.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs delayed posts up to one second ahead, which covers any short delay before the
        // service opens the screen.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Only a start of OnLockActivity counts; no start at all gives false.
        return started != null && started.getComponent().getClassName().equals(OnLockActivity.class.getName());
    }

    @Test
    public void screenOffOpensTheOffScreenAsDisplayModeChargingAndBatteryAllow() {
        // Creates the service and delivers one start command (flags 0, start id 1), as the system
        // would.
        Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        // The running service itself listens for the charger (Android 8+ skips the manifest).
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w ->
                w.broadcastReceiver instanceof ChargingReceiver && w.intentFilter.hasAction(Intent.ACTION_POWER_CONNECTED)));

        // With default settings every screen-off opens the screen and marks it as shown.
        assertTrue(screenOffOpensLock());
        assertTrue(AppSettings.isLockScreenShown());

        // Option 2 opens the screen only while charging: screen-off does nothing until
        // POWER_CONNECTED sets the charging flag, and then it opens.
        AppSettings.setChargeOption(2);
        assertFalse(screenOffOpensLock());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(getMainLooper()).idle();
        assertTrue(AppSettings.isCharging());
        assertTrue(screenOffOpensLock());

        // Option 3 is the reverse: the charger is still connected from above, so nothing opens,
        // and after POWER_DISCONNECTED it opens again.
        AppSettings.setChargeOption(3);
        assertFalse(screenOffOpensLock());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(getMainLooper()).idle();
        assertTrue(screenOffOpensLock());
    }

    @Test
    public void batteryModeKeepsTheOffScreenShutBelowThirtyPercent() {
        Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        // At 20% the screen opens while battery mode is off; once battery mode is on, 20% keeps it
        // shut, and at 60% it opens again.
        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(screenOffOpensLock());
        AppSettings.setBatteryModEnabled(true);
        assertFalse(screenOffOpensLock());
        battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(screenOffOpensLock());

        startLock();
        // A drop to 25% while the screen is open closes it; battery mode itself stays on.
        battery(25, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(lock.get().isFinishing());
        assertTrue(AppSettings.isBatteryModEnabled());
    }

    @Test
    public void overlayShowsDigitalClockDateBatteryAndMemo() {
        AppSettings.setDigitalClockStyle(2);
        AppSettings.saveMemoEnabled(true);
        AppSettings.saveMemoText("Buy milk");
        // A stored size of 90 is expected to show as 70 px on the memo below.
        AppSettings.saveMemoSize(90);
        AppSettings.setTextColor(0xFFFF0000);
        AppSettings.setFont(10);
        // Charging status makes the charge icon visible next to the percentage.
        battery(57, BatteryManager.BATTERY_STATUS_CHARGING);
        startLock();

        LinearLayout clock = view(R.id.linear_clock);
        assertTrue(clock.getChildAt(0) instanceof CustomDigitalClock);
        // Expected text is the short weekday, a comma, then day and full month, built in the
        // default locale at test time.
        String date = new SimpleDateFormat("EE").format(new Date()) + "," + new SimpleDateFormat("dd MMMM").format(new Date());
        assertEquals(date, ((TextView) view(R.id.tv_date)).getText().toString());
        assertEquals("57%", ((TextView) view(R.id.txt_battery)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.chargeStatus).getVisibility());
        TextView memo = view(R.id.txt_memo);
        assertEquals("Buy milk", memo.getText().toString());
        assertEquals(70f, memo.getTextSize(), 0.01f);
        assertEquals(0xFFFF0000, memo.getCurrentTextColor());
        // The memo uses the face FontLoader gives for index 10, which must differ from the default
        // face.
        assertEquals(FontLoader.getTypeface(app, 10), memo.getTypeface());
        assertNotEquals(Typeface.DEFAULT, memo.getTypeface());

        // A new battery broadcast updates the screen that is already open: the text becomes 40%,
        // the charge icon goes away and the battery row stays shown.
        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("40%", ((TextView) view(R.id.txt_battery)).getText().toString());
        assertEquals(View.GONE, view(R.id.chargeStatus).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rel_batteryo).getVisibility());
        // Destroyed by hand because startLock below replaces the controller that tearDown would
        // destroy.
        lock.pause().stop().destroy();

        // With the battery switch off, the next screen hides the whole battery row.
        AppSettings.setBatteryEnabled(false);
        startLock();
        assertEquals(View.GONE, view(R.id.rel_batteryo).getVisibility());
    }

    @Test
    public void overlayShowsAnAnalogDialAndDigitalBackOnlyForTheBlueDesign() {
        // Style 9 builds an analog dial; the saved colour tints its image with MULTIPLY and the
        // digital backing image is hidden.
        AppSettings.setDigitalClockStyle(9);
        AppSettings.saveColor(0xFFFF0000);
        startLock();
        Analog_Clock dial = (Analog_Clock) ((LinearLayout) view(R.id.linear_clock)).getChildAt(0);
        assertEquals(new PorterDuffColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY), dial.dialImage.getColorFilter());
        assertEquals(View.GONE, view(R.id.iv_digi_back).getVisibility());
        lock.pause().stop().destroy();

        // Style 3 is a digital design that shows the backing image.
        AppSettings.setDigitalClockStyle(3);
        startLock();
        assertEquals(View.VISIBLE, view(R.id.iv_digi_back).getVisibility());
    }

    @Test
    public void designListNumbersDigitalAnalogAndSidebarDesigns() {
        ClockListAdapter adapter = new ClockListAdapter(app);
        int analog = 0;
        // Each row is a LinearLayout whose first child is the design preview.
        for (int position = 0; position < adapter.getCount(); position++) {
            View design = ((LinearLayout) adapter.getView(position, null, null)).getChildAt(0);
            if (design instanceof Analog_Clock) {
                analog++;
                // Analog previews sit only at positions 4 to 17; that is 17 - 4 + 1 = 14
                // positions, and 14 analog rows are counted, so every position in that range is
                // analog.
                assertTrue(position >= 4 && position <= 17);
            }
        }
        assertEquals(23, adapter.getCount());
        assertEquals(14, analog);
    }

    @Test
    public void sidebarDesignShowsOneEdgeAndReceivesMessages() {
        // Style 22 is the sidebar design. Positions 0 to 3 map to left, right, top and bottom in
        // the order of edges, and only the chosen edge is shown.
        AppSettings.setDigitalClockStyle(22);
        int[] edges = {R.id.ll_left, R.id.ll_right, R.id.ll_top, R.id.ll_bottom};
        for (int position = 0; position < 4; position++) {
            AppSettings.setSideBarPosition(position);
            startLock();
            for (int e = 0; e < 4; e++) {
                assertEquals(e == position ? View.VISIBLE : View.GONE, view(edges[e]).getVisibility());
            }
            lock.pause().stop().destroy();
        }
        battery(66, BatteryManager.BATTERY_STATUS_CHARGING);
        startLock();
        assertEquals("66%", ((TextView) view(R.id.txt_battery)).getText().toString());
        // The sidebar layout has its own charge icon, chargeStatus3.
        assertEquals(View.VISIBLE, view(R.id.chargeStatus3).getVisibility());

        sendSms();
        assertEquals(1, SideBarClockFragment.smsList.size());
        assertEquals("1", ((TextView) view(R.id.txt_msg_noti)).getText().toString());
        // Tapping the message label opens the list, which holds the one received SMS.
        view(R.id.txt_msg).performClick();
        RecyclerView list = view(R.id.rv_msg);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, rowsOnNextScreen(R.id.txt_msg));

        // A missed call is listed, an answered one is not.
        phone(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        // Ringing then idle is a missed call; ringing, off-hook, idle is answered, so the list
        // grows to one, not two.
        phone(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(1, SideBarClockFragment.callList.size());
        assertEquals(1, rowsOnNextScreen(R.id.txt_call));
    }

    @Test
    public void postedNotificationFillsTheGridAndATapShowsItsText() {
        // Created but not started; the test feeds it notifications through its shadow.
        ServiceController<GetNotiService> noti = Robolectric.buildService(GetNotiService.class).create();
        startLock();
        Notification n = new Notification.Builder(app, "c").setSmallIcon(R.drawable.notification_icon)
                .setContentText("Meeting at ten").setTicker("Calendar").build();
        // A notification from a package that cannot be resolved still shows, and so do the rest.
        shadowOf(noti.get()).addActiveNotification("com.example.gone", 6, n);
        shadowOf(noti.get()).addActiveNotification(app.getPackageName(), 7, n);
        // Posting one active notification makes the screen reload the whole active list, so both
        // entries appear.
        noti.get().onNotificationPosted(noti.get().getActiveNotifications()[0]);
        // Two seconds of looper time let delayed refresh work reach the grid.
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        ListView grid = view(R.id.grv_noti);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping row 0 shows its content text as the title and its ticker as the data line.
        grid.performItemClick(null, 0, 0);
        assertEquals("Meeting at ten", ((TextView) view(R.id.txt_select_title)).getText().toString());
        assertEquals("Calendar", ((TextView) view(R.id.txt_select_data)).getText().toString());
        noti.destroy();
    }

    /** A phone-state change for a call from 5550100. */
    private void phone(String... states) {
        // Each state is broadcast and idled on its own, so the receiver sees the states in order,
        // as a call goes through them.
        for (String state : states) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Opens the off-screen again, taps the label and tells how many rows its list shows. */
    private int rowsOnNextScreen(int label) {
        // Rebuilds the screen so the count comes from the stored lists, not from views filled
        // during this run.
        lock.pause().stop().destroy();
        startLock();
        view(label).performClick();
        return ((RecyclerView) view(R.id.rv_msg)).getAdapter().getItemCount();
    }

    @Test
    public void callEndingIdleWithANumberAddsAMissedCall() {
        startLock();
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(0, OverlayFragment.callItems.size());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals("5550100", OverlayFragment.callItems.get(0).number);
        assertEquals(View.VISIBLE, view(R.id.txt_call_noti).getVisibility());
        assertEquals("1", ((TextView) view(R.id.txt_call_noti)).getText().toString());
        // An answered call is not missed.
        phone(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(1, OverlayFragment.callItems.size());
        assertEquals(1, rowsOnNextScreen(R.id.txt_call));
    }

    private void sendSms() {
        // A GSM deliver PDU from +31641600986 saying "How are you?".
        String hex = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
        // Two hex digits make one byte, so the array is half the string length.
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Carries the PDUs and format in the extras the platform's SMS_RECEIVED broadcast uses.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void incomingSmsAddsAMessageAndTheBadge() {
        startLock();
        sendSms();
        assertEquals("How are you?", OverlayFragment.smsNotis.get(0).body);
        assertEquals("+31641600986", OverlayFragment.smsNotis.get(0).sender);
        assertEquals(View.VISIBLE, view(R.id.txt_msg_noti).getVisibility());
        view(R.id.txt_msg).performClick();
        assertEquals(View.VISIBLE, view(R.id.rv_msg).getVisibility());
        assertEquals(1, rowsOnNextScreen(R.id.txt_msg));
    }

    private void tap(View root, long at) {
        // Down and up at the same point, 20 ms apart, with one shared down time: a single short
        // tap.
        root.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void singleTapClosesOnlyWhenSingleTapIsOn() {
        AppSettings.setLockScreenShown(true);
        startLock();
        View root = view(R.id.lock_container);
        // The tap goes to the first child of the container, the view that takes touches on the
        // screen.
        tap(((android.view.ViewGroup) root).getChildAt(0), SystemClock.uptimeMillis());
        // One second lets any delayed single-tap handling run; with single tap off the screen must
        // still be open.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(lock.get().isFinishing());

        AppSettings.setSingleTapEnabled(true);
        tap(((android.view.ViewGroup) root).getChildAt(0), SystemClock.uptimeMillis());
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Closing also clears the shown flag that was set before the screen opened.
        assertTrue(lock.get().isFinishing());
        assertFalse(AppSettings.isLockScreenShown());
    }

    @Test
    public void doubleTapClosesWhenDoubleTapIsOn() {
        startLock();
        View content = ((android.view.ViewGroup) view(R.id.lock_container)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Two taps 100 ms apart make a double tap, which closes the screen at once without idling.
        tap(content, now);
        tap(content, now + 100);
        assertTrue(lock.get().isFinishing());
    }

    @Test
    public void unlockClosesOnlyOnASecureKeyguard() {
        startLock();
        // Unlock is ignored while the keyguard is not secure; once it is secure, the same
        // broadcast closes the screen.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(getMainLooper()).idle();
        assertFalse(lock.get().isFinishing());
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(getMainLooper()).idle();
        assertTrue(lock.get().isFinishing());
    }

    @Test
    public void chargerChangesCloseTheScreenAsDisplayModeSays() {
        AppSettings.setLockScreenShown(true);
        // Option 2 keeps the screen through a charger connect and closes it on disconnect.
        AppSettings.setChargeOption(2);
        startLock();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(getMainLooper()).idle();
        assertFalse(lock.get().isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(getMainLooper()).idle();
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();

        AppSettings.setLockScreenShown(true);
        // Option 3 closes the screen as soon as the charger is connected.
        AppSettings.setChargeOption(3);
        startLock();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(getMainLooper()).idle();
        assertTrue(lock.get().isFinishing());
    }

    @Test
    public void edgeScreenLightingIsToldTheLockScreenOpened() {
        startLock();
        // With screen lighting off, opening the screen starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        lock.pause().stop().destroy();
        new EdgeSettings(app).setScreenEnabled(true);
        startLock();
        // With screen lighting on, opening the screen starts GalaxyLightingService with action
        // LOCK_SCREEN_OPEN.
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(GalaxyLightingService.class.getName(), sent.getComponent().getClassName());
        assertEquals("LOCK_SCREEN_OPEN", sent.getAction());
    }

    @Test
    public void clearCommandsCancelNotifications() {
        ServiceController<GetNotiService> noti = Robolectric.buildService(GetNotiService.class).create();
        Notification n = new Notification.Builder(app, "c").setSmallIcon(R.drawable.notification_icon).build();
        // The key returned here names the notification that the first command removes.
        String key = shadowOf(noti.get()).addActiveNotification("a.b", 1, n);
        shadowOf(noti.get()).addActiveNotification("c.d", 2, n);
        shadowOf(noti.get()).addActiveNotification("e.f", 3, n);
        // "clearnoti" cancels only the notification with the given key, leaving 2 of 3;
        // "clearallnoti" then cancels the rest.
        app.sendBroadcast(new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE")
                .putExtra("command", "clearnoti").putExtra("idNotyRemove", key));
        shadowOf(getMainLooper()).idle();
        assertEquals(2, noti.get().getActiveNotifications().length);
        app.sendBroadcast(new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE").putExtra("command", "clearallnoti"));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, noti.get().getActiveNotifications().length);
        noti.destroy();
    }
}
