/*
 * Lets the user set a time and an on/off switch for each of four daily alarms (morning, afternoon,
 * evening, night), pick an alarm sound, and toggle sound and vibration, all kept in Paper
 * key-value storage. Stored values are read into fields by InitialiseSharedPreferences, pushed
 * into labels, switches, seek bars and the spinner by InitialiseLayouts and HandleDefaultSettings,
 * and written back when Save is tapped. Hour seek bars hold an index that each period offsets to a
 * clock hour, and the save methods turn it back into the hour they store. Before writing each
 * period, Save cancels that period's pending AlarmService intent, using request codes 500 to 503.
 * Restore writes fixed defaults and reloads the screen, and while the activity is started an
 * "updateUI" broadcast reapplies the field values to the views.
 */
package com.Bralanor.Care;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Bralanor.Care.Services.AlarmService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import io.paperdb.Paper;

/**
 * The view fields are bound in InitialiseLayouts and rebound on every call to it. The setting
 * fields mirror Paper keys of the same names, and every method that fills views reads those fields
 * rather than storage.
 */
public class AlarmsActivity extends AppCompatActivity {

    /**
     * Show each period's saved time. InitialiseLayouts and the save methods write it as "H : MM",
     * such as "8 : 05", and Restore writes the shorter "8:00" form.
     */
    TextView DailyAlertViewMorning;
    TextView DailyAlertViewAfterNoon;
    TextView DailyAlertViewEvening;
    TextView DailyAlertViewNight;
    /**
     * Hour seek bars hold an index, not an hour: the code maps 0 to 7 for morning and night and 0
     * to 3 for afternoon and evening. Minute seek bars hold the minute itself.
     */
    AppCompatSeekBar morningHours;
    AppCompatSeekBar morningMinutes;
    AppCompatSeekBar afterNoonHours;
    AppCompatSeekBar afterNoonMinutes;
    AppCompatSeekBar eveningHours;
    AppCompatSeekBar eveningMinutes;
    AppCompatSeekBar nightHours;
    AppCompatSeekBar nightMinutes;
    /**
     * Per-period enable switches, plus the shared vibration and sound switches. Only their checked
     * state is read, and only when saving.
     */
    SwitchCompat morning;
    SwitchCompat afternoon;
    SwitchCompat evening;
    SwitchCompat night;
    SwitchCompat vibration;
    SwitchCompat notificationSound;
    Button SaveCommonSettings;
    Button RestoreDefaultSettings;
    Spinner spinner;
    /**
     * Sound name picked in the spinner. It stays in memory until Save writes it as
     * DailyAlertSound. InitialiseSharedPreferences seeds it from storage, so saving without
     * touching the spinner keeps the stored name.
     */
    String SelectedSound = "";
    /**
     * The order here is load-bearing. Each name's index must match the switch in
     * HandleDefaultSettings that turns a stored name back into a spinner position, and the spinner
     * listener that turns a position back into a name.
     */
    String[] sounds = {"Default Sound", "Piano", "Sweet", "Fast", "Long", "Drum"};
    ConstraintLayout morningLayout;
    ConstraintLayout afterNoonLayout;
    ConstraintLayout eveningLayout;
    ConstraintLayout nightLayout;
    ConstraintLayout common;
    CircleImageView info_morning;
    CircleImageView info_afterNoon;
    CircleImageView info_evening;
    CircleImageView info_night;
    CircleImageView morning_image;
    CircleImageView afternoon_image;
    CircleImageView evening_image;
    CircleImageView night_image;
    /**
     * Hour and minute labels beside each seek bar. HandleDefaultSettings sets them from the
     * fields, then the seek bar listeners rewrite them while the user drags.
     */
    TextView hoursMorningText;
    TextView minutesMorningText;
    TextView hoursAfterNoonText;
    TextView minutesAfterNoonText;
    TextView hoursEveningText;
    TextView minutesEveningText;
    TextView hoursNightText;
    TextView minutesNightText;
    /**
     * A new instance is created and registered in each onStart and unregistered in onStop, so it
     * only reacts while the activity is started.
     */
    BroadcastReceiver updateUi;
    // Settings loaded from Paper storage
    int DailyMorningHour;
    int DailyMorningMinute;
    int DailyAfterNoonHour;
    int DailyAfterNoonMinute;
    int DailyEveningHour;
    int DailyEveningMinute;
    int DailyNightHour;
    int DailyNightMinute;

    boolean isMorningAllowed;
    boolean isAfterNoonAllowed;
    boolean isEveningAllowed;
    boolean isNightAllowed;

    String DailyAlertSound;
    boolean AllowNotificationVibrateAlarm;
    boolean AllowNotificationSoundAlarm;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paper.init must run before InitialiseLayouts, because that method reads Paper straight
        // away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarms);
        Paper.init(this);
        // Must come before SaveButtonListeners and RestoreDefaultSetting, which attach listeners
        // to buttons this call binds. It also reads storage and fills every view, so the next call
        // re-reads the same keys into the same fields.
        InitialiseLayouts();
        InitialiseSharedPreferences();
        InitialiseInfoWithOnClickListeners();
        SaveButtonListeners();
        RestoreDefaultSetting();

        // Bound here but only loaded in onStart, which runs after onCreate returns.
        morning_image = findViewById(R.id.morning);
        afternoon_image = findViewById(R.id.afternoon);
        evening_image = findViewById(R.id.evening);
        night_image = findViewById(R.id.night);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh receiver is built on every start to pair with the unregister call in onStop.
        RegisterReceiver();

        // The four header images are reloaded on every start. LoadImageVideo skips them if the
        // activity is already finishing.
        LoadImageVideo(R.drawable.morning, morning_image);
        LoadImageVideo(R.drawable.afternoon, afternoon_image);
        LoadImageVideo(R.drawable.evening, evening_image);
        LoadImageVideo(R.drawable.night, night_image);
    }
    /**
     * Listens for broadcasts with action "updateUI" sent through the context. On receipt it
     * reapplies the current field values to the views without re-reading Paper, so the screen
     * shows what the fields held after the last InitialiseSharedPreferences call.
     */
    private void RegisterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateUI");
        updateUi = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                    // Any exception from refreshing the views is dropped, so it does not propagate
                    // out of onReceive.
                    try {
                        HandleDefaultSettings();
                    } catch (Exception e) {

                    }

            }
        };
        registerReceiver(updateUi, intentFilter);
    }



    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // That and any other exception are ignored here.
        try {
            unregisterReceiver(updateUi);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from this unregister call is ignored, as in onStop.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateUi);
        } catch (Exception ignored) {

        }
    }
    /**
     * Loads a drawable resource into the given view with Glide. The load is skipped when
     * isValidContext reports the activity finishing or destroyed, because Glide.with rejects a
     * destroyed activity. DiskCacheStrategy.DATA caches only the unprocessed source data, not the
     * resized result.
     */
    public void LoadImageVideo(int image, ImageView ImageViews) {


        if (isValidContext(this)) {
            RequestOptions myOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(this).applyDefaultRequestOptions(myOptions).load(image).into(ImageViews);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Returns false for null. For an Activity it returns true only while the activity is neither
     * finishing nor destroyed, and any other kind of Context counts as valid.
     */
    public boolean isValidContext(Context c) {
        if (c == null) {
            return false;
        }
        if (c instanceof Activity) {
            final Activity a = (Activity) c;
            return !(a.isFinishing() || a.isDestroyed());
        } else {
            return true;
        }
    }

    /**
     * All four info icons share one builder. Each click overwrites the title and message and then
     * calls show(), which creates and shows a new dialog, so each dialog carries the text of the
     * icon that opened it. The Ok button only dismisses the dialog.
     */
    private void InitialiseInfoWithOnClickListeners() {
        info_morning = findViewById(R.id.info_morning_time);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Ok", (dialog, which) -> {
            dialog.cancel();
        });
        info_morning.setOnClickListener(v -> {
            builder.setTitle("Morning Alarm");
            builder.setMessage("It will send you a Notification Every Morning to Exercise and wash your Eyes. You can set the Time the default is 8:00 AM.");
            builder.show();
        });

        info_afterNoon = findViewById(R.id.info_after_noot_time);
        info_afterNoon.setOnClickListener(v -> {
            builder.setTitle("AfterNoon Alarm");
            builder.setMessage("It will send you a Notification Every AfterNoon to Exercise and wash your Eyes. You can set the Time the default is 12:00 Noon.");
            builder.show();
        });

        info_evening = findViewById(R.id.info_evening_time);
        info_evening.setOnClickListener(v -> {
            builder.setTitle("Evening Alarm");
            builder.setMessage("It will send you a Notification Every Evening to Exercise and wash your Eyes. You can set the Time the default is 4:00 PM.");
            builder.show();
        });

        info_night = findViewById(R.id.info_night_time);
        info_night.setOnClickListener(v -> {
            builder.setTitle("Night Alarm");
            builder.setMessage("It will send you a Notification Every Night to Exercise and wash your Eyes. You can set the Time the default is 8:00 PM.");
            builder.show();
        });


    }

    private void InitialiseSharedPreferences() {
         // Each read falls back to its default when the key is absent: hours 8, 12, 16 and 20,
         // minutes 0, every period enabled, "Default Sound", and sound and vibration on. These
         // match what RestoreDefaultSetting writes. Only fields change here, so callers must push
         // the values into the views themselves.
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

         DailyAlertSound = Paper.book().read("DailyAlertSound", "Default Sound");
         AllowNotificationVibrateAlarm = Paper.book().read("AllowNotificationVibrateAlarm", true);
         AllowNotificationSoundAlarm = Paper.book().read("AllowNotificationSoundAlarm", true);

         // Keeps the pending spinner choice equal to the stored sound until the user picks another
         // one.
         SelectedSound = DailyAlertSound;

    }


    /**
     * Restore writes the default for every key Save writes, then reloads the screen twice: once at
     * once through InitialiseLayouts, and again after a delay with explicit view values. No alarm
     * is cancelled on this path.
     */
    private void RestoreDefaultSetting() {
        RestoreDefaultSettings.setOnClickListener(v -> {
            Paper.book().write("DailyMorningHour", 8);
            Paper.book().write("DailyMorningMinute", 0);
            Paper.book().write("isMorningAllowed", true);
            Paper.book().write("DailyAfterNoonHour", 12);
            Paper.book().write("DailyAfterNoonMinute", 0);
            Paper.book().write("isAfterNoonAllowed", true);
            Paper.book().write("DailyEveningHour", 16);
            Paper.book().write("DailyEveningMinute", 0);
            Paper.book().write("isEveningAllowed", true);
            Paper.book().write("DailyNightHour", 20);
            Paper.book().write("DailyNightMinute", 0);
            Paper.book().write("isNightAllowed", true);
            Paper.book().write("DailyAlertSound", "Default Sound");
            Paper.book().write("AllowNotificationSoundAlarm", true);
            Paper.book().write("AllowNotificationVibrateAlarm", true);

            // Re-reads the defaults just written into the fields, rebinds the views, and redraws
            // labels, switches, seek bars and the spinner through HandleDefaultSettings.
            InitialiseLayouts();


            // After 800 ms on the main thread the same defaults are pushed again. RefreshFragment
            // reapplies the fields, and the explicit calls below set the views directly.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                RefreshFragment();

                Toast.makeText(this, "Settings Restored To Default Successfully....", Toast.LENGTH_SHORT).show();

                spinner.setSelection(0);
                // Seek bar values are indices: morning 4 maps to hour 8 (4 + 4), and 0 on the
                // afternoon, evening and night bars gives 12, 16 and 20. setProgress calls the
                // attached listener whenever the value changes, which rewrites the hour labels.
                morningHours.setProgress(4);
                morningMinutes.setProgress(0);
                afterNoonHours.setProgress(0);
                afterNoonMinutes.setProgress(0);
                eveningHours.setProgress(0);
                eveningMinutes.setProgress(0);
                nightHours.setProgress(0);
                nightMinutes.setProgress(0);
                morning.setChecked(true);
                afternoon.setChecked(true);
                evening.setChecked(true);
                night.setChecked(true);
                // These labels get the short "8:00" form, unlike the "H : MM" form that the save
                // methods and InitialiseLayouts write.
                DailyAlertViewMorning.setText("8:00");
                DailyAlertViewAfterNoon.setText("12:00");
                DailyAlertViewEvening.setText("16:00");
                DailyAlertViewNight.setText("20:00");
                notificationSound.setChecked(true);
                vibration.setChecked(true);

            }, 800);


        });
    }

    /**
     * Saves the four periods and then the shared settings in that order. Each period method
     * cancels its pending alarm and then writes its keys. Nothing is rescheduled here.
     */
    private void SaveButtonListeners() {
        SaveCommonSettings.setOnClickListener(v -> {
            saveMorning();
            saveAfterNoon();
            saveEvening();
            saveNight();
            saveCommonSettings();
            Toast.makeText(this, "Settings saved Successfully....", Toast.LENGTH_SHORT).show();

        });
    }

    private void saveMorning() {
        // Cancels the morning's pending AlarmService intent, request code 500, before the new time
        // is written. The afternoon, evening and night methods use 501, 502 and 503.
        CancelCurrent(500);

        String hours;
        // Progress 0 to 7 maps to hours 4 to 11.
        if (morningHours.getProgress() == 0) {
            hours = "4";    /// 4 - 11 AM
        } else if (morningHours.getProgress() == 1) {
            hours = "5";
        } else if (morningHours.getProgress() == 2) {
            hours = "6";
        } else if (morningHours.getProgress() == 3) {
            hours = "7";
        } else if (morningHours.getProgress() == 4) {
            hours = "8";
        } else if (morningHours.getProgress() == 5) {
            hours = "9";
        } else if (morningHours.getProgress() == 6) {
            hours = "10";
        } else if (morningHours.getProgress() == 7) {
            hours = "11";
        } else {
            hours = "";
        }
        // Pads minutes below 10 to two digits: progress 5 gives "05", so hour index 4 yields the
        // label "8 : 05". Progress 30 stays "30".
        String minutes = morningMinutes.getProgress() < 10 ? "0" + morningMinutes.getProgress() : "" + morningMinutes.getProgress();
        String DailyAlert = hours + " : " + minutes;
        DailyAlertViewMorning.setText(DailyAlert);

        // Stores the clock hour rather than the seek bar index, and HandleDefaultSettings maps it
        // back to an index. The minute is stored as the raw progress, unpadded.
        Paper.book().write("DailyMorningHour", Integer.parseInt(hours));
        Paper.book().write("DailyMorningMinute", (morningMinutes.getProgress()));
        Paper.book().write("isMorningAllowed", morning.isChecked());
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
        }, 800);

    }

    /**
     * Afternoon indices 0 to 3 map to hours 12 to 15. For example, index 2 with minute progress 0
     * stores hour 14 and shows "14 : 00".
     */
    private void saveAfterNoon() {
        CancelCurrent(501);
        String hours;
        if (afterNoonHours.getProgress() == 0) {
            hours = "12";    ///  12 hour
        } else if (afterNoonHours.getProgress() == 1) {
            hours = "13";
        } else if (afterNoonHours.getProgress() == 2) {
            hours = "14";
        } else if (afterNoonHours.getProgress() == 3) {
            hours = "15";
        } else {
            hours = "";
        }
        String minutes = afterNoonMinutes.getProgress() < 10 ? "0" + afterNoonMinutes.getProgress() : "" + afterNoonMinutes.getProgress();


        String DailyAlert = hours + " : " + minutes;
        DailyAlertViewAfterNoon.setText(DailyAlert);


        // The stored hour is the mapped clock hour, which HandleDefaultSettings turns back into
        // index 0 to 3.
        Paper.book().write("DailyAfterNoonHour", Integer.parseInt(hours));
        Paper.book().write("DailyAfterNoonMinute", (afterNoonMinutes.getProgress()));
        Paper.book().write("isAfterNoonAllowed", afternoon.isChecked());
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
        }, 800);

    }

    /**
     * Evening indices 0 to 3 map to hours 16 to 19. For example, index 3 with minute progress 45
     * stores 19 and 45 and shows "19 : 45".
     */
    private void saveEvening() {
        CancelCurrent(502);
        String hours;
        if (eveningHours.getProgress() == 0) {
            hours = "16";    ///  4 PM
        } else if (eveningHours.getProgress() == 1) {
            hours = "17";
        } else if (eveningHours.getProgress() == 2) {
            hours = "18";
        } else if (eveningHours.getProgress() == 3) {
            hours = "19";
        } else {
            hours = "";
        }
        String minutes = eveningMinutes.getProgress() < 10 ? "0" + eveningMinutes.getProgress() : "" + eveningMinutes.getProgress();
        String DailyAlert = hours + " : " + minutes;
        DailyAlertViewEvening.setText(DailyAlert);

        Paper.book().write("DailyEveningHour", Integer.parseInt(hours));
        Paper.book().write("DailyEveningMinute", (eveningMinutes.getProgress()));
        Paper.book().write("isEveningAllowed", evening.isChecked());
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

        }, 800);

    }

    /**
     * The night range wraps past midnight: indices 0 to 3 give hours 20 to 23, and indices 4 to 7
     * give 0 to 3. For example, index 5 stores hour 1 and shows "1 : 00" when minutes are 0.
     */
    private void saveNight() {
        CancelCurrent(503);

        String hours;
        if (nightHours.getProgress() == 0) {
            hours = "20";    ///  8 PM - 3 AM
        } else if (nightHours.getProgress() == 1) {
            hours = "21";
        } else if (nightHours.getProgress() == 2) {
            hours = "22";
        } else if (nightHours.getProgress() == 3) {
            hours = "23";
        } else if (nightHours.getProgress() == 4) {
            hours = "0";
        } else if (nightHours.getProgress() == 5) {
            hours = "1";
        } else if (nightHours.getProgress() == 6) {
            hours = "2";
        } else if (nightHours.getProgress() == 7) {
            hours = "3";
        } else {
            hours = "";
        }

        String minutes = nightMinutes.getProgress() < 10 ? "0" + nightMinutes.getProgress() : "" + nightMinutes.getProgress();
        String DailyAlert = hours + " : " + minutes;
        DailyAlertViewNight.setText(DailyAlert);

        // Hours after midnight are stored as 0 to 3. HandleDefaultSettings maps them back to
        // indices 4 to 7, not 0 to 3.
        Paper.book().write("DailyNightHour", Integer.parseInt(hours));
        Paper.book().write("DailyNightMinute", (nightMinutes.getProgress()));
        Paper.book().write("isNightAllowed", night.isChecked());
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

        }, 800);

    }

    /**
     * Writes the sound name pending from the spinner and both shared switch states. No alarm is
     * cancelled, because these keys belong to no single period.
     */
    private void saveCommonSettings() {
        Paper.book().write("DailyAlertSound", SelectedSound);
        Paper.book().write("AllowNotificationSoundAlarm", notificationSound.isChecked());
        Paper.book().write("AllowNotificationVibrateAlarm", vibration.isChecked());
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

        }, 800);

    }

    /**
     * Rebuilds a PendingIntent for AlarmService with action "Alarm" and the given request code.
     * PendingIntents match on request code plus intent action and component, so this finds the
     * token registered under that code if one exists, or creates one if not. AlarmManager.cancel
     * removes any alarm set with a matching intent, and pendingIntent.cancel then invalidates the
     * token itself.
     */
    private void CancelCurrent(int requestCode) {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent myIntent = new Intent(this, AlarmService.class);
        myIntent.setAction("Alarm");
        PendingIntent pendingIntent = PendingIntent.getService(this, requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * Reapplies the field values to the views, ignoring any exception. It does not re-read Paper.
     */
    private void RefreshFragment() {
        try {
            HandleDefaultSettings();
        } catch (Exception ignored) {

        }
    }

    private void InitialiseLayouts() {
        // Reads storage first so HandleDefaultSettings, called further down, pushes current values
        // rather than stale fields.
        InitialiseSharedPreferences();

        DailyAlertViewMorning = findViewById(R.id.daily_alarm_time_morning);
        DailyAlertViewAfterNoon = findViewById(R.id.daily_alarm_time_after_noon);
        DailyAlertViewEvening = findViewById(R.id.daily_alarm_time_evening);
        DailyAlertViewNight = findViewById(R.id.daily_alarm_time_night);

        SaveCommonSettings = findViewById(R.id.SaveCommonSettings);

        morningHours = findViewById(R.id.appCompatSeekBar);
        morningMinutes = findViewById(R.id.appCompatSeekBar2);
        afterNoonHours = findViewById(R.id.appCompatSeekBar_after_noon);
        afterNoonMinutes = findViewById(R.id.appCompatSeekBar2_after_noon);
        eveningHours = findViewById(R.id.appCompatSeekBar_evening);
        eveningMinutes = findViewById(R.id.appCompatSeekBar2_evening);
        nightHours = findViewById(R.id.appCompatSeekBar_night);
        nightMinutes = findViewById(R.id.appCompatSeekBar2_night);

        hoursMorningText = findViewById(R.id.textView3);
        minutesMorningText = findViewById(R.id.textView4);
        hoursAfterNoonText = findViewById(R.id.textView3_after_noon);
        minutesAfterNoonText = findViewById(R.id.textView4_after_noon);
        hoursEveningText = findViewById(R.id.textView3_evening);
        minutesEveningText = findViewById(R.id.textView4_evening);
        hoursNightText = findViewById(R.id.textView3_night);
        minutesNightText = findViewById(R.id.textView4_night);

        morning = findViewById(R.id.switchCompat);
        afternoon = findViewById(R.id.switchCompat_after_noon);
        evening = findViewById(R.id.switchCompat_evening);
        night = findViewById(R.id.switchCompat_night);
        vibration = findViewById(R.id.switchCompat1);
        notificationSound = findViewById(R.id.switchCompat2);
        spinner = findViewById(R.id.notificationSoundShort);

        morningLayout = findViewById(R.id.morningLayout);
        afterNoonLayout = findViewById(R.id.afterNoonLayout);
        eveningLayout = findViewById(R.id.eveningLayout);
        nightLayout = findViewById(R.id.nightLayout);
        common = findViewById(R.id.constraintLayout9);

        RestoreDefaultSettings = findViewById(R.id.RestoreDefaultSettings);


        // Needs every view bound above. The four time labels are set after it returns, from the
        // same fields.
        HandleDefaultSettings();


        ///////////// --------- Updating TextView With Retrieved Data  ------///////////


        String DailyMorningAlertString = DailyMorningHour + " : " + DailyMorningMinute;
        // Pads minutes below 10: hour 16 and minute 5 give "16 : 05", while minute 30 gives "16 :
        // 30".
        if (DailyMorningMinute < 10) {
            DailyMorningAlertString = DailyMorningHour + " : 0" + DailyMorningMinute;
        }
        String DailyAfterNoonAlertString = DailyAfterNoonHour + " : " + DailyAfterNoonMinute;
        if (DailyAfterNoonMinute < 10) {
            DailyAfterNoonAlertString = DailyAfterNoonHour + " : 0" + DailyAfterNoonMinute;
        }
        String DailyEveningAlertString = DailyEveningHour + " : " + DailyEveningMinute;
        if (DailyEveningMinute < 10) {
            DailyEveningAlertString = DailyEveningHour + " : 0" + DailyEveningMinute;
        }
        String DailyNightAlertString = DailyNightHour + " : " + DailyNightMinute;
        if (DailyNightMinute < 10) {
            DailyNightAlertString = DailyNightHour + " : 0" + DailyNightMinute;
        }


        DailyAlertViewMorning.setText(DailyMorningAlertString);
        DailyAlertViewAfterNoon.setText(DailyAfterNoonAlertString);
        DailyAlertViewEvening.setText(DailyEveningAlertString);
        DailyAlertViewNight.setText(DailyNightAlertString);


    }

    /**
     * Pushes the current field values into the hour and minute labels, the switches, the seek bars
     * and the spinner. It also replaces every seek bar and spinner listener and builds a new
     * spinner adapter, so repeated calls leave one listener per view. It does not read Paper
     * itself.
     */
    private void HandleDefaultSettings() {

        /////////// Morning 

        String minutesMorning = DailyMorningMinute < 10 ? "0" + DailyMorningMinute : "" + DailyMorningMinute;
        hoursMorningText.setText("" + DailyMorningHour);
        minutesMorningText.setText(minutesMorning);


        /////////// AfterNoon

        String minutesafterNoon = DailyAfterNoonMinute < 10 ? "0" + DailyAfterNoonMinute : "" + DailyAfterNoonMinute;

        hoursAfterNoonText.setText("" + DailyAfterNoonHour);
        minutesAfterNoonText.setText(minutesafterNoon);

        //////////// Evening 

        String minutesEvening = DailyEveningMinute < 10 ? "0" + DailyEveningMinute : "" + DailyEveningMinute;

        hoursEveningText.setText("" + DailyEveningHour);
        minutesEveningText.setText(minutesEvening);


        ////////////// Night

        String minutesNight = DailyNightMinute < 10 ? "0" + DailyNightMinute : "" + DailyNightMinute;


        hoursNightText.setText("" + DailyNightHour);
        minutesNightText.setText(minutesNight);

        morning.setChecked(isMorningAllowed);
        afternoon.setChecked(isAfterNoonAllowed);
        evening.setChecked(isEveningAllowed);
        night.setChecked(isNightAllowed);


        ///// -------------Sounds and Vibrations---------------

        notificationSound.setChecked(AllowNotificationSoundAlarm);
        vibration.setChecked(AllowNotificationVibrateAlarm);


        //////////// ___________ Set Up Seek Bars ------------------|| start
        ////////// ___________ morning ---///// | ____


        if (DailyMorningHour == 4) {
            morningHours.setProgress(0);
        } else if (DailyMorningHour == 5) {
            morningHours.setProgress(1);
        } else if (DailyMorningHour == 6) {
            morningHours.setProgress(2);
        } else if (DailyMorningHour == 7) {
            morningHours.setProgress(3);
        } else if (DailyMorningHour == 8) {
            morningHours.setProgress(4);
        } else if (DailyMorningHour == 9) {
            morningHours.setProgress(5);
        } else if (DailyMorningHour == 10) {
            morningHours.setProgress(6);
        } else if (DailyMorningHour == 11) {
            morningHours.setProgress(7);
        }

        // Progress is set above before this listener replaces any earlier one, so on a repeat call
        // the earlier listener, which applies the same mapping, handles that change.
        morningHours.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both branches add 4, so index 0 shows 4 and index 7 shows 11, matching
                // saveMorning.
                if (progress == 0 || progress == 1 || progress == 2) {
                    String hours = (progress + 4) + "";  ///  4 AM
                    hoursMorningText.setText(hours);
                } else {
                    String hours = (progress + 4) + "";  ///  7 AM
                    hoursMorningText.setText(hours);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Minute seek bars use the minute directly as progress, with no offset.
        morningMinutes.setProgress(DailyMorningMinute);
        morningMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the raw number without padding, so 5 appears as "5" while the initial text
                // set above shows "05".
                String minutes = progress + "";
                minutesMorningText.setText(minutes);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ////////// ___________ After Noon ---///// | ____
        if (DailyAfterNoonHour == 12) {
            afterNoonHours.setProgress(0);
        } else if (DailyAfterNoonHour == 13) {
            afterNoonHours.setProgress(1);
        } else if (DailyAfterNoonHour == 14) {
            afterNoonHours.setProgress(2);
        } else if (DailyAfterNoonHour == 15) {
            afterNoonHours.setProgress(3);
        }
        afterNoonHours.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Index plus 12, so 0 to 3 shows 12 to 15.
                String hours = (progress + 12) + "";   ///   12  hour
                hoursAfterNoonText.setText(hours);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        afterNoonMinutes.setProgress(DailyAfterNoonMinute);
        afterNoonMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String minutes = progress + "";
                minutesAfterNoonText.setText(minutes);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //////////// ___________ Evening  ---///// | ____

        if (DailyEveningHour == 16) {
            eveningHours.setProgress(0);
        } else if (DailyEveningHour == 17) {
            eveningHours.setProgress(1);
        } else if (DailyEveningHour == 18) {
            eveningHours.setProgress(2);
        } else if (DailyEveningHour == 19) {
            eveningHours.setProgress(3);
        }
        eveningHours.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Index plus 16, so 0 to 3 shows 16 to 19.
                String hours = (progress + 16) + "";   /// 4 PM
                hoursEveningText.setText(hours);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        eveningMinutes.setProgress(DailyEveningMinute);
        eveningMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String minutes = progress + "";
                minutesEveningText.setText(minutes);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //////////// ___________ Night  ---///// | ____

        if (DailyNightHour == 20) {
            nightHours.setProgress(0);
        } else if (DailyNightHour == 21) {
            nightHours.setProgress(1);
        } else if (DailyNightHour == 22) {
            nightHours.setProgress(2);
        } else if (DailyNightHour == 23) {
            nightHours.setProgress(3);
        } else if (DailyNightHour == 0) {
            nightHours.setProgress(4);
        } else if (DailyNightHour == 1) {
            nightHours.setProgress(5);
        } else if (DailyNightHour == 2) {
            nightHours.setProgress(6);
        } else if (DailyNightHour == 3) {
            nightHours.setProgress(7);
        }

        nightHours.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Indices below 4 add 20, so 2 shows 22, and indices from 4 up subtract 4, so 6
                // shows 2. This wraps past midnight the same way saveNight does.
                if (progress < 4) {
                    String hours = (progress + 20) + "";   /// 20 hours  ----  23 hours
                    hoursNightText.setText(hours);
                } else {    // progress is 4 or more
                    String hours = (progress - 4) + "";  /// 0 zero hours  --- 3 hours
                    hoursNightText.setText(hours);
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        nightMinutes.setProgress(DailyNightMinute);
        nightMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String minutes = progress + "";
                minutesNightText.setText(minutes);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        ///////// ///------ Setting Up ---------//////

        // Application of the Array to the Spinner
        int sound = 0;
        // Turns the stored name into a spinner index matching the order of sounds. A name not in
        // the list keeps index 0, "Default Sound".
        switch (DailyAlertSound) {
            case "Default Sound":
                sound = 0;
                break;
            case "Piano":
                sound = 1;
                break;
            case "Sweet":
                sound = 2;
                break;
            case "Fast":
                sound = 3;
                break;
            case "Long":
                sound = 4;
                break;
            case "Drum":
                sound = 5;
                break;
        }
        // Initializing an ArrayAdapter
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.spinner_layout, sounds);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setSelection(sound);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only updates the pending name in memory. Nothing reaches storage until Save
                // calls saveCommonSettings.
                SelectedSound = sounds[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


}
