/*
 * Holds a list of AppInfo entries in a public field that stays null until a caller assigns it.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters.AppInfo;

import java.util.ArrayList;

public final class ItemHolder {
    public ArrayList<AppInfo> items;
}
