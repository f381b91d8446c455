/*
 * Lets the user switch the memo on or off, edit its text and set its size, starting from the
 * values stored in AppSettings. The on/off state is saved on each tap, while text and size are
 * written only when Done or OK is tapped. Each of the two collapsible panels opens from its row or
 * its arrow button, and a boolean per panel records whether it is open, so one toggle method both
 * opens and closes it. Opening a panel looks up its views again and installs fresh confirm and
 * cancel listeners. Every close path hides the panel, resets the arrow to the down icon and clears
 * the flag.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.MyApplication;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;

/**
 * Memo settings screen: memo on/off, memo text and a 0–100 memo size, each edited in a
 * panel that expands in place and is saved through AppSettings. A banner ad is shown at the bottom
 * of the layout.
 */
public class MemoActivity
        extends Activity
{
    /**
     * Created in onCreate; memo values are read and written through static AppSettings methods.
     */
    AppSettings settings;
    /**
     * Looked up the first time the size panel opens, so it is null until then.
     */
    SeekBar sizeSeekBar;
    /**
     * True while the size panel in brightnessLayout is visible; every open and close path of that
     * panel updates both together.
     */
    boolean sizeExpanded = false;
    /**
     * The same for the memo text panel, which lives in chargingOptLayout.
     */
    boolean memoExpanded = false;
    /**
     * The default of 30 is replaced in onCreate by the stored memo size.
     */
    int memoSize = 30;
    TextView memoText;
    Button memoButton;
    Button brightnessButton;
    RelativeLayout sizeLayout;
    RelativeLayout applyLayout;
    RelativeLayout chargingOptLayout;
    RelativeLayout brightnessLayout;
    RelativeLayout textLayout;
    TextView sizeTitle;
    /**
     * Also assigned only in toggleSizePanel; the seek bar listener writes the live percentage into
     * it.
     */
    TextView percentageText;
    Switch memoSwitch;
    Button chargingOptButton;
    /**
     * Banner created in onCreate and destroyed in onDestroy.
     */
    private AdView adView;

    // If the interstitial is not loaded, drop it and load a new one that retries the same way
    static void reloadInterstitialAd(final MemoActivity activity)
    {
        // Only a not-yet-loaded ad is thrown away, and its replacement gets a listener that
        // repeats this check after a dismissal or error.
        if (!MyApplication.getInstance().interstitialAd.isAdLoaded())
        {
            MyApplication.getInstance().interstitialAd.setAdListener(null);
            MyApplication.getInstance().interstitialAd = null;
            MyApplication.getInstance().loadInterstitialAd();
            // Depends on loadInterstitialAd() having put a new ad in the field nulled just above.
            MyApplication.getInstance().interstitialAd.setAdListener(
                    new InterstitialAdListener()
                    {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {}
                        @Override
                        public void onInterstitialDismissed(Ad ad)
                        {
                            reloadInterstitialAd(activity);
                        }
                        @Override
                        public void onError(Ad ad, AdError adError)
                        {
                            reloadInterstitialAd(activity);
                        }
                        @Override
                        public void onAdLoaded(Ad ad) {}
                        @Override
                        public void onAdClicked(Ad ad) {}
                        @Override
                        public void onLoggingImpression(Ad ad) {}
                    }
            );
        }
    }

    /**
     * Opens or closes the memo text panel depending on memoExpanded, switching the arrow icon
     * between up and down.
     */
    public final void toggleMemo()
    {
        // Closing only hides the panel; the EditText keeps whatever was typed, so reopening after
        // Cancel shows the unsaved text again.
        if (this.memoExpanded)
        {
            this.chargingOptLayout.setVisibility(View.GONE);
            this.chargingOptButton.setBackgroundResource(R.drawable.down);
            this.memoExpanded = false;
        }
        else
            {
            this.chargingOptLayout.setVisibility(View.VISIBLE);
            this.chargingOptButton.setBackgroundResource(R.drawable.up);
            this.memoExpanded = true;

            // Views are looked up and listeners installed on every open. Each setOnClickListener
            // replaces the listener from the previous open, so listeners do not pile up.
            final EditText text = findViewById(R.id.edt_memo);
            Button btnCancel = findViewById(R.id.btn_memo_cancel);
            View btnDone = findViewById(R.id.btn_memo_apply);

            btnDone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The label is refreshed from AppSettings after saving, so it shows the stored
                    // text rather than the field's contents.
                    AppSettings.saveMemoText(text.getText().length() == 0 ? "" : text.getText().toString());
                    memoText.setText(AppSettings.getMemoText());
                    chargingOptLayout.setVisibility(View.GONE);
                    chargingOptButton.setBackgroundResource(R.drawable.down);
                    memoExpanded = false;
                }
            });
            // Cancel closes the panel without saving anything.
            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    chargingOptLayout.setVisibility(View.GONE);
                    chargingOptButton.setBackgroundResource(R.drawable.down);
                    memoExpanded = false;
                }
            });
        }
    }

    /**
     * Opens or closes the size panel; opening also resets the seek bar and label from the stored
     * size.
     */
    public final void toggleSizePanel() {
        // Toggles expansion. If currently expanded, hide layout and set expanded to false.
        if (this.sizeExpanded) {
            this.brightnessLayout.setVisibility(View.GONE);
            this.brightnessButton.setBackgroundResource(R.drawable.down);
            this.sizeExpanded = false;
        }else
            {
            // Else display the layout and set expanded to true.
            this.brightnessLayout.setVisibility(View.VISIBLE);
            this.brightnessButton.setBackgroundResource(R.drawable.up);
            this.sizeExpanded = true;
            final Button ok = findViewById(R.id.btn_upd_dok);
            final Button btnCancel = findViewById(R.id.btn_upd_dcancel);
            this.sizeSeekBar = findViewById(R.id.seekBar);
            // Range 0 to 100 matches the percent label, and the bar starts at the stored size, so
            // a stored 30 shows as 30 % before any drag.
            this.sizeSeekBar.setMax(100);
            this.sizeSeekBar.setProgress( AppSettings.getMemoSize());
            this.percentageText = findViewById(R.id.txtPercentage);
            this.percentageText.setText(AppSettings.getMemoSize() + " %");
            this.sizeSeekBar.setKeyProgressIncrement(1);
            // The listener only records the position in memoSize and updates the label; nothing is
            // stored until OK. Example: with a stored 30, dragging to 45 makes the label read 45 %
            // and memoSize 45, while AppSettings still holds 30.
            this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    memoSize = progress;
                    percentageText.setText(memoSize + " %");
                }

                @Override
                public final void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public final void onStopTrackingTouch(SeekBar seekBar) {}
            }
            );
            // Cancel hides the panel without saving, so the stored size stays as it was.
            btnCancel.setOnClickListener(
                    new View.OnClickListener()
                    {
                        public final void onClick(View view)
                        {
                            brightnessLayout.setVisibility(View.GONE);
                            brightnessButton.setBackgroundResource(R.drawable.down);
                            sizeExpanded = false;
                        }
                    });
            ok.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            // Saves memoSize, the last position the bar reported, then closes the
                            // panel the same way Cancel does.
                            AppSettings.saveMemoSize(memoSize);
                            brightnessLayout.setVisibility(View.GONE);
                            brightnessButton.setBackgroundResource(R.drawable.down);
                            sizeExpanded = false;
                        }
                    });
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed() is not called, so the screen closes only through finish() in the
        // else branch or in the ad's dismissal or error callback.
        if ( MyApplication.getInstance().showInterstitialAd() )
        {
            MyApplication.getInstance().interstitialAd.setAdListener(
                    new InterstitialAdListener()
                    {
                        @Override
                        public void onInterstitialDisplayed(Ad ad)
                        {
                            Log.e("TAG", "--> onInterstitialDisplayed");
                        }
                        @Override
                        public void onInterstitialDismissed(Ad ad)
                        {
                            // A dismissed ad triggers the not-loaded check and reload before the
                            // screen closes; an error closes without it.
                            reloadInterstitialAd(MemoActivity.this);
                            finish();
                        }
                        @Override
                        public void onError(Ad ad, AdError adError)
                        {
                            finish();
                        }
                        @Override
                        public void onAdLoaded(Ad ad)
                        {
                            Log.e("TAG", "--> onAdLoaded");
                        }
                        @Override
                        public void onAdClicked(Ad ad)
                        {
                            Log.e("TAG", "--> onAdClicked");
                        }
                        @Override
                        public void onLoggingImpression(Ad ad)
                        {
                            Log.e("TAG", "--> onLoggingImpression");
                        }
                    }
            );
        }else
        {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_memo);

        // The banner is built in code with the unit id from string resources and the 50 dp banner
        // size, then added to banner_container before it loads.
        adView = new AdView(this, getResources().getString(R.string.facebook_banner_ad_unit_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        this.memoText = findViewById(R.id.txt_memos);
        this.sizeTitle = findViewById(R.id.txt_bright_seekbar);
        this.settings = new AppSettings(this);

        this.memoText.setText(AppSettings.getMemoText());
        this.memoButton = findViewById(R.id.btn_memo);
        this.memoSwitch = findViewById(R.id.swh_memo);
        this.brightnessButton = findViewById(R.id.btn_brightness);
        this.brightnessLayout = findViewById(R.id.rel_brightness);
        this.textLayout = findViewById(R.id.rel_Text);
        this.sizeLayout = findViewById(R.id.rel_size);
        this.applyLayout = findViewById(R.id.rel_apply);
        this.chargingOptButton = findViewById(R.id.btn_charg_opt);
        this.chargingOptLayout = findViewById(R.id.rel_charg_opt);
        // Seeds memoSize from storage, so tapping OK without dragging saves the stored value back
        // unchanged.
        this.memoSize = AppSettings.getMemoSize();

        // The on/off image and the switch are both set from the stored flag, so they start out in
        // agreement.
        if (AppSettings.isMemoEnabled()) {
            this.memoButton.setBackgroundResource(R.drawable.on);
            this.memoSwitch.setChecked(true);
        } else {
            this.memoButton.setBackgroundResource(R.drawable.off);
            this.memoSwitch.setChecked(false);
        }

        sizeTitle.setText("Size Control");

        this.memoButton.setOnClickListener(
                new View.OnClickListener()
                {
                    public final void onClick(View view)
                    {
                        // The new state is the inverse of the stored flag, not of the button
                        // image. A stored true becomes false with the off image, and a stored
                        // false becomes true with the on image.
                        boolean enabled = false;

                        if (AppSettings.isMemoEnabled()) {
                            memoButton.setBackgroundResource(R.drawable.off);
                            enabled = false;
                        } else {
                            memoButton.setBackgroundResource(R.drawable.on);
                            enabled = true;
                        }

                        AppSettings.saveMemoEnabled(enabled);
                    }
                }
        );
        this.memoSwitch.setOnClickListener(
                new View.OnClickListener()
                {
                    public final void onClick(View view)
                    {
                        // A Switch flips its own checked state before its click listener runs.
                        // setChecked then forces it to the inverse of the stored flag, so the
                        // switch ends up matching the value saved below.
                        boolean isEnabled = false;

                        if (AppSettings.isMemoEnabled()) {
                            memoButton.setBackgroundResource(R.drawable.off);
                            memoSwitch.setChecked(false);
                            isEnabled = false;
                        } else {
                            memoButton.setBackgroundResource(R.drawable.on);
                            memoSwitch.setChecked(true);
                            isEnabled = true;
                        }

                        AppSettings.saveMemoEnabled(isEnabled);
                    }
                }
        );

        // The apply row is made visible here and is not hidden anywhere in this class.
        this.applyLayout.setVisibility(View.VISIBLE);
        // Tapping the size row or its arrow button runs the same toggle, so either one opens or
        // closes the panel.
        this.sizeLayout.setOnClickListener(
                new View.OnClickListener()
                {
                    public final void onClick(View view)
                    {
                        toggleSizePanel();
                    }
                }
        );
        this.brightnessButton.setOnClickListener(
                new View.OnClickListener()
                {
                    public final void onClick(View view)
                    {
                        toggleSizePanel();
                    }
                }
        );
        // Likewise, the text row and its arrow both toggle the memo panel.
        this.textLayout.setOnClickListener(
                new View.OnClickListener()
                {
                    public final void onClick(View view)
                    {
                        toggleMemo();
                    }
                }
        );
        this.chargingOptButton.setOnClickListener(
                new View.OnClickListener()
                {
                    public final void onClick(View view)
                    {
                        toggleMemo();
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // destroy() releases the banner when the screen ends.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts loading an interstitial on each resume when MyApplication reports none ready,
        // including right after onCreate.
        if (!MyApplication.getInstance().isInterstitialReady())
            MyApplication.getInstance().loadInterstitialAd();
    }
}
