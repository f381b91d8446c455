/*
 * Turns taps on the off-screen display into closing it, with each kind of tap gated by its own
 * setting. With the default settings, only a double tap closes it.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.OnLockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;

/**
 * Closes the off-screen display on a single tap or a double tap, as the settings allow.
 */
public class ClockGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final Activity activity;

    public ClockGestureListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event keeps the detector receiving the rest of the gesture, so taps
        // are seen at all.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // This fires only once no second tap follows, so a double tap never also counts as a
        // single tap. The activity must be an OnLockActivity, or the cast fails.
        if (AppSettings.isSingleTapEnabled()) {
            ((OnLockActivity) activity).exitLockScreen();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (AppSettings.isDoubleTapEnabled()) {
            ((OnLockActivity) activity).exitLockScreen();
        }
        return true;
    }
}
