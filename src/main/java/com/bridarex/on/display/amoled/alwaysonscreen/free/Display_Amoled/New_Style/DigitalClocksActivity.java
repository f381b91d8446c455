/*
 * Lets the user preview and pick one of four digital clock styles, tinting the previews with the
 * stored clock colour and giving them typefaces. onCreate reads the stored style, draws that
 * preview through ClockData into clockContainer, highlights the matching tile, and snapshots the
 * stored colour and font. Tile clicks redraw the preview, update selectedStyle and may write a
 * font index straight to AppSettings. Apply persists selectedStyle, while Cancel and Back restore
 * the snapshot. Back first tries to show an interstitial held by MyApplication and closes only
 * from that ad's callbacks. A banner ad is loaded in onCreate and destroyed in onDestroy.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.CustomDigitalClock;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.FontLoader;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.ClockData;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters.ColorAdapter;
import com.bridarex.on.display.amoled.alwaysonscreen.free.MyApplication;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Preview screen for picking a digital clock style. Style codes are 0 for the S7 tile, 1 for S8, 2
 * for the plain digital tile and 3 for the blue one. Apply stores the selected code. Cancel and
 * Back write the stored clock colour and font back to what they were when the screen opened.
 */
public class DigitalClocksActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance and outlives the activity. The value 26 gates each
     * forced font write in onCreate and in the tile handlers, and selects fixed asset typefaces at
     * the end of onCreate. Any other value leaves the stored font alone, and onCreate then loads
     * the stored index through FontLoader. Nothing shown here assigns it.
     */
    public static int selectedFont = 26;
    RelativeLayout colorLayout;
    public LinearLayout clockContainer;
    RelativeLayout digiBlueLayout, digiLayout;
    RelativeLayout s7Layout, s8Layout, batteryLayout;
    public RelativeLayout digiColorLayout, digiIconLayout;
    ImageView digiBack;
    public CustomDigitalClock clock, clock0;
    /**
     * showClock(code, clockContainer, this) draws the preview for a style code. s7Clock and
     * s8Clock are refreshed only right after showClock has run with code 0 or 1.
     */
    public ClockData clockStyles;
    ImageView arrowLeft, arrowRight;
    LinearLayout clockButton, clocksList,showPopupLayout;
    /**
     * Holds -1 until onCreate replaces it with the stored clock colour.
     */
    int originalColor = -1;
    int originalFont;
    AppSettings prefs;
    /**
     * The onCreate style branch overwrites this default of 1, and the tile handlers write it
     * again. DigiClockApply is the only shown reader.
     */
    public int selectedStyle = 1;
    ColorAdapter colorAdapter;
    public TextView minutesS7View, minutesS8View, hourS8View;
    TextView dateView;
    /**
     * Null before the first onCreate and again after onDestroy.
     */
    public static DigitalClocksActivity instance;

    // Drops an interstitial that is not loaded and requests a new one, retrying on error or dismissal
    static void reloadInterstitialAd(final DigitalClocksActivity activity) {
        // Does nothing when the current ad is already loaded. The retry chain started by the
        // listener below stops only once an ad has loaded.
        if (!MyApplication.getInstance().interstitialAd.isAdLoaded()) {
            // Detaches the listener from the old ad before the reference is dropped.
            MyApplication.getInstance().interstitialAd.setAdListener(null);
            MyApplication.getInstance().interstitialAd = null;
            MyApplication.getInstance().loadInterstitialAd();
            // This dereferences the field right after loadInterstitialAd, so it relies on that
            // call having put a new ad in interstitialAd.
            MyApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // An error retries straight away with no delay. Each retry replaces the ad and
                    // registers a fresh listener.
                    reloadInterstitialAd(activity);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    reloadInterstitialAd(activity);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        }
    }

    /**
     * Returns null whenever no DigitalClocksActivity is between onCreate and onDestroy, so callers
     * must check for null.
     */
    public static DigitalClocksActivity getInstance(){
        return instance;
    }

    /**
     * Does not restore the colour or font snapshot, so any font index a tile click wrote to
     * AppSettings stays in effect along with the chosen style.
     */
    public void DigiClockApply(View v) {
        AppSettings.setClockFlag(false);
        AppSettings.setDigitalClockStyle(selectedStyle);
        finish();

    }
    /**
     * Discards the preview by restoring the colour and font captured in onCreate. The stored style
     * is left unchanged.
     */
    public void DigiClockCancel(View v) {
        AppSettings.setClockColor(originalColor);
        AppSettings.setClockFont(originalFont);
        finish();
    }
    /**
     * Sets all four style tiles back to the unselected shadow. Every caller then gives exactly one
     * tile shadow_new_sel, so only one tile is highlighted at a time.
     */
    public final void resetStyleBackgrounds()    {
        s7Layout.setBackgroundResource(R.drawable.shadow_new);
        s8Layout.setBackgroundResource(R.drawable.shadow_new);
        digiBlueLayout.setBackgroundResource(R.drawable.shadow_new);
        digiLayout.setBackgroundResource(R.drawable.shadow_new);
    }

    @Override
    public void onBackPressed() {
        // When an ad is shown, its listener is replaced and the method returns early. The screen
        // then stays open until the ad reports an error or is dismissed, and each of those paths
        // restores the snapshot and finishes.
        if (MyApplication.getInstance().showInterstitialIfReady()) {
            MyApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("TAG", "--> onAdClicked");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("TAG", "--> onAdLoaded");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // The error path closes without reloading an interstitial. The dismissal path
                    // below reloads first.
                    AppSettings.setClockColor(originalColor);
                    AppSettings.setClockFont(originalFont);
                    finish();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    reloadInterstitialAd(DigitalClocksActivity.this);
                    AppSettings.setClockColor(originalColor);
                    AppSettings.setClockFont(originalFont);
                    finish();
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "--> onInterstitialDisplayed");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("TAG", "--> onLoggingImpression");
                }
            });
            return;
        }
            // No ad was ready, so restore the colour and font and close at once.
            AppSettings.setClockColor(originalColor);
            AppSettings.setClockFont(originalFont);
            finish();
    }

    private AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_clocks);

        // The banner uses the unit id from string resources and the 50dp banner height.
        adView = new AdView(this, getResources().getString(R.string.facebook_banner_ad_unit_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // The view is attached to the container before loadAd is called.
        adContainer.addView(adView);
        adView.loadAd();


        digiBlueLayout = findViewById(R.id.rel_digi_blue);
        digiLayout = findViewById(R.id.rel_digi);
        s7Layout = findViewById(R.id.rel_s7);
        s8Layout = findViewById(R.id.rel_s8);
        colorLayout = findViewById(R.id.rel_color);
        digiColorLayout = findViewById(R.id.rel_digi_col);
        digiIconLayout = findViewById(R.id.rel_digi_ic);
        batteryLayout = findViewById(R.id.rel_battery);
        clockContainer = findViewById(R.id.linear_clock);
        clock0 = findViewById(R.id.DigitalClock0);
        clock = findViewById(R.id.DigitalClock);
        dateView = findViewById(R.id.tv_date);
        arrowLeft = findViewById(R.id.iv_arrow_left);
        arrowRight = findViewById(R.id.iv_arrow_right);
        clockButton = findViewById(R.id.ll_clock);
        clocksList = findViewById(R.id.ll_clocks);
        showPopupLayout = findViewById(R.id.ll_show_popup);
        prefs = new AppSettings(this);
        clockStyles = new ClockData();
        digiBack = findViewById(R.id.iv_digi_back);
        minutesS8View = findViewById(R.id.txt_digital_min_s8);
        hourS8View = findViewById(R.id.digital_hour_s8);
        minutesS7View = findViewById(R.id.txt_digital_mins7);
        // Static handle read through getInstance(). It is set on every onCreate and cleared in
        // onDestroy, so it refers to the open screen.
        instance = this;

        // Values other than 0, 1 and 2 fall through to the last branch. For example, a stored
        // style of 7 shows the blue preview and sets selectedStyle to 3, so Apply would then store
        // 3.
        if (AppSettings.getDigitalClockStyle() == 0)  {
            clockStyles.showClock(0, clockContainer, this);
            // refresh is called on s7Clock only after showClock(0, ...) has run.
            clockStyles.s7Clock.refresh();
            resetStyleBackgrounds();
            s7Layout.setBackgroundResource(R.drawable.shadow_new_sel);
            selectedStyle = 0;
            // The back image is visible only for style 3, here and in the tile handlers.
            digiBack.setVisibility(View.GONE);
        } else if (AppSettings.getDigitalClockStyle() == 1)    {
            clockStyles.showClock(1, clockContainer, this);
            clockStyles.s8Clock.refresh();
            resetStyleBackgrounds();
            s8Layout.setBackgroundResource(R.drawable.shadow_new_sel);
            selectedStyle = 1;
            digiBack.setVisibility(View.GONE);
        } else if (AppSettings.getDigitalClockStyle() == 2) {
            // The font index is only forced when selectedFont is 26. Style 2 maps to font 1 and style
            // 3 to font 4. On open, styles 0 and 1 keep their stored font, while their click
            // handlers set font 0.
            if (selectedFont == 26) {
                AppSettings.setClockFont(1);
            }
        clockStyles.showClock(2, clockContainer, this);
            resetStyleBackgrounds();
            digiLayout.setBackgroundResource(R.drawable.shadow_new_sel);
            selectedStyle = 2;
            digiBack.setVisibility(View.GONE);
        } else  {
            if (selectedFont == 26) {
                AppSettings.setClockFont(4);
            }
            clockStyles.showClock(3, clockContainer, this);
            resetStyleBackgrounds();
            digiBlueLayout.setBackgroundResource(R.drawable.shadow_new_sel);
            selectedStyle = 3;
            digiBack.setVisibility(View.VISIBLE);
        }

        // Both swatch backgrounds are recoloured in place. Only shape, gradient and plain colour
        // drawables are handled, and a background of any other type keeps its own colour.
        Drawable drawableCol = digiColorLayout.getBackground();
        Drawable drawableIc= digiIconLayout.getBackground();

        if (drawableCol instanceof ShapeDrawable) {
            ((ShapeDrawable)drawableCol).getPaint().setColor(AppSettings.getClockColor());
        } else if (drawableCol instanceof GradientDrawable) {
            ((GradientDrawable)drawableCol).setColor(AppSettings.getClockColor());
        } else if (drawableCol instanceof ColorDrawable) {
            ((ColorDrawable)drawableCol).setColor(AppSettings.getClockColor());
        }
        if (drawableIc instanceof ShapeDrawable) {
            ((ShapeDrawable)drawableIc).getPaint().setColor(AppSettings.getClockColor());
        } else if (drawableIc instanceof GradientDrawable) {
            ((GradientDrawable)drawableIc).setColor(AppSettings.getClockColor());
        } else if (drawableIc instanceof ColorDrawable) {
            ((ColorDrawable)drawableIc).setColor(AppSettings.getClockColor());
        }

        // The colour is read from AppSettings once, when the screen is created.
        minutesS7View.setTextColor(AppSettings.getClockColor());
        minutesS8View.setTextColor(AppSettings.getClockColor());
        hourS8View.setTextColor(AppSettings.getClockColor());
        clock0.setTextColor(AppSettings.getClockColor());
        clock.setTextColor(AppSettings.getClockColor());
        // This typeface is set again by the selectedFont block at the end of onCreate, which decides
        // the final font.
        clock0.setTypeface(Typeface.createFromAsset(getAssets(), "digi_biloxi.ttf"));

        colorAdapter = new ColorAdapter(this, 1);
        GridView colorsGrid = findViewById(R.id.gv_color);
        colorsGrid.setAdapter(colorAdapter);

        colorsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Both formatters use the default locale. The text is the abbreviated weekday, a comma
        // with no space, a two-digit day, a space and the full month name.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMMM");
        Date now = new Date();
        String strDate = sdfDate.format(Calendar.getInstance().getTime());

        SimpleDateFormat sdfDay = new SimpleDateFormat("EE");
        String strDay = sdfDay.format(now);
        dateView.setText(strDay + "," + strDate);
        dateView.setTypeface(Typeface.createFromAsset(getAssets(), "date_font.otf"));

        // Snapshot of the stored colour and font, taken after the previews were tinted with it.
        // Cancel, Back and the ad error or dismissal paths restore these values. Apply leaves
        // whatever is stored at that point.
        originalColor = AppSettings.getClockColor();
        // This runs after the style branch. With selectedFont at 26 and stored style 2, the
        // snapshot already holds font 1, so Cancel restores font 1 rather than the font stored
        // before the screen opened.
        originalFont = AppSettings.getClockFont();

        // The battery row and the date are hidden only for style 0, and the S7 tile handler keeps
        // to the same rule.
        if (AppSettings.getDigitalClockStyle() == 0)   {
            batteryLayout.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
        }   else {
            batteryLayout.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.VISIBLE);
        }
        TextView batteryText = findViewById(R.id.txt_battery);
        // The battery level is read once. For example, a stored level of 57 shows "57%".
        batteryText.setText(AppSettings.getBatteryLevel() + "%");

        // These two handlers switch between the clock style list and the colour panel. Only one
        // arrow is visible at a time, showing which panel is open.
        clockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clocksList.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                arrowRight.setVisibility(View.GONE);
                arrowLeft.setVisibility(View.VISIBLE);
            }
        });
        showPopupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clocksList.setVisibility(View.GONE);
                colorLayout.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.VISIBLE);
                arrowLeft.setVisibility(View.GONE);
            }
        });

        // Each tile handler mirrors its onCreate branch: reset the highlights, highlight the tile,
        // write a font if selectedFont is 26, set selectedStyle, redraw the preview and set the
        // visibility of the battery row, date and back image.
        digiBlueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStyleBackgrounds();
                digiBlueLayout.setBackgroundResource(R.drawable.shadow_new_sel);
                // The font index goes to AppSettings at once. Only Cancel, Back or the ad
                // callbacks write the snapshot back, and Apply keeps the new index.
                if (selectedFont == 26) {
                    AppSettings.setClockFont(4);
                }
                selectedStyle = 3;
                clockStyles.showClock(3, clockContainer, DigitalClocksActivity.this);
                batteryLayout.setVisibility(View.VISIBLE);
                dateView.setVisibility(View.VISIBLE);
                digiBack.setVisibility(View.VISIBLE);
            }
        });
        digiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStyleBackgrounds();
                digiLayout.setBackgroundResource(R.drawable.shadow_new_sel);
                if (selectedFont == 26) {
                    AppSettings.setClockFont(1);
                }
                selectedStyle = 2;
                clockStyles.showClock(2, clockContainer, DigitalClocksActivity.this);
                batteryLayout.setVisibility(View.VISIBLE);
                dateView.setVisibility(View.VISIBLE);
                digiBack.setVisibility(View.GONE);
            }
        });
        // The S7 tile hides the battery row and the date, matching the style 0 branch in onCreate.
        s7Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetStyleBackgrounds();
                s7Layout.setBackgroundResource(R.drawable.shadow_new_sel);
                if (selectedFont == 26) {
                    AppSettings.setClockFont(0);
                }
                selectedStyle = 0;
                clockStyles.showClock(0, clockContainer, DigitalClocksActivity.this);
                clockStyles.s7Clock.refresh();
                batteryLayout.setVisibility(View.GONE);
                dateView.setVisibility(View.GONE);
                digiBack.setVisibility(View.GONE);
            }
        });
        s8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStyleBackgrounds();
                s8Layout.setBackgroundResource(R.drawable.shadow_new_sel);
                if (selectedFont == 26) {
                    AppSettings.setClockFont(0);
                }
                // showClock gets code 1 directly, so setting selectedStyle afterwards does not
                // affect the preview.
                clockStyles.showClock(1, clockContainer, DigitalClocksActivity.this);
                clockStyles.s8Clock.refresh();
                selectedStyle = 1;
                batteryLayout.setVisibility(View.VISIBLE);
                dateView.setVisibility(View.VISIBLE);
                digiBack.setVisibility(View.GONE);
            }
        });
        // Typefaces are applied once, here. The tile handlers only store a font index and do not
        // reapply fonts to these views. With selectedFont 26, fixed asset fonts are used. Otherwise
        // the stored font index goes through FontLoader for every clock view.
        if (selectedFont == 26) {
            clock0.setTypeface(Typeface.createFromAsset(getAssets(), "digi_biloxi.ttf"));
            clock.setTypeface(Typeface.createFromAsset(getAssets(), "f3.ttf"));
            minutesS7View.setTypeface(Typeface.createFromAsset(getAssets(), "date_font.otf"));
            minutesS8View.setTypeface(Typeface.createFromAsset(getAssets(), "date_font.otf"));
            hourS8View.setTypeface(Typeface.createFromAsset(getAssets(), "date_font.otf"));
        }   else    {
            // Every call below reads the stored font index again and passes it to FontLoader with
            // this activity.
            FontLoader fontLoader = new FontLoader();
            clock0.setTypeface(fontLoader.getTypeface(this, AppSettings.getClockFont()));
            clock.setTypeface(fontLoader.getTypeface(this, AppSettings.getClockFont()));
            minutesS7View.setTypeface(fontLoader.getTypeface(this, AppSettings.getClockFont()));
            minutesS8View.setTypeface(fontLoader.getTypeface(this, AppSettings.getClockFont()));
            hourS8View.setTypeface(fontLoader.getTypeface(this, AppSettings.getClockFont()));
        }
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        // The static handle is cleared before the banner is destroyed, so getInstance stops
        // returning this activity while it is shutting down.
        instance = null;
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads an interstitial on each resume when none is ready, so that onBackPressed has a
        // chance to show one.
        if(!MyApplication.getInstance().isInterstitialReady())MyApplication.getInstance().loadInterstitialAd();
    }
}
