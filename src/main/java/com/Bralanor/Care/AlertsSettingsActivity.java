/*
 * Settings screen for two repeating reminders, a short one and a long one. Their values live in
 * the Paper key-value store under fixed keys such as "allowAlertsShort", "ShortAlarmTriggerTime"
 * and "AlertSound". initializeSharePreferences copies the stored values into fields, and
 * RestoreDefaultValuesInBothSettings pushes those fields into the switches, seek bars and
 * spinners. The Save and Restore buttons write new values to the store and then run that same
 * reload. On-screen alerts depend on the draw-over-other-apps permission: without it both
 * on-screen flags are forced to false and their switches are disabled. Views must be bound by
 * InitializeFields before any method touches them, which is why RefreshUI defers its work by 150
 * ms.
 */
package com.Bralanor.Care;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.Bralanor.Care.Services.HUD;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import io.paperdb.Paper;

/**
 * The short and long panels share some keys. Vibration and sound each have a single key
 * ("AllowNotificationVibrate", "AlertSound"), so saving or restoring either panel also overwrites
 * the value the other panel shows.
 */
public class AlertsSettingsActivity extends AppCompatActivity {
    AppCompatButton restoreDefaultShort, restoreDefaultLong;//Restore Defaults
    AppCompatButton saveSettingShort, saveSettingLong;//Save Settings

    SwitchCompat allowOnScreenSwitchShort, allowOnScreenSwitchLong;//Allow or not Alerts on Screen
    SwitchCompat allowNotificationsSwitchShort, allowNotificationsSwitchLong;//Allow Notification Alerts
    SwitchCompat allowVibrationSwitchShort, allowVibrationSwitchLong;//Allow Vibration in Notification Alerts
    SwitchCompat allowOnScreenCrossShort, allowOnScreenCrossLong;//Show Cancel Button on Screen Alerts or not
    Spinner notificationSoundShort, notificationSoundLong;//Which Notification Sound to Play along with Notification Alerts
    /**
     * Each seek bar has six steps, 0 to 5. The progress is the step index, not a time, and
     * SaveSettingsHandler and setSeekBarProgress translate between the index and milliseconds.
     */
    SeekBar shortTriggerTimeSeekBar, shortBreakTimeSeekBar, LongTriggerTimeSeekBar, LongBreakTimeSeekBar;
    /**
     * Labels next to the seek bars, set from the step index by the Control...Text methods.
     */
    TextView LongBreakText, shortBreakText, shortTriggerText, LongTriggerText;
    /**
     * Labels above the on-screen switches. Their text gains a second line when the overlay
     * permission is missing, and tapping them then offers to open the permission screen.
     */
    TextView textViewLongDisplay, textViewShortDisplay;

    /**
     * Last label chosen for each bar. An index outside 0 to 5 matches no branch, so the previous
     * string is shown again.
     */
    String shortTriggerTextString, shortBreakTextString, LongTriggerTextString, LongBreakTextString;

    /**
     * Icons on the save and restore buttons. They are bound in LoadImages on every resume rather
     * than in InitializeFields.
     */
    ImageView circleSaveLong, circleSaveShort, circleRestoreLong, circleRestoreShort;

    /**
     * Info buttons that each open an explanatory dialog. They are bound and wired in the
     * InitializeInfoWithClickListeners methods.
     */
    CircleImageView infoAllowShort, infoAllowNotificationShort, infoAllowVibrateShort, infoNotificationSoundShort, infoTriggerTimeShort, infoBreakTimeShort, infoAllowOnScreenCrossShort;
    CircleImageView infoAllowLong, infoAllowNotificationLong, infoAllowVibrateLong, infoNotificationSoundLong, infoTriggerTimeLong, infoAllowOnScreenCrossLong, infoBreakTimeLong;


    /**
     * The array order is the spinner order. controlSpinners maps a stored name to its index here,
     * and the spinner listeners map an index back to a name. Adding or reordering a sound
     * therefore means changing both places.
     */
    String[] sounds = {"Default Sound", "Piano", "Sweet", "Fast", "Long", "Drum"};
    /**
     * Names last reported by each spinner's listener. The matching Save button writes them to
     * "AlertSound"; nothing else sets them.
     */
    String shortSelectedSound, longSelectedSound;
    /**
     * Spinner index recomputed from AlertSound on every controlSpinners call. A name not handled
     * by the switch leaves it at 0, the first sound.
     */
    int currentSoundPos = 0;
    //Shared Pref Or DB Values Stored in this Variables : -
    boolean allowAlerts, allowAlertsShort, allowAlertsLong;
    /**
     * These flags mirror the store as of the last initializeSharePreferences call. Code that
     * writes the store must call it again before trusting them.
     */
    boolean allowNotificationAndAlerts, allowNotificationShort, allowNotificationLong;
    boolean AllowNotificationVibrate, AllowNotificationSound;
    String AlertSound;
    /**
     * Times are in milliseconds, stored as int. The largest value written, 150 minutes, is
     * 9,000,000 ms, well inside int range.
     */
    int LongAlarmTriggerTime, ShortAlarmTriggerTime;
    int LongAlarmBreakTime, ShortAlarmBreakTime;
    /**
     * showCancelButton reads its own key. allowShortCross and allowLongCross read
     * "showCancelButtonShort" and "showCancelButtonLong", the keys the two cross switches are
     * saved to.
     */
    boolean showCancelButton, allowShortCross, allowLongCross;//Whether to Show Cancel Button in Alerts

    AlarmManager alarmManager;

    /**
     * Order matters here. Paper.init must run before any store read, setContentView before any
     * findViewById, and InitializeFields before the deferred RefreshUI tasks fire. The first
     * RefreshUI call sits above InitializeFields; that works because its task runs 150 ms later,
     * after onCreate has returned and the views are bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Paper.init(this);
        setContentView(R.layout.activity_alerts_settings);

        //Refresh UI wala code----------------------------------------------------------------------
        RefreshUI();
        // Loads stored values before the alarm checks and the views use them.
        initializeSharePreferences();
        // Resets the stored time of any alarm the system no longer holds a PendingIntent for, so
        // the screen starts from confirmed state.
        SearchForAlarmRunningShort();
        SearchForAlarmRunningLong();

        //----------------------------------------------------------------------------
        InitializeFields();
        // Second deferred refresh. When either posted task runs the views are bound, and each one
        // applies the stored state.
        RefreshUI();
        //-----------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------
        //TextView Code-----------------------------------------------------------------------------------------
        textViewShortDisplay.setOnClickListener(view -> {

            // Once the permission is held, tapping the label does nothing. Only a missing
            // permission leads to the explanation dialog.
            if (!isSystemAlertPermissionGranted(AlertsSettingsActivity.this)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(AlertsSettingsActivity.this);
                builder.setTitle("Permission");
                builder.setMessage("We need Draw Over Other Apps Permission to Show you OnScreenAlerts. After Clicking On Ok you will be taken to Settings and Allow draw over other apps Permission.");
                builder.setPositiveButton("Ok", (dialog, which) -> {
                    dialog.cancel();
                    // Opens the system overlay settings for this package. The user's return is
                    // handled in onActivityResult under request code 1.
                    requestSystemAlertPermission(AlertsSettingsActivity.this, AlertsSettingsActivity.this);
                });
                builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
                builder.show();
            }

        });
        // Same flow as the short label. Both labels lead to the single overlay permission.
        textViewLongDisplay.setOnClickListener(view -> {

            if (!isSystemAlertPermissionGranted(AlertsSettingsActivity.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AlertsSettingsActivity.this);
                builder.setTitle("Permission");
                builder.setMessage("We need Draw Over Other Apps Permission to Show you OnScreenAlerts. After Clicking On Ok you will be taken to Settings and Allow draw over other apps Permission.");
                builder.setPositiveButton("Ok", (dialog, which) -> {
                    dialog.cancel();
                    requestSystemAlertPermission(AlertsSettingsActivity.this, AlertsSettingsActivity.this);
                });
                builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
                builder.show();
            }
        });
        //--------------------------------------------------------------------------------------------------
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        // The toolbar's back arrow behaves like the system back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    //If not granted, every time will check as user may come from settings and grant this permission
    private void RefreshUI() {
        // The work is posted to the main thread with a 150 ms delay, so it runs after the current
        // lifecycle callback has finished. Each lifecycle method posts its own task, so several
        // may run one after another. Each task re-reads the store, so together they end in the
        // same state.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                // Reloads all stored values into the views, which already handles the
                // missing-permission case. The block below repeats that check and the switch
                // updates.
                RestoreDefaultValuesInBothSettings(AlertsSettingsActivity.this);
                if (!isSystemAlertPermissionGranted(AlertsSettingsActivity.this)) {
                    // The forced-off state is written to the store so later reads also see
                    // on-screen alerts as disabled while the permission is missing.
                    Paper.book().write("allowAlertsShort", false);
                    Paper.book().write("allowAlertsLong", false);

                    allowOnScreenSwitchShort.setChecked(false);
                    allowOnScreenSwitchLong.setChecked(false);
                    allowOnScreenSwitchShort.setEnabled(false);
                    allowOnScreenSwitchLong.setEnabled(false);
                } else {
                    allowOnScreenSwitchShort.setEnabled(true);
                    allowOnScreenSwitchLong.setEnabled(true);
                }
            } catch (Exception e) {
            }
        }, 150);
    }

    /**
     * Below API 23 overlay access is not a runtime permission, so the method reports it as
     * granted. From API 23 it asks Settings.canDrawOverlays.
     */
    public static boolean isSystemAlertPermissionGranted(@NonNull Context ctx) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return Settings.canDrawOverlays(ctx);
        }
    }

    /**
     * onResume also runs after returning from the overlay settings screen, so the posted refresh
     * picks up a permission granted there. The icons are reloaded here because LoadImages binds
     * them.
     */
    @Override
    public void onResume() {
        super.onResume();
        RefreshUI();
        LoadImages();
    }

    /**
     * Re-binds the four icon views each time and loads the bundled drawables into them through
     * Glide.
     */
    private void LoadImages() {
        circleSaveLong = findViewById(R.id.circleSaveLong);
        circleSaveShort = findViewById(R.id.circleSaveShort);
        circleRestoreLong = findViewById(R.id.circleRestoreLong);
        circleRestoreShort = findViewById(R.id.circleRestoreShort);


        LoadImageVideo(AlertsSettingsActivity.this, R.drawable.save, circleSaveShort);
        LoadImageVideo(AlertsSettingsActivity.this, R.drawable.save, circleSaveLong);
        LoadImageVideo(AlertsSettingsActivity.this, R.drawable.gear, circleRestoreShort);
        LoadImageVideo(AlertsSettingsActivity.this, R.drawable.gear, circleRestoreLong);
    }

    /**
     * The load is skipped when the context is an Activity that is finishing or destroyed, so Glide
     * never starts a load for such an activity. DiskCacheStrategy.DATA keeps the source data in
     * the disk cache.
     */
    public void LoadImageVideo(Context context, int drawableId, ImageView imgView) {

        if (isValidContext(context)) {

            Glide.with(context).applyDefaultRequestOptions(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)).load(drawableId).into(imgView);
        }
    }

    /**
     * Null is invalid. An Activity is valid only while it is neither finishing nor destroyed. Any
     * other non-null context counts as valid.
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
     * Every call here passes the same object as both context and activity. Below API 23 the method
     * returns at once, and a null context also skips the request. The "package:" URI makes the
     * settings screen open on this app's entry.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestSystemAlertPermission(Context context, Activity activity) {
        final String ACTION_MANAGE_OVERLAY_PERMISSION = "android.settings.action.MANAGE_OVERLAY_PERMISSION";
        // Must match the request code that onActivityResult checks for.
        final int OVERLAY_PERMISSION_REQ_CODE = 1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (context != null) {
            String packageName = context.getPackageName();
            Intent myIntent = new Intent(ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
            // startActivityForResult makes onActivityResult run when the user comes back from the
            // settings screen.
            activity.startActivityForResult(myIntent, OVERLAY_PERMISSION_REQ_CODE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored. The permission itself is checked instead, since the user may
        // leave the settings screen the same way whether or not it was granted.
        if (requestCode == 1) {

            if (isSystemAlertPermissionGranted(this)) {
                // Granting re-enables both on-screen flags in the store. The switches pick them up
                // on the next RestoreDefaultValuesInBothSettings, for example from the refresh
                // posted by the onResume that follows.
                Paper.book().write("allowAlertsShort", true);
                Paper.book().write("allowAlertsLong", true);
                textViewLongDisplay.setText("Allow Long Alerts to be shown on Screen :");
                textViewShortDisplay.setText("Allow Short Alerts to be shown on Screen :");
            }
        }
    }

    //search for running alarm
    private void SearchForAlarmRunningShort() {
        // FLAG_NO_CREATE turns the call into a lookup: it returns the existing PendingIntent, or
        // null, without creating one. A match needs an equal intent (the same component and no
        // action here), request code 1001, and the same kind: foreground service on API 26 and up,
        // plain service below.
        Intent intentS = new Intent(this, HUD.class);
        boolean alarmActiveS = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent pendingIntentS = PendingIntent
                    .getForegroundService(this, 1001, intentS, PendingIntent.FLAG_NO_CREATE);

            alarmActiveS = (pendingIntentS != null);
        } else {
            PendingIntent pendingIntentS = PendingIntent
                    .getService(this, 1001, intentS, PendingIntent.FLAG_NO_CREATE);

            alarmActiveS = (pendingIntentS != null);
        }
        // Writing 0L stores a long, so readers of this key must read it as a long.
        if (!alarmActiveS) {
            Paper.book().write("20MinAlarmTime", 0L);
        }
        // Re-applies the stored values after the possible reset.
        RefreshUI();
    }
    //Search for running (long) alarm

    private void SearchForAlarmRunningLong() {
        // Long counterpart of the short lookup, with request code 1002. When nothing is found,
        // "LongAlarmTime" is reset to 0L.
        Intent intentL = new Intent(this, HUD.class);
        // The action makes this intent unequal to the short one, so the two lookups cannot find
        // each other's PendingIntent even apart from their request codes.
        intentL.setAction("LongAlarm");
        boolean alarmActiveL = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent pendingIntentL = PendingIntent
                    .getForegroundService(this, 1002, intentL, PendingIntent.FLAG_NO_CREATE);

            alarmActiveL = (pendingIntentL != null);
        } else {
            PendingIntent pendingIntentL = PendingIntent
                    .getService(this, 1002, intentL, PendingIntent.FLAG_NO_CREATE);

            alarmActiveL = (pendingIntentL != null);
        }
        if (!alarmActiveL) {
            Paper.book().write("LongAlarmTime", 0L);
        }
        RefreshUI();
    }

    /**
     * Runs after onCreate and on every return from the background. It reloads the store, refreshes
     * the views without delay, and re-attaches the Save and Restore click listeners, each
     * replacing the one set before.
     */
    @Override
    public void onStart() {
        super.onStart();
        RefreshUI();
        initializeSharePreferences();
        //--------------------------------------------------------------------------------------------------------------------------------------
        RestoreDefaultValuesInBothSettings(AlertsSettingsActivity.this);

        RestoreDefaults(AlertsSettingsActivity.this);
        SaveSettingsHandler(AlertsSettingsActivity.this);

        //--------------------------------------------------------------------------------------------------------------------------------------
    }


    // when restore is clicked, restores all fields
    private void RestoreDefaults(Context context) {
        // Each Restore button writes the defaults, queues a deferred refresh, and reloads the
        // views at once, so the change is visible before the toast appears.
        restoreDefaultShort.setOnClickListener(view -> {
            RestoreDefaultsShort(context);
            //Call Refresh UI that will automatically refresh all fields
            try {
                RefreshUI();
            } catch (Exception ignored) {
            }
            // Runs before the queued refresh fires, so the restored values show immediately and
            // are applied again 150 ms later.
            RestoreDefaultValuesInBothSettings(context);
            Toast.makeText(context, "Settings Restored To Default Successfully....", Toast.LENGTH_SHORT).show();
        });

        restoreDefaultLong.setOnClickListener(view -> {
            RestoreDefaultsLong(context);
            try {
                RefreshUI();
            } catch (Exception ignored) {
            }
            RestoreDefaultValuesInBothSettings(context);
            Toast.makeText(context, "Settings Restored To Default Successfully....", Toast.LENGTH_SHORT).show();
        });

    }

    /**
     * Writes the short defaults together with the shared flags. Every alert and notification flag
     * is set true, vibration true and sound "Default Sound", so restoring one panel also resets
     * these for the other. The trigger of 20 min is 1,200,000 ms and the break of 20 s is 20,000
     * ms; setSeekBarProgress maps both to step 2.
     */
    private void RestoreDefaultsShort(Context context) {
        initializeSharePreferences();

        // Sets the spinners to the sound stored before the defaults are written. The later
        // RestoreDefaultValuesInBothSettings call moves them to "Default Sound".
        controlSpinners(context);
        //--------------------------------------------------------------------------------------------------
        //To control notifications and alerts we have to write on all these variables

        Paper.book().write("allowAlerts", true);
        Paper.book().write("allowAlertsShort", true);
        Paper.book().write("allowAlertsLong", true);

        Paper.book().write("allowNotificationAndAlerts", true);
        //Now certain this variables holds value whether user wants to Show Notifications or whether user want to Show Alerts.
        //Nut if we want to Show Notifications for short or Long Alarm then we also need to check Short Or long Variables For notifications.
        Paper.book().write("allowNotificationShort", true);
        Paper.book().write("showCancelButtonShort", true);

        //--------------------------------------------------------------------------------------------------
        Paper.book().write("allowNotificationLong", true);
        Paper.book().write("AllowNotificationVibrate", true);
        Paper.book().write("AlertSound", "Default Sound");
        Paper.book().write("ShortAlarmTriggerTime", 20 * 60 * 1000);
        Paper.book().write("ShortAlarmBreakTime", 20 * 1000);


    }

    /**
     * Long counterpart: the same shared flags, plus the long cancel-button flag. The trigger of 60
     * min is 3,600,000 ms and the break of 5 min is 300,000 ms, both step 2 on the long bars.
     */
    private void RestoreDefaultsLong(Context context) {
        initializeSharePreferences();

        controlSpinners(context);
        //--------------------------------------------------------------------------------------------------
        //To control notifications and alerts we have to write on all these variables

        Paper.book().write("allowAlerts", true);
        Paper.book().write("allowAlertsShort", true);
        Paper.book().write("allowAlertsLong", true);

        Paper.book().write("allowNotificationAndAlerts", true);
        //Now certain this variables holds value whether user wants to Show Notifications or whether user want to Show Alerts.
        //Nut if we want to Show Notifications for short or Long Alarm then we also need to check Short Or long Variables For notifications.
        Paper.book().write("allowNotificationLong", true);
        Paper.book().write("allowNotificationShort", true);
        //--------------------------------------------------------------------------------------------------

        Paper.book().write("AllowNotificationVibrate", true);
        Paper.book().write("showCancelButtonLong", true);
        Paper.book().write("AlertSound", "Default Sound");
        Paper.book().write("LongAlarmTriggerTime", 60 * 60 * 1000);
        Paper.book().write("LongAlarmBreakTime", 5 * 60 * 1000);

    }

    /**
     * Binds every view and attaches the seek-bar and info listeners; it must run before anything
     * reads these fields. Only the text of the on-screen labels, with its permission hint, is set
     * elsewhere.
     */
    @SuppressLint("SetTextI18n")
    private void InitializeFields() {
        // Short Fields Initialization
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Can run before the switches are bound because the info dialogs read only the
        // trigger-time fields, never views.
        InitializeInfoWithClickListenersShort(); // this line will initialize and add on click listeners to all Short Info Buttons

        restoreDefaultShort = findViewById(R.id.restoreDefaultShort);
        saveSettingShort = findViewById(R.id.saveSettingShort);

        InitializeSeekBarsWithMethodShort();// this line will initialize and add on select listener to seek bars

        allowOnScreenSwitchShort = findViewById(R.id.allowOnScreenSwitchShort);
        allowNotificationsSwitchShort = findViewById(R.id.allowNotificationsSwitchShort);
        allowVibrationSwitchShort = findViewById(R.id.allowVibrationSwitchShort);
        notificationSoundShort = findViewById(R.id.notificationSoundShort);

        //Long Fields Initialization


        InitializeInfoWithClickListenersLong(); // this line will initialize and add on click listeners to all Long Info Buttons

        restoreDefaultLong = findViewById(R.id.restoreDefaultLong);
        saveSettingLong = findViewById(R.id.saveSettingLong);

        InitializeSeekBarsWithMethodLong();// this line will initialize and add on select listener to seek bars

        allowOnScreenSwitchLong = findViewById(R.id.allowOnScreenSwitchLong);
        allowNotificationsSwitchLong = findViewById(R.id.allowNotificationsSwitchLong);
        allowVibrationSwitchLong = findViewById(R.id.allowVibrationSwitchLong);
        // The short cross switch is bound in the long section. All bindings finish before this
        // method returns, so their order within it does not matter.
        allowOnScreenCrossShort = findViewById(R.id.allowOnScreenCloseShort);

        allowOnScreenCrossLong = findViewById(R.id.allowOnScreenCloseLong);
        notificationSoundLong = findViewById(R.id.notificationSoundLong);
        textViewShortDisplay = findViewById(R.id.textViewShortDisplay);
        textViewLongDisplay = findViewById(R.id.textViewLongDisplay);

    }

    /**
     * Each read falls back to the same default the Restore buttons write, so an empty store shows
     * the defaults. That means 20 min and 20 s for the short alarm, 60 min and 5 min for the long
     * one, with everything enabled. Call it before any decision based on stored values, because
     * other methods write the store without updating these fields.
     */
    private void initializeSharePreferences() {

        ShortAlarmTriggerTime = Paper.book().read("ShortAlarmTriggerTime", 20 * 60 * 1000);
        LongAlarmTriggerTime = Paper.book().read("LongAlarmTriggerTime", 60 * 60 * 1000);

        ShortAlarmBreakTime = Paper.book().read("ShortAlarmBreakTime", 20 * 1000);
        LongAlarmBreakTime = Paper.book().read("LongAlarmBreakTime", 5 * 60 * 1000);

        allowAlerts = Paper.book().read("allowAlerts", true);

        allowNotificationShort = Paper.book().read("allowNotificationShort", true);
        allowNotificationLong = Paper.book().read("allowNotificationLong", true);

        allowAlertsShort = Paper.book().read("allowAlertsShort", true);
        allowAlertsLong = Paper.book().read("allowAlertsLong", true);

        showCancelButton = Paper.book().read("showCancelButton", true);

        AllowNotificationVibrate = Paper.book().read("AllowNotificationVibrate", true);
        AllowNotificationSound = Paper.book().read("AllowNotificationSound", true);
        AlertSound = Paper.book().read("AlertSound", "Default Sound");

        allowNotificationAndAlerts = Paper.book().read("allowNotificationAndAlerts", true);

        allowShortCross = Paper.book().read("showCancelButtonShort", true);
        allowLongCross = Paper.book().read("showCancelButtonLong", true);

    }

    /**
     * Each Save button first reloads the store so the other panel's flags reflect what is saved,
     * not what is on screen. Saving the short panel keeps the long flags from the store, even if
     * the long switches were changed without being saved.
     */
    private void SaveSettingsHandler(Context context) {
        saveSettingShort.setOnClickListener(view -> {
            initializeSharePreferences();
            controlSpinners(context);
            //--------------------------------------------------------------------------------------------------
            //To control notifications and alerts we have to write on all these variables
            if (allowOnScreenSwitchShort.isChecked()) { //if short one is checked
                if (allowAlertsLong) {//if other one is also checked then general will true
                    Paper.book().write("allowAlerts", true);
                    Paper.book().write("allowAlertsShort", true);
                    Paper.book().write("allowAlertsLong", true);

                    Paper.book().write("allowNotificationAndAlerts", true);
                } else {//else general only true
                    Paper.book().write("allowAlerts", true);
                    Paper.book().write("allowAlertsShort", true);
                    Paper.book().write("allowAlertsLong", false);

                    Paper.book().write("allowNotificationAndAlerts", true);
                }
            } else { // if short one is unchecked then-
                if (allowAlertsLong) {// if other one is checked then general will also true
                    Paper.book().write("allowAlerts", true);
                    Paper.book().write("allowAlertsShort", false);
                    Paper.book().write("allowAlertsLong", true);

                    Paper.book().write("allowNotificationAndAlerts", true);
                } else { // both unchecked then all will be false but we need to check if user want to see notification in that case all these one will true else false
                    Paper.book().write("allowAlerts", false);
                    Paper.book().write("allowAlertsShort", false);
                    Paper.book().write("allowAlertsLong", false);

                    if (allowNotificationShort) {
                        Paper.book().write("allowNotificationAndAlerts", true);
                    } else {
                        // Both alert flags are off, so the combined flag follows the notification
                        // flags alone.
                        Paper.book().write("allowNotificationAndAlerts", allowNotificationLong);
                    }
                }
            }
            //Same with notification switch
            if (allowNotificationsSwitchShort.isChecked()) {
                if (allowNotificationLong) {
                    Paper.book().write("allowNotificationShort", true);
                    Paper.book().write("allowNotificationLong", true);

                    Paper.book().write("allowNotificationAndAlerts", true);
                } else {
                    Paper.book().write("allowNotificationShort", true);
                    Paper.book().write("allowNotificationLong", false);

                    Paper.book().write("allowNotificationAndAlerts", true);
                }
            } else {
                if (allowNotificationLong) {
                    Paper.book().write("allowNotificationShort", false);
                    Paper.book().write("allowNotificationLong", true);

                    Paper.book().write("allowNotificationAndAlerts", true);
                } else {
                    Paper.book().write("allowNotificationShort", false);
                    Paper.book().write("allowNotificationLong", false);

                    if (allowOnScreenSwitchShort.isChecked()) {
                        Paper.book().write("allowNotificationAndAlerts", true);
                    } else {
                        // allowAlertsLong is the value read at the start of the click. It equals
                        // what the alert block just stored, because every branch there keeps the
                        // stored long flag.
                        Paper.book().write("allowNotificationAndAlerts", allowAlertsLong);
                    }
                }
            }  //--------------------------------------------------------------------------------------------------

            // Vibration and sound have one key each for both panels, so these writes overwrite
            // whatever the long panel saved. shortSelectedSound holds the name last reported by
            // the short spinner's listener.
            Paper.book().write("AllowNotificationVibrate", allowVibrationSwitchShort.isChecked());
            Paper.book().write("showCancelButtonShort", allowOnScreenCrossShort.isChecked());
            Paper.book().write("AlertSound", shortSelectedSound);

            // Maps step index to milliseconds: steps 0 to 5 give 5, 10, 20, 30, 40 and 50 minutes.
            // Step 3 gives 30 * 60 * 1000 = 1,800,000 ms. Any other progress writes nothing and
            // leaves the stored value.
            if (shortTriggerTimeSeekBar.getProgress() == 0) {
                Paper.book().write("ShortAlarmTriggerTime", 5 * 60 * 1000);
            } else if (shortTriggerTimeSeekBar.getProgress() == 1) {
                Paper.book().write("ShortAlarmTriggerTime", 10 * 60 * 1000);
            } else if (shortTriggerTimeSeekBar.getProgress() == 2) {
                Paper.book().write("ShortAlarmTriggerTime", 20 * 60 * 1000);
            } else if (shortTriggerTimeSeekBar.getProgress() == 3) {
                Paper.book().write("ShortAlarmTriggerTime", 30 * 60 * 1000);
            } else if (shortTriggerTimeSeekBar.getProgress() == 4) {
                Paper.book().write("ShortAlarmTriggerTime", 40 * 60 * 1000);
            } else if (shortTriggerTimeSeekBar.getProgress() == 5) {
                Paper.book().write("ShortAlarmTriggerTime", 50 * 60 * 1000);
            }

            // Break steps 0 to 5 give 5, 10, 20, 30, 45 and 60 seconds. Step 4 gives 45 * 1000 =
            // 45,000 ms.
            if (shortBreakTimeSeekBar.getProgress() == 0) {
                Paper.book().write("ShortAlarmBreakTime", 5 * 1000);
            } else if (shortBreakTimeSeekBar.getProgress() == 1) {
                Paper.book().write("ShortAlarmBreakTime", 10 * 1000);
            } else if (shortBreakTimeSeekBar.getProgress() == 2) {
                Paper.book().write("ShortAlarmBreakTime", 20 * 1000);
            } else if (shortBreakTimeSeekBar.getProgress() == 3) {
                Paper.book().write("ShortAlarmBreakTime", 30 * 1000);
            } else if (shortBreakTimeSeekBar.getProgress() == 4) {
                Paper.book().write("ShortAlarmBreakTime", 45 * 1000);
            } else if (shortBreakTimeSeekBar.getProgress() == 5) {
                Paper.book().write("ShortAlarmBreakTime", 60 * 1000);
            }
            //Call Refresh UI that will automatically refresh all fields
            try {
                // Queues a deferred refresh; the line after it reloads the views at once. The
                // switches then reflect exactly what was stored, including forced-off on-screen
                // flags when the permission is missing.
                RefreshUI();
            } catch (Exception ignored) {
            }
            RestoreDefaultValuesInBothSettings(context);
            Toast.makeText(context, "Settings Changed Successfully....", Toast.LENGTH_SHORT).show();
        });//----------------------------------------------------------------------------------------------------
        // for long
        saveSettingLong.setOnClickListener(view -> {
            initializeSharePreferences();
            controlSpinners(context);

            if (allowOnScreenSwitchLong.isChecked()) { //if long one is checked
                if (allowAlertsShort) {// if short one also true then other all will also be true
                    Paper.book().write("allowAlerts", true);
                    Paper.book().write("allowAlertsShort", true);
                    Paper.book().write("allowAlertsLong", true);

                    Paper.book().write("allowNotificationAndAlerts", true);
                } else {// else only one and general will be true
                    Paper.book().write("allowAlerts", true);
                    Paper.book().write("allowAlertsShort", false);
                    Paper.book().write("allowAlertsLong", true);

                    Paper.book().write("allowNotificationAndAlerts", true);
                }
            } else { // if unchecked then
                if (allowAlertsShort) {// if other one is checked then general will also true
                    Paper.book().write("allowAlerts", true);
                    Paper.book().write("allowAlertsShort", true);
                    Paper.book().write("allowAlertsLong", false);

                    Paper.book().write("allowNotificationAndAlerts", true);
                } else { // both unchecked then all will be false but we need to check if user want to see notification in that case all these one will true else false
                    Paper.book().write("allowAlerts", false);
                    Paper.book().write("allowAlertsShort", false);
                    Paper.book().write("allowAlertsLong", false);

                    if (allowNotificationShort) {
                        Paper.book().write("allowNotificationAndAlerts", true);
                    } else {
                        Paper.book().write("allowNotificationAndAlerts", allowNotificationLong);
                    }
                }
            }
            //Same with notification switch

            if (allowNotificationsSwitchLong.isChecked()) {
                if (allowNotificationShort) {
                    Paper.book().write("allowNotificationLong", true);
                    Paper.book().write("allowNotificationShort", true);

                    Paper.book().write("allowNotificationAndAlerts", true);
                } else {
                    Paper.book().write("allowNotificationLong", true);
                    Paper.book().write("allowNotificationShort", false);

                    Paper.book().write("allowNotificationAndAlerts", true);
                }
            } else {
                if (allowNotificationShort) {
                    Paper.book().write("allowNotificationLong", false);
                    Paper.book().write("allowNotificationShort", true);

                    Paper.book().write("allowNotificationAndAlerts", true);
                } else {
                    Paper.book().write("allowNotificationShort", false);
                    Paper.book().write("allowNotificationLong", false);
                    if (allowOnScreenSwitchLong.isChecked()) {
                        Paper.book().write("allowNotificationAndAlerts", true);
                    } else {
                        // allowAlertsShort equals the short flag the alert block just stored,
                        // since every branch there keeps the stored short flag.
                        Paper.book().write("allowNotificationAndAlerts", allowAlertsShort);
                    }
                }
            }
            //--------------------------------------------------------------------------------------------------

            Paper.book().write("AllowNotificationVibrate", allowVibrationSwitchLong.isChecked());
            Paper.book().write("showCancelButtonLong", allowOnScreenCrossLong.isChecked());
            // Overwrites the shared sound key with the long spinner's choice, replacing any sound
            // the short panel saved.
            Paper.book().write("AlertSound", longSelectedSound);
            // Long trigger steps 0 to 5 give 30, 45, 60, 90, 120 and 150 minutes. Step 5 gives 150
            // * 60 * 1000 = 9,000,000 ms.
            if (LongTriggerTimeSeekBar.getProgress() == 0) {
                Paper.book().write("LongAlarmTriggerTime", 30 * 60 * 1000);
            } else if (LongTriggerTimeSeekBar.getProgress() == 1) {
                Paper.book().write("LongAlarmTriggerTime", 45 * 60 * 1000);
            } else if (LongTriggerTimeSeekBar.getProgress() == 2) {
                Paper.book().write("LongAlarmTriggerTime", 60 * 60 * 1000);
            } else if (LongTriggerTimeSeekBar.getProgress() == 3) {
                Paper.book().write("LongAlarmTriggerTime", 90 * 60 * 1000);
            } else if (LongTriggerTimeSeekBar.getProgress() == 4) {
                Paper.book().write("LongAlarmTriggerTime", 120 * 60 * 1000);
            } else if (LongTriggerTimeSeekBar.getProgress() == 5) {
                Paper.book().write("LongAlarmTriggerTime", 150 * 60 * 1000);
            }


            // Long break steps 0 to 5 give 1, 3, 5, 10, 15 and 20 minutes. Step 1 gives 3 * 60 *
            // 1000 = 180,000 ms.
            if (LongBreakTimeSeekBar.getProgress() == 0) {
                Paper.book().write("LongAlarmBreakTime", 1 * 60 * 1000);
            } else if (LongBreakTimeSeekBar.getProgress() == 1) {
                Paper.book().write("LongAlarmBreakTime", 3 * 60 * 1000);
            } else if (LongBreakTimeSeekBar.getProgress() == 2) {
                Paper.book().write("LongAlarmBreakTime", 5 * 60 * 1000);
            } else if (LongBreakTimeSeekBar.getProgress() == 3) {
                Paper.book().write("LongAlarmBreakTime", 10 * 60 * 1000);
            } else if (LongBreakTimeSeekBar.getProgress() == 4) {
                Paper.book().write("LongAlarmBreakTime", 15 * 60 * 1000);
            } else if (LongBreakTimeSeekBar.getProgress() == 5) {
                Paper.book().write("LongAlarmBreakTime", 20 * 60 * 1000);
            }
            //Call Refresh UI that will automatically refresh all fields

            try {
                RefreshUI();

            } catch (Exception ignored) {
            }
            RestoreDefaultValuesInBothSettings(context);
            Toast.makeText(context, "Settings Changed Successfully....", Toast.LENGTH_SHORT).show();
        });
    }

    //When ever automatically Some changes are happen This will refresh all fields with Current Shared Pref Values
    private void RestoreDefaultValuesInBothSettings(Context context) {
        // This is the central store-to-view step, used by RefreshUI, onStart and both button
        // handlers: reload the fields, set the bars, then set the switches. Without the overlay
        // permission the on-screen flags are cleared in the store as well as on screen, so a
        // stored true does not outlast a revoked permission.
        initializeSharePreferences();

        setSeekBarProgress();
        if (isSystemAlertPermissionGranted(context)) {
            // The switches take the stored flags only while the permission is held, and are
            // enabled so the user can change them.
            allowOnScreenSwitchShort.setChecked(allowAlertsShort);
            allowOnScreenSwitchLong.setChecked(allowAlertsLong);
            allowOnScreenSwitchShort.setEnabled(true);
            allowOnScreenSwitchLong.setEnabled(true);
            textViewLongDisplay.setText("Allow Long Alerts to be shown on Screen :");
            textViewShortDisplay.setText("Allow Short Alerts to be shown on Screen :");

        } else {
            Paper.book().write("allowAlertsShort", false);
            Paper.book().write("allowAlertsLong", false);

            allowOnScreenSwitchShort.setChecked(false);
            allowOnScreenSwitchLong.setChecked(false);
            allowOnScreenSwitchShort.setEnabled(false);
            allowOnScreenSwitchLong.setEnabled(false);
            textViewLongDisplay.setText("Allow Long Alerts to be shown on Screen :\n" +
                    "(Draw Over Other Apps Permission Not Granted)");
            textViewShortDisplay.setText("Allow Short Alerts to be shown on Screen :\n" +
                    "(Draw Over Other Apps Permission Not Granted)");

        }

        allowNotificationsSwitchShort.setChecked(allowNotificationShort);
        allowNotificationsSwitchLong.setChecked(allowNotificationLong);
        // One stored vibration flag drives both vibration switches.
        allowVibrationSwitchShort.setChecked(AllowNotificationVibrate);
        allowVibrationSwitchLong.setChecked(AllowNotificationVibrate);

        allowOnScreenCrossLong.setChecked(allowLongCross);
        allowOnScreenCrossShort.setChecked(allowShortCross);

        // Rebuilds both spinners from the reloaded AlertSound, so both show the same sound.
        controlSpinners(context);

    }

    /**
     * Maps the stored sound name to its index in sounds and sets up both spinners with one shared
     * adapter. The selection listeners only record the chosen name for the Save buttons; they
     * never write the store.
     */
    private void controlSpinners(Context context) {
        // Reset first so a name matching no case selects the first entry.
        currentSoundPos = 0;
        switch (AlertSound) {
            case "Default Sound":
                currentSoundPos = 0;
                break;
            case "Piano":
                currentSoundPos = 1;
                break;
            case "Sweet":
                currentSoundPos = 2;
                break;
            case "Fast":
                currentSoundPos = 3;
                break;
            case "Long":
                currentSoundPos = 4;
                break;
            case "Drum":
                currentSoundPos = 5;
                break;

        }
        // Selected items use the app's own layout; the drop-down uses the platform's standard item
        // layout.
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.spinner_layout, sounds);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        notificationSoundShort.setAdapter(arrayAdapter);
        // The stored index is applied before the listener is attached. The spinner reports its
        // selection to the listener after layout, which is how shortSelectedSound gets a value
        // before any user choice.
        notificationSoundShort.setSelection(currentSoundPos);
        notificationSoundShort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                shortSelectedSound = sounds[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        notificationSoundLong.setAdapter(arrayAdapter);
        // The long spinner uses the same index, because sound is a single shared setting.
        notificationSoundLong.setSelection(currentSoundPos);
        notificationSoundLong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                longSelectedSound = sounds[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Converts each stored time back to a step index by dividing into whole minutes or seconds and
     * matching the save tables. Any value not listed, including the step-0 value itself, falls
     * through to step 0. Example: 1,200,000 ms / 60,000 = 20 minutes, which is step 2 and the
     * label "20 Minutes".
     */
    private void setSeekBarProgress() {
        initializeSharePreferences();
        int min = ShortAlarmTriggerTime / (60 * 1000);
        int pos = 0;
        if (min == 10) {
            pos = 1;
        } else if (min == 20) {
            pos = 2;
        } else if (min == 30) {
            pos = 3;
        } else if (min == 40) {
            pos = 4;
        } else if (min == 50) {
            pos = 5;
        }
        // setProgress calls the change listener only when the value differs. The explicit label
        // call covers a bar that already sat at this step.
        shortTriggerTimeSeekBar.setProgress(pos);
        ControlShortTriggerText(pos);

        // The short break is matched in seconds: 20,000 / 1000 = 20, which is step 2.
        int sec = ShortAlarmBreakTime / (1000);
        pos = 0;
        if (sec == 10) {
            pos = 1;
        } else if (sec == 20) {
            pos = 2;
        } else if (sec == 30) {
            pos = 3;
        } else if (sec == 45) {
            pos = 4;
        } else if (sec == 60) {
            pos = 5;
        }
        shortBreakTimeSeekBar.setProgress(pos);
        ControlShortBreakText(pos);

        min = LongAlarmTriggerTime / (60 * 1000);
        pos = 0;
        if (min == 45) {
            pos = 1;
        } else if (min == 60) {
            pos = 2;
        } else if (min == 90) {
            pos = 3;
        } else if (min == 120) {
            pos = 4;
        } else if (min == 150) {
            pos = 5;
        }
        LongTriggerTimeSeekBar.setProgress(pos);
        ControlLongTriggerText(pos);


        // Example: 300,000 ms / 60,000 = 5 minutes, which is step 2 and the label "5 Minutes".
        min = LongAlarmBreakTime / (60 * 1000);
        pos = 0;
        if (min == 3) {
            pos = 1;
        } else if (min == 5) {
            pos = 2;
        } else if (min == 10) {
            pos = 3;
        } else if (min == 15) {
            pos = 4;
        } else if (min == 20) {
            pos = 5;
        }
        ControlLongBreakText(pos);
        LongBreakTimeSeekBar.setProgress(pos);

    }

    //Initialize Long bars Fields Method : -
    private void InitializeSeekBarsWithMethodLong() {
        // Binds the long bars and their labels and fixes six steps, 0 to 5. setMin exists only
        // from API 26; below that the minimum is 0 anyway. The listeners only update labels;
        // nothing is stored until Save is pressed.
        LongTriggerTimeSeekBar = findViewById(R.id.LongTriggerTimeSeekBar);
        LongTriggerText = findViewById(R.id.LongTriggerText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LongTriggerTimeSeekBar.setMin(0);
        }
        LongTriggerTimeSeekBar.setMax(5);
        LongTriggerTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                ControlLongTriggerText(i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        LongBreakTimeSeekBar = findViewById(R.id.LongBreakTimeSeekBar);
        LongBreakText = findViewById(R.id.LongBreakText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LongBreakTimeSeekBar.setMin(0);
        }
        LongBreakTimeSeekBar.setMax(5);

        LongBreakTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                ControlLongBreakText(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Label for each long trigger step, matching the minutes the long Save handler writes.
     */
    @SuppressLint("SetTextI18n")
    private void ControlLongTriggerText(int i) {
        if (i == 0) {
            LongTriggerTextString = "30 Minutes";
        } else if (i == 1) {
            LongTriggerTextString = "45 Minutes";
        } else if (i == 2) {
            LongTriggerTextString = "60 Minutes";
        } else if (i == 3) {
            LongTriggerTextString = "90 Minutes";
        } else if (i == 4) {
            LongTriggerTextString = "120 Minutes";
        } else if (i == 5) {
            LongTriggerTextString = "150 Minutes";
        }
        LongTriggerText.setText(LongTriggerTextString);
    }

    /**
     * Long break labels, 1 to 20 minutes, in the same step order as the save table.
     */
    private void ControlLongBreakText(int i) {
        if (i == 0) {
            LongBreakTextString = "1 Minute";
        } else if (i == 1) {
            LongBreakTextString = "3 Minutes";
        } else if (i == 2) {
            LongBreakTextString = "5 Minutes";
        } else if (i == 3) {
            LongBreakTextString = "10 Minutes";
        } else if (i == 4) {
            LongBreakTextString = "15 Minutes";
        } else if (i == 5) {
            LongBreakTextString = "20 Minutes";
        }
        LongBreakText.setText(LongBreakTextString);
    }

    /**
     * Short trigger labels, 5 to 50 minutes, in the same step order as the save table.
     */
    private void ControlShortTriggerText(int i) {
        if (i == 0) {
            shortTriggerTextString = "5 Minutes";

        } else if (i == 1) {
            shortTriggerTextString = "10 Minutes";
        } else if (i == 2) {
            shortTriggerTextString = "20 Minutes";

        } else if (i == 3) {
            shortTriggerTextString = "30 Minutes";

        } else if (i == 4) {
            shortTriggerTextString = "40 Minutes";

        } else if (i == 5) {
            shortTriggerTextString = "50 Minutes";

        }
        shortTriggerText.setText(shortTriggerTextString);
    }

    /**
     * Short break labels, 5 to 60 seconds, in the same step order as the save table.
     */
    private void ControlShortBreakText(int i) {
        if (i == 0) {
            shortBreakTextString = "5 Seconds";
        } else if (i == 1) {
            shortBreakTextString = "10 Seconds";


        } else if (i == 2) {
            shortBreakTextString = "20 Seconds";


        } else if (i == 3) {
            shortBreakTextString = "30 Seconds";


        } else if (i == 4) {
            shortBreakTextString = "45 Seconds";


        } else if (i == 5) {
            shortBreakTextString = "60 Seconds";
        }
        shortBreakText.setText(shortBreakTextString);
    }


    //Initialize Short bars Fields Method : -
    private void InitializeSeekBarsWithMethodShort() {
        // Short counterpart of the long seek-bar setup: six steps whose listeners update only the
        // labels.
        shortTriggerTimeSeekBar = findViewById(R.id.shortTriggerTimeSeekBar);
        shortTriggerText = findViewById(R.id.shortTriggerText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shortTriggerTimeSeekBar.setMin(0);
        }
        shortTriggerTimeSeekBar.setMax(5);
        shortTriggerTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                ControlShortTriggerText(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shortBreakTimeSeekBar = findViewById(R.id.shortBreakTimeSeekBar);
        shortBreakText = findViewById(R.id.shortBreakText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shortBreakTimeSeekBar.setMin(0);
        }
        shortBreakTimeSeekBar.setMax(5);
        shortBreakTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                ControlShortBreakText(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * One builder serves all the long info buttons. Each click sets the title and message, then
     * show() builds and shows a new dialog, so texts from different buttons never mix. Only the
     * first message depends on state: it reads LongAlarmTriggerTime at click time, for example
     * 3,600,000 / 60,000 shows 60 minutes.
     */
    private void InitializeInfoWithClickListenersLong() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AlertsSettingsActivity.this);
        builder.setPositiveButton("Ok", (dialog, which) -> dialog.cancel());

        //INFOS
        infoAllowLong = findViewById(R.id.info_allow_Long);
        infoAllowLong.setOnClickListener(view -> {
            builder.setTitle("Allow Long OnScreen Alerts");
            builder.setMessage("Enable OnScreen Alerts to get OnScreenAlerts After Every " + (LongAlarmTriggerTime / (1000 * 60)) + " Minutes.");
            builder.show();
        });
        infoAllowNotificationLong = findViewById(R.id.info_allow_Long_notification);
        infoAllowNotificationLong.setOnClickListener(view -> {
            builder.setTitle("Allow Alert Notifications");
            builder.setMessage("Enable it to get a Notification Every Time You get an Long Alert.");
            builder.show();
        });
        infoAllowVibrateLong = findViewById(R.id.infoAllowVibrateLong);
        infoAllowVibrateLong.setOnClickListener(view -> {
            builder.setTitle("Allow Vibration");
            builder.setMessage("Enable it to get Vibration in Both Short and Long Alert notifications and alerts.");
            builder.show();
        });
        infoNotificationSoundLong = findViewById(R.id.infoNotificationSoundLong);
        infoNotificationSoundLong.setOnClickListener(view -> {
            builder.setTitle("Change Alert Notification Sound");
            builder.setMessage("You can change the notification sound if you don't Like the Default one. Default one is your Phone's Ringtone.");
            builder.show();
        });
        infoTriggerTimeLong = findViewById(R.id.infoTriggerTimeLong);
        infoTriggerTimeLong.setOnClickListener(view -> {
            builder.setTitle("Change Trigger Time");
            builder.setMessage("Change Alarm Trigger Time if you want to Change it. Recommended is default one.");
            builder.show();
        });
        infoAllowOnScreenCrossLong = findViewById(R.id.info_allow_long_close);
        infoAllowOnScreenCrossLong.setOnClickListener(view -> {
            builder.setTitle("Show Close Button");
            builder.setMessage("Enable it to see cross button in OnScreen Alert");
            builder.show();
        });
        infoBreakTimeLong = findViewById(R.id.infoBreakTimeLong);
        infoBreakTimeLong.setOnClickListener(view -> {
            builder.setTitle("Change Break Time");
            builder.setMessage("It is the time to take Break. You can even Change if. Recommended is default one.");
            builder.show();
        });

    }

    /**
     * Short counterpart. The first dialog reads ShortAlarmTriggerTime at click time, so 1,200,000
     * ms shows 20 minutes.
     */
    private void InitializeInfoWithClickListenersShort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AlertsSettingsActivity.this);
        builder.setPositiveButton("Ok", (dialog, which) -> dialog.cancel());

        //INFOS
        infoAllowShort = findViewById(R.id.info_allow_short);
        infoAllowShort.setOnClickListener(view -> {
            builder.setTitle("Allow OnScreen Alerts");
            builder.setMessage("Enable OnScreen Alerts to get OnScreenAlerts After Every " + (ShortAlarmTriggerTime / (1000 * 60)) + " Minutes.");
            builder.show();
        });
        infoAllowNotificationShort = findViewById(R.id.info_allow_short_notification);
        infoAllowNotificationShort.setOnClickListener(view -> {
            builder.setTitle("Allow Alert Notifications");
            builder.setMessage("Enable it to get a Notification Every Time You get an Short Alert.");
            builder.show();
        });
        infoAllowVibrateShort = findViewById(R.id.infoAllowVibrateShort);
        infoAllowVibrateShort.setOnClickListener(view -> {
            builder.setTitle("Allow Vibration");
            builder.setMessage("Enable it to get Vibration in Both Short and Long Alert notifications and alerts.");
            builder.show();
        });
        infoNotificationSoundShort = findViewById(R.id.infoNotificationSoundShort);
        infoNotificationSoundShort.setOnClickListener(view -> {
            builder.setTitle("Change Alert Notification Sound");
            builder.setMessage("You can change the notification sound if you don't Like the Default one. Default one is your Phone's Ringtone.");
            builder.show();
        });
        infoTriggerTimeShort = findViewById(R.id.infoTriggerTimeShort);
        infoTriggerTimeShort.setOnClickListener(view -> {
            builder.setTitle("Change Trigger Time");
            builder.setMessage("Change Alarm Trigger Time if you want to Change it. Recommended is default one.");
            builder.show();
        });
        infoBreakTimeShort = findViewById(R.id.infoBreakTimeShort);
        infoBreakTimeShort.setOnClickListener(view -> {
            builder.setTitle("Change Break Time");
            builder.setMessage("It is the time to take Break. You can even Change if. Recommended is default one.");
            builder.show();
        });
        infoAllowOnScreenCrossShort = findViewById(R.id.info_allow_short_close);
        infoAllowOnScreenCrossShort.setOnClickListener(view -> {
            builder.setTitle("Show Close Button");
            builder.setMessage("Enable it to see cross button in OnScreen Alert");
            builder.show();
        });
    }

    /**
     * Queues one more refresh on pause. The task still runs 150 ms later on the main thread.
     */
    @Override
    public void onPause() {
        super.onPause();
        RefreshUI();
    }

    /**
     * Same as on pause. The queued refresh re-applies stored state, including clearing the
     * on-screen flags if the permission is gone.
     */
    @Override
    public void onStop() {
        super.onStop();
        RefreshUI();
    }

}
