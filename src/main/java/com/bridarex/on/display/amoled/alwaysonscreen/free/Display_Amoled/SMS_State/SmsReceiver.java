package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.SMS_State;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts an SmsItem on EventBus for each incoming SMS, for the off-screen fragments.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The parts of one long message arrive together and make one item.
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            body.append(message.getMessageBody());
        }
        EventBus.getDefault().post(new SmsItem(messages[0].getOriginatingAddress(), body.toString()));
    }
}
