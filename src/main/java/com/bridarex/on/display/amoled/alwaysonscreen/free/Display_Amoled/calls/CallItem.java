package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.calls;

/**
 * A missed call shown on the off-screen display: the caller's number and the time it ended.
 */
public class CallItem {
    public String number;
    public String time;

    public CallItem(String number, String time) {
        this.number = number;
        this.time = time;
    }
}
