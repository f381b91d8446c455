package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Classes;

/**
 * Clock helper held by the sidebar and size screens; they only construct it.
 */
public class ClockHelper {
}
