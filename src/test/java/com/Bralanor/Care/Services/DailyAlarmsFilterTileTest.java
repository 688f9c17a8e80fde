/*
 * Drives the daily eye-care alarms, the screen-filter overlay and the Quick Settings tile through
 * Robolectric, starting each test from an empty Paper store. MyService does its work on its own
 * threads, so runMyService joins them before a test reads the alarms it armed. Service starts and
 * stops are drained from the shadow application's queues with next, which skips intents for other
 * services. The filter tests chain a NightMode click, the MyService start it asks for, and the
 * NightService start that MyService makes, passing each intent on by hand.
 */
package com.Bralanor.Care.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.service.quicksettings.Tile;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.Bralanor.Care.AlarmsActivity;
import com.Bralanor.Care.LauncherActivity;
import com.Bralanor.Care.NightMode;
import com.Bralanor.Care.R;
import com.Bralanor.Care.ui.main.AlarmsFragment;

import io.paperdb.Paper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/** Daily eye-care alarms, the eye filter (NightMode -> MyService -> NightService overlay) and the Quick Settings tile. */
@RunWith(RobolectricTestRunner.class)
public class DailyAlarmsFilterTileTest {


    /**
     * The intents, preferences and services used in every test come from this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void cleanStore() {
        // The book is wiped, then Paper is initialised again before any further read or write.
        Paper.init(app);
        Paper.book().destroy();
        Paper.init(app);
    }

    // The screen shows each stored slot and Save writes every slot, the sound and vibration.
    @Test
    public void alarmsScreenShowsAndSavesEachSlot() {
        // Alternating keys and values. The evening slot is stored as switched off.
        write("DailyMorningHour", 6, "DailyMorningMinute", 5, "DailyAfterNoonHour", 13, "DailyAfterNoonMinute", 30,
                "DailyEveningHour", 18, "DailyEveningMinute", 45, "DailyNightHour", 1, "DailyNightMinute", 10,
                "isEveningAllowed", false);
        Activity screen = Robolectric.buildActivity(AlarmsActivity.class).setup().get();
        // Shows the hour and a zero-padded minute separated by " : ", for example "6 : 05".
        assertEquals("6 : 05", text(screen, R.id.daily_alarm_time_morning));
        assertEquals("13 : 30", text(screen, R.id.daily_alarm_time_after_noon));
        assertEquals("1 : 10", text(screen, R.id.daily_alarm_time_night));
        // The evening slot's minute is shown on its own, as "45".
        assertEquals("45", text(screen, R.id.textView4_evening));
        assertFalse(checked(screen, R.id.switchCompat_evening));

        seek(screen, R.id.appCompatSeekBar, 1);                                          // morning 5 AM
        // On the after-noon bar the progress becomes the minute, so 7 saves 13:07.
        seek(screen, R.id.appCompatSeekBar2_after_noon, 7);
        seek(screen, R.id.appCompatSeekBar_night, 2);                                    // 22 h
        // Each click toggles a switch: evening goes from off to on, and after-noon goes from its
        // default on to off.
        screen.findViewById(R.id.switchCompat_evening).performClick();
        screen.findViewById(R.id.switchCompat_after_noon).performClick();
        screen.findViewById(R.id.switchCompat1).performClick();                           // vibration off
        ((Spinner) screen.findViewById(R.id.notificationSoundShort)).setSelection(1);      // "Piano"
        // Lets the spinner's selection callback run before Save reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("5", text(screen, R.id.textView3));
        screen.findViewById(R.id.SaveCommonSettings).performClick();

        // Only the hour changed, so the stored minute 5 is kept: "5 : 05".
        assertEquals("5 : 05", text(screen, R.id.daily_alarm_time_morning));
        // Slots that were not touched, such as evening 18:45, are written back unchanged.
        assertStored("DailyMorningHour", 5, "DailyMorningMinute", 5, "isMorningAllowed", true,
                "DailyAfterNoonHour", 13, "DailyAfterNoonMinute", 7, "isAfterNoonAllowed", false,
                "DailyEveningHour", 18, "DailyEveningMinute", 45, "isEveningAllowed", true,
                "DailyNightHour", 22, "DailyNightMinute", 10, "isNightAllowed", true,
                "DailyAlertSound", "Piano", "AllowNotificationSoundAlarm", true, "AllowNotificationVibrateAlarm", false);
        assertEquals("Settings saved Successfully....", ShadowToast.getTextOfLatestToast());
    }

    // Restore Default Settings puts back 8:00, 12:00, 16:00, 20:00, all slots on, sound and vibration on.
    @Test
    public void restoreDefaultsPutsBackTheFourDefaultSlots() {
        write("DailyMorningHour", 10, "DailyAfterNoonMinute", 20, "DailyEveningHour", 19, "DailyNightHour", 2,
                "isNightAllowed", false, "DailyAlertSound", "Drum", "AllowNotificationSoundAlarm", false,
                "AllowNotificationVibrateAlarm", false);
        Activity screen = Robolectric.buildActivity(AlarmsActivity.class).setup().get();
        screen.findViewById(R.id.RestoreDefaultSettings).performClick();
        // 900 ms of looper time lets the restore's posted work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));

        assertStored("DailyMorningHour", 8, "DailyMorningMinute", 0, "isMorningAllowed", true,
                "DailyAfterNoonHour", 12, "DailyAfterNoonMinute", 0, "isAfterNoonAllowed", true,
                "DailyEveningHour", 16, "DailyEveningMinute", 0, "isEveningAllowed", true,
                "DailyNightHour", 20, "DailyNightMinute", 0, "isNightAllowed", true,
                "DailyAlertSound", "Default Sound", "AllowNotificationSoundAlarm", true, "AllowNotificationVibrateAlarm", true);
        // After Restore the time is shown without spaces, "8:00", unlike the " : " form used when
        // the screen first loads.
        assertEquals("8:00", text(screen, R.id.daily_alarm_time_morning));
        assertEquals("20:00", text(screen, R.id.daily_alarm_time_night));
        assertTrue(checked(screen, R.id.switchCompat_night) && checked(screen, R.id.switchCompat1) && checked(screen, R.id.switchCompat2));
        // Position 0 is "Default Sound".
        assertEquals(0, ((Spinner) screen.findViewById(R.id.notificationSoundShort)).getSelectedItemPosition());
    }

    // MyService arms one AlarmService alarm (getService 500-503) per allowed slot at its next occurrence.
    @Test
    public void myServiceArmsEachAllowedSlotAtItsNextOccurrence() {
        // The evening slot is off, so request code 502 must not be armed.
        write("DailyMorningHour", 5, "DailyMorningMinute", 40, "DailyAfterNoonHour", 14, "DailyAfterNoonMinute", 15,
                "DailyNightHour", 0, "DailyNightMinute", 30, "isEveningAllowed", false);
        // Read before the service runs, so each slot's next occurrence is counted from here.
        long before = System.currentTimeMillis();
        runMyService(new Intent(app, MyService.class));

        List<ScheduledAlarm> alarms = dailyAlarms();
        // Three alarms: morning, after-noon and night.
        assertEquals(3, alarms.size());
        assertArmed(alarms, 500, "Morning", 5, 40, before);
        assertArmed(alarms, 501, "AfterNoon", 14, 15, before);
        assertArmed(alarms, 503, "Night", 0, 30, before);
    }

    // At a slot's time AlarmService notifies, plays the chosen sound, vibrates, re-arms the slot and starts MyService.
    @Test
    public void dailyAlarmNotifiesPlaysVibratesAndRearmsItsSlot() throws Exception {
        // The morning slot is set to the current hour and minute, so AlarmService sees its own
        // slot as due.
        Calendar now = awayFromMinuteEdge();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        write("DailyMorningHour", hour, "DailyMorningMinute", minute, "DailyAlertSound", "Piano",
                "AllowNotificationSoundAlarm", true, "AllowNotificationVibrateAlarm", true);
        // A 1000 ms clip with no preparation delay is registered for the piano sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.piano),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // The same action and "Time" extra that assertArmed expects on an armed slot.
        Intent fire = new Intent(app, AlarmService.class).setAction("Alarm").putExtra("Time", "Morning");
        ServiceController<AlarmService> alarm = Robolectric.buildService(AlarmService.class, fire).create().startCommand(0, 1);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertNotNull(shown);
        assertEquals("AlertId", shown.getChannelId());
        assertEquals("Eye Care Alarm", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Do Exercise", shown.actions[0].title.toString());
        // Both the notification tap and its "Do Exercise" action open LauncherActivity with the
        // action "alarm".
        for (ShadowPendingIntent open : new ShadowPendingIntent[]{shadowOf(shown.contentIntent), shadowOf(shown.actions[0].actionIntent)}) {
            assertTrue(open.isActivityIntent());
            assertEquals(LauncherActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());
            assertEquals("alarm", open.getSavedIntent().getAction());
        }
        assertEquals(1, players.size());
        assertEquals(R.raw.piano, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // A single 500 ms vibration.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Only the slot that fired is re-armed, since MyService has not run here. Its minute has
        // already started, so the next hour:minute:00 after now falls on the next day.
        List<ScheduledAlarm> rearmed = dailyAlarms();
        assertEquals(1, rearmed.size());
        assertArmed(rearmed, 500, "Morning", hour, minute, now.getTimeInMillis());   // i.e. tomorrow
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // After one second of looper time, as long as the registered clip, AlarmService has
        // stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(alarm.get()).isStoppedBySelf());
    }

    // The alarms tab (AlarmsFragment) starts, Change opens a slot's panel, its Save stores the slot, and a stopped tab stops listening.
    @Test
    public void alarmsFragmentOpensSavesAndStopsListening() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AlarmsFragment tab = new AlarmsFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View view = tab.requireView();
        // The morning panel starts hidden until Change is clicked.
        assertEquals(View.GONE, view.findViewById(R.id.morningLayout).getVisibility());
        view.findViewById(R.id.ChangeMorningSetting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.VISIBLE, view.findViewById(R.id.morningLayout).getVisibility());
        ((SeekBar) view.findViewById(R.id.appCompatSeekBar)).setProgress(2);
        view.findViewById(R.id.SaveMorning).performClick();
        assertEquals("6 : 00", ((TextView) view.findViewById(R.id.daily_alarm_time_morning)).getText().toString());
        assertEquals(6, app.getSharedPreferences("Main", Context.MODE_PRIVATE).getInt("DailyMorningHour", -1));

        // One "updateUI" receiver while started, still one after a stop and start cycle, so no
        // duplicate is registered, and none after destroy.
        assertEquals(1, updateUiReceivers());
        host.pause().stop().start().resume();
        assertEquals(1, updateUiReceivers());
        host.pause().stop().destroy();
        assertEquals(0, updateUiReceivers());
    }

    private long updateUiReceivers() {
        // Counts the registered receivers whose filter includes the "updateUI" action.
        return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.getIntentFilter().hasAction("updateUI")).count();
    }

    private void write(Object... keysAndValues) {
        // Expects an even count of arguments, alternating a String key with its value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Paper.book().write((String) keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    private void assertStored(Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Uses the key as the failure message, so a failed check names the slot or setting
            // involved.
            assertEquals((String) keysAndValues[i], keysAndValues[i + 1], Paper.book().read((String) keysAndValues[i]));
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity screen, int id) {
        return ((SwitchCompat) screen.findViewById(id)).isChecked();
    }

    private static void seek(Activity screen, int id, int progress) {
        ((SeekBar) screen.findViewById(id)).setProgress(progress);
    }

    /** Starts MyService as the system would and waits (bounded) for the work it does on its own threads. */
    private void runMyService(Intent intent) {
        // Creates the service and sends it one start command.
        MyService service = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1).get();
        try {
            // initThread and thread are read straight from the service, which shares this package.
            // Each join waits at most 10 s.
            service.initThread.join(10_000);
            service.thread.join(10_000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Fails if the worker thread is still running once the wait runs out.
        assertFalse("MyService's work did not finish", service.thread.isAlive());
    }

    private List<ScheduledAlarm> dailyAlarms() {
        List<ScheduledAlarm> daily = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            ComponentName target = shadowOf(a.operation).getSavedIntent().getComponent();
            // Keeps only alarms whose intent names AlarmService, skipping any whose intent has no
            // component.
            if (target != null && AlarmService.class.getName().equals(target.getClassName())) daily.add(a);
        }
        return daily;
    }

    /** The alarm with this request code: a plain service PendingIntent, action "Alarm", extra "Time", at the next hour:minute. */
    private static void assertArmed(List<ScheduledAlarm> alarms, int requestCode, String time, int hour, int minute, long from) {
        // Checks only the first alarm with the request code, then returns. Reaching the end
        // without a match fails.
        for (ScheduledAlarm a : alarms) {
            ShadowPendingIntent pi = shadowOf(a.operation);
            if (pi.getRequestCode() != requestCode) continue;
            assertTrue(pi.isServiceIntent());
            assertEquals("Alarm", pi.getSavedIntent().getAction());
            assertEquals(time, pi.getSavedIntent().getStringExtra("Time"));
            assertEquals(AlarmManager.RTC_WAKEUP, a.type);
            Calendar next = Calendar.getInstance();                // the first hour:minute:00 after 'from'
            next.setTimeInMillis(from);
            next.set(Calendar.HOUR_OF_DAY, hour);
            next.set(Calendar.MINUTE, minute);
            next.set(Calendar.SECOND, 0);
            next.set(Calendar.MILLISECOND, 0);
            // Example: with from at 10:00, a 14:15 slot is expected today at 14:15:00, while a
            // 5:40 slot is already past and moves to tomorrow.
            if (next.getTimeInMillis() <= from) next.add(Calendar.DATE, 1);
            assertTrue("armed at " + a.triggerAtTime, Math.abs(a.triggerAtTime - next.getTimeInMillis()) < 1000);  // the app keeps the millisecond
            return;
        }
        throw new AssertionError("no daily alarm " + requestCode);
    }

    /** Now, kept off a minute's edge (waits up to 5 s) so a slot set to "now" still matches when AlarmService reads it. */
    private static Calendar awayFromMinuteEdge() throws InterruptedException {
        int second = Calendar.getInstance().get(Calendar.SECOND);
        // Sleeps until second 2 when the clock is too near a minute's edge. At second 57 it sleeps
        // 5 s, at second 0 it sleeps 2 s, and at second 1 it sleeps 1 s.
        if (second >= 57 || second < 2) Thread.sleep(((62 - second) % 60) * 1000L);
        return Calendar.getInstance();
    }




    // NightMode's tiles, strength bar and switch store the filter and, via MyService, NightService keeps one overlay.
    @Test
    public void eyeFilterSettingsDriveOneOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        Activity screen = Robolectric.buildActivity(NightMode.class).setup().get();
        int[] tiles = {R.id.nature, R.id.moonlight, R.id.lamplight, R.id.firelight, R.id.sunset};
        String[] names = {"nature", "moonlight", "lamplight", "firelight", "sunset"};
        // The names are index-aligned with the tiles. Each click stores its name and asks for a
        // MyService start.
        for (int i = 0; i < tiles.length; i++) {
            screen.findViewById(tiles[i]).performClick();
            assertEquals(names[i], Paper.book().read("filter_color"));
            assertNotNull(nextStarted(MyService.class));
        }
        screen.findViewById(R.id.switchCompat3).performClick();                // filter on
        // Progress 29 is stored as nightAmount 30, one more than the progress.
        seek(screen, R.id.seekBar, 29);
        assertStored("allowNightLight", true, "nightAmount", 30);

        // The NightService start comes from actually running MyService, not from an intent built
        // here.
        ServiceController<NightService> night = Robolectric.buildService(NightService.class, filterStartFromMyService()).create().startCommand(0, 1);
        View overlay = onlyOverlay();
        // The overlay is not touchable, so touches pass through to the apps beneath it.
        assertTrue((((WindowManager.LayoutParams) overlay.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        int sunset = ((ColorDrawable) overlay.getBackground()).getColor();
        // Strength 30 gives an alpha of 30 * 255 / 100 = 76 with integer division.
        assertEquals(30 * 255 / 100, Color.alpha(sunset));

        screen.findViewById(R.id.moonlight).performClick();                    // a repeated start updates the same overlay
        night.withIntent(filterStartFromMyService()).startCommand(0, 2);
        // A repeated start reuses the one overlay rather than adding a second.
        assertSame(overlay, onlyOverlay());
        // Masking with 0xFFFFFF compares only the RGB part, since the alpha stays the same.
        assertTrue((((ColorDrawable) overlay.getBackground()).getColor() & 0xFFFFFF) != (sunset & 0xFFFFFF));

        screen.findViewById(R.id.switchCompat3).performClick();                // filter off
        assertStored("allowNightLight", false);
        night.withIntent(filterStartFromMyService()).startCommand(0, 3);
        assertTrue(overlays().isEmpty());

        screen.findViewById(R.id.switchCompat3).performClick();                // on again, then the stop-all "stop"
        night.withIntent(filterStartFromMyService()).startCommand(0, 4);
        assertEquals(1, overlays().size());
        // The "stop" action removes the overlay and ends the service.
        night.withIntent(new Intent(app, NightService.class).setAction("stop")).startCommand(0, 5);
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(night.get()).isStoppedBySelf());
    }

    // The tile is active while MyService runs; a click stops all, daily alarms too; another restarts.
    @Test
    public void tileStopsEverythingAndStartsAgain() {
        runMyService(new Intent(app, MyService.class));
        List<ScheduledAlarm> armed = dailyAlarms();
        // With every slot allowed by default, all four daily alarms are armed.
        assertEquals(4, armed.size());
        // Makes the shadow ActivityManager report MyService as running, which is what the tile's
        // active state depends on.
        reportMyServiceRunning();
        TileService tile = Robolectric.buildService(TileService.class).create().get();
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        shadowOf(app).clearStartedServices();
        // The first click runs Stop All while MyService is reported as running.
        tile.onClick();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertTrue(dailyAlarms().isEmpty());
        // Robolectric's AlarmManager.cancel ignores the PendingIntent kind; the armed getService PIs show they are cancelled.
        for (ScheduledAlarm a : armed) assertTrue("daily alarm left armed", shadowOf(a.operation).isCanceled());
        assertTrue(Paper.book().read("ServiceStopped", false));
        // After Stop All the key holds no value at all.
        assertNull(Paper.book().read("20MinAlarmTime"));
        // next consumes the queue as it scans, so the MyService stop has to come before the
        // NightService stop for both lookups to succeed.
        assertNotNull(next(MyService.class, shadowOf(app)::getNextStoppedService));
        assertNotNull(next(NightService.class, shadowOf(app)::getNextStoppedService));
        assertEquals("stop", nextStarted(NightService.class).getAction());

        shadowOf(app).clearStartedServices();
        // The second click starts everything again, and the idle lets its posted work run.
        tile.onClick();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(nextStarted(MyService.class));
        assertFalse(Paper.book().read("ServiceStopped", true));
        // The restart also sends the "updateUI" broadcast that the screens listen for.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> "updateUI".equals(b.getAction())));
    }

    // With both alerts, both notifications and the filter switched off, a click only says so.
    @Test
    public void tileWithEverythingOffOnlySaysSo() {
        // Turns off every alert, every notification and the filter.
        write("allowNotificationShort", false, "allowNotificationLong", false, "allowAlertsShort", false,
                "allowAlertsLong", false, "allowNightLight", false);
        reportMyServiceRunning();
        TileService tile = Robolectric.buildService(TileService.class).create().get();
        tile.onStartListening();
        tile.onClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("You have disabled both the alerts and filter please enable it first", ShadowToast.getTextOfLatestToast());
        // The tile stays active, and nothing is started, stopped or stored as stopped.
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertNull(shadowOf(app).getNextStoppedService());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(Paper.book().read("ServiceStopped"));
    }





    /** Takes the MyService start that NightMode asked for, runs it, and returns the NightService start it makes. */
    private Intent filterStartFromMyService() {
        // Takes the pending MyService start, then clears the queue so the NightService start found
        // afterwards comes from this run.
        Intent start = nextStarted(MyService.class);
        assertNotNull(start);
        shadowOf(app).clearStartedServices();
        runMyService(start);
        Intent filter = nextStarted(NightService.class);
        assertNotNull(filter);
        return filter;
    }

    private Intent nextStarted(Class<?> service) {
        return next(service, shadowOf(app)::getNextStartedService);
    }

    private static Intent next(Class<?> service, Supplier<Intent> queue) {
        // Pops intents until one targets the service, so non-matching intents before it are
        // dropped. Returns null once the queue is empty.
        for (Intent i = queue.get(); i != null; i = queue.get()) {
            if (service.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }


    private void reportMyServiceRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, MyService.class);
        // Replaces the running-service list with this single entry.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /** Overlay windows (the activity's own window is left out). */
    private List<View> overlays() {
        List<View> found = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            // Keeps only TYPE_APPLICATION_OVERLAY windows, which drops the activity's own window.
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) found.add(v);
        }
        return found;
    }

    private View onlyOverlay() {
        List<View> found = overlays();
        // Fails unless exactly one overlay is showing.
        assertEquals(1, found.size());
        return found.get(0);
    }
}
