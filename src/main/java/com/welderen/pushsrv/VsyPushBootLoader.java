/*
 * Forwards every broadcast it receives to VsyPushSrvHelper.sendActive, which starts the push
 * service or posts a heartbeat.
 */
package com.welderen.pushsrv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VsyPushBootLoader extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VsyPushSrvHelper.sendActive(context);
    }
}
