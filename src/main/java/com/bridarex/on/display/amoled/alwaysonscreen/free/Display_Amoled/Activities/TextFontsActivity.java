/*
 * Lets the user set the clock text: two grids offer a font and a size, and a dialog offers a
 * color, with each choice written straight to AppSettings. Handler methods that take a View open
 * and close the font and size grids, and the adapters report picks through the FontSizeListener
 * callbacks. Leaving the screen may first show an interstitial ad held by MyApplication. The
 * activity then finishes only after that ad is dismissed or fails, and reloadInterstitialAd keeps
 * a replacement loading.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.ColorPickerDialog;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.DigitalClocksActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters.FontAdapter;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters.FontSizeListener;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters.SizeAdapter;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.MyApplication;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class TextFontsActivity extends Activity implements FontSizeListener {


    FontAdapter fontAdapter;
    SizeAdapter sizeAdapter;
    ColorPickerDialog colorDialog;
    /**
     * Starts at 30 and is replaced in onCreate by the stored font size.
     */
    int fontSize = 30;
    AppSettings appSettings;
    LinearLayout fontLayout;
    LinearLayout sizeLayout;

    /**
     * Each chosen color is saved at once through setTextColor; the callback's Integer is unboxed,
     * so the dialog must pass a non-null value.
     */
    public void LinearColor(View view) {
        colorDialog = new ColorPickerDialog(this, c -> {
            Log.i("iamint", " color = " + c);
            AppSettings.setTextColor(c.intValue());


        });
        colorDialog.setTitle("Pick a color");
        colorDialog.show();

    }

    /**
     * Toggles the font grid between GONE and VISIBLE; an INVISIBLE state counts as shown and is
     * set to GONE.
     */
    public void LinearFonts(View view) {
        if (fontLayout.getVisibility() == View.GONE) {
            fontLayout.setVisibility(View.VISIBLE);
        } else {
            fontLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The same toggle, applied to the size grid.
     */
    public void LinearSize(View view) {
        if (sizeLayout.getVisibility() == View.GONE) {
            sizeLayout.setVisibility(View.VISIBLE);
        } else {
            sizeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onFontSelected(int position) {
        AppSettings.setFont(position);
        DigitalClocksActivity.selectedFont = position;

    }

    @Override
    public final void onSizeSelected(int position) {
        AppSettings.setFontSize(position);
    }


    // Drops an unloaded interstitial, requests a new one and keeps retrying on error or dismissal.
    private void reloadInterstitialAd() {
        if (!MyApplication.getInstance().interstitialAd.isAdLoaded()) {
            MyApplication.getInstance().interstitialAd.setAdListener(null);
            MyApplication.getInstance().interstitialAd = null;
            MyApplication.getInstance().loadInterstitialAd();
            // loadInterstitialAd must leave interstitialAd non-null, because the listener is set
            // on it straight away. An error or a dismissal runs reloadInterstitialAd again, which only reloads
            // while no ad is loaded.
            MyApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    reloadInterstitialAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    reloadInterstitialAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        }
    }


    @Override
    public void onBackPressed() {

        // When showInterstitialAd returns true, the activity stays open and the listener below
        // decides when to finish; otherwise it closes at once.
        if (MyApplication.getInstance().showInterstitialAd()) {
            // The listener is attached after showInterstitialAd returns, so it replaces any
            // listener that reloadInterstitialAd set earlier.
            MyApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "--> onInterstitialDisplayed");

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // reloadInterstitialAd runs before finish so that a replacement ad is requested once this
                    // one is dismissed.
                    reloadInterstitialAd();
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed ad still closes the activity, without requesting a replacement.
                    finish();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("TAG", "--> onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("TAG", "--> onAdClicked");

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("TAG", "--> onLoggingImpression");

                }
            });

        } else {

            finish();
        }


    }

    /**
     * Both grids use three columns, and each adapter is given this activity, which implements
     * FontSizeListener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_text_fonts);
        appSettings = new AppSettings(this);
        fontSize = AppSettings.getFontSize();
        fontLayout = findViewById(R.id.font_lst);
        sizeLayout = findViewById(R.id.font_size);


        RecyclerView fontList = findViewById(R.id.lv_fonts);
        fontAdapter = new FontAdapter(this);
        fontList.setLayoutManager(new GridLayoutManager(this, 3));
        fontList.setAdapter(this.fontAdapter);

        RecyclerView sizeList =  findViewById(R.id.lv_size);
        this.sizeAdapter = new SizeAdapter(this);
        sizeList.setLayoutManager(new GridLayoutManager(this, 3));
        sizeList.setAdapter(this.sizeAdapter);



    }




    @Override
    protected void onResume() {
        super.onResume();


        // An ad is requested on each resume unless one is already ready, so a later back press
        // finds a load already started or finished.
        if (!MyApplication.getInstance().isInterstitialReady()) {
            MyApplication.getInstance().loadInterstitialAd();
        }

    }


}
