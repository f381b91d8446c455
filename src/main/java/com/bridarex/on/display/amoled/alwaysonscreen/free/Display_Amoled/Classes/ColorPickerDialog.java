/*
 * Lays out its swatches in code in onCreate, with no layout file. The listener passed in is the
 * only way the picked colour leaves the dialog.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A dialog that offers the palette of ColorData as a grid of swatches; a tap hands the picked
 * colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorPickedListener {
        void colorPicked(Integer color);
    }

    private static final int COLUMNS = 7;
    private final OnColorPickedListener listener;

    public ColorPickerDialog(Context context, OnColorPickedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swatches are 40dp; at density 2 that is 80 pixels a side. The padding and margins below
        // are raw pixels.
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout grid = new LinearLayout(getContext());
        grid.setOrientation(LinearLayout.VERTICAL);
        // A dark ground keeps the white swatch visible.
        grid.setBackgroundColor(0xFF424242);
        grid.setPadding(8, 8, 8, 8);
        LinearLayout row = null;
        // The count matches ColorData's fourteen colours, and getColor has nothing past index 13.
        // With seven columns, indexes 0 and 7 start the two rows, so row is set before its first
        // use.
        for (int i = 0; i < 14; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            // Each swatch's listener keeps its own copy of its colour.
            final int color = ColorData.getColor(i);
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            row.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before the dialog closes.
                    listener.colorPicked(color);
                    dismiss();
                }
            });
        }
        setContentView(grid);
    }
}
