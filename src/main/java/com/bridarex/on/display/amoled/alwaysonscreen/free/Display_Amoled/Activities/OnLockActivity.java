package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services.GalaxyLightingService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeServiceLauncher;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

/**
 * The off-screen display: full screen over the lock screen, at the brightness chosen in
 * CustomizeClocks, showing OverlayFragment or, for the sidebar design, SideBarClockFragment. It
 * closes on unlock through ScreenStateReceiver. With edge screen lighting on, it tells
 * GalaxyLightingService that the lock screen is open.
 */
public class OnLockActivity extends AppCompatActivity {

    private static OnLockActivity instance;
    private ScreenStateReceiver screenStateReceiver;

    public static OnLockActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        new AppSettings(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = AppSettings.getBrightness() / 255f;
        getWindow().setAttributes(params);
        setContentView(R.layout.activity_on_lock);
        // Design 22 is the sidebar clock; every other design is drawn by OverlayFragment.
        getFragmentManager().beginTransaction().replace(R.id.lock_container,
                AppSettings.getClockStyle() == 22 ? SideBarClockFragment.newInstance() : OverlayFragment.newInstance()).commit();

        screenStateReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateReceiver, filter);

        // With edge screen lighting on, the edge lighting shows over the off-screen display.
        if (new EdgeSettings(this).isScreenEnabled()) {
            EdgeServiceLauncher.startService(new Intent(this, GalaxyLightingService.class).setAction("LOCK_SCREEN_OPEN"), this);
        }
    }

    public void exitLockScreen() {
        AppSettings.setLockScreenShown(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(screenStateReceiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
