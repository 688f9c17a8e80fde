/*
 * Runs up to four daily reminder slots: morning, afternoon, evening and night. Each slot has an
 * hour, a minute and an enabled flag stored in Paper. An exact alarm starts this service with
 * action "Alarm" and a "Time" extra. onCreate shows the reminder notification, with optional sound
 * and vibration, when the current minute matches an enabled slot, and onStartCommand then books
 * that slot's next occurrence. Each creation also starts MyService and schedules the service to
 * stop itself one second later. Preferences must fill the fields before anything reads them, and
 * that is why it is the first step in onCreate.
 */
package com.Bralanor.Care.Services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.Bralanor.Care.LauncherActivity;
import com.Bralanor.Care.R;

import io.paperdb.Paper;

import java.util.Calendar;

public class AlarmService extends Service {
    /**
     * These are the hour (0–23) and minute of each slot, loaded by Preferences. Defaults are 8:00,
     * 12:00, 16:00 and 20:00.
     */
    int DailyMorningHour,DailyAfterNoonHour,DailyEveningHour,DailyNightHour,DailyMorningMinute,DailyAfterNoonMinute,DailyEveningMinute,DailyNightMinute;
    /**
     * These are the per-slot switches. A disabled slot neither triggers the notification nor gets
     * rescheduled.
     */
    boolean isMorningAllowed,isAfterNoonAllowed,isEveningAllowed,isNightAllowed;
    /**
     * This is the sound name matched in StartMediaPlayer. Any name not listed there, including the
     * default "Default Sound", plays the generic notification sound.
     */
    String DailyAlertSound;
    boolean AllowNotificationVibrateAlarm,AllowNotificationSoundAlarm;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.init(this);
        Preferences();
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Fires only when the hour and the minute are those of one allowed slot.
        int hour=calendar.get(Calendar.HOUR_OF_DAY),minute=calendar.get(Calendar.MINUTE);
        // With default settings, a start at 16:00 matches the evening slot. A start at 16:01
        // matches no slot and shows nothing, although onStartCommand still reschedules the slot
        // named in the intent.
        if ((isMorningAllowed&&hour==DailyMorningHour&&minute==DailyMorningMinute)||(isAfterNoonAllowed&&hour==DailyAfterNoonHour&&minute==DailyAfterNoonMinute)
        ||(isEveningAllowed&&hour==DailyEveningHour&&minute==DailyEveningMinute)||(isNightAllowed&&hour==DailyNightHour&&minute==DailyNightMinute)){
            ShowAlarmNotification();
        }
        // stopSelf is posted to the main looper one second later. The onStartCommand call that the
        // system delivers after onCreate therefore runs before the service stops.
        new Handler(Looper.getMainLooper()).postDelayed(this::stopSelf,1000);
        // From Android O this uses startForegroundService, which requires the started service to
        // call startForeground promptly.
        startMyService();
    }

    /**
     * Every value is read from Paper's default book, and a missing key falls back to the default
     * given here. The method is called again from StartMediaPlayer, so a sound changed since
     * onCreate is still picked up.
     */
    private void Preferences() {
        DailyMorningHour=Paper.book().read("DailyMorningHour",8);
        DailyAfterNoonHour=Paper.book().read("DailyAfterNoonHour",12);
        DailyEveningHour=Paper.book().read("DailyEveningHour",16);
        DailyNightHour=Paper.book().read("DailyNightHour",20);
        DailyMorningMinute=Paper.book().read("DailyMorningMinute",0);
        DailyAfterNoonMinute=Paper.book().read("DailyAfterNoonMinute",0);
        DailyEveningMinute=Paper.book().read("DailyEveningMinute",0);
        DailyNightMinute=Paper.book().read("DailyNightMinute",0);
        isMorningAllowed=Paper.book().read("isMorningAllowed",true);
        isAfterNoonAllowed=Paper.book().read("isAfterNoonAllowed",true);
        isEveningAllowed=Paper.book().read("isEveningAllowed",true);
        isNightAllowed=Paper.book().read("isNightAllowed",true);
        DailyAlertSound=Paper.book().read("DailyAlertSound","Default Sound");
        AllowNotificationVibrateAlarm=Paper.book().read("AllowNotificationVibrateAlarm",true);
        AllowNotificationSoundAlarm=Paper.book().read("AllowNotificationSoundAlarm",true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent!=null) {
            if (intent.getAction() != null) {
                // Only intents carrying the "Alarm" action reschedule anything. A "Time" value
                // other than the four slot names matches no case and schedules nothing.
                if (intent.getAction().equals("Alarm")) {
                    String time=intent.getExtras().getString("Time");
                    switch (time) {
                        case "Morning":
                            if (isMorningAllowed) {
                                // Each slot has its own request code (500–503), so each slot's
                                // pending alarm is kept separately and replaced only by that same
                                // slot.
                                setAlarm(DailyMorningHour, DailyMorningMinute, "Morning", 500);
                            }
                            break;
                        case "AfterNoon":
                            if (isAfterNoonAllowed) {
                                setAlarm(DailyAfterNoonHour, DailyAfterNoonMinute, "AfterNoon", 501);
                            }
                            break;
                        case "Evening":
                            if (isEveningAllowed) {
                                setAlarm(DailyEveningHour, DailyEveningMinute, "Evening", 502);
                            }
                            break;
                        case "Night":
                            if (isNightAllowed) {
                                setAlarm(DailyNightHour, DailyNightMinute, "Night", 503);
                            }
                            break;
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startMyService() {
        Intent MyService=new Intent(this,MyService.class);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            startForegroundService(MyService);
        } else {
            startService(MyService);
        }
    }

    private void setAlarm(int hour,int minute,String time,int requestCode) {
        AlarmManager alarmManager=(AlarmManager)getSystemService(ALARM_SERVICE);
        Intent AlarmService = new Intent(this, AlarmService.class);
        AlarmService.setAction("Alarm");
        AlarmService.putExtra("Time", time);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and
        // refreshes its "Time" extra, so rebooking a slot overwrites its earlier alarm instead of
        // adding a second one.
        PendingIntent AlarmService_Operation = PendingIntent.getService(this, requestCode, AlarmService, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minute);
        // Seconds are zeroed. Example: at 14:30, the 12:00 slot resolves to 12:00 today, which has
        // passed, so it moves to 12:00 tomorrow. The 16:00 slot stays at 16:00 today.
        calendar.set(Calendar.SECOND,0);
        // Time already passed today, schedule for tomorrow
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE,1);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            // From Android M, setExactAndAllowWhileIdle lets the alarm fire on time even in Doze
            // idle mode.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmService_Operation);
        }else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            // From KitKat, plain set() may be batched and delivered late, so setExact is used
            // instead. Before KitKat, set() is already exact.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmService_Operation);
        }else {
            alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmService_Operation);
        }
    }

    /**
     * Sound and vibration each depend on their own preference. The channel is created before
     * notify because, from Android O, a notification posted to a missing channel is not shown.
     */
    private void ShowAlarmNotification() {
        if (AllowNotificationSoundAlarm) {
            StartMediaPlayer();
        }
        if (AllowNotificationVibrateAlarm) {
            Vibrate();
        }
        CreateAlertNotificationChannel();
        Intent MainActivity = new Intent(AlarmService.this, LauncherActivity.class);
        MainActivity.setAction("alarm");
        // The tap on the notification and the "Do Exercise" button share one PendingIntent that
        // opens LauncherActivity with action "alarm".
        PendingIntent MainActivity_Operation = PendingIntent.getActivity(AlarmService.this,999,MainActivity,PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // The fixed notification id 0 means each new reminder replaces the previous one still on
        // display. The channel id "AlertId" must match the one created in
        // CreateAlertNotificationChannel.
        notificationManager.notify(0,new NotificationCompat.Builder(AlarmService.this,"AlertId")
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(getString(R.string.app_name)+" Alarm")
                .setStyle(new NotificationCompat.BigTextStyle().bigText("You Should Wash Your Eyes And Do Some Exercises Now"))
                .setContentIntent(MainActivity_Operation)
                .addAction(R.drawable.eye,"Do Exercise",MainActivity_Operation)
                .build());
    }

    private void StartMediaPlayer() {
        Preferences();
        // Arrow-style cases do not fall through, so exactly one sound plays. Each player releases
        // itself when playback completes, so no reference is kept afterwards.
        switch (DailyAlertSound) {
            case "Piano" ->{
            MediaPlayer mediaPlayer=MediaPlayer.create(this,R.raw.piano);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();}
            case "Drum" ->{
            MediaPlayer mediaPlayer=MediaPlayer.create(this,R.raw.drum);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();}
            case "Sweet" ->{
            MediaPlayer mediaPlayer=MediaPlayer.create(this,R.raw.sweet);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();}
            case "Long" ->{
            MediaPlayer mediaPlayer=MediaPlayer.create(this,R.raw.long_sound);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();}
            case "Fast" ->{
            MediaPlayer mediaPlayer=MediaPlayer.create(this,R.raw.fast);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();}
            default -> {
            MediaPlayer mediaPlayer=MediaPlayer.create(this,R.raw.notification);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }
        }
    }

    private void Vibrate() {
        Vibrator vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // Vibration is a single 500 ms pulse. Before Android O, the duration-only vibrate
            // overload is used because VibrationEffect does not exist there.
            vibrator.vibrate(VibrationEffect.createOneShot(500,VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
    }

    private void CreateAlertNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves its importance as it is, so
            // calling this before every notification does no harm.
            NotificationChannel notificationChannel=new NotificationChannel("AlertId","Foreground Notification",NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager=getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
