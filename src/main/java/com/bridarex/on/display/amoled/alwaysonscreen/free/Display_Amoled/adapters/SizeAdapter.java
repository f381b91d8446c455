/*
 * Lists 14 font sizes in a RecyclerView and reports a tap to the hosting context through
 * FontSizeListener. Each bind maps the position to a point size, shows it as text such as "24 pt",
 * and draws the row as selected when its position equals AppSettings.getFontSizeIndex(). A tap
 * calls onSizeSelected, highlights the tapped card, then calls notifyDataSetChanged so every row
 * is bound again against the stored index. Rows reuse the font list's content_fonts_adapter
 * layout.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.ClockHelper;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

public final class SizeAdapter extends RecyclerView.Adapter<SizeAdapter.SizeHolder> {
    static Context context;
    FontSizeListener callback;
    private ClockHelper clockHelper;
    private AppSettings fontSettings;
    private int itemCount;

    public SizeAdapter(Context c) {
        context = c;
        clockHelper = new ClockHelper();
        fontSettings = new AppSettings(c);
        // Fixed count matching the fourteen positions mapped in onBindViewHolder.
        itemCount = 14;
        // The context passed in must implement FontSizeListener, or this cast throws
        // ClassCastException.
        callback = (FontSizeListener) c;
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    @Override
    public final SizeHolder onCreateViewHolder(final ViewGroup parent, int i) {
        final View inflate = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.content_fonts_adapter, parent, false);

        return new SizeHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(SizeHolder holder, final int position) {
        StringBuilder builder = new StringBuilder();
        // Default for positions outside 0 to 13, which the fixed count of 14 never produces.
        int size = 20;
        // Position-to-size table rising from 6 to 72; for example position 8 gives 24, shown as
        // "24 pt".
        if (position == 0) {
            size = 6;
        } else if (position == 1) {
            size = 8;
        } else if (position == 2) {
            size = 9;
        } else if (position == 3) {
            size = 11;
        } else if (position == 4) {
            size = 12;
        } else if (position == 5) {
            size = 14;
        } else if (position == 6) {
            size = 16;
        } else if (position == 7) {
            size = 18;
        } else if (position == 8) {
            size = 24;
        } else if (position == 9) {
            size = 30;
        } else if (position == 10) {
            size = 36;
        } else if (position == 11) {
            size = 48;
        } else if (position == 12) {
            size = 60;
        } else if (position == 13) {
            size = 72;
        }
        final String s = builder.append(size).append(" pt").toString();
        holder.sizeText.setText(s);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the position, not the point size; that position is the
                // index compared with getFontSizeIndex when rows are bound again.
                callback.onSizeSelected(position);

                holder.cardView.setBackground(context.getResources().getDrawable(R.drawable.gradiant_bg));
                holder.sizeText.setTextColor(context.getResources().getColor(R.color.white));

                // Rebinding every row clears the highlight from the former choice, provided the
                // stored index now equals this position.
                notifyDataSetChanged();

            }
        });


        // Selected look is a gradient card, white text and a checked icon; every other row gets
        // the plain fill, black text and an unchecked icon.
        if (position == AppSettings.getFontSizeIndex()) {
            holder.checkIcon.setImageResource(R.drawable.luko_cb_on);
            holder.cardView.setBackground(context.getResources().getDrawable(R.drawable.gradiant_bg));
            holder.sizeText.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            holder.checkIcon.setImageResource(R.drawable.luko_cb_off);
            holder.cardView.setBackground(context.getResources().getDrawable(R.drawable.background_fill));
            holder.sizeText.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    public static final class SizeHolder extends RecyclerView.ViewHolder {
        private final ImageView checkIcon;
        final TextView sizeText;
        final CardView cardView;


        public SizeHolder(View view) {
            super(view);

            this.sizeText = view.findViewById(R.id.txt_fontstyle);
            this.checkIcon = view.findViewById(R.id.img_fontsel);
            this.cardView = itemView.findViewById(R.id.crd_font);
        }
    }
}
