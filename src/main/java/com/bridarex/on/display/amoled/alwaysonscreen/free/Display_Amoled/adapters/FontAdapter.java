/*
 * Lists 27 font samples in a RecyclerView and reports a tap to the hosting context through
 * FontSizeListener. Each bind sets the sample typeface from FontLoader and draws the row as
 * selected when its position equals DigitalClocksActivity.selectedFont. A tap calls
 * onFontSelected, highlights the tapped card at once, then calls notifyDataSetChanged so every row
 * is bound again against the current selectedFont.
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

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.FontLoader;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.DigitalClocksActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

public final class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
  static Context context;
  FontSizeListener callback;
  private FontLoader fontLoader;
  private int itemCount;

  public FontAdapter(Context c) {
    context = c;
    fontLoader = new FontLoader();
    // Fixed count, so positions 0 to 26 are the only ones passed to FontLoader.getTypeface.
    itemCount = 27;

    // The context passed in must implement FontSizeListener, or this cast throws
    // ClassCastException.
    callback = (FontSizeListener) c;
  }

  @Override
  public final int getItemCount() { return itemCount; }


  @Override
  public final void onBindViewHolder(FontHolder holder, final int position) {
    holder.fontText.setTypeface(FontLoader.getTypeface(context, position));

    // Only the last sample, position 26, has its text replaced here; the other rows keep the text
    // the layout gives them.
    if (position == 26) {
      holder.fontText.setText("ABC");
    }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
             callback.onFontSelected(position);

            // Highlights the card at once; the rebind that follows redraws every row from
            // selectedFont, so this look lasts only if the listener has set that value to this
            // position.
            holder.cardView.setBackground(context.getResources().getDrawable(R.drawable.gradiant_bg));
            holder.fontText.setTextColor(context.getResources().getColor(R.color.white));

            notifyDataSetChanged();
          }
        });



    // The row whose position equals DigitalClocksActivity.selectedFont is drawn as selected: gradient
    // background, white text, checked icon.
    if (position == DigitalClocksActivity.selectedFont) {
      holder.checkIcon.setImageResource(R.drawable.luko_cb_on);
      holder.cardView.setBackground(context.getResources().getDrawable(R.drawable.gradiant_bg));
      holder.fontText.setTextColor(context.getResources().getColor(R.color.white));
    } else {
      holder.checkIcon.setImageResource(R.drawable.luko_cb_off);
      holder.cardView.setBackground(context.getResources().getDrawable(R.drawable.background_fill));
      holder.fontText.setTextColor(context.getResources().getColor(R.color.black));

    }
  }

  @Override
  public final FontHolder onCreateViewHolder(final ViewGroup parent, int i) {
    final View inflate = LayoutInflater.from(parent.getContext()).
        inflate(R.layout.content_fonts_adapter, parent, false);

    return new FontHolder(inflate);
  }

  /**
   * Caches the sample text, check icon and card of one content_fonts_adapter row.
   */
  public static final class FontHolder extends RecyclerView.ViewHolder {
    final TextView fontText;
    private final ImageView checkIcon;
    final CardView cardView;


    public FontHolder(View view) {
      super(view);

      this.fontText = view.findViewById(R.id.txt_fontstyle);
      this.checkIcon = view.findViewById(R.id.img_fontsel);
      this.cardView = view.findViewById(R.id.crd_font);
    }
  }
}
