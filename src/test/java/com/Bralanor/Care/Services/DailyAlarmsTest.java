package com.Bralanor.Care.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.Bralanor.Care.AlarmsActivity;
import com.Bralanor.Care.LauncherActivity;
import com.Bralanor.Care.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.paperdb.Paper;

/** Daily eye-care alarms end to end: the settings screen (J11), MyService arming them (J9) and a firing (J12). */
@RunWith(RobolectricTestRunner.class)
public class DailyAlarmsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void cleanStore() {
        Paper.init(app);
        Paper.book().destroy();
        Paper.init(app);
    }

    // J11: the screen shows each stored slot and Save writes every slot, the sound and vibration (S7 mended).
    @Test
    public void alarmsScreenShowsAndSavesEachSlot() {
        write("DailyMorningHour", 6, "DailyMorningMinute", 5, "DailyAfterNoonHour", 13, "DailyAfterNoonMinute", 30,
                "DailyEveningHour", 18, "DailyEveningMinute", 45, "DailyNightHour", 1, "DailyNightMinute", 10,
                "isEveningAllowed", false);
        Activity screen = Robolectric.buildActivity(AlarmsActivity.class).setup().get();
        assertEquals("6 : 05", text(screen, R.id.daily_alarm_time_morning));
        assertEquals("13 : 30", text(screen, R.id.daily_alarm_time_after_noon));
        assertEquals("1 : 10", text(screen, R.id.daily_alarm_time_night));
        assertEquals("45", text(screen, R.id.textView4_evening));
        assertFalse(checked(screen, R.id.switchCompat_evening));

        seek(screen, R.id.appCompatSeekBar, 1);                                          // morning 5 AM
        seek(screen, R.id.appCompatSeekBar2_after_noon, 7);
        seek(screen, R.id.appCompatSeekBar_night, 2);                                    // 22 h
        screen.findViewById(R.id.switchCompat_evening).performClick();
        screen.findViewById(R.id.switchCompat_after_noon).performClick();
        screen.findViewById(R.id.switchCompat1).performClick();                           // vibration off
        ((Spinner) screen.findViewById(R.id.notificationSoundShort)).setSelection(1);      // "Piano"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("5", text(screen, R.id.textView3));
        screen.findViewById(R.id.SaveCommonSettings).performClick();

        assertEquals("5 : 05", text(screen, R.id.daily_alarm_time_morning));
        assertStored("DailyMorningHour", 5, "DailyMorningMinute", 5, "isMorningAllowed", true,
                "DailyAfterNoonHour", 13, "DailyAfterNoonMinute", 7, "isAfterNoonAllowed", false,
                "DailyEveningHour", 18, "DailyEveningMinute", 45, "isEveningAllowed", true,
                "DailyNightHour", 22, "DailyNightMinute", 10, "isNightAllowed", true,
                "DailyAlertSound", "Piano", "AllowNotificationSoundAlarm", true, "AllowNotificationVibrateAlarm", false);
        assertEquals("Settings saved Successfully....", ShadowToast.getTextOfLatestToast());
    }

    // J11: Restore Default Settings puts back 8:00, 12:00, 16:00, 20:00, all slots on, sound and vibration on.
    @Test
    public void restoreDefaultsPutsBackTheFourDefaultSlots() {
        write("DailyMorningHour", 10, "DailyAfterNoonMinute", 20, "DailyEveningHour", 19, "DailyNightHour", 2,
                "isNightAllowed", false, "DailyAlertSound", "Drum", "AllowNotificationSoundAlarm", false,
                "AllowNotificationVibrateAlarm", false);
        Activity screen = Robolectric.buildActivity(AlarmsActivity.class).setup().get();
        screen.findViewById(R.id.RestoreDefaultSettings).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));

        assertStored("DailyMorningHour", 8, "DailyMorningMinute", 0, "isMorningAllowed", true,
                "DailyAfterNoonHour", 12, "DailyAfterNoonMinute", 0, "isAfterNoonAllowed", true,
                "DailyEveningHour", 16, "DailyEveningMinute", 0, "isEveningAllowed", true,
                "DailyNightHour", 20, "DailyNightMinute", 0, "isNightAllowed", true,
                "DailyAlertSound", "Default Sound", "AllowNotificationSoundAlarm", true, "AllowNotificationVibrateAlarm", true);
        assertEquals("8:00", text(screen, R.id.daily_alarm_time_morning));
        assertEquals("20:00", text(screen, R.id.daily_alarm_time_night));
        assertTrue(checked(screen, R.id.switchCompat_night) && checked(screen, R.id.switchCompat1) && checked(screen, R.id.switchCompat2));
        assertEquals(0, ((Spinner) screen.findViewById(R.id.notificationSoundShort)).getSelectedItemPosition());
    }

    // J9/J12: MyService arms one AlarmService alarm (getService 500-503) per allowed slot at its next occurrence.
    @Test
    public void myServiceArmsEachAllowedSlotAtItsNextOccurrence() {
        write("DailyMorningHour", 5, "DailyMorningMinute", 40, "DailyAfterNoonHour", 14, "DailyAfterNoonMinute", 15,
                "DailyNightHour", 0, "DailyNightMinute", 30, "isEveningAllowed", false);
        long before = System.currentTimeMillis();
        runMyService(new Intent(app, MyService.class));

        List<ScheduledAlarm> alarms = dailyAlarms();
        assertEquals(3, alarms.size());
        assertArmed(alarms, 500, "Morning", 5, 40, before);
        assertArmed(alarms, 501, "AfterNoon", 14, 15, before);
        assertArmed(alarms, 503, "Night", 0, 30, before);
    }

    // J12: at a slot's time AlarmService notifies, plays the chosen sound, vibrates, re-arms the slot and starts MyService.
    @Test
    public void dailyAlarmNotifiesPlaysVibratesAndRearmsItsSlot() throws Exception {
        Calendar now = awayFromMinuteEdge();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        write("DailyMorningHour", hour, "DailyMorningMinute", minute, "DailyAlertSound", "Piano",
                "AllowNotificationSoundAlarm", true, "AllowNotificationVibrateAlarm", true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.piano),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        Intent fire = new Intent(app, AlarmService.class).setAction("Alarm").putExtra("Time", "Morning");
        ServiceController<AlarmService> alarm = Robolectric.buildService(AlarmService.class, fire).create().startCommand(0, 1);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertNotNull(shown);
        assertEquals("AlertId", shown.getChannelId());
        assertEquals("Eye Care Alarm", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Do Exercise", shown.actions[0].title.toString());
        for (ShadowPendingIntent open : new ShadowPendingIntent[]{shadowOf(shown.contentIntent), shadowOf(shown.actions[0].actionIntent)}) {
            assertTrue(open.isActivityIntent());
            assertEquals(LauncherActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());
            assertEquals("alarm", open.getSavedIntent().getAction());
        }
        assertEquals(1, players.size());
        assertEquals(R.raw.piano, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        List<ScheduledAlarm> rearmed = dailyAlarms();
        assertEquals(1, rearmed.size());
        assertArmed(rearmed, 500, "Morning", hour, minute, now.getTimeInMillis());   // i.e. tomorrow
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(alarm.get()).isStoppedBySelf());
    }

    private void write(Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Paper.book().write((String) keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    private void assertStored(Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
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
        MyService service = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1).get();
        try {
            service.initThread.join(10_000);
            service.thread.join(10_000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertFalse("MyService's work did not finish", service.thread.isAlive());
    }

    private List<ScheduledAlarm> dailyAlarms() {
        List<ScheduledAlarm> daily = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            ComponentName target = shadowOf(a.operation).getSavedIntent().getComponent();
            if (target != null && AlarmService.class.getName().equals(target.getClassName())) daily.add(a);
        }
        return daily;
    }

    /** The alarm with this request code: a plain service PendingIntent, action "Alarm", extra "Time", at the next hour:minute. */
    private static void assertArmed(List<ScheduledAlarm> alarms, int requestCode, String time, int hour, int minute, long from) {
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
            if (next.getTimeInMillis() <= from) next.add(Calendar.DATE, 1);
            assertTrue("armed at " + a.triggerAtTime, Math.abs(a.triggerAtTime - next.getTimeInMillis()) < 1000);  // the app keeps the millisecond
            return;
        }
        throw new AssertionError("no daily alarm " + requestCode);
    }

    /** Now, kept off a minute's edge (waits up to 5 s) so a slot set to "now" still matches when AlarmService reads it. */
    private static Calendar awayFromMinuteEdge() throws InterruptedException {
        int second = Calendar.getInstance().get(Calendar.SECOND);
        if (second >= 57 || second < 2) Thread.sleep(((62 - second) % 60) * 1000L);
        return Calendar.getInstance();
    }
}
