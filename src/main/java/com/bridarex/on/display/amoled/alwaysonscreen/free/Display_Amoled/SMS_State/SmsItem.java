package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.SMS_State;

/**
 * An incoming message shown on the off-screen display, posted on EventBus by SmsReceiver.
 */
public class SmsItem {
    public String sender;
    public String body;

    public SmsItem(String sender, String body) {
        this.sender = sender;
        this.body = body;
    }
}
