package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

/**
 * The 23 clock designs: 0 S7 (hours over minutes), 1 S8, 2 plain digital, 3 blue digital (shown
 * over iv_digi_back), 4 to 17 the fourteen analog dials, 18 to 21 the plain digital design in four
 * further fonts, 22 the sidebar. Each fills a container in the stored clock colour and clock font.
 */
public class ClockData {

    static final int[] DIALS = {R.drawable.dial1, R.drawable.dial2, R.drawable.dial3, R.drawable.dial4,
            R.drawable.dial5, R.drawable.dial6, R.drawable.dial7, R.drawable.dial8, R.drawable.dial9,
            R.drawable.dial10, R.drawable.dial11, R.drawable.dial12, R.drawable.dial13, R.drawable.dial14};
    static final int[] EXTRA_FONTS = {5, 6, 7, 8};

    public CustomDigitalClock s7Clock, primaryClock;
    public CustomDigitalClock s8Clock, secondaryClock;

    /** Fills the container with the design; a row of the design list gets a small preview. */
    public void loadClock(int style, LinearLayout container, Context context) {
        fill(style, container, context, container.getId() == R.id.linear_clocklist ? 0.4f : 1f);
    }

    public void showClock(int style, LinearLayout container, Context context) {
        loadClock(style, container, context);
    }

    /** The clock of the off-screen display. */
    public void setupClock(int style, LinearLayout container, Context context) {
        loadClock(style, container, context);
    }

    private void fill(int style, LinearLayout container, Context context, float scale) {
        container.removeAllViews();
        container.setGravity(Gravity.CENTER);
        if (style >= 4 && style <= 17) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220 * scale,
                    context.getResources().getDisplayMetrics());
            container.addView(new Analog_Clock(context, DIALS[style - 4]), new LinearLayout.LayoutParams(size, size));
            return;
        }
        CustomDigitalClock clock = new CustomDigitalClock(context);
        clock.setTextColor(AppSettings.getColor());
        clock.setGravity(Gravity.CENTER);
        clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 72 * scale);
        int font = style >= 18 && style <= 21 ? EXTRA_FONTS[style - 18] : AppSettings.getClockFont();
        clock.setTypeface(FontLoader.getTypeface(context, font));
        if (style == 0) {
            clock.format = clock.format.replace(":", "\n");
            s7Clock = primaryClock = clock;
        } else if (style == 1) {
            s8Clock = secondaryClock = clock;
        } else if (style == 22) {
            View bar = new View(context);
            bar.setBackgroundColor(AppSettings.getColor());
            container.addView(bar, new LinearLayout.LayoutParams((int) (12 * scale) + 2, LinearLayout.LayoutParams.MATCH_PARENT));
            clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36 * scale);
        }
        clock.updateTime();
        container.addView(clock);
    }
}
