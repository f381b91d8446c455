/*
 * Lets the user pick a dial among fourteen clock views from the layout, marking one at a time.
 * Cancel and Back write back the colour read on opening, while Apply writes only the design. So a
 * stored colour change made while the screen is open survives only Apply. The static instance
 * points to the screen created last.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.Analog_Clock;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters.ColorAdapter;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

/**
 * Screen for picking one of the 14 analog dials. Dial n is stored as clock style 4 + n - 1 on
 * Apply. The colour grid tints the dials; Cancel and Back restore the colour stored on opening.
 */
public class AnalogClockActivity extends AppCompatActivity {
    public Analog_Clock clock1, clock2, clock3, clock4, clock5, clock6, clock7, clock8, clock9,
            clock10, clock11, clock12, clock13, clock14;
    Analog_Clock[] clocks;
    /**
     * One-based, 1 to 14: the index into clocks plus one.
     */
    public int selectedDial = 1;
    /**
     * Read on opening, before the colour grid is set up.
     */
    int originalColor;
    public static AnalogClockActivity instance;

    public static AnalogClockActivity getInstance() {
        return instance;
    }

    public void AnalogClockApply(View v) {
        // Dial 5 is stored as style 8; on reopening, 8 minus 3 selects dial 5 again.
        AppSettings.setDigitalClockStyle(4 + selectedDial - 1);
        finish();
    }

    public void AnalogClockCancel(View v) {
        AppSettings.setClockColor(originalColor);
        finish();
    }

    @Override
    public void onBackPressed() {
        AppSettings.setClockColor(originalColor);
        finish();
    }

    void selectDial(int dial) {
        // Every frame is cleared before the new one is marked, so only one dial shows as selected.
        for (Analog_Clock clock : clocks) {
            clock.setBackgroundResource(R.drawable.shadow_new);
        }
        clocks[dial - 1].setBackgroundResource(R.drawable.shadow_new_sel);
        selectedDial = dial;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analog_clock);
        // Loads the preferences before the first read of the stored colour.
        new AppSettings(this);
        instance = this;
        originalColor = AppSettings.getClockColor();

        clock1 = findViewById(R.id.clock1);
        clock2 = findViewById(R.id.clock2);
        clock3 = findViewById(R.id.clock3);
        clock4 = findViewById(R.id.clock4);
        clock5 = findViewById(R.id.clock5);
        clock6 = findViewById(R.id.clock6);
        clock7 = findViewById(R.id.clock7);
        clock8 = findViewById(R.id.clock8);
        clock9 = findViewById(R.id.clock9);
        clock10 = findViewById(R.id.clock10);
        clock11 = findViewById(R.id.clock11);
        clock12 = findViewById(R.id.clock12);
        clock13 = findViewById(R.id.clock13);
        clock14 = findViewById(R.id.clock14);
        // This order makes clocks[n - 1] dial n, as selectDial assumes.
        clocks = new Analog_Clock[]{clock1, clock2, clock3, clock4, clock5, clock6, clock7, clock8,
                clock9, clock10, clock11, clock12, clock13, clock14};
        for (int i = 0; i < clocks.length; i++) {
            // A copy for each pass, so each listener selects its own dial.
            final int dial = i + 1;
            clocks[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDial(dial);
                }
            });
        }
        // A stored analog design starts selected; any other design starts on dial 1.
        int style = AppSettings.getClockStyle();
        selectDial(style >= 4 && style <= 17 ? style - 3 : 1);

        GridView colorsGrid = findViewById(R.id.gv_color);
        colorsGrid.setAdapter(new ColorAdapter(this, 2));
    }
}
