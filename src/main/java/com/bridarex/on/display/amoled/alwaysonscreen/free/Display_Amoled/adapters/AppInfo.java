/*
 * Plain holder for an app's label, package name, summary text and icon bitmap.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters;

import android.graphics.Bitmap;

public final class AppInfo{
    public String label;
    public String packageName;
    public String summary;
    public Bitmap icon;


    public AppInfo() {

    }

}
