/*
 * Keeps a preview bar and clock text in step with two choices: the edge, from a radio group, and
 * the colour, from a grid. The edge lives only in selectedEdge until Apply. The colour read on
 * opening is what Cancel and Back write back. The static instance points to the screen created
 * last.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters.ColorAdapter;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

/**
 * Screen for the sidebar clock: a preview with the bar on the chosen edge (0 left, 1 right, 2
 * top, 3 bottom, as SideBarClockFragment reads it) and a colour grid. Apply stores the edge and
 * the sidebar design (22); Cancel and Back restore the colour stored on opening.
 */
public class SidebarClockActivity extends AppCompatActivity {
    public static SidebarClockActivity instance;
    View sidebar;
    TextView clock;
    /**
     * 0 to 3: the index into both the radio ids and the gravities.
     */
    public int selectedEdge = 0;
    int originalColor;

    public static SidebarClockActivity getInstance() {
        return instance;
    }

    /** Re-tints the preview with the stored clock colour. */
    public void updateColor() {
        sidebar.setBackgroundColor(AppSettings.getColor());
        clock.setTextColor(AppSettings.getColor());
    }

    void showEdge(int edge) {
        selectedEdge = edge;
        // Twelve dp; at density 3 the bar is 36 pixels thick.
        int thickness = (int) (12 * getResources().getDisplayMetrics().density);
        boolean vertical = edge == 0 || edge == 1;
        int[] gravity = {Gravity.LEFT, Gravity.RIGHT, Gravity.TOP, Gravity.BOTTOM};
        // Left and right bars are thin and full height; top and bottom bars are full width and
        // thin. Edge 2, for example, gives a full-width bar of that thickness at the top. The
        // params are FrameLayout's, so the bar's parent must be a FrameLayout.
        sidebar.setLayoutParams(new FrameLayout.LayoutParams(
                vertical ? thickness : FrameLayout.LayoutParams.MATCH_PARENT,
                vertical ? FrameLayout.LayoutParams.MATCH_PARENT : thickness, gravity[edge]));
    }

    public void SidebarClockApply(View v) {
        AppSettings.setSideBarPosition(selectedEdge);
        AppSettings.setDigitalClockStyle(22);
        finish();
    }

    public void SidebarClockCancel(View v) {
        AppSettings.setClockColor(originalColor);
        finish();
    }

    @Override
    public void onBackPressed() {
        AppSettings.setClockColor(originalColor);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sidebar_clock);
        new AppSettings(this);
        instance = this;
        originalColor = AppSettings.getClockColor();
        sidebar = findViewById(R.id.sidebar);
        clock = findViewById(R.id.sidebar_clock);
        // Runs after both lookups, which updateColor needs.
        updateColor();

        final int[] edges = {R.id.rb_left, R.id.rb_right, R.id.rb_top, R.id.rb_bottom};
        RadioGroup edgeGroup = findViewById(R.id.rg_edge);
        // The stored edge must be 0 to 3, or both array reads fail. Checking before the listener
        // is set fires no callback, so the direct call below places the preview.
        edgeGroup.check(edges[AppSettings.getSideBarPosition()]);
        showEdge(AppSettings.getSideBarPosition());
        edgeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its edge by its position in edges.
                for (int i = 0; i < edges.length; i++) {
                    if (edges[i] == checkedId) {
                        showEdge(i);
                    }
                }
            }
        });

        GridView colorsGrid = findViewById(R.id.gv_color);
        colorsGrid.setAdapter(new ColorAdapter(this, 3));
    }
}
