/*
 * Runs a settings screen with three panes in one layout: a buttons pane that opens either the
 * clock pane or the edge lighting pane. Back navigation returns to the buttons pane before it
 * finishes the activity, sometimes after an interstitial ad. Clock options are read and written
 * through static AppSettings methods, and the notification and music options also depend on
 * whether GetNotiService is running; a trip to the notification listener settings is completed in
 * onResume. Lighting options live in EdgeSettings, and most changes are followed by an
 * ACTION_CHANGE_EDGE_TOOLS intent to GalaxyLightingService. Permission and app picker round trips
 * come back through onActivityResult, keyed by request code.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities;

import android.app.Activity;
import android.app.ActivityManager;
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.GetNotiService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Activity.ApplistActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services.GalaxyLightingService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services.GalaxyNotificationService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.database.PackageDatabase;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeServiceLauncher;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.MyApplication;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Settings screen with a buttons page that leads to the clock options and the edge lighting
 * options. It also receives colour picker results through onColorSelected().
 */
public class CustomizeClocks extends androidx.appcompat.app.AppCompatActivity implements com.jaredrummler.android.colorpicker.ColorPickerDialogListener {

	/**
	 * Loaded in onCreate from R.anim.shake. It is played on the lighting enable row, or on the
	 * enable switch itself, when the user touches a lighting control while the master lighting
	 * switch is off.
	 */
	Animation shakeAnimation;
	public Context context;
	ImageView backButton;
	/**
	 * Same object as this, assigned in onCreate. The colour picker dialogs are shown against it so
	 * that their results come back through onColorSelected.
	 */
	public CustomizeClocks self;
	/**
	 * Each switch pairs with the button of the same name below and reflects one AppSettings flag.
	 * A button handler changes only the stored flag and its own background. A switch handler also
	 * sets the switch's checked state.
	 */
	Switch batterySwitch, notificationSwitch, singleTapSwitch, doubleTapSwitch,
			filingSwitch, musicControlSwitch, batteryModSwitch, lockedSwitch;
	Button notificationButton, singleTapButton, doubleTapButton, filingButton,
			batteryButton, musicButton, batteryModButton, lockedButton,
			brightnessButton, chargeOptButton;
	/**
	 * The two layouts ending in Layout are the panels that expand and collapse. The two containers
	 * are the tappable rows that toggle those panels, as do the matching buttons.
	 */
	RelativeLayout brightnessLayout, chargeOptionsLayout,
			chargeContainer, brightnessContainer;
	SeekBar brightnessSeekBar;
	TextView percentageText;
	/**
	 * awaitingNotificationAccess and awaitingMusicAccess are set when the user is sent to
	 * notification listener settings from that control, and cleared in onResume once the service
	 * runs.
	 */
	boolean brightnessOpen = false, chargeOpen = false, awaitingNotificationAccess = false;
	boolean awaitingMusicAccess = false;
	/**
	 * Raw brightness in the 0 to 255 range of the seek bar. Dragging the bar clamps it to at least
	 * 28. If AppSettings.getBrightness throws, the field keeps its previous value, which is 0 on
	 * the first open.
	 */
	private int brightness;
	AppSettings prefs;

	/**
	 * chargeOption holds the selected charge row, 1 to 3, while the charge panel is open.
	 * brightnessPercent is derived from brightness each time brightness changes.
	 */
	int chargeOption = 1, brightnessPercent = 50;
	/**
	 * The click handlers and onBackPressed keep exactly one of buttonsLayout, clockLayout and
	 * lightLayout visible. clockSetLayout and lightSetLayout are the entry rows on the buttons
	 * pane.
	 */
	LinearLayout buttonsLayout, clockLayout, lightLayout, clockSetLayout,
			lightSetLayout;

	private CardView singleColorCard;
	private CardView mixColorCard;

	/**
	 * Created in onCreate. It backs every lighting control on this screen, and the colour and seek
	 * bar changes saved into it are followed by an intent to GalaxyLightingService.
	 */
	EdgeSettings edgeSettings;
	private RadioButton galaxyRadio;
	public SwitchCompat enableSwitch;
	public SwitchCompat callSwitch;
	public SwitchCompat notificationToggle;
	public SwitchCompat screenSwitch;
	public SwitchCompat mixSwitch;
	TextView selectedAppsText;
	LinearLayout notificationLayout;
	LinearLayout lightingEnableLayout;
	LinearLayout callEnableLayout;
	LinearLayout color2Layout;
	/**
	 * Request code for the overlay permission screen; onActivityResult matches on it. The other
	 * request codes in this class are the literals 501 and 505 for notification access and 563 for
	 * the app list.
	 */
	int overlayRequestCode = 101;

	/**
	 * The opacity seek bar runs from 0 to 255 minus this offset, and stored opacity is progress
	 * plus the offset. For example, a stored opacity of 120 shows as progress 100, and releasing
	 * the bar at 0 stores 20, so 20 is the lowest value saved.
	 */
	private int lightingOffset = 20;
	/**
	 * Banner created and loaded in onCreate and released in onDestroy.
	 */
	private AdView adView;



	/**
	 * Shows the notification access dialog. Its OK button dismisses the dialog and, on KitKat or
	 * later, opens the notification listener settings for a result, so the choice is checked again
	 * in onActivityResult under the given code. The toggles pass 501 and the menu passes 505.
	 * Below KitKat, OK only closes the dialog.
	 */
	private void showFixDialog(Activity activity,int code) {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.fix_notification_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View btn = dialog.findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					startActivityForResult(GalaxyNotificationService.getNotificationSettingsIntent(), code);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Runs whenever the call switch changes. It clears notificationMode so that a 501 result
	 * replays this handler and not the notification one. Turning the switch off saves at once.
	 * Turning it on needs both lighting enabled and notification access before anything is saved.
	 */
	private void handleCallToggle(boolean isChecked) {
		notificationMode = false;
		Log.i("onCheckedChanged", "onCheckedChanged: switchEnableCall" + isChecked);
		if (!isChecked) {
			edgeSettings.setCallEnabled(false);
			return;
		}
		if (!edgeSettings.isLightingEnabled()) {
			// Unchecking fires the switch listener again, which re-enters this method with false
			// and saves the call option as disabled.
			callSwitch.setChecked(false);
			lightingEnableLayout.startAnimation(shakeAnimation);
			return;
		}

		// Without access the switch stays checked but nothing is saved; onActivityResult calls
		// back here with the outcome once the user returns from settings.
		if(!EdgeServiceLauncher.isNotificationAccessGranted(this)){
			showFixDialog(this,501);
		}else{
			edgeSettings.setCallEnabled(true);
		}
	}

	/**
	 * Same rules as handleCallToggle, but it sets notificationMode so a 501 result is routed here.
	 * It also shows or hides notificationLayout, the row that opens the app list, together with
	 * the stored flag.
	 */
	private void handleNotificationToggle(boolean isChecked) {
		notificationMode = true;
		if (!isChecked) {
			notificationLayout.setVisibility(View.GONE);
			edgeSettings.setNotificationEnabled(false);
			return;
		}

		if (!edgeSettings.isLightingEnabled()) {
			notificationLayout.setVisibility(View.GONE);
			notificationToggle.setChecked(false);
			lightingEnableLayout.startAnimation(shakeAnimation);
			return;
		}

		if(!EdgeServiceLauncher.isNotificationAccessGranted(this)){
			showFixDialog(this,501);
		}else{
			notificationLayout.setVisibility(View.VISIBLE);
			// The shake draws the eye to the app selection row that has just appeared.
			notificationLayout.startAnimation(shakeAnimation);
			edgeSettings.setNotificationEnabled(true);
		}
	}

	/**
	 * Looks for GetNotiService among the running services by class name. The clock's notification
	 * and music options use this as their test for notification listener access. Integer.MAX_VALUE
	 * asks for every entry the platform will report.
	 */
	final boolean isNotificationServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
			if (GetNotiService.class.getName().equals(service.service.getClassName()))
				return true;
		return false;
	}

	/**
	 * Called each time the brightness panel opens, so the listeners are rebound on every open. It
	 * loads the stored brightness into the seek bar and label. Releasing the bar saves the raw
	 * value, OK saves the percentage, and Cancel only hides the panel, so a raw value saved on
	 * release stays saved.
	 */
	private void setupBrightnessPanel() {
		Button btnOk = findViewById(R.id.btn_upd_dok);
		Button btnCancel = findViewById(R.id.btn_upd_dcancel);
		brightnessSeekBar = findViewById(R.id.seekBar);
		percentageText = findViewById(R.id.txtPercentage);
		percentageText.setText(brightnessPercent + " %");
		brightnessSeekBar.setMax(255);
		brightnessSeekBar.setKeyProgressIncrement(1);
		// If the stored value cannot be read, the panel still opens using whatever brightness
		// already holds.
		try {
			brightness = AppSettings.getBrightness();
		} catch (Exception e) {
			Log.e("Error", "Cannot access system brightness");
			e.printStackTrace();
		}

		brightnessSeekBar.setProgress(brightness);
		// Integer percentage of 255, truncated. For example, 128 gives 128 / 255 * 100 = 50.19,
		// shown as 50 %; 255 gives 100 %; 28 gives 10 %.
		brightnessPercent = (int) (((float) brightness) / 255 * 100);
		percentageText.setText(brightnessPercent + " %");

		brightnessSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Saves the raw clamped value as soon as the finger lifts, before OK or
						// Cancel is pressed.
						AppSettings.setBrightness(brightness);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Any progress from 0 to 28 is treated as 28, so the label never drops
						// below 10 %. The thumb itself is not moved back.
						if (progress <= 28) {
						    brightness = 28;
					    }
						else {
						    brightness = progress;
					    }

						brightnessPercent = (int) (((float) brightness) / 255 * 100);
						percentageText.setText(brightnessPercent + " %");
					}
				});
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				brightnessLayout.setVisibility(View.GONE);
				brightnessButton.setBackgroundResource(R.drawable.down);
				brightnessOpen = false;
			}
		});
		btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Saves the percentage derived from the last brightness, not the raw 0 to 255
				// value.
				AppSettings.setBrightnessPercent(brightnessPercent);
				brightnessLayout.setVisibility(View.GONE);
				brightnessButton.setBackgroundResource(R.drawable.down);
				brightnessOpen = false;
			}
		});
	}

	/**
	 * Sends ACTION_CHANGE_EDGE_TOOLS to GalaxyLightingService through EdgeServiceLauncher after a
	 * lighting setting has been stored. Callers save to edgeSettings first.
	 */
	private void updateEdgeService() {
		Intent intent = new Intent(context, GalaxyLightingService.class);
		intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
		EdgeServiceLauncher.startService(intent, context);
	}

	@Override
	public void onColorSelected(int dialogId, int color) {
		// Dialog id 0 comes from the single colour card and id 1 from the mix colour card. Any
		// other id changes nothing.
		switch (dialogId) {
		case 0:
			singleColorCard.setCardBackgroundColor(color);
			edgeSettings.setSingleColor(color);
			updateEdgeService();
			break;
		case 1:
			mixColorCard.setCardBackgroundColor(color);
			edgeSettings.setMixColor(color);
			updateEdgeService();
			break;
		}

		Log.i("onColorSelected---", "onColorSelected: ");
	}

	@Override
	public void onDialogDismissed(int dialogId) {
	}

	@Override
	public boolean onSupportNavigateUp() {
		this.onBackPressed();
		return super.onSupportNavigateUp();
	}

	/**
	 * Closes the brightness panel if it is open. Otherwise it opens the panel when writing system
	 * settings is allowed: always below Marshmallow, and from Marshmallow on only if
	 * Settings.System.canWrite. If that is not allowed, it opens the write settings screen for
	 * this package and the panel stays closed, so the user has to tap again after granting.
	 */
	public void toggleBrightnessPanel() {
		if (brightnessOpen) {
			brightnessLayout.setVisibility(View.GONE);
			brightnessButton.setBackgroundResource(R.drawable.down);
			brightnessOpen = false;

		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				brightnessLayout.setVisibility(View.VISIBLE);
				brightnessButton.setBackgroundResource(R.drawable.up);
				brightnessOpen = true;
				setupBrightnessPanel();
			} else {
				if (Settings.System.canWrite(getApplicationContext())) {
					brightnessLayout.setVisibility(View.VISIBLE);
					brightnessButton.setBackgroundResource(R.drawable.up);
					brightnessOpen = true;
					setupBrightnessPanel();
				} else {
					startActivity((new Intent(
							Settings.ACTION_MANAGE_WRITE_SETTINGS))
							.setData(
									Uri.parse("package:" + getPackageName()))
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		}
	}

	/**
	 * Closes the charge panel, or opens it. On opening it loads the stored option, looks up the
	 * row views, highlights the stored row and wires fresh listeners. Row taps change only the
	 * chargeOption field, OK saves it and Cancel drops it.
	 */
	public void toggleChargePanel() {
		if (chargeOpen) {
			chargeOptionsLayout.setVisibility(View.GONE);
			chargeOptButton.setBackgroundResource(R.drawable.down);
			chargeOpen = false;

		} else {
			chargeOptionsLayout.setVisibility(View.VISIBLE);
			chargeOptButton.setBackgroundResource(R.drawable.up);
			chargeOpen = true;
			chargeOption = AppSettings.getChargeOption();
			final Button btnCharg1 = findViewById(R.id.btn_charge1);
			final Button btnCharg2 = findViewById(R.id.btn_charge2);
			final Button btnCharg3 = findViewById(R.id.btn_charge3);
			Button btnCharg_cancel = findViewById(R.id.btn_charg_cancel);
			Button btnCharg_ok = findViewById(R.id.btn_charg_ok);
			final TextView txtCharg1 = findViewById(R.id.txt_charg1);
			final TextView txtCharg2 = findViewById(R.id.txt_charg2);
			final TextView txtCharg3 = findViewById(R.id.txt_charg3);
			RelativeLayout relCharg1 = findViewById(R.id.rel_charge1);
			RelativeLayout relCharg2 = findViewById(R.id.rel_charge2);
			RelativeLayout relCharg3 = findViewById(R.id.rel_charge3);

			// Paints the stored choice. A stored value other than 1, 2 or 3 leaves the drawables
			// and colours as the layout defines them.
			if (AppSettings.getChargeOption() == 1) {
				btnCharg1.setBackgroundResource(R.drawable.luko_cb_on);
				btnCharg2.setBackgroundResource(R.drawable.luko_cb_off);
				btnCharg3.setBackgroundResource(R.drawable.luko_cb_off);
				txtCharg1.setTextColor(getResources().getColor(R.color.linecolor));
				txtCharg2.setTextColor(getResources().getColor(R.color.txtblack));
				txtCharg3.setTextColor(getResources().getColor(R.color.txtblack)); 
			} else if (AppSettings.getChargeOption() == 2) {
				btnCharg1.setBackgroundResource(R.drawable.luko_cb_off);
				txtCharg1.setTextColor(getResources().getColor(R.color.txtblack)); 
				txtCharg2.setTextColor(getResources().getColor(R.color.linecolor));
				txtCharg3.setTextColor(getResources().getColor(R.color.txtblack)); 
				btnCharg2.setBackgroundResource(R.drawable.luko_cb_on);
				btnCharg3.setBackgroundResource(R.drawable.luko_cb_off);
			}

			else if (AppSettings.getChargeOption() == 3) {
				btnCharg1.setBackgroundResource(R.drawable.luko_cb_off);
				btnCharg2.setBackgroundResource(R.drawable.luko_cb_off);
				btnCharg3.setBackgroundResource(R.drawable.luko_cb_on);
				txtCharg1.setTextColor(getResources()
						.getColor(R.color.txtblack));
				txtCharg2.setTextColor(getResources()
						.getColor(R.color.txtblack));
				txtCharg3.setTextColor(getResources()
						.getColor(R.color.linecolor));
			}
			// Row taps move the highlight and record the choice in the field; nothing is stored
			// until OK.
			relCharg1.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					chargeOption = 1;
					btnCharg1.setBackgroundResource(R.drawable.luko_cb_on);
					btnCharg2.setBackgroundResource(R.drawable.luko_cb_off);
					btnCharg3.setBackgroundResource(R.drawable.luko_cb_off);
					txtCharg1.setTextColor(getResources().getColor(
							R.color.linecolor));
					txtCharg2.setTextColor(getResources().getColor(
							R.color.txtblack));
					txtCharg3.setTextColor(getResources().getColor(
							R.color.txtblack));

				}
			});

			relCharg2.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					chargeOption = 2;
					btnCharg1.setBackgroundResource(R.drawable.luko_cb_off);
					txtCharg1.setTextColor(getResources().getColor(
							R.color.txtblack));
					txtCharg2.setTextColor(getResources().getColor(
							R.color.linecolor));
					txtCharg3.setTextColor(getResources().getColor(
							R.color.txtblack));
					btnCharg2.setBackgroundResource(R.drawable.luko_cb_on);
					btnCharg3.setBackgroundResource(R.drawable.luko_cb_off);

				}
			});

			relCharg3.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					chargeOption = 3;
					btnCharg1.setBackgroundResource(R.drawable.luko_cb_off);
					btnCharg2.setBackgroundResource(R.drawable.luko_cb_off);
					btnCharg3.setBackgroundResource(R.drawable.luko_cb_on);
					txtCharg1.setTextColor(getResources()
							.getColor(R.color.txtblack));
					txtCharg2.setTextColor(getResources()
							.getColor(R.color.txtblack));
					txtCharg3.setTextColor(getResources().getColor(
							R.color.linecolor));

				}
			});

			btnCharg_ok.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Saves chargeOption as last set by a row tap; opening the panel sets it to the
					// stored option.
					AppSettings.setChargeOption(chargeOption);
					chargeOptionsLayout.setVisibility(View.GONE);
					chargeOptButton.setBackgroundResource(R.drawable.down);
					chargeOpen = false;
				}
			});

			// Leaves the stored option untouched; the field is reset from storage the next time
			// the panel opens.
			btnCharg_cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					chargeOptionsLayout.setVisibility(View.GONE);
					chargeOptButton.setBackgroundResource(R.drawable.down);
					chargeOpen = false;
				}
			});
		}
	}

	/**
	 * Handles the result of each round trip. 505 comes from the menu dialog, 501 from the call or
	 * notification toggle, 563 from the app list, and overlayRequestCode from the overlay
	 * permission screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the menu dialog, if access is still missing, both switches are cleared and both
		// options stored as off. The setChecked calls also fire switchListener, which stores the
		// same values again.
		if (requestCode == 505){
			if(!EdgeServiceLauncher.isNotificationAccessGranted(this)){
				notificationToggle.setChecked(false);
				callSwitch.setChecked(false);
				edgeSettings.setCallEnabled(false);
				edgeSettings.setNotificationEnabled(false);
			}
		}

		// notificationMode says which toggle opened the dialog. The matching switch is already
		// checked, so setChecked(true) fires no listener, which is why the handler is called
		// directly to save the enabled state.
		if(requestCode == 501 ){
			if(notificationMode){
				if(EdgeServiceLauncher.isNotificationAccessGranted(this)){
					notificationToggle.setChecked(true);
					handleNotificationToggle(true);
				}else {
					notificationToggle.setChecked(false);
					handleNotificationToggle(false);
				}
			}else{
				if(EdgeServiceLauncher.isNotificationAccessGranted(this)){
					callSwitch.setChecked(true);
					handleCallToggle(true);
				}else {
					callSwitch.setChecked(false);
					handleCallToggle(false);
				}
			}
		}

		// Shows the count returned by the app list, for example "(3 apps selected)". A cancelled
		// result or missing data keeps the old label.
		if(requestCode == 563){

			if (resultCode == RESULT_OK && data != null){
				int count = data.getIntExtra("Count",0);
				selectedAppsText.setText("("+count +" apps selected)");
			}

		}
		// The dialog's OK button already left enableSwitch checked. Here it is confirmed, with a
		// service update, or unchecked, which fires the enable listener with false and turns off
		// lighting and its dependent switches.
		if (requestCode == overlayRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(context)) {
				enableSwitch.setChecked(false);
			} else {
				updateEdgeService();
				enableSwitch.setChecked(true);
			}
		}


	}

	/**
	 * Set by handleNotificationToggle and cleared by handleCallToggle; it tells the 501 result
	 * which handler to replay.
	 */
	boolean notificationMode = false;

	@Override
	public void onBackPressed() {
		if (MyApplication.getInstance().showInterstitialAd()) {
			MyApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {
					Log.e("TAG", "--> onInterstitialDisplayed");
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// After a dismissal, if the ad is no longer loaded, the old one is dropped and
					// a new one is loaded. The new one gets a listener that only reloads after
					// later dismissals or errors and does not navigate.
					if (!MyApplication.getInstance().interstitialAd.isAdLoaded()) {
						MyApplication.getInstance().interstitialAd.setAdListener(null);
						MyApplication.getInstance().interstitialAd = null;
						MyApplication.getInstance().loadInterstitialAd();
						MyApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
							@Override
							public void onInterstitialDisplayed(Ad ad) { }
							@Override
							public void onInterstitialDismissed(Ad ad) {
								if (!MyApplication.getInstance().interstitialAd.isAdLoaded()) {
									MyApplication.getInstance().interstitialAd.setAdListener(null);
									MyApplication.getInstance().interstitialAd = null;
									MyApplication.getInstance().loadInterstitialAd();
									// Re-attaches this same listener to the newly loaded ad, so
									// the reload continues after every later dismissal.
									MyApplication.getInstance().interstitialAd.setAdListener(this);
								}
							}
							@Override
							public void onError(Ad ad, AdError adError) {
								if (!MyApplication.getInstance().interstitialAd.isAdLoaded()) {
									MyApplication.getInstance().interstitialAd.setAdListener(null);
									MyApplication.getInstance().interstitialAd = null;
									MyApplication.getInstance().loadInterstitialAd();
									MyApplication.getInstance().interstitialAd.setAdListener(this);
								}
							}
							@Override
							public void onAdLoaded(Ad ad) { }
							@Override
							public void onAdClicked(Ad ad) { }
							@Override
							public void onLoggingImpression(Ad ad) { }
						});
					}

					// Navigation runs after the ad closes, following the same rule as the path
					// without an ad.
					if (buttonsLayout.getVisibility() == View.VISIBLE) {
						finish();
					} else {
						buttonsLayout.setVisibility(View.VISIBLE);
						clockLayout.setVisibility(View.GONE);
						lightLayout.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(Ad ad, AdError adError) {

					if (buttonsLayout.getVisibility() == View.VISIBLE) {
						finish();
					} else {
						buttonsLayout.setVisibility(View.VISIBLE);
						clockLayout.setVisibility(View.GONE);
						lightLayout.setVisibility(View.GONE);
					}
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
			if (buttonsLayout.getVisibility() == View.VISIBLE) {
				finish();
			} else {
				buttonsLayout.setVisibility(View.VISIBLE);
				clockLayout.setVisibility(View.GONE);
				lightLayout.setVisibility(View.GONE);

			}
		}


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customize_clocks);

		//Facebook banner ad
		adView = new AdView(this, getResources().getString(R.string.facebook_banner_ad_unit_id), AdSize.BANNER_HEIGHT_50);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
		adContainer.addView(adView);
		adView.loadAd();

		notificationButton = findViewById(R.id.btn_noti);
		notificationSwitch = findViewById(R.id.swh_noti);
		singleTapButton = findViewById(R.id.btn_single_tap);
		singleTapSwitch = findViewById(R.id.swh_single_tap);
		doubleTapButton = findViewById(R.id.btn_double_tap);
		doubleTapSwitch = findViewById(R.id.swh_double_tap);
		filingButton = findViewById(R.id.btn_filing);
		filingSwitch = findViewById(R.id.swh_filing);
		batteryButton = findViewById(R.id.btn_battery);
		batterySwitch = findViewById(R.id.swh_battery);
		musicButton = findViewById(R.id.btn_music_controll);
		musicControlSwitch = findViewById(R.id.swh_music_controll);
		batteryModButton = findViewById(R.id.btn_batterymod);
		batteryModSwitch = findViewById(R.id.swh_batterymod);
		lockedButton = findViewById(R.id.btn_locked);
		lockedSwitch = findViewById(R.id.swh_locked);
		brightnessButton = findViewById(R.id.btn_brightness);
		chargeOptButton = findViewById(R.id.btn_charg_opt);
		chargeOptionsLayout = findViewById(R.id.rel_charg_opt);
		brightnessLayout = findViewById(R.id.rel_brightness);

		chargeContainer = findViewById(R.id.rel_charg_cont);
		brightnessContainer = findViewById(R.id.rel_bright_cont);

		buttonsLayout = findViewById(R.id.lay_btns);

		clockLayout = findViewById(R.id.lay_clock);
		lightLayout = findViewById(R.id.lay_light);
		clockSetLayout = findViewById(R.id.btn_clock_set);
		lightSetLayout = findViewById(R.id.btn_light_set);

		backButton = findViewById(R.id.btn_back);

		// Opens the clock pane; onBackPressed returns to the buttons pane.
		clockSetLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				buttonsLayout.setVisibility(View.GONE);
				clockLayout.setVisibility(View.VISIBLE);
				lightLayout.setVisibility(View.GONE);
			}
		});

		lightSetLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				buttonsLayout.setVisibility(View.GONE);
				clockLayout.setVisibility(View.GONE);
				lightLayout.setVisibility(View.VISIBLE);
			}
		});

		// Created before the first static AppSettings getter below runs.
		prefs = new AppSettings(this);

		// If the service is not running, the notification and music options are shown as off and
		// also stored as off, whatever was saved before.
		if (isNotificationServiceRunning()) {
			if (AppSettings.isNotificationEnabled()) {
				notificationButton.setBackgroundResource(R.drawable.on);
				notificationSwitch.setChecked(true);
			} else {
				notificationButton.setBackgroundResource(R.drawable.off);
				notificationSwitch.setChecked(false);
			}
			if (AppSettings.isMusicControlEnabled()) {
				musicButton.setBackgroundResource(R.drawable.on);
				musicControlSwitch.setChecked(true);
			} else {
				musicButton.setBackgroundResource(R.drawable.off);
				musicControlSwitch.setChecked(false);
			}
		} else {
			notificationButton.setBackgroundResource(R.drawable.off);
			notificationSwitch.setChecked(false);
			AppSettings.setNotificationEnabled(false);
			musicControlSwitch.setChecked(false);
			musicButton.setBackgroundResource(R.drawable.off);
			AppSettings.setMusicControlEnabled(false);
		}
		if (AppSettings.isSingleTapEnabled()) {
			singleTapButton.setBackgroundResource(R.drawable.on);
			singleTapSwitch.setChecked(true);
		} else {
			singleTapButton.setBackgroundResource(R.drawable.off);
			singleTapSwitch.setChecked(false);
		}
		if (AppSettings.isDoubleTapEnabled()) {
			doubleTapButton.setBackgroundResource(R.drawable.on);
			doubleTapSwitch.setChecked(true);
		} else {
			doubleTapButton.setBackgroundResource(R.drawable.off);
			doubleTapSwitch.setChecked(false);
		}
		if (AppSettings.isFilingEnabled()) {
			filingButton.setBackgroundResource(R.drawable.on);
			filingSwitch.setChecked(true);
		} else {
			filingButton.setBackgroundResource(R.drawable.off);
			filingSwitch.setChecked(false);
		}
		if (AppSettings.isBatteryEnabled()) {
			batteryButton.setBackgroundResource(R.drawable.on);
			batterySwitch.setChecked(true);
		} else {
			batteryButton.setBackgroundResource(R.drawable.off);
			batterySwitch.setChecked(false);
		}
		if (AppSettings.isBatteryModEnabled()) {
			batteryModButton.setBackgroundResource(R.drawable.on);
			batteryModSwitch.setChecked(true);
		} else {
			batteryModButton.setBackgroundResource(R.drawable.off);
			batteryModSwitch.setChecked(false);
		}
		if (AppSettings.isLockedEnabled()) {
			lockedButton.setBackgroundResource(R.drawable.on);
			lockedSwitch.setChecked(true);
		} else {
			lockedButton.setBackgroundResource(R.drawable.off);
			lockedSwitch.setChecked(false);
		}

		// Without the running service, this only opens the notification listener settings and sets
		// the awaiting flag, and onResume finishes the job. With the service running, it flips the
		// stored flag and the button background but leaves the switch as it is.
		notificationButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!isNotificationServiceRunning()) {

					startActivity(new Intent(
							Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
					awaitingNotificationAccess = true;
				} else {
					if (AppSettings.isNotificationEnabled()) {
						AppSettings.setNotificationEnabled(false);

						notificationButton.setBackgroundResource(R.drawable.off);

					} else {
						AppSettings.setNotificationEnabled(true);

						notificationButton.setBackgroundResource(R.drawable.on);
					}
				}

			}
		});

		// The click has already toggled the switch, so both branches set its checked state again
		// from the new stored value. When the service is not running, the switch keeps the state
		// the click gave it until onResume or the next launch.
		notificationSwitch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!isNotificationServiceRunning()) {
					startActivity(new Intent(
							Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
					awaitingNotificationAccess = true;
				} else {
					if (AppSettings.isNotificationEnabled()) {
						AppSettings.setNotificationEnabled(false);

						notificationButton.setBackgroundResource(R.drawable.off);
						notificationSwitch.setChecked(false);
					} else {
						AppSettings.setNotificationEnabled(true);

						notificationButton.setBackgroundResource(R.drawable.on);
						notificationSwitch.setChecked(true);
					}
				}

			}
		});
		// The row and its arrow button open the same panel.
		brightnessContainer.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				toggleBrightnessPanel();
			}
		});

		brightnessButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				toggleBrightnessPanel();
			}
		});

		chargeContainer.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				toggleChargePanel();
			}
		});

		chargeOptButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				toggleChargePanel();
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Flips only the single tap flag; unlike the switch below, it does not touch the double
		// tap option.
		singleTapButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (AppSettings.isSingleTapEnabled()) {
					singleTapButton.setBackgroundResource(R.drawable.off);
					AppSettings.setSingleTapEnabled(false);

				} else {
					singleTapButton.setBackgroundResource(R.drawable.on);
					AppSettings.setSingleTapEnabled(true);

				}
			}

		});

		// Keeps the single and double tap switches opposite each other. Turning single tap off
		// turns double tap on, and the reverse, and both flags are stored each time.
		singleTapSwitch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (AppSettings.isSingleTapEnabled()) {
					singleTapButton.setBackgroundResource(R.drawable.off);
					singleTapSwitch.setChecked(false);
					doubleTapSwitch.setChecked(true);
					AppSettings.setSingleTapEnabled(false);

					AppSettings.setDoubleTapEnabled(true);
				} else {
					singleTapButton.setBackgroundResource(R.drawable.on);
					singleTapSwitch.setChecked(true);
					doubleTapSwitch.setChecked(false);
					AppSettings.setSingleTapEnabled(true);

					AppSettings.setDoubleTapEnabled(false);
				}

			}

		});

		doubleTapButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (AppSettings.isDoubleTapEnabled()) {
					doubleTapButton.setBackgroundResource(R.drawable.off);
					AppSettings.setDoubleTapEnabled(false);

				} else {
					doubleTapButton.setBackgroundResource(R.drawable.on);
					AppSettings.setDoubleTapEnabled(true);

				}
			}
		});

		// Mirror of the single tap switch: the two tap options are stored as opposites.
		doubleTapSwitch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (AppSettings.isDoubleTapEnabled()) {
					doubleTapButton.setBackgroundResource(R.drawable.off);
					doubleTapSwitch.setChecked(false);
					singleTapSwitch.setChecked(true);
					AppSettings.setDoubleTapEnabled(false);
					AppSettings.setSingleTapEnabled(true);
				} else {
					doubleTapButton.setBackgroundResource(R.drawable.on);
					doubleTapSwitch.setChecked(true);
					singleTapSwitch.setChecked(false);
					AppSettings.setDoubleTapEnabled(true);
					AppSettings.setSingleTapEnabled(false);
				}
			}
		});

		// From here to the music controls, each feature follows one pattern. The button flips the
		// stored flag and its own background, and the switch does the same and also sets its
		// checked state.
		filingButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (AppSettings.isFilingEnabled()) {
					filingButton.setBackgroundResource(R.drawable.off);
					AppSettings.setFilingEnabled(false);

				} else {
					filingButton.setBackgroundResource(R.drawable.on);
					AppSettings.setFilingEnabled(true);

				}
			}
		});

		// Reads the stored flag, not the switch, to decide the direction, so the stored value and
		// the switch stay in step even if they differed before the click.
		filingSwitch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (AppSettings.isFilingEnabled()) {
					filingButton.setBackgroundResource(R.drawable.off);
					filingSwitch.setChecked(false);

					AppSettings.setFilingEnabled(false);
				} else {
					filingButton.setBackgroundResource(R.drawable.on);
					filingSwitch.setChecked(true);
					AppSettings.setFilingEnabled(true);

				}
			}
		});
		// Same button pattern for the battery option.
		batteryButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (AppSettings.isBatteryEnabled()) {
					batteryButton.setBackgroundResource(R.drawable.off);
					AppSettings.setBatteryEnabled(false);

				} else {
					batteryButton.setBackgroundResource(R.drawable.on);
					AppSettings.setBatteryEnabled(true);

				}
			}
		});

		batterySwitch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (AppSettings.isBatteryEnabled()) {
					batteryButton.setBackgroundResource(R.drawable.off);
					batterySwitch.setChecked(false);
					AppSettings.setBatteryEnabled(false);
				} else {
					batteryButton.setBackgroundResource(R.drawable.on);
					batterySwitch.setChecked(true);
					AppSettings.setBatteryEnabled(true);
				}
			}
		});
		// Same button pattern for the battery mod option.
		batteryModButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (AppSettings.isBatteryModEnabled()) {
					batteryModButton.setBackgroundResource(R.drawable.off);
					AppSettings.setBatteryModEnabled(false);

				} else {
					batteryModButton.setBackgroundResource(R.drawable.on);
					AppSettings.setBatteryModEnabled(true);

				}
			}
		});

		batteryModSwitch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (AppSettings.isBatteryModEnabled()) {
					batteryModButton.setBackgroundResource(R.drawable.off);
					batteryModSwitch.setChecked(false);
					AppSettings.setBatteryModEnabled(false);
				} else {
					batteryModButton.setBackgroundResource(R.drawable.on);
					batteryModSwitch.setChecked(true);
					AppSettings.setBatteryModEnabled(true);
				}
			}
		});

		// Same button pattern for the locked option.
		lockedButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (AppSettings.isLockedEnabled()) {
					lockedButton.setBackgroundResource(R.drawable.off);
					AppSettings.setLockedEnabled(false);

				} else {
					lockedButton.setBackgroundResource(R.drawable.on);
					AppSettings.setLockedEnabled(true);

				}
			}
		});

		lockedSwitch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (AppSettings.isLockedEnabled()) {
					lockedButton.setBackgroundResource(R.drawable.off);
					lockedSwitch.setChecked(false);
					AppSettings.setLockedEnabled(false);
				} else {
					lockedButton.setBackgroundResource(R.drawable.on);
					lockedSwitch.setChecked(true);
					AppSettings.setLockedEnabled(true);
				}
			}
		});

		// Same flow as the notification button but with awaitingMusicAccess, so onResume turns
		// music control on once the service runs.
		musicButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!isNotificationServiceRunning()) {
					startActivity(new Intent(
							Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
					awaitingMusicAccess = true;
				} else {
					if (AppSettings.isMusicControlEnabled()) {
						AppSettings.setMusicControlEnabled(false);

						musicButton.setBackgroundResource(R.drawable.off);

					} else {
						AppSettings.setMusicControlEnabled(true);

						musicButton.setBackgroundResource(R.drawable.on);
					}
				}

			}
		});

		// Switch form of the music control, with the same service check and settings trip as the
		// button.
		musicControlSwitch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!isNotificationServiceRunning()) {

					startActivity(new Intent(
							Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
					awaitingMusicAccess = true;
				} else {
					if (AppSettings.isMusicControlEnabled()) {
						AppSettings.setMusicControlEnabled(false);

						musicControlSwitch.setChecked(false);

						musicButton.setBackgroundResource(R.drawable.off);

					} else {
						AppSettings.setMusicControlEnabled(true);

						musicControlSwitch.setChecked(true);

						musicButton.setBackgroundResource(R.drawable.on);
					}
				}

			}
		});


		//edge Light logic
		self = this;
		context = this;

		// Spinner position for the saved interval; a stored value matching no option leaves it at
		// 0.
		int intervalIndex = 0;

		edgeSettings = new EdgeSettings(context);

		// Source of the initial "(n apps selected)" label; later updates come from the 563 result.
		PackageDatabase packageDatabase = new PackageDatabase(this);
		selectedAppsText = findViewById(R.id.selectedAppsCount);
		selectedAppsText.setText("("+packageDatabase.getSelectedAppCount() +" apps selected)");
		SeekBar durationSeekBar = findViewById(R.id.seekBarDuration);
		SeekBar opacitySeekBar = findViewById(R.id.seekBarLightingOpecity);
		SeekBar radiusSeekBar = findViewById(R.id.seekBarLightingRadious);

		// The radius bar runs 0 to 20; the other ranges are set below.
		radiusSeekBar.setMax(20);
		SeekBar speedSeekBar = findViewById(R.id.seekBarSpeed);
		SeekBar thicknessSeekBar = findViewById(R.id.seekBarThickness);


		RadioGroup radioGroup = findViewById(R.id.rg);
		mixSwitch = findViewById(R.id.switchMixEnable);
		enableSwitch = findViewById(R.id.switchEnable);
		callSwitch = findViewById(R.id.switchEnableCall);
		notificationToggle = findViewById(R.id.switchEnableNotification);
		screenSwitch = findViewById(R.id.switchEnableScreen);
		notificationLayout = findViewById(R.id.layout_notification);

		galaxyRadio = findViewById(R.id.rb_galaxy);
		RadioButton flashingRadio = findViewById(R.id.rb_flashing);
		color2Layout = findViewById(R.id.layout_color2);
		lightingEnableLayout = findViewById(R.id.layout_lighting_enable);
		callEnableLayout = findViewById(R.id.layout_callEnable);
		mixColorCard = findViewById(R.id.img_MixColorLighting);
		singleColorCard = findViewById(R.id.img_singleColorLighting);
		// Opacity maximum is 235, so that adding lightingOffset stays within 255.
		opacitySeekBar.setMax(255-lightingOffset);
		durationSeekBar.setMax(10000);
		speedSeekBar.setMax(1000);
		// Hidden by default; it is shown only when the galaxy type is chosen and mix is on.
		color2Layout.setVisibility(View.GONE);


		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		mixColorCard.setCardBackgroundColor(edgeSettings.getMixColor());
		singleColorCard.setCardBackgroundColor(edgeSettings.getSingleColor());

		// The seek bar progress and switch states are set before any listener is attached further
		// down, so loading them saves nothing, sends no service intent and starts no permission
		// check.
		durationSeekBar.setProgress(edgeSettings.getDuration());
		opacitySeekBar.setProgress(edgeSettings.getOpacity() - lightingOffset);
		radiusSeekBar.setProgress(edgeSettings.getRadius());
		// Speed is read through a static getter that takes the context, unlike the other instance
		// getters.
		speedSeekBar.setProgress(EdgeSettings.getSpeed(context));
		thicknessSeekBar.setProgress(edgeSettings.getThickness());

		enableSwitch.setChecked(edgeSettings.isLightingEnabled());
		mixSwitch.setChecked(edgeSettings.isMixEnabled());
		notificationToggle.setChecked(edgeSettings.isNotificationEnabled());
		screenSwitch.setChecked(edgeSettings.isScreenEnabled());
		if(edgeSettings.isNotificationEnabled()){
			notificationLayout.setVisibility(View.VISIBLE);
		}else{
			notificationLayout.setVisibility(View.GONE);
		}
		callSwitch.setChecked(edgeSettings.isCallEnabled());


		// Edge type 1 means the galaxy radio; any other stored value selects flashing. For
		// example, type 1 with mix off shows the second colour row here and then hides it in the
		// next check.
		if (edgeSettings.getEdgeType() == 1) {
			galaxyRadio.setChecked(true);
			color2Layout.setVisibility(View.VISIBLE);
		} else {
			flashingRadio.setChecked(true);
		}
		if (!edgeSettings.isMixEnabled()) {
			color2Layout.setVisibility(View.GONE);
		}else if(galaxyRadio.isChecked()){
			color2Layout.setVisibility(View.VISIBLE);
		}

		// Stores the chosen edge type and sends the change intent. From Oreo on, the flashing
		// branch starts the service in the foreground directly; the galaxy branch always goes
		// through EdgeServiceLauncher.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				Intent intent = new Intent(context, GalaxyLightingService.class);
				intent.setAction("ACTION_CHANGE_EDGE_TOOLS");

				switch (checkedId) {
				case R.id.rb_galaxy:
					edgeSettings.setEdgeType(1);
					if(mixSwitch.isChecked()){
						color2Layout.setVisibility(View.VISIBLE);
					}
					EdgeServiceLauncher.startService(intent, context);
					break;

				case R.id.rb_flashing:
					// The second colour applies only to the galaxy type.
					if (color2Layout.getVisibility() == View.VISIBLE) {
						color2Layout.setVisibility(View.GONE);
					}
					edgeSettings.setEdgeType(2);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						context.startForegroundService(intent);
					} else {
						EdgeServiceLauncher.startService(intent, context);
					}
					break;
				}

			}
		});
		// Stores the mix flag and shows the second colour row only when mix is on and galaxy is
		// selected, then tells the service.
		mixSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				edgeSettings.setMixEnabled(isChecked);
				if (isChecked && galaxyRadio.isChecked()) {
					color2Layout.setVisibility(View.VISIBLE);
				} else {
					color2Layout.setVisibility(View.GONE);
				}
				updateEdgeService();
			}
		});
		// The state is stored first. Turning off also unchecks the call, notification and screen
		// switches, whose own listeners store them as off. Turning on updates the service at once
		// below Marshmallow or when overlays are already allowed; otherwise it asks for the
		// overlay permission.
		enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				edgeSettings.setLightingEnabled(isChecked);

				if (!isChecked) {
					callSwitch.setChecked(false);
					notificationToggle.setChecked(false);
					screenSwitch.setChecked(false);
					updateEdgeService();
					return;
				}

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					updateEdgeService();
					return;
				}

				if (Settings.canDrawOverlays(context)) {
					updateEdgeService();
					return;
				}

				// Ask for the overlay permission before the lighting can be drawn
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

				builder.setTitle(getResources().getString(R.string.hint));

				String message = getResources().getString(R.string.hint_content_window);
				builder.setMessage(message);
				builder.setCancelable(false);

				String positiveText = getResources().getString(R.string.ok);
				DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("package:" + context.getPackageName());
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
						startActivityForResult(intent, overlayRequestCode);
						// The switch is already checked, so this fires nothing. The final state is
						// settled in onActivityResult under overlayRequestCode.
						enableSwitch.setChecked(true);
					}
				};
				builder.setPositiveButton(positiveText, positiveListener);

				String negativeText = getResources().getString(R.string.cancel);
				DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Unchecking fires the enable listener with false, which stores lighting
						// as off and clears the dependent switches.
						enableSwitch.setChecked(false);
					}
				};
				builder.setNegativeButton(negativeText, negativeListener);

				builder.show();
			}
		});

		// One listener for the call and notification switches, dispatched by view id. Both
		// handlers run again whenever code calls setChecked with a changed value.
		final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()) {
					case R.id.switchEnableCall:
						handleCallToggle(isChecked);
						break;
					case R.id.switchEnableNotification:
						Log.i("onCheckedChanged", "onCheckedChanged: aaaaaa");
						handleNotificationToggle(isChecked);
						break;
				}
			}
		};
		callSwitch.setOnCheckedChangeListener(switchListener);
		notificationToggle.setOnCheckedChangeListener(switchListener);
		// Screen lighting needs only the master lighting switch, not notification access, and
		// stores its flag without a service update.
		screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i("onCheckedChanged", "onCheckedChanged: switchEnableScreen" + isChecked);
				if (!isChecked) {
					edgeSettings.setScreenEnabled(false);
				} else {
					if (edgeSettings.isLightingEnabled()) {
						edgeSettings.setScreenEnabled(true);
					} else {
						screenSwitch.setChecked(false);
						lightingEnableLayout.startAnimation(shakeAnimation);
					}
				}
			}
		});
		// Opens the app list; its result, request 563, updates the selected count label.
		notificationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomizeClocks.this, ApplistActivity.class);
				startActivityForResult(intent,563);
			}
		});
		// Opens the picker with dialog id 0 and the current single colour; the choice returns to
		// onColorSelected on self.
		singleColorCard.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				com.jaredrummler.android.colorpicker.ColorPickerDialog.Builder builder =
					com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder();
				builder.setDialogId(0);
				builder.setColor(edgeSettings.getSingleColor());
				builder.show(self);
			}
		});

		// Same as the single colour card but with dialog id 1 and the mix colour.
		mixColorCard.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				com.jaredrummler.android.colorpicker.ColorPickerDialog.Builder builder =
						com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder();
				builder.setDialogId(1);
				builder.setColor(edgeSettings.getMixColor());
				builder.show(self);
			}
		});
		// One listener serves all five lighting seek bars and dispatches on the view id.
		// onStopTrackingTouch saves the released bar's own progress.
		OnSeekBarChangeListener listener = new OnSeekBarChangeListener() {
			// Shared by all five bars; onStopTrackingTouch reloads it from the released bar, so a
			// value left over from another bar is never saved.
			int progress = 0;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				this.progress = progress;

				// With lighting off, each progress step shakes the row and shows a toast, but the
				// bar still moves; nothing is stored when it is released.
				if (!enableSwitch.isChecked()) {
					lightingEnableLayout.startAnimation(shakeAnimation);
					Toast.makeText(context,"Enable Feature before ",Toast.LENGTH_SHORT).show();
					return;
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				progress = seekBar.getProgress();
				Log.d("onStopTrackingTouch : ", "onStopTrackingTouch: " + progress);
				if (enableSwitch.isChecked()) {
					Intent intent = new Intent(context, GalaxyLightingService.class);
					switch (seekBar.getId()) {
						case R.id.seekBarDuration:
							edgeSettings.setDuration(progress);
							intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
							EdgeServiceLauncher.startService(intent, context);
							break;

						case R.id.seekBarLightingOpecity:
							Log.d("seekBarLightingOpecit: ", "seekBarLightingOpecity: " + progress);
							// For example, releasing at progress 100 stores opacity 120.
							edgeSettings.setOpacity(progress + lightingOffset);

							intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
							EdgeServiceLauncher.startService(intent, context);
							break;

						case R.id.seekBarLightingRadious:
							edgeSettings.setRadius(progress);

							intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
							EdgeServiceLauncher.startService(intent, context);
							break;

						case R.id.seekBarSpeed:
							edgeSettings.setSpeed(progress);

							intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
							EdgeServiceLauncher.startService(intent, context);
							break;

						case R.id.seekBarThickness:

							intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
							EdgeServiceLauncher.startService(intent, context);
							edgeSettings.setThickness(progress);
							break;
					}
				} else {
					enableSwitch.startAnimation(shakeAnimation);
					Toast.makeText(context,"Enable Feature before ",Toast.LENGTH_SHORT).show();
				}
			}
		};
		durationSeekBar.setOnSeekBarChangeListener(listener);
		opacitySeekBar.setOnSeekBarChangeListener(listener);
		radiusSeekBar.setOnSeekBarChangeListener(listener);
		speedSeekBar.setOnSeekBarChangeListener(listener);
		thicknessSeekBar.setOnSeekBarChangeListener(listener);


		// Six interval choices, saved in milliseconds under "SNOW_DENSITY" in the "YOUR_PREF_NAME"
		// preferences. Positions 0 to 5 map to 5000, 30000, 60000, 120000, 300000 and 600000.
		MaterialSpinner spinner = findViewById(R.id.spinner);
		spinner.setItems("5 Sec","30 Sec","1 Min","2 Min","5 Min","10 Min");

		SharedPreferences sharedPreferences=getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);
		// The default 0 matches no option, so with nothing stored the spinner shows "5 Sec".
		int savedIntervalMs=sharedPreferences.getInt("SNOW_DENSITY", 0);
		if (savedIntervalMs==5000){
			intervalIndex=0;
		}
		else if (savedIntervalMs==30000){
			intervalIndex=1;
		}
		else if (savedIntervalMs==60000){
			intervalIndex=2;
		}
		else if (savedIntervalMs==120000){
			intervalIndex=3;
		}
		else if (savedIntervalMs==300000){
			intervalIndex=4;
		}
		else if (savedIntervalMs==600000){
			intervalIndex=5;
		}
		spinner.setSelectedIndex(intervalIndex);

		spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {

			// Turns the position into milliseconds in intervalMs and stores it. For example,
			// position 3 stores 120000 for "2 Min". A position outside 0 to 5 stores the previous
			// intervalMs.
			@Override public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {

				if (position==0){
					intervalMs = 5000;
				}
				else if (position==1){
					intervalMs = 30000;
				}
				else if (position==2){
					intervalMs = 60000;
				}
				else if (position==3){
					intervalMs = 120000;
				}
				else if (position==4){
					intervalMs = 300000;
				}
				else if (position==5){
					intervalMs = 600000;
				}


				// apply() queues the write to disk and returns at once.
				SharedPreferences.Editor editor=getSharedPreferences("YOUR_PREF_NAME", MODE_PRIVATE).edit();
				editor.putInt("SNOW_DENSITY", intervalMs);
				editor.apply();

			}

		});
	}

	/**
	 * The menu holds the fix_error item handled in onOptionsItemSelected.
	 */
	@Override	public boolean onCreateOptionsMenu(Menu menu) {
		    // Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.main_menu, menu);
			return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	/**
	 * fix_error shows the access dialog with code 505; onActivityResult then clears the call and
	 * notification options if access is still missing.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.fix_error) {
			showFixDialog(this,505);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
	    super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
		// Once the service runs, the control that sent the user to the settings is turned on.
		if (awaitingNotificationAccess && isNotificationServiceRunning()) {
			AppSettings.setNotificationEnabled(true);
			notificationButton.setBackgroundResource(R.drawable.on);
			notificationSwitch.setChecked(true);
			awaitingNotificationAccess = false;
		}
		if (awaitingMusicAccess && isNotificationServiceRunning()) {
			AppSettings.setMusicControlEnabled(true);
			musicButton.setBackgroundResource(R.drawable.on);
			musicControlSwitch.setChecked(true);
			awaitingMusicAccess = false;
		}

		if (!MyApplication.getInstance().isInterstitialReady()) {
			MyApplication.getInstance().loadInterstitialAd();
		}
	}

	/**
	 * Last interval chosen in the spinner, starting at 5000. It is only written to preferences by
	 * the spinner listener and is not read back into the spinner.
	 */
	int intervalMs = 5000;

}
