/*
 * Sets up the home screen: it asks for the phone and SMS permissions, ties the service switch to
 * both the stored flag and OverlayService, stores the clock style tapped in the grid, and links
 * each button to its screen. All wiring happens once, in onCreate. Later behaviour comes only from
 * the listeners attached there.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.CustomizeClocks;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.Luko_PermissionActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.MemoActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.TextFontsActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.AnalogClockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.DigitalClocksActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.SidebarClockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.OverlayService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters.ClockListAdapter;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Activity.LightingActivity;

/**
 * Home screen: the always-on display switch, the clock designs and a button to each setting screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructed only for its side effects: the instance is dropped, and every AppSettings
        // static call below comes after it.
        new AppSettings(this);
        setContentView(R.layout.activity_main);
        // Calls, missed calls and messages reach the off-screen and the call lighting only with these.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.RECEIVE_SMS}, 1);

        SwitchCompat serviceSwitch = findViewById(R.id.switch_service);
        // The stored state is shown before the listener is attached, so filling in the switch does
        // not start or stop the service.
        serviceSwitch.setChecked(AppSettings.isServiceEnabled());
        serviceSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            // Each toggle changes the stored flag and the running service together, so the switch,
            // the flag and the service stay in step.
            AppSettings.setServiceEnabled(isChecked);
            Intent service = new Intent(this, OverlayService.class);
            if (isChecked) {
                startService(service);
            } else {
                stopService(service);
            }
        });

        GridView clockGrid = findViewById(R.id.clock_grid);
        clockGrid.setAdapter(new ClockListAdapter(this));
        // The grid position is stored as the style index, so the adapter's item order decides
        // which number means which clock.
        clockGrid.setOnItemClickListener((parent, view, position, id) -> AppSettings.setDigitalClockStyle(position));

        // buttons and screens are parallel arrays, so button i opens screens[i]. Adding a screen
        // means adding to both at the same index.
        int[] buttons = {R.id.btn_digital, R.id.btn_analog, R.id.btn_sidebar, R.id.btn_fonts,
                R.id.btn_memo, R.id.btn_customize, R.id.btn_lighting, R.id.btn_permission};
        Class<?>[] screens = {DigitalClocksActivity.class, AnalogClockActivity.class, SidebarClockActivity.class,
                TextFontsActivity.class, MemoActivity.class, CustomizeClocks.class, LightingActivity.class,
                Luko_PermissionActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a local because the lambda can only capture an effectively final
            // variable, not the loop counter i.
            Class<?> screen = screens[i];
            findViewById(buttons[i]).setOnClickListener(v -> startActivity(new Intent(this, screen)));
        }
    }
}
