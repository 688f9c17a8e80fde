/*
 * Main screen of the app, built around a 3D navigation drawer, cards that open the other screens,
 * a switch that stores a flag and starts MyService, and a panel showing when the scheduled short
 * and long alerts fire. onCreate initialises Paper storage and the welcome helper, then builds the
 * views, runs the startup prompts, wires the cards and sets the switch and alert panel. Each
 * onResume repeats the switch and panel setup, and a receiver for the "UpdateUi" action,
 * registered in onStart and removed in onStop, re-runs the alert check. Overlay permission gates
 * the switch, the filter card and the alert flags, and results come back through onActivityResult
 * under request codes 1 and 888.
 */
package com.Bralanor.Care;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Bralanor.Care.Extras.AppRater;
import com.Bralanor.Care.Services.HUD;
import com.Bralanor.Care.Services.MyService;
import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.infideap.drawerbehavior.Advance3DDrawerLayout;
import com.judemanutd.autostarter.AutoStartPermissionHelper;
import com.stephentuso.welcome.WelcomeHelper;

import io.paperdb.Paper;

import java.util.Calendar;

public class MainActivity3 extends AppCompatActivity {
    /**
     * Static, so the count is shared by every instance of this activity in the process; only
     * showAd reads and increments it, comparing it with gap.
     */
    static int Count;
    ConstraintLayout Sunning,Vitamin,Homeopathy,LoveTrustGratitude,Share,Feedback,RateUs,Disclaimer,PC_MODE,Hide_Notification,App_Tour,WorkingPage;
    ImageView Sunning_image,Vitamin_image,Homeopathy_image,LoveTrustGratitude_image,Share_image,Feedback_image,RateUs_image,Disclaimer_image,PC_MODE_image,WorkingPageImage;
    SwitchCompat switchCompat;
    /**
     * Debounce flag for the filter card: a tap clears it and posts a reset one second later, so a
     * second tap inside that second opens nothing.
     */
    boolean isClickable=true;
    /**
     * Filled from the "nightAmount" key with a default of 5 in SetInitialValues and SaveValues;
     * within this class it is only read.
     */
    int nightAmount;
    /**
     * Stored switch flag with a default of true; it is applied to the switch only while MyService
     * is running.
     */
    boolean allowNightLight;
    WelcomeHelper welcomeHelper;
    /**
     * Recreated on each RegisterReceiver call from onStart, so the field always holds the most
     * recently registered receiver.
     */
    BroadcastReceiver updateUi;
    /**
     * Taken from the launching intent with a default of false; when false the startup prompts run
     * right away, when true they wait for the welcome result under code 888.
     */
    boolean FirstRun;
    /**
     * Assigned in InitialiseViews; it is null before that, which is why onBackPressed checks for
     * null.
     */
    Advance3DDrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_activity_2_2);
        // Paper must be initialised before any Paper.book() call, and CheckFirstRun,
        // SetInitialValues and CheckAlerts all make such calls further down.
        Paper.init(this);
        welcomeHelper = new WelcomeHelper(MainActivity3.this, WelcomeActivity.class);
        // Request code 888 is the one onActivityResult handles once the welcome screens finish.
        welcomeHelper.show(savedInstanceState,888);
        FirstRun = getIntent().getBooleanExtra("FirstRun",false);
        // Views must exist before the later steps, since MainClickListeners, SetInitialValues and
        // CheckAlerts all look up views from the inflated layout.
        InitialiseViews();
        CheckFirstRun();
        MainClickListeners();
        SetInitialValues();
        CheckAlerts();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the welcome helper keeps its own state across activity recreation.
        welcomeHelper.onSaveInstanceState(outState);
    }

    /**
     * Walks the running-service list and matches on the fully qualified class name; an empty list
     * or no match gives false.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Swaps between two panels: the idle panel when neither alert is scheduled, otherwise the
     * running panel with one text line per alert. Each Is...Running call also clears its stored
     * time when nothing is scheduled, so it runs twice per alert here with the same effect.
     * Example: a stored short time of 9:05 local gives hour 9 and minute 5, and because 5 is below
     * 10 the text reads "Firing At - 9:05"; the hour is never padded, so 7:30 shows as "7:30".
     */
    private void CheckAlerts() {
        // One running alert is enough to show the running panel; the other alert's line then falls
        // through to "Not Running".
        if(IsShortAlarmRunning()||IsLongAlarmRunning())
        {
            ConstraintLayout constraintLayout = findViewById(R.id.alertLayoutRunning);
            ConstraintLayout constraintLayout1 = findViewById(R.id.alertLayout);
            constraintLayout1.setVisibility(View.GONE);
            constraintLayout.setVisibility(View.VISIBLE);
            TextView textViewShort = findViewById(R.id.shortFiringText);
            TextView textViewLong = findViewById(R.id.longFiringText);
            if(IsShortAlarmRunning())
            {
                // A stored time of 0, the default, or any time already past fails the check below,
                // so a scheduled alert with a stale time still shows "Not Running".
                long firingTime = Paper.book().read("20MinAlarmTime",Long.valueOf(0));
                if(firingTime-System.currentTimeMillis()>0)
                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(firingTime);
                    // HOUR_OF_DAY gives a 24-hour value in the device's default time zone, since
                    // Calendar.getInstance uses it.
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int min = calendar.get(Calendar.MINUTE);
                    // Only the minutes get a leading zero, and it is added by hand.
                    if(min<10) {
                        textViewShort.setText("Short Alert\nFiring At - " + hour + ":" + "0" + min);
                    }
                    else{
                        textViewShort.setText("Short Alert\nFiring At - " + hour + ":" + min);
                    }
                }
                else {
                    textViewShort.setText("Not Running");

                }
            }
            else {
                textViewShort.setText("Not Running");

            }
            if(IsLongAlarmRunning())
            {
                // Same formatting as the short alert, but reading the "LongAlarmTime" key.
                long firingTime = Paper.book().read("LongAlarmTime",Long.valueOf(0));
                if(firingTime-System.currentTimeMillis()>0)
                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(firingTime);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int min = calendar.get(Calendar.MINUTE);
                    if(min<10) {
                        textViewLong.setText("Long Alert\nFiring At - " + hour + ":" + "0" + min);
                    }
                    else
                    {
                        textViewLong.setText("Long Alert\nFiring At - " + hour + ":" + min);
                    }

                }
                else {
                    textViewLong.setText("Not Running");

                }
            }
            else {
                textViewLong.setText("Not Running");
            }
        }
        else
        {
            // Neither alert scheduled: show the idle panel and hide the running one.
            ConstraintLayout constraintLayout = findViewById(R.id.alertLayoutRunning);
            ConstraintLayout constraintLayout1 = findViewById(R.id.alertLayout);
            constraintLayout1.setVisibility(View.VISIBLE);
            constraintLayout.setVisibility(View.GONE);
        }
    }
    // An existing PendingIntent (looked up with FLAG_NO_CREATE) means the alarm is scheduled
    private boolean IsShortAlarmRunning()
    {
        // FLAG_NO_CREATE makes the call return null instead of creating a new PendingIntent. The
        // match compares intents with filterEquals (action, data, type, component, categories, not
        // extras) plus request code 1001, so this intent must have no action to match the short
        // alert.
        Intent intent = new Intent(MainActivity3.this, HUD.class);
        boolean alarmUp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              alarmUp = (PendingIntent.getForegroundService(this, 1001, intent, PendingIntent.FLAG_NO_CREATE) != null);

        } else {
            alarmUp = (PendingIntent.getService(this, 1001, intent, PendingIntent.FLAG_NO_CREATE) != null);
        }
        if(!alarmUp)
        {
            // Resets the stored firing time to 0 once no matching PendingIntent exists, which
            // keeps the stored value from outliving the schedule.
            Paper.book().write("20MinAlarmTime",(long)0);
        }
        return alarmUp;

    }
    private boolean IsLongAlarmRunning()
    {
        Intent intent = new Intent(MainActivity3.this, HUD.class);
        // The "LongAlarm" action, together with request code 1002, keeps this lookup from matching
        // the short alert's PendingIntent.
        intent.setAction("LongAlarm");
        boolean alarmUp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            alarmUp = (PendingIntent.getForegroundService(this, 1002, intent, PendingIntent.FLAG_NO_CREATE) != null);

        } else {
            alarmUp = (PendingIntent.getService(this, 1002, intent, PendingIntent.FLAG_NO_CREATE) != null);
        }
        if(!alarmUp)
        {
            Paper.book().write("LongAlarmTime",(long)0);
        }
        return alarmUp;
    }
    /**
     * Sends a start request to MyService with an "amountChanged" extra of 0. On Android O and
     * later it goes through startForegroundService, which obliges the started service to call
     * startForeground within the platform's time limit.
     */
    private void SaveSettings() {
        Intent newIntent = new Intent(MainActivity3.this, MyService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(newIntent.putExtra("amountChanged", 0));

        } else {
            startService(newIntent.putExtra("amountChanged", 0));
        }
    }

    /**
     * Persists the switch's current checked state first, so the stored flag is already updated
     * when SaveSettings sends its start request.
     */
    private void SaveValues() {

        nightAmount = Paper.book().read("nightAmount", Integer.valueOf(5));
        Paper.book().write("allowNightLight", switchCompat.isChecked());
        SaveSettings();
    }

    /**
     * Called from onCreate and again from every onResume, so permission changes made in Settings
     * show up as soon as the user returns. With the permission, the switch shows the stored flag
     * only while MyService runs. Without it, the switch stays off and a tap only asks for the
     * permission.
     */
    private void SetInitialValues() {
        switchCompat = findViewById(R.id.switchCompat3);
        // The previous call's listeners must not see the state being restored here, nor outlive it.
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setOnClickListener(null);
        if (isSystemAlertPermissionGranted(MainActivity3.this)) {

            nightAmount = Paper.book().read("nightAmount", Integer.valueOf(5));
            allowNightLight = Paper.book().read("allowNightLight", Boolean.valueOf(true));
            switchCompat.setEnabled(true);
            if (isMyServiceRunning(MyService.class)) {
                switchCompat.setChecked(allowNightLight);
            } else {
                // When the service is not running, the switch shows off whatever the stored flag
                // says.
                switchCompat.setChecked(false);
            }
            // Attached after setChecked, so the restored state above does not trigger SaveValues;
            // only later user changes do.
            switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
                SaveValues();
            });

        } else {
            switchCompat.setChecked(false);
            // Stays enabled so that a tap reaches the click listener, which asks for the permission.
            switchCompat.setEnabled(true);
            // A tap has already flipped the switch before this runs, so it is forced back off
            // before the permission dialog appears.
            switchCompat.setOnClickListener(v -> {
                switchCompat.setChecked(false);
                requestPermission();

            });

        }
    }

    /**
     * Opens a notification settings screen picked by API level: channel "MainId" on O and later,
     * the settings app's per-app notification screen on 23 to 25, and the general app details
     * screen on 17 to 22. On API 16 and below nothing happens. Only the last branch is wrapped in
     * try/catch, where failures are just logged.
     */
    private void hideNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);

            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "MainId");
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.Settings$AppNotificationSettingsActivity");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Intent in = new Intent();
                in.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.Bralanor.Care", null);
                in.setData(uri);
                startActivity(in);
            } catch (Exception e) {
                Log.e("TAG", e.toString());
            }

        }
    }

    /**
     * Each card opens its screen through startActivityWithDelay; only the filter card depends on
     * overlay permission.
     */
    private void MainClickListeners() {

        CardView alertLayout = findViewById(R.id.alertLayoutRelative);
        CardView alarmLayout = findViewById(R.id.alarmLayout);
        CardView exerciseLayout = findViewById(R.id.exerciseLayout);
        CardView testLayout = findViewById(R.id.testLayout);
        CardView filter = findViewById(R.id.filterLayout);
        alertLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, AlertsActivity.class);
            startActivityWithDelay(intent, this);
        });
        alarmLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, AlarmsActivity.class);
            startActivityWithDelay(intent, this);

        });
        exerciseLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, ExerciseActivity.class);
            startActivityWithDelay(intent, this);

        });
        testLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, EyeTests.class);
            startActivityWithDelay(intent, this);

        });
        filter.setOnClickListener(v -> {
            if (isSystemAlertPermissionGranted(MainActivity3.this)) {

                // Example: a tap at 0 ms opens NightMode and schedules a reset at 1000 ms; a tap
                // at 500 ms is ignored and schedules another reset at 1500 ms; a tap at 1200 ms
                // opens NightMode again.
                if (isClickable) {
                    startActivityWithDelay(new Intent(MainActivity3.this, NightMode.class), this);
                }
                isClickable = false;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> isClickable = true, 1000);

            } else {
                requestPermission();
            }

        });
    }

    /**
     * Starts the activity 100 ms later on the main looper and then applies the card transition.
     * The transition call has to come after startActivity, because an overridden transition
     * applies to the activity just started.
     */
    private void startActivityWithDelay(Intent intent, Context context) {

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(intent);
            Animatoo.animateCard(context);
        }, 100);
    }

    /**
     * Only checked on Android O and later; the dialog appears only when the app is not yet exempt
     * from battery optimisation.
     */
    private void CheckBatteryOptimization() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                ShowBatteryOptimizationAlertDialog();
            }
        }
    }

    private void ShowBatteryOptimizationAlertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity3.this);
        builder.setTitle("Settings Change Needed").setMessage("Change your battery optimization settings to \"Don't Optimize\" for \"EyeCare Pro\" as it eventually stops this app from functioning in background.").setPositiveButton("Go To Settings", (dialog, which) -> {

            dialog.dismiss();
            Intent intent = new Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            // resolveActivity guards against devices that have no screen for this settings action,
            // in which case the button only closes the dialog. Request code 0 is not handled in
            // onActivityResult.
            if (getPackageManager().resolveActivity(intent, 0) != null) {
                startActivityForResult(intent, 0);
            }

        }).setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * On a normal launch (FirstRun false) this opens the auto-start, battery and overlay dialogs
     * one after another and calls AppRater. On a first run these wait for the welcome result.
     * Either way, missing overlay permission forces both stored alert flags off.
     */
    private void CheckFirstRun() {
        if (!FirstRun) {
            CheckAutoStartAllowed();
            CheckBatteryOptimization();
            requestPermission();
            AppRater.app_launched(this);
        }
        if (!isSystemAlertPermissionGranted(MainActivity3.this)) {
            Paper.book().write("allowAlertsShort", false);
            Paper.book().write("allowAlertsLong", false);
        }
    }

    /**
     * resultCode is never looked at. For code 1 the overlay permission is checked again directly,
     * and if granted both alert flags are turned on. onResume is then called by hand so the header
     * images, switch and alert panel are refreshed. Code 888 marks the end of the welcome screens
     * and runs the same prompts CheckFirstRun runs on a normal launch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (isSystemAlertPermissionGranted(MainActivity3.this)) {
                Paper.book().write("allowAlertsShort", true);
                Paper.book().write("allowAlertsLong", true);
                this.onResume();
            }
        }

        if (requestCode == 888) {
            this.onResume();
            CheckAutoStartAllowed();
            CheckBatteryOptimization();
            requestPermission();
            AppRater.app_launched(this);
        }
    }

    /**
     * Shown on each check until the user picks "Go to Settings". That button stores true even when
     * the helper reports no auto-start screen, so the dialog never returns after it; "Cancel"
     * stores false, so it comes back next time.
     */
    private void CheckAutoStartAllowed() {
        boolean isAutoStartEnabled = Paper.book().read("AutoStartEnabled", false);
        if (!isAutoStartEnabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity3.this);
            builder.setTitle("Permission");
            builder.setMessage("We need AutoStart permission to run the app Properly");
            builder.setNegativeButton("Cancel", (dialog, which) -> {
                Paper.book().write("AutoStartEnabled",false);
                dialog.cancel();
            });
            builder.setPositiveButton("Go to Settings", (dialog, which) -> {
                Paper.book().write("AutoStartEnabled",true);

                if (AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(MainActivity3.this)) {
                    AutoStartPermissionHelper.getInstance().getAutoStartPermission(MainActivity3.this);
                }
                dialog.cancel();


            });
            builder.show();
        }
    }

    /**
     * Shows the explanation dialog only while overlay permission is missing. Its OK button opens
     * the overlay settings with request code 1, which onActivityResult handles. Exceptions thrown
     * while building or showing the dialog are logged and dropped.
     */
    private void requestPermission() {

        try {
            if (!isSystemAlertPermissionGranted(MainActivity3.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity3.this);
                builder.setTitle("Permission");
                builder.setMessage("We need Draw Over Other Apps Permission to Show you OnScreenAlerts. After Clicking On Ok you will be taken to Settings and Allow draw over other apps Permission.");
                builder.setPositiveButton("Ok", (dialog, which) -> {
                    dialog.cancel();
                    requestSystemAlertPermission(this, 1);

                });
                builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
                builder.show();
            }
        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }
    }

    /**
     * Does nothing below Android M, where isSystemAlertPermissionGranted already reports true, and
     * does nothing for a null activity. The "package:" URI opens this app's entry in the overlay
     * settings directly.
     */
    public static void requestSystemAlertPermission(Activity context, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        if (context != null) {
            final String packageName = context.getPackageName();
            final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
            context.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onDestroy
            () {
        try {
            // Any exception from unregistering is swallowed, so super.onDestroy always runs.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateUi);
        } catch (Exception ignore) {

        }
        super.onDestroy();
    }

    /**
     * On Lollipop and later, Back first closes an open drawer; otherwise the activity ends through
     * finishAfterTransition, which runs a reverse activity transition if one exists and otherwise
     * simply finishes.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (drawer != null && drawer.isOpen()) {
                drawer.close();
            } else {
                finishAfterTransition();
            }
        } else {
            super.onBackPressed();
        }
    }

    public static boolean isSystemAlertPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // canDrawOverlays exists from API 23; below that the permission is granted at install,
        // hence true earlier.
        return Settings.canDrawOverlays(context);
    }

    /**
     * The drawer entries sit inside the NavigationView's first header view, not its menu, so every
     * lookup goes through header.findViewById.
     */
    private void InitialiseViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        drawer.setViewRotation(GravityCompat.START, 15);
        // syncState after adding the toggle as listener makes the toolbar's drawer indicator match
        // the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        Sunning = header.findViewById(R.id.sunning);
        Vitamin = header.findViewById(R.id.vitamin);
        Homeopathy = header.findViewById(R.id.homeopathy);
        LoveTrustGratitude = header.findViewById(R.id.love_trust);
        Share = header.findViewById(R.id.share);
        Feedback = header.findViewById(R.id.feedback);
        RateUs = header.findViewById(R.id.rate);
        Disclaimer = header.findViewById(R.id.disclaimer);
        PC_MODE = header.findViewById(R.id.pc_mode_layout);
        Hide_Notification = header.findViewById(R.id.hide_notification);
        App_Tour = header.findViewById(R.id.welcome_page_layout);
        WorkingPage = header.findViewById(R.id.working_page_layout);
        Sunning_image = header.findViewById(R.id.imageView4);
        Vitamin_image = header.findViewById(R.id.imageView5);
        Homeopathy_image = header.findViewById(R.id.imageView6);
        LoveTrustGratitude_image = header.findViewById(R.id.imageView7);
        Share_image = header.findViewById(R.id.imageView8);
        Feedback_image = header.findViewById(R.id.imageView9);
        RateUs_image = header.findViewById(R.id.imageView10);
        Disclaimer_image = header.findViewById(R.id.imageView11);
        PC_MODE_image = header.findViewById(R.id.pc_mode);
        WorkingPageImage = header.findViewById(R.id.welcome_page);
        // Must come after the field lookups above, because ViewListeners sets listeners on those
        // fields.
        ViewListeners();
        // A launch with the "alarm" action shows an advice dialog whose OK button opens
        // ExerciseActivity; its Cancel button only closes the dialog.
        if (getIntent().getAction() != null && getIntent().getAction().equals("alarm")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Taking Care Of Your Eye");
            builder.setMessage("We recommend you to - \n" + "1.Wash your Eyes at least 4 times a day\n2. And do some exercises.");
            builder.setPositiveButton("Ok", (dialog, which) -> {
                Intent i = new Intent(this, ExerciseActivity.class);
                startActivityWithDelay(i, this);
            });
            builder.setNegativeButton("Cancel", (dialog, which) -> {
                dialog.cancel();
            });
            builder.show();
        }
    }

    /**
     * Runs on every return to the screen and also when onActivityResult calls it directly. Each
     * run reloads the ten header images, re-applies the switch state and rebuilds the alert panel.
     */
    @Override
    protected void onResume() {
        super.onResume();

        LoadImageVideo(this, R.drawable.sun, Sunning_image);
        LoadImageVideo(this, R.drawable.vitamin, Vitamin_image);
        LoadImageVideo(this, R.drawable.homeopathy, Homeopathy_image);
        LoadImageVideo(this, R.drawable.risk, LoveTrustGratitude_image);
        LoadImageVideo(this, R.drawable.sharing, Share_image);
        LoadImageVideo(this, R.drawable.feedback, Feedback_image);
        LoadImageVideo(this, R.drawable.rate, RateUs_image);
        LoadImageVideo(this, R.drawable.disclaimer, Disclaimer_image);
        LoadImageVideo(this, R.drawable.pc, PC_MODE_image);
        LoadImageVideo(this, R.drawable.tools, WorkingPageImage);
        CreateInterstitialAd();
        SetInitialValues();
        CheckAlerts();
    }

    /**
     * Threshold for showAd: once Count goes above it, Count stops growing.
     */
    int gap = 1;

    @Override
    protected void onStart() {
        super.onStart();
        CreateInterstitialAd();
        // Paired with the unregister call in onStop, so "UpdateUi" broadcasts refresh the alert
        // panel only while the screen is started.
        RegisterReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Any exception from unregistering is swallowed and ignored.
            unregisterReceiver(updateUi);
        } catch (Exception ignore) {
        }
    }

    /**
     * Registers with the context directly, not through LocalBroadcastManager, for the "UpdateUi"
     * action; each broadcast re-runs CheckAlerts on the main thread.
     */
    private void RegisterReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("UpdateUi");
        updateUi = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CheckAlerts();
            }
        };
        context.registerReceiver(updateUi, filter);
    }

    /**
     * Skips the load when the activity is finishing or destroyed, since Glide rejects loads for a
     * destroyed activity. DiskCacheStrategy.DATA caches only the unmodified source data, not
     * transformed results.
     */
    public void LoadImageVideo(Context context, int path, ImageView imageView) {
        if (isValidContext(context)) {
            Glide.with(context)
                    .applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .load(path)
                    .into(imageView);
        }
    }

    /**
     * Null gives false; any context that is not an Activity counts as valid. For an Activity,
     * finishing or destroyed makes it invalid.
     */
    public boolean isValidContext(Context c) {
        if (c == null) {
            return false;
        }
        if (c instanceof Activity) {
            Activity a = (Activity) c;
            return !(a.isFinishing() || a.isDestroyed());
        } else {
            return true;
        }
    }

    private void CreateInterstitialAd() {
    }

    /**
     * Both branches start the intent; they differ only in counting. Trace with gap 1: the first
     * call sees 0 and raises Count to 1, the second sees 1 and raises it to 2, and from the third
     * call on 2 > 1 holds and Count stays at 2.
     */
    private void showAd(Intent intent) {
        if (Count > gap) {
            startActivity(intent);
        } else {
            Count++;
            startActivity(intent);
        }
    }

    /**
     * Every entry posts a drawer close 150 ms later but starts its own action right away. All
     * listeners are set inside one try, so a null view stops the remaining listeners from being
     * attached and only a log line records it.
     */
    private void ViewListeners() {
        try {
            Sunning.setOnClickListener(v -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (drawer.isOpen()) {
                        drawer.close();
                    }
                }, 150);
                // The same drawer_items screen serves several entries, each sending a different
                // "Title" extra.
                Intent i = new Intent(MainActivity3.this, drawer_items.class).putExtra("Title", "Sunning");
                showAd(i);
                Animatoo.animateCard(MainActivity3.this);

            });
            Vitamin.setOnClickListener(v -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (drawer.isOpen()) {
                        drawer.close();
                    }
                }, 150);
                Intent i = new Intent(MainActivity3.this, drawer_items.class).putExtra("Title", "Vitamin Food Chart");
                showAd(i);
                Animatoo.animateDiagonal(MainActivity3.this);

            });

            Homeopathy.setOnClickListener(v -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (drawer.isOpen()) {
                        drawer.close();
                    }
                }, 150);
                Intent i = new Intent(MainActivity3.this, drawer_items.class).putExtra("Title", "Homeopathy");
                showAd(i);
                Animatoo.animateFade(MainActivity3.this);

            });
            WorkingPage.setOnClickListener(v -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (drawer.isOpen()) {
                        drawer.close();
                    }
                }, 150);
                Intent i = new Intent(MainActivity3.this, WorkingActivity.class);
                showAd(i);
                Animatoo.animateShrink(MainActivity3.this);
            });
            LoveTrustGratitude.setOnClickListener(v -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (drawer.isOpen()) {
                        drawer.close();
                    }
                }, 150);
                Intent i = new Intent(MainActivity3.this, drawer_items.class).putExtra("Title", "Love, Trust and Gratitude");
                showAd(i);
                Animatoo.animateInAndOut(MainActivity3.this);

            });

            // Only closes the drawer and shows a toast; no screen is opened.
            PC_MODE.setOnClickListener(v -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (drawer.isOpen()) {
                        drawer.close();
                    }
                }, 150);
                Toast.makeText(MainActivity3.this, "Will be available soon, in the Upcoming Updates....", Toast.LENGTH_SHORT).show();

            });
            Hide_Notification.setOnClickListener(view -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (drawer.isOpen()) {
                        drawer.close();
                    }
                }, 150);
                hideNotification();
            });
            App_Tour.setOnClickListener(view -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (drawer.isOpen()) {
                        drawer.close();
                    }
                }, 150);
                // forceShow shows the welcome screens even after they have been seen; the finish
                // comes back under code 888, which runs the startup prompts again.
                welcomeHelper.forceShow(888);
            });
            RateUs.setOnClickListener(v -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (drawer.isOpen()) {
                        drawer.close();
                    }
                }, 150);
                // The market: scheme hands the request to an installed store app for this package.
                Intent intent31 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.Bralanor.Care"));
                startActivity(intent31);
            });
            Disclaimer.setOnClickListener(v -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (drawer.isOpen()) {
                        drawer.close();
                    }
                }, 150);
                Intent intent31 = new Intent(MainActivity3.this, drawer_items.class).putExtra("Title", "Disclaimer, Terms And Conditions");
                startActivity(intent31);
                Animatoo.animateSlideRight(MainActivity3.this);
            });
            // Sends the store listing address for this package as plain text through a chooser;
            // any exception is logged.
            Share.setOnClickListener(v -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (drawer.isOpen()) {
                        drawer.close();
                    }
                }, 150);
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareMessage = "https://play.google.com/store/apps/details?id=" + "com.Bralanor.Care";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "Share Via"));
                } catch (Exception e) {
                    Log.d("TAG", e.toString());
                }
            });
            Feedback.setOnClickListener(v -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (drawer.isOpen()) {
                        drawer.close();
                    }
                }, 150);
                try {
                    // ACTION_SENDTO with mailto data limits the chooser to email apps, and the
                    // subject extra pre-fills "Feedback".
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                    intent.setData(Uri.parse("mailto:" + "support@mail.example"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "Feedback"));

                } catch (Exception e) {
                    Log.d("TAG", e.toString());

                }
            });
        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }
    }


}
