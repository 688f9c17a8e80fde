/*
 * Exercises the break-reminder feature end to end under Robolectric, driving the real activities
 * and services and reading the results back from the shadow AlarmManager, the Paper store, the
 * window manager's overlay views, media players and notifications. Every test starts from an empty
 * Paper store, with the overlay permission granted and fake media registered for the three sounds.
 * The paused main looper only advances through idle, so timers and countdowns move only when a
 * test asks. MyService does its work on a thread of its own, so myService must create it before
 * command is used, and both poll until that thread's side effects appear.
 */
package com.Bralanor.Care;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.Bralanor.Care.Services.AlarmService;
import com.Bralanor.Care.Services.HUD;
import com.Bralanor.Care.Services.MyBroadCastReceiver;
import com.Bralanor.Care.Services.MyService;
import com.Bralanor.Care.Services.NightService;
import com.Bralanor.Care.ui.main.PlaceholderFragment;

import io.paperdb.Paper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The break reminders end to end: start, settings, firing, rest detection, keep-alive, Stop All. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Used as the delta wherever a stored or armed time is compared with the wall clock read
     * before the work ran. For example, now + 5 * 60 * 1000 is checked against 20MinAlarmTime
     * within 10 000 ms.
     */
    private static final long SLACK = 10 * 1000; // ms of real time a slow, shared machine may take
    private Application app;
    private AlarmManager alarms;
    /**
     * Filled in creation order by the listener set in setUp, so playing(0) is the first player the
     * code under test created and playing(1) is the second.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Destroying the book wipes every key an earlier test wrote, so each test reads the app's
        // own defaults. Paper is initialised again after the destroy so later reads and writes
        // have a book to use.
        app = RuntimeEnvironment.getApplication();
        Paper.init(app);
        Paper.book().destroy();
        Paper.init(app);
        alarms = app.getSystemService(AlarmManager.class);
        // Grants the overlay permission, which lets HUD add its windows and keeps the on-screen
        // switches enabled. One test revokes it again.
        ShadowSettings.setCanDrawOverlays(true);
        // ShadowMediaPlayer needs media info registered for a data source before a player built on
        // it can play. Each sound is given 60 s with no preparation delay, so it is still STARTED
        // when a test checks it.
        for (int sound : new int[] {R.raw.notification, R.raw.piano, R.raw.close}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(60 * 1000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Undoes the property set by the settings test, so no other test runs with real spinner
        // selection.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // Start starts MyService, which arms both HUD alarms at the stored trigger times; the screen follows them.
    @Test
    public void startArmsBothRemindersAndTheScreenCountsDown() {
        // 5 and 45 minutes in milliseconds. After Start they should come back as the short and
        // long times, counted from now.
        Paper.book().write("ShortAlarmTriggerTime", 5 * 60 * 1000);
        Paper.book().write("LongAlarmTriggerTime", 45 * 60 * 1000);
        AlertsActivity screen = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        screen.findViewById(R.id.btnStartAlarm).performClick();
        idle(200);
        // Takes the first start request recorded since setup, which is the one the Start button
        // made.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        // Read before the command runs, so each stored time must land within SLACK of now plus its
        // trigger interval.
        long now = System.currentTimeMillis();
        command(myService(), started);

        // Request code 1001 is the short HUD alarm and 1002 the long one. Only the long one
        // carries the "LongAlarm" action, which is what sends HUD down the long path.
        ScheduledAlarm shortAlarm = alarm(HUD.class, 1001);
        ScheduledAlarm longAlarm = alarm(HUD.class, 1002);
        assertNull(action(shortAlarm));
        assertEquals("LongAlarm", action(longAlarm));
        // The times are stored as Long, so the cast from Object works directly.
        long shortAt = (long) read("20MinAlarmTime");
        long longAt = (long) read("LongAlarmTime");
        assertEquals(now + 5 * 60 * 1000, shortAt, SLACK);
        assertEquals(now + 45 * 60 * 1000, longAt, SLACK);
        // The armed trigger must match the stored time to within 100 ms.
        assertEquals(shortAt, shortAlarm.getTriggerAtMs(), 100);
        assertEquals(longAt, longAlarm.getTriggerAtMs(), 100);

        // One second of looper time lets the screen's countdown tick and fill in its texts.
        idle(1000);
        View root = screen.getWindow().getDecorView();
        assertEquals(firingAt(shortAt), text(root, R.id.firing_short_text));
        assertEquals(firingAt(longAt), text(root, R.id.firing_Long_text));
        // About one second after arming, 5 minutes leaves 4 whole minutes and 45 minutes leaves
        // 44.
        assertEquals("4", text(root, R.id.minutesShortText));
        assertEquals("44", text(root, R.id.minuteslongText));
    }

    // With every alert and notification switched off, Start only says so.
    @Test
    public void startWithEverythingOffOnlyWarns() {
        // All four keys that decide whether any reminder would show are set to false.
        for (String key : new String[] {"allowAlertsShort", "allowAlertsLong", "allowNotificationShort", "allowNotificationLong"}) {
            Paper.book().write(key, false);
        }
        AlertsActivity screen = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        screen.findViewById(R.id.btnStartAlarm).performClick();
        idle(500);
        assertEquals("You have disabled both the alerts", ShadowToast.getTextOfLatestToast());
        // Null means no service was started at all.
        assertNull(shadowOf(app).getNextStartedService());
    }

    // Each panel's Save writes its switches, sound and seek-bar steps in ms; Restore writes the defaults back.
    @Test
    public void settingsSaveEachPanelAndRestoreDefaults() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // select on layout, as on a phone
        AlertsSettingsActivity screen = Robolectric.buildActivity(AlertsSettingsActivity.class).setup().get();
        idle(500);
        // Each switch maps to its own key: notifications to allowNotificationShort, vibration to
        // AllowNotificationVibrate, and the on-screen close button to showCancelButtonShort.
        screen.<SwitchCompat>findViewById(R.id.allowNotificationsSwitchShort).setChecked(false);
        screen.<SwitchCompat>findViewById(R.id.allowVibrationSwitchShort).setChecked(false);
        screen.<SwitchCompat>findViewById(R.id.allowOnScreenCloseShort).setChecked(false);
        screen.<Spinner>findViewById(R.id.notificationSoundShort).setSelection(1);
        // Progress 4 saves 40 minutes and the default of 20 minutes reads back as progress 2.
        // Progress 0 on the break bar saves 5 seconds.
        screen.<SeekBar>findViewById(R.id.shortTriggerTimeSeekBar).setProgress(4);
        screen.<SeekBar>findViewById(R.id.shortBreakTimeSeekBar).setProgress(0);
        // Lets the spinner's selection callback run before Save reads it.
        idle(50);
        screen.findViewById(R.id.saveSettingShort).performClick();
        assertEquals(false, read("allowNotificationShort"));
        assertEquals(false, read("AllowNotificationVibrate"));
        assertEquals(false, read("showCancelButtonShort"));
        assertEquals("Piano", read("AlertSound"));
        assertEquals(40 * 60 * 1000, read("ShortAlarmTriggerTime"));
        assertEquals(5 * 1000, read("ShortAlarmBreakTime"));

        idle(500);
        screen.<SwitchCompat>findViewById(R.id.allowOnScreenSwitchLong).setChecked(false);
        // Both panels save into the same "AlertSound" key, so index 5 ("Drum") overwrites the
        // short panel's "Piano".
        screen.<Spinner>findViewById(R.id.notificationSoundLong).setSelection(5);
        // Progress 3 on the long trigger bar saves 90 minutes and progress 5 on the long break bar
        // saves 20 minutes.
        screen.<SeekBar>findViewById(R.id.LongTriggerTimeSeekBar).setProgress(3);
        screen.<SeekBar>findViewById(R.id.LongBreakTimeSeekBar).setProgress(5);
        idle(50);
        screen.findViewById(R.id.saveSettingLong).performClick();
        // Turning off the long on-screen switch is saved as allowAlertsLong.
        assertEquals(false, read("allowAlertsLong"));
        assertEquals("Drum", read("AlertSound"));
        assertEquals(90 * 60 * 1000, read("LongAlarmTriggerTime"));
        assertEquals(20 * 60 * 1000, read("LongAlarmBreakTime"));

        idle(500);
        screen.findViewById(R.id.restoreDefaultShort).performClick();
        screen.findViewById(R.id.restoreDefaultLong).performClick();
        // After Restore both panels are back at their defaults: short 20 minutes, long 60 minutes,
        // and "Default Sound".
        assertEquals(20 * 60 * 1000, read("ShortAlarmTriggerTime"));
        assertEquals(60 * 60 * 1000, read("LongAlarmTriggerTime"));
        assertEquals("Default Sound", read("AlertSound"));
        assertEquals(2, screen.<SeekBar>findViewById(R.id.shortTriggerTimeSeekBar).getProgress());
    }

    // Without the overlay permission the on-screen switches are off and disabled, and so are the stored flags.
    @Test
    public void settingsWithoutOverlayPermissionDisableOnScreenAlerts() {
        ShadowSettings.setCanDrawOverlays(false);
        AlertsSettingsActivity screen = Robolectric.buildActivity(AlertsSettingsActivity.class).setup().get();
        idle(500);
        for (int id : new int[] {R.id.allowOnScreenSwitchShort, R.id.allowOnScreenSwitchLong}) {
            assertFalse(screen.<SwitchCompat>findViewById(id).isChecked());
            assertFalse(screen.<SwitchCompat>findViewById(id).isEnabled());
        }
        // Only opening the screen without the permission is enough to store both flags as false.
        assertEquals(false, read("allowAlertsShort"));
        assertEquals(false, read("allowAlertsLong"));
    }

    // The short reminder shows its overlay and countdown, notifies, plays the sound and vibrates; at the end it re-arms.
    @Test
    public void shortReminderShowsOverlayAndRearmsWhenTheBreakEnds() {
        Paper.book().write("ShortAlarmBreakTime", 10 * 1000);
        Paper.book().write("AlertSound", "Piano");
        Paper.book().write("showCancelButtonShort", false);
        // The intent carries no action, so HUD runs the short reminder.
        HUD hud = Robolectric.buildService(HUD.class, new Intent(app, HUD.class)).create().startCommand(0, 1).get();
        // idle(0) runs only the tasks that are already due, such as adding the overlay.
        idle(0);
        assertEquals(1, overlays().size());
        View overlay = overlays().get(0);
        assertEquals("Take a Rest For 10 Seconds", text(overlay, R.id.text));
        // Any seconds digit from 5 to 9 passes, so the check does not depend on exactly when the
        // first tick landed.
        assertTrue(text(overlay, R.id.text_time).matches("0:[5-9]"));
        // Hidden because showCancelButtonShort was stored as false.
        assertEquals(View.GONE, overlay.findViewById(R.id.close).getVisibility());
        // The notification title uses different wording from the overlay text, "Take a break for"
        // against "Take a Rest For".
        assertEquals("Take a break for 10 Seconds", notificationTitle());
        assertEquals(R.raw.piano, playing(0));
        // Vibration is on while AllowNotificationVibrate is left unset.
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        long now = System.currentTimeMillis();
        // 11 s of looper time passes the 10 s break.
        idle(11000);
        assertTrue(overlays().isEmpty());
        // ShortAlarmTriggerTime is unset here, so the short alarm is re-armed 20 minutes ahead.
        assertEquals(now + 20 * 60 * 1000, alarm(HUD.class, 1001).getTriggerAtMs(), SLACK);
        // The second player created plays the closing sound.
        assertEquals(R.raw.close, playing(1));
        assertNextStarted(MyService.class);
        assertTrue(shadowOf(hud).isStoppedBySelf());
    }

    // The long reminder ("LongAlarm") shows its overlay with a close button; tapping it removes the overlay and re-arms.
    @Test
    public void longReminderCloseButtonRemovesOverlayAndRearms() {
        Paper.book().write("LongAlarmBreakTime", 60 * 1000);
        Paper.book().write("AllowNotificationVibrate", false);
        // The "LongAlarm" action is what selects the long reminder in HUD.
        Intent fired = new Intent(app, HUD.class).setAction("LongAlarm");
        HUD hud = Robolectric.buildService(HUD.class, fired).create().startCommand(0, 1).get();
        idle(0);
        View overlay = overlays().get(0);
        // A 60 s break reads "1 Minute" on the overlay and "1 Minutes" in the notification.
        assertEquals("Take a Rest For 1 Minute", text(overlay, R.id.text));
        assertEquals("Take a break for 1 Minutes", notificationTitle());
        // With AlertSound unset, the notification sound plays.
        assertEquals(R.raw.notification, playing(0));
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        long now = System.currentTimeMillis();
        overlay.findViewById(R.id.close).performClick();
        idle(0);
        assertTrue(overlays().isEmpty());
        ScheduledAlarm next = alarm(HUD.class, 1002);
        assertEquals("LongAlarm", action(next));
        // LongAlarmTriggerTime is unset, so the long alarm is re-armed 60 minutes after the close.
        assertEquals(now + 60 * 60 * 1000, next.getTriggerAtMs(), SLACK);
        assertNextStarted(MyService.class);
        assertTrue(shadowOf(hud).isStoppedBySelf());
    }

    // Screen off arms the "Short" (349) and "Long" (350) rest alarms on MyService; one that fires counts that break
    // as taken (its HUD alarm cancelled, its time set to 0); screen on cancels them and restarts MyService.
    @Test
    public void screenOffRestAlarmsCountTheBreakAsTaken() {
        Paper.book().write("ShortAlarmBreakTime", 30 * 1000);
        ServiceController<MyService> service = myService();
        command(service, new Intent(app, MyService.class));
        long now = System.currentTimeMillis();
        // Reaches the screen receiver that myService waited for.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        ScheduledAlarm shortRest = alarm(MyService.class, 349);
        ScheduledAlarm longRest = alarm(MyService.class, 350);
        // The short rest waits for the stored 30 s break. The long one waits 5 minutes while
        // LongAlarmBreakTime is unset.
        assertEquals(now + 30 * 1000, shortRest.getTriggerAtMs(), SLACK);
        assertEquals(now + 5 * 60 * 1000, longRest.getTriggerAtMs(), SLACK);

        // Firing is simulated by handing the alarm's saved intent straight to the same service as
        // a start command.
        command(service, shadowOf(shortRest.operation).getSavedIntent());
        // Only the short side is cleared. The long HUD alarm stays armed until its own rest alarm
        // fires.
        assertNull(alarm(HUD.class, 1001));
        assertEquals(0L, read("20MinAlarmTime"));
        assertNotNull(alarm(HUD.class, 1002));
        command(service, shadowOf(longRest.operation).getSavedIntent());
        assertNull(alarm(HUD.class, 1002));
        assertEquals(0L, read("LongAlarmTime"));

        // Clears the queue so the only start left afterwards is the one caused by screen-on.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertNull(alarm(MyService.class, 349));
        assertNull(alarm(MyService.class, 350));
        assertNextStarted(MyService.class);
    }

    // The keep-alive alarm and BOOT_COMPLETED start MyService again, but not after Stop All.
    @Test
    public void keepAliveAndBootRestartMyServiceUnlessStopped() throws Exception {
        command(myService(), new Intent(app, MyService.class));
        // Request code 1 with MyBroadCastReceiver as its target.
        ScheduledAlarm keepAlive = alarm(MyBroadCastReceiver.class, 1);
        assertTrue(shadowOf(keepAlive.operation).isBroadcast());
        assertEquals(System.currentTimeMillis() + 10 * 1000, keepAlive.getTriggerAtMs(), SLACK);

        shadowOf(app).clearStartedServices();
        // fireAlarm delivers the broadcast the way AlarmManager would.
        shadowOf(alarms).fireAlarm(keepAlive);
        idle(0);
        assertNextStarted(MyService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertNextStarted(MyService.class);

        Paper.book().write("ServiceStopped", true);
        // send() delivers the same broadcast directly and may throw CanceledException, which is
        // why the method declares throws. Once ServiceStopped is true, neither this broadcast nor
        // the boot broadcast leads to a start.
        keepAlive.operation.send();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertNull(shadowOf(app).getNextStartedService());
    }

    // Stop All cancels every alarm (daily ones included), stops HUD, MyService and the filter, and clears the times.
    @Test
    public void stopAllCancelsEveryAlarmAndStopsTheServices() {
        command(myService(), new Intent(app, MyService.class));
        // Request codes 500 to 503 are the four daily AlarmService alarms, all with the action
        // "Alarm".
        for (int request = 500; request <= 503; request++) {
            assertEquals("Alarm", action(alarm(AlarmService.class, request)));
        }
        // Seven alarms in all, four of them the daily ones checked above.
        assertEquals(7, shadowOf(alarms).getScheduledAlarms().size());
        shadowOf(app).clearStartedServices();

        AlertsActivity screen = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        screen.findViewById(R.id.stop_service).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);

        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        for (int request = 500; request <= 503; request++) { // the daily alarms' own service PendingIntents are gone too
            Intent daily = new Intent(app, AlarmService.class).setAction("Alarm");
            // With FLAG_NO_CREATE, getService returns null when no matching PendingIntent exists.
            // So null shows that the PendingIntent itself was cancelled, not only its alarm.
            assertNull(PendingIntent.getService(app, request, daily, PendingIntent.FLAG_NO_CREATE));
        }
        assertEquals(true, read("ServiceStopped"));
        // Reading with a default of 0L passes whether Stop All stored 0 or removed the key.
        assertEquals(0L, (long) Paper.book().read("20MinAlarmTime", 0L));
        assertEquals(0L, (long) Paper.book().read("LongAlarmTime", 0L));
        Intent filter = shadowOf(app).getNextStartedService();
        assertEquals(NightService.class.getName(), filter.getComponent().getClassName());
        assertEquals("stop", filter.getAction());
        // getNextStoppedService pops in order, so HUD must have been stopped first, then
        // MyService, then NightService.
        for (Class<?> stopped : new Class<?>[] {HUD.class, MyService.class, NightService.class}) {
            assertEquals(stopped.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }
    }

    // Start's own refresh broadcast reaches the screen, which shows the new times before MyService's own.
    @Test
    public void startRefreshesTheScreenItself() {
        AlertsActivity screen = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        // Lets the screen finish its first refresh before Start is pressed.
        idle(500);
        screen.findViewById(R.id.btnStartAlarm).performClick();
        idle(100);
        command(myService(), shadowOf(app).getNextStartedService());
        idle(150);
        // Only 250 ms of looper time passes after the click, yet the short firing text already
        // matches the stored time.
        assertEquals(firingAt((long) read("20MinAlarmTime")), text(screen.getWindow().getDecorView(), R.id.firing_short_text));
    }

    // The stop_service command stops MyService without re-arming the keep-alive or starting the filter.
    @Test
    public void stopServiceCommandDoesNotRestart() throws Exception {
        ServiceController<MyService> service = myService();
        shadowOf(app).clearStartedServices();
        service.withIntent(new Intent(app, MyService.class).setAction("stop_service")).startCommand(0, 1);
        ((Thread) ReflectionHelpers.getField(service.get(), "thread")).join();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // No keep-alive alarm was left armed.
        assertNull(alarm(MyBroadCastReceiver.class, 1));
        assertNull(shadowOf(app).getNextStartedService());
    }

    // With both overlays off the short reminder still enters the foreground, then stops.
    @Test
    public void reminderWithOverlaysOffEntersTheForegroundAndStops() {
        // The "allowAlerts" key is written here rather than the per-side keys.
        Paper.book().write("allowAlerts", false);
        HUD hud = Robolectric.buildService(HUD.class, new Intent(app, HUD.class)).create().startCommand(0, 1).get();
        // A foreground notification is recorded even though HUD stops at once.
        assertNotNull(shadowOf(hud).getLastForegroundNotification());
        assertTrue(shadowOf(hud).isStoppedBySelf());
    }

    // A destroyed screen's countdowns stop ticking.
    @Test
    public void destroyedScreenStopsItsCountdowns() {
        command(myService(), new Intent(app, MyService.class));
        ActivityController<AlertsActivity> controller = Robolectric.buildActivity(AlertsActivity.class).setup();
        idle(1000);
        View root = controller.get().getWindow().getDecorView();
        controller.pause().stop().destroy();
        // Read after destroy, so any change over the next 3 s would mean a countdown still
        // ticking.
        String seconds = text(root, R.id.secondsShortText);
        idle(3000);
        assertEquals(seconds, text(root, R.id.secondsShortText));
    }

    // The long break's end stops HUD.
    @Test
    public void longBreakEndStopsTheService() {
        Paper.book().write("LongAlarmBreakTime", 5 * 1000);
        HUD hud = Robolectric.buildService(HUD.class, new Intent(app, HUD.class).setAction("LongAlarm")).create().startCommand(0, 1).get();
        // 6 s of looper time passes the 5 s break.
        idle(6000);
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(hud).isStoppedBySelf());
    }

    // With the short side off, a refresh still rebuilds the long countdown.
    @Test
    public void refreshWithShortSideOffStillShowsTheLongCountdown() {
        // Turns off both the short overlay and the short notification.
        Paper.book().write("allowAlertsShort", false);
        Paper.book().write("allowNotificationShort", false);
        AlertsActivity screen = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        idle(500);
        command(myService(), new Intent(app, MyService.class));
        idle(1000);
        // The long firing text is still built from LongAlarmTime.
        assertEquals(firingAt((long) read("LongAlarmTime")), text(screen.getWindow().getDecorView(), R.id.firing_Long_text));
    }

    // The short overlay's close button stops HUD.
    @Test
    public void shortCloseButtonStopsTheService() {
        HUD hud = Robolectric.buildService(HUD.class, new Intent(app, HUD.class)).create().startCommand(0, 1).get();
        idle(0);
        overlays().get(0).findViewById(R.id.close).performClick();
        idle(0);
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(hud).isStoppedBySelf());
    }

    // ---- the Alerts tab (PlaceholderFragment): the same jobs kept in the "Main" preferences ----

    // The alerts tab starts on a running short reminder and shows when it fires; its panels start hidden.
    @Test
    public void alertsTabStartsAndShowsTheRunningShortReminder() {
        // Ten minutes from now, armed directly instead of through MyService.
        long at = System.currentTimeMillis() + 10 * 60 * 1000;
        armShortInMain(at);
        View tab = alertsTab();
        idle(1000);
        assertEquals(firingAt(at), text(tab, R.id.firing_short_text));
        // "Restart It" is the label shown while a short reminder is running.
        assertEquals("Restart It", text(tab, R.id.StopCurrentAndRestartShort));
        // Both the stop panel and the settings panel start hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.ShortStopLinear).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.linearLayout3).getVisibility());
    }

    // On the alerts tab, Stop / Restart opens the stop panel, whose Stop It cancels the short reminder; Settings opens the settings.
    @Test
    public void alertsTabStopPanelStopsTheShortReminder() {
        armShortInMain(System.currentTimeMillis() + 10 * 60 * 1000);
        View tab = alertsTab();
        // Stop / Restart opens the stop panel and Settings opens the settings panel. The idle
        // below lets both finish showing.
        tab.findViewById(R.id.StopShortAlert).performClick();
        tab.findViewById(R.id.ShortSetting).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ShortStopLinear).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linearLayout3).getVisibility());
        // Stop It cancels the 1001 alarm, after which the tab shows "Not Running".
        tab.findViewById(R.id.StopForeverShort).performClick();
        assertNull(alarm(HUD.class, 1001));
        assertEquals("Not Running", text(tab, R.id.firing_short_text));
        assertEquals("Short Alert Stopped", ShadowToast.getTextOfLatestToast());
    }

    /** Hosts the tab in a plain activity, as a pager page would. */
    private static View alertsTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PlaceholderFragment tab = new PlaceholderFragment();
        // commitNow attaches the fragment synchronously, so requireView has a view to return.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.requireView();
    }

    /** Arms the short HUD alarm as the tab does and stores its time where the tab reads it. */
    private void armShortInMain(long at) {
        // The request code 1001 and the action-less HUD intent are the same ones the short
        // reminder uses, so alarm(HUD.class, 1001) finds this alarm.
        PendingIntent hud = PendingIntent.getForegroundService(app, 1001, new Intent(app, HUD.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, hud);
        // The tab reads its time from the "Main" SharedPreferences, not from Paper.
        app.getSharedPreferences("Main", Context.MODE_PRIVATE).edit().putLong("20MinAlarmTime", at).apply();
    }

    // ---- helpers ----

    /** Creates MyService; its start-up thread registers the screen receiver. */
    private ServiceController<MyService> myService() {
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        // The screen receiver is registered from MyService's start-up thread. Waiting for it keeps
        // a test's SCREEN_OFF broadcast from arriving before anything is listening.
        waitFor(() -> shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        return service;
    }

    /** Runs one start command; MyService works on a new thread whose last step starts NightService. */
    private void command(ServiceController<MyService> service, Intent intent) {
        // Clearing first means the wait below sees only the starts made by this command.
        shadowOf(app).clearStartedServices();
        service.withIntent(intent).startCommand(0, 1);
        // The NightService start is the worker's last step. peek leaves it in the queue, so a test
        // can still read it afterwards.
        waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedService();
            return next != null && NightService.class.getName().equals(next.getComponent().getClassName());
        });
    }

    private static void waitFor(BooleanSupplier done) {
        // Makes up to 300 polls with a 50 ms sleep between them, about 15 s of real time. Each
        // poll idles the main looper, so work the background thread posted to it gets to run.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(0);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so running out of polls fails with "timed out
        // waiting".
        assertTrue("timed out waiting", done.getAsBoolean());
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs every task that falls
        // due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent has both this request code and this
     * target class, or null when there is none. Tests use null to show an alarm was cancelled.
     */
    private ScheduledAlarm alarm(Class<?> target, int request) {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == request
                    && target.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Null for the short HUD alarm, which carries no action.
     */
    private static String action(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getAction();
    }

    private void assertNextStarted(Class<?> service) {
        // Pops the next started intent, so repeated calls walk the queue in order.
        assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private List<View> overlays() {
        // Lists every view added through the WindowManager, which here means HUD's overlays.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        return windows.getViews();
    }

    /** The sound of the index-th media player created, checked to be playing. */
    private int playing(int index) {
        ShadowMediaPlayer player = Shadow.extract(players.get(index));
        // Fails unless that player is still playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        return player.getSourceResId();
    }

    private String notificationTitle() {
        // The notification posted under id 0 with no tag.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /**
     * Returns a raw Object. assertEquals(int, Object) boxes the int as an Integer, so those checks
     * also need the value to have been stored as an Integer, while the alarm times are stored as
     * Long.
     */
    private static Object read(String key) {
        return Paper.book().read(key);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String firingAt(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Local 24-hour time with an unpadded hour and a two-digit minute. For example, 9:07 gives
        // "Firing At - 9:07" and 14:05 gives "Firing At - 14:05".
        return String.format("Firing At - %d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
}
