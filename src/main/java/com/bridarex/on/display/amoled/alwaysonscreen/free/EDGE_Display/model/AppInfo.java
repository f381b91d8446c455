package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.model;

import android.graphics.drawable.Drawable;

/**
 * One row of package_list. Status 1 means lighting is on for the app, 0 that it is off.
 */
public class AppInfo {
    public int id;
    public String name;
    public String packageName;
    public Drawable icon;
    public int status;

    public AppInfo() {
    }

    public AppInfo(int id, String name, String packageName, Drawable icon, int status) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.status = status;
    }
}
