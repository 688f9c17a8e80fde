/*
 * Runs as a foreground service that schedules eye-care reminders. Each start reloads settings from
 * Paper storage on the calling thread. A background thread then arms a short and a long reminder
 * alarm aimed at HUD, the four daily AlarmService alarms and a ten-second broadcast to
 * MyBroadCastReceiver. A screen on/off receiver registered in onCreate schedules break alarms when
 * the screen goes off; these restart this service with the "Short" or "Long" action, which cancels
 * that reminder and clears its stored times, while screen-on cancels the break alarms and restarts
 * the service to re-arm. Scheduling and cancelling only meet when both sides use the same target,
 * intent action and request code.
 */
package com.Bralanor.Care.Services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.Bralanor.Care.LauncherActivity;
import com.Bralanor.Care.R;

import io.paperdb.Paper;

import java.util.Calendar;

@SuppressWarnings("Convert2Lambda")
public class MyService extends Service {

    /**
     * thread is replaced on every onStartCommand without waiting for the previous worker, so
     * several workers may run at once; initThread runs only the setup started in onCreate.
     */
    Thread thread, initThread;
    BroadcastReceiver receiver;
    /**
     * All four are milliseconds. With the defaults, reminders fire 1200000 ms (20 min) and 3600000
     * ms (60 min) after arming, and the screen-off breaks last 20000 ms (20 s) and 300000 ms (5
     * min).
     */
    int ShortAlarmTriggerTime, LongAlarmTriggerTime, ShortAlarmBreakTime, LongAlarmBreakTime;
    /**
     * Hours use the 24-hour clock because setAlarm writes them into Calendar.HOUR_OF_DAY; the
     * defaults are 8, 12, 16 and 20 with minute 0.
     */
    int DailyMorningHour, DailyAfterNoonHour, DailyEveningHour, DailyNightHour;
    int DailyMorningMinute, DailyAfterNoonMinute, DailyEveningMinute, DailyNightMinute;
    boolean isMorningAllowed, isAfterNoonAllowed, isEveningAllowed, isNightAllowed;
    /**
     * Assigned only in HandleSharedPreferences. Both the receiver setup and onStartCommand call
     * that first, so the field is set before they schedule anything.
     */
    AlarmManager alarmManagerMain;
    boolean allowNotificationAndAlerts;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paper must be initialised before any Paper.book() call, including the reads on
        // initThread and in onStartCommand.
        Paper.init(this);
        // Settings are loaded before the receiver is created, so the break times and
        // alarmManagerMain hold values before any screen broadcast can use them.
        initThread = new Thread(() -> {
            HandleSharedPreferences();
            HandleReceiver();
        });
        initThread.start();
        // On Android O and later the channel must exist before the notification is built, and a
        // service started with startForegroundService must call startForeground soon after.
        CreateNotificationChannel();
        startNotification();
    }

    private void HandleSharedPreferences() {
        // Each read returns the stored value, or the given default when the key has never been
        // written.
        ShortAlarmTriggerTime = Paper.book().read("ShortAlarmTriggerTime", 1200000);
        LongAlarmTriggerTime = Paper.book().read("LongAlarmTriggerTime", 3600000);
        ShortAlarmBreakTime = Paper.book().read("ShortAlarmBreakTime", 20000);
        LongAlarmBreakTime = Paper.book().read("LongAlarmBreakTime", 300000);
        DailyMorningHour = Paper.book().read("DailyMorningHour", 8);
        DailyAfterNoonHour = Paper.book().read("DailyAfterNoonHour", 12);
        DailyEveningHour = Paper.book().read("DailyEveningHour", 16);
        DailyNightHour = Paper.book().read("DailyNightHour", 20);
        DailyMorningMinute = Paper.book().read("DailyMorningMinute", 0);
        DailyAfterNoonMinute = Paper.book().read("DailyAfterNoonMinute", 0);
        DailyEveningMinute = Paper.book().read("DailyEveningMinute", 0);
        DailyNightMinute = Paper.book().read("DailyNightMinute", 0);
        isMorningAllowed = Paper.book().read("isMorningAllowed", true);
        isAfterNoonAllowed = Paper.book().read("isAfterNoonAllowed", true);
        isEveningAllowed = Paper.book().read("isEveningAllowed", true);
        isNightAllowed = Paper.book().read("isNightAllowed", true);
        allowNotificationAndAlerts = Paper.book().read("allowNotificationAndAlerts", true);
        alarmManagerMain = (AlarmManager) getSystemService(ALARM_SERVICE);
    }

    private void HandleReceiver() {
        // Any failure during setup is swallowed; the receiver then stays unregistered and screen
        // changes are ignored.
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Screen on/off broadcasts reach only receivers registered at runtime, which is why
            // this one is registered in code.
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The filter admits just these two actions, so getAction is expected to be
                    // non-null here.
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        // Screen back on: drop the break alarms and restart the service
                        Intent intentShort = new Intent(context, MyService.class);
                        intentShort.setAction("Short");
                        // The intent is rebuilt with the same target, "Short" action and request
                        // code 349 as the screen-off branch, so it matches the scheduled alarm.
                        // Cancelling it in AlarmManager and cancelling the PendingIntent itself
                        // removes both the alarm and the token.
                        PendingIntent pendingIntentShort = PendingIntent.getService(context, 349, intentShort, PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmManagerMain.cancel(pendingIntentShort);
                        pendingIntentShort.cancel();
                        Intent intentLong = new Intent(context, MyService.class);
                        intentLong.setAction("Long");
                        PendingIntent pendingIntentLong = PendingIntent.getService(context, 350, intentLong, PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmManagerMain.cancel(pendingIntentLong);
                        pendingIntentLong.cancel();
                        Intent intentBase = new Intent(context, MyService.class);
                        // The restart intent carries no action, so onStartCommand takes its
                        // null-action path and re-arms the reminders if the device is unlocked.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(intentBase);
                        } else {
                            startService(intentBase);
                        }
                    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        // Screen off: schedule the break alarms that reset the reminders
                        Intent intentShort = new Intent(context, MyService.class);
                        intentShort.setAction("Short");
                        // FLAG_UPDATE_CURRENT reuses the pending intent for code 349, so a second
                        // screen-off replaces the earlier break alarm instead of adding another.
                        PendingIntent pendingIntentShort = PendingIntent.getService(context, 349, intentShort, PendingIntent.FLAG_UPDATE_CURRENT);
                        // setExactAndAllowWhileIdle can fire during Doze from M on; setExact keeps
                        // timing exact from KitKat; older releases treat set as exact. For
                        // example, with the screen off at time T and defaults, the short break
                        // fires at T + 20000 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManagerMain.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ShortAlarmBreakTime, pendingIntentShort);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                alarmManagerMain.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ShortAlarmBreakTime, pendingIntentShort);
                            } else {
                                alarmManagerMain.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ShortAlarmBreakTime, pendingIntentShort);
                            }
                        }
                        Intent intentLong = new Intent(context, MyService.class);
                        intentLong.setAction("Long");
                        // Request code 350 keeps this alarm distinct from the short one; with
                        // defaults it fires at T + 300000 ms.
                        PendingIntent pendingIntentLong = PendingIntent.getService(context, 350, intentLong, PendingIntent.FLAG_UPDATE_CURRENT);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManagerMain.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LongAlarmBreakTime, pendingIntentLong);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                alarmManagerMain.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LongAlarmBreakTime, pendingIntentLong);
                            } else {
                                alarmManagerMain.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LongAlarmBreakTime, pendingIntentLong);
                            }
                        }
                    }
                }
            };
            // The receiver is registered from initThread, but onReceive still runs on the main
            // thread because no handler is given.
            registerReceiver(receiver, intentFilter);
        } catch (Exception ignored) {
        }
    }

    /**
     * Overlay permission is granted at runtime only from M on; earlier releases grant it at
     * install, so true is returned.
     */
    public static boolean isSystemAlertPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Settings.canDrawOverlays(context);
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Settings are reread synchronously on each start so changes saved elsewhere apply to the
        // alarms scheduled below.
        HandleSharedPreferences();
        // The work runs on a fresh thread so onStartCommand returns promptly.
        Runnable runnableCode = () -> {
            // When alerts are disabled the whole action switch is skipped, including
            // "stop_service"; only the notification, daily alarms and broadcast alarm below still
            // run.
            if (allowNotificationAndAlerts) {
                if (intent != null) {
                    if (intent.getAction() != null) {
                        switch (intent.getAction()) {
                            case "stop_service":
                                // Returning here skips the notification and alarm steps at the
                                // end, so nothing is rescheduled for a service that is stopping.
                                stopSelf();
                                return;
                            case "Long":
                                // The HUD intent needs the "LongAlarm" action and code 1002 to
                                // match startMainLongAlarm. Cancelling the PendingIntent also
                                // makes the FLAG_NO_CREATE lookup there return null, so the next
                                // unlocked start arms a fresh long reminder.
                                Intent intentLong = new Intent(MyService.this, HUD.class);
                                intentLong.setAction("LongAlarm");
                                PendingIntent pendingIntentLong;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    pendingIntentLong = PendingIntent.getForegroundService(MyService.this, 1002, intentLong, PendingIntent.FLAG_UPDATE_CURRENT);
                                } else {
                                    pendingIntentLong = PendingIntent.getService(MyService.this, 1002, intentLong, PendingIntent.FLAG_UPDATE_CURRENT);
                                }
                                alarmManagerMain.cancel(pendingIntentLong);
                                pendingIntentLong.cancel();
                                Paper.book().write("ShowingAlertLong", false);
                                // A stored time of 0 marks that no long reminder is pending.
                                Paper.book().write("LongAlarmTime", 0L);
                                break;
                            case "Short":
                                // The short HUD intent carries no action, matching the one built
                                // in startMainAlarm with code 1001.
                                Intent intentShort = new Intent(MyService.this, HUD.class);
                                PendingIntent pendingIntentShort;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    pendingIntentShort = PendingIntent.getForegroundService(MyService.this, 1001, intentShort, PendingIntent.FLAG_UPDATE_CURRENT);
                                } else {
                                    pendingIntentShort = PendingIntent.getService(MyService.this, 1001, intentShort, PendingIntent.FLAG_UPDATE_CURRENT);
                                }
                                alarmManagerMain.cancel(pendingIntentShort);
                                pendingIntentShort.cancel();
                                Paper.book().write("ShowingAlertShort", false);
                                Paper.book().write("20MinAlarmTime", 0L);
                                break;
                            default:
                                // Reminders are armed only while the device is unlocked and the
                                // screen is on, so starts received under the lock screen leave
                                // them unarmed.
                                if (isDeviceNotLocked()) {
                                    startMainAlarm();
                                    startMainLongAlarm();
                                }
                                break;
                        }
                    } else {
                        // A null action arrives from the screen-on restart; both reminders check
                        // for an existing alarm on their own, so the call order does not change
                        // the outcome.
                        if (isDeviceNotLocked()) {
                            startMainLongAlarm();
                            startMainAlarm();
                        }
                    }
                } else {
                    // A null intent comes from the system restarting the service, since the
                    // default onStartCommand result is START_STICKY.
                    if (isDeviceNotLocked()) {
                        startMainAlarm();
                        startMainLongAlarm();
                    }
                }
            }
            // The notification is posted again on every start, keeping the foreground notification
            // in place under the same id.
            CreateNotificationChannel();
            startNotification();
            // The daily alarms are set again on each start; fixed request codes with
            // FLAG_UPDATE_CURRENT replace the previous ones rather than adding more.
            CheckForAlarmAndStart();
            startAlarm();
            // NightService is started only when overlay permission is held.
            if (isSystemAlertPermissionGranted(MyService.this))
                startService(new Intent(MyService.this, NightService.class));
        };
        thread = new Thread(runnableCode);
        thread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Request codes 500 to 503 let the four daily alarms coexist. A period that is turned off is
     * skipped here but not cancelled, so an alarm already scheduled for it can still fire.
     */
    private void CheckForAlarmAndStart() {
        if (isMorningAllowed)
            setAlarm(DailyMorningHour, DailyMorningMinute, "Morning", 500);
        if (isAfterNoonAllowed)
            setAlarm(DailyAfterNoonHour, DailyAfterNoonMinute, "AfterNoon", 501);
        if (isEveningAllowed)
            setAlarm(DailyEveningHour, DailyEveningMinute, "Evening", 502);
        if (isNightAllowed)
            setAlarm(DailyNightHour, DailyNightMinute, "Night", 503);
    }

    /**
     * Computes the next occurrence of the given time of day and schedules AlarmService with a
     * "Time" extra naming the period. For example, at 14:30 a 12:00 target already lies in the
     * past, so one day is added (tomorrow 12:00), while a 16:00 target stays today.
     */
    private void setAlarm(int DailyHour, int DailyMinute, String Time, int requestCode) {
        Intent IntentAlarm = new Intent(MyService.this, AlarmService.class);
        IntentAlarm.setAction("Alarm");
        IntentAlarm.putExtra("Time", Time);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // code, so the "Time" value always matches the latest call.
        PendingIntent pendingIntent = PendingIntent.getService(MyService.this, requestCode, IntentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, DailyHour);
        calendar.set(Calendar.MINUTE, DailyMinute);
        // Only seconds are cleared; milliseconds keep the current value, so the alarm fires up to
        // one second past the minute.
        calendar.set(Calendar.SECOND, 0);
        // The comparison uses a fresh "now", and a target exactly equal to it is not moved to the
        // next day.
        if (calendar.before(Calendar.getInstance()))
            calendar.add(Calendar.DATE, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManagerMain.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManagerMain.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManagerMain.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

    /**
     * Schedules a single broadcast to MyBroadCastReceiver ten seconds from now; request code 1
     * with FLAG_UPDATE_CURRENT means each call replaces the previous pending alarm.
     */
    private void startAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(MyService.this, MyBroadCastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MyService.this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 10);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

    private void startNotification() {
        Intent notificationIntent = new Intent(this, LauncherActivity.class);
        // Tapping the notification opens LauncherActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // "MainId" must match the channel id created in CreateNotificationChannel, or the
        // notification has no channel on O and later.
        Notification notification = new NotificationCompat.Builder(this, "MainId")
                .setContentTitle(getString(R.string.app_name) + " is Running")
                .setSmallIcon(R.drawable.eye_tile)
                .setLargeIcon(largeIcon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("We will send you Time to Time Alerts and Notifications To Take Care Of Your Eye."))
                .setContentIntent(pendingIntent)
                .build();
        // Using the fixed id 1 makes repeated calls update the same notification instead of
        // stacking new ones.
        startForeground(1, notification);
    }

    private void startMainLongAlarm() {
        Intent intentLong = new Intent(MyService.this, HUD.class);
        intentLong.setAction("LongAlarm");
        // FLAG_NO_CREATE returns null when no matching pending intent exists, so alarmUp is true
        // while a long reminder is still armed, and that reminder is kept unchanged. The lookup
        // must use the same factory method, the "LongAlarm" action and code 1002 that are used
        // when scheduling.
        boolean alarmUp = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? PendingIntent.getForegroundService(MyService.this, 1002, intentLong, PendingIntent.FLAG_NO_CREATE) != null : PendingIntent.getService(MyService.this, 1002, intentLong, PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmUp) {
            AlarmManager alarmManagerLong = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            // The stored times let other code read the long reminder's due time and start time;
            // for example, armed at time T with defaults, LongAlarmTime is T + 3600000.
            Paper.book().write("ShowingAlertLong", false);
            Paper.book().write("LongAlarmTime", System.currentTimeMillis() + LongAlarmTriggerTime);
            Paper.book().write("CurrentTimeLong", System.currentTimeMillis());
            Intent intentAlarmActivitySingle = new Intent(getApplicationContext(), HUD.class);
            intentAlarmActivitySingle.setAction("LongAlarm");
            PendingIntent pendingIntentAlarmActivitySingle;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntentAlarmActivitySingle = PendingIntent.getForegroundService(MyService.this, 1002, intentAlarmActivitySingle, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntentAlarmActivitySingle = PendingIntent.getService(MyService.this, 1002, intentAlarmActivitySingle, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManagerLong.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LongAlarmTriggerTime, pendingIntentAlarmActivitySingle);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManagerLong.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LongAlarmTriggerTime, pendingIntentAlarmActivitySingle);
                } else {
                    alarmManagerLong.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LongAlarmTriggerTime, pendingIntentAlarmActivitySingle);
                }
            }
            // The "UpdateUi" broadcast is posted to the main thread 400 ms after arming, so the
            // stored times are already written when the UI reacts.
            Handler handlerUpdate = new Handler(Looper.getMainLooper());
            handlerUpdate.postDelayed(() -> {
                Intent intent = new Intent();
                intent.setAction("UpdateUi");
                sendBroadcast(intent);
            }, 400);
        }
    }

    private void startMainAlarm() {
        Intent intent = new Intent(MyService.this, HUD.class);
        // The lookup uses code 1001 and an intent with no action, the same pair used for
        // scheduling below and for cancelling in the "Short" case.
        boolean alarmUp = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? PendingIntent.getForegroundService(MyService.this, 1001, intent, PendingIntent.FLAG_NO_CREATE) != null : PendingIntent.getService(MyService.this, 1001, intent, PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmUp) {
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            Paper.book().write("ShowingAlertShort", false);
            // The due time is kept under "20MinAlarmTime", the key the "Short" action resets to 0,
            // whatever value ShortAlarmTriggerTime holds.
            Paper.book().write("20MinAlarmTime", System.currentTimeMillis() + ShortAlarmTriggerTime);
            Paper.book().write("CurrentTimeShort", System.currentTimeMillis());
            Intent intentAlarmActivitySingle = new Intent(getApplicationContext(), HUD.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent = PendingIntent.getForegroundService(MyService.this, 1001, intentAlarmActivitySingle, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getService(MyService.this, 1001, intentAlarmActivitySingle, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ShortAlarmTriggerTime, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ShortAlarmTriggerTime, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ShortAlarmTriggerTime, pendingIntent);
                }
            }
            Handler handlerUpdate = new Handler(Looper.getMainLooper());
            handlerUpdate.postDelayed(() -> {
                Intent intent2 = new Intent();
                intent2.setAction("UpdateUi");
                sendBroadcast(intent2);
            }, 400);
        }
    }

    @Override
    public void onDestroy() {
        // Passing false leaves the notification shown after the service leaves the foreground.
        stopForeground(false);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void CreateNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance with no sound and no badge keeps the ongoing notification quiet.
            // Creating a channel whose id already exists is allowed, so this can run on every
            // start.
            NotificationChannel serviceChannel = new NotificationChannel("MainId", "Foreground Notification", NotificationManager.IMPORTANCE_LOW);
            serviceChannel.setSound(null, null);
            serviceChannel.setShowBadge(false);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    @SuppressWarnings("deprecation")
    public boolean isDeviceNotLocked() {
        boolean isLocked;
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            isLocked = true;
        } else {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            isLocked = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? powerManager.isInteractive() : powerManager.isScreenOn());
        }
        return !isLocked;
    }
}
