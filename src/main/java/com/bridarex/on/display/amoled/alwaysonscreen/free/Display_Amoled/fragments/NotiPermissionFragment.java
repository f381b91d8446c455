/*
 * Shows a button for notification access that reads as granted when GetNotiService is among the
 * running services, and that otherwise opens the system notification listener settings when
 * tapped. The check runs once the activity exists and again on each resume, so coming back from
 * the settings screen updates the button.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.GetNotiService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

public final class NotiPermissionFragment extends Fragment {

    Button notiButton;

    /**
     * Scans the running services for one whose class name equals GetNotiService's;
     * Integer.MAX_VALUE is passed so that no count limit cuts the list short.
     */
    private boolean isNotiServiceRunning() {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE))
            if (GetNotiService.class.getName().equals(runningServiceInfo.service.getClassName()))
                return true;
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.luko_noti_permission, container, false);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The button is looked up through getActivity(), not through the inflated view.
        notiButton = getActivity().findViewById(R.id.btn_Notifi);
        // Once access is granted only the text changes; a listener set on an earlier pass stays on
        // the button.
        if (isNotiServiceRunning()) {
            notiButton.setText("Noti Permission Granted");
        } else {
            notiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the check because access can change while the settings screen is open;
        // notiButton was found in onActivityCreated, which runs before onResume.
        if (isNotiServiceRunning()) {
            notiButton.setText("Noti Permission Granted");
        } else {
            notiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
            });

        }
    }
}
