/*
 * Runs an always-on overlay screen in a fragment. It shows a clock, battery level with a charging
 * icon, the date, a memo, media transport buttons, and lists of notifications, SMS messages and
 * missed calls. onCreateView binds the views, starts a clock-refresh thread for two styles and
 * registers three receivers, which onDestroy unregisters: battery changes, a custom notification
 * broadcast that starts a loader, and phone-state changes that append to callItems. EventBus
 * delivers SMS items between onStart and onStop. The static instance, smsNotis and callItems
 * outlive any one fragment. The inner NotiLoader reads GetNotiService's active notifications off
 * the UI thread, and its onPostExecute fills the views of whatever fragment instance currently
 * holds.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.calls.CallItem;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.ClockData;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.ClockGestureListener;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.FontLoader;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters.AppInfo;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters.NotificationAdapter;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.SMS_State.SmsItem;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.GetNotiService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.ItemHolder;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class OverlayFragment extends Fragment {
    /**
     * Static, so messages persist across fragment instances; onSmsEvent appends one per event and
     * nothing in this class removes them.
     */
    public static ArrayList<SmsItem> smsNotis = new ArrayList<>();
    /**
     * Static like smsNotis; phoneReceiver appends one CallItem for each unanswered call that ends
     * in idle with a number.
     */
    public static ArrayList<CallItem> callItems = new ArrayList<>();
    /**
     * Set in onCreateView and read by NotiLoader.onPostExecute through getInstance(); nothing here
     * clears it, so it keeps pointing at the last fragment created.
     */
    public static OverlayFragment instance;
    /**
     * Static because batteryReceiver writes it; each onCreateView rebinds it to the newly inflated
     * view.
     */
    public static ImageView chargeStatusView;
    /**
     * Assigned from notis in onPostExecute; the notification list's click listener indexes into it
     * by row position, so it must match the adapter's list.
     */
    ArrayList<AppInfo> notiItems;
    /**
     * Replaced by a fresh list on every load in collectNotifications, on the background thread,
     * before any rows are added.
     */
    public ArrayList<AppInfo> notis;
    Button forwardButton;
    Button previousButton;
    Button playButton;
    RelativeLayout notiDataLayout;
    LinearLayout clockLayout;
    LinearLayout musicLayout;
    GestureDetector gestureDetector;
    ListView notiListView;
    TextView batteryText;
    TextView selectTitleText;
    TextView selectDataText;
    TextView dateText;
    TextView memoText;
    ImageView selectIcon;
    /**
     * Loop flag for the clock thread; once onDestroy clears it, the thread exits after its current
     * sleep, which can take up to 10 seconds.
     */
    boolean running = true;
    ImageView digiBack;
    NotificationAdapter notiAdapter;
    RelativeLayout batteryLayout;
    ClockData clockHelper;
    /**
     * Written only on the branch for platforms below KITKAT_WATCH in the play button handler.
     */
    boolean musicPlaying = true;
    StatusBarNotification statusNotification;
    TextView musicText;
    FontLoader fontLoader;
    TextView callCountText;
    TextView msgCountText;
    TextView sosCountText;
    TextView callText;
    TextView msgText;
    TextView sosText;
    RecyclerView msgList;
    MessageAdapter smsAdapter;
    MissedCallAdapter callAdapter;
    AppSettings settings;
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so this fires once at registration with the
     * current state and then on each change.
     */
    private BroadcastReceiver batteryReceiver =
            new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Level defaults to 0 when the extra is absent and is shown as a percent
                    // without dividing by EXTRA_SCALE.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    batteryText.setText(level + "%");

                    AppSettings.setBatteryLevel(level);
                    // With the battery limit on, a level below 30 closes the host activity: 29
                    // finishes it, 30 keeps it open.
                    if (AppSettings.isBatteryLimitOn()) {
                        if (level < 30) {
                            getActivity().finish();
                        }
                    }
                    try {
                        // A missing status gives -1, and any status other than CHARGING, including
                        // full, hides the charge icon.
                        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        Log.e("---vvh---", "onReceive intExtra : " + level);
                        Log.e("---vvh---", "onReceive intExtra2 : " + status);

                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                            chargeStatusView.setVisibility(View.VISIBLE);

                        } else {
                            chargeStatusView.setVisibility(View.GONE);
                        }
                    } catch (Exception unused) {
                    }
                }
            };
    /**
     * The Handler is created inside onReceive, which runs on the main thread, so the delayed task
     * also runs there, one second after the broadcast.
     */
    private BroadcastReceiver notiReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                // Nothing is loaded until GetNotiService.running is true, and
                                // onPostExecute sets it after a load. Any exception, such as a
                                // null lastNotification, is printed and dropped.
                                if (GetNotiService.running) {
                                    statusNotification = GetNotiService.lastNotification;
                                    String packageName = statusNotification.getPackageName();
                                    String title = statusNotification.getNotification().extras.getString(Notification.EXTRA_TITLE);
                                    String text = statusNotification.getNotification().extras.getString(Notification.EXTRA_TEXT);
                                    Log.e("***vvh***", "Notification title is:" + String.valueOf(title));
                                    Log.e("***vvh***", "Notification text is:" + String.valueOf(text));
                                    Log.e("***vvh***", "Notification Package Name is:" + String.valueOf(packageName));
                                    // Throws NullPointerException when GetNotiService.instance is
                                    // null; the catch absorbs it, so the load is skipped.
                                    GetNotiService.instance.getClass();
                                    // The inner service object is only a carrier for startLoading;
                                    // its loader reads from GetNotiService.instance, not from this
                                    // object.
                                    new NotiListenerService().startLoading();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            };

    public static OverlayFragment newInstance() {
        return new OverlayFragment();
    }

    /**
     * Sends a key-down event and then a key-up event as two ordered
     * MEDIA_BUTTON broadcasts, so a receiver sees one complete press.
     */
    static void sendMediaKey(Activity context, int keyCode) {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        // Sent with no required permission, so any receiver for MEDIA_BUTTON may get it, in
        // priority order.
        context.sendOrderedBroadcast(intent, null);
        KeyEvent keyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        Intent intent2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent2.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent2);
        context.sendOrderedBroadcast(intent2, null);
    }

    public static OverlayFragment getInstance() {
        return instance;
    }

    /**
     * Finds GetNotiService by comparing its class name with each running service's component class
     * name; the first match returns true.
     */
    private boolean isNotiServiceRunning() {
        Log.i("iaminu", "isNLServiceRunning Off");
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (GetNotiService.class.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout parameters.
        final View inflate = layoutInflater.inflate(R.layout.fragment_overlay, container, false);
        // Published before anything else so a NotiLoader finishing later can reach this fragment's
        // views.
        instance = this;
        clockHelper = new ClockData();
        Log.i("iamind", " Oveerlay fragment");
        fontLoader = new FontLoader();
        gestureDetector = new GestureDetector(getActivity(), new ClockGestureListener(getActivity()));
        clockLayout = inflate.findViewById(R.id.linear_clock);
        batteryLayout = inflate.findViewById(R.id.rel_batteryo);
        selectIcon = inflate.findViewById(R.id.img_select_icon);
        selectTitleText = inflate.findViewById(R.id.txt_select_title);
        selectDataText = inflate.findViewById(R.id.txt_select_data);
        dateText = inflate.findViewById(R.id.tv_date);
        notiDataLayout = inflate.findViewById(R.id.relative_notidata);
        notiListView = inflate.findViewById(R.id.grv_noti);
        batteryText = inflate.findViewById(R.id.txt_battery);
        settings = new AppSettings(getActivity());
        // The stored clock style is read again below to pick the refresh thread, the digital
        // background and, for style 0, hiding battery and date.
        clockHelper.setupClock(AppSettings.getClockStyle(), clockLayout, getActivity());
        memoText = inflate.findViewById(R.id.txt_memo);
        forwardButton = inflate.findViewById(R.id.btn_farward);
        previousButton = inflate.findViewById(R.id.btn_previous);
        playButton = inflate.findViewById(R.id.btn_play);
        musicText = inflate.findViewById(R.id.tv_music);
        musicLayout = inflate.findViewById(R.id.ll_music);
        digiBack = inflate.findViewById(R.id.iv_digi_back);
        chargeStatusView = inflate.findViewById(R.id.chargeStatus);

        msgList = inflate.findViewById(R.id.rv_msg);
        callText = inflate.findViewById(R.id.txt_call);
        msgText = inflate.findViewById(R.id.txt_msg);
        sosText = inflate.findViewById(R.id.txt_sos);
        callCountText = inflate.findViewById(R.id.txt_call_noti);
        msgCountText = inflate.findViewById(R.id.txt_msg_noti);
        sosCountText = inflate.findViewById(R.id.txt_sos_noti);

        // Badges stay hidden until a click or an incoming event shows a nonzero count.
        callCountText.setVisibility(View.GONE);
        msgCountText.setVisibility(View.GONE);
        sosCountText.setVisibility(View.GONE);
        msgList.setVisibility(View.INVISIBLE);
        // The static lists may already hold messages and calls from an earlier screen.
        smsAdapter = new MessageAdapter();
        smsAdapter.listType = "Overlay";
        callAdapter = new MissedCallAdapter(getActivity(), "Overlay");
        // One single-column RecyclerView serves both SMS and calls; the click handlers swap which
        // adapter it shows.
        msgList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        Log.e("---vvh---", "Overlay Fragment onCreateView: ");

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Next does nothing unless music is active. Below KITKAT_WATCH it sends a command
                // broadcast; from that level on it sends a full media key press.
                if (((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                        Intent intent = new Intent("com.android.music.musicservicecommand");
                        intent.putExtra("command", "next");
                        getActivity().sendBroadcast(intent);
                        return;
                    }
                    sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_NEXT);
                }
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Same rule as the next button: no effect when music is inactive, with a command
                // broadcast on old platforms and a media key otherwise.
                if (((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                        Intent intent = new Intent("com.android.music.musicservicecommand");
                        intent.putExtra("command", "previous");
                        getActivity().sendBroadcast(intent);
                        return;
                    }
                    sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Button button;
                int i;
                // Toggles by whether music is active at click time: active sends pause and shows
                // the play icon, inactive sends play and shows the pause icon. The icon reflects
                // the request, not a confirmed player state.
                if (((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                        Intent intent = new Intent("com.android.music.musicservicecommand");
                        intent.putExtra("command", "pause");
                        musicPlaying = false;
                        getActivity().sendBroadcast(intent);
                    } else {
                        sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PAUSE);
                    }
                    button = playButton;
                    i = R.drawable.ic_play;
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                        Intent intent2 = new Intent("com.android.music.musicservicecommand");
                        intent2.putExtra("command", "play");
                        musicPlaying = true;
                        getActivity().sendBroadcast(intent2);
                    } else {
                        sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PLAY);
                    }
                    button = playButton;
                    i = R.drawable.ic_pause;
                }
                button.setBackgroundResource(i);
            }
        });
        memoText.setTypeface(FontLoader.getTypeface(getActivity(), AppSettings.getFont()));
        batteryText.setTypeface(FontLoader.getTypeface(getActivity(), AppSettings.getFont()));
        memoText.setTextColor(AppSettings.getTextColor());
        batteryText.setTextColor(AppSettings.getTextColor());
        // Only styles 0 and 1 get a refresh thread; other styles get no periodic update from this
        // fragment.
        if ((AppSettings.getClockStyle() == 1) ||(AppSettings.getClockStyle() == 0)) {
            // Refreshes the clock every 10 seconds while the fragment is attached
            Thread thread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    // onDestroy clears running. The activity is read once per pass, so a detach
                    // between the check and the call cannot reach a null.
                    Activity activity;
                    while (running && (activity = getActivity()) != null) {
                        try {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    // Style 0 updates primaryClock; style 1, the only other style
                                    // that starts this thread, updates secondaryClock.
                                    if (AppSettings.getClockStyle()==0) {
                                        clockHelper.primaryClock.updateTime();
                                    }
                                    else {
                                        clockHelper.secondaryClock.updateTime();
                                    }
                                    Log.i("iamino"," Timer call");
                                }
                            });
                            // Sleeps after posting, so the first update comes at once. An
                            // interrupt is logged and the loop carries on.
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }

        if (AppSettings.isMemoEnabled()) {
            memoText.setText(AppSettings.getMemoText());
            // The memo size is capped at 70: a stored 90 gives 70.0f, and a stored 40 gives 40.0f.
            memoText.setTextSize(AppSettings.getMemoSize() >= 70 ? 70.0f : (float) AppSettings.getMemoSize());
        } else {
            memoText.setText("");
        }

        // Style 0 hides the battery layout again in the clock-style check in the try block below.
        if (AppSettings.isBatteryEnabled()) {
            batteryLayout.setVisibility(View.VISIBLE);
        } else {
            batteryLayout.setVisibility(View.GONE);
        }
        // Only style 3 shows the digital clock background image.
        if (AppSettings.getClockStyle() == 3) {
            digiBack.setVisibility(View.VISIBLE);
        } else {
            digiBack.setVisibility(View.GONE);
        }

        // All three receivers are registered on the activity and are unregistered from it in
        // onDestroy, so every registration here needs its matching unregister there.
        getActivity().registerReceiver(notiReceiver, new IntentFilter("com.noti.NOTIFICATION_LISTENER_SERVICE"));
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                getActivity().registerReceiver(phoneReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        try {
            // Builds text such as "Mon,05 March" from the weekday and day-month parts in the
            // default locale.
            String dayMonth = new SimpleDateFormat("dd MMMM").format(Calendar.getInstance().getTime());
            String weekday = new SimpleDateFormat("EE").format(new Date());
            dateText.setText(weekday + "," + dayMonth);
            // If the font asset fails to load, the exception skips the rest of this block,
            // including the style-0 hiding and the initial play icon.
            dateText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "date_font.otf"));
            // Style 0 hides both battery and date. Every other style keeps the battery layout as
            // isBatteryEnabled() set it above.
            if (AppSettings.getClockStyle() == 0) {
                batteryLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
            } else {
                dateText.setVisibility(View.VISIBLE);
            }
            // The initial icon offers pause when music is already playing and play otherwise.
            if (((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
                playButton.setBackgroundResource(R.drawable.ic_pause);
            } else {
                playButton.setBackgroundResource(R.drawable.ic_play);
            }
        } catch (Exception r) {
            Log.i("iamind", " play_music exception = r = " + r);
        }
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch on the root goes to the gesture detector; returning true consumes
                // the stream so the detector keeps getting the later events of a gesture.
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
        try {
            // The initial load runs only when the notification service is running and either
            // notifications or music are enabled.
            if (isNotiServiceRunning() && (AppSettings.isNotificationEnabled() || AppSettings.isMusicEnabled())) {
                GetNotiService.instance.getClass();
                new NotiListenerService().startLoading();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        msgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each click recounts smsNotis for the badge, and opens the list only when the
                // badge is visible, which means at least one message.
                int notiSize = smsNotis.size();
                Log.e("---vvh---", "onCreateView notiSize : " + notiSize);
                msgCountText.setText(String.valueOf(smsNotis.size()));
                if (notiSize == 0) {
                    msgCountText.setVisibility(View.GONE);
                } else {
                    msgCountText.setVisibility(View.VISIBLE);
                }
                // The SMS and call buttons share one list, so a click while either list is open
                // only hides it and does not switch to the other.
                if (msgList.getVisibility() == View.VISIBLE) {
                    msgList.setVisibility(View.INVISIBLE);
                } else {
                    if (msgCountText.getVisibility() == View.VISIBLE) {
                        msgList.setAdapter(smsAdapter);
                        msgList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Mirrors the SMS handler with callItems and callAdapter; with zero calls the
                // badge hides and the list is not opened.
                int notiSize = callItems.size();
                Log.e("---vvh---", "onCreateView notiSize : " + notiSize);
                callCountText.setText(String.valueOf(callItems.size()));
                if (notiSize == 0) {
                    callCountText.setVisibility(View.GONE);
                } else {
                    callCountText.setVisibility(View.VISIBLE);
                }
                if (msgList.getVisibility() == View.VISIBLE) {
                    msgList.setVisibility(View.INVISIBLE);
                } else {
                    if (callCountText.getVisibility() == View.VISIBLE) {
                        msgList.setAdapter(callAdapter);
                        msgList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        return inflate;
    }

    @Override
    public final void onDestroy() {
        // Cleared before unregistering so the clock thread stops posting updates to a destroyed
        // fragment.
        running = false;
        getActivity().unregisterReceiver(phoneReceiver);
        getActivity().unregisterReceiver(notiReceiver);
        getActivity().unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so SMS events posted while the fragment is
        // stopped never reach onSmsEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * An incoming SMS from SmsReceiver: it joins smsNotis, the badge shows the count and the list
     * holds the messages.
     */
    @Subscribe
    public void onSmsEvent(SmsItem smsItem) {
        // EventBus's default thread mode runs this on the posting thread, so the view updates
        // below need the event posted from the main thread.
        smsNotis.add(smsItem);
        msgCountText.setText(String.valueOf(smsNotis.size()));
        msgCountText.setVisibility(View.VISIBLE);
        // The adapter made in onCreateView reads the static list; setting it again shows the new
        // row.
        msgList.setAdapter(smsAdapter);
    }

    /**
     * Notification listener whose loader reads the bound GetNotiService's active notifications and
     * pushes them into the overlay's music and notification views.
     */
    public class NotiListenerService extends NotificationListenerService {

        /**
         * Each call runs a new AsyncTask; when loads overlap, each one replaces notis.
         */
        private void startLoading() {
            new NotiLoader().execute();
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Runs only when the system itself creates this service; the fragment calls
            // startLoading directly instead.
            startLoading();
        }

        class NotiLoader extends AsyncTask {
            /**
             * Returns null in every case; a failure anywhere ends the loop early and leaves notis
             * with the rows gathered so far.
             */
            private Void collectNotifications() {
                Bitmap bitmap;
                ItemHolder holder = new ItemHolder();
                StatusBarNotification[] statusBarNotifications;
                try {
                    Log.i("iaminnp", "notiiiiiii doInBackGround");
                    // holder.items and coll both refer to this list, so adding through
                    // holder.items fills notis.
                    notis = new ArrayList<AppInfo>();
                    // A null GetNotiService.instance throws here, which the outer catch turns into
                    // an empty result.
                    statusBarNotifications = GetNotiService.instance.getActiveNotifications();
                    for (StatusBarNotification statusBarNotification : statusBarNotifications) {

                        // Read on the background thread; once the fragment is detached it is null,
                        // and the call below then throws out to the outer catch.
                        Context mContext = getActivity();
                        ArrayList<AppInfo> coll = notis;
                        bitmap = null;
                        Log.i("iaminn", "notiiiiiii  Receiver = m8704a");
                        holder.items = coll;
                        String packageName = statusBarNotification.getPackageName();
                        Log.i("iaminn", "notiiiiiii  Receiver = statusBarNotification = " + String.valueOf(packageName));
                        String label = "";
                        String summary = "";
                        // The label comes from the ticker text and stays empty when the
                        // notification has none.
                        if (statusBarNotification.getNotification().tickerText != null) {
                            label = statusBarNotification.getNotification().tickerText.toString();
                            Log.i("iaminn", "notiiiiiii  Name = " + String.valueOf(label));
                        }
                        Context packageContext;
                        try {
                            // The sending app's context is needed to resolve its small-icon
                            // resource id from that app's own resources.
                            packageContext = mContext.createPackageContext(statusBarNotification.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            // When the package is not found, the entry is kept with no small icon.
                            packageContext = null;
                        }
                        Drawable drawable = packageContext == null ? null : packageContext.getResources().getDrawable(statusBarNotification.getNotification().icon);
                        try {
                            // Icon order: the large icon first, then the small icon when it is
                            // already a bitmap, otherwise the drawable is drawn onto an ARGB_8888
                            // bitmap at its intrinsic size. A null drawable or a size of zero or
                            // less throws, and the icon is then null.
                            if (statusBarNotification.getNotification().largeIcon != null) {
                                bitmap = statusBarNotification.getNotification().largeIcon;
                            } else if (drawable instanceof BitmapDrawable) {
                                bitmap = ((BitmapDrawable) drawable).getBitmap();
                            } else {
                                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                drawable.draw(canvas);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            bitmap = null;
                        }
                        try {
                            // Missing text makes get() return null and toString throw, so summary
                            // stays empty. toString also drops any styling spans.
                            summary = statusBarNotification.getNotification().extras.get(Notification.EXTRA_TEXT).toString();
                            Log.i("iaminn", "New Notification str4 = " + String.valueOf(summary));
                        } catch (Exception e3) {
                            Log.i("iaminn", "New Notification ERROR = " + String.valueOf(e3));
                        }
                        AppInfo appDetail = new AppInfo();
                        appDetail.packageName = packageName;
                        appDetail.label = label;
                        appDetail.summary = summary;
                        appDetail.icon = bitmap;
                        // Inserting at index 0 reverses the order of the array returned by
                        // getActiveNotifications.
                        holder.items.add(0, appDetail);
                    }
                } catch (Exception e5) {
                }
                return null;
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return collectNotifications();
            }

            @Override
            public void onPostExecute(Object o) {
                // The background result is always null, so the cast cannot fail.
                super.onPostExecute((Void) o);
                Log.i("iaminnp", "notiiiiiii ONPOSTEXEcute");
                // Marks the service as running so later notiReceiver broadcasts trigger a reload.
                GetNotiService.running = true;
                if (OverlayFragment.getInstance() != null) {
                    try {
                        OverlayFragment alwaysOnOverlay = OverlayFragment.getInstance();
                        ArrayList<AppInfo> arrayList = notis;
                        if (AppSettings.isMusicEnabled()) {
                            alwaysOnOverlay.notiItems = arrayList;
                            if (alwaysOnOverlay.notiItems != null) {
                                for (int i = 0; i < alwaysOnOverlay.notiItems.size(); i++) {
                                    String str = (alwaysOnOverlay.notiItems.get(i)).packageName;
                                    Log.i("iamind", " get music");
                                    Boolean bo = Boolean.valueOf(false);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(new File("content://media/internal/audio/media")), "audio/*");
                                    Iterator it = alwaysOnOverlay.getActivity().getPackageManager().queryIntentActivities(intent, 0).iterator();
                                    // Checks whether the notification comes from an app that can play audio
                                    while (true) {
                                        Boolean bo2 = bo;
                                        if (!it.hasNext()) {
                                            bo = bo2;
                                            break;
                                        }
                                        String str2 = ((ResolveInfo) it.next()).activityInfo.applicationInfo.packageName;
                                        Log.i("iamind", " installed app list =  " + String.valueOf(str2));
                                        // Stops scanning at the first matching package; bo stays
                                        // false when no activity matches.
                                        if (str.equals(str2)) {
                                            bo = Boolean.valueOf(true);
                                            break;
                                        }
                                        bo = bo2;
                                    }
                                    if (bo.booleanValue()) {
                                        alwaysOnOverlay.musicText.setText((alwaysOnOverlay.notiItems.get(i)).summary);
                                        alwaysOnOverlay.musicLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        // Shows the list and detail area and builds a new adapter over the same
                        // list that notiItems holds, so click positions line up with the rows.
                        if (AppSettings.isNotificationEnabled()) {
                            alwaysOnOverlay.notiListView.setVisibility(View.VISIBLE);
                            alwaysOnOverlay.notiDataLayout.setVisibility(View.VISIBLE);
                            alwaysOnOverlay.notiItems = arrayList;
                            if (alwaysOnOverlay.notiItems != null) {
                                ArrayList<AppInfo> arrayList2 = alwaysOnOverlay.notiItems;
                                alwaysOnOverlay.notiAdapter = new NotificationAdapter(arrayList2);
                                alwaysOnOverlay.notiListView.setAdapter(alwaysOnOverlay.notiAdapter);
                                alwaysOnOverlay.notiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            String str = (alwaysOnOverlay.notiItems.get(position)).packageName;
                                            // Rows from one fixed package appear in the list, but
                                            // clicking them leaves the detail views unchanged.
                                            if (!str.equals("com.sink.apps.always.on.display.amoled")) {
                                                Log.i("iamind", " installed app list =  " + String.valueOf(str));
                                                // The detail title shows the notification text and
                                                // the data line shows the ticker label.
                                                alwaysOnOverlay.selectIcon.setImageBitmap((alwaysOnOverlay.notiItems.get(position)).icon);
                                                alwaysOnOverlay.selectTitleText.setText((alwaysOnOverlay.notiItems.get(position)).summary);
                                                alwaysOnOverlay.selectDataText.setText((alwaysOnOverlay.notiItems.get(position)).label);
                                            }
                                        } catch (Exception e) {
                                            Log.i("iamino", "main broadReceiver model list = null error = " + String.valueOf(e));
                                        }
                                    }
                                });
                                // Both returns skip the log below, which runs only when
                                // notifications are disabled.
                                return;
                            }
                            Log.i("iaminu", "main broadReceiver model list = null");
                            return;
                        }
                        Log.i("iaminu", "main broadReceiver Notification Off");
                    } catch (Exception e3) {
                    }
                }
            }
        }
    }

    /**
     * Public because onCreateView and onDestroy register and unregister it on the activity.
     */
    public BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
        // Set by off-hook and cleared by ringing, so an answered or outgoing call is not missed.
        boolean answered;
        @Override
        public void onReceive(Context context, Intent intent) {
            // Assumes extras and state are present; a null state throws on the equals calls below.
            String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);

            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // Idle and any unrecognised state map to 0, ringing maps to 1, and off-hook maps to 2.
            // Only 0 records a call, and only when it was not answered.
            int stateInt = 0;
            if (!state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    stateInt = 2;
                } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    stateInt = 1;
                }
                // Trace: RINGING sets answered false, then IDLE gives 0 and records the call.
                // RINGING, then OFFHOOK, then IDLE leaves answered true and records nothing. A
                // call placed from this phone reaches OFFHOOK, so it is not recorded either.
                answered = stateInt == 2;
            }
            if (stateInt == 0 && !answered) {
                // Time uses the 24-hour clock, so a call ending at 2:05 pm is stored as "14:05".
                SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String time = df.format(new Date());

                // A move to idle that carries a number adds an entry. A null or empty number adds
                // nothing.
                if (!TextUtils.isEmpty(number)) {
                    Log.e("---vvh---", "onNewCallEvent sender : " + String.valueOf(number));
                    Log.e("---vvh---", "onNewCallEvent time : " + String.valueOf(time));
                    callItems.add(new CallItem(number, time));
                    Log.e("---vvh---", "onNewCallEvent missdcall : " + callItems.size());
                            callCountText.setText(String.valueOf(callItems.size()));
                            // The list was just appended to, so the count is at least 1 and the
                            // badge is shown.
                            if (!callCountText.getText().equals("0")) {
                                callCountText.setVisibility(View.VISIBLE);
                            }
                            Activity activity =  getActivity();
                            // A new adapter replaces whatever the shared list was showing, such as
                            // the SMS list, but its visibility is left unchanged.
                            callAdapter = new MissedCallAdapter(activity, "Overlay");
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
                            msgList.setLayoutManager(gridLayoutManager);
                            msgList.setAdapter(callAdapter);
                }
            }
        }


    };

}
