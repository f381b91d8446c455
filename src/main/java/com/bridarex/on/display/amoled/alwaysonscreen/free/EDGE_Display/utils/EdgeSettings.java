/*
 * Stores the edge lighting settings in the private "EDGE_LIGHTING" preferences file. Each getter
 * reads one key with a fallback default, and each setter writes one key through apply. Several
 * getters and setters are aliases of others, so two names can read and write the same key. The
 * static getters open the same file from a Context, so callers with no instance read the same
 * values.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Edge lighting settings. The music and rounded-corner values have no setter in the app: they
 * read their defaults.
 */
public class EdgeSettings {

    /**
     * Public so that callers can write keys that have no setter here; the rounded-corner test
     * edits CORNER_* through it.
     */
    public final SharedPreferences preferences;
    /**
     * Public so callers can read the flag through preferences; this class only writes it.
     */
    public final String firstLoadKey = "FIRST_LOAD";

    public EdgeSettings(Context context) {
        preferences = prefs(context);
    }

    /**
     * The application context keeps the preferences from holding on to an Activity; mode 0 is
     * MODE_PRIVATE. Android returns one shared instance per file name, so instance and static
     * reads agree.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("EDGE_LIGHTING", 0);
    }

    private void putInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk later, so a getter called
        // right after a setter already sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setFirstLoad(boolean firstLoad) { putBoolean(firstLoadKey, firstLoad); }

    // Switches
    public boolean isEdgeLightingEnabled() { return preferences.getBoolean("LIGHTING", false); }
    /**
     * Alias pairs like this read a single key, so a key's default lives only in the first getter
     * of each pair.
     */
    public boolean isLightingEnabled() { return isEdgeLightingEnabled(); }
    public void setLightingEnabled(boolean enabled) { putBoolean("LIGHTING", enabled); }
    public boolean isCallLightingEnabled() { return preferences.getBoolean("CALL", false); }
    public boolean isCallEnabled() { return isCallLightingEnabled(); }
    public void setCallEnabled(boolean enabled) { putBoolean("CALL", enabled); }
    public boolean isNotificationEnabled() { return preferences.getBoolean("NOTIFICATION", false); }
    public void setNotificationEnabled(boolean enabled) { putBoolean("NOTIFICATION", enabled); }
    public boolean isScreenEnabled() { return preferences.getBoolean("SCREEN", false); }
    public void setScreenEnabled(boolean enabled) { putBoolean("SCREEN", enabled); }

    // Look of the border
    public int getLightingColor() { return preferences.getInt("SINGLE_COLOR", 0xFF00B0FF); }
    /**
     * Colours are ARGB ints, and the 0xFF top byte in the defaults makes them opaque.
     */
    public int getSingleColor() { return getLightingColor(); }
    public void setSingleColor(int color) { putInt("SINGLE_COLOR", color); }
    public int getSecondaryColor() { return preferences.getInt("MIX_COLOR", 0xFFFF4081); }
    public int getMixColor() { return getSecondaryColor(); }
    public void setMixColor(int color) { putInt("MIX_COLOR", color); }
    public boolean isMixedColor() { return preferences.getBoolean("MIX_ENABLED", false); }
    public boolean isMixColorEnabled() { return isMixedColor(); }
    public boolean isMixEnabled() { return isMixedColor(); }
    public void setMixColorEnabled(boolean enabled) { putBoolean("MIX_ENABLED", enabled); }
    public void setMixEnabled(boolean enabled) { setMixColorEnabled(enabled); }
    /**
     * Read as a 0–255 alpha; the lighting screen stores its bar's minimum plus the bar's progress
     * here.
     */
    public int getAlphaColor() { return preferences.getInt("OPACITY", 255); }
    public int getOpacity() { return getAlphaColor(); }
    public void setOpacity(int opacity) { putInt("OPACITY", opacity); }
    public int getStrokeWidth() { return preferences.getInt("THICKNESS", 10); }
    public int getThickness() { return getStrokeWidth(); }
    public void setThickness(int thickness) { putInt("THICKNESS", thickness); }
    public int getRadius() { return preferences.getInt("RADIUS", 5); }
    public void setRadius(int radius) { putInt("RADIUS", radius); }
    /**
     * The lighting screen's flashing button stores 2 here; the default is 1.
     */
    public int getMode() { return preferences.getInt("EDGE_TYPE", 1); }
    public int getEdgeType() { return getMode(); }
    public void setEdgeType(int type) { putInt("EDGE_TYPE", type); }
    public int getTime() { return preferences.getInt("DURATION", 5000); }
    public int getDuration() { return getTime(); }
    public void setDuration(int duration) { putInt("DURATION", duration); }
    /**
     * Static, unlike the other lighting getters, so it can be read with only a Context.
     */
    public static int getSpeed(Context context) { return prefs(context).getInt("SPEED", 500); }
    public void setSpeed(int speed) { putInt("SPEED", speed); }

    // Music lighting: defaults only
    public static int getMusicLightingColor(Context context) { return prefs(context).getInt("MUSIC_COLOR", 0xFF00E676); }
    public static int getMusicSecondaryColor(Context context) { return prefs(context).getInt("MUSIC_MIX_COLOR", 0xFFFFEA00); }
    public int getMusicAlphaColor() { return preferences.getInt("MUSIC_OPACITY", 255); }
    public int getMusicSpeed() { return preferences.getInt("MUSIC_SPEED", 500); }
    /**
     * Defaults to true, while the plain MIX_ENABLED switch defaults to false.
     */
    public boolean isMusicMixedColor() { return preferences.getBoolean("MUSIC_MIX", true); }
    public int getMusicRadius() { return preferences.getInt("MUSIC_RADIUS", 5); }
    public int getMusicMode() { return preferences.getInt("MUSIC_MODE", 1); }
    public int getMusicStrokeWidth() { return preferences.getInt("MUSIC_THICKNESS", 10); }

    // Rounded corners: defaults only
    public boolean isRoundedCornerEnabled() { return preferences.getBoolean("ROUNDED_CORNER", false); }
    public int getCornerRadius() { return preferences.getInt("CORNER_RADIUS", 40); }
    public int getCornerColor() { return preferences.getInt("CORNER_COLOR", 0xFF000000); }
    public int getCornerOpacity() { return preferences.getInt("CORNER_OPACITY", 255); }
    public int getBackgroundColor() { return preferences.getInt("BACKGROUND_COLOR", 0xFF000000); }
    /**
     * A background alpha of 0 makes the background colour fully transparent until this key is
     * written.
     */
    public int getBackgroundAlpha() { return preferences.getInt("BACKGROUND_ALPHA", 0); }
}
