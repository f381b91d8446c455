/*
 * Shows an always-on sidebar with a clock, date, battery level and badges for missed calls and
 * received SMS, placed at the left, right, top or bottom edge by the saved setting. onCreateView
 * binds the views and button handlers, onActivityCreated styles the clocks and registers a battery
 * receiver and a phone-state receiver, and onDestroy unregisters both. Missed calls come from the
 * phone-state receiver and SMS from EventBus events between onStart and onStop. Both go into
 * static lists that the two adapters read directly. One RecyclerView is shared: the message and
 * call buttons each toggle it and swap in their own adapter.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.ClockGestureListener;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.ClockHelper;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.CustomDigitalClock;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.FontLoader;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.calls.CallItem;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.SMS_State.SmsItem;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class SideBarClockFragment extends Fragment {

    /**
     * Static, so its contents outlive any one fragment and are shared with MessageAdapter in
     * "SideBar" mode; onSmsEvent adds entries and the adapter's close buttons remove them.
     */
    public static ArrayList<SmsItem> smsList = new ArrayList();
    /**
     * Filled by callStateReceiver, and read and trimmed by MissedCallAdapter in "SideBar" mode.
     */
    public static ArrayList<CallItem> callList = new ArrayList();

    /**
     * Static so the battery receiver can reach them; they are set in onCreateView and always shown
     * or hidden together.
     */
    public static ImageView chargeIcon1;
    public static ImageView chargeIcon2;
    public static ImageView chargeIcon3;
    public static ImageView chargeIcon4;
    static Context context;
    /**
     * Badge counters: each is hidden at creation and refreshed from its list's size when an event
     * arrives or its button is pressed.
     */
    static TextView callNotiText;
    static TextView msgNotiText;
    static TextView sosNotiText;

    GestureDetector gestureDetector;


    ClockHelper clockHelper;
    FontLoader fontHelper;
    TextView dateLeft;
    CustomDigitalClock clockLeft;
    TextView batteryLeft;
    TextView dateRight;
    CustomDigitalClock clockRight;
    CustomDigitalClock clockTop;
    CustomDigitalClock clockBottom;
    TextView batteryRight;


    LinearLayout leftLayout;
    LinearLayout rightLayout;
    LinearLayout topLayout;
    LinearLayout bottomLayout;


    RecyclerView notificationList;
    MissedCallAdapter callAdapter;
    MessageAdapter smsAdapter;
    TextView callButton;
    TextView msgButton;
    TextView sosButton;
   /**
    * Runs on each phone-state broadcast and expects the extras to hold EXTRA_STATE. callState is 1
    * for ringing, 2 for off-hook and 0 for idle or any other state.
    */
   public BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
        // Set by off-hook and cleared by ringing, so an answered or outgoing call is not missed.
        boolean answered;
        public final void onReceive(Context context, Intent intent) {
            int callState = 0;
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String sender = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (!stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    callState = 2;
                } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    callState = 1;
                }
                // Only non-idle states update answered, so an idle broadcast is judged by the last
                // ringing or off-hook state seen. Ringing then idle leaves answered false and
                // records a missed call; off-hook then idle leaves it true and records nothing.
                answered = callState == 2;
            }
            // An entry is added on a state of 0 that carries a non-empty number, unless the call
            // was answered. Ringing and off-hook only set callState.
            if (callState == 0 && !answered) {
                // The entry carries the local time of the idle broadcast as 24-hour hours and
                // minutes, not the time the call started.
                String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                if (!TextUtils.isEmpty(sender)) {
                    Log.e("---vvh---", "onNewCallEvent sender : " + sender);
                    Log.e("---vvh---", "onNewCallEvent time : " + time);
                    callList.add(new CallItem(sender, time));
                    Log.e("---vvh---", "onNewCallEvent missdcall : " + callList.size());
                    callNotiText.setText(String.valueOf(callList.size()));

                    // After an add the size is at least 1, so the badge text is never "0" here and
                    // the badge becomes visible.
                    if (!callNotiText.getText().equals("0")) {
                        callNotiText.setVisibility(View.VISIBLE);
                    }
                    Activity activity = getActivity();
                    // A fresh adapter is set on the shared RecyclerView, so the list switches to
                    // calls even if messages were showing; its visibility is left as it was.
                    callAdapter = new MissedCallAdapter(activity, "SideBar");
                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);

                    notificationList.setLayoutManager(layoutManager);

                    notificationList.setAdapter(callAdapter);


                }
            }
        }
    };
    AppSettings appSettings;
    /**
     * Each battery broadcast writes the raw EXTRA_LEVEL value, defaulting to 0, with a percent
     * sign to both battery labels; a level of 57 shows as "57%".
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            batteryLeft.setText(level + "%");

            batteryRight.setText(level + "%");
            // Any exception from reading the status or changing the static icons is caught and
            // dropped, and the labels keep the level just set.
            try {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                Log.e("---vvh---", "onReceive intExtra : " + level);
                Log.e("---vvh---", "onReceive intExtra2 : " + status);
                // Any status other than charging, including
                // -1 when the extra is missing, hides all four charge icons.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    SideBarClockFragment.chargeIcon1.setVisibility(View.VISIBLE);
                    SideBarClockFragment.chargeIcon2.setVisibility(View.VISIBLE);
                    SideBarClockFragment.chargeIcon3.setVisibility(View.VISIBLE);
                    SideBarClockFragment.chargeIcon4.setVisibility(View.VISIBLE);
                    return;
                }
                SideBarClockFragment.chargeIcon1.setVisibility(View.GONE);
                SideBarClockFragment.chargeIcon2.setVisibility(View.GONE);
                SideBarClockFragment.chargeIcon3.setVisibility(View.GONE);
                SideBarClockFragment.chargeIcon4.setVisibility(View.GONE);
            } catch (Exception e) {

            }

        }
    };

    public static SideBarClockFragment newInstance() {
        return new SideBarClockFragment();
    }

    /**
     * Relies on onCreateView having bound every view field. An AppSettings instance is created
     * before the static getters are read, and all four clocks get the same color and font.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        appSettings = new AppSettings(getActivity());
        clockHelper = new ClockHelper();
        fontHelper = new FontLoader();
        clockRight.setTextColor(AppSettings.getColor());
        clockLeft.setTextColor(AppSettings.getColor());
        clockLeft.setTypeface(FontLoader.getTypeface(getActivity(), AppSettings.getFont()));
        clockRight.setTypeface(FontLoader.getTypeface(getActivity(), AppSettings.getFont()));
        clockTop.setTextColor(AppSettings.getColor());
        clockBottom.setTextColor(AppSettings.getColor());
        clockTop.setTypeface(FontLoader.getTypeface(getActivity(), AppSettings.getFont()));
        clockBottom.setTypeface(FontLoader.getTypeface(getActivity(), AppSettings.getFont()));
        // These registrations pair with the unregister calls in onDestroy. The battery broadcast
        // is sticky, so its last value reaches the receiver at registration and the labels fill in
        // at once.
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        getActivity().registerReceiver(callStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // The date is formatted once, as day, short month name and four-digit year separated by
        // commas, and is not refreshed while the fragment stays up.
        String date = new SimpleDateFormat("dd,MMM,yyyy").format(Calendar.getInstance().getTime());
        dateLeft.setText(date);
        dateRight.setText(date);
        // Position 0 shows only the left layout, 1 only the right, 2 only the top, and any other
        // value only the bottom, so exactly one layout is visible.
        if (AppSettings.getSideBarPosition() == 0) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

        } else if (AppSettings.getSideBarPosition() == 1) {

            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else if (AppSettings.getSideBarPosition() == 2) {

            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.activity_side_bar_clock_frag, viewGroup, false);

        leftLayout = inflate.findViewById(R.id.ll_left);
        rightLayout = inflate.findViewById(R.id.ll_right);
        topLayout = inflate.findViewById(R.id.ll_top);
        bottomLayout = inflate.findViewById(R.id.ll_bottom);
        clockLeft = inflate.findViewById(R.id.DigitalClockl);
        clockRight = inflate.findViewById(R.id.DigitalClockr);
        clockTop = inflate.findViewById(R.id.DigitalClockt);
        clockBottom = inflate.findViewById(R.id.DigitalClockb);
        dateLeft = inflate.findViewById(R.id.tv_datel);
        dateRight = inflate.findViewById(R.id.tv_dater);
        batteryLeft = inflate.findViewById(R.id.txt_batteryl);
        batteryRight = inflate.findViewById(R.id.txt_battery);
        chargeIcon1 = inflate.findViewById(R.id.chargeStatus);
        chargeIcon2 = inflate.findViewById(R.id.chargeStatus1);
        chargeIcon3 = inflate.findViewById(R.id.chargeStatus2);
        chargeIcon4 = inflate.findViewById(R.id.chargeStatus3);


        notificationList =  inflate.findViewById(R.id.rv_msg);
        callButton =  inflate.findViewById(R.id.txt_call);
        msgButton =  inflate.findViewById(R.id.txt_msg);
        sosButton =  inflate.findViewById(R.id.txt_sos);
        callNotiText = inflate.findViewById(R.id.txt_call_noti);
        msgNotiText = inflate.findViewById(R.id.txt_msg_noti);

        sosNotiText = inflate.findViewById(R.id.txt_sos_noti);
        callNotiText.setVisibility(View.GONE);
        msgNotiText.setVisibility(View.GONE);
        sosNotiText.setVisibility(View.GONE);
        notificationList.setVisibility(View.INVISIBLE);
        // The static lists may already hold messages and calls from an earlier screen.
        smsAdapter = new MessageAdapter();
        smsAdapter.listType = "SideBar";
        callAdapter = new MissedCallAdapter(getActivity(), "SideBar");
        notificationList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        context = getActivity();
        gestureDetector = new GestureDetector(getActivity(), new ClockGestureListener(getActivity()));
        // The listener returns true for every event, so the root view takes all touches and the
        // gesture detector sees each one.
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // The badge is refreshed from smsList first, so the check below uses the current count. If
        // the list is showing, the press hides it; otherwise the message adapter is shown only
        // when the count is non-zero. With 0 messages the badge hides and the list stays
        // invisible.
        msgButton.setOnClickListener(v -> {

            int notiSize = SideBarClockFragment.smsList.size();
            Log.e("---vvh---", "onCreateView notiSize : " + notiSize);
            String size = String.valueOf(SideBarClockFragment.smsList.size());
            SideBarClockFragment.msgNotiText.setText(size);
            if (notiSize != 0) {
                SideBarClockFragment.msgNotiText.setVisibility(View.VISIBLE);
            } else {
                SideBarClockFragment.msgNotiText.setVisibility(View.GONE);
            }

            // Visibility is checked whichever adapter is attached, so a press while calls are
            // shown hides the list instead of switching to messages.
            if (notificationList.getVisibility() == View.VISIBLE) {
                notificationList.setVisibility(View.INVISIBLE);
            } else {
                if (SideBarClockFragment.msgNotiText.getVisibility() == View.VISIBLE) {

                    notificationList.setAdapter(smsAdapter);

                    notificationList.setVisibility(View.VISIBLE);
                }
            }


        });


        // Same flow as the message button, using callList and callAdapter; for example, 2 missed
        // calls set the badge to "2" and open the call list if it was hidden.
        callButton.setOnClickListener(v -> {

            int notiSize = SideBarClockFragment.callList.size();
            Log.e("---vvh---", "onCreateView notiSize : " + notiSize);
            String size = String.valueOf(SideBarClockFragment.callList.size());
            SideBarClockFragment.callNotiText.setText(size);
            if (notiSize != 0) {
                SideBarClockFragment.callNotiText.setVisibility(View.VISIBLE);
            } else {
                SideBarClockFragment.callNotiText.setVisibility(View.GONE);
            }

            if (notificationList.getVisibility() == View.VISIBLE) {
                notificationList.setVisibility(View.INVISIBLE);
            } else {
                if (SideBarClockFragment.callNotiText.getVisibility() == View.VISIBLE) {

                    notificationList.setAdapter(callAdapter);


                    notificationList.setVisibility(View.VISIBLE);
                }
            }


        });



        return inflate;

    }

    /**
     * Unregisters the two receivers registered in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(batteryReceiver);
        getActivity().unregisterReceiver(callStateReceiver);
    }

    /**
     * Registration spans onStart to onStop, so SMS events posted while the fragment is stopped do
     * not reach onSmsEvent.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * An incoming SMS from SmsReceiver: it joins smsList, the badge shows the count and the list
     * holds the messages.
     */
    @Subscribe
    public void onSmsEvent(SmsItem smsItem) {
        // Making the badge visible here is what lets the next message-button press open the list;
        // the list's own visibility is left unchanged.
        smsList.add(smsItem);
        msgNotiText.setText(String.valueOf(smsList.size()));
        msgNotiText.setVisibility(View.VISIBLE);
        // The adapter made in onCreateView reads the static list; setting it again shows the new
        // row.
        notificationList.setAdapter(smsAdapter);
    }
}
