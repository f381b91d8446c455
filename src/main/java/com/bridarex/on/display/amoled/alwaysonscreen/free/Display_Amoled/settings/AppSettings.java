/*
 * Keeps each option as one key in a private preferences file, reached through static getters and
 * setters that share one preferences reference. A constructor call must come first, since it sets
 * that reference; after that, any class can read or write without a context. Several methods are
 * extra names for the same key, so a write through one is seen through the others.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The always-on display's settings. The constructor fills the shared preferences that the static
 * methods read and write; "ENABLE_NOTI" is the key GetNotiService writes.
 */
public class AppSettings {

    /**
     * Shared by all callers, and null until the first constructor call, so any static method used
     * before then throws NullPointerException.
     */
    private static SharedPreferences preferences;

    public AppSettings(Context context) {
        // The application context keeps the reference from holding on to an activity. Each further
        // construction opens the same file again.
        preferences = context.getApplicationContext().getSharedPreferences("GLANCE_PLUS", Context.MODE_PRIVATE);
    }

    private static void putInt(String key, int value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // read right after sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // Shell
    public static boolean isGuideEnabled() { return preferences.getBoolean("GUIDE", true); }
    /**
     * Once this is called, isGuideEnabled returns false from then on.
     */
    public static void markGuideShown() { putBoolean("GUIDE", false); }
    public static boolean isServiceEnabled() { return preferences.getBoolean("SERVICE", false); }
    public static void setServiceEnabled(boolean enabled) { putBoolean("SERVICE", enabled); }

    // Clock design, colour and font
    public static int getClockStyle() { return preferences.getInt("CLOCK_STYLE", 0); }
    public static int getDigitalClockStyle() { return getClockStyle(); }
    public static void setDigitalClockStyle(int style) { putInt("CLOCK_STYLE", style); }
    /**
     * An ARGB int, opaque white by default. getClockColor, saveColor and setClockColor all use
     * this same key.
     */
    public static int getColor() { return preferences.getInt("CLOCK_COLOR", 0xFFFFFFFF); }
    public static int getClockColor() { return getColor(); }
    public static void saveColor(int color) { putInt("CLOCK_COLOR", color); }
    public static void setClockColor(int color) { saveColor(color); }
    public static int getClockFont() { return preferences.getInt("CLOCK_FONT", 0); }
    public static void setClockFont(int font) { putInt("CLOCK_FONT", font); }
    public static void setClockFlag(boolean flag) { putBoolean("CLOCK_FLAG", flag); }
    /**
     * 0 left, 1 right, 2 top, 3 bottom. The sidebar screen indexes arrays with it, so it must stay
     * within 0 to 3.
     */
    public static int getSideBarPosition() { return preferences.getInt("SIDEBAR_POSITION", 0); }
    public static void setSideBarPosition(int position) { putInt("SIDEBAR_POSITION", position); }

    // Text
    public static int getTextColor() { return preferences.getInt("TEXT_COLOR", 0xFFFFFFFF); }
    public static void setTextColor(int color) { putInt("TEXT_COLOR", color); }
    public static int getFont() { return preferences.getInt("TEXT_FONT", 0); }
    public static void setFont(int font) { putInt("TEXT_FONT", font); }
    /**
     * Stores an index, not a size; getFontSize returns the same index.
     */
    public static int getFontSizeIndex() { return preferences.getInt("FONT_SIZE", 0); }
    public static int getFontSize() { return getFontSizeIndex(); }
    public static void setFontSize(int index) { putInt("FONT_SIZE", index); }

    // Memo
    public static boolean isMemoEnabled() { return preferences.getBoolean("MEMO", false); }
    public static void saveMemoEnabled(boolean enabled) { putBoolean("MEMO", enabled); }
    public static String getMemoText() { return preferences.getString("MEMO_TEXT", ""); }
    public static void saveMemoText(String text) { preferences.edit().putString("MEMO_TEXT", text).apply(); }
    public static int getMemoSize() { return preferences.getInt("MEMO_SIZE", 30); }
    public static void saveMemoSize(int size) { putInt("MEMO_SIZE", size); }

    // Off-screen options
    public static boolean isNotificationEnabled() { return preferences.getBoolean("ENABLE_NOTI", false); }
    public static void setNotificationEnabled(boolean enabled) { putBoolean("ENABLE_NOTI", enabled); }
    public static boolean isMusicEnabled() { return preferences.getBoolean("MUSIC", false); }
    public static boolean isMusicControlEnabled() { return isMusicEnabled(); }
    public static void setMusicControlEnabled(boolean enabled) { putBoolean("MUSIC", enabled); }
    public static boolean isSingleTapEnabled() { return preferences.getBoolean("SINGLE_TAP", false); }
    public static void setSingleTapEnabled(boolean enabled) { putBoolean("SINGLE_TAP", enabled); }
    /**
     * Defaults to on while single tap defaults to off, so a fresh install closes the off-screen
     * display only on a double tap.
     */
    public static boolean isDoubleTapEnabled() { return preferences.getBoolean("DOUBLE_TAP", true); }
    public static void setDoubleTapEnabled(boolean enabled) { putBoolean("DOUBLE_TAP", enabled); }
    public static boolean isFilingEnabled() { return preferences.getBoolean("FILING", false); }
    public static void setFilingEnabled(boolean enabled) { putBoolean("FILING", enabled); }
    public static boolean isBatteryEnabled() { return preferences.getBoolean("BATTERY", true); }
    public static void setBatteryEnabled(boolean enabled) { putBoolean("BATTERY", enabled); }
    /**
     * One key sits behind three getters and two setters: the limit, on and mod names all read and
     * write BATTERY_LIMIT.
     */
    public static boolean isBatteryLimitEnabled() { return preferences.getBoolean("BATTERY_LIMIT", false); }
    public static boolean isBatteryLimitOn() { return isBatteryLimitEnabled(); }
    public static boolean isBatteryModEnabled() { return isBatteryLimitEnabled(); }
    public static void setBatteryLimitOn(boolean enabled) { putBoolean("BATTERY_LIMIT", enabled); }
    public static void setBatteryModEnabled(boolean enabled) { setBatteryLimitOn(enabled); }
    /**
     * isLockedEnabled and setLockedEnabled use this same LOCK_DELAY key.
     */
    public static boolean isLockDelayEnabled() { return preferences.getBoolean("LOCK_DELAY", false); }
    public static boolean isLockedEnabled() { return isLockDelayEnabled(); }
    public static void setLockedEnabled(boolean enabled) { putBoolean("LOCK_DELAY", enabled); }
    /**
     * getChargeOption and setChargeOption read and write this same key, which defaults to 1.
     */
    public static int getDisplayMode() { return preferences.getInt("DISPLAY_MODE", 1); }
    public static int getChargeOption() { return getDisplayMode(); }
    public static void setChargeOption(int option) { putInt("DISPLAY_MODE", option); }
    /**
     * 0 to 255. OnLockActivity divides it by 255, so the default of 128 gives a window brightness
     * of about 0.50.
     */
    public static int getBrightness() { return preferences.getInt("BRIGHTNESS", 128); }
    public static void setBrightness(int brightness) { putInt("BRIGHTNESS", brightness); }
    public static void setBrightnessPercent(int percent) { putInt("BRIGHTNESS_PERCENT", percent); }
    public static boolean isPaused() { return false; }
    public static boolean isBlocked() { return false; }

    // State kept by the services and receivers
    public static boolean isCharging() { return preferences.getBoolean("CHARGING", false); }
    public static void setCharging(boolean charging) { putBoolean("CHARGING", charging); }
    public static int getBatteryLevel() { return preferences.getInt("BATTERY_LEVEL", 0); }
    public static void setBatteryLevel(int level) { putInt("BATTERY_LEVEL", level); }
    /**
     * OnLockActivity clears this when it closes through exitLockScreen.
     */
    public static boolean isLockScreenShown() { return preferences.getBoolean("LOCK_SHOWN", false); }
    public static void setLockScreenShown(boolean shown) { putBoolean("LOCK_SHOWN", shown); }
    public static void setScreenBrightness(int brightness) { putInt("SCREEN_BRIGHTNESS", brightness); }
}
