/*
 * Feeds a fixed list of 23 clock previews to a list or grid view: each getView inflates a fresh
 * row layout and hands its container, with the row position, to ClockData.loadClock, which fills
 * it.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.ClockData;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

public final class ClockListAdapter extends BaseAdapter {
    private static Context context;
    private LayoutInflater inflater;
    private int itemCount;

    private ClockData clockData;


    public ClockListAdapter(Context c) {
        context = c;
        clockData = new ClockData();
        // Fixed count, so positions 0 to 22 are the only ones passed to loadClock.
        itemCount = 23;

        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view passed in is not reused, so
        // each row is built from scratch.
        view = inflater.inflate(R.layout.content_clock_adapter, null);
        LinearLayout linearLayout=view.findViewById(R.id.linear_clocklist);
        clockData.loadClock(position,linearLayout,context);

        return view;
    }

    @Override
    public final int getCount() {
        return itemCount;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
