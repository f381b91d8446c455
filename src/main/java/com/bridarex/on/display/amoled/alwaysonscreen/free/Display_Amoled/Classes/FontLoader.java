package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The 27 fonts of the font list, as the machine's own typefaces: nine families in three styles.
 */
public class FontLoader {

    private static final String[] FAMILIES = {"sans-serif", "serif", "monospace", "sans-serif-light",
            "sans-serif-condensed", "sans-serif-thin", "sans-serif-medium", "casual", "cursive"};
    private static final int[] STYLES = {Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC};

    public static Typeface getTypeface(Context context, int font) {
        return Typeface.create(FAMILIES[font % FAMILIES.length], STYLES[font / FAMILIES.length % STYLES.length]);
    }
}
