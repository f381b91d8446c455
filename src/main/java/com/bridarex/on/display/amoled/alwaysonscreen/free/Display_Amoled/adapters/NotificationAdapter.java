/*
 * Shows the icons of a list of AppInfo entries in a grid, one freshly inflated row per entry, with
 * each icon tinted white.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

import java.util.List;

public final class NotificationAdapter extends BaseAdapter {

    /**
     * Held as given, so later changes to the list change what getCount, getItem and getView
     * return.
     */
    private List<AppInfo> items;


    public NotificationAdapter(List<AppInfo> items) {
        this.items = items;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View inflate = ((LayoutInflater) viewGroup.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.content_grid_noti, null);
        ImageView imageView = inflate.findViewById(R.id.img_noti);
        // The entry with this fixed package name keeps its row but hides its icon; an entry whose
        // packageName is null throws here.
        if (items.get(position).packageName.equals("com.sink.apps.always.on.display.amoled")) {
            imageView.setVisibility(View.GONE);
        } else {
            try {
                // An entry without an icon leaves the image view as inflated.
                if (items.get(position).icon != null) {
                    imageView.setImageBitmap(items.get(position).icon);
                    // SRC_ATOP paints white only over the bitmap's opaque pixels, so the icon
                    // keeps its shape as a white silhouette.
                    imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return inflate;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }


}
