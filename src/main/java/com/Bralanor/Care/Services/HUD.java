/*
 * Runs one break reminder per start, of a short or a long kind, as a started service that exact
 * alarms launch again and again. onStartCommand picks the kind from the intent action: no action
 * means short and "LongAlarm" means long. Each kind runs through its own chain: Handler, then
 * SetParametersToDisplay, then CloseListener. That chain posts a high-priority notification, can
 * cover the screen with a countdown overlay, and on timeout or close schedules the next alarm and
 * stops the service. Settings come from Paper once in onCreate, and times go back to Paper,
 * announced by "UpdateUi" broadcasts. A long alert pushes aside a short overlay that is still
 * showing.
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
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.Bralanor.Care.LauncherActivity;
import com.Bralanor.Care.R;

import io.paperdb.Paper;

public class HUD extends Service {

    /**
     * Set when an overlay is added and reused later to remove it, so the removal paths need a
     * display method to have run first.
     */
    private WindowManager windowManager;
    /**
     * Stays null until SetParametersToDisplayShort inflates it; the long path checks its window
     * token to see if it is still on screen.
     */
    private RelativeLayout ShortAlertView;
    /**
     * Stays null until SetParametersToDisplayLong inflates it; ShortAlertHandler checks its window
     * token to find a long overlay that is still showing.
     */
    private RelativeLayout LongAlertView;
    /**
     * Master switch: when false, neither overlay is shown, and the service only posts
     * notifications and reschedules.
     */
    boolean allowAlerts;
    String AlertSound;
    boolean AllowNotificationVibrate;
    boolean AllowNotificationSound;
    boolean allowNotificationShort;
    boolean allowNotificationLong;
    boolean allowAlertsShort;
    boolean allowAlertsLong;
    boolean showCancelButtonShort;
    boolean showCancelButtonLong;
    /**
     * The gaps between alarms, in milliseconds, counted from the moment the alarm is rescheduled.
     */
    int ShortAlarmTriggerTime;
    int LongAlarmTriggerTime;
    /**
     * How long each overlay counts down, in milliseconds; the same value also drives the text of
     * the break notification.
     */
    int ShortAlarmBreakTime;
    int LongAlarmBreakTime;
    /**
     * The running overlay countdowns; the close buttons and the cross-kind removal cancel them so
     * onFinish does not run a second time.
     */
    CountDownTimer countDownTimer;
    CountDownTimer countDownTimer2;

    /**
     * Settings load only here, so a change written while this instance is alive is not picked up
     * until the service is created again.
     */
    @Override
    public void onCreate(){
        Paper.init(HUD.this);
        handleSharePreferences();
    }


    private void handleSharePreferences(){

        // The defaults are in milliseconds: a 20-minute short gap, a 60-minute long gap, a
        // 20-second short break and a 5-minute long break.
        ShortAlarmTriggerTime  = Paper.book().read("ShortAlarmTriggerTime", 1200000); // 20 * 60 * 1000
        LongAlarmTriggerTime  = Paper.book().read("LongAlarmTriggerTime", 3600000);  //60 * 60 * 1000
        ShortAlarmBreakTime  = Paper.book().read("ShortAlarmBreakTime", 20000); //20 *1000
        LongAlarmBreakTime  = Paper.book().read("LongAlarmBreakTime", 300000); //300000

        // Each switch defaults to true, so every feature is on until something writes false under
        // its key.
        allowAlerts = Paper.book().read("allowAlerts", true);
        allowNotificationShort = Paper.book().read("allowNotificationShort", true);
        allowNotificationLong = Paper.book().read("allowNotificationLong", true);
        allowAlertsShort = Paper.book().read("allowAlertsShort", true);
        allowAlertsLong = Paper.book().read("allowAlertsLong", true);

        showCancelButtonShort = Paper.book().read("showCancelButtonShort", true);
        showCancelButtonLong = Paper.book().read("showCancelButtonLong", true);
        AllowNotificationVibrate = Paper.book().read("AllowNotificationVibrate", true);
        AllowNotificationSound = Paper.book().read("AllowNotificationSound", true);
        // Any value that matches no case in StartMediaPlayer falls back to the default sound.
        AlertSound = Paper.book().read("AlertSound", "Default Sound");
    }


    /**
     * Shows the full-screen short-break overlay and counts down ShortAlarmBreakTime;
     * CloseListenerShort must be called after it, because it looks up views inside ShortAlertView.
     */
    private void SetParametersToDisplayShort(){

        if(allowAlerts){

            if(allowAlertsShort){

                // Saves the absolute end time of the break, and the countdown below is built from
                // it.
                Paper.book().write("ShortAlertTimeCountDown", System.currentTimeMillis() + ShortAlarmBreakTime);
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams params;
                // Before Android O the overlay uses TYPE_SYSTEM_ERROR; on O and later apps may
                // only add TYPE_APPLICATION_OVERLAY windows, which needs the overlay permission.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                }
                else {
                    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                }

                // MATCH_PARENT with centre gravity and zero offsets makes the overlay fill the
                // whole screen.
                params.gravity = Gravity.CENTER;
                params.x = 0;
                params.y = 0;

                ShortAlertView = (RelativeLayout) View.inflate(getApplicationContext(), R.layout.activity_alert_dialog, null);
                TextView time = ShortAlertView.findViewById(R.id.text_time);
                TextView textView = ShortAlertView.findViewById(R.id.text);
                // The view is on screen from here, and its window token becomes non-null, which
                // the long path tests for.
                windowManager.addView(ShortAlertView, params);
                long CountDownTime = Paper.book().read("ShortAlertTimeCountDown", 20000L);
                textView.setText("Take a Rest For " + (ShortAlarmBreakTime/1000) + " Seconds");
                // This reads back the deadline written above, so the time left is about
                // ShortAlarmBreakTime, less the time spent inflating and adding the view.
                long TimeLeftInMillis = CountDownTime - System.currentTimeMillis();
                countDownTimer = new CountDownTimer(TimeLeftInMillis, 1000) {
                    @Override
                    public void onTick(long millisuntilfinished) {

                        // Neither part is zero-padded: 65,000 ms left shows as "1:5".
                        int seconds = (int) (millisuntilfinished / 1000) % 60 ;
                        int minutes = (int) ((millisuntilfinished / (1000*60)) % 60);
                        String TimeLeftFormatted = minutes + ":" + seconds;
                        time.setText(TimeLeftFormatted);
                    }

                    @Override
                    public void onFinish() {

                        // removeView throws if the view has already gone, for example after the
                        // long path removed it; the catch lets the cleanup after it still run.
                        try {

                            if(AllowNotificationVibrate){
                                Vibrate();
                            }
                            windowManager.removeView(ShortAlertView);

                        }
                        catch (Exception e){

                        }

                        // MyService starts whether or not the device is locked.
                        startMyService();

                        // The next short alarm is scheduled only when the screen is on and
                        // unlocked; if the device is locked, this path sets no new alarm.
                        if(isDeviceNotLocked()){
                            startMainAlarm();
                        }

                        if(AllowNotificationVibrate){ Vibrate(); }

                        if(AllowNotificationSound){ StartMediaPlayerClose(); }

                        // Ends this service instance, so the next alarm starts a fresh one that
                        // reads the settings again.
                        stopSelf();

                    }
                }.start();
            }
            else {

                // With the short overlay turned off, the method only reschedules (when unlocked)
                // and stops.
                if(isDeviceNotLocked()){
                    startMainAlarm();
                }

                stopSelf();
            }
        }
    }

    /**
     * Returns true only when the keyguard is not restricting input and the screen is interactive,
     * so a screen that is off counts as locked.
     */
    public boolean isDeviceNotLocked() {

        boolean isLocked = false;

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // inKeyguardRestrictedInputMode is true while the lock screen is showing, and that alone
        // counts as locked.
        if(keyguardManager.inKeyguardRestrictedInputMode()) {
            isLocked = true;
        } else {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

            // isInteractive replaces isScreenOn from KitKat Watch on; both report whether the
            // screen is on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                isLocked = !powerManager.isInteractive();
            } else {
                //noinspection deprecation
                isLocked = !powerManager.isScreenOn();
            }
        }

        return !isLocked;
    }

    /**
     * Works like the short version, but uses LongAlarmBreakTime, the second layout and
     * countDownTimer2, and reschedules through startMainLongAlarm.
     */
    private void SetParametersToDisplayLong(){

        if(allowAlerts){

            if(allowAlertsLong){

                // Saves the absolute end of the long break, which is read back below to set the
                // countdown length.
                Paper.book().write("LongAlertTimeCountDown", System.currentTimeMillis() + LongAlarmBreakTime);
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams params;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                }
                else {
                    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                }

                params.gravity = Gravity.CENTER;
                params.x = 0;
                params.y = 0;

                LongAlertView = (RelativeLayout) View.inflate(getApplicationContext(), R.layout.activity_alert_dialog2, null);
                TextView time = LongAlertView.findViewById(R.id.text_time);
                TextView textView = LongAlertView.findViewById(R.id.text);
                // Once added, the view has a window token; ShortAlertHandler checks that token to
                // decide whether a new short overlay must give way.
                windowManager.addView(LongAlertView, params);

                long CountDownTime = Paper.book().read("LongAlertTimeCountDown", 300000L);
                long TimeLeftInMillis = CountDownTime - System.currentTimeMillis();

                // Integer division drops seconds: 300,000 ms gives 5 "Minutes", 60,000 gives 1
                // "Minute", and 90,000 also shows 1 "Minute".
                long BreakTimeInMins = (LongAlarmBreakTime/ 60000);
                if(BreakTimeInMins == 1){
                    textView.setText("Take a Rest For " + BreakTimeInMins + " Minute");
                }
                else {
                    textView.setText("Take a Rest For " + BreakTimeInMins + " Minutes");
                }


                // Formats the time left as minutes:seconds with no padding, as the short countdown
                // does.
                countDownTimer2 = new CountDownTimer(TimeLeftInMillis, 1000) {
                    @Override
                    public void onTick(long millisuntilfinished) {

                        int seconds = (int) (millisuntilfinished / 1000) % 60 ;
                        int minutes = (int) ((millisuntilfinished / (1000*60)) % 60);
                        String TimeLeftFormatted = minutes + ":" + seconds;
                        time.setText(TimeLeftFormatted);


                    }

                    @Override
                    public void onFinish() {

                        // Vibration, MyService start and sound all run before removeView, so if
                        // removal throws they have already happened.
                        try {

                            if(AllowNotificationVibrate){ Vibrate(); }

                            startMyService();

                            if(AllowNotificationSound){ StartMediaPlayerClose(); }

                            windowManager.removeView(LongAlertView);

                        }
                        catch (Exception e){

                        }

                        // Schedules the next long alarm only when unlocked, then gives feedback
                        // again and stops the service.
                        if(isDeviceNotLocked()){
                            startMainLongAlarm();
                        }

                        if(AllowNotificationVibrate){ Vibrate(); }

                        if(AllowNotificationSound){ StartMediaPlayerClose(); }

                        stopSelf();
                    }
                }.start();
            }
            else {

                if(isDeviceNotLocked()){
                    startMainLongAlarm();
                }

                stopSelf();
            }

        }

    }


    /**
     * Needs ShortAlertView to be inflated first. It shows the close icon and wires it up only if
     * showCancelButtonShort is set; otherwise the icon is hidden and the user must wait for the
     * countdown.
     */
    private void CloseListenerShort(){

        ImageView imageView = ShortAlertView.findViewById(R.id.close);

        if(showCancelButtonShort){

            imageView.setVisibility(View.VISIBLE);

            imageView.setOnClickListener(v -> {

                // An early close schedules the next short alarm and starts MyService only when
                // unlocked, as onFinish does.
                if(isDeviceNotLocked()){
                    startMainAlarm();
                    startMyService();
                }

                // Cancelling stops onFinish from running later and removing the view or
                // rescheduling a second time.
                countDownTimer.cancel();

                // removeView sits in the try so that an overlay removed elsewhere does not stop
                // stopSelf.
                try {

                    if(AllowNotificationVibrate){
                        Vibrate();
                    }

                    if(AllowNotificationSound){
                        StartMediaPlayerClose();
                    }

                    windowManager.removeView(ShortAlertView);
                }
                catch (Exception e){

                }

                stopSelf();

            });

        }
        else {
            // GONE also frees the icon's layout space, not just hides it.
            imageView.setVisibility(View.GONE);
        }


    }


    /**
     * Does the same as CloseListenerShort for the long overlay, using showCancelButtonLong,
     * countDownTimer2 and startMainLongAlarm.
     */
    private void CloseListenerLong(){

        ImageView imageView = LongAlertView.findViewById(R.id.close);

        if(showCancelButtonLong){

            imageView.setVisibility(View.VISIBLE);

            imageView.setOnClickListener(v -> {

                if(isDeviceNotLocked()){
                    startMainLongAlarm();
                    startMyService();
                }

                // Stops the long countdown so onFinish does not reschedule or remove the view
                // again.
                countDownTimer2.cancel();

                try {

                    if(AllowNotificationVibrate){
                        Vibrate();
                    }

                    if(AllowNotificationSound){
                        StartMediaPlayerClose();
                    }

                    windowManager.removeView(LongAlertView);
                }
                catch (Exception e){

                }

                stopSelf();

            });

        }
        else {
            imageView.setVisibility(View.GONE);
        }


    }

    /**
     * Schedules the next long alert LongAlarmTriggerTime from now, e.g. 3,600,000 ms gives one
     * hour, and records that time in Paper.
     */
    private void startMainLongAlarm(){


        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // Stores the planned fire time, clears the showing flag and stores the moment of
        // scheduling under the long keys.
        Paper.book().write("LongAlarmTime", System.currentTimeMillis() + LongAlarmTriggerTime);
        Paper.book().write("ShowingAlertLong", false);
        Paper.book().write("CurrentTimeLong", System.currentTimeMillis());

        // The "LongAlarm" action is what sends the fired alarm into the long branch of
        // onStartCommand.
        Intent intent = new Intent(getApplicationContext(), HUD.class);
        intent.setAction("LongAlarm");


        PendingIntent pendingIntent;
        // Request code 1002 with FLAG_UPDATE_CURRENT reuses the same PendingIntent each time, so
        // setting the alarm replaces the pending long alarm instead of adding a second one. On O
        // and later it is started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(this, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
            pendingIntent = PendingIntent.getService(this, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // On M and later, setExactAndAllowWhileIdle fires even in Doze; KitKat and later use
        // setExact, and older versions use set, which was already exact there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LongAlarmTriggerTime, pendingIntent);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LongAlarmTriggerTime, pendingIntent);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LongAlarmTriggerTime, pendingIntent);
        }

        // The UI refresh for the long alarm is sent after 100 ms on the main looper, not at once.
        Handler handler2 = new Handler(Looper.getMainLooper());
        handler2.postDelayed(() -> {

            Intent intent2 = new Intent();
            intent2.setAction("UpdateUi");
            sendBroadcast(intent2);

        }, 100);

    }

    /**
     * Schedules the next short alert ShortAlarmTriggerTime from now and records it under the short
     * keys, then broadcasts "UpdateUi" at once.
     */
    private void startMainAlarm(){

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Paper.book().write("20MinAlarmTime", System.currentTimeMillis() + ShortAlarmTriggerTime);
        Paper.book().write("ShowingAlertShort", false);
        Paper.book().write("CurrentTimeShort", System.currentTimeMillis());

        // The intent has no action, and onStartCommand treats a null action as a short alarm.
        Intent intent = new Intent(this, HUD.class);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(this, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
            pendingIntent = PendingIntent.getService(this, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ShortAlarmTriggerTime, pendingIntent);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ShortAlarmTriggerTime, pendingIntent);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ShortAlarmTriggerTime, pendingIntent);
        }


        // An implicit broadcast with only an action; whatever listens for "UpdateUi" refreshes
        // from the values just written.
        Intent intent2 = new Intent();
        intent2.setAction("UpdateUi");
        sendBroadcast(intent2);
    }

    /**
     * A null intent does nothing. A null action runs the short alert, and "LongAlarm" runs the
     * long one. The other actions do nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flag, int startId){

        if(intent != null){
            if(intent.getAction() != null){

                switch (intent.getAction()){

                    // Both stop actions fall through to the same break and do nothing here.
                    case "stopLongAlarm":

                    case "stopShortAlarm":

                        break;

                    // "UpdateUi" is sent at once and again after 100 ms, so listeners see the
                    // state both before and after the handler runs.
                    case "LongAlarm":

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> {

                            Intent intent1 = new Intent();
                            intent1.setAction("UpdateUi");
                            sendBroadcast(intent1);

                        }, 100);

                        CreateNotificationChannel();
                        LongAlertHandler();

                        // Sent right after LongAlertHandler returns, while the posted one arrives
                        // 100 ms later.
                        Intent intent2 = new Intent();
                        intent2.setAction("UpdateUi");
                        sendBroadcast(intent2);

                        break;
                }

            }

            else {

                // An alarm from startMainAlarm has no action, so this branch runs the short alert.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {

                    Intent intent1 = new Intent();
                    intent1.setAction("UpdateUi");
                    sendBroadcast(intent1);

                }, 100);

                // The "MainId" channel must exist before startNotificationShort posts the
                // foreground notification on O and later.
                CreateNotificationChannel();
                ShortAlertHandler();

                Intent intent2 = new Intent();
                intent2.setAction("UpdateUi");
                sendBroadcast(intent2);
            }
        }

        // Returns the default result of Service.
        return super.onStartCommand(intent, flag, startId);
    }

    /**
     * Binding is not supported; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Every branch calls startNotificationShort, because a service started with
     * startForegroundService must call startForeground soon after or the system stops the app.
     */
    private void ShortAlertHandler(){

        // The notification, with its optional screen wake, sound and vibration, comes before and
        // apart from the overlay switches.
        if(allowNotificationShort){ ShowAlertNotificationShort(); }

        if (allowAlerts) {

            if(allowAlertsShort){

                // The order matters: the foreground notification first, then the overlay, then the
                // close button, which needs the inflated view.
                startNotificationShort();
                SetParametersToDisplayShort();
                CloseListenerShort();

                // If a long overlay is still on screen, the new short overlay is removed at once
                // and its timer cancelled. The next short alarm is scheduled only when unlocked.
                if(LongAlertView != null && LongAlertView.getWindowToken() != null){

                    windowManager.removeView(ShortAlertView);

                    if ( isDeviceNotLocked() ){ startMainAlarm(); }

                    try {
                        countDownTimer.cancel();
                    }
                    catch (Exception e){

                    }
                }
            }

            else {

                // The overlay is off, so the method only reschedules when unlocked and stops.
                startNotificationShort();

                if ( isDeviceNotLocked() ){ startMainAlarm(); }

                stopSelf();
            }



        }

        else {
            startNotificationShort();
            if ( isDeviceNotLocked() ){ startMainAlarm(); }
            stopSelf();
        }

    }



    /**
     * Works like ShortAlertHandler for the long alert, and then also clears any short overlay that
     * was showing.
     */
    private void LongAlertHandler(){

        if (allowNotificationLong) { ShowAlertNotificationLong(); }

        if (allowAlerts) {

            if( allowAlertsLong){
                startNotificationLong();
                SetParametersToDisplayLong();
                CloseListenerLong();
            }

            else {

                startNotificationLong();

                if ( isDeviceNotLocked() ){ startMainLongAlarm(); }

                stopSelf();
            }

        }
        else {
            startNotificationLong();
            if ( isDeviceNotLocked() ){ startMainLongAlarm(); }
            stopSelf();
        }

        // One second later, a short overlay that is still attached is removed, its timer
        // cancelled, and the next short alarm scheduled when unlocked.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {

            if(ShortAlertView != null && ShortAlertView.getWindowToken() != null){

                windowManager.removeView(ShortAlertView);

                if ( isDeviceNotLocked() ){ startMainAlarm(); }

                try {
                    countDownTimer.cancel();
                }
                catch (Exception e){

                }
            }

        }, 1000);

    }


    /**
     * Builds the ongoing notification on the "MainId" channel; tapping it opens LauncherActivity.
     */
    private void startNotificationShort(){

        Intent mainIntent = new Intent(this, LauncherActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 99999, mainIntent , 0);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Notification notification = new NotificationCompat.Builder(this, "MainId")
                .setContentTitle("Showing Alert")
                .setContentText("We are showing you Short OnScreenAlert")
                .setSmallIcon(R.drawable.eye_tile)
                .setLargeIcon(icon)
                .setContentIntent(pendingIntent)
                .build();
        // Id 1 is shared with startNotificationLong, so only one foreground notification shows and
        // the newer text replaces the older.
        startForeground(1, notification);




    }

    /**
     * Does the same as startNotificationShort but with the long-alert text; it uses the same id 1.
     */
    private void startNotificationLong(){


        Intent mainIntent = new Intent(this, LauncherActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 99999, mainIntent , 0);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Notification notification = new NotificationCompat.Builder(this, "MainId")
                .setContentTitle("Showing Alert")
                .setContentText("We are showing you Long OnScreenAlert")
                .setSmallIcon(R.drawable.eye_tile)
                .setLargeIcon(icon)
                .setContentIntent(pendingIntent)
                .build();
        startForeground(1, notification);

    }

    /**
     * Re-creating an existing channel leaves its user settings unchanged, so calling this on every
     * start does no harm.
     */
    private void CreateNotificationChannel(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            String id = "MainId";
            String name = "Foreground Notification";

            // Low importance with no sound and no badge keeps the ongoing foreground notification
            // quiet.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setSound(null, null);
            channel.setShowBadge(false);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

        }
    }

    /**
     * Wakes the screen, plays the sound and vibrates as set, then posts a heads-up notification
     * that gives the long break in whole minutes.
     */
    private void ShowAlertNotificationLong(){

        TurnOnScreen();

        if(AllowNotificationSound){ StartMediaPlayer(); }

        if(AllowNotificationVibrate){ Vibrate(); }

        CreateAlertNotificationChannel();

        Intent intent = new Intent(this, LauncherActivity.class);
        // Request code 0 and flags 0 give the same PendingIntent that ShowAlertNotificationShort
        // uses.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "AlertId")
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText("Time for a Long Break")
                .setContentTitle("Take a break for " + (LongAlarmBreakTime/60000) + " Minutes")
                .setContentIntent(pendingIntent);

        // Id 0 is shared with the short alert, so a new alert notification replaces the previous
        // one.
        notificationManager.notify(0, builder.build());
    }


    /**
     * Same as ShowAlertNotificationLong, but the title gives the short break in whole seconds,
     * e.g. 20,000 ms shows "20 Seconds".
     */
    private void ShowAlertNotificationShort(){

        TurnOnScreen();

        if(AllowNotificationSound){ StartMediaPlayer(); }

        if(AllowNotificationVibrate){ Vibrate(); }

        // Makes sure the high-importance "AlertId" channel exists before notify.
        CreateAlertNotificationChannel();
        CreateAlertNotificationChannel();

        Intent intent = new Intent(this, LauncherActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "AlertId")
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText("Time for a Short Break")
                .setContentTitle("Take a break for " + (ShortAlarmBreakTime/1000) + " Seconds")
                .setContentIntent(pendingIntent);

        // Auto-cancel removes the notification when it is tapped.
        notificationManager.notify(0, builder.build());
    }

    /**
     * Starts MyService with startForegroundService on O and later, where an app in the background
     * may not start a plain service.
     */
    private void startMyService(){

        Intent intent = new Intent(this, MyService.class);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            startForegroundService(intent);

        }
        else {
            startService(intent);
        }



    }

    /**
     * Only acts when the screen is off: it briefly wakes the screen and keeps the CPU running.
     */
    private void TurnOnScreen(){
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        if (!powerManager.isScreenOn()) {
            @SuppressLint({"InvalidWakeLockTag", "WakelockTimeout"}) PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock:Wake");
            // ACQUIRE_CAUSES_WAKEUP turns the screen on; the 10-second timeout releases each lock
            // by itself, and ON_AFTER_RELEASE keeps the screen on a little longer afterwards.
            wl.acquire(10000);
            @SuppressLint({"InvalidWakeLockTag", "WakelockTimeout"}) PowerManager.WakeLock wl_cpu = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyLock:WakeLock");
            wl_cpu.acquire(10000);
        }

    }

    /**
     * Plays the chosen sound once; every case creates and starts its own player.
     */
    private void StartMediaPlayer(){
        MediaPlayer mediaPlayer;
        switch (AlertSound) {
            // The default label shares the "Default Sound" case, so an unknown AlertSound plays
            // the notification sound.
            default:
            case "Default Sound":
                mediaPlayer = MediaPlayer.create(this, R.raw.notification);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
                break;

            case "Drum":
                mediaPlayer = MediaPlayer.create(this, R.raw.drum);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
                break;

            case "Piano":
                mediaPlayer = MediaPlayer.create(this, R.raw.piano);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
                break;

            case "Sweet":
                mediaPlayer = MediaPlayer.create(this, R.raw.sweet);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
                break;

            case "Long":
                mediaPlayer = MediaPlayer.create(this, R.raw.long_sound);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
                break;

            case "Fast":
                mediaPlayer = MediaPlayer.create(this, R.raw.fast);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
                break;

        }
        // Each player is released when playback finishes, so the players started here do not pile
        // up.
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
    }

    /**
     * Plays the closing sound once and releases the player when it finishes.
     */
    private void StartMediaPlayerClose(){
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.close);
        mediaPlayer.setLooping(false);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
    }

    /**
     * Gives one 500 ms pulse: a VibrationEffect on O and later, the millisecond overload before
     * that.
     */
    private void Vibrate() {

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }

    }

    /**
     * The "AlertId" channel has high importance, which lets the alert notifications show as
     * heads-up.
     */
    private void CreateAlertNotificationChannel(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            String id = "AlertId";
            String name = "Foreground Notification";

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(id, name, importance);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

        }
    }

}
