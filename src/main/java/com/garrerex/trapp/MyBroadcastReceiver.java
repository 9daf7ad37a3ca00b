/*
 * Starts BubbleService whenever this receiver gets a broadcast; the incoming intent's action and
 * extras are not read.
 */
package com.garrerex.trapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context,BubbleService.class);
        context.startService(i); //start the bubble service
    }

}
