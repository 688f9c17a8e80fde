/*
 * Robolectric tests drive the splash, home and welcome screens on a paused main looper and check
 * which intents they start, which dialogs they show and what they store in Paper and the
 * "apprater" shared preferences. setUp empties the Paper book before each test, so flags such as
 * FirstRun start absent. The helpers move the looper clock forward, click views and then run
 * queued work, and turn each started intent into a short string so that assertions compare text.
 * Delayed handlers only fire once idle runs after an action, and the started-activity queues are
 * drained before the action whose result is checked.
 */
package com.Bralanor.Care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.Bralanor.Care.Services.HUD;
import com.Bralanor.Care.Services.MyService;
import com.google.android.material.navigation.NavigationView;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Robolectric application, fetched again for each test; it is the context for Paper, pending
     * intents, broadcasts and started services.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Paper is set up on the application before destroy wipes every stored key, and set up
        // again afterwards, so no test sees another test's writes.
        Paper.init(app);
        Paper.book().destroy();
        Paper.init(app);
    }

    // After 4 s the splash opens home (first run, "alarm"); its eye-care dialog leads to the exercises.
    @Test
    public void launchOpensHomeAndAlarmShowsEyeCare() {
        // Taken before the splash is built, so the first idle stops at 3900 ms after this point
        // however much looper time setup used: if setup took 50 ms, the idle is 3850 ms.
        long start = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(LauncherActivity.class, new Intent("alarm")).setup().get();
        idle(start + 3900 - SystemClock.uptimeMillis());
        // At 3.9 s nothing has started yet; the next 200 ms crosses the 4 s delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals("MainActivity3", describe(home));
        assertEquals("alarm", home.getAction());
        assertTrue(home.getBooleanExtra("FirstRun", false));
        assertTrue(splash.isFinishing());
        // On a first run the splash stores a default filter strength of 10.
        assertEquals(Integer.valueOf(10), Paper.book().read("nightAmount"));
        // FirstRun is still true right after home starts and false 2 s later, so the splash clears
        // the flag on a delay rather than at once.
        assertEquals(Boolean.TRUE, Paper.book().read("FirstRun", true));
        idle(2000);
        assertEquals(Boolean.FALSE, Paper.book().read("FirstRun", true));

        Activity main = Robolectric.buildActivity(MainActivity3.class, home).setup().get();
        // Home starts other screens, such as the intro, on creation; draining them leaves only the
        // start caused by the dialog button.
        clearStarted(main);
        click(dialog("Taking Care Of Your Eye").getButton(Dialog.BUTTON_POSITIVE));
        idle(100);
        assertEquals("ExerciseActivity", describe(shadowOf(main).getNextStartedActivity()));
    }

    // A later launch passes FirstRun=false and keeps the stored filter strength.
    @Test
    public void laterLaunchIsNotFirstRun() {
        Paper.book().write("FirstRun", false);
        Paper.book().write("nightAmount", 3);
        Activity splash = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle(4000);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals("MainActivity3", describe(home));
        assertFalse(home.getBooleanExtra("FirstRun", true));
        // The launcher's MAIN action is not passed on to home, unlike the "alarm" action in the
        // first test.
        assertNull(home.getAction());
        assertEquals(Integer.valueOf(3), Paper.book().read("nightAmount"));
    }

    // A splash stopped within its 4 s (left, turned, backed out of) opens home once, and only after it starts again.
    @Test
    public void stoppedSplashOpensHomeOnceAfterItStartsAgain() {
        // setup runs create, start and resume; the pause and stop that follow land well inside the
        // 4 s delay.
        ActivityController<LauncherActivity> splash = Robolectric.buildActivity(LauncherActivity.class).setup().pause().stop();
        // 5 s is past the delay, yet a stopped splash must not open home.
        idle(5000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.start().resume();
        idle(4000);
        assertEquals("MainActivity3", describe(shadowOf(splash.get()).getNextStartedActivity()));
        // A second poll comes back empty, so the timer from before the stop did not add a second
        // start.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    // Each card opens its screen; the filter card is debounced and asks for the overlay permission.
    @Test
    public void cardsOpenTheirScreens() {
        // With the overlay permission granted, the filter card opens NightMode directly instead of
        // asking.
        ShadowSettings.setCanDrawOverlays(true);
        Activity main = home(true).get();
        clearStarted(main);
        int[] cards = {R.id.alertLayoutRelative, R.id.alarmLayout, R.id.exerciseLayout, R.id.testLayout, R.id.filterLayout};
        String[] screens = {"AlertsActivity", "AlarmsActivity", "ExerciseActivity", "EyeTests", "NightMode"};
        // cards and screens are paired by index; each click's start is read before the next card
        // is tapped.
        for (int i = 0; i < cards.length; i++) {
            click(main.findViewById(cards[i]));
            idle(100);
            assertEquals(screens[i], describe(shadowOf(main).getNextStartedActivity()));
        }
        // This tap comes about 100 ms after the previous filter tap, inside the 1 s debounce
        // window, so it starts nothing.
        click(main.findViewById(R.id.filterLayout));
        idle(100);
        assertNull("second tap within 1 s", shadowOf(main).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(false);
        // Waiting 1000 ms leaves the debounce window, so the next tap is handled, and with the
        // permission revoked it shows a dialog whose positive button (button1) asks for the
        // permission with request code 1.
        idle(1000);
        click(main.findViewById(R.id.filterLayout));
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        idle(100);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(1, request.requestCode);
    }

    // Set-up panel with no reminder; "Firing At - h:mm" once HUD alarm 1001 exists (on "UpdateUi").
    @Test
    public void statusPanelShowsScheduledReminder() {
        Activity main = home(true).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.alertLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.alertLayoutRunning).getVisibility());

        // Tomorrow at 9:05 is stored as the short alarm's time; the expected text shows the hour
        // without a leading zero.
        Calendar firing = Calendar.getInstance();
        firing.add(Calendar.DAY_OF_YEAR, 1);
        firing.set(Calendar.HOUR_OF_DAY, 9);
        firing.set(Calendar.MINUTE, 5);
        Paper.book().write("20MinAlarmTime", firing.getTimeInMillis());
        // Creating the HUD pending intent with request code 1001 is enough to make the alarm count
        // as scheduled; the returned object is not needed.
        PendingIntent.getForegroundService(app, 1001, new Intent(app, HUD.class), PendingIntent.FLAG_UPDATE_CURRENT);
        app.sendBroadcast(new Intent("UpdateUi"));
        // The broadcast reaches the home screen's receiver only when the looper runs.
        idle(0);
        assertEquals(View.GONE, main.findViewById(R.id.alertLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.alertLayoutRunning).getVisibility());
        assertEquals("Short Alert\nFiring At - 9:05", text(main, R.id.shortFiringText));
        // No long alarm was set, so that line stays on its idle text.
        assertEquals("Not Running", text(main, R.id.longFiringText));
    }

    // The night-light switch stores allowNightLight and sends MyService "amountChanged" = 0.
    @Test
    public void filterSwitchStoresAndStartsMyService() {
        ShadowSettings.setCanDrawOverlays(true);
        Activity main = home(true).get();
        SwitchCompat filter = main.findViewById(R.id.switchCompat3);
        assertTrue(filter.isEnabled());
        // Unchecked because the shadow ActivityManager lists no running MyService.
        assertFalse("MyService not running", filter.isChecked());
        // Services started while home was set up are cleared, so the next one comes from the
        // switch click.
        shadowOf(app).clearStartedServices();
        click(filter);
        assertEquals(Boolean.TRUE, Paper.book().read("allowNightLight"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        assertEquals(0, service.getIntExtra("amountChanged", -1));
    }

    // Each drawer row (NavigationView header) does its job and closes the drawer 150 ms later.
    @Test
    public void drawerRowsDoTheirJobs() {
        Activity main = home(true).get();
        clearStarted(main);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // Expected strings follow describe: the component's simple name or the action, then data,
        // type and the Title, text and channel extras; a chooser wraps its inner intent, " for N"
        // is added for a non-negative request code, such as 888 for the intro, and a row that
        // starts nothing is judged by its latest toast.
        Object[][] rows = {
                {R.id.sunning, "drawer_items Sunning"},
                {R.id.vitamin, "drawer_items Vitamin Food Chart"},
                {R.id.homeopathy, "drawer_items Homeopathy"},
                {R.id.love_trust, "drawer_items Love, Trust and Gratitude"},
                {R.id.disclaimer, "drawer_items Disclaimer, Terms And Conditions"},
                {R.id.working_page_layout, "WorkingActivity"},
                {R.id.share, "chooser android.intent.action.SEND text/plain https://play.google.com/store/apps/details?id=com.Bralanor.Care"},
                {R.id.feedback, "chooser android.intent.action.SENDTO mailto:support@mail.example"},
                {R.id.rate, "android.intent.action.VIEW market://details?id=com.Bralanor.Care"},
                {R.id.hide_notification, "android.settings.CHANNEL_NOTIFICATION_SETTINGS MainId"},
                {R.id.welcome_page_layout, "WelcomeActivity for 888"},
                {R.id.pc_mode_layout, "toast Will be available soon, in the Upcoming Updates...."},
        };
        for (Object[] row : rows) {
            // Opened without animation, so the drawer counts as open at once.
            drawer.openDrawer(GravityCompat.START, false);
            click(header.findViewById((Integer) row[0]));
            // At 149 ms the drawer must still be open; the next 1 ms reaches the 150 ms delay,
            // after which the row's start or toast is read.
            idle(149);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            idle(1);
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            String done = started != null ? describe(started.intent) + (started.requestCode >= 0 ? " for " + started.requestCode : "")
                    : "toast " + ShadowToast.getTextOfLatestToast();
            assertEquals(row[1], done);
            // One second covers the closing slide, but the slide only completes on a frame.
            idle(1000);
            drawer.computeScroll(); // a frame (Robolectric draws none) ends the slide
            idle(0);
            assertFalse("drawer closed after " + row[1], drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    // The intro (888) shows once; when it returns the auto-start, battery, overlay and rate prompts follow.
    @Test
    public void firstRunShowsIntroOnceThenPrompts() {
        // Six launches and a first launch four days ago; the launch made by this home screen
        // pushes both past the rate thresholds.
        rater(6, 4);
        Activity main = home(true).get();
        ShadowActivity.IntentForResult intro = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("WelcomeActivity", describe(intro.intent));
        assertEquals(888, intro.requestCode);
        // No prompt appears while the intro is still open.
        assertEquals(List.of(), dialogTitles());

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, intro.intent).setup().get();
        // The skip button is found by its tag, not by an id.
        click(welcome.getWindow().getDecorView().findViewWithTag("welcome_skip"));
        assertTrue(welcome.isFinishing());
        // The welcome screen's result code is handed back to home as the result of request 888,
        // which triggers the prompts.
        shadowOf(main).receiveResult(intro.intent, shadowOf(welcome).getResultCode(), null);
        // Four dialogs in the order they were shown; the title "Permission" appears twice.
        assertEquals(List.of("Permission", "Settings Change Needed", "Permission", "Rate Us"), dialogTitles());
        clearStarted(main);
        click(dialog("Rate Us").getButton(Dialog.BUTTON_POSITIVE));
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals("android.intent.action.VIEW market://details?id=com.Bralanor.Care", describe(rate));

        Activity again = home(true).get();
        // The same first-run extra no longer starts the intro once it has been completed.
        assertNull("intro completed", shadowOf(again).getNextStartedActivity());
    }

    // AppRater prompts only past 7 launches and 3 days, and not again after "Rate Now".
    @Test
    public void rateDialogOnlyPastItsThresholds() {
        // The stored count is one below the launch number: 5 stored makes the 6th launch, which is
        // too early even at 4 days.
        assertFalse("6th launch", rateAsked(5, 4));
        assertFalse("2 days", rateAsked(6, 2));
        assertTrue("7th launch, 4 days", rateAsked(6, 4));
        click(dialog("Rate Us").getButton(Dialog.BUTTON_POSITIVE));
        // Same counts as the prompted case, but the "Rate Now" choice is remembered, so no prompt
        // appears.
        assertFalse("rated already", rateAsked(6, 4));
    }

    // Resuming home after "Stop All" neither restarts MyService nor writes allowNightLight=false.
    @Test
    public void returningHomeAfterStopAllKeepsServicesStopped() {
        ShadowSettings.setCanDrawOverlays(true);
        // The stored flag together with a MyService the shadow reports as running makes the switch
        // start checked.
        Paper.book().write("allowNightLight", true);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyService.class);
        shadowOf(manager).setServices(List.of(running));
        ActivityController<MainActivity3> home = home(true);
        assertTrue(((SwitchCompat) home.get().findViewById(R.id.switchCompat3)).isChecked());

        // An empty service list stands for the state after "Stop All".
        shadowOf(manager).setServices(List.of());
        shadowOf(app).clearStartedServices();
        // On resume the switch follows the running services only: it unchecks, but nothing is
        // restarted and the stored flag stays true.
        home.pause().resume();
        assertFalse(((SwitchCompat) home.get().findViewById(R.id.switchCompat3)).isChecked());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(Boolean.TRUE, Paper.book().read("allowNightLight"));
    }

    // A recreated home screen does not start a second intro.
    @Test
    public void recreatedHomeDoesNotStartSecondIntro() {
        ActivityController<MainActivity3> home = home(true);
        assertEquals("WelcomeActivity", describe(shadowOf(home.get()).getNextStartedActivity()));
        // recreate builds a new activity instance, which must see that the intro was already
        // started.
        home.recreate();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    /**
     * Builds MainActivity3 with the given FirstRun extra and takes it through create, start and
     * resume.
     */
    private ActivityController<MainActivity3> home(boolean firstRun) {
        Intent intent = new Intent(app, MainActivity3.class).putExtra("FirstRun", firstRun);
        return Robolectric.buildActivity(MainActivity3.class, intent).setup();
    }

    /**
     * Writes the rate counters; the days become milliseconds in long arithmetic, for example 4
     * days is 345,600,000 ms, and commit writes at once so the values are there before the
     * activity reads them.
     */
    private void rater(long launches, int days) {
        app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - days * 24L * 3600 * 1000).commit();
    }

    /**
     * Resetting the dialog shadow means only dialogs from this launch are counted; FirstRun=false
     * keeps the intro out of the way.
     */
    private boolean rateAsked(long launches, int days) {
        rater(launches, days);
        ShadowDialog.reset();
        home(false);
        return dialogTitles().contains("Rate Us");
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then; with 0 it only
     * runs tasks already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Clicks and then runs the posted work, so any start or dialog it causes can be checked right
     * away.
     */
    private static void click(View view) {
        view.performClick();
        idle(0);
    }

    /**
     * Each loop polls until its queue returns null, so later assertions see only activities
     * started after this call.
     */
    private static void clearStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) { }
        while (shadowOf(activity).getNextStartedActivity() != null) { }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads each shown dialog's title view; a dialog without one adds "", so positions stay
     * aligned with getShownDialogs.
     */
    private static List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.alertTitle);
            titles.add(title == null ? "" : title.getText().toString());
        }
        return titles;
    }

    private static AlertDialog dialog(String title) {
        // lastIndexOf picks the newest dialog with that title, such as the second "Permission"; a
        // missing title gives -1, and get then throws.
        return (AlertDialog) ShadowDialog.getShownDialogs().get(dialogTitles().lastIndexOf(title));
    }

    /**
     * Turns an intent into the text the tests compare, for example a component of WorkingActivity
     * with no extras becomes "WorkingActivity".
     */
    private static String describe(Intent i) {
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
            // A chooser is described by the intent it wraps, with "chooser" in front.
            return "chooser " + describe(i.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class));
        }
        String name = i.getComponent() != null ? i.getComponent().getClassName() : null;
        // Keeps only the part after the last dot of the class name; with no component, the action
        // is used instead.
        StringBuilder s = new StringBuilder(name != null ? name.substring(name.lastIndexOf('.') + 1) : i.getAction());
        // Only the parts that are not null are appended, each after a space, in this fixed order.
        for (Object part : new Object[] {i.getData(), i.getType(), i.getStringExtra("Title"),
                i.getStringExtra(Intent.EXTRA_TEXT), i.getStringExtra(Settings.EXTRA_CHANNEL_ID)}) {
            if (part != null) {
                s.append(' ').append(part);
            }
        }
        return s.toString();
    }
}
