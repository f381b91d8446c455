/*
 * Shows the time as text in the pattern held by format. A self-reposting runnable refreshes it
 * once a second, running only between attach and detach.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A TextView that shows the current time and keeps it current while it is attached.
 */
public class CustomDigitalClock extends TextView {

    /**
     * Package-visible so ClockData can rewrite it; a new pattern shows only after the next
     * updateTime.
     */
    String format;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateTime();
            postDelayed(this, 1000);
        }
    };

    public CustomDigitalClock(Context context) {
        this(context, null);
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // hh is the 12-hour clock with a leading zero, so 9:05 pm shows 09:05; HH shows 21:05.
        format = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm";
        updateTime();
    }

    public void updateTime() {
        setText(DateFormat.format(format, Calendar.getInstance()));
    }

    public void refresh() {
        updateTime();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(ticker);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback ends the once-a-second chain, and each later attach starts a new
        // one.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
