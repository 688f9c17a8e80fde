/*
 * Shows two countdowns, short and long, to the next firing of alarms aimed at the HUD service
 * under request codes 1001 and 1002, taking each target time from the Paper storage keys
 * "20MinAlarmTime" and "LongAlarmTime". StartTime builds one CountDownTimer per enabled side, and
 * each timer rewrites that side's hour, minute and second texts and its circular progress view
 * every second. RefreshUI and RefreshUI2 rebuild both timers on the main thread after a delay, and
 * they are called from lifecycle callbacks and from a receiver for the "UpdateUi" broadcast. The
 * start button cancels the HUD alarms and starts MyService, while stop-all cancels the pending
 * intents and stops the services. The enable flags are cached in fields by
 * initializeSharePreferences, so StartTime only sees new settings after that method has run.
 */
package com.Bralanor.Care;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.grabner.circleprogress.CircleProgressView;

import com.Bralanor.Care.Services.AlarmService;
import com.Bralanor.Care.Services.HUD;
import com.Bralanor.Care.Services.MyBroadCastReceiver;
import com.Bralanor.Care.Services.MyService;
import com.Bralanor.Care.Services.NightService;

import io.paperdb.Paper;

import java.util.Calendar;

public class AlertsActivity extends AppCompatActivity {
    /**
     * Assigned in InitializeFields; StopAlarmServices and StopBothServices cancel through it, so
     * they must not run before InitializeFields.
     */
    AlarmManager alarmManager;
    /**
     * Millisecond durations read from storage, with defaults of 20 min, 60 min, 20 s and 5 min;
     * the trigger times become the maximum of the matching progress view.
     */
    int ShortAlarmTriggerTime, ShortAlarmBreakTime, LongAlarmTriggerTime, LongAlarmBreakTime;
    CircleProgressView shortHourGlassView, longHourGlassView;
    /**
     * Cached copies of the storage flags; a side counts as enabled when either its alert flag or
     * its notification flag is true.
     */
    boolean allowAlerts, allowAlertsShort, allowAlertsLong, allowNotificationShort, allowNotificationLong, allowNotificationAndAlerts;
    Button stopAllButton, btnStartAlarm;
    /**
     * The digits last computed by a timer tick; the long side's values are written back in
     * StartTime's disabled branch.
     */
    int secondsShort, minutesShort = 0, hoursShort = 0, secondsLong = 0, minutesLong = 0, hoursLong = 0;
    TextView ShortSecondText, ShortMinuteText, ShortHourText, FiringShortText;
    TextView LongSecondText, LongMinuteText, LongHourText, FiringLongText;
    /**
     * countDownTimer drives the short side and countDownTimer2 the long side; each is cancelled
     * before it is replaced, so at most one tick stream per side reaches the views.
     */
    CountDownTimer countDownTimer, countDownTimer2;
    /**
     * Listens for "UpdateUi"; it is registered in onStart and unregistered in onStop or by
     * stop-all.
     */
    BroadcastReceiver updateUi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);
        // Paper must be initialised before any Paper.book() call below, including those inside the
        // search and refresh methods.
        Paper.init(this);
        // Views and alarmManager are looked up first because every later step writes to them.
        InitializeFields();
        // The flags are loaded before the search methods, which use them to choose between "Not
        // Running" and the disabled message.
        initializeSharePreferences();
        SearchForAlarmRunningShort();
        SearchForAlarmRunningLong();
        // When the user comes back from settings, onStart re-reads the flags and the delayed
        // RefreshUI pass applies them.
        findViewById(R.id.setting_intent).setOnClickListener(view -> startActivity(new Intent(this,AlertsSettingsActivity.class)));
        RefreshUI();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }


    /**
     * Posts one deferred rebuild: it cancels both timers, zeroes the progress views, turns alerts
     * off in storage when the overlay permission is missing, restarts the countdowns, then
     * rechecks whether each alarm's pending intent still exists; any exception in the pass is
     * swallowed.
     */
    private void RefreshUI() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            try {
                // The 150 ms delay lets freshly written storage settle before the timers are
                // rebuilt. A timer is still null while its side is disabled, so it is skipped. A
                // pass that comes after the screen is destroyed builds no timers.
                if (isDestroyed()) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (countDownTimer2 != null) countDownTimer2.cancel();
                shortHourGlassView.setValue(0F);
                longHourGlassView.setValue(0F);
                // Only storage is changed here; the cached fields keep their old values until
                // initializeSharePreferences runs again, so this StartTime call still uses them.
                if (!isSystemAlertPermissionGranted(this)) {
                    Paper.book().write("allowAlertsShort", false);
                    Paper.book().write("allowAlertsLong", false);
                }
                StartTime();
                // Each search method posts its own RefreshUI2, so one RefreshUI pass leads to two
                // more rebuilds 150 ms later.
                SearchForAlarmRunningShort();
                SearchForAlarmRunningLong();
                // A side with both flags off is forced to zeros and the disabled message, whatever
                // StartTime left on it.
                if (!allowAlertsShort && !allowNotificationShort) {
                    ShortSecondText.setText("0");
                    ShortMinuteText.setText("0");
                    ShortHourText.setText("0");
                    FiringShortText.setText("Alert is disabled\nYou can enable\nit by going in\nalert's settings.\n(Button in\nabove toolbar)");
                }
                if (!allowAlertsLong && !allowNotificationLong) {
                    LongSecondText.setText("0");
                    LongMinuteText.setText("0");
                    LongHourText.setText("0");
                    FiringLongText.setText("Alert is disabled\nYou can enable\nit by going in\nalert's settings.\n(Button in\nabove toolbar)");
                }
            } catch (Exception ignored) {
            }
        }, 150);
    }


    private void RefreshUI2() {          //Like RefreshUI, but without searching for running alarms
        // This variant leaves out the search methods because they themselves post RefreshUI2, so
        // the chain of delayed passes stops here.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            try {
                if (isDestroyed()) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (countDownTimer2 != null) countDownTimer2.cancel();
                shortHourGlassView.setValue(0F);
                longHourGlassView.setValue(0F);

                if (!isSystemAlertPermissionGranted(this)) {
                    Paper.book().write("allowAlertsShort", false);
                    Paper.book().write("allowAlertsLong", false);
                }
                // The permission is checked a second time only so the missing case can be logged.
                if (!isSystemAlertPermissionGranted(this)) {
                    Log.e("TAG", "Display Permission Not Granted");
                }
                StartTime();
                if (!allowAlertsShort && !allowNotificationShort) {
                    ShortSecondText.setText("0");
                    ShortMinuteText.setText("0");
                    ShortHourText.setText("0");
                    FiringShortText.setText("Alert is disabled\nYou can enable\nit by going in\nalert's settings.\n(Button in\nabove toolbar)");
                }
                if (!allowAlertsLong && !allowNotificationLong) {
                    LongSecondText.setText("0");
                    LongMinuteText.setText("0");
                    LongHourText.setText("0");
                    FiringLongText.setText("Alert is disabled\nYou can enable\nit by going in\nalert's settings.\n(Button in\nabove toolbar)");
                }
            } catch (Exception ignored) {
            }
        }, 150);
    }


    /**
     * Overlay permission became a runtime setting with API 23; earlier versions grant it at
     * install, so the check returns true there.
     */
    public static boolean isSystemAlertPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return Settings.canDrawOverlays(context);
    }


    @Override
    public void onResume() {
        super.onResume();
        // RefreshUI only runs 150 ms later, so StartTime is called directly to fill the digits at
        // once; the delayed pass then rebuilds the timers again.
        RefreshUI();
        StartTime();
    }

    private void SearchForAlarmRunningShort() {      //Checks whether the short alarm's pending intent exists before the countdowns start

        // A FLAG_NO_CREATE lookup returns an existing PendingIntent only when the request code,
        // the HUD component, the absent action and the PendingIntent kind (foreground service from
        // O, plain service before) all match the ones used when it was created.
        Intent checkingAlarm = new Intent(this, HUD.class);
        int pendingAlarm;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // FLAG_NO_CREATE yields null instead of creating a new PendingIntent, so null means no
            // short alarm is pending.
            pendingAlarm = PendingIntent.getForegroundService(this, 1001, checkingAlarm, PendingIntent.FLAG_NO_CREATE) == null ? 0 : 1;
        } else {
            pendingAlarm = PendingIntent.getService(this, 1001, checkingAlarm, PendingIntent.FLAG_NO_CREATE) == null ? 0 : 1;
        }
        if (pendingAlarm == 0) {  //means that's there is no alarm
            // Resetting the target to 0 makes StartTime compute a negative remaining time, so the
            // short countdown shows zeros.
            Paper.book().write("20MinAlarmTime", 0L);
            this.FiringShortText = findViewById(R.id.firing_short_text);
            if (!allowAlertsShort && !allowNotificationShort) {
                ShortSecondText.setText("0");
                ShortMinuteText.setText("0");
                ShortHourText.setText("0");
                FiringShortText.setText("Alert is disabled\nYou can enable\nit by going in\nalert's settings.\n(Button in\nabove toolbar)");
            } else {
                FiringShortText.setText("Not Running");
            }
        }
        RefreshUI2();
    }

    private void SearchForAlarmRunningLong() {      //Checks whether the long alarm's pending intent exists before the countdowns start

        Intent checkingAlarm = new Intent(this, HUD.class);
        // The "LongAlarm" action together with code 1002 keeps this PendingIntent apart from the
        // short one, which has the same HUD component.
        checkingAlarm.setAction("LongAlarm");
        int pendingAlarm;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingAlarm = PendingIntent.getForegroundService(this, 1002, checkingAlarm, PendingIntent.FLAG_NO_CREATE) == null ? 0 : 1;
        } else {
            pendingAlarm = PendingIntent.getService(this, 1002, checkingAlarm, PendingIntent.FLAG_NO_CREATE) == null ? 0 : 1;
        }
        if (pendingAlarm == 0) {  //means that's there is no alarm
            // Resetting the target to 0 makes StartTime compute a negative remaining time, so the
            // long countdown shows zeros.
            Paper.book().write("LongAlarmTime", 0L);
            this.FiringLongText = findViewById(R.id.firing_Long_text);
            if (!allowAlertsLong && !allowNotificationLong) {
                LongSecondText.setText("0");
                LongMinuteText.setText("0");
                LongHourText.setText("0");
                FiringLongText.setText("Alert is disabled\nYou can enable\nit by going in\nalert's settings.\n(Button in\nabove toolbar)");
            } else {
                FiringLongText.setText("Not Running");
            }
        }
        RefreshUI2();
    }

    @Override
    public void onStart() {
        // StartTime runs here with the flags cached earlier; the flags are only re-read two lines
        // later, and the RefreshUI pass 150 ms on picks them up.
        super.onStart();
        StartTime();
        RefreshUI();
        initializeSharePreferences();
        // A fresh receiver is registered on each start; onStop unregisters it, which keeps the
        // registrations balanced across start/stop cycles.
        RegisterReceiver(this);
        // The listener is set here rather than in onCreate, so it is reattached on every start.
        btnStartAlarm.setOnClickListener(view -> startAlarm(this));
    }


    /**
     * Must run before anything that touches the view fields or alarmManager; stopAllButton is
     * assigned before its listener is attached.
     */
    private void InitializeFields() {
        btnStartAlarm = findViewById(R.id.btnStartAlarm);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        ShortSecondText = findViewById(R.id.secondsShortText);
        ShortMinuteText = findViewById(R.id.minutesShortText);
        ShortHourText = findViewById(R.id.hoursShortText);
        FiringShortText = findViewById(R.id.firing_short_text);

        LongSecondText = findViewById(R.id.secondslongText);
        LongMinuteText = findViewById(R.id.minuteslongText);
        LongHourText = findViewById(R.id.hourslongText);
        FiringLongText = findViewById(R.id.firing_Long_text);

        stopAllButton = findViewById(R.id.stop_service);
        StopAllButtonListener(this);
        shortHourGlassView = findViewById(R.id.shortHourGlassView);
        longHourGlassView = findViewById(R.id.longHourGlassView);
    }

    /**
     * Attaches a confirmation dialog to the stop button; confirming tears down every scheduled
     * alarm and running service that this screen knows about, then recreates the activity.
     */
    private void StopAllButtonListener(Context context) {
        stopAllButton.setOnClickListener(view -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("Confirmation");
            dialog.setMessage("This will stop All the Services including Short Alerts/Reminders, Long Reminders/Alerts, Daily Alarms ets....");
            dialog.setPositiveButton("Stop All Services", (dialogInterface, i) -> {
                // Without these keys StartTime reads the default 0L, so both countdowns show zeros
                // after the stop.
                Paper.book().delete("20MinAlarmTime");
                Paper.book().delete("LongAlarmTime");
                Paper.book().write("ServiceStopped",true);
                StopMyServiceAndHUD(context);
                StopBothServices(context);
                // Request codes 500 to 503 are the daily alarm slots; each one is cancelled
                // separately because a PendingIntent match needs the exact code.
                StopAlarmServices(context, 500);
                StopAlarmServices(context, 501);
                StopAlarmServices(context, 502);
                StopAlarmServices(context, 503);
                // The service is first sent the "stop" action as a start command and then stopped.
                startService(new Intent(this,NightService.class).setAction("stop"));
                stopService(new Intent(this, NightService.class));
                // If the receiver is already unregistered, unregisterReceiver throws, and
                // RefreshUI is then skipped; recreate below redraws the screen anyway.
                try {
                    unregisterReceiver(this.updateUi);
                    RefreshUI();
                }catch (Exception ignored){}
                // Recreating runs onCreate again, so the views rebuild from the cleared storage.
                this.recreate();
            });
            dialog.setNegativeButton("Cancel", (dialog1, which) -> dialog1.cancel());
            dialog.show();
        });
    }

    /**
     * FLAG_UPDATE_CURRENT returns the matching PendingIntent, or creates one if none exists, so
     * the cancel works whether or not that alarm was set; cancelling the PendingIntent itself then
     * also voids it for later lookups.
     */
    private void StopAlarmServices(Context context, int requestCode) {
        Intent checkingAlarm = new Intent(context, AlarmService.class);
        checkingAlarm.setAction("Alarm");
        // The daily alarms are set with getService on every version, so the cancel uses the same kind.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, checkingAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        // Each call rebuilds the countdowns, so stop-all rebuilds them once per daily slot.
        StartTime();
    }

    /**
     * Cancels the broadcast alarm aimed at MyBroadCastReceiver under request code 1, then stops
     * the HUD and MyService services directly.
     */
    private void StopMyServiceAndHUD(Context context) {
        AlarmManager deviseAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent checkingAlarm = new Intent(context, MyBroadCastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, checkingAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        deviseAlarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        context.stopService(new Intent(context, HUD.class));
        context.stopService(new Intent(context, MyService.class));
    }

    /**
     * Reads only storage and touches no views, so it is safe to call before the timers exist; a
     * missing key falls back to the default shown.
     */
    private void initializeSharePreferences() {
        ShortAlarmTriggerTime = Paper.book().read("ShortAlarmTriggerTime", 1200000);
        LongAlarmTriggerTime = Paper.book().read("LongAlarmTriggerTime", 3600000);
        ShortAlarmBreakTime = Paper.book().read("ShortAlarmBreakTime", 20000);
        LongAlarmBreakTime = Paper.book().read("LongAlarmBreakTime", 300000);
        allowAlerts = Paper.book().read("allowAlerts", true);
        allowNotificationShort = Paper.book().read("allowNotificationShort", true);
        allowNotificationLong = Paper.book().read("allowNotificationLong", true);
        allowAlertsShort = Paper.book().read("allowAlertsShort", true);
        allowAlertsLong = Paper.book().read("allowAlertsLong", true);
        allowNotificationAndAlerts = Paper.book().read("allowNotificationAndAlerts", true);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Rebuilds the countdown when the screen leaves the foreground; the pass is skipped if the
        // activity is destroyed by the time it runs.
        RefreshUI();
    }

    @Override
    protected void onStop() {
        super.onStop();
        RefreshUI();
        try {
            // Throws when the receiver was never registered or was already removed by stop-all;
            // the exception is ignored.
            this.unregisterReceiver(this.updateUi);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each "UpdateUi" broadcast, including the one ExecuteFurther sends, posts a RefreshUI pass.
     */
    private void RegisterReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateUi");
        this.updateUi = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RefreshUI();
            }
        };
        context.registerReceiver(this.updateUi, intentFilter);
    }

    /**
     * Rebuilds both countdowns from the stored target times. A side is skipped entirely when both
     * of its flags are off, or when its ShowingAlert flag is true; its timer is still cancelled in
     * that case, so its display freezes.
     */
    private void StartTime() {

        boolean ShowingAlertLong = Paper.book().read("ShowingAlertLong", false);
        boolean ShowingAlertShort = Paper.book().read("ShowingAlertShort", false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        if ((allowAlertsShort || allowNotificationShort) && !ShowingAlertShort) {
            long ShortAlarmSetTime = Paper.book().read("20MinAlarmTime", 0L);
            // Example: a target of 10:20:00 with the clock at 10:05:30 gives 870000 ms; a target
            // of 0 gives a negative value.
            long ShortRemainingTime = ShortAlarmSetTime - System.currentTimeMillis();
            if (ShortRemainingTime > 0) {
                // The progress view's maximum is the full trigger interval, and each tick fills it
                // with the elapsed time.
                shortHourGlassView.setMaxValue(ShortAlarmTriggerTime);
            } else {
                shortHourGlassView.setValue(0);
                ShortSecondText.setText("0");
                ShortMinuteText.setText("0");
                ShortHourText.setText("0");
            }

            // With a remaining time of zero or less, CountDownTimer.start() calls onFinish
            // straight away, which zeroes the short display.
            countDownTimer = new CountDownTimer(ShortRemainingTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long ShortCurrentTime2 = Paper.book().read("CurrentTimeShort", 0L);
                    // Elapsed time is measured from the start mark stored under
                    // "CurrentTimeShort"; for example, a mark 300000 ms ago on a 1200000 maximum
                    // fills a quarter of the circle.
                    ShortCurrentTime2 = System.currentTimeMillis() - ShortCurrentTime2;
                    if (ShortCurrentTime2 > 0) {
                        shortHourGlassView.setValueAnimated(ShortCurrentTime2);
                    } else {
                        shortHourGlassView.setValue(0);
                    }
                    // For 870000 ms this gives 870 s, so seconds 30, minutes 14, hours 0; the
                    // hours are taken modulo 60.
                    secondsShort = (int) (millisUntilFinished / 1000) % 60;
                    minutesShort = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                    hoursShort = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 60);
                    ShortSecondText.setText(String.valueOf(secondsShort));
                    ShortMinuteText.setText(String.valueOf(minutesShort));
                    ShortHourText.setText(String.valueOf(hoursShort));
                }

                @Override
                public void onFinish() {
                    shortHourGlassView.setValue(0);
                    ShortSecondText.setText("0");
                    ShortMinuteText.setText("0");
                    ShortHourText.setText("0");
                }
            };
            countDownTimer.start();
            // The firing time is shown only when the alert flag is on; a notification-only side
            // with time left gets "Not Running" and zeros, but its timer is already started and
            // rewrites the digits on the next tick.
            if (ShortRemainingTime > 0 && allowAlertsShort) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(ShortAlarmSetTime);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minutes = c.get(Calendar.MINUTE);
                String AlarmTime;
                // Only the minutes are zero-padded: 9:05 shows as "Firing At - 9:05", and 14:30 as
                // "Firing At - 14:30".
                if (minutes < 10) {
                    AlarmTime = "Firing At - " + hour + ":0" + minutes;
                } else {
                    AlarmTime = "Firing At - " + hour + ":" + minutes;
                }
                FiringShortText.setText(AlarmTime);
            } else {
                if (!allowAlertsShort && !allowNotificationShort) {
                    ShortSecondText.setText("0");
                    ShortMinuteText.setText("0");
                    ShortHourText.setText("0");
                    FiringShortText.setText("Alert is disabled\nYou can enable\nit by going in\nalert's settings.\n(Button in\nabove toolbar)");
                } else {
                    FiringShortText.setText("Not Running");
                }
                shortHourGlassView.setValue(0);
                ShortSecondText.setText("0");
                ShortMinuteText.setText("0");
                ShortHourText.setText("0");
            }
        }
        // The long side repeats the short-side steps with its own keys, its views and
        // countDownTimer2.
        if ((allowAlertsLong || allowNotificationLong) && !ShowingAlertLong) {
            long LongAlarmSetTime = Paper.book().read("LongAlarmTime", 0L);
            long LongRemainingTime = LongAlarmSetTime - System.currentTimeMillis();
            if (LongRemainingTime > 0) {
                longHourGlassView.setMaxValue(LongAlarmTriggerTime);
            } else {
                longHourGlassView.setValue(0);
            }
            countDownTimer2 = new CountDownTimer(LongRemainingTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed time here is measured from the "CurrentTimeLong" mark, in the same
                    // way as the short side.
                    long LongCurrentTime2 = Paper.book().read("CurrentTimeLong", 0L);
                    LongCurrentTime2 = System.currentTimeMillis() - LongCurrentTime2;
                    if (LongCurrentTime2 > 0) {
                        longHourGlassView.setValueAnimated(LongCurrentTime2);
                    } else {
                        longHourGlassView.setValue(0);
                    }

                    // Example: 4500000 ms gives 4500 s, so seconds 0, minutes 15, hours 1.
                    secondsLong = (int) (millisUntilFinished / 1000) % 60;
                    minutesLong = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                    hoursLong = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 60);
                    LongSecondText.setText(String.valueOf(secondsLong));
                    LongMinuteText.setText(String.valueOf(minutesLong));
                    LongHourText.setText(String.valueOf(hoursLong));
                }

                @Override
                public void onFinish() {
                    longHourGlassView.setValue(0);
                    LongSecondText.setText("0");
                    LongMinuteText.setText("0");
                    LongHourText.setText("0");
                }
            };

            countDownTimer2.start();
            if (LongRemainingTime > 0 && allowAlertsLong) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(LongAlarmSetTime);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minutes = c.get(Calendar.MINUTE);
                String AlarmTime2;
                if (minutes < 10) {
                    AlarmTime2 = "Firing At - " + hour + ":0" + minutes;
                } else {
                    AlarmTime2 = "Firing At - " + hour + ":" + minutes;
                }
                FiringLongText.setText(AlarmTime2);
            } else {
                // Unlike the short side, the long timer is cancelled in this branch, so the zeros
                // written below stay until the next StartTime.
                if (countDownTimer2 != null) {
                    countDownTimer2.cancel();
                }

                if (!allowAlertsLong && !allowNotificationLong) {
                    LongSecondText.setText("0");
                    LongMinuteText.setText("0");
                    LongHourText.setText("0");
                    FiringLongText.setText("Alert is disabled\nYou can enable\nit by going in\nalert's settings.\n(Button in\nabove toolbar)");
                } else {
                    FiringLongText.setText("Not Running");
                }
                longHourGlassView.setValue(0);
                LongSecondText.setText(String.valueOf(secondsLong));
                LongMinuteText.setText(String.valueOf(minutesLong));
                LongHourText.setText(String.valueOf(hoursLong));
                LongSecondText.setText("0");
                LongMinuteText.setText("0");
                LongHourText.setText("0");
            }
        }
    }


    /**
     * Warns and does nothing when all four cached flags are off; otherwise it re-reads the flags
     * and starts the services 100 ms later, with a toast for each side that is disabled.
     */
    private void startAlarm(Context context) {
        if (!allowAlertsShort && !allowNotificationShort && !allowNotificationLong && !allowAlertsLong) {
            Toast.makeText(context, "You have disabled both the alerts", Toast.LENGTH_SHORT).show();
        } else {
            initializeSharePreferences();
            Handler handler = new Handler(Looper.getMainLooper());
            // The toasts below show at once, while the service start itself runs on the main
            // looper after the delay.
            handler.postDelayed(this::ExecuteFurther, 100);
            Toast.makeText(context, "Starting Alerts", Toast.LENGTH_SHORT).show();
            if (!allowAlertsShort && !allowNotificationShort) {
                Toast.makeText(context, "You have disabled short alerts.", Toast.LENGTH_SHORT).show();
            }
            if (!allowAlertsLong && !allowNotificationLong) {
                Toast.makeText(context, "You have disabled long alerts.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Cancels any pending HUD alarms, clears the ServiceStopped marker and starts MyService, then
     * broadcasts "UpdateUi" so this screen refreshes.
     */
    private void ExecuteFurther() {
        StopBothServices(this);
        Paper.book().write("ServiceStopped",false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent i = new Intent(this, MyService.class);
            // From O on, a service started with startForegroundService must call startForeground
            // within the system time limit.
            startForegroundService(i);
            startService(new Intent(this, MyService.class));
        } else {
            startService(new Intent(this, MyService.class));
        }
        Intent intent = new Intent();
        intent.setAction("UpdateUi");
        // The broadcast carries only the action, so the receiver registered in RegisterReceiver
        // gets it only while it is registered.
        sendBroadcast(intent);
    }

    /**
     * Rebuilds the two HUD PendingIntents with the same request codes, actions and kinds that
     * SearchForAlarmRunning looks for, then cancels both the alarms and the intents so later
     * lookups return null.
     */
    private void StopBothServices(Context context) {
        Intent checkingAlarm = new Intent(context, HUD.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(context, 1001, checkingAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getService(context, 1001, checkingAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();

        Intent checkingAlarm2 = new Intent(context, HUD.class);
        checkingAlarm2.setAction("LongAlarm");
        PendingIntent pendingIntent2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent2 = PendingIntent.getForegroundService(context, 1002, checkingAlarm2, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent2 = PendingIntent.getService(context, 1002, checkingAlarm2, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarmManager.cancel(pendingIntent2);
        pendingIntent2.cancel();
        // The countdowns are rebuilt right away so the display reflects the cancelled alarms.
        StartTime();
    }

    @Override
    public void onDestroy() {
        // Timers are cancelled so that no tick writes to the views after the activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        if (countDownTimer2 != null) countDownTimer2.cancel();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateUi);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
