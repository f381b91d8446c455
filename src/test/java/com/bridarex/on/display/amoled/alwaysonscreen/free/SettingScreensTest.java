/*
 * Robolectric tests that drive the setting screens as a user would, by tapping tiles, palette
 * cells, labelled rows, switches and dialog buttons. They check both what AppSettings or
 * EdgeSettings stored and how a freshly built OnLockActivity draws it. The static helpers start
 * activities and force a 1080 by 1920 measure and layout so adapter views have children to tap.
 * They also walk view trees to find controls by their label and pick palette colours whose
 * expected value comes from ColorData. setUp rebinds AppSettings and resets the static
 * DigitalClocksActivity.selectedFont, which would otherwise carry over between tests.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.CustomizeClocks;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.OnLockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.GetNotiService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services.GalaxyLightingService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Services.GalaxyNotificationService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeSettings;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import java.util.Collections;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.MemoActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities.TextFontsActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.Analog_Clock;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.ColorData;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.ColorPickerDialog;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes.FontLoader;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.AnalogClockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.DigitalClocksActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.New_Style.SidebarClockActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs C1-C5: the clock, text and memo setting screens, started from their intents. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    static <T extends Activity> T start(Class<T> cls) {
        // setup() takes the activity through create, start and resume; layout then gives its views
        // sizes.
        T activity = Robolectric.buildActivity(cls).setup().get();
        layout(activity);
        return activity;
    }

    static void layout(Activity activity) {
        // Runs posted work first, so adapters set up during start are in place before the layout
        // pass.
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Without this measure and layout pass, grids and recycler views have no child views, and
        // getChildAt or findViewHolderForAdapterPosition would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Taps palette colour n of the screen's colour grid, as a user would. */
    static int pickColor(Activity activity, int n) {
        // getChildAt(n) is the nth child the grid currently has; it matches palette position n
        // only while the first row is at the top of the grid.
        GridView grid = activity.findViewById(R.id.gv_color);
        grid.getChildAt(n).findViewById(R.id.iv_fontstyle).performClick();
        // Returns the palette colour for n, so callers can compare it with what was stored.
        return ColorData.getColor(n);
    }

    static void collect(View view, List<View> out) {
        // Pre-order walk: a parent comes before its children, so the first match in the list is
        // the outermost one.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the control labelled with this text (or the row holding the label), as a user would. */
    static void click(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            // Label text must match exactly. If the label is not clickable, its parent row takes
            // the tap. No match fails the test with the missing label.
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                (view.isClickable() ? view : (View) view.getParent()).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The off-screen display as OverlayService starts it. */
    static View offScreen() {
        // A new OnLockActivity reads the current settings, so it shows what the setting screen
        // just stored.
        OnLockActivity activity = Robolectric.buildActivity(OnLockActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity.getWindow().getDecorView();
    }

    static int iconRes(ImageView view) {
        // The resource id the drawable was created from, which lets icons be compared by resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Before
    public void setUp() {
        new AppSettings(RuntimeEnvironment.getApplication());
        // Resets a static field that keeps its value between tests.
        DigitalClocksActivity.selectedFont = 26;
    }

    @Test
    public void digitalClocksPreviewTintApplyAndRestore() {
        // Starts from white so the colour picked later is a real change.
        AppSettings.setClockColor(0xFFFFFFFF);
        DigitalClocksActivity activity = start(DigitalClocksActivity.class);
        // Tiles in the order of styles 0 to 3. Each tap replaces the preview with exactly one
        // child, and the last one (style 3) shows the digital backing image.
        int[] tiles = {R.id.rel_s7, R.id.rel_s8, R.id.rel_digi, R.id.rel_digi_blue};
        for (int style = 0; style < 4; style++) {
            activity.findViewById(tiles[style]).performClick();
            assertEquals(style, activity.selectedStyle);
            assertEquals(1, activity.clockContainer.getChildCount());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_digi_back).getVisibility());

        activity.findViewById(R.id.rel_s8).performClick();
        // The size is read before picking a colour, to show that the tint changes only the colour
        // and keeps the size.
        float size = ((TextView) activity.clockContainer.getChildAt(0)).getTextSize();
        activity.findViewById(R.id.ll_show_popup).performClick();
        layout(activity);
        int color = pickColor(activity, 3);
        TextView preview = (TextView) activity.clockContainer.getChildAt(0);
        assertEquals(color, preview.getCurrentTextColor());
        assertEquals(size, preview.getTextSize(), 0.01f);
        assertEquals(color, activity.clock.getCurrentTextColor());
        // Apply finishes the screen and stores style 1 (the rel_s8 tile) with the picked colour. A
        // new off-screen then draws its clock in that colour.
        click(activity.getWindow().getDecorView(), "Apply");
        assertTrue(activity.isFinishing());
        assertEquals(1, AppSettings.getClockStyle());
        assertEquals(color, AppSettings.getColor());
        LinearLayout shown = offScreen().findViewById(R.id.linear_clock);
        assertEquals(color, ((TextView) shown.getChildAt(0)).getCurrentTextColor());

        // Cancel and back both put back the colour the screen opened with.
        activity = start(DigitalClocksActivity.class);
        activity.findViewById(R.id.ll_show_popup).performClick();
        layout(activity);
        pickColor(activity, 5);
        // Back after picking palette colour 5 leaves the applied colour stored; Cancel after
        // colour 6 does the same and keeps style 1.
        activity.onBackPressed();
        assertEquals(color, AppSettings.getColor());
        activity = start(DigitalClocksActivity.class);
        activity.findViewById(R.id.ll_show_popup).performClick();
        layout(activity);
        pickColor(activity, 6);
        click(activity.getWindow().getDecorView(), "Cancel");
        assertEquals(color, AppSettings.getColor());
        assertEquals(1, AppSettings.getClockStyle());
    }

    @Test
    public void analogColourTintsAllDialsAndApplyStoresTheDial() {
        AnalogClockActivity activity = start(AnalogClockActivity.class);
        // A grid that shows only some of its rows takes a tap as well.
        GridView grid = activity.findViewById(R.id.gv_color);
        // Shrinks the grid to 1 px high so only part of the palette has child views; fewer than 14
        // children proves the grid is cut, and child 1 in the first row can still be tapped.
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getTop() + 1);
        assertTrue(grid.getChildCount() < 14);
        int color = pickColor(activity, 1);
        // Every dial preview gets the same MULTIPLY tint as the picked colour.
        PorterDuffColorFilter tint = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        Analog_Clock[] dials = {activity.clock1, activity.clock2, activity.clock3, activity.clock4,
                activity.clock5, activity.clock6, activity.clock7, activity.clock8, activity.clock9,
                activity.clock10, activity.clock11, activity.clock12, activity.clock13, activity.clock14};
        for (Analog_Clock dial : dials) {
            assertEquals(tint, dial.dialImage.getColorFilter());
        }
        // Selecting dial 5 and applying stores style 4 + 5 - 1 = 8. Dial n becomes style n + 3, so
        // dials 1 to 14 cover styles 4 to 17, the analog range of the design list.
        activity.clock5.performClick();
        click(activity.getWindow().getDecorView(), "Apply");
        assertTrue(activity.isFinishing());
        assertEquals(4 + 5 - 1, AppSettings.getClockStyle());

        // The off-screen builds its clock from the stored design: dial 5 in the picked colour.
        LinearLayout container = offScreen().findViewById(R.id.linear_clock);
        Analog_Clock shown = (Analog_Clock) container.getChildAt(0);
        // The off-screen dial image comes from the same drawable resource as preview dial 5 and
        // carries the same tint.
        assertEquals(shadowOf(activity.clock5.dialImage.getDrawable()).getCreatedFromResId(),
                iconRes(shown.dialImage));
        assertEquals(tint, shown.dialImage.getColorFilter());

        // A stored analog design opens with its dial selected.
        assertEquals(5, start(AnalogClockActivity.class).selectedDial);
    }

    @Test
    public void sidebarStoresEdgeColourAndDesign() {
        SidebarClockActivity activity = start(SidebarClockActivity.class);
        // The right radio button moves the preview bar to the right edge, and Apply stores it as
        // position 1.
        activity.findViewById(R.id.rb_right).performClick();
        View bar = activity.findViewById(R.id.sidebar);
        assertEquals(android.view.Gravity.RIGHT, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity);
        int color = pickColor(activity, 2);
        // The picked colour becomes the preview bar's background colour.
        assertEquals(color, ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
        click(activity.getWindow().getDecorView(), "Apply");
        assertEquals(1, AppSettings.getSideBarPosition());
        // Applying a sidebar always stores style 22, the sidebar design.
        assertEquals(22, AppSettings.getClockStyle());
        assertEquals(color, AppSettings.getColor());
        View shown = offScreen();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_right).getVisibility());
        // The right edge is shown, and both the right and bottom digital clocks use the stored
        // colour.
        assertEquals(color, ((TextView) shown.findViewById(R.id.DigitalClockr)).getCurrentTextColor());
        assertEquals(color, ((TextView) shown.findViewById(R.id.DigitalClockb)).getCurrentTextColor());

        activity = start(SidebarClockActivity.class);
        // Reopening the screen checks the radio button for the stored position.
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.rb_right)).isChecked());
    }

    @Test
    public void textFontsStoreColourFontAndSizeAndMarkTheRows() {
        TextFontsActivity activity = start(TextFontsActivity.class);
        // The colour row opens the own palette dialog; a swatch stores the text colour.
        click(activity.getWindow().getDecorView(), "Text colour");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text colour row opens the app's own ColorPickerDialog, not the library dialog used
        // on the lighting page.
        assertTrue(dialog instanceof ColorPickerDialog);
        List<View> swatches = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), swatches);
        // Keeps only plain View instances, which here are the swatches; subclasses such as layouts
        // and text views are dropped.
        swatches.removeIf(view -> view.getClass() != View.class);
        assertEquals(14, swatches.size());
        // Swatch index 4 stores palette colour 4 as the text colour and closes the dialog.
        swatches.get(4).performClick();
        assertEquals(ColorData.getColor(4), AppSettings.getTextColor());
        assertFalse(dialog.isShowing());

        // Opens the font and size lists; layout then creates their rows so view holders exist.
        click(activity.getWindow().getDecorView(), "Fonts");
        click(activity.getWindow().getDecorView(), "Size");
        layout(activity);
        RecyclerView fonts = activity.findViewById(R.id.lv_fonts);
        fonts.findViewHolderForAdapterPosition(5).itemView.performClick();
        RecyclerView sizes = activity.findViewById(R.id.lv_size);
        sizes.findViewHolderForAdapterPosition(8).itemView.performClick();
        layout(activity);
        assertEquals(5, AppSettings.getFont());
        assertEquals(8, AppSettings.getFontSizeIndex());
        // Only the selected font and size rows show the checked icon; row 0 of each list stays
        // unchecked.
        assertEquals(R.drawable.luko_cb_on, iconRes(fonts.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.img_fontsel)));
        assertEquals(R.drawable.luko_cb_off, iconRes(fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_fontsel)));
        assertEquals(R.drawable.luko_cb_on, iconRes(sizes.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.img_fontsel)));
        // Size row 8 is labelled "24 pt".
        assertEquals("24 pt", ((TextView) sizes.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.txt_fontstyle)).getText().toString());
        assertEquals(R.drawable.luko_cb_off, iconRes(sizes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_fontsel)));
        // A new off-screen uses the stored colour and font for the memo.
        TextView memo = offScreen().findViewById(R.id.txt_memo);
        assertEquals(ColorData.getColor(4), memo.getCurrentTextColor());
        assertEquals(FontLoader.getTypeface(activity, 5), memo.getTypeface());
    }

    @Test
    public void memoStoresFlagTextAndSizeAndCancelStoresNothing() {
        // Seeds the stored size and text so the test can tell a loaded value from a fresh one.
        AppSettings.saveMemoSize(45);
        AppSettings.saveMemoText("old memo");
        MemoActivity activity = start(MemoActivity.class);
        // btn_memo turns the memo on; each swh_memo tap then flips it.
        activity.findViewById(R.id.btn_memo).performClick();
        assertTrue(AppSettings.isMemoEnabled());
        activity.findViewById(R.id.swh_memo).performClick();
        assertFalse(AppSettings.isMemoEnabled());
        activity.findViewById(R.id.swh_memo).performClick();
        assertTrue(AppSettings.isMemoEnabled());

        // An empty field stores an empty memo; Cancel stores nothing.
        EditText field = activity.findViewById(R.id.edt_memo);
        // rel_Text opens the text field. Applying an empty field stores an empty memo rather than
        // keeping the old one.
        activity.findViewById(R.id.rel_Text).performClick();
        field.setText("");
        activity.findViewById(R.id.btn_memo_apply).performClick();
        assertEquals("", AppSettings.getMemoText());
        // btn_charg_opt reopens the text field here. Apply stores and shows the new text, and
        // Cancel leaves the stored text as it was.
        activity.findViewById(R.id.btn_charg_opt).performClick();
        field.setText("Meeting at 9");
        activity.findViewById(R.id.btn_memo_apply).performClick();
        assertEquals("Meeting at 9", AppSettings.getMemoText());
        assertEquals("Meeting at 9", ((TextView) activity.findViewById(R.id.txt_memos)).getText().toString());
        activity.findViewById(R.id.btn_charg_opt).performClick();
        field.setText("not kept");
        activity.findViewById(R.id.btn_memo_cancel).performClick();
        assertEquals("Meeting at 9", AppSettings.getMemoText());

        // The size bar starts from the stored memo size; OK stores it, Cancel does not.
        activity.findViewById(R.id.btn_brightness).performClick();
        android.widget.SeekBar bar = activity.findViewById(R.id.seekBar);
        assertEquals(45, bar.getProgress());
        bar.setProgress(60);
        activity.findViewById(R.id.btn_upd_dok).performClick();
        assertEquals(60, AppSettings.getMemoSize());
        activity.findViewById(R.id.rel_size).performClick();
        bar.setProgress(10);
        activity.findViewById(R.id.btn_upd_dcancel).performClick();
        assertEquals(60, AppSettings.getMemoSize());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_brightness).getVisibility());

        TextView memo = offScreen().findViewById(R.id.txt_memo);
        assertEquals("Meeting at 9", memo.getText().toString());
        // The off-screen shows the stored text at the stored size, 60 px.
        assertEquals(60f, memo.getTextSize(), 0.01f);
    }
    @Test
    public void customizeClocksSwitchesStoreWhatTheOffScreenReadsAndBackWalksOut() {
        Application app = RuntimeEnvironment.getApplication();
        CustomizeClocks activity = start(CustomizeClocks.class);
        // Opens the clock page, hiding the button list.
        activity.findViewById(R.id.btn_clock_set).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_clock).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_btns).getVisibility());

        // The tap switches exclude each other.
        activity.findViewById(R.id.swh_single_tap).performClick();
        assertTrue(AppSettings.isSingleTapEnabled());
        assertFalse(AppSettings.isDoubleTapEnabled());
        assertFalse(((Switch) activity.findViewById(R.id.swh_double_tap)).isChecked());
        activity.findViewById(R.id.btn_batterymod).performClick();
        assertTrue(AppSettings.isBatteryLimitEnabled());
        activity.findViewById(R.id.swh_locked).performClick();
        assertTrue(AppSettings.isLockDelayEnabled());
        activity.findViewById(R.id.swh_battery).performClick();
        assertFalse(AppSettings.isBatteryEnabled());
        activity.findViewById(R.id.btn_filing).performClick();
        assertTrue(AppSettings.isFilingEnabled());

        // Without the notification listener the switch sends the user to its settings; once the
        // service runs, coming back turns notifications on.
        activity.findViewById(R.id.swh_noti).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(AppSettings.isNotificationEnabled());
        activity.findViewById(R.id.btn_music_controll).performClick();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, GetNotiService.class);
        // Reports GetNotiService as running. The pause and resume after it stand for the user
        // coming back, and that resume turns notifications on and shows the music setting tapped
        // earlier as on.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        activity.onPause();
        activity.onResume();
        assertTrue(AppSettings.isNotificationEnabled());
        assertTrue(AppSettings.isMusicEnabled());
        // A second music tap turns it off.
        activity.findViewById(R.id.btn_music_controll).performClick();
        assertFalse(AppSettings.isMusicEnabled());

        // Charge options: the picked row is the display mode OverlayService reads.
        activity.findViewById(R.id.rel_charg_cont).performClick();
        activity.findViewById(R.id.rel_charge3).performClick();
        activity.findViewById(R.id.btn_charg_ok).performClick();
        assertEquals(3, AppSettings.getDisplayMode());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_charg_opt).getVisibility());
        activity.findViewById(R.id.btn_charg_opt).performClick();
        activity.findViewById(R.id.rel_charge1).performClick();
        activity.findViewById(R.id.btn_charg_cancel).performClick();
        assertEquals(3, AppSettings.getDisplayMode());
        // OK with no row tapped keeps the option the panel shows.
        activity.findViewById(R.id.btn_charg_opt).performClick();
        activity.findViewById(R.id.btn_charg_ok).performClick();
        assertEquals(3, AppSettings.getDisplayMode());

        // Back from a page returns to the button list without finishing; back from the button list
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_btns).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_light_set).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_light).getVisibility());
        // btn_back closes the lighting page.
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.lay_light).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    static void allowWriteSettings(Application app, boolean allowed) {
        // Sets the WRITE_SETTINGS app-op for this app's uid, which is the check that decides
        // whether brightness can be changed.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void customizeClocksBrightnessNeedsWriteSettingsAndReachesTheOffScreen() {
        Application app = RuntimeEnvironment.getApplication();
        allowWriteSettings(app, false);
        // 204 is the stored brightness level; 204 / 255 = 0.8, which gives the 80% and the 0.8
        // window brightness asserted below.
        AppSettings.setBrightness(204);
        CustomizeClocks activity = start(CustomizeClocks.class);
        activity.findViewById(R.id.btn_clock_set).performClick();
        // Without the permission the button opens the write-settings screen and the brightness
        // panel stays hidden.
        activity.findViewById(R.id.btn_brightness).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_brightness).getVisibility());

        allowWriteSettings(app, true);
        activity.findViewById(R.id.rel_bright_cont).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_brightness).getVisibility());
        SeekBar bar = activity.findViewById(R.id.seekBar);
        // The bar starts at the stored level, 204.
        assertEquals(AppSettings.getBrightness(), bar.getProgress());
        // OK with the bar untouched keeps the percentage shown.
        activity.findViewById(R.id.btn_upd_dok).performClick();
        // OK with the bar untouched stores the percentage shown: 204 / 255 = 80.
        assertEquals(80, app.getSharedPreferences("GLANCE_PLUS", 0).getInt("BRIGHTNESS_PERCENT", -1));
        activity.findViewById(R.id.rel_bright_cont).performClick();
        // Dragging below the floor of 28 keeps 28.
        bar.setProgress(5);
        // The value is read on stop-tracking, and a drag to 5 is stored as the floor of 28.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(28, AppSettings.getBrightness());
        bar.setProgress(204);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        activity.findViewById(R.id.btn_upd_dok).performClick();
        // Setting 204 again and pressing OK shows "80 %".
        assertEquals("80 %", ((TextView) activity.findViewById(R.id.txtPercentage)).getText().toString());

        OnLockActivity offScreen = Robolectric.buildActivity(OnLockActivity.class).setup().get();
        // The off-screen window uses the stored brightness as a fraction, 0.8.
        assertEquals(0.8f, offScreen.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void customizeClocksLightingPageBehavesAsLightingActivity() {
        Application app = RuntimeEnvironment.getApplication();
        EdgeSettings edge = new EdgeSettings(app);
        // Starts without the overlay permission, so turning lighting on has to ask for it.
        ShadowSettings.setCanDrawOverlays(false);
        CustomizeClocks activity = start(CustomizeClocks.class);
        activity.findViewById(R.id.btn_light_set).performClick();
        SwitchCompat lighting = activity.findViewById(R.id.switchEnable);
        SwitchCompat call = activity.findViewById(R.id.switchEnableCall);

        // Call lighting needs edge lighting first.
        call.setChecked(true);
        // The call switch springs back off while edge lighting is off.
        assertFalse(call.isChecked());
        assertFalse(edge.isCallEnabled());

        // Without the overlay permission the switch asks for it; refusing turns lighting off.
        lighting.setChecked(true);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the overlay-permission screen for a result; a cancelled result
        // turns lighting back off.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(lighting.isChecked());
        assertFalse(edge.isLightingEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        // With the permission granted, lighting turns on and GalaxyLightingService is sent
        // ACTION_CHANGE_EDGE_TOOLS.
        lighting.setChecked(true);
        assertTrue(edge.isLightingEnabled());
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(GalaxyLightingService.class.getName(), update.getComponent().getClassName());
        assertEquals("ACTION_CHANGE_EDGE_TOOLS", update.getAction());

        // Listing GalaxyNotificationService as an enabled notification listener lets call lighting
        // turn on.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, GalaxyNotificationService.class).flattenToString());
        call.setChecked(true);
        assertTrue(edge.isCallEnabled());
        // Cleared so the next started service is the one caused by the flashing option.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.rb_flashing).performClick();
        // Flashing stores edge type 2 and sends the change action again.
        assertEquals(2, edge.getEdgeType());
        assertEquals("ACTION_CHANGE_EDGE_TOOLS", shadowOf(app).getNextStartedService().getAction());
        SeekBar opacity = activity.findViewById(R.id.seekBarLightingOpecity);
        opacity.setProgress(100);
        // A bar progress of 100 is stored as an opacity of 120.
        shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
        assertEquals(120, edge.getOpacity());
        // A colour chosen for dialog id 1 becomes the mix colour.
        activity.onColorSelected(1, 0xFF00FF00);
        assertEquals(0xFF00FF00, edge.getMixColor());
        // The single-colour image opens the library's colour picker as a fragment, so the fragment
        // manager's first fragment is that dialog.
        activity.findViewById(R.id.img_singleColorLighting).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0)
                instanceof com.jaredrummler.android.colorpicker.ColorPickerDialog);

        // The fix-error menu sends the user to notification access; coming back without it
        // clears the call and notification lighting.
        shadowOf(activity).clickMenuItem(R.id.fix_error);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult fix = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(505, fix.requestCode);
        // The listener entry is cleared before the result comes back, so call lighting is switched
        // off and cannot be turned on again.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        shadowOf(activity).receiveResult(fix.intent, Activity.RESULT_CANCELED, null);
        assertFalse(call.isChecked());
        assertFalse(edge.isCallEnabled());
        call.setChecked(true);
        assertFalse(edge.isCallEnabled());

        // Turning lighting off turns the switches that depend on it off too.
        activity.findViewById(R.id.switchEnableScreen).performClick();
        assertTrue(edge.isScreenEnabled());
        lighting.setChecked(false);
        assertFalse(edge.isScreenEnabled());
        assertFalse(edge.isLightingEnabled());
    }
}
