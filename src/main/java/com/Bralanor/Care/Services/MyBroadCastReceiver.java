package com.Bralanor.Care.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.paperdb.Paper;

/**
 * Keeps the reminders alive: MyService arms a 10 second alarm on this receiver at every start, and
 * the phone sends BOOT_COMPLETED after a restart. Either way MyService is started again, unless
 * the user stopped all services.
 */
public class MyBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Paper.init(context);
        boolean ServiceStopped = Paper.book().read("ServiceStopped", false);
        if (ServiceStopped) {
            return;
        }
        Intent MyService = new Intent(context, MyService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(MyService);
        } else {
            context.startService(MyService);
        }
    }
}
