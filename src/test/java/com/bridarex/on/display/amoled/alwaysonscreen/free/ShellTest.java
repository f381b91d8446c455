package com.bridarex.on.display.amoled.alwaysonscreen.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.OverlayService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.RebootReceiver;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void bootStartsOverlayServiceOnlyWhenSwitchedOn() {
        Application app = RuntimeEnvironment.getApplication();
        new RebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        new AppSettings(app);
        AppSettings.setServiceEnabled(true);
        new RebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(OverlayService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
