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
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.Bralanor.Care.NightMode;
import com.Bralanor.Care.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import io.paperdb.Paper;

/** The eye filter (J13: NightMode -> MyService -> NightService overlay) and the Quick Settings tile (J14, J5). */
@RunWith(RobolectricTestRunner.class)
public class EyeFilterAndTileTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void cleanStore() {
        Paper.init(app);
        Paper.book().destroy();
        Paper.init(app);
    }

    // J13: NightMode's tiles, strength bar and switch store the filter and, via MyService, NightService keeps one overlay.
    @Test
    public void eyeFilterSettingsDriveOneOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        Activity screen = Robolectric.buildActivity(NightMode.class).setup().get();
        int[] tiles = {R.id.nature, R.id.moonlight, R.id.lamplight, R.id.firelight, R.id.sunset};
        String[] names = {"nature", "moonlight", "lamplight", "firelight", "sunset"};
        for (int i = 0; i < tiles.length; i++) {
            screen.findViewById(tiles[i]).performClick();
            assertEquals(names[i], Paper.book().read("filter_color"));
            assertNotNull(nextStarted(MyService.class));
        }
        screen.findViewById(R.id.switchCompat3).performClick();                // filter on
        seek(screen, R.id.seekBar, 29);
        assertStored("allowNightLight", true, "nightAmount", 30);

        ServiceController<NightService> night = Robolectric.buildService(NightService.class, filterStartFromMyService()).create().startCommand(0, 1);
        View overlay = onlyOverlay();
        assertTrue((((WindowManager.LayoutParams) overlay.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        int sunset = ((ColorDrawable) overlay.getBackground()).getColor();
        assertEquals(30 * 255 / 100, Color.alpha(sunset));

        screen.findViewById(R.id.moonlight).performClick();                    // a repeated start updates the same overlay
        night.withIntent(filterStartFromMyService()).startCommand(0, 2);
        assertSame(overlay, onlyOverlay());
        assertTrue((((ColorDrawable) overlay.getBackground()).getColor() & 0xFFFFFF) != (sunset & 0xFFFFFF));

        screen.findViewById(R.id.switchCompat3).performClick();                // filter off
        assertStored("allowNightLight", false);
        night.withIntent(filterStartFromMyService()).startCommand(0, 3);
        assertTrue(overlays().isEmpty());

        screen.findViewById(R.id.switchCompat3).performClick();                // on again, then the stop-all "stop"
        night.withIntent(filterStartFromMyService()).startCommand(0, 4);
        assertEquals(1, overlays().size());
        night.withIntent(new Intent(app, NightService.class).setAction("stop")).startCommand(0, 5);
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(night.get()).isStoppedBySelf());
    }

    // J14 (+J5): the tile is active while MyService runs; a click stops all, daily alarms too (S2 mended); another restarts.
    @Test
    public void tileStopsEverythingAndStartsAgain() {
        runMyService(new Intent(app, MyService.class));
        List<ScheduledAlarm> armed = dailyAlarms();
        assertEquals(4, armed.size());
        reportMyServiceRunning();
        TileService tile = Robolectric.buildService(TileService.class).create().get();
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        shadowOf(app).clearStartedServices();
        tile.onClick();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertTrue(dailyAlarms().isEmpty());
        // Robolectric's AlarmManager.cancel ignores the PendingIntent kind; the armed getService PIs show S2's mend.
        for (ScheduledAlarm a : armed) assertTrue("daily alarm left armed", shadowOf(a.operation).isCanceled());
        assertTrue(Paper.book().read("ServiceStopped", false));
        assertNull(Paper.book().read("20MinAlarmTime"));
        assertNotNull(next(MyService.class, shadowOf(app)::getNextStoppedService));
        assertNotNull(next(NightService.class, shadowOf(app)::getNextStoppedService));
        assertEquals("stop", nextStarted(NightService.class).getAction());

        shadowOf(app).clearStartedServices();
        tile.onClick();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(nextStarted(MyService.class));
        assertFalse(Paper.book().read("ServiceStopped", true));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> "updateUI".equals(b.getAction())));
    }

    // J14: with both alerts, both notifications and the filter switched off, a click only says so.
    @Test
    public void tileWithEverythingOffOnlySaysSo() {
        write("allowNotificationShort", false, "allowNotificationLong", false, "allowAlertsShort", false,
                "allowAlertsLong", false, "allowNightLight", false);
        reportMyServiceRunning();
        TileService tile = Robolectric.buildService(TileService.class).create().get();
        tile.onStartListening();
        tile.onClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("You have disabled both the alerts and filter please enable it first", ShadowToast.getTextOfLatestToast());
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertNull(shadowOf(app).getNextStoppedService());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(Paper.book().read("ServiceStopped"));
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

    /** Takes the MyService start that NightMode asked for, runs it, and returns the NightService start it makes. */
    private Intent filterStartFromMyService() {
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
        for (Intent i = queue.get(); i != null; i = queue.get()) {
            if (service.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private List<ScheduledAlarm> dailyAlarms() {
        List<ScheduledAlarm> daily = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            ComponentName target = shadowOf(a.operation).getSavedIntent().getComponent();
            if (target != null && AlarmService.class.getName().equals(target.getClassName())) daily.add(a);
        }
        return daily;
    }

    private void reportMyServiceRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, MyService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /** Overlay windows (the activity's own window is left out). */
    private List<View> overlays() {
        List<View> found = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) found.add(v);
        }
        return found;
    }

    private View onlyOverlay() {
        List<View> found = overlays();
        assertEquals(1, found.size());
        return found.get(0);
    }
}
