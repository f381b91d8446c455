/*
 * Settings screen for edge lighting. onCreate copies every stored value into its widget before
 * attaching any listener, so loading the screen fires no callbacks. The call, notification and
 * screen toggles refuse to turn on while the master lighting switch is off, and shake that row
 * instead. The call and notification toggles also need notification access: they open a dialog
 * that starts the system settings for result, and onActivityResult re-applies the toggle once the
 * user returns. Pressing back shows an interstitial when one is available and finishes only from
 * its callbacks. A spinner saves a duration in milliseconds to its own preferences file.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services.GalaxyLightingService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services.GalaxyNotificationService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.database.PackageDatabase;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeServiceLauncher;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.MyApplication;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Settings screen for edge lighting. Every control writes to EdgeSettings, and most then tell
 * GalaxyLightingService to reload through an ACTION_CHANGE_EDGE_TOOLS intent.
 */
public class LightingActivity extends AppCompatActivity implements ColorPickerDialogListener {


    public SwitchCompat enableSwitch;
    public SwitchCompat callSwitch;
    public SwitchCompat mixEnableSwitch;
    public SwitchCompat notificationSwitch;
    public SwitchCompat screenSwitch;
    /**
     * Both context and activity point at this activity once onCreate runs; the anonymous listeners
     * use them in place of a qualified this.
     */
    public Context context;
    public LightingActivity activity;
    private RadioButton galaxyRadio;
    EdgeSettings settings;
    LinearLayout colorLayout;
    LinearLayout lightingEnableLayout;
    LinearLayout callEnableLayout;
    /**
     * Request code for the overlay-permission screen. The other codes in use are 501 (notification
     * access asked from a toggle), 505 (access check from the menu) and 563 (app picker).
     */
    int overlayRequestCode = 101;
    Animation shakeAnimation;
    LinearLayout notificationLayout;
    private CardView mixColorCard;
    private CardView singleColorCard;
    /**
     * Offset for the opacity bar: its range is 0..235 and the stored opacity is progress plus 20,
     * so progress 100 stores 120 and a stored 255 shows as 235.
     */
    private int minOpacity = 20;
    TextView selectedAppsText;
    /**
     * Records which toggle last asked for notification access, so a 501 result is applied to the
     * notification switch (true) or the call switch (false).
     */
    boolean notificationMode = false;
    /**
     * Serves both the call and the notification switches and dispatches on the view id; any other
     * id is ignored.
     */
    final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(
                CompoundButton buttonView,
                boolean isChecked
        ) {


            final int id = buttonView.getId();
            if (id == R.id.switchEnableCall) {
                setCallEnabled(isChecked);

                return;
            }
            if (id == R.id.switchEnableNotification) {
                Log.i("onCheckedChanged", "onCheckedChanged: aaaaaa");
                setNotificationEnabled(isChecked);
                return;
            }
        }
    };

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data
    ) {
        // Each request code is tested with its own if, so exactly the block that matches the code
        // runs.
        super.onActivityResult(requestCode, resultCode, data);
        // A 505 result comes from the menu's fix dialog. It only turns features off, and only when
        // access is missing. Unchecking a switch that was on also runs its listener, which writes
        // false too; the direct settings writes cover switches that were already off.
        if (requestCode == 505) {
            if (!EdgeServiceLauncher.isNotificationAccessGranted(LightingActivity.this)) {
                notificationSwitch.setChecked(false);
                callSwitch.setChecked(false);
                settings.setCallEnabled(false);

                settings.setNotificationEnabled(false);
            }

        }
        // The switch is usually still checked from the tap that started the request. setChecked
        // fires the listener only when the state changes, so the explicit setNotificationEnabled
        // or setCallEnabled call is what actually stores the result.
        if (requestCode == 501) {
            if (notificationMode) {
                if (EdgeServiceLauncher.isNotificationAccessGranted(LightingActivity.this)) {
                    notificationSwitch.setChecked(true);
                    setNotificationEnabled(true);
                } else {
                    notificationSwitch.setChecked(false);
                    setNotificationEnabled(false);
                }
            } else {
                if (EdgeServiceLauncher.isNotificationAccessGranted(LightingActivity.this)) {
                    callSwitch.setChecked(true);
                    setCallEnabled(true);
                } else {
                    callSwitch.setChecked(false);
                    setCallEnabled(false);
                }
            }
        }

        if (requestCode == 563) {
            if (resultCode == RESULT_OK && data != null) {
                // The app picker returns its selection size in the Count extra; a missing extra
                // shows 0.
                int packageCount = data.getIntExtra("Count", 0);
                selectedAppsText.setText("(" + packageCount + " apps selected)");
            }
        }

        // Below API 23 nothing happens here. Otherwise, if permission was granted the service is
        // told to reload and the switch stays on. If it was refused, unchecking the switch runs
        // its listener, which stores lighting as disabled.
        if (requestCode == overlayRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(context)) {
                    sendEdgeUpdate();
                    enableSwitch.setChecked(true);
                    return;
                }
                enableSwitch.setChecked(false);
            }

        }
    }

    /**
     * Turning the toggle off always succeeds. Turning it on needs lighting enabled first, then
     * notification access. Without access the setting is not written and the switch stays checked
     * until the 501 result decides.
     */
    private void setNotificationEnabled(boolean isChecked) {
        notificationMode = true;
        if (!isChecked) {
            notificationLayout.setVisibility(View.GONE);
            settings.setNotificationEnabled(false);
        } else if (!settings.isLightingEnabled()) {
            notificationLayout.setVisibility(View.GONE);
            // Unchecking here calls this method again with false, which hides the app row and
            // stores false.
            notificationSwitch.setChecked(false);
            lightingEnableLayout.startAnimation(shakeAnimation);
        } else if (EdgeServiceLauncher.isNotificationAccessGranted(LightingActivity.this)) {
            notificationLayout.setVisibility(View.VISIBLE);
            // Showing the app-selection row is a side effect of enabling notifications; the row is
            // hidden in every other branch except the missing-access one.
            notificationLayout.startAnimation(shakeAnimation);
            settings.setNotificationEnabled(true);
        } else {
            showFixDialog(LightingActivity.this, 501);
        }
    }

    /**
     * requestId is passed to startActivityForResult so onActivityResult knows which path asked.
     * Below API 19 the OK button only closes the dialog and no result ever arrives.
     */
    private void showFixDialog(Activity activity, int requestId) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.fix_notification_dialog);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            dialog.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LightingActivity.this.startActivityForResult(GalaxyNotificationService.getNotificationSettingsIntent(), requestId);
            }

        });
        dialog.show();

    }

    /**
     * Same checks as setNotificationEnabled, but with no app-selection row to show or hide.
     */
    private void setCallEnabled(boolean isChecked) {
        notificationMode = false;

        Log.i("onCheckedChanged", "onCheckedChanged: switchEnableCall" + isChecked);
        if (!isChecked) {
            settings.setCallEnabled(false);

        } else if (!settings.isLightingEnabled()) {
            // Unchecking re-enters this method with false, which stores the call setting as off.
            callSwitch.setChecked(false);
            lightingEnableLayout.startAnimation(shakeAnimation);

        } else if (EdgeServiceLauncher.isNotificationAccessGranted(LightingActivity.this)) {
            settings.setCallEnabled(true);
        } else {
            showFixDialog(LightingActivity.this, 501);
        }
    }

    /**
     * Every setting change ends here or in an equivalent inline intent, telling
     * GalaxyLightingService to re-read EdgeSettings.
     */
    private void sendEdgeUpdate() {
        Intent i = new Intent(context, GalaxyLightingService.class);
        i.setAction("ACTION_CHANGE_EDGE_TOOLS");
        EdgeServiceLauncher.startService(i, context);
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // Dialog id 0 is the single-color card and 1 is the mix-color card, as set by their click
        // builders. Any other id only logs.
        switch (dialogId) {
            case 0:
                singleColorCard.setCardBackgroundColor(color);
                settings.setSingleColor(color);
                sendEdgeUpdate();
                break;
            case 1:
                mixColorCard.setCardBackgroundColor(color);
                settings.setMixColor(color);
                sendEdgeUpdate();
                break;
        }
        Log.i("onColorSelected---", "onColorSelected: ");

    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }


    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed may finish now or later from an ad callback, so the activity is not always
        // gone when this returns.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // When an ad is shown, finishing is deferred to the listener installed here, which
        // replaces any listener set before. When no ad is shown, the activity finishes at once.
        if (MyApplication.getInstance().showInterstitialAd()) {


            MyApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "--> onInterstitialDisplayed");

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                    // Before finishing, the same reload cycle as AdReloadListener runs, and an
                    // AdReloadListener takes over the new ad so it keeps reloading after this
                    // screen is gone.
                    if (!MyApplication.getInstance().interstitialAd.isAdLoaded()) {
                        MyApplication.getInstance().interstitialAd.setAdListener(null);
                        MyApplication.getInstance().interstitialAd = null;
                        MyApplication.getInstance().loadInterstitialAd();
                        MyApplication.getInstance().interstitialAd.setAdListener(new AdReloadListener(LightingActivity.this));
                    }
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // On an ad error the screen still closes, so back never leaves the user stuck.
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


    public boolean onCreateOptionsMenu(
            Menu menu
    ) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }


    public boolean onOptionsItemSelected(
            MenuItem item
    ) {
        switch (item.getItemId()) {
            // The menu entry reuses the fix dialog with request code 505, which on return only
            // turns features off when access is missing.
            case R.id.fix_error:
                showFixDialog(this, 505);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Last spinner choice in milliseconds, 5000 until the user picks one; the saved value is read
     * back straight from preferences, not from this field.
     */
    int durationMs=5000;
    @Override
    public void onCreate(
            Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lighting);
        Toolbar toolbar = findViewById(R.id.toolbar1);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.context = this;
        activity = this;

        settings = new EdgeSettings(this.context);
        PackageDatabase packageDatabase = new PackageDatabase(this);
        galaxyRadio = findViewById(R.id.rb_galaxy);
        selectedAppsText = findViewById(R.id.selectedAppsCount);
        // Starting count of selected apps; the 563 result refreshes it after the picker closes.
        selectedAppsText.setText("(" + packageDatabase.getSelectedCount() + " apps selected)");
        SeekBar durationBar = findViewById(R.id.seekBarDuration);
        SeekBar opecityBar = findViewById(R.id.seekBarLightingOpecity);
        SeekBar radiousBar = findViewById(R.id.seekBarLightingRadious);
        // Radius bar range is 0..20; the other bars' ranges are set further down.
        radiousBar.setMax(20);
        SeekBar speedBar = findViewById(R.id.seekBarSpeed);
        SeekBar thicknesBar = findViewById(R.id.seekBarThickness);
        RadioGroup rg = findViewById(R.id.rg);
        mixEnableSwitch = findViewById(R.id.switchMixEnable);
        enableSwitch = findViewById(R.id.switchEnable);
        callSwitch = findViewById(R.id.switchEnableCall);
        notificationSwitch = findViewById(R.id.switchEnableNotification);
        screenSwitch = findViewById(R.id.switchEnableScreen);
        notificationLayout = findViewById(R.id.layout_notification);
        galaxyRadio = findViewById(R.id.rb_galaxy);
        RadioButton flashingRadio = findViewById(R.id.rb_flashing);
        colorLayout = findViewById(R.id.layout_color2);
        lightingEnableLayout = findViewById(R.id.layout_lighting_enable);
        callEnableLayout = findViewById(R.id.layout_callEnable);
        mixColorCard = findViewById(R.id.img_MixColorLighting);
        singleColorCard = findViewById(R.id.img_singleColorLighting);
        // The bar excludes the lowest 20 opacity values, so the stored opacity stays between 20
        // and 255.
        opecityBar.setMax(255 - minOpacity);
        durationBar.setMax(10000);
        speedBar.setMax(1000);
        // Hidden at first; the edge-type and mix checks below decide whether it appears.
        colorLayout.setVisibility(View.GONE);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        mixColorCard.setCardBackgroundColor(settings.getMixColor());
        singleColorCard.setCardBackgroundColor(settings.getSingleColor());
        durationBar.setProgress(settings.getDuration());
        // Converts stored opacity back to bar progress, for example 120 becomes 100.
        opecityBar.setProgress(settings.getOpacity() - minOpacity);
        radiousBar.setProgress(settings.getRadius());
        speedBar.setProgress(EdgeSettings.getSpeed(this.context));
        thicknesBar.setProgress(settings.getThickness());
        // The switches are set before any listener is attached, so restoring state writes nothing
        // and sends no service intent.
        this.enableSwitch.setChecked(settings.isLightingEnabled());
        this.mixEnableSwitch.setChecked(settings.isMixColorEnabled());
        this.notificationSwitch.setChecked(settings.isNotificationEnabled());
        this.screenSwitch.setChecked(settings.isScreenEnabled());
        if (settings.isNotificationEnabled()) {
            notificationLayout.setVisibility(View.VISIBLE);
        } else {
            notificationLayout.setVisibility(View.GONE);
        }
        this.callSwitch.setChecked(settings.isCallEnabled());
        // Edge type 1 is galaxy; any other value selects flashing, which writes type 2.
        if (settings.getEdgeType() == 1) {
            galaxyRadio.setChecked(true);
            colorLayout.setVisibility(View.VISIBLE);
        } else {
            flashingRadio.setChecked(true);
        }
        // Net rule: the second color row is visible only when mix color is enabled and galaxy is
        // selected.
        if (!settings.isMixColorEnabled()) {
            colorLayout.setVisibility(View.GONE);
        } else if (galaxyRadio.isChecked()) {
            colorLayout.setVisibility(View.VISIBLE);
        }
        // Each choice stores the edge type and then tells the service to reload; the mix-color row
        // is shown only for galaxy with mix enabled.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(
                    RadioGroup group, int checkedId
            ) {

                Intent i;
                    switch (checkedId) {
                        case R.id.rb_flashing: // Flashing
                            i = new Intent(context, GalaxyLightingService.class);
                            i.setAction("ACTION_CHANGE_EDGE_TOOLS");
                            if (colorLayout.getVisibility() == View.VISIBLE) {
                                colorLayout.setVisibility(View.GONE);
                            }
                            settings.setEdgeType(2);
                            // From API 26 this branch starts the service in the foreground
                            // directly instead of going through EdgeServiceLauncher.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(i);
                            } else {
                                EdgeServiceLauncher.startService(i, context);

                            }
                            break;
                        case R.id.rb_galaxy: // Galaxy
                            i = new Intent(context, GalaxyLightingService.class);
                            i.setAction("ACTION_CHANGE_EDGE_TOOLS");
                            settings.setEdgeType(1);
                            if (mixEnableSwitch.isChecked()) {
                                colorLayout.setVisibility(View.VISIBLE);
                            }
                            EdgeServiceLauncher.startService(i, context);
                            break;
                    }


            }

        });
        this.mixEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked
            ) {
                // The setting is stored before the row visibility and the service update, so the
                // service reads the new value.
                settings.setMixColorEnabled(isChecked);
                if (isChecked && galaxyRadio.isChecked()) {
                    colorLayout.setVisibility(View.VISIBLE);
                } else {
                    colorLayout.setVisibility(View.GONE);
                }
                LightingActivity.this.sendEdgeUpdate();
            }
        });
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked
            ) {
                // The new state is stored before any dialog appears, so a pending overlay request
                // already has lighting stored as enabled.
                settings.setLightingEnabled(isChecked);
                if (!isChecked) {
                    // Turning lighting off unchecks the three dependent toggles; each one's
                    // listener then stores its own setting as false.
                    callSwitch.setChecked(false);
                    notificationSwitch.setChecked(false);
                    screenSwitch.setChecked(false);
                    sendEdgeUpdate();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    sendEdgeUpdate();
                } else if (Settings.canDrawOverlays(context)) {
                    sendEdgeUpdate();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle(getResources().getString(R.string.hint));
                    alert.setMessage(getResources().getString(R.string.hint_content_window));
                    // Not cancelable, so the dialog closes only through OK or Cancel and the
                    // switch always ends in a known state.
                    alert.setCancelable(false);
                    alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialogInterface, int which
                        ) {
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())), overlayRequestCode);
                            // The switch is already checked, so this fires no listener; the final
                            // state is decided when the overlay result returns.
                            enableSwitch.setChecked(true);
                        }
                    });
                    alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialogInterface, int which
                        ) {
                            // Unchecking re-enters this listener with false, which stores lighting
                            // as disabled and clears the dependent toggles.
                            enableSwitch.setChecked(false);
                        }
                    });
                    alert.show();
                }
            }
        });
        this.notificationSwitch.setOnCheckedChangeListener(this.switchListener);
        this.callSwitch.setOnCheckedChangeListener(this.switchListener);
        this.screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked
            ) {
                // Unlike the call and notification toggles, this one needs no notification access,
                // only lighting enabled.
                String prefix = "onCheckedChanged: switchEnableScreen";
                Log.i("onCheckedChanged", prefix + isChecked);
                if (!isChecked) {
                    settings.setScreenEnabled(false);
                } else if (settings.isLightingEnabled()) {
                    settings.setScreenEnabled(true);
                } else {
                    screenSwitch.setChecked(false);
                    lightingEnableLayout.startAnimation(shakeAnimation);
                }
            }
        });
        this.notificationLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker's selection count returns through request code 563.
                startActivityForResult(new Intent(activity, ApplistActivity.class), 563);
            }
        });
        this.singleColorCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
                // The dialog id tells onColorSelected which card and setting to update; the picker
                // opens on the stored color.
                builder.setDialogId(0);
                builder.setColor(settings.getSingleColor());
                builder.show(LightingActivity.this);
            }
        });
        this.mixColorCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
                // Id 1 routes the chosen color to the mix card and the mix setting.
                builder.setDialogId(1);
                builder.setColor(settings.getMixColor());
                builder.show(LightingActivity.this);
            }
        });
        // A single listener instance serves all five bars, and each stores the bar's own progress.
        // Settings are written only when the drag ends, not on every step.
        SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
            // Holds the latest progress of whichever bar moved last; it is only logged.
            int lastProgress = 0;

            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                lastProgress = value;
                // With lighting off the bar still moves, but each step shakes the lighting row and
                // shows a toast, and nothing is saved.
                if (enableSwitch.isChecked()) {
                    lastProgress = value;
                } else {
                    lightingEnableLayout.startAnimation(shakeAnimation);
                    Toast.makeText(context, "Enable Feature before ", Toast.LENGTH_SHORT).show();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Reads the bar's final progress and picks the setting by view id. Opacity adds the 20
            // offset, so progress 100 stores 120. Every case also asks the service to reload.
            public void onStopTrackingTouch(SeekBar seekBar) {

                Log.d("onStopTrackingTouch : ", "onStopTrackingTouch: " + lastProgress);
                if (enableSwitch.isChecked()) {
                    int progress = seekBar.getProgress();
                    Intent i = new Intent(context, GalaxyLightingService.class);
                    switch (seekBar.getId()) {
                        case R.id.seekBarSpeed:
                            settings.setSpeed(progress);
                            i.setAction("ACTION_CHANGE_EDGE_TOOLS");
                            EdgeServiceLauncher.startService(i, context);
                            break;
                        case R.id.seekBarThickness:
                            i.setAction("ACTION_CHANGE_EDGE_TOOLS");
                            EdgeServiceLauncher.startService(i, context);
                            settings.setThickness(progress);
                            break;
                        case R.id.seekBarLightingRadious:
                            settings.setRadius(progress);
                            i.setAction("ACTION_CHANGE_EDGE_TOOLS");
                            EdgeServiceLauncher.startService(i, context);
                            break;
                        case R.id.seekBarLightingOpecity:
                            Log.d("seekBarLightingOpecit: ", "seekBarLightingOpecity: " + progress);
                            settings.setOpacity(minOpacity + progress);
                            i.setAction("ACTION_CHANGE_EDGE_TOOLS");
                            EdgeServiceLauncher.startService(i, context);
                            break;
                        case R.id.seekBarDuration:
                            settings.setDuration(progress);
                            i.setAction("ACTION_CHANGE_EDGE_TOOLS");

                            EdgeServiceLauncher.startService(i, context);
                            break;
                    }
                } else {
                    // With lighting off the moved value is not saved, yet the bar keeps its new
                    // position until the screen is reopened.
                    enableSwitch.startAnimation(shakeAnimation);
                    Toast.makeText(context, "Enable Feature before ", Toast.LENGTH_SHORT).show();
                }
            }
        };
        opecityBar.setOnSeekBarChangeListener(seekbarListener);
        radiousBar.setOnSeekBarChangeListener(seekbarListener);
        durationBar.setOnSeekBarChangeListener(seekbarListener);
        speedBar.setOnSeekBarChangeListener(seekbarListener);
        thicknesBar.setOnSeekBarChangeListener(seekbarListener);
        MaterialSpinner spinner = findViewById(R.id.spinner);
        // Labels map in order to 5000, 30000, 60000, 120000, 300000 and 600000 ms.
        spinner.setItems("5 Sec", "30 Sec", "1 Min", "2 Min", "5 Min", "10 Min");
        // This is a separate preferences file from EdgeSettings. The key SNOW_DENSITY holds
        // milliseconds, and a missing or unmatched value selects index 0.
        SharedPreferences prefs = getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int savedDensity = prefs.getInt("SNOW_DENSITY", defaultValue);
        // Maps the saved milliseconds back to an index, for example 60000 gives index 2.
        if (savedDensity == 5000) {

            defaultValue = 0;
        } else if (savedDensity == 30000) {

            defaultValue = 1;
        } else if (savedDensity == 60000) {

            defaultValue = 2;
        } else if (savedDensity == 120000) {

            defaultValue = 3;
        } else if (savedDensity == 300000) {

            defaultValue = 4;
        } else if (savedDensity == 600000) {

            defaultValue = 5;
        }
        spinner.setSelectedIndex(defaultValue);
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                Snackbar.make(view, "Clicked " + item, Snackbar.LENGTH_SHORT).show();
                if (position == 0) {

                    durationMs = 5000;
                } else if (position == 1) {

                    durationMs = 30000;
                } else if (position == 2) {

                    durationMs = 60000;
                } else if (position == 3) {

                    durationMs = 120000;
                } else if (position == 4) {

                    durationMs = 300000;
                } else if (position == 5) {

                    durationMs = 600000;
                }

                SharedPreferences prefs = getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("SNOW_DENSITY", durationMs);
                // apply writes to disk in the background; the in-memory value can be read at once.
                editor.apply();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preloads an ad when none is ready, so onBackPressed has one to show.
        if (!MyApplication.getInstance().isInterstitialReady()) {
            MyApplication.getInstance().loadInterstitialAd();
        }
    }


}
