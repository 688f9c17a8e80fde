/*
 * Lets the user view and edit four daily alarm times (morning, afternoon, evening and night) and
 * shared sound, tone and vibration settings, all kept in the "Main" shared preferences.
 * onCreateView finds the views, reads the stored values into fields and pushes them into labels,
 * seek bars, switches and the spinner. It also wires the save, restore, info and panel-toggle
 * buttons. onStart registers an "updateUI" receiver and loads the header images, and onStop
 * unregisters the receiver. Each per-period save cancels the AlarmService pending intent for that
 * period's request code (500 to 503), then writes the chosen hour, minute and enabled flag.
 */
package com.Bralanor.Care.ui.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.Bralanor.Care.R;
import com.Bralanor.Care.Services.AlarmService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.florent37.viewanimator.ViewAnimator;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Keeps view references and cached preference values in fields so that listeners attached in
 * several helper methods can share them. The UI is always redrawn from these fields, not straight
 * from the preferences.
 */
public class AlarmsFragment extends Fragment {
    /**
     * The four DailyAlertView labels show each period's saved time. The hours and minutes texts
     * mirror the seek bars while the user is editing.
     */
    TextView DailyAlertViewMorning,
            DailyAlertViewAfterNoon,
            DailyAlertViewEvening,
            DailyAlertViewNight,
            hoursMorningText,
            hoursAfterNoonText,
            hoursEveningText,
            hoursNightText,
            minutesMorningText,
            minutesAfterNoonText,
            minutesEveningText,
            minutesNightText;

    /**
     * Header images are filled by Glide in onStart. The info icons open the explanation dialogs.
     */
    CircleImageView morning_image, afternoon_image, evening_image, night_image, info_morning, info_afterNoon, info_evening, info_night;
    /**
     * Cached saved times in 24-hour form, filled by InitialiseSharedPreferences. When nothing is
     * stored they default to 8:00, 12:00, 16:00 and 20:00.
     */
    int DailyMorningHour, DailyAfterNoonHour, DailyEveningHour, DailyNightHour,
            DailyMorningMinute, DailyAfterNoonMinute, DailyEveningMinute, DailyNightMinute;
    /**
     * Cached per-period enable flags and the common vibration and tone flags. Each one defaults to
     * true when its key is missing.
     */
    boolean isMorningAllowed, isAfterNoonAllowed, isEveningAllowed, isNightAllowed,
            AllowNotificationVibrateAlarm, AllowNotificationSoundAlarm;
    /**
     * Stored sound name. HandleDefaultSettings maps it to a spinner index.
     */
    String DailyAlertSound;
    SwitchCompat morning, afternoon, evening, night, vibration, notificationSound;
    /**
     * Hour seek bars hold an offset from the first hour of their period, not the hour itself.
     * Morning starts at 4, afternoon at 12, evening at 16, and night at 20, wrapping past
     * midnight. Minute seek bars hold the minute directly.
     */
    AppCompatSeekBar morningHours, morningMinutes, afterNoonHours, afterNoonMinutes, eveningHours, eveningMinutes, nightHours, nightMinutes;
    AppCompatButton ChangeMorningSetting, ChangeAfterNoonSetting, ChangeEveningSetting,
            ChangeNightSetting, ChangeCommonSettings, SaveMorning, SaveAfterNoon, SaveEvening, SaveNight, SaveCommonSettings,
            RestoreDefaultSettings;
    /**
     * Collapsible edit panels. InitialiseLayouts hides them all, and the Change buttons toggle
     * them.
     */
    ConstraintLayout morningLayout, nightLayout, afterNoonLayout, eveningLayout, common;
    /**
     * A new receiver is created on every onStart and unregistered in onStop, so it is live only
     * while the fragment is started.
     */
    BroadcastReceiver updateUi;
    Spinner spinner;
    /**
     * Position in this array is the spinner index. The switch in HandleDefaultSettings relies on
     * this exact order, so any rename or reorder here must be mirrored there.
     */
    String [] sounds = {"Default Sound", "Piano", "Sweet", "Fast", "Long", "Drum"};
    /**
     * Sound picked in the spinner but not yet saved. It is seeded from the stored value, so
     * SaveCommonSettings keeps that value if the spinner is never touched.
     */
    String SelectedSound = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, which keeps the pair balanced across
        // repeated start and stop cycles.
        RegisterReceiver(requireContext());
        // The ImageView fields are assigned in onCreateView, which the fragment lifecycle runs
        // before onStart, so they are already set here.
        LoadImageVideo(requireContext(), R.drawable.morning, morning_image);
        LoadImageVideo(requireContext(), R.drawable.afternoon, afternoon_image);
        LoadImageVideo(requireContext(), R.drawable.evening, evening_image);
        LoadImageVideo(requireContext(), R.drawable.night, night_image);
    }

    private void RegisterReceiver(Context context){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateUI");
        updateUi = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Redraws the controls from the cached fields without re-reading the
                    // preferences. requireContext throws if the fragment is detached, and the
                    // empty catch absorbs that.
                    HandleDefaultSettings(requireContext());
                } catch (Exception ignored){}
            }
        };
        // Registered on requireContext(), the same context onStop unregisters from.
        context.registerReceiver(updateUi, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart registers the receiver again. Any exception during unregistration is swallowed
        // so the rest of teardown still runs.
        try {
            requireContext().unregisterReceiver(updateUi);
        } catch (Exception ignored){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarms, container, false);
            // Must run first: it reads the preferences into the fields and finds every view and
            // button that the helpers below attach listeners to.
            InitialiseLayouts(view);
            // Reads the stored values again, leaving the fields and SelectedSound at what is
            // currently stored.
            InitialiseSharedPreferences(view.getContext());
            InitialiseInfoWithOnClickListeners(view);
            // The save handlers capture this context and one shared preferences editor.
            SaveButtonListeners(view.getContext());
            // Needs the RestoreDefaultSettings button, which InitialiseLayouts has already found.
            RestoreDefaultSetting(view);
            // The header images are found last because only onStart uses them.
            morning_image = view.findViewById(R.id.morning);
            afternoon_image = view.findViewById(R.id.afternoon);
            evening_image = view.findViewById(R.id.evening);
            night_image = view.findViewById(R.id.night);
            return view;
    }

    /**
     * Loads a drawable resource into the ImageView with Glide, caching the unmodified source data
     * on disk. It does nothing when isValidContext rejects the context.
     */
    public void LoadImageVideo(Context context, int image, ImageView view) {
        if (isValidContext(context)) {
            Glide.with(context).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).load(image).into(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns false for null and for an Activity that is finishing or destroyed, because
     * Glide.with cannot attach to such an Activity. Any non-Activity context passes.
     */
    public boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * The four info icons share one dialog builder. Each click overwrites the title and message
     * before show() creates a new dialog, so texts never carry over from one icon to another.
     */
    private void InitialiseInfoWithOnClickListeners(View view){
        info_morning = view.findViewById(R.id.info_morning_time);
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        // Ok only dismisses the dialog. No setting changes.
        builder.setPositiveButton("Ok", (dialog, which) -> dialog.cancel());
        info_morning.setOnClickListener(v -> {
            builder.setTitle("Morning Alarm");
            builder.setMessage("It will send you a Notification Every Morning to Exercise and wash your Eyes. You can set the Time the default is 8:00 AM.");
            builder.show();
        });
        info_afterNoon = view.findViewById(R.id.info_after_noot_time);
        info_afterNoon.setOnClickListener(v -> {
            builder.setTitle("AfterNoon Alarm");
            builder.setMessage("It will send you a Notification Every AfterNoon to Exercise and wash your Eyes. You can set the Time the default is 12:00 Noon.");
            builder.show();
        });
        info_evening = view.findViewById(R.id.info_evening_time);
        info_evening.setOnClickListener(v -> {
            builder.setTitle("Evening Alarm");
            builder.setMessage("It will send you a Notification Every Evening to Exercise and wash your Eyes. You can set the Time the default is 4:00 PM.");
            builder.show();
        });
        info_night = view.findViewById(R.id.info_night_time);
        info_night.setOnClickListener(v -> {
            builder.setTitle("Night Alarm");
            builder.setMessage("It will send you a Notification Every Night to Exercise and wash your Eyes. You can set the Time the default is 8:00 PM.");
            builder.show();
        });
    }

    /**
     * Copies every stored alarm setting into the fields, using defaults for missing keys. On first
     * launch nothing is stored, so morning reads 8:00, afternoon 12:00, evening 16:00 and night
     * 20:00, all enabled, with sound "Default Sound" and both tone and vibration on.
     */
    private void InitialiseSharedPreferences(Context context){
        SharedPreferences sharedPreferences  = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
        DailyMorningHour = sharedPreferences.getInt("DailyMorningHour", 8);
        DailyAfterNoonHour = sharedPreferences.getInt("DailyAfterNoonHour", 12);
        DailyEveningHour = sharedPreferences.getInt("DailyEveningHour", 16);
        DailyNightHour = sharedPreferences.getInt("DailyNightHour", 20);
        DailyMorningMinute = sharedPreferences.getInt("DailyMorningMinute", 0);
        DailyAfterNoonMinute = sharedPreferences.getInt("DailyAfterNoonMinute", 0);
        DailyEveningMinute = sharedPreferences.getInt("DailyEveningMinute", 0);
        DailyNightMinute = sharedPreferences.getInt("DailyNightMinute", 0);
        isMorningAllowed = sharedPreferences.getBoolean("isMorningAllowed", true);
        isAfterNoonAllowed = sharedPreferences.getBoolean("isAfterNoonAllowed", true);
        isEveningAllowed = sharedPreferences.getBoolean("isEveningAllowed", true);
        isNightAllowed = sharedPreferences.getBoolean("isNightAllowed", true);
        DailyAlertSound = sharedPreferences.getString("DailyAlertSound", "Default Sound");
        AllowNotificationVibrateAlarm = sharedPreferences.getBoolean("AllowNotificationVibrateAlarm", true);
        AllowNotificationSoundAlarm = sharedPreferences.getBoolean("AllowNotificationSoundAlarm", true);
        // Keeps the pending spinner choice in step with the stored sound.
        SelectedSound = DailyAlertSound;
    }

    /**
     * Writes the default values through an editor and re-initialises the views. It then resets
     * every control to the defaults after an 800 ms delay and shows a toast.
     */
    private void RestoreDefaultSetting(View view){
        RestoreDefaultSettings.setOnClickListener(v -> {
            // These keys and values must match the defaults in InitialiseSharedPreferences and the
            // seek bar positions set below.
            SharedPreferences.Editor editor = view.getContext().getSharedPreferences("Main", Context.MODE_MULTI_PROCESS).edit();
            editor.putInt("DailyMorningHour", 8);
            editor.putInt("DailyMorningMinute", 0);
            editor.putBoolean("isMorningAllowed", true);
            editor.putInt("DailyAfterNoonHour", 12);
            editor.putInt("DailyAfterNoonMinute", 0);
            editor.putBoolean("isAfterNoonAllowed", true);
            editor.putInt("DailyEveningHour", 16);
            editor.putInt("DailyEveningMinute", 0);
            editor.putBoolean("isEveningAllowed", true);
            editor.putInt("DailyNightHour", 20);
            editor.putInt("DailyNightMinute", 0);
            editor.putBoolean("isNightAllowed", true);
            editor.putString("DailyAlertSound", "Default Sound");
            editor.putBoolean("AllowNotificationSoundAlarm", true);
            editor.putBoolean("AllowNotificationVibrateAlarm", true);
            // Re-finds the views, pushes the field values into them and collapses every edit
            // panel.
            InitialiseLayouts(view);
            // The delayed block sets each control explicitly, so the screen shows the defaults
            // whatever the fields held.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                RefreshFragment();
                Toast.makeText(view.getContext(), "Settings Restored To Default Successfully....", Toast.LENGTH_SHORT).show();
                spinner.setSelection(0);
                // Seek bars store offsets. Morning progress 4 gives 4 + 4 = 8:00, and afternoon,
                // evening and night progress 0 give their first hours, 12, 16 and 20.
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
                DailyAlertViewMorning.setText("8:00");
                DailyAlertViewAfterNoon.setText("12:00");
                DailyAlertViewEvening.setText("16:00");
                DailyAlertViewNight.setText("20:00");
                notificationSound.setChecked(true);
                vibration.setChecked(true);
            }, 800);

            // apply() runs as the click handler returns, well before the 800 ms block, and
            // persists the values asynchronously.
            editor.apply();
        });
    }

    /**
     * Attaches the five save handlers. One editor is created here and reused by every handler.
     * Each handler puts only its own keys and then calls apply().
     */
    private void SaveButtonListeners(Context context){

        SharedPreferences.Editor editor = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS).edit();
        SaveMorning.setOnClickListener(v -> {
            // Cancels the existing AlarmService pending intent with request code 500 before the
            // new morning time is stored. Afternoon, evening and night use 501, 502 and 503.
            CancelCurrent(context, 500);
            String minutes, totalPrayTime, hours = "";
            // Maps the hour seek bar offset to a clock hour: progress p gives 4 + p, so 0 gives 4
            // and 7 gives 11. Progress must stay within 0 to 7, otherwise hours stays empty and
            // Integer.parseInt below throws.
            if (morningHours.getProgress() == 0) {
                hours = "4";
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
            }
            // Pads minutes below ten for display only. With hour progress 2 and minute 5, the
            // label shows "6 : 05", while the stored minute is the int 5.
            if (morningMinutes.getProgress() < 10) {
                minutes = "0" + morningMinutes.getProgress();
            } else {
                minutes = "" + morningMinutes.getProgress();
            }
            totalPrayTime = hours + " : " + minutes;
            DailyAlertViewMorning.setText(totalPrayTime);
            // The stored hour is the int parsed from the hour string chosen above.
            editor.putInt("DailyMorningHour", Integer.parseInt(hours));
            editor.putInt("DailyMorningMinute", morningMinutes.getProgress());
            // The enable flag comes from the switch's current state when Save is pressed.
            editor.putBoolean("isMorningAllowed", morning.isChecked());
            editor.apply();
            new Handler(Looper.getMainLooper()).postDelayed(() -> Toast.makeText(context, "Morning Alarm Settings Changed Successfully....", Toast.LENGTH_SHORT).show(), 800);
        });

        SaveAfterNoon.setOnClickListener(v -> {
            CancelCurrent(context, 501);
            String minutes, totalPrayTime, hours = "";
            // Afternoon offsets: progress 0 to 3 map to 12 to 15. With progress 3 and minute 45,
            // the label shows "15 : 45" and hour 15 is stored.
            if (afterNoonHours.getProgress() == 0){
                hours = "12";
            } else if (afterNoonHours.getProgress() == 1){
                hours = "13";
            }else if (afterNoonHours.getProgress() == 2){
                hours = "14";
            } else if (afterNoonHours.getProgress() == 3) {
                hours = "15";
            }
            if (afterNoonMinutes.getProgress() < 10) {
                minutes = "0" + afterNoonMinutes.getProgress();
            } else {
                minutes = "" + afterNoonMinutes.getProgress();
            }
            totalPrayTime = hours + " : " + minutes;
            DailyAlertViewAfterNoon.setText(totalPrayTime);
            editor.putInt("DailyAfterNoonHour", Integer.parseInt(hours));
            editor.putInt("DailyAfterNoonMinute", afterNoonMinutes.getProgress());
            editor.putBoolean("isAfterNoonAllowed", afternoon.isChecked());
            editor.apply();
            new Handler(Looper.getMainLooper()).postDelayed(() -> Toast.makeText(context, "AfterNoon Alarm Settings Changed Successfully....", Toast.LENGTH_SHORT).show(), 800);
        });

        SaveEvening.setOnClickListener(v -> {
            CancelCurrent(context, 502);
            String minutes, totalPrayTime, hours = "";
            // Evening offsets: progress 0 to 3 map to 16 to 19. With progress 1 and minute 0, the
            // label shows "17 : 00".
            if (eveningHours.getProgress() == 0) {
                hours = "16";
            } else if (eveningHours.getProgress() == 1) {
                hours = "17";
            } else if (eveningHours.getProgress() == 2) {
                hours = "18";
            } else if (eveningHours.getProgress() == 3) {
                hours = "19";
            }
            if (eveningMinutes.getProgress() < 10) {
                minutes = "0" + eveningMinutes.getProgress();
            } else {
                minutes =  "" + eveningMinutes.getProgress();
            }
            totalPrayTime = hours + " : " + minutes;
            DailyAlertViewEvening.setText(totalPrayTime);
            editor.putInt("DailyEveningHour", Integer.parseInt(hours));
            editor.putInt("DailyEveningMinute", eveningMinutes.getProgress());
            editor.putBoolean("isEveningAllowed", evening.isChecked());
            editor.apply();
            new Handler(Looper.getMainLooper()).postDelayed(() -> Toast.makeText(context, "Evening Alarm Settings Changed Successfully....", Toast.LENGTH_SHORT).show(), 800);

        });

        SaveNight.setOnClickListener(v -> {
            CancelCurrent(context, 503);
            String minutes, totalPrayTime, hours = "";
            // Night wraps past midnight: progress 0 to 3 give 20 to 23, and 4 to 7 give 0 to 3.
            // With progress 5 and minute 30, hour 1 is stored and "1 : 30" is shown.
            if (nightHours.getProgress() == 0) {
                hours = "20";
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
            }
            if (nightMinutes.getProgress() < 10) {
                minutes = "0" + nightMinutes.getProgress();
            } else {
                minutes = "" + nightMinutes.getProgress();
            }
            totalPrayTime =  hours + " : " + minutes;
            DailyAlertViewNight.setText(totalPrayTime);
            editor.putInt("DailyNightHour", Integer.parseInt(hours));
            editor.putInt("DailyNightMinute", nightMinutes.getProgress());
            editor.putBoolean("isNightAllowed", night.isChecked());
            editor.apply();
            new Handler(Looper.getMainLooper()).postDelayed(() -> Toast.makeText(context, "Night Alarm Settings Changed Successfully....", Toast.LENGTH_SHORT).show(), 800);

        });

        // Saves the sound, tone and vibration settings without touching any alarm. SelectedSound
        // holds whatever the spinner listener last recorded.
        SaveCommonSettings.setOnClickListener(v -> {
            editor.putString("DailyAlertSound", SelectedSound);
            editor.putBoolean("AllowNotificationSoundAlarm", notificationSound.isChecked());
            editor.putBoolean("AllowNotificationVibrateAlarm", vibration.isChecked());
            editor.apply();
            new Handler(Looper.getMainLooper()).postDelayed(() -> Toast.makeText(context, "Other Settings Changed Successfully....", Toast.LENGTH_SHORT).show(), 800);
        });
    }

    /**
     * Builds an AlarmService intent with action "Alarm" and gets the service PendingIntent for the
     * request code. It then cancels both the AlarmManager entry and the PendingIntent itself. The
     * component, action and request code must match those used when the alarm was set, or a
     * different PendingIntent is returned and the existing alarm stays.
     */
    private void CancelCurrent(Context context, int requestCode) {
        AlarmManager alarmManager2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //Canceling Previous One...
        Intent intent2 = new Intent(context, AlarmService.class);
        intent2.setAction("Alarm");
        PendingIntent pendingIntent2 = PendingIntent.getService(context, requestCode, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager2.cancel(pendingIntent2);
        // Cancelling the token too means that a later getService call with the same request code
        // creates a new one.
        pendingIntent2.cancel();
    }

    /**
     * Redraws the controls from the fields. Any exception is ignored, for example when the
     * fragment is detached by the time the delayed restore block runs.
     */
    private void RefreshFragment() {
        try {
            HandleDefaultSettings(requireContext());
        } catch (Exception ignored){}
    }

    /**
     * Used when the view is created and on restore. The order matters: the preferences are read so
     * the fields are current, every view is found, and only then does HandleDefaultSettings push
     * the fields into the controls.
     */
    private void InitialiseLayouts(View view) {
        InitialiseSharedPreferences(view.getContext());
        DailyAlertViewMorning = view.findViewById(R.id.daily_alarm_time_morning);
        DailyAlertViewAfterNoon = view.findViewById(R.id.daily_alarm_time_after_noon);
        DailyAlertViewEvening = view.findViewById(R.id.daily_alarm_time_evening);
        DailyAlertViewNight = view.findViewById(R.id.daily_alarm_time_night);
        SaveCommonSettings = view.findViewById(R.id.SaveCommonSettings);
        ChangeMorningSetting = view.findViewById(R.id.ChangeMorningSetting);
        ChangeAfterNoonSetting = view.findViewById(R.id.ChangeAfterNoonSetting);
        ChangeEveningSetting = view.findViewById(R.id.ChangeEveningSetting);
        ChangeNightSetting = view.findViewById(R.id.ChangeNightSetting);
        ChangeCommonSettings = view.findViewById(R.id.ChangeCommonSettings);
        SaveMorning = view.findViewById(R.id.SaveMorning);
        SaveAfterNoon = view.findViewById(R.id.SaveAfterNoon);
        SaveEvening = view.findViewById(R.id.SaveEvening);
        SaveNight = view.findViewById(R.id.SaveNight);
        morningHours = view.findViewById(R.id.appCompatSeekBar);
        morningMinutes = view.findViewById(R.id.appCompatSeekBar2);
        afterNoonHours = view.findViewById(R.id.appCompatSeekBar_after_noon);
        afterNoonMinutes = view.findViewById(R.id.appCompatSeekBar2_after_noon);
        eveningHours = view.findViewById(R.id.appCompatSeekBar_evening);
        eveningMinutes = view.findViewById(R.id.appCompatSeekBar2_evening);
        nightHours = view.findViewById(R.id.appCompatSeekBar_night);
        nightMinutes = view.findViewById(R.id.appCompatSeekBar2_night);
        hoursMorningText = view.findViewById(R.id.textView3);
        minutesMorningText = view.findViewById(R.id.textView4);
        hoursAfterNoonText = view.findViewById(R.id.textView3_after_noon);
        minutesAfterNoonText = view.findViewById(R.id.textView4_after_noon);
        hoursEveningText = view.findViewById(R.id.textView3_evening);
        minutesEveningText = view.findViewById(R.id.textView4_evening);
        hoursNightText = view.findViewById(R.id.textView3_night);
        minutesNightText = view.findViewById(R.id.textView4_night);
        morning = view.findViewById(R.id.switchCompat);
        afternoon = view.findViewById(R.id.switchCompat_after_noon);
        evening = view.findViewById(R.id.switchCompat_evening);
        night = view.findViewById(R.id.switchCompat_night);
        vibration = view.findViewById(R.id.switchCompat1);
        notificationSound = view.findViewById(R.id.switchCompat2);
        spinner = view.findViewById(R.id.notificationSoundShort);
        morningLayout = view.findViewById(R.id.morningLayout);
        afterNoonLayout = view.findViewById(R.id.afterNoonLayout);
        eveningLayout = view.findViewById(R.id.eveningLayout);
        nightLayout = view.findViewById(R.id.nightLayout);
        common = view.findViewById(R.id.constraintLayout9);
        RestoreDefaultSettings = view.findViewById(R.id.RestoreDefaultSettings);
        // Needs every seek bar, switch, text and the spinner found above, because it calls methods
        // on each of them.
        HandleDefaultSettings(view.getContext());
        String totalMorningPrayTime, totalAfterNoonPrayTime, totalEveningPrayTime, totalNightPrayTime;
        // Labels use the "H : MM" form. Hour 9 with minute 5 gives "9 : 05", and with minute 30
        // gives "9 : 30". Hours are never padded.
        String morningPrayTime = DailyMorningHour + " : " + DailyMorningMinute;
        String afternoonPrayTime = DailyAfterNoonHour + " : " + DailyAfterNoonMinute;
        String eveningPrayTime = DailyEveningHour + " : " + DailyEveningMinute;
        String nightPrayTime = DailyNightHour + " : " + DailyNightMinute;
        if (DailyMorningMinute < 10) {
            totalMorningPrayTime = DailyMorningHour + " : 0" + DailyMorningMinute;
        } else {
            totalMorningPrayTime = morningPrayTime;
        }
        if (DailyAfterNoonMinute < 10) {
            totalAfterNoonPrayTime = DailyAfterNoonHour + " : 0" + DailyAfterNoonMinute;
        } else {
            totalAfterNoonPrayTime = afternoonPrayTime;
        }
        if (DailyEveningMinute < 10) {
            totalEveningPrayTime = DailyEveningHour + " : 0" + DailyEveningMinute;
        } else {
            totalEveningPrayTime = eveningPrayTime;
        }
        if (DailyNightMinute < 10) {
            totalNightPrayTime = DailyNightHour + " : 0" + DailyNightMinute;
        } else {
            totalNightPrayTime = nightPrayTime;
        }
        DailyAlertViewMorning.setText(totalMorningPrayTime);
        DailyAlertViewAfterNoon.setText(totalAfterNoonPrayTime);
        DailyAlertViewEvening.setText(totalEveningPrayTime);
        DailyAlertViewNight.setText(totalNightPrayTime);
        // Every edit panel starts collapsed. The Change buttons below expand them.
        morningLayout.setVisibility(View.GONE);
        afterNoonLayout.setVisibility(View.GONE);
        eveningLayout.setVisibility(View.GONE);
        nightLayout.setVisibility(View.GONE);
        common.setVisibility(View.GONE);
        // Toggles the morning panel. When it is visible, a shake plays while it fades out over 800
        // ms, and it becomes GONE only once the animation stops. Otherwise it bounces and fades
        // in, becoming VISIBLE 100 ms after the animation starts.
        ChangeMorningSetting.setOnClickListener(v -> {
            if (morningLayout.getVisibility() == View.VISIBLE) {
                ViewAnimator.animate(morningLayout)
                        .tada()
                        .alpha(1,0)
                        .duration(800)
                        .onStop(() -> morningLayout.setVisibility(View.GONE))
                        .start();
            } else {
                ViewAnimator.animate(morningLayout)
                        .bounceIn()
                        .alpha(0,1)
                        .duration(800)
                        .onStart(() -> new Handler(Looper.getMainLooper()).postDelayed(() -> morningLayout.setVisibility(View.VISIBLE), 100))
                        .start();
            }
        });

        // Same toggle for the afternoon panel.
        ChangeAfterNoonSetting.setOnClickListener(v -> {
            if (afterNoonLayout.getVisibility() == View.VISIBLE) {
                ViewAnimator.animate(afterNoonLayout)
                        .tada()
                        .alpha(1,0)
                        .duration(800)
                        .onStop(() -> afterNoonLayout.setVisibility(View.GONE))
                        .start();
            } else {
                ViewAnimator.animate(afterNoonLayout)
                        .bounceIn()
                        .alpha(0,1)
                        .duration(800)
                        .onStart(() -> new Handler(Looper.getMainLooper()).postDelayed(() -> afterNoonLayout.setVisibility(View.VISIBLE), 100))
                        .start();
            }
        });

        // Same toggle for the evening panel.
        ChangeEveningSetting.setOnClickListener(v -> {
            if (eveningLayout.getVisibility() == View.VISIBLE) {
                ViewAnimator.animate(eveningLayout)
                        .tada()
                        .alpha(1,0)
                        .duration(800)
                        .onStop(() -> eveningLayout.setVisibility(View.GONE))
                        .start();
            } else {
                ViewAnimator.animate(eveningLayout)
                        .bounceIn()
                        .alpha(0,1)
                        .duration(800)
                        .onStart(() -> new Handler(Looper.getMainLooper()).postDelayed(() -> eveningLayout.setVisibility(View.VISIBLE), 100))
                        .start();
            }
        });

        // Same toggle for the night panel.
        ChangeNightSetting.setOnClickListener(v -> {
            if (nightLayout.getVisibility() == View.VISIBLE) {
                ViewAnimator.animate(nightLayout)
                        .tada()
                        .alpha(1,0)
                        .duration(800)
                        .onStop(() -> nightLayout.setVisibility(View.GONE))
                        .start();
            } else {
                ViewAnimator.animate(nightLayout)
                        .bounceIn()
                        .alpha(0,1)
                        .duration(800)
                        .onStart(() -> new Handler(Looper.getMainLooper()).postDelayed(() -> nightLayout.setVisibility(View.VISIBLE), 100))
                        .start();
            }
        });

        // Same toggle for the common sound and vibration panel.
        ChangeCommonSettings.setOnClickListener(v -> {
            if (common.getVisibility() == View.VISIBLE) {
                ViewAnimator.animate(common)
                        .tada()
                        .alpha(1,0)
                        .duration(800)
                        .onStop(() -> common.setVisibility(View.GONE))
                        .start();
            } else {
                ViewAnimator.animate(common)
                        .bounceIn()
                        .alpha(0,1)
                        .duration(800)
                        .onStart(() -> new Handler(Looper.getMainLooper()).postDelayed(() -> common.setVisibility(View.VISIBLE), 100))
                        .start();
            }
        });
    }

    /**
     * Pushes the cached fields into the edit controls: the padded hour and minute texts, switches,
     * seek bar positions and the spinner. It also attaches the seek bar and spinner listeners. It
     * reads fields only, so callers must refresh the fields first if they need newly stored values
     * shown. Each call sets new listeners and a new adapter, replacing the earlier ones.
     */
    private void HandleDefaultSettings(Context context) {

        String setHour, setMinute;
        setHour = "" + DailyMorningHour;
        // Minute texts get a leading zero below ten, so 7 shows as "07".
        if (DailyMorningMinute < 10) {
            setMinute = "0" +  DailyMorningMinute;
        } else {
            setMinute = "" + DailyMorningMinute;
        }
        hoursMorningText.setText(setHour);
        minutesMorningText.setText(setMinute);
        setHour = "" + DailyAfterNoonHour;
        if (DailyAfterNoonMinute < 10) {
            setMinute = "0" + DailyAfterNoonMinute;
        } else {
            setMinute = "" + DailyAfterNoonMinute;
        }
        hoursAfterNoonText.setText(setHour);
        minutesAfterNoonText.setText(setMinute);
        setHour = "" + DailyEveningHour;
        if (DailyEveningMinute < 10) {
            setMinute = "0" + DailyEveningMinute;
        } else {
            setMinute = "" + DailyEveningMinute;
        }
        hoursEveningText.setText(setHour);
        minutesEveningText.setText(setMinute);
        setHour = "" + DailyNightHour;
        if (DailyNightMinute < 10) {
            setMinute = "0" + DailyNightMinute;
        } else {
            setMinute = "" +  DailyNightMinute;
        }
        hoursNightText.setText(setHour);
        minutesNightText.setText(setMinute);
        morning.setChecked(isMorningAllowed);
        afternoon.setChecked(isAfterNoonAllowed);
        evening.setChecked(isEveningAllowed);
        night.setChecked(isNightAllowed);
        notificationSound.setChecked(AllowNotificationSoundAlarm);
        vibration.setChecked(AllowNotificationVibrateAlarm);
        // Inverse of the morning save mapping: hour h sets progress h − 4. An hour outside 4 to 11
        // leaves the seek bar where it was.
        if (DailyMorningHour == 4) {
            morningHours.setProgress(0);
        } else if (DailyMorningHour == 5) {
            morningHours.setProgress(1);
        }  else if (DailyMorningHour == 6) {
            morningHours.setProgress(2);
        }  else if (DailyMorningHour == 7) {
            morningHours.setProgress(3);
        }  else if (DailyMorningHour == 8) {
            morningHours.setProgress(4);
        }  else if (DailyMorningHour == 9) {
            morningHours.setProgress(5);
        }  else if (DailyMorningHour == 10) {
            morningHours.setProgress(6);
        }  else if (DailyMorningHour == 11) {
            morningHours.setProgress(7);
        }
        morningHours.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String hours;
                // Live preview while dragging: progress 3 shows "7". Nothing is stored until Save
                // is pressed.
                hours = "" + (progress + 4);
                hoursMorningText.setText(hours);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Minute seek bars hold the minute itself, so no mapping is needed.
        morningMinutes.setProgress(DailyMorningMinute);
        morningMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String minutes;
                minutes = "" + progress;
                // The preview minute is shown as the raw number, so 5 appears as "5" while
                // dragging.
                minutesMorningText.setText(minutes);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Hours 12 to 15 set progress 0 to 3. Any other hour leaves the seek bar unchanged.
        if (DailyAfterNoonHour == 12){
            afterNoonHours.setProgress(0);
        }else if (DailyAfterNoonHour == 13){
            afterNoonHours.setProgress(1);
        }else if (DailyAfterNoonHour == 14){
            afterNoonHours.setProgress(2);
        }else if (DailyAfterNoonHour == 15){
            afterNoonHours.setProgress(3);
        }
        afterNoonHours.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String hours;
                // The afternoon preview adds 12, so progress 2 shows "14".
                hours = "" + (progress + 12);
                hoursAfterNoonText.setText(hours);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        afterNoonMinutes.setProgress(DailyAfterNoonMinute);
        afterNoonMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String minutes;
                minutes = "" + progress;
                minutesAfterNoonText.setText(minutes);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Hours 16 to 19 set progress 0 to 3. Any other hour leaves the seek bar unchanged.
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
                String hours;
                // The evening preview adds 16, so progress 1 shows "17".
                hours = "" +  (progress + 16);
                hoursEveningText.setText(hours);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        eveningMinutes.setProgress(DailyEveningMinute);
        eveningMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String minutes;
                minutes = "" + progress;
                minutesEveningText.setText(minutes);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Night mapping wraps: hours 20 to 23 set progress 0 to 3, and hours 0 to 3 set progress 4
        // to 7.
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
                String hours;
                // Progress below 4 falls before midnight, so 2 shows "22". From 4 on it wraps, so
                // 6 shows "2".
                if (progress < 4) {
                    hours =  "" + (progress + 20);
                } else {
                    hours =  "" + (progress - 4);
                }
                hoursNightText.setText(hours);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        nightMinutes.setProgress(DailyNightMinute);
        nightMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String minutes;
                minutes = "" +  progress;
                minutesNightText.setText(minutes);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        int initialPosition;
        // Maps the stored name to its index in sounds. Any name not listed, including "Default
        // Sound", falls to index 0.
        switch (DailyAlertSound) {
            case "Piano":
                initialPosition = 1;
                break;
            case "Sweet":
                initialPosition = 2;
                break;
            case "Fast":
                initialPosition = 3;
                break;
            case "Long":
                initialPosition = 4;
                break;
            case "Drum":
                initialPosition = 5;
                break;
            default:
                initialPosition = 0;
        }
        // Each call builds a new adapter that lists sounds in array order, using spinner_layout
        // for the closed view and the platform item layout for the drop-down.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_layout, sounds);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setSelection(initialPosition);
        // Only records the choice in SelectedSound. Nothing is stored until SaveCommonSettings is
        // pressed.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelectedSound = sounds[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

}
