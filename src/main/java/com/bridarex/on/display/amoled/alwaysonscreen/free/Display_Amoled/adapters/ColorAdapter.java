/*
 * Shows 14 colour swatches from ColorData and lets the user pick one as the saved clock colour.
 * getView inflates each row, tints its swatch with ColorData.getColor(position), and marks it with
 * an outline and a tick when that colour equals AppSettings.getColor(). A tap saves the colour,
 * clears the marks on the visible rows, marks the tapped row, then pushes the new colour to the
 * clock screen that colorStyle names: 1 digital, 2 analog, 3 sidebar. Each screen is reached
 * through its static getInstance(), and nothing is pushed to a screen when that returns null.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.Analog_Clock;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.ColorData;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.AnalogClockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.DigitalClocksActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.SidebarClockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

public final class ColorAdapter extends BaseAdapter {
  /**
   * Chooses which clock screen a tap updates, 1, 2 or 3; any other value only saves the colour and
   * moves the marks.
   */
  private int colorStyle = 1;
  private static Context context;
  private ColorData colorData;
  private LayoutInflater inflater;
  private AppSettings fontSettings;
  private int itemCount;

  public ColorAdapter(Context c, int colorStyle) {
    context = c;
    colorData = new ColorData();
    fontSettings = new AppSettings(c);
    // Fixed count, so positions 0 to 13 are the only ones given to ColorData.getColor.
    itemCount = 14;
    this.colorStyle = colorStyle;

    inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public final View getView(final int position, View view, final ViewGroup parent) {
    // A new holder per call; the click listener captures it so that it can mark this row after the
    // others are cleared.
    final ViewHolder holder = new ViewHolder();

    view = inflater.inflate(R.layout.content_colors_adapter, null);
    holder.fontIcon = view.findViewById(R.id.iv_fontstyle);
    holder.outlineIcon = view.findViewById(R.id.iv_fontstyle_o);
    holder.selectIcon = view.findViewById(R.id.img_fontsel);

    // The swatch background may be any of three drawable types, each with its own colour setter; a
    // background of any other type is left untinted.
    Drawable unwrappedColorDrawable = holder.fontIcon.getBackground();
    if (unwrappedColorDrawable instanceof ShapeDrawable) {
      Paint paint = ((ShapeDrawable) unwrappedColorDrawable).getPaint();
      paint.setColor(ColorData.getColor(position));
    } else if (unwrappedColorDrawable instanceof GradientDrawable) {
      ((GradientDrawable) unwrappedColorDrawable).setColor(ColorData.getColor(position));
    } else if (unwrappedColorDrawable instanceof ColorDrawable) {
      ((ColorDrawable) unwrappedColorDrawable).setColor(ColorData.getColor(position));
    }


    holder.fontIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The colour is saved before any screen is updated, because each update below reads it
        // back through AppSettings.getColor().
        AppSettings.saveColor(ColorData.getColor(position));

        // Only the rows on screen are children of parent; the others are built again by getView,
        // which marks the saved colour.
        for (int j = 0; j < parent.getChildCount(); j++) {
          // Each child is a row inflated from the same layout, so both ids are found in it.
          View relativeLayout = parent.getChildAt(j);
          ImageView imageOutline = relativeLayout.findViewById(R.id.iv_fontstyle_o);
          ImageView imageTick = relativeLayout.findViewById(R.id.img_fontsel);

          imageOutline.setVisibility(View.GONE);
          imageTick.setVisibility(View.GONE);
        }

        // Marks the tapped row only after the loop has cleared every visible row, this one
        // included.
        holder.selectIcon.setVisibility(View.VISIBLE);
        holder.outlineIcon.setVisibility(View.VISIBLE);

        if (colorStyle == 1) {
          if (DigitalClocksActivity.getInstance() != null) {
            DigitalClocksActivity digitalClockActivity = DigitalClocksActivity.getInstance();
            // Redraws the selected clock style into the container before the text views and the
            // two background layouts are recoloured.
            digitalClockActivity.clockStyles.loadClock(digitalClockActivity.selectedStyle, digitalClockActivity.clockContainer, digitalClockActivity);

            digitalClockActivity.minutesS7View.setTextColor(AppSettings.getColor());
            digitalClockActivity.minutesS8View.setTextColor(AppSettings.getColor());
            digitalClockActivity.hourS8View.setTextColor(AppSettings.getColor());
            digitalClockActivity.clock0.setTextColor(AppSettings.getColor());
            digitalClockActivity.clock.setTextColor(AppSettings.getColor());

            //Set Color
            Drawable unwrappedDrawable = digitalClockActivity.digiColorLayout.getBackground();

            Drawable unwrappedIconDrawable = digitalClockActivity.digiIconLayout.getBackground();

            // Same three-way drawable check as for the swatch, applied first to the colour layout
            // and then to the icon layout.
            if (unwrappedDrawable instanceof ShapeDrawable) {
              Paint paint = ((ShapeDrawable) unwrappedDrawable).getPaint();
              paint.setColor(AppSettings.getColor());
            } else if (unwrappedDrawable instanceof GradientDrawable) {
              ((GradientDrawable) unwrappedDrawable).setColor(AppSettings.getColor());
            } else if (unwrappedDrawable instanceof ColorDrawable) {
              ((ColorDrawable) unwrappedDrawable).setColor(AppSettings.getColor());
            }
            if (unwrappedIconDrawable instanceof ShapeDrawable) {
              Paint paint = ((ShapeDrawable) unwrappedIconDrawable).getPaint();
              paint.setColor(AppSettings.getColor());
            } else if (unwrappedIconDrawable instanceof GradientDrawable) {
              ((GradientDrawable) unwrappedIconDrawable).setColor(AppSettings.getColor());
            } else if (unwrappedIconDrawable instanceof ColorDrawable) {
              ((ColorDrawable) unwrappedIconDrawable).setColor(AppSettings.getColor());
            }
          }
        } else if (colorStyle == 2) {
          // The flag is set before the instance check, so it stays set even when no analog screen
          // is open, and the colorChanged test just below sees true.
          Analog_Clock.colorChanged = true;
          if (AnalogClockActivity.getInstance() != null) {
            AnalogClockActivity clockActivity = AnalogClockActivity.getInstance();
            if (Analog_Clock.colorChanged) {

              // With MULTIPLY the saved colour is multiplied into each dial pixel, so white parts
              // take the colour and black parts stay black; the one filter object is shared by all
              // fourteen dials.
              PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(AppSettings.getColor(), PorterDuff.Mode.MULTIPLY);
              clockActivity.clock1.dialImage.setColorFilter(colorFilter);
              clockActivity.clock2.dialImage.setColorFilter(colorFilter);
              clockActivity.clock3.dialImage.setColorFilter(colorFilter);
              clockActivity.clock4.dialImage.setColorFilter(colorFilter);
              clockActivity.clock5.dialImage.setColorFilter(colorFilter);
              clockActivity.clock6.dialImage.setColorFilter(colorFilter);
              clockActivity.clock7.dialImage.setColorFilter(colorFilter);
              clockActivity.clock8.dialImage.setColorFilter(colorFilter);
              clockActivity.clock9.dialImage.setColorFilter(colorFilter);
              clockActivity.clock10.dialImage.setColorFilter(colorFilter);
              clockActivity.clock11.dialImage.setColorFilter(colorFilter);
              clockActivity.clock12.dialImage.setColorFilter(colorFilter);
              clockActivity.clock13.dialImage.setColorFilter(colorFilter);
              clockActivity.clock14.dialImage.setColorFilter(colorFilter);

            }
          }
        } else if (colorStyle == 3) {
          if (SidebarClockActivity.getInstance() != null) {
            // The sidebar screen applies the saved colour itself through updateColor.
            SidebarClockActivity.getInstance().updateColor();
          }
        }
      }
    });

    // Marks a row whose colour equals the saved one; if two positions held the same colour, both
    // would be marked.
    if (ColorData.getColor(position) == AppSettings.getColor()) {
      holder.selectIcon.setVisibility(View.VISIBLE);
      holder.outlineIcon.setVisibility(View.VISIBLE);
    } else {
      holder.selectIcon.setVisibility(View.GONE);
      holder.outlineIcon.setVisibility(View.GONE);
    }

    return view;
  }

  @Override
  public final int getCount() {
    return itemCount;
  }

  @Override
  public final Object getItem(int position) {
    // Returns no item; rows are identified by position alone.
    return null;
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  /**
   * Holds the swatch, its outline and its tick for one row so the click listener can reach them.
   */
  public final class ViewHolder {
    ImageView fontIcon;
    ImageView outlineIcon;
    ImageView selectIcon;
  }
}
