/*
 * Runs a Quick Settings tile that starts or stops the app's reminder services and shows whether
 * MyService is running. onStartListening initializes Paper storage and sets the tile state from
 * the system's list of running services. onClick then toggles. Turning off deletes the stored
 * alarm times, writes "ServiceStopped" true, cancels the scheduled alarm PendingIntents and stops
 * the services. Turning on cancels the HUD alarms, writes the flag false, starts MyService after a
 * short delay and broadcasts "updateUI". onClick depends on Paper having been initialized in
 * onStartListening before it reads its flags.
 */
package com.Bralanor.Care.Services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.widget.Toast;

import com.Bralanor.Care.R;

import io.paperdb.Paper;

public class TileService extends android.service.quicksettings.TileService {

    /**
     * Shutdown path for a tap on an active tile. The stored alarm times are deleted and
     * "ServiceStopped" is written true before any service is stopped, so code reading those keys
     * during shutdown already sees the stopped state.
     */
    private void StopAllButtonListener(Context context) {
        Paper.book().delete("20MinAlarmTime");
        Paper.book().delete("LongAlarmTime");

        Paper.book().write("ServiceStopped", true);
        StopMyServiceAndHUD(context);

        StopBothServices(context);

        // Request codes 500 to 503 each name a separate AlarmService alarm. An alarm registered
        // under any other code is not cancelled here.
        StopAlarmServices(context, 500);
        StopAlarmServices(context, 501);
        StopAlarmServices(context, 502);
        StopAlarmServices(context, 503);

        // NightService gets the "stop" action through startService before stopService ends it, so
        // it receives that action while still running. Swapping the two calls would start it again
        // after it had been stopped.
        Intent i = new Intent(TileService.this, com.Bralanor.Care.Services.NightService.class).setAction("stop");
        startService(i);
        stopService(new Intent(TileService.this, com.Bralanor.Care.Services.NightService.class));
    }


    /**
     * getForegroundService and getService give different PendingIntents. This has to use the
     * kind the alarm was set with (getService, on every version), or cancel finds nothing.
     */
    private void StopAlarmServices(Context context, int requestCode) {

        // A PendingIntent only matches an existing one with the same request code, component and
        // action, so the "Alarm" action must be set. Cancelling the PendingIntent itself as well
        // as the alarm means later lookups with the same key no longer find it.
        PendingIntent s;
        Intent intents = new Intent(context, AlarmService.class);
        intents.setAction("Alarm");
        s = PendingIntent.getService(context, requestCode, intents, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager time = (AlarmManager) getSystemService(ALARM_SERVICE);
        time.cancel(s);
        s.cancel();


    }

    /**
     * Cancels the broadcast alarm under request code 1 aimed at MyBroadCastReceiver, then stops
     * HUD and MyService. The Intent carries no action, so it matches only a PendingIntent built
     * without one.
     */
    private void StopMyServiceAndHUD(Context context) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntents = new Intent(context, MyBroadCastReceiver.class);
        PendingIntent pendingIntents = PendingIntent.getBroadcast(context, 1, notificationIntents, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntents);
        pendingIntents.cancel();
        context.stopService(new Intent(context, HUD.class));
        context.stopService(new Intent(context, MyService.class));

    }


    @Override
    public void onClick() {
        super.onClick();
        // Each flag defaults to true when it has never been written, so the tile works on a fresh
        // install. The toast appears only when all five flags are stored as false.
        boolean isShortAlive = Paper.book().read("allowNotificationShort", true);
        boolean isLongAlive = Paper.book().read("allowNotificationLong", true);
        boolean isShortAlertAlive = Paper.book().read("allowAlertsShort", true);
        boolean isLongAlertAlive = Paper.book().read("allowAlertsLong", true);
        boolean isFilterAlive = Paper.book().read("allowNightLight", true);

        if (!isShortAlertAlive && !isShortAlive && !isLongAlive && !isLongAlertAlive && !isFilterAlive) {
            Toast.makeText(this, "You have disabled both the alerts and filter please enable it first", Toast.LENGTH_SHORT).show();
        } else {


            // The tile's own state decides the direction. The new state is set and pushed with
            // updateTile right away, while the start work runs 100 ms later on the main looper.
            if (getQsTile().getState() == Tile.STATE_ACTIVE) {
                StopAllButtonListener(this);
                getQsTile().setState(Tile.STATE_INACTIVE);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(this::ExecuteFurther, 100);
                getQsTile().setState(Tile.STATE_ACTIVE);
            }
            getQsTile().updateTile();

        }
    }

    /**
     * HUD alarms are cancelled before "ServiceStopped" is cleared and MyService is started, so an
     * earlier schedule is not left running alongside the new start. On API 26+
     * startForegroundService is used, which obliges the service to call startForeground promptly.
     */
    private void ExecuteFurther() {
        StopBothServices(this);
        Paper.book().write("ServiceStopped", false);
        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, MyService.class));
            startService(new Intent(this, MyService.class));

        } else {
            startService(new Intent(this, MyService.class));
        }

        Intent intent = new Intent();
        intent.setAction("updateUI");
        sendBroadcast(intent);
    }

    /**
     * Cancels the two HUD alarms: request code 1001 with no action, and 1002 with the action
     * "LongAlarm". On API 26+ the foreground-service kind of PendingIntent is built, and elsewhere
     * the plain service kind, because cancel only finds a PendingIntent of the same kind, code and
     * action.
     */
    private void StopBothServices(Context context) {

        PendingIntent s;
        Intent intents = new Intent(context, HUD.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            s = PendingIntent.getForegroundService(context, 1001, intents, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            s = PendingIntent.getService(context, 1001, intents, PendingIntent.FLAG_UPDATE_CURRENT);

        }
        AlarmManager time = (AlarmManager) getSystemService(ALARM_SERVICE);
        time.cancel(s);
        s.cancel();


        PendingIntent longAlarm;
        Intent intentsLongAlarm = new Intent(context, HUD.class);
        intentsLongAlarm.setAction("LongAlarm");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            longAlarm = PendingIntent.getForegroundService(context, 1002, intentsLongAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        } else {
            longAlarm = PendingIntent.getService(context, 1002, intentsLongAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        time.cancel(longAlarm);
        longAlarm.cancel();

    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
    }

    /**
     * Runs when the tile becomes visible. The tile state comes from whether MyService is actually
     * running, not from the stored flags.
     */
    @Override
    public void onStartListening() {
        super.onStartListening();
        Paper.init(this);
        Tile tile = this.getQsTile();
        tile.setIcon(Icon.createWithResource(this, R.drawable.eye_tile));
        tile.setLabel("EyeCare Pro");
        if (isMyServiceRunning()) {
            tile.setState(Tile.STATE_ACTIVE);
        } else {
            tile.setState(Tile.STATE_INACTIVE);
        }
        tile.updateTile();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
    }

    /**
     * Passes Integer.MAX_VALUE as the limit so no running service is cut off, then compares class
     * names with MyService. Returns false when nothing matches, including when the list is empty.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MyService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
