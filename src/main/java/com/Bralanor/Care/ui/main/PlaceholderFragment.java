/*
 * Schedules, counts down, stops and configures two repeating reminder alarms, a short one and a
 * long one, each with its own panel on one screen. All state lives in the "Main"
 * SharedPreferences, which is shared with the HUD, MyService and AlarmService services it starts
 * or cancels. That state covers durations in milliseconds, on/off flags, one sound name and the
 * absolute fire times "20MinAlarmTime" and "LongAlarmTime". Alarms are HUD PendingIntents with
 * request code 1001 (no action) or 1002 (action "LongAlarm"). Handlers write preferences first and
 * then call RefreshUI, which reloads fields, resyncs controls and rebuilds the countdowns through
 * StartTime.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.Bralanor.Care.R;
import com.Bralanor.Care.Services.AlarmService;
import com.Bralanor.Care.Services.HUD;
import com.Bralanor.Care.Services.MyBroadCastReceiver;
import com.Bralanor.Care.Services.MyService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.anastr.flattimelib.HourGlassView;
import com.github.florent37.viewanimator.ViewAnimator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;

/**
 * Keeps every view reference plus a plain copy of the stored settings in fields.
 * initializeSharePreferences refreshes that copy, and several handlers call it first so that their
 * branches test the stored state rather than values loaded earlier. Views are bound in
 * onCreateView, and most listeners are attached in onStart, so onStart's work depends on
 * onCreateView having run.
 */
public class PlaceholderFragment extends Fragment {

    AppCompatButton btnStartAlarm;
    /**
     * Set in InitializeFields from the view's context. The stop, cancel and restart handlers
     * cancel through this field. The two scheduling methods and StopMyServiceAndHUD fetch their
     * own AlarmManager instead.
     */
    AlarmManager alarmManager;
    TextView ShortSecondText, ShortMinuteText, ShortHourText, LongHourText, LongMinuteText, LongSecondText;
    /**
     * Hours, minutes and seconds from the short countdown's latest onTick; they are only copied
     * into the short text views.
     */
    int secondsShort = 0;
    int minutesShort = 0;
    int hoursShort = 0;
    /**
     * Latest split of the long countdown. StartTime's not-running branch writes these back to the
     * views before overwriting them with "0".
     */
    int secondsLong = 0;
    int minutesLong = 0;
    int hoursLong = 0;
    RelativeLayout ShortSettingLinear, ShortStopLinear, LongSettingLinear, LongStopLinear;
    AppCompatButton ShortSetting, StopShortAlert, LongSetting, StopLongAlert;
    TextView FiringShortText, FiringLongText;
    /**
     * Short and long tickers. RefreshUI and StartTime cancel whichever exists before a new one is
     * built, so repeated refreshes do not leave several tickers writing to the same text views.
     */
    CountDownTimer countDownTimer, countDownTimer2;
    AppCompatButton StopForeverShort, StopForeverLong, StopCurrentAndRestartShort, StopCurrentAndRestartLong;
    CircleImageView infoBreakTimeShort, infoAllowShort, infoAllowNotificationShort, infoAllowVibrateShort, infoNotificationSoundShort, infoTriggerTimeShort, infoBreakTimeLong, infoAllowLong, infoAllowNotificationLong, infoAllowVibrateLong, infoNotificationSoundLong, infoTriggerTimeLong, infoAllowOnScreenCrossShort, infoAllowOnScreenCrossLong;
    AppCompatButton restoreDefaultShort, saveSettingShort, restoreDefaultLong, saveSettingLong;
    CircleImageView circleStopShort, circleStopLong, circleRestartShort, circleRestartLong, circleStopForEverShort, circleStopForEverLong, circleSettingShort, circleSettingLong;
    ImageView circleSaveShort, circleSaveLong, circleRestoreShort, circleRestoreLong;
    /**
     * Label text last chosen by the Control...Text methods. Each method keeps the previous string
     * when the progress is outside 0..5.
     */
    String shortTriggerTextString, shortBreakTextString, LongTriggerTextString, LongBreakTextString;
    TextView shortTriggerText, shortBreakText, LongTriggerText, LongBreakText;
    SeekBar shortTriggerTimeSeekBar, shortBreakTimeSeekBar, LongTriggerTimeSeekBar, LongBreakTimeSeekBar;
    SwitchCompat allowOnScreenSwitchShort, allowNotificationsSwitchShort, allowVibrationSwitchShort, allowOnScreenCrossShort;
    /**
     * Copies of stored flags, loaded by initializeSharePreferences. FirstRun defaults to false,
     * and while it is false the overlay-permission checks in RefreshUI and
     * RestoreDefaultValuesInBothSettings run.
     */
    boolean allowAlerts, allowNotificationShort, allowNotificationLong, allowAlertsShort, allowAlertsLong, showCancelButton, AllowNotificationVibrate, AllowNotificationSound, allowNotificationAndAlerts, allowShortCross, allowLongCross, FirstRun;
    /**
     * Durations in milliseconds, as stored. For example, 1,200,000 is 20 minutes and 20,000 is 20
     * seconds.
     */
    int ShortAlarmTriggerTime, LongAlarmTriggerTime, ShortAlarmBreakTime, LongAlarmBreakTime;
    Spinner notificationSoundShort, notificationSoundLong;
    SwitchCompat allowOnScreenSwitchLong, allowNotificationsSwitchLong, allowVibrationSwitchLong, allowOnScreenCrossLong;
    HourGlassView shortHourGlassView, longHourGlassView;
    /**
     * AlertSound is the single stored sound name used by both panels. shortSelectedSound and
     * longSelectedSound are set only by the spinner listeners in controlSpinners, and the save
     * handlers write them back.
     */
    String AlertSound, shortSelectedSound, longSelectedSound;
    AppCompatButton stopAllButton;
    TextView textViewShortDisplay, textViewLongDisplay;
    /**
     * Replaced by a new receiver object on every onStart, so the field refers only to the most
     * recent registration.
     */
    BroadcastReceiver updateUi;




    /**
     * Runs before any view exists, so RefreshUI's delayed body may meet unbound fields, which its
     * try block absorbs. Each Search method resets a stored fire time to 0 when no matching
     * PendingIntent exists. As a result, the countdown does not show a time for an alarm with no
     * live PendingIntent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RefreshUI();
        initializeSharePreferences(requireContext());
        SearchForAlarmRunningShort();
        SearchForAlarmRunningLong();
    }


    /**
     * Posts its work 150 ms later on the main looper, so callers in lifecycle methods and click
     * handlers return at once. The whole body runs inside one try. If the fragment is detached,
     * requireContext throws; if views are not bound yet, the first view access throws. Either way
     * the rest of the refresh is skipped with no trace. Several calls in quick succession each
     * post their own runnable, and each one runs in turn.
     */
    private void RefreshUI()
    {
        new Handler(Looper.getMainLooper()).postDelayed(() ->
        {
            try {
                // Stops both tickers first. StartTime, at the end of this runnable, builds fresh
                // ones from the stored fire times.
                if (countDownTimer != null) countDownTimer.cancel();
                if (countDownTimer2 != null) countDownTimer2.cancel();
                // Re-reads preferences into the fields and pushes them into seek bars, switches
                // and spinners before the permission check below uses the fields.
                RestoreDefaultValuesInBothSettings(requireContext());
                // The hourglasses are stopped here. StartTime restarts each one 250 ms later, and
                // only when its side has time remaining.
                shortHourGlassView.stop();
                longHourGlassView.stop();
                // Same "Main" file that the services use. MODE_MULTI_PROCESS asks for the file to
                // be reloaded when another process may have changed it.
                SharedPreferences preferences = requireContext().getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = preferences.edit();


                // FirstRun here is the value just reloaded inside
                // RestoreDefaultValuesInBothSettings. While it is false and overlay permission is
                // missing, both on-screen alert flags are forced off in storage and both switches
                // are locked. Once permission exists, the switches are unlocked, but their checked
                // state stays as RestoreDefaultValuesInBothSettings set it.
                if(!FirstRun)
                {if (!isSystemAlertPermissionGranted(requireContext())){
                    editor.putBoolean("allowAlertsShort", false);
                    editor.putBoolean("allowAlertsLong", false);
                    allowOnScreenSwitchShort.setChecked(false);
                    allowOnScreenSwitchLong.setChecked(false);
                    allowOnScreenSwitchShort.setEnabled(false);
                    allowOnScreenSwitchLong.setEnabled(false);
                } else {
                    allowOnScreenSwitchShort.setEnabled(true);
                    allowOnScreenSwitchLong.setEnabled(true);
                }}


                // apply() updates the in-memory preferences immediately and writes to disk in the
                // background. StartTime then rebuilds the countdowns from the fields and the
                // stored fire times.
                editor.apply();
                StartTime(requireContext());
            }catch (Exception ignored)
            {}


        },150);
    }

    /**
     * Overlay permission is a runtime grant only from API 23 (M). Below that, the method reports
     * true without asking the system.
     */
    public static boolean isSystemAlertPermissionGranted(Context context) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }

    /**
     * Each time the fragment becomes visible, its panels are refreshed and the icon views are
     * reloaded. A return from the overlay settings page therefore picks up the new permission
     * state.
     */
    @Override
    public void onResume() {
        super.onResume();
        RefreshUI();
        LoadImages();
    }

    /**
     * Binds the ten icon views to drawables through Glide; each short and long pair shares one
     * drawable. Because onResume calls this, the icons are reloaded on every resume.
     */
    private void LoadImages() {
        LoadImageVideo(requireContext(), R.drawable.stop, circleStopShort);
        LoadImageVideo(requireContext(), R.drawable.stop, circleStopLong);
        LoadImageVideo(requireContext(), R.drawable.update, circleRestartShort);
        LoadImageVideo(requireContext(), R.drawable.update, circleRestartLong);
        LoadImageVideo(requireContext(), R.drawable.stop_forever, circleStopForEverShort);
        LoadImageVideo(requireContext(), R.drawable.stop_forever, circleStopForEverLong);
        LoadImageVideo(requireContext(), R.drawable.save, circleSaveShort);
        LoadImageVideo(requireContext(), R.drawable.save, circleSaveLong);
        LoadImageVideo(requireContext(), R.drawable.gear, circleRestoreShort);
        LoadImageVideo(requireContext(), R.drawable.gear, circleRestoreLong);

    }

    /**
     * drawableRes holds a drawable resource id here. DATA caches the unprocessed source on disk, not
     * the resized result.
     */
    public void LoadImageVideo(@NonNull Context context, @DrawableRes int drawableRes, final ImageView imageview) {

        // Glide.with throws for a destroyed Activity, so this guard skips the load in that case.
        // Non-Activity contexts pass the check.
        if (isValidContext(context)) {
            Glide.with(context)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .load(drawableRes)
                    .into(imageview);

        }
    }

    /**
     * Null is invalid. An Activity is valid only while it is neither finishing nor destroyed. Any
     * other Context, such as an application context, counts as valid.
     */
    public boolean isValidContext(Context c) {
        if (c == null) {
            return false;
        } else if (c instanceof Activity) {
            final Activity a = (Activity) c;
            return !(a.isFinishing() || a.isDestroyed());
        } else return true;
    }

    /**
     * Inflates the layout and binds every field before anything else touches them. RefreshUI's
     * delayed body and onStart's listeners need these fields. The toast check below reads fields
     * last loaded by initializeSharePreferences in onCreate, because RefreshUI's reload has not
     * run yet when this code executes.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alerts, container, false);


        InitializeFields(view);

        InitialiseCircleImageViewsWithClickListener(view);

        RefreshUI();

        // The branches are ordered so that at most one toast shows. The combined message shows
        // when both allowAlertsShort and the aggregate allowAlerts are false. Otherwise the short
        // message shows when allowAlertsShort is false, and then the long message when
        // allowAlertsLong is false. For example, allowAlertsShort true with allowAlertsLong false
        // reaches the third branch.
        if(!FirstRun)
        {if(!allowAlertsShort && !allowAlerts)
        {
            Toast.makeText(view.getContext(), "OnScreenAlerts are not Allowed in Short and Long alert Settings please Enable them to get On Screen Alerts", Toast.LENGTH_SHORT).show();
        }else if(!allowAlertsShort)
        {
            Toast.makeText(view.getContext(), "OnScreenAlerts are not Allowed in Short alert Settings please Enable them to get On Screen Alerts", Toast.LENGTH_SHORT).show();
        }  else if(!allowAlertsLong)
        {
            Toast.makeText(view.getContext(), "OnScreenAlerts are not Allowed in Long alert Settings please Enable them to get On Screen Alerts", Toast.LENGTH_SHORT).show();
        }}

        // Tapping the label opens the permission dialog only while overlay permission is missing;
        // with the permission granted, the tap does nothing. Ok closes the dialog and opens the
        // system overlay settings for this package.
        textViewShortDisplay.setOnClickListener(view1 ->
        {
            if (!isSystemAlertPermissionGranted(view.getContext()))
            {

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("Permission");
                builder.setMessage("We need Draw Over Other Apps Permission to Show you OnScreenAlerts. After Clicking On Ok you will be taken to Settings and Allow draw over other apps Permission.");
                builder.setPositiveButton("Ok", (dialogInterface, which) ->
                {
                    dialogInterface.cancel();
                    requestSystemAlertPermission(view.getContext(), requireActivity());
                });
                builder.setNegativeButton("Cancel", (dialogInterface, which) ->
                {
                    dialogInterface.cancel();
                });
                builder.show();
            }
        });

        // Same permission flow as the short label, attached to the long panel's label.
        textViewLongDisplay.setOnClickListener(view1 ->
        {
            if (!isSystemAlertPermissionGranted(view.getContext()))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("Permission");
                builder.setMessage("We need Draw Over Other Apps Permission to Show you OnScreenAlerts. After Clicking On Ok you will be taken to Settings and Allow draw over other apps Permission.");
                builder.setPositiveButton("Ok", (dialogInterface, which) ->
                {
                    dialogInterface.cancel();
                    requestSystemAlertPermission(view.getContext(), requireActivity());
                });
                builder.setNegativeButton("Cancel", (dialogInterface, which) ->
                {
                    dialogInterface.cancel();
                });
                builder.show();
            }
        });



        return view;
    }



    /**
     * Below API 23 there is no settings page to open, so the method returns. Otherwise it opens
     * ACTION_MANAGE_OVERLAY_PERMISSION with a "package:" URI for this app, using request code 1.
     * The new permission state is read by the next RefreshUI, for instance the one onResume posts
     * when the user comes back.
     */
    public static void requestSystemAlertPermission(@NonNull Context context, @NonNull Activity activity) {
        final int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.M) {
            return;
        } else {
            if (context != null) {
                final String packageName = context.getPackageName();
                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                activity.startActivityForResult(intent, 1);
                return;

            } else {
                return;
            }
        }
    }

    /**
     * FLAG_NO_CREATE returns an existing matching PendingIntent, or null without creating one. A
     * match compares the intent's component and action plus the request code, so this looks for
     * HUD with no action and code 1001. The API-level split mirrors the one startMainAlarm uses
     * when it schedules. When nothing exists, the stored fire time becomes 0.
     */
    private void SearchForAlarmRunningShort() {
        // true when no alarm is scheduled for this request code
        boolean noAlarmSet;
        Intent intent = new Intent(getContext(), HUD.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            noAlarmSet = (PendingIntent.getForegroundService(getContext(), 1001, intent, PendingIntent.FLAG_NO_CREATE) == null);
        } else {
            noAlarmSet = (PendingIntent.getService(getContext(), 1001, intent, PendingIntent.FLAG_NO_CREATE) == null);

        }
        // With 0 stored, StartTime computes a negative timeLeft and shows the short panel as "Not
        // Running".
        if (noAlarmSet) {
            SharedPreferences preferences = requireContext().getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("20MinAlarmTime", 0);
            editor.apply();
        }
        RefreshUI();
    }

    /**
     * Same lookup for the long alarm. The "LongAlarm" action and code 1002 separate it from the
     * short one, so this intent must be built exactly as in startMainLongAlarm.
     */
    private void SearchForAlarmRunningLong() {
        // true when no alarm is scheduled for this request code
        boolean noAlarmSet;
        Intent intent = new Intent(getContext(), HUD.class);
        intent.setAction("LongAlarm");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            noAlarmSet = (PendingIntent.getForegroundService(getContext(), 1002, intent, PendingIntent.FLAG_NO_CREATE) == null);
        } else {
            noAlarmSet = (PendingIntent.getService(getContext(), 1002, intent, PendingIntent.FLAG_NO_CREATE) == null);
        }
        if (noAlarmSet) {
            SharedPreferences preferences = requireContext().getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("LongAlarmTime", 0);
            editor.apply();
        }
        RefreshUI();
    }


    /**
     * Runs after onCreateView, so every view field is bound here. setOnClickListener keeps a
     * single listener, so re-attaching on each start replaces the previous listeners rather than
     * stacking them. The four panel listeners also reset their panels to GONE, so the panels start
     * collapsed every time the screen returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        RefreshUI();
        initializeSharePreferences(requireContext());
        ShortStopAlertButtonListener();
        ShortSettingButtonAnimationsListener();
        LongSettingButtonAnimationsListener();
        LongStopAlertButtonListener();
        // A receiver is created and registered here on each onStart and unregistered in onStop.
        // "UpdateUi" broadcasts then call RefreshUI.
        RegisterReceiver(requireContext());
        // Builds the countdowns now instead of after RefreshUI's 150 ms delay. The posted
        // RefreshUI rebuilds them again when it runs.
        StartTime(requireContext());
        // Start button: see startAlarm, which writes flags and then starts MyService after a short
        // post.
        btnStartAlarm.setOnClickListener(view -> {
            startAlarm(requireContext());
        });
        RestoreDefaultValuesInBothSettings(requireContext());
        RestoreDefaults(requireContext());
        StopCurrentAndRestartHandler(requireContext());
        SaveSettingsHandler(requireContext());
        StopItForeverHandler(requireContext());
    }

    /**
     * Each reset button writes its side's defaults and then refreshes. The direct
     * RestoreDefaultValuesInBothSettings call updates the controls at once. RefreshUI repeats that
     * update 150 ms later and also rebuilds the countdowns.
     */
    private void RestoreDefaults(Context context) {


        restoreDefaultShort.setOnClickListener(view ->
        {
            RestoreDefaultsShort(context);
              try
              {   RefreshUI();   } catch (Exception ignored){}

              RestoreDefaultValuesInBothSettings(context);
            Toast.makeText(context, "Settings Restored To Default Successfully....", Toast.LENGTH_SHORT).show();
        });

        restoreDefaultLong.setOnClickListener(view ->
        {
            RestoreDefaultsLong(context);
        try
        {   RefreshUI();   } catch (Exception ignored){}

            RestoreDefaultValuesInBothSettings(context);
            Toast.makeText(context, "Settings Restored To Default Successfully....", Toast.LENGTH_SHORT).show();
        });

    }

    /**
     * Resets the short side: trigger 1,200,000 ms (20 minutes, seek position 2) and break 20,000
     * ms (20 seconds, position 2). It also turns on every alert and notification flag for both
     * sides, vibration, and the short close button, and restores the shared sound.
     * initializeSharePreferences and controlSpinners run before the writes, so the spinners show
     * the old sound until the caller's RestoreDefaultValuesInBothSettings runs.
     */
    private void RestoreDefaultsShort(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        initializeSharePreferences(context);
        controlSpinners(context);
        editor.putBoolean("allowAlerts", true);
        editor.putBoolean("allowAlertsShort", true);
        editor.putBoolean("allowAlertsLong", true);
        editor.putBoolean("allowNotificationAndAlerts", true);
        editor.putBoolean("allowNotificationShort", true);
        editor.putBoolean("showCancelButtonShort", true);
        editor.putBoolean("allowNotificationLong", true);
        editor.putBoolean("AllowNotificationVibrate", true);
        editor.putString("AlertSound", "Default Sound");
        editor.putInt("ShortAlarmTriggerTime", 1200000);
        editor.putInt("ShortAlarmBreakTime", 20000);
        editor.apply();
    }

    /**
     * Resets the long side: trigger 3,600,000 ms (60 minutes, position 2) and break 300,000 ms (5
     * minutes, position 2). The shared flags and sound are reset the same way as in
     * RestoreDefaultsShort, and the long close button is turned on.
     */
    private void RestoreDefaultsLong(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        initializeSharePreferences(context);
        controlSpinners(context);
        editor.putBoolean("allowAlerts", true);
        editor.putBoolean("allowAlertsShort", true);
        editor.putBoolean("allowAlertsLong", true);
        editor.putBoolean("allowNotificationAndAlerts", true);
        editor.putBoolean("allowNotificationLong", true);
        editor.putBoolean("allowNotificationShort", true);
        editor.putBoolean("AllowNotificationVibrate", true);
        editor.putBoolean("showCancelButtonLong", true);
        editor.putString("AlertSound", "Default Sound");
        editor.putInt("LongAlarmTriggerTime", 3600000);
        editor.putInt("LongAlarmBreakTime", 300000);
        editor.apply();
    }

    /**
     * Stopping a side removes its fire time, cancels its alarm and turns off that side's on-screen
     * and notification flags. FLAG_UPDATE_CURRENT yields a matching PendingIntent even when none
     * was scheduled. AlarmManager.cancel removes any alarm with the same intent, and
     * PendingIntent.cancel discards the token, so later FLAG_NO_CREATE lookups return null.
     */
    private void StopItForeverHandler(Context context) {
        StopForeverShort.setOnClickListener(view ->
        {
            SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            // Reloads allowAlertsLong and the notification fields, which decide the aggregate
            // flags below.
            initializeSharePreferences(context);
            Intent intent = new Intent(context, HUD.class);
            // With the key gone, StartTime reads the default 0 and shows this panel as not
            // running.
            editor.remove("20MinAlarmTime");
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent = PendingIntent.getForegroundService(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getService(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();

            FiringShortText.setText("Not Running");
            ShortSecondText.setText("0");
            ShortMinuteText.setText("0");
            ShortHourText.setText("0");
            Toast.makeText(context, "Short Alert Stopped", Toast.LENGTH_SHORT).show();
            // While long on-screen alerts stay on, the aggregates allowAlerts and
            // allowNotificationAndAlerts remain true. Otherwise every alert flag goes off, and
            // allowNotificationAndAlerts follows the notification fields as loaded before this
            // write. Example: allowNotificationShort loaded as true gives true, even though that
            // flag is written false just above.
            if (allowAlertsLong) {
                editor.putBoolean("allowAlerts", true);
                editor.putBoolean("allowAlertsShort", false);
                editor.putBoolean("allowAlertsLong", true);
                editor.putBoolean("allowNotificationAndAlerts", true);
                editor.putBoolean("allowNotificationShort", false);
            } else {
                editor.putBoolean("allowAlerts", false);
                editor.putBoolean("allowAlertsShort", false);
                editor.putBoolean("allowAlertsLong", false);
                editor.putBoolean("allowNotificationShort", false);
                if (allowNotificationShort) {
                    editor.putBoolean("allowNotificationAndAlerts", true);
                } else {
                    editor.putBoolean("allowNotificationAndAlerts", allowNotificationLong);
                }
            }
            editor.apply();
            // Skips the refresh when the fragment has no activity.
            if (getActivity() != null) {
                try {
                    RefreshUI();
                } catch (Exception ignored) {
                }
            }
        });


        // Mirror of the short handler for code 1002 and action "LongAlarm". The stored short
        // on-screen flag decides whether the aggregates stay on.
        StopForeverLong.setOnClickListener(view ->
        {
            SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            initializeSharePreferences(context);
            editor.remove("LongAlarmTime");
            Intent intent = new Intent(context, HUD.class);
            intent.setAction("LongAlarm");
            FiringLongText.setText("Not Running");
            LongSecondText.setText("0");
            LongMinuteText.setText("0");
            LongHourText.setText("0");
            Toast.makeText(context, "Long Alert Stopped.", Toast.LENGTH_SHORT).show();
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent = PendingIntent.getForegroundService(context, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getService(context, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            if (allowAlertsShort) {
                editor.putBoolean("allowAlerts", true);
                editor.putBoolean("allowAlertsShort", true);
                editor.putBoolean("allowAlertsLong", false);
                editor.putBoolean("allowNotificationAndAlerts", true);
                editor.putBoolean("allowNotificationLong", false);
            } else {
                editor.putBoolean("allowAlerts", false);
                editor.putBoolean("allowAlertsShort", false);
                editor.putBoolean("allowAlertsLong", false);
                editor.putBoolean("allowNotificationLong", false);
                if (allowNotificationShort) {
                    editor.putBoolean("allowNotificationAndAlerts", true);
                } else {
                    editor.putBoolean("allowNotificationAndAlerts", allowNotificationLong);
                }
            }
            editor.apply();
            if (getActivity() != null) {
                try {
                    RefreshUI();
                } catch (Exception ignored) {
                }
            }
        });


    }

    /**
     * Schedules the short alarm only when no PendingIntent for it exists, so a call while one is
     * live changes nothing and shows no toast. It stores the absolute fire time under
     * "20MinAlarmTime" for StartTime. Example: with the default 1,200,000 ms at time T, the stored
     * value and the alarm are both T + 1,200,000, apart from the milliseconds between separate
     * currentTimeMillis calls.
     */
    private void startMainAlarm(Context context) {


        Intent intent1 = new Intent(context, HUD.class);
        // true when no alarm is scheduled for this request code
        boolean noAlarmSet;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            noAlarmSet = (PendingIntent.getForegroundService(context, 1001, intent1, PendingIntent.FLAG_NO_CREATE) == null);
        } else {
            noAlarmSet = (PendingIntent.getService(context, 1001, intent1, PendingIntent.FLAG_NO_CREATE) == null);
        }
        if (noAlarmSet) {
            AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            // StartTime skips the short panel while "ShowingAlertShort" is true; resetting it lets
            // the new countdown appear.
            editor.putBoolean("ShowingAlertShort", false);
            editor.putLong("20MinAlarmTime", System.currentTimeMillis() + ShortAlarmTriggerTime);
            editor.putLong("CurrentTimeShort", System.currentTimeMillis());
            editor.apply();
            Intent intent = new Intent(context.getApplicationContext(), HUD.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent = PendingIntent.getForegroundService(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getService(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // RTC_WAKEUP uses wall-clock time and wakes the device. setExactAndAllowWhileIdle (API
            // 23+) also fires in Doze. setExact (API 19+) avoids the batching that set() applies
            // from KitKat on. Below API 19, set() already fires at the exact time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ShortAlarmTriggerTime, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ShortAlarmTriggerTime, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ShortAlarmTriggerTime, pendingIntent);
                }
            }

            Toast.makeText(context, "Short Alert Restarted", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancelling first is what lets startMainAlarm schedule: after pendingIntent.cancel(), its
     * FLAG_NO_CREATE check finds nothing, so a new fire time is written. If either of the side's
     * flags, as last loaded, is off, both are turned on. ExecuteFurther runs afterwards; it
     * cancels both HUD alarm PendingIntents, rebuilds the countdowns and starts MyService.
     */
    private void StopCurrentAndRestartHandler(Context context) {
        StopCurrentAndRestartShort.setOnClickListener(view ->
        {

            Intent intent = new Intent(context, HUD.class);
            PendingIntent pendingIntent;
            SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("20MinAlarmTime");

            // Tests the fields from the last initializeSharePreferences call, since this handler
            // does not reload them.
            if (!allowNotificationShort || !allowAlertsShort) {
                editor.putBoolean("allowAlertsShort", true);
                editor.putBoolean("allowNotificationShort", true);
                Toast.makeText(context, "Short Notification and OnScreen Alerts are Turned On", Toast.LENGTH_SHORT).show();
            }
            editor.apply();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent = PendingIntent.getForegroundService(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getService(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            startMainAlarm(context);
            ExecuteFurther(context);
        });

        // Mirror of the short restart for code 1002. In addition, StartTime runs before
        // scheduling, so the long panel is rebuilt from the already-removed "LongAlarmTime" key.
        StopCurrentAndRestartLong.setOnClickListener(view ->
        {
            Intent intent = new Intent(context, HUD.class);
            intent.setAction("LongAlarm");
            SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("LongAlarmTime");
            if (!allowNotificationLong || !allowAlertsLong) {
                editor.putBoolean("allowAlertsLong", true);
                editor.putBoolean("allowNotificationLong", true);
                Toast.makeText(context, "Long Notification and OnScreen Alerts are Turned On", Toast.LENGTH_SHORT).show();
            }
            editor.apply();
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent = PendingIntent.getForegroundService(context, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getService(context, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            StartTime(context);
            startMainLongAlarm(context);
            ExecuteFurther(context);

        });
    }


    /**
     * Long counterpart of startMainAlarm. It checks for code 1002 with action "LongAlarm", and
     * only when none exists does it store and schedule now plus LongAlarmTriggerTime. Example: the
     * default 3,600,000 ms sets the alarm and "LongAlarmTime" one hour ahead.
     */
    private void startMainLongAlarm(Context context) {
        Intent intent1 = new Intent(context, HUD.class);
        intent1.setAction("LongAlarm");
        // true when no alarm is scheduled for this request code
        boolean noAlarmSet;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            noAlarmSet = (PendingIntent.getForegroundService(context, 1002, intent1, PendingIntent.FLAG_NO_CREATE) == null);
        } else {
            noAlarmSet = (PendingIntent.getService(context, 1002, intent1, PendingIntent.FLAG_NO_CREATE) == null);
        }
        if (noAlarmSet) {
            AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            // Clears the flag that makes StartTime skip the long panel.
            editor.putBoolean("ShowingAlertLong", false);
            editor.putLong("CurrentTimeLong", System.currentTimeMillis());
            editor.putLong("LongAlarmTime", System.currentTimeMillis() + LongAlarmTriggerTime);
            editor.apply();
            Intent intent = new Intent(context.getApplicationContext(), HUD.class);
            intent.setAction("LongAlarm");
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent = PendingIntent.getForegroundService(context, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getService(context, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LongAlarmTriggerTime, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LongAlarmTriggerTime, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LongAlarmTriggerTime, pendingIntent);
                }
            }
            Toast.makeText(context, "Long Alert Restarted", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the long stop panel, then toggles it on each tap. A visible panel plays tada while
     * fading from 1 to 0 over 800 ms and becomes GONE when the animation stops. A hidden panel
     * becomes VISIBLE as its bounce-in starts, so the fade-in can be seen. Visibility is the only
     * toggle state, so a tap during an animation reads it as it stands then.
     */
    private void LongStopAlertButtonListener() {
        LongStopLinear.setVisibility(View.GONE);
        StopLongAlert.setOnClickListener(view ->
        {
            if (LongStopLinear.getVisibility() == View.VISIBLE) {
                ViewAnimator.animate(LongStopLinear)
                        .tada()
                        .alpha(1, 0).duration(800)
                        .onStop(() -> {
                            LongStopLinear.setVisibility(View.GONE);
                        })
                        .start();
            } else {
                ViewAnimator.animate(LongStopLinear)
                        .bounceIn()
                        .alpha(0, 1).duration(800)
                        .onStart(() -> {
                            LongStopLinear.setVisibility(View.VISIBLE);
                        })

                        .start();
            }
        });

    }

    /**
     * Same toggle for the long settings panel: tada plus fade-out to GONE when visible, bounce-in
     * plus fade-in when hidden, both over 800 ms.
     */
    private void LongSettingButtonAnimationsListener() {
        LongSettingLinear.setVisibility(View.GONE);
        LongSetting.setOnClickListener(view ->
        {
            if (LongSettingLinear.getVisibility() == View.VISIBLE) {
                ViewAnimator.animate(LongSettingLinear)
                        .tada()
                        .alpha(1, 0).duration(800)
                        .onStop(() -> {
                            LongSettingLinear.setVisibility(View.GONE);
                        })
                        .start();
            } else {
                ViewAnimator.animate(LongSettingLinear)
                        .bounceIn()
                        .alpha(0, 1).duration(800)
                        .onStart(() -> {
                            LongSettingLinear.setVisibility(View.VISIBLE);
                        })

                        .start();
            }
        });

    }

    /**
     * Binds every view field from the inflated layout and attaches listeners that need only views:
     * info dialogs, seek bar label updaters and the stop-all dialog. Each helper runs after the
     * fields it touches are found; StopAllButtonListener, for example, follows the lookup of
     * stopAllButton. The hourglass views are found last, so nothing earlier in this method may use
     * them.
     */
    private void InitializeFields(View view) {
        btnStartAlarm = view.findViewById(R.id.btnStartAlarm);
        alarmManager = (AlarmManager) view.getContext().getSystemService(Context.ALARM_SERVICE);
        ShortSecondText = view.findViewById(R.id.secondsShortText);
        ShortMinuteText = view.findViewById(R.id.minutesShortText);
        ShortHourText = view.findViewById(R.id.hoursShortText);
        ShortSettingLinear = view.findViewById(R.id.linearLayout3);
        ShortStopLinear = view.findViewById(R.id.ShortStopLinear);
        ShortSetting = view.findViewById(R.id.ShortSetting);
        StopShortAlert = view.findViewById(R.id.StopShortAlert);
        StopForeverShort = view.findViewById(R.id.StopForeverShort);
        StopCurrentAndRestartShort = view.findViewById(R.id.StopCurrentAndRestartShort);
        FiringShortText = view.findViewById(R.id.firing_short_text);
        InitializeInfoWithClickListenersShort(view);
        restoreDefaultShort = view.findViewById(R.id.restoreDefaultShort);
        saveSettingShort = view.findViewById(R.id.saveSettingShort);
        InitializeSeekBarsWithMethodShort(view);
        allowOnScreenSwitchShort = view.findViewById(R.id.allowOnScreenSwitchShort);
        allowNotificationsSwitchShort = view.findViewById(R.id.allowNotificationsSwitchShort);
        allowVibrationSwitchShort = view.findViewById(R.id.allowVibrationSwitchShort);
        notificationSoundShort = view.findViewById(R.id.notificationSoundShort);
        LongSecondText = view.findViewById(R.id.secondslongText);
        LongMinuteText = view.findViewById(R.id.minuteslongText);
        LongHourText = view.findViewById(R.id.hourslongText);
        LongSettingLinear = view.findViewById(R.id.linearLayout3Long);
        LongStopLinear = view.findViewById(R.id.LongStopLinear);
        LongSetting = view.findViewById(R.id.LongSetting);
        StopLongAlert = view.findViewById(R.id.StopLongAlert);
        StopForeverLong = view.findViewById(R.id.StopForeverLong);
        StopCurrentAndRestartLong = view.findViewById(R.id.StopCurrentAndRestartLong);
        FiringLongText = view.findViewById(R.id.firing_Long_text);
        InitializeInfoWithClickListenersLong(view);
        restoreDefaultLong = view.findViewById(R.id.restoreDefaultLong);
        saveSettingLong = view.findViewById(R.id.saveSettingLong);
        InitializeSeekBarsWithMethodLong(view);
        allowOnScreenSwitchLong = view.findViewById(R.id.allowOnScreenSwitchLong);
        allowNotificationsSwitchLong = view.findViewById(R.id.allowNotificationsSwitchLong);
        allowVibrationSwitchLong = view.findViewById(R.id.allowVibrationSwitchLong);
        allowOnScreenCrossShort = view.findViewById(R.id.allowOnScreenCloseShort);
        allowOnScreenCrossLong = view.findViewById(R.id.allowOnScreenCloseLong);
        notificationSoundLong = view.findViewById(R.id.notificationSoundLong);
        stopAllButton = view.findViewById(R.id.stop_service);
        textViewShortDisplay = view.findViewById(R.id.textViewShortDisplay);
        textViewLongDisplay = view.findViewById(R.id.textViewLongDisplay);
        StopAllButtonListener(view.getContext());
        shortHourGlassView = view.findViewById(R.id.shortHourGlassView);
        longHourGlassView = view.findViewById(R.id.longHourGlassView);
    }

    /**
     * After confirmation, the handler clears both fire times, marks "ServiceStopped" true, stops
     * HUD and MyService, and cancels the code-1 broadcast alarm and both HUD alarms. It also
     * cancels the AlarmService alarms for request codes 500 to 503. Each of those cancels reruns
     * StartTime, so the panels reflect the cleared state before the activity is recreated.
     */
    private void StopAllButtonListener(Context context) {
        stopAllButton.setOnClickListener(view ->
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Confirmation");
            builder.setMessage("This will stop All the Services including Short Alerts/Reminders," +
                    " Long Reminders/Alerts, Daily Alarms ets....");
            builder.setPositiveButton("Stop All Services", (dialogInterface, which) ->
            {

                SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("20MinAlarmTime");
                editor.remove("LongAlarmTime");
                editor.putBoolean("ServiceStopped", true);
                editor.apply();
                StopMyServiceAndHUD(context);
                StopBothServices(context);
                StopAlarmServices(context, 500);
                StopAlarmServices(context, 501);
                StopAlarmServices(context, 502);
                StopAlarmServices(context, 503);
                if(getActivity() != null)
                {
                    try {
                        // The receiver is unregistered here, before recreate. onStop and
                        // onDestroy try again, and their catches absorb the exception from a
                        // receiver that is no longer registered.
                        getActivity().unregisterReceiver(updateUi);
                    RefreshUI();}catch (Exception ignored){}
                }
                // Recreating the activity rebuilds this fragment, so onCreate's alarm searches and
                // onStart's receiver registration run again on the new instance.
                requireActivity().recreate();
            });

            builder.setNegativeButton("Cancel", (dialogInterface, which) -> {
              dialogInterface.cancel();
            });
            builder.show();
        });

    }

    /**
     * Builds an AlarmService intent with action "Alarm" and the given request code. The cancel
     * matches only alarms created with that same component, action and code. StartTime runs after
     * every call, so stop-all rebuilds the panels once per code.
     */
    private void StopAlarmServices(Context context, int requestCode) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction("Alarm");
        PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            pendingIntent = PendingIntent.getForegroundService(context, requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        }else
        {
            pendingIntent = PendingIntent.getService(context, requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        }

        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        StartTime(context);
    }

    /**
     * Cancels the broadcast alarm aimed at MyBroadCastReceiver with request code 1, then asks the
     * system to stop the HUD and MyService services. stopService on a service that is not running
     * simply returns false.
     */
    private void StopMyServiceAndHUD(Context context) {
        Intent mIntent = new Intent(context, MyBroadCastReceiver.class);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        context.stopService(new Intent(context, HUD.class));
        context.stopService(new Intent(context, MyService.class));

    }

    /**
     * Copies every stored setting into fields, with defaults when a key is missing. Trigger
     * defaults are 1,200,000 ms (short) and 3,600,000 ms (long). Break defaults are 20,000 ms and
     * 300,000 ms. "Default Sound" is the default sound, and every boolean defaults to true except
     * FirstRun. Because the fields are plain copies, later writes stay unseen until this runs
     * again.
     */
    private void initializeSharePreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);

        ShortAlarmTriggerTime = preferences.getInt("ShortAlarmTriggerTime", 1200000);
        LongAlarmTriggerTime = preferences.getInt("LongAlarmTriggerTime", 3600000);
        ShortAlarmBreakTime = preferences.getInt("ShortAlarmBreakTime", 20000);
        LongAlarmBreakTime = preferences.getInt("LongAlarmBreakTime", 300000);
        allowAlerts = preferences.getBoolean("allowAlerts", true);
        allowNotificationShort = preferences.getBoolean("allowNotificationShort", true);
        allowNotificationLong = preferences.getBoolean("allowNotificationLong", true);
        allowAlertsShort = preferences.getBoolean("allowAlertsShort", true);
        allowAlertsLong = preferences.getBoolean("allowAlertsLong", true);
        showCancelButton = preferences.getBoolean("showCancelButton", true);
        AllowNotificationVibrate = preferences.getBoolean("AllowNotificationVibrate", true);
        AllowNotificationSound = preferences.getBoolean("AllowNotificationSound", true);
        AlertSound = preferences.getString("AlertSound", "Default Sound");
        allowNotificationAndAlerts = preferences.getBoolean("allowNotificationAndAlerts", true);
        // The close-button fields read the "showCancelButtonShort" and "showCancelButtonLong"
        // keys, which the save and reset handlers write. The separate showCancelButton field reads
        // a different key that this class never writes.
        allowShortCross = preferences.getBoolean("showCancelButtonShort", true);
        allowLongCross = preferences.getBoolean("showCancelButtonLong", true);
        FirstRun = preferences.getBoolean("FirstRun",false);
    }

    /**
     * Each save reloads the stored flags first, so the other side's state carries over. Every
     * branch writes both sides' on-screen flags: the other side keeps its stored value, and this
     * side follows its switch. allowAlerts ends true when either side's on-screen alerts are on.
     * allowNotificationAndAlerts ends true when any of the four on-screen or notification flags,
     * as saved, is on.
     */
    private void SaveSettingsHandler(Context context) {
        saveSettingShort.setOnClickListener(view -> {
            SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            initializeSharePreferences(context);
            controlSpinners(context);
            // Example: short switch checked and stored allowAlertsLong false give allowAlertsShort
            // true, allowAlertsLong false and allowAlerts true.
            if (allowOnScreenSwitchShort.isChecked()) {
                if (allowAlertsLong) {
                    editor.putBoolean("allowAlerts", true);
                    editor.putBoolean("allowAlertsShort", true);
                    editor.putBoolean("allowAlertsLong", true);
                    editor.putBoolean("allowNotificationAndAlerts", true);
                } else {
                    editor.putBoolean("allowAlerts", true);
                    editor.putBoolean("allowAlertsShort", true);
                    editor.putBoolean("allowAlertsLong", false);
                    editor.putBoolean("allowNotificationAndAlerts", true);
                }
            } else {
                if (allowAlertsLong) {
                    editor.putBoolean("allowAlerts", true);
                    editor.putBoolean("allowAlertsShort", false);
                    editor.putBoolean("allowAlertsLong", true);
                    editor.putBoolean("allowNotificationAndAlerts", true);
                } else {
                    editor.putBoolean("allowAlerts", false);
                    editor.putBoolean("allowAlertsShort", false);
                    editor.putBoolean("allowAlertsLong", false);
                    if (allowNotificationShort) {
                        editor.putBoolean("allowNotificationAndAlerts", true);
                    } else {
                        editor.putBoolean("allowNotificationAndAlerts", allowNotificationLong);
                    }

                }

            }


            // This block runs second and writes allowNotificationAndAlerts again, so its result is
            // the one that stays. With both notification flags off, the value falls back to the
            // on-screen switch, then to the stored allowAlertsLong.
            if (allowNotificationsSwitchShort.isChecked()) {
                if (allowNotificationLong) {
                    editor.putBoolean("allowNotificationShort", true);
                    editor.putBoolean("allowNotificationLong", true);
                    editor.putBoolean("allowNotificationAndAlerts", true);
                } else {
                    editor.putBoolean("allowNotificationShort", true);
                    editor.putBoolean("allowNotificationLong", false);
                    editor.putBoolean("allowNotificationAndAlerts", true);
                }
            } else {
                if (allowNotificationLong) {
                    editor.putBoolean("allowNotificationShort", false);
                    editor.putBoolean("allowNotificationLong", true);
                    editor.putBoolean("allowNotificationAndAlerts", true);
                } else {
                    editor.putBoolean("allowNotificationShort", false);
                    editor.putBoolean("allowNotificationLong", false);
                    if (allowOnScreenSwitchShort.isChecked()) {
                        editor.putBoolean("allowNotificationAndAlerts", true);
                    } else {
                        editor.putBoolean("allowNotificationAndAlerts", allowAlertsLong);
                    }

                }

            }

            // The vibration flag and the "AlertSound" key are shared with the long side, so saving
            // here also changes what the long panel shows. The close-button switch writes only the
            // short key.
            editor.putBoolean("AllowNotificationVibrate", allowVibrationSwitchShort.isChecked());
            editor.putBoolean("showCancelButtonShort", allowOnScreenCrossShort.isChecked());
            editor.putString("AlertSound", shortSelectedSound);

            // Positions 0 to 5 map to 5, 10, 20, 30, 40 and 50 minutes; for example, position 3
            // stores 1,800,000 ms. Any other position would leave the stored value untouched, and
            // setMax(5) keeps the bar inside that range.
            if (shortTriggerTimeSeekBar.getProgress() == 0) {
                editor.putInt("ShortAlarmTriggerTime", 300000);
            } else if (shortTriggerTimeSeekBar.getProgress() == 1) {
                editor.putInt("ShortAlarmTriggerTime", 600000);
            } else if (shortTriggerTimeSeekBar.getProgress() == 2) {
                editor.putInt("ShortAlarmTriggerTime", 1200000);
            } else if (shortTriggerTimeSeekBar.getProgress() == 3) {
                editor.putInt("ShortAlarmTriggerTime", 1800000);
            } else if (shortTriggerTimeSeekBar.getProgress() == 4) {
                editor.putInt("ShortAlarmTriggerTime", 2400000);
            } else if (shortTriggerTimeSeekBar.getProgress() == 5) {
                editor.putInt("ShortAlarmTriggerTime", 3000000);
            }

            // Break positions 0 to 5 map to 5, 10, 20, 30, 45 and 60 seconds; for example,
            // position 4 stores 45,000 ms.
            if (shortBreakTimeSeekBar.getProgress() == 0) {
                editor.putInt("ShortAlarmBreakTime", 5000);
            } else if (shortBreakTimeSeekBar.getProgress() == 1) {
                editor.putInt("ShortAlarmBreakTime", 10000);
            } else if (shortBreakTimeSeekBar.getProgress() == 2) {
                editor.putInt("ShortAlarmBreakTime", 20000);
            } else if (shortBreakTimeSeekBar.getProgress() == 3) {
                editor.putInt("ShortAlarmBreakTime", 30000);
            } else if (shortBreakTimeSeekBar.getProgress() == 4) {
                editor.putInt("ShortAlarmBreakTime", 45000);
            } else if (shortBreakTimeSeekBar.getProgress() == 5) {
                editor.putInt("ShortAlarmBreakTime", 60000);
            }
            // Applied before refreshing, so the synchronous RestoreDefaultValuesInBothSettings
            // below re-reads the values just saved.
            editor.apply();
            try
            {   RefreshUI();   } catch (Exception ignored){}

            RestoreDefaultValuesInBothSettings(context);
            Toast.makeText(context, "Settings Changed Successfully....", Toast.LENGTH_SHORT).show();
        });


        // Mirror of the short save with the sides swapped. The stored short flags carry over, and
        // the long switches decide the long flags.
        saveSettingLong.setOnClickListener(view -> {
            SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            initializeSharePreferences(context);
            controlSpinners(context);
            if (allowOnScreenSwitchLong.isChecked()) {
                if (allowAlertsShort) {
                    editor.putBoolean("allowAlerts", true);
                    editor.putBoolean("allowAlertsShort", true);
                    editor.putBoolean("allowAlertsLong", true);
                    editor.putBoolean("allowNotificationAndAlerts", true);
                } else {
                    editor.putBoolean("allowAlerts", true);
                    editor.putBoolean("allowAlertsShort", false);
                    editor.putBoolean("allowAlertsLong", true);
                    editor.putBoolean("allowNotificationAndAlerts", true);
                }
            } else {
                if (allowAlertsShort) {
                    editor.putBoolean("allowAlerts", true);
                    editor.putBoolean("allowAlertsShort", true);
                    editor.putBoolean("allowAlertsLong", false);
                    editor.putBoolean("allowNotificationAndAlerts", true);
                } else {
                    editor.putBoolean("allowAlerts", false);
                    editor.putBoolean("allowAlertsShort", false);
                    editor.putBoolean("allowAlertsLong", false);
                    if (allowNotificationShort) {
                        editor.putBoolean("allowNotificationAndAlerts", true);
                    } else {
                        editor.putBoolean("allowNotificationAndAlerts", allowNotificationLong);
                    }

                }

            }

            // As on the short side, this second block sets the final allowNotificationAndAlerts.
            // With both notification flags off, it falls back to the long on-screen switch, then
            // to the stored allowAlertsShort.
            if (allowNotificationsSwitchLong.isChecked()) {
                if (allowNotificationShort) {
                    editor.putBoolean("allowNotificationLong", true);
                    editor.putBoolean("allowNotificationShort", true);
                    editor.putBoolean("allowNotificationAndAlerts", true);
                } else {
                    editor.putBoolean("allowNotificationLong", true);
                    editor.putBoolean("allowNotificationShort", false);
                    editor.putBoolean("allowNotificationAndAlerts", true);
                }
            } else {
                if (allowNotificationShort) {
                    editor.putBoolean("allowNotificationLong", false);
                    editor.putBoolean("allowNotificationShort", true);
                    editor.putBoolean("allowNotificationAndAlerts", true);
                } else {
                    editor.putBoolean("allowNotificationShort", false);
                    editor.putBoolean("allowNotificationLong", false);
                    if (allowOnScreenSwitchLong.isChecked()) {
                        editor.putBoolean("allowNotificationAndAlerts", true);
                    } else {
                        editor.putBoolean("allowNotificationAndAlerts", allowAlertsShort);
                    }

                }

            }

            editor.putBoolean("AllowNotificationVibrate", allowVibrationSwitchLong.isChecked());
            editor.putBoolean("showCancelButtonLong", allowOnScreenCrossLong.isChecked());
            editor.putString("AlertSound", longSelectedSound);


            // Long trigger positions 0 to 5 map to 30, 45, 60, 90, 120 and 150 minutes; for
            // example, position 3 stores 5,400,000 ms.
            if (LongTriggerTimeSeekBar.getProgress() == 0) {
                editor.putInt("LongAlarmTriggerTime", 1800000);
            } else if (LongTriggerTimeSeekBar.getProgress() == 1) {
                editor.putInt("LongAlarmTriggerTime", 2700000);
            } else if (LongTriggerTimeSeekBar.getProgress() == 2) {
                editor.putInt("LongAlarmTriggerTime", 3600000);
            } else if (LongTriggerTimeSeekBar.getProgress() == 3) {
                editor.putInt("LongAlarmTriggerTime", 5400000);
            } else if (LongTriggerTimeSeekBar.getProgress() == 4) {
                editor.putInt("LongAlarmTriggerTime", 7200000);
            } else if (LongTriggerTimeSeekBar.getProgress() == 5) {
                editor.putInt("LongAlarmTriggerTime", 9000000);
            }

            // Long break positions 0 to 5 map to 1, 3, 5, 10, 15 and 20 minutes; for example,
            // position 1 stores 180,000 ms.
            if (LongBreakTimeSeekBar.getProgress() == 0) {
                editor.putInt("LongAlarmBreakTime", 60000);
            } else if (LongBreakTimeSeekBar.getProgress() == 1) {
                editor.putInt("LongAlarmBreakTime", 180000);
            } else if (LongBreakTimeSeekBar.getProgress() == 2) {
                editor.putInt("LongAlarmBreakTime", 300000);
            } else if (LongBreakTimeSeekBar.getProgress() == 3) {
                editor.putInt("LongAlarmBreakTime", 600000);
            } else if (LongBreakTimeSeekBar.getProgress() == 4) {
                editor.putInt("LongAlarmBreakTime", 900000);
            } else if (LongBreakTimeSeekBar.getProgress() == 5) {
                editor.putInt("LongAlarmBreakTime", 1200000);
            }
            // As on the short side, applied before refreshing, so RestoreDefaultValuesInBothSettings
            // below re-reads the values just saved.
            editor.apply();
            try
            {   RefreshUI();   } catch (Exception ignored){}
            RestoreDefaultValuesInBothSettings(context);
            Toast.makeText(context, "Settings Changed Successfully....", Toast.LENGTH_SHORT).show();
        });

    }

    /**
     * Pushes stored settings into every control without saving them, re-reading preferences first
     * so anything just applied shows. With FirstRun false and no overlay permission, both
     * on-screen flags are written false, and both switches are unchecked and disabled with an
     * explanatory label. With the permission, the switches show the stored flags. Both vibration
     * switches show the one shared vibration flag.
     */
    private void RestoreDefaultValuesInBothSettings(Context context) {
        initializeSharePreferences(context);
        setSeekBarProgress(context);
        if(!FirstRun)
        {if(isSystemAlertPermissionGranted(context)){
            allowOnScreenSwitchShort.setChecked(allowAlertsShort);
            allowOnScreenSwitchLong.setChecked(allowAlertsLong);
            allowOnScreenSwitchShort.setEnabled(true);
            allowOnScreenSwitchLong.setEnabled(true);
            textViewLongDisplay.setText("Allow OnScreen Long Alerts : ");
            textViewShortDisplay.setText("Allow OnScreen Short Alerts : ");
        } else {
            SharedPreferences preferences = requireContext().getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            // Writes false only to storage. The fields keep their loaded values until the next
            // initializeSharePreferences call.
            editor.putBoolean("allowAlertsShort", false);
            editor.putBoolean("allowAlertsLong", false);
            allowOnScreenSwitchShort.setChecked(false);
            allowOnScreenSwitchLong.setChecked(false);
            allowOnScreenSwitchShort.setEnabled(false);
            allowOnScreenSwitchLong.setEnabled(false);
            textViewLongDisplay.setText("Allow OnScreen Long Alerts :\n(Draw Over Other Apps Permission Not Granted)");
            textViewShortDisplay.setText("Allow OnScreen Short Alerts :\n(Draw Over Other Apps Permission Not Granted)");
            editor.apply();
        }}

        // These switches are set whatever the FirstRun and permission state.
        allowNotificationsSwitchShort.setChecked(allowNotificationShort);
        allowNotificationsSwitchLong.setChecked(allowNotificationLong);
        allowVibrationSwitchShort.setChecked(AllowNotificationVibrate);
        allowVibrationSwitchLong.setChecked(AllowNotificationVibrate);
        allowOnScreenCrossLong.setChecked(allowLongCross);
        allowOnScreenCrossShort.setChecked(allowShortCross);
        controlSpinners(context);
    }

    /**
     * Index into sounds for the stored AlertSound; it is reset to 0 on every controlSpinners call.
     */
    int currentSoundPos = 0;

    /**
     * Maps the stored AlertSound name to its index in sounds; a name not listed falls back to 0.
     * Both spinners get the same new adapter and the same selection, since one sound key serves
     * both sides. Listeners are attached after setSelection, and each selection a spinner reports
     * stores the chosen name for the save handlers.
     */
    private void controlSpinners(Context context) {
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

        // The positions in the switch above must stay in step with the order of the sounds array,
        // because the adapter shows that array as is.
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.spinner_layout, sounds);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        notificationSoundShort.setAdapter(arrayAdapter);
        notificationSoundShort.setSelection(currentSoundPos);
        notificationSoundShort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                shortSelectedSound = sounds[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        notificationSoundLong.setAdapter(arrayAdapter);
        notificationSoundLong.setSelection(currentSoundPos);
        notificationSoundLong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                longSelectedSound = sounds[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    /**
     * Array order defines spinner positions: index 0 is "Default Sound" and index 5 is "Drum",
     * matching controlSpinners' switch.
     */
    String[] sounds = {"Default Sound", "Piano", "Sweet", "Fast", "Long", "Drum"};

    /**
     * Turns each stored millisecond value back into a seek bar position, the inverse of the save
     * tables. Each value is divided into whole minutes or seconds and matched. Anything unmatched,
     * including each table's position-0 value, lands on 0. Example: 1,200,000 / 60,000 = 20 gives
     * position 2. A stored 300,000 gives 5, which is unmatched, so it becomes 0, the 5-minute
     * position.
     */
    private void setSeekBarProgress(Context context) {
        initializeSharePreferences(context);

        // Integer division drops any remainder: 1,250,000 ms also yields 20 minutes and position
        // 2.
        int temp = ShortAlarmTriggerTime / 60000;

        if (temp == 10) {
            temp = 1;
        } else if (temp == 20) {
            temp = 2;
        } else if (temp == 30) {
            temp = 3;
        } else if (temp == 40) {
            temp = 4;
        } else if (temp == 50) {
            temp = 5;
        } else {
            temp = 0;
        }

        shortTriggerTimeSeekBar.setProgress(temp);
        // The label is set directly because setProgress does not call the change listener when the
        // progress is already at that value.
        ControlShortTriggerText(temp);

        // Short break in whole seconds: 45,000 ms gives 45 and position 4; 5,000 ms gives 5,
        // unmatched, so position 0.
        temp = ShortAlarmBreakTime / 1000;

        if (temp == 10) {
            temp = 1;
        } else if (temp == 20) {
            temp = 2;
        } else if (temp == 30) {
            temp = 3;
        } else if (temp == 45) {
            temp = 4;
        } else if (temp == 60) {
            temp = 5;
        } else {
            temp = 0;
        }

        shortBreakTimeSeekBar.setProgress(temp);
        ControlShortBreakText(temp);


        // Long trigger in minutes: 5,400,000 ms gives 90 and position 3; 1,800,000 ms gives 30,
        // unmatched, so position 0.
        temp = LongAlarmTriggerTime / 60000;
        if (temp == 45) {
            temp = 1;
        } else if (temp == 60) {
            temp = 2;
        } else if (temp == 90) {
            temp = 3;
        } else if (temp == 120) {
            temp = 4;
        } else if (temp == 150) {
            temp = 5;
        } else {
            temp = 0;
        }

        LongTriggerTimeSeekBar.setProgress(temp);
        ControlLongTriggerText(temp);

        // Long break in minutes: 600,000 ms gives 10 and position 3; 60,000 ms gives 1, unmatched,
        // so position 0.
        temp = LongAlarmBreakTime / 60000;
        if (temp == 3) {
            temp = 1;
        } else if (temp == 5) {
            temp = 2;
        } else if (temp == 10) {
            temp = 3;
        } else if (temp == 15) {
            temp = 4;
        } else if (temp == 20) {
            temp = 5;
        } else {
            temp = 0;
        }
        ControlLongBreakText(temp);
        LongBreakTimeSeekBar.setProgress(temp);

    }

    /**
     * Sets both long bars to the range 0..5 and keeps their labels in step while dragging.
     * SeekBar.setMin exists only from API 26 (O), so the call is guarded; below that, the minimum
     * is 0 by default.
     */
    private void InitializeSeekBarsWithMethodLong(View view) {
        LongTriggerTimeSeekBar = view.findViewById(R.id.LongTriggerTimeSeekBar);
        LongTriggerText = view.findViewById(R.id.LongTriggerText);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            LongTriggerTimeSeekBar.setMin(0);
        }
        LongTriggerTimeSeekBar.setMax(5);
        LongTriggerTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ControlLongTriggerText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        LongBreakTimeSeekBar = view.findViewById(R.id.LongBreakTimeSeekBar);
        LongBreakText = view.findViewById(R.id.LongBreakText);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            LongBreakTimeSeekBar.setMin(0);
        }
        LongBreakTimeSeekBar.setMax(5);
        LongBreakTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ControlLongBreakText(progress);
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
     * Label for each long trigger position; position n matches the n used when saving
     * LongAlarmTriggerTime. For a progress outside 0..5, the previous string is kept and written
     * again.
     */
    private void ControlLongTriggerText(int progress) {
        if (progress == 0) {
            LongTriggerTextString = "30 Minutes";
        } else if (progress == 1) {
            LongTriggerTextString = "45 Minutes";
        } else if (progress == 2) {
            LongTriggerTextString = "60 Minutes";
        } else if (progress == 3) {
            LongTriggerTextString = "90 Minutes";
        } else if (progress == 4) {
            LongTriggerTextString = "120 Minutes";
        } else if (progress == 5) {
            LongTriggerTextString = "150 Minutes";
        }
        LongTriggerText.setText(LongTriggerTextString);
    }

    /**
     * Label for each long break position, matching the LongAlarmBreakTime save table.
     */
    private void ControlLongBreakText(int progress) {
        if (progress == 0) {
            LongBreakTextString = "1 Minute";
        } else if (progress == 1) {
            LongBreakTextString = "3 Minutes";
        } else if (progress == 2) {
            LongBreakTextString = "5 Minutes";
        } else if (progress == 3) {
            LongBreakTextString = "10 Minutes";
        } else if (progress == 4) {
            LongBreakTextString = "15 Minutes";
        } else if (progress == 5) {
            LongBreakTextString = "20 Minutes";
        }
        LongBreakText.setText(LongBreakTextString);

    }

    /**
     * Label for each short trigger position, matching the ShortAlarmTriggerTime save table; for
     * example, position 2 gives "20 Minutes".
     */
    private void ControlShortTriggerText(int progress) {
        if (progress == 0) {
            shortTriggerTextString = "5 Minutes";
        } else if (progress == 1) {
            shortTriggerTextString = "10 Minutes";
        } else if (progress == 2) {
            shortTriggerTextString = "20 Minutes";
        } else if (progress == 3) {
            shortTriggerTextString = "30 Minutes";
        } else if (progress == 4) {
            shortTriggerTextString = "40 Minutes";
        } else if (progress == 5) {
            shortTriggerTextString = "50 Minutes";
        }
        shortTriggerText.setText(shortTriggerTextString);
    }

    /**
     * Label for each short break position, matching the ShortAlarmBreakTime save table; for
     * example, position 4 gives "45 Seconds".
     */
    private void ControlShortBreakText(int progress) {
        if (progress == 0) {
            shortBreakTextString = "5 Seconds";
        } else if (progress == 1) {
            shortBreakTextString = "10 Seconds";
        } else if (progress == 2) {
            shortBreakTextString = "20 Seconds";
        } else if (progress == 3) {
            shortBreakTextString = "30 Seconds";
        } else if (progress == 4) {
            shortBreakTextString = "45 Seconds";
        } else if (progress == 5) {
            shortBreakTextString = "60 Seconds";
        }
        shortBreakText.setText(shortBreakTextString);

    }

    /**
     * Short counterpart of the long seek bar setup: range 0..5, with setMin guarded to API 26 and
     * labels updated on every change.
     */
    private void InitializeSeekBarsWithMethodShort(View view) {
        shortTriggerTimeSeekBar = view.findViewById(R.id.shortTriggerTimeSeekBar);
        shortTriggerText = view.findViewById(R.id.shortTriggerText);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            shortTriggerTimeSeekBar.setMin(0);
        }
        shortTriggerTimeSeekBar.setMax(5);
        shortTriggerTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ControlShortTriggerText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shortBreakTimeSeekBar = view.findViewById(R.id.shortBreakTimeSeekBar);
        shortBreakText = view.findViewById(R.id.shortBreakText);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            shortBreakTimeSeekBar.setMin(0);
        }
        shortBreakTimeSeekBar.setMax(5);
        shortBreakTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ControlShortBreakText(progress);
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
     * One builder serves all long info icons. Each click sets its title and message, and show()
     * builds a new dialog from the builder. The Ok button, set once, closes whichever dialog is
     * showing.
     */
    private void InitializeInfoWithClickListenersLong(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setPositiveButton("Ok", (dialogInterface, i) -> {
            dialogInterface.cancel();
        });

        infoAllowLong = view.findViewById(R.id.info_allow_Long);
        infoAllowLong.setOnClickListener(view1 -> {
            builder.setTitle("Allow Long OnScreen Alerts");
            // Built at click time from the field, so it follows the last loaded value; for
            // example, 3,600,000 / 60,000 shows 60.
            builder.setMessage("Enable OnScreen Alerts to get OnScreenAlerts After Every " + LongAlarmTriggerTime / 60000 + " Minutes.");
            builder.show();
        });

        infoAllowNotificationLong = view.findViewById(R.id.info_allow_Long_notification);
        infoAllowNotificationLong.setOnClickListener(view1 -> {
            builder.setTitle("Allow Alert Notifications");
            builder.setMessage("Enable it to get a Notification Every Time You get an Long Alert.");
            builder.show();
        });

        infoAllowVibrateLong = view.findViewById(R.id.infoAllowVibrateLong);
        infoAllowVibrateLong.setOnClickListener(view1 -> {
            builder.setTitle("Allow Vibration");
            builder.setMessage("Enable it to get Vibration in Both Short and Long Alert notifications and alerts.");
            builder.show();
        });

        infoNotificationSoundLong = view.findViewById(R.id.infoNotificationSoundLong);
        infoNotificationSoundLong.setOnClickListener(view1 -> {
            builder.setTitle("Change Alert Notification Sound");
            builder.setMessage("You can change the notification sound if you don't Like the Default one. Default one is your Phone's Ringtone.");
            builder.show();
        });

        infoTriggerTimeLong = view.findViewById(R.id.infoTriggerTimeLong);
        infoTriggerTimeLong.setOnClickListener(view1 -> {
            builder.setTitle("Change Trigger Time");
            builder.setMessage("Change Alarm Trigger Time if you want to Change it. Recommended is default one.");
            builder.show();
        });

        infoAllowOnScreenCrossLong = view.findViewById(R.id.info_allow_long_close);
        infoAllowOnScreenCrossLong.setOnClickListener(view1 -> {
            builder.setTitle("Show Close Button");
            builder.setMessage("Enable it to see cross button in OnScreen Alert");
            builder.show();
        });

        infoBreakTimeLong = view.findViewById(R.id.infoBreakTimeLong);
        infoBreakTimeLong.setOnClickListener(view1 -> {
            builder.setTitle("Change Break Time");
            builder.setMessage("It is the time to take Break. You can even Change if. Recommended is default one.");
            builder.show();
        });

    }

    /**
     * Same shared-builder pattern for the short panel's info icons.
     */
    private void InitializeInfoWithClickListenersShort(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setPositiveButton("Ok", (dialogInterface, i) -> {
            dialogInterface.cancel();
        });

        infoAllowShort = view.findViewById(R.id.info_allow_short);
        infoAllowShort.setOnClickListener(view1 -> {
            builder.setTitle("Allow OnScreen Alerts");
            // Uses ShortAlarmTriggerTime as loaded at click time; for example, the default
            // 1,200,000 ms shows 20.
            builder.setMessage("Enable OnScreen Alerts to get OnScreenAlerts After Every " + ShortAlarmTriggerTime / 60000 + " Minutes.");
            builder.show();
        });

        infoAllowNotificationShort = view.findViewById(R.id.info_allow_short_notification);
        infoAllowNotificationShort.setOnClickListener(view1 -> {
            builder.setTitle("Allow Alert Notifications");
            builder.setMessage("Enable it to get a Notification Every Time You get an Short Alert.");
            builder.show();
        });

        infoAllowVibrateShort = view.findViewById(R.id.infoAllowVibrateShort);
        infoAllowVibrateShort.setOnClickListener(view1 -> {
            builder.setTitle("Allow Vibration");
            builder.setMessage("Enable it to get Vibration in Both Short and Long Alert notifications and alerts.");
            builder.show();
        });

        infoNotificationSoundShort = view.findViewById(R.id.infoNotificationSoundShort);
        infoNotificationSoundShort.setOnClickListener(view1 -> {
            builder.setTitle("Change Alert Notification Sound");
            builder.setMessage("You can change the notification sound if you don't Like the Default one. Default one is your Phone's Ringtone.");
            builder.show();
        });

        infoTriggerTimeShort = view.findViewById(R.id.infoTriggerTimeShort);
        infoTriggerTimeShort.setOnClickListener(view1 -> {
            builder.setTitle("Change Trigger Time");
            builder.setMessage("Change Alarm Trigger Time if you want to Change it. Recommended is default one.");
            builder.show();
        });

        infoBreakTimeShort = view.findViewById(R.id.infoBreakTimeShort);
        infoBreakTimeShort.setOnClickListener(view1 -> {
            builder.setTitle("Change Break Time");
            builder.setMessage("It is the time to take Break. You can even Change if. Recommended is default one.");
            builder.show();
        });

        infoAllowOnScreenCrossShort = view.findViewById(R.id.info_allow_short_close);
        infoAllowOnScreenCrossShort.setOnClickListener(view1 -> {
            builder.setTitle("Show Close Button");
            builder.setMessage("Enable it to see cross button in OnScreen Alert");
            builder.show();
        });

    }

    /**
     * Toggle for the short stop panel, identical to the long one: tada plus fade-out to GONE, or
     * bounce-in with VISIBLE set at start, over 800 ms.
     */
    private void ShortStopAlertButtonListener() {
        ShortStopLinear.setVisibility(View.GONE);
        StopShortAlert.setOnClickListener(view ->

        {
            if (ShortStopLinear.getVisibility() == View.VISIBLE) {
                ViewAnimator.animate(ShortStopLinear)
                        .tada()
                        .alpha(1, 0)
                        .duration(800)
                        .onStop(
                                () -> {
                                    ShortStopLinear.setVisibility(View.GONE);
                                }
                        ).start();
            } else {
                ViewAnimator.animate(ShortStopLinear)
                        .bounceIn()
                        .alpha(0, 1)
                        .duration(800)
                        .onStart(
                                () -> {
                                    ShortStopLinear.setVisibility(View.VISIBLE);
                                }
                        )

                        .start();
            }
        });

    }

    /**
     * Toggle for the short settings panel, with the same animations and visibility handling as the
     * other three panels.
     */
    private void ShortSettingButtonAnimationsListener() {
        ShortSettingLinear.setVisibility(View.GONE);
        ShortSetting.setOnClickListener(view ->
        {
            if (ShortSettingLinear.getVisibility() == View.VISIBLE) {
                ViewAnimator.animate(ShortSettingLinear)
                        .tada()
                        .alpha(1, 0)
                        .duration(800)
                        .onStop(
                                () -> {
                                    ShortSettingLinear.setVisibility(View.GONE);
                                }
                        )
                        .start();
            } else {
                ViewAnimator.animate(ShortSettingLinear)
                        .bounceIn()
                        .alpha(0, 1).duration(800)
                        .onStart(
                                () -> {
                                    ShortSettingLinear.setVisibility(View.VISIBLE);
                                }
                        )

                        .start();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // The posted refresh can run after the fragment has stopped or detached; its try block
        // absorbs the resulting exceptions.
        RefreshUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Another delayed refresh is posted here, and the receiver is removed right after.
        RefreshUI();
        try{ requireContext().unregisterReceiver(updateUi);}catch (Exception ignored){}
    }


    /**
     * Creates a fresh receiver on each call and registers it on the given context for the
     * "UpdateUi" action. Each broadcast received posts a RefreshUI, which runs on the main looper.
     */
    private void RegisterReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("UpdateUi");

        updateUi = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            RefreshUI();
            }
        };
        context.registerReceiver(updateUi, filter);
    }

    /**
     * Rebuilds both countdown panels from stored fire times. A side is handled only when one of
     * its on-screen or notification flags (from fields) is on and its "ShowingAlert" key (from
     * preferences) is false. Otherwise its views keep their text, apart from the ticker being
     * cancelled first.
     */
    private void StartTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
        boolean ShowingLong = preferences.getBoolean("ShowingAlertLong", false);
        boolean ShowingShort = preferences.getBoolean("ShowingAlertShort", false);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            // After a cancel, the button shows "Start It" until the branches below find time
            // remaining and set "Restart It".
            StopCurrentAndRestartShort.setText("Start It");
        }

        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
            StopCurrentAndRestartLong.setText("Start It");
        }


        if ((allowAlertsShort || allowNotificationShort) && !ShowingShort) {

            // timeLeft is the stored fire time minus now. A missing or zero key makes it negative,
            // which leads to the not-running branch below.
            long alarmTime = preferences.getLong("20MinAlarmTime", 0);
            long timeLeft = alarmTime - System.currentTimeMillis();
            if (timeLeft > 0) {
                // The hourglass starts 250 ms later with the remaining milliseconds captured now,
                // not when the post runs.
                new Handler(Looper.getMainLooper()).postDelayed(()
                        -> shortHourGlassView.start(timeLeft), 250);
            } else {
                shortHourGlassView.stop();

            }


            // Ticks every 1,000 ms. Example: 3,725,000 ms left gives 3,725 s, so seconds = 3,725 %
            // 60 = 5, minutes = 62 % 60 = 2 and hours = 1.
            countDownTimer = new CountDownTimer(timeLeft, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    secondsShort = (int) (millisUntilFinished / 1000) % 60;
                    minutesShort = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                    hoursShort = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 60);
                    ShortSecondText.setText(String.valueOf(secondsShort));
                    ShortMinuteText.setText(String.valueOf(minutesShort));
                    ShortHourText.setText(String.valueOf(hoursShort));
                }

                @Override
                public void onFinish() {
                    shortHourGlassView.stop();
                    ShortSecondText.setText("0");
                    ShortMinuteText.setText("0");
                    ShortHourText.setText("0");
                }
            };
            countDownTimer.start();
            // Formats the fire time as local 24-hour time, padding only the minutes. For example,
            // 9:05 shows "Firing At - 9:05" and 14:30 shows "Firing At - 14:30".
            if (timeLeft > 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(alarmTime);
                int hourm = cal.get(Calendar.HOUR_OF_DAY);
                int minutem = cal.get(Calendar.MINUTE);
                String showHourS;
                if (minutem < 10) {
                    showHourS = "Firing At - " + hourm + ":0" + minutem;
                } else {
                    showHourS = "Firing At - " + hourm + ":" + minutem;
                }
                FiringShortText.setText(showHourS);
                StopCurrentAndRestartShort.setText("Restart It");
            } else {
                FiringShortText.setText("Not Running");
                StopCurrentAndRestartShort.setText("Start It");
                shortHourGlassView.stop();
                ShortSecondText.setText("0");
                ShortMinuteText.setText("0");
                ShortHourText.setText("0");
            }

        }


        // Long counterpart: reads "LongAlarmTime" and "ShowingAlertLong" and drives the long
        // views.
        if ((allowAlertsLong || allowNotificationLong) && !ShowingLong) {
            long alarmTime = preferences.getLong("LongAlarmTime", 0);
            long timeLeft = alarmTime - System.currentTimeMillis();
            if (timeLeft > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(()
                        -> longHourGlassView.start(timeLeft), 250);
            } else {
                longHourGlassView.stop();
            }
            // Built and started in one expression and assigned to countDownTimer2, so the cancel
            // below and the next StartTime can reach it.
            countDownTimer2 = new CountDownTimer(timeLeft, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    secondsLong = (int) (millisUntilFinished / 1000) % 60;
                    minutesLong = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                    hoursLong = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 60);
                    LongSecondText.setText(String.valueOf(secondsLong));
                    LongMinuteText.setText(String.valueOf(minutesLong));
                    LongHourText.setText(String.valueOf(hoursLong));
                }

                @Override
                public void onFinish() {
                    longHourGlassView.stop();
                    LongSecondText.setText("0");
                    LongMinuteText.setText("0");
                    LongHourText.setText("0");
                }
            }.start();


            if (timeLeft > 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(alarmTime);
                int hourm = cal.get(Calendar.HOUR_OF_DAY);
                int minutem = cal.get(Calendar.MINUTE);
                String showHourS;
                if (minutem < 10) {
                    showHourS = "Firing At - " + hourm + ":0" + minutem;
                } else {
                    showHourS = "Firing At - " + hourm + ":" + minutem;
                }
                FiringLongText.setText(showHourS);
                StopCurrentAndRestartLong.setText("Restart It");
            } else {
                // When no time remains, the long ticker just started is cancelled, and the panel
                // is reset to "Not Running" with zeros.
                if (countDownTimer2 != null) {
                    countDownTimer2.cancel();
                }
                FiringLongText.setText("Not Running");
                StopCurrentAndRestartLong.setText("Start It");
                longHourGlassView.stop();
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
     * Binds the ten icon views that LoadImages fills; onResume's LoadImages needs them bound.
     */
    private void InitialiseCircleImageViewsWithClickListener(View view) {
        circleStopShort = view.findViewById(R.id.circleStopShort);
        circleStopLong = view.findViewById(R.id.circleStopLong);
        circleRestartShort = view.findViewById(R.id.circleRestartShort);
        circleRestartLong = view.findViewById(R.id.circleRestartLong);
        circleStopForEverShort = view.findViewById(R.id.circleStopForEverShort);
        circleStopForEverLong = view.findViewById(R.id.circleStopForEverLong);
        circleSaveLong = view.findViewById(R.id.circleSaveLong);
        circleSaveShort = view.findViewById(R.id.circleSaveShort);
        circleRestoreLong = view.findViewById(R.id.circleRestoreLong);
        circleRestoreShort = view.findViewById(R.id.circleRestoreShort);
    }

    /**
     * Start button handler. ExecuteFurther is posted 100 ms ahead and runs after this method
     * returns, so the flag writes below are already applied when it starts MyService. allowAlerts
     * and allowNotificationAndAlerts become true.
     */
    private void startAlarm(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        initializeSharePreferences(context);
        new Handler(Looper.getMainLooper()).postDelayed(()
                -> ExecuteFurther(context), 100);


        controlSpinners(context);
        editor.putBoolean("allowAlerts", true);
        // Example: all four per-side flags false turns on notifications for both sides; the
        // on-screen flags stay off.
        if (!allowNotificationShort && !allowNotificationLong && !allowAlertsLong && !allowAlertsShort) {
            editor.putBoolean("allowNotificationShort", true);
            editor.putBoolean("allowNotificationLong", true);
        }

        editor.putBoolean("allowNotificationAndAlerts", true);
        Toast.makeText(context, "Starting Alerts", Toast.LENGTH_SHORT).show();
        editor.apply();
    }
    /**
     * Cancels both HUD alarm PendingIntents (codes 1001 and 1002) and rebuilds the countdowns,
     * then clears "ServiceStopped". It starts MyService as a foreground service from API 26, where
     * background service starts are restricted, and ends with an implicit broadcast whose action
     * is "updateUI".
     */
    private void ExecuteFurther(Context context) {
        StopBothServices(context);
        SharedPreferences preferences = context.getSharedPreferences("Main", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ServiceStopped", false);
        editor.apply();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, MyService.class));
        } else {
            context.startService(new Intent(context, MyService.class));
        }
        Intent intent = new Intent();
        intent.setAction("updateUI");
        context.sendBroadcast(intent);
    }

    /**
     * Rebuilds the two HUD PendingIntents exactly as they are scheduled (code 1001 with no action,
     * and code 1002 with "LongAlarm") so that AlarmManager.cancel matches them.
     * PendingIntent.cancel then discards the tokens, so later FLAG_NO_CREATE lookups return null.
     * The stored fire times are left in place, and StartTime refreshes the panels from them.
     */
    private void StopBothServices(Context context) {
        Intent intent = new Intent(context, HUD.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getService(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();

        Intent intent1 = new Intent(context, HUD.class);
        intent1.setAction("LongAlarm");
        PendingIntent pendingIntent1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent1 = PendingIntent.getForegroundService(context, 1002, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent1 = PendingIntent.getService(context, 1002, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarmManager.cancel(pendingIntent1);
        pendingIntent1.cancel();
        StartTime(context);


    }


    @Override
    public void onDestroy() {
       // unregisterReceiver throws if the receiver is already gone, for example after onStop or
       // stop-all, or was never registered. The catch absorbs that.
       try{ requireContext().unregisterReceiver(updateUi);}catch (Exception ignored){}
        super.onDestroy();
    }


}
