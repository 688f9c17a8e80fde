/*
 * Checks the info and help screens under Robolectric: drawer_items pages chosen by title,
 * WorkingActivity's help rows and the zoom intents their screenshots send, the WelcomeActivity
 * intro started from MainActivity3, and the intro's permission buttons. Each test starts from an
 * empty Paper store, so stored flags come only from what the test itself does. Helpers build
 * activities with the extras those screens read (Title, FirstRun), find views by tag or id, and
 * step the main looper, with short real sleeps where Glide decodes off the main thread.
 */
package com.Bralanor.Care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Bralanor.Care.Extras.ZoomImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @Before
    public void cleanStore() {
        Paper.init(RuntimeEnvironment.getApplication());
        // Destroying the store keeps values written by one test, such as the alert flags, from
        // reaching the next.
        Paper.book().destroy();
    }

    // Info pages: each title the home drawer sends shows its heading and its text or list; others show an error.
    @Test
    public void infoPagesShowTheirTextOrList() {
        assertBody(info("Sunning"), "Sunning", "Face the sun");
        assertBody(info("Disclaimer, Terms And Conditions"), "Disclaimer, Terms And Conditions",
                "The advice given is not a professional advice.");
        // A drawer title with no page of its own falls to the Error heading.
        assertBody(info("Exercises"), "Error", "Something went Wrong");
        assertList(info("Vitamin Food Chart"), "Vitamin Food Chart", 8, "Vitamin A", "Butter, kale");
        assertList(info("Homeopathy"), "Homeopathy", 26, "Aconite", "relieves the pain");
        // The title sent and the heading shown differ for this page.
        assertList(info("Love, Trust and Gratitude"), "Eye Precautions", 6, "While Studying", "1. Use Good");
    }

    // How-it-works help: every row shows its text and screenshots; a tapped screenshot opens ZoomImage with it.
    @Test
    public void helpRowsShowScreenshotsThatOpenZoomed() {
        List<String> titles = Arrays.asList("Display Over Other Apps Permissions", "Auto Start Permission",
                "No Battery Restrictions", "Notifications", "Short Alert", "Long Alert", "Alarms Breaks",
                "Eye Exercises", "Filter");
        List<Integer> screenshots = Arrays.asList(R.drawable.display_dialogue, R.drawable.display_per_setting,
                R.drawable.auto_start_dialogue, R.drawable.auto_start_setting, R.drawable.battery_alert,
                R.drawable.battery_shot_1, R.drawable.battery_shot_2, R.drawable.default_notification,
                R.drawable.alert_notification, R.drawable.alarm_notification, R.drawable.alert_main_page,
                R.drawable.short_alert_app, R.drawable.short_alert_alert, R.drawable.alert_main_page,
                R.drawable.long_alert_app, R.drawable.long_alert_alert, R.drawable.alarm_settings,
                R.drawable.other_alarm_settings, R.drawable.exercise_fragment, R.drawable.exercise_instructions,
                R.drawable.exercise_palming, R.drawable.eye_filter_app, R.drawable.eye_filter_settings);
        WorkingActivity help = Robolectric.buildActivity(WorkingActivity.class).setup().get();
        ListView list = help.findViewById(R.id.listView);
        // Nine rows, one per help title.
        assertEquals(titles.size(), list.getCount());
        List<Integer> opened = new ArrayList<>();
        Intent zoom = null;
        for (int row = 0; row < titles.size(); row++) {
            // ListView keeps views only for rows on screen, so each row is scrolled into view and
            // laid out before its child is read.
            list.setSelection(row);
            idle();
            // Children are indexed from the first visible row, not from the start of the adapter.
            View view = list.getChildAt(row - list.getFirstVisiblePosition());
            assertEquals(titles.get(row), text(view, R.id.a1));
            assertTrue(text(view, R.id.b1).length() > 100);
            for (int id : new int[]{R.id.image_1_2, R.id.image_2_2, R.id.image_1_3, R.id.image_2_3, R.id.image_3_3}) {
                ImageView image = view.findViewById(id);
                // Rows use two or three image slots; isShown picks the ones this row displays.
                if (image.isShown()) {
                    image.performClick();
                    zoom = shadowOf(help).getNextStartedActivity();
                    assertEquals(ZoomImage.class.getName(), zoom.getComponent().getClassName());
                    // The zoom intent carries the drawable id under "image"; 0 is the fallback
                    // when it is absent.
                    opened.add(zoom.getIntExtra("image", 0));
                    assertShows(image, opened.get(opened.size() - 1));
                }
            }
        }
        // Order and repeats matter: 23 ids in row order, with alert_main_page appearing twice.
        assertEquals(screenshots, opened);
        // zoom still holds the last tapped screenshot, eye_filter_settings.
        ZoomImage zoomed = Robolectric.buildActivity(ZoomImage.class, zoom).setup().get();
        ImageView image = zoomed.findViewById(R.id.image);
        assertShows(image, R.drawable.eye_filter_settings);
        // Waits up to 1000 rounds of a 10 ms sleep plus a looper idle for Glide's decode to reach
        // the view.
        for (int i = 0; i < 1000 && image.getDrawable() == null; i++) {
            pause(10);
        }
        // A BitmapDrawable shows the load finished with a decoded image, not only that a request
        // was made.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }

    // Intro: the pages come in order; Done finishes with OK and marks it seen, so home shows it again only on demand.
    @Test
    public void introRunsOnceThenOnlyOnDemand() {
        // With an empty store and FirstRun set, home starts the intro for result 888.
        IntentForResult intro = nextForResult(home());
        assertEquals(WelcomeActivity.class.getName(), intro.intent.getComponent().getClassName());
        assertEquals(888, intro.requestCode);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intro.intent).setup().get();
        Object[][] pages = {
                {R.drawable.healthcare, "Look After Your Eyes", "Staring at the phone"},
                {R.drawable.coffee_time, "Take Breaks", "Give your eyes a break"},
                {R.drawable.notification, "Get Notified", "While using phone"},
                {R.drawable.fitness, "Do Exercises and use filter", "Do the Exercises"}};
        for (Object[] page : pages) {
            // Child 0 of the welcome_pages view is taken as the page on screen; its children 1 and
            // 2 hold the heading and body.
            ViewGroup shown = (ViewGroup) ((ViewGroup) tagged(welcome, "welcome_pages")).getChildAt(0);
            ImageView image = shown.findViewWithTag("welcome_image");
            assertEquals(page[0], shadowOf(image.getDrawable()).getCreatedFromResId());
            assertEquals(page[1], ((TextView) shown.getChildAt(1)).getText().toString());
            assertTrue(((TextView) shown.getChildAt(2)).getText().toString().startsWith((String) page[2]));
            tagged(welcome, "welcome_next").performClick();
        }
        // Four Next taps land on the permissions page.
        assertTrue(welcome.findViewById(R.id.grant_draw).isShown());
        tagged(welcome, "welcome_done").performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());

        MainActivity3 later = home();
        // Drains every start of the second home; none may be the intro, since Done recorded it as
        // seen.
        for (Intent started; (started = shadowOf(later).getNextStartedActivity()) != null; ) {
            assertNotEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        }
        // welcome_page_layout is the on-demand path and uses the same request code.
        later.findViewById(R.id.welcome_page_layout).performClick();
        IntentForResult tour = nextForResult(later);
        assertEquals(WelcomeActivity.class.getName(), tour.intent.getComponent().getClassName());
        assertEquals(888, tour.requestCode);
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, tour.intent).setup().get();
        // Skip finishes with RESULT_OK just as Done does.
        tagged(again, "welcome_skip").performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    // Intro permissions page: its buttons ask for the overlay (request 1), auto-start and battery settings;
    // a granted overlay result turns both break alerts on.
    @Test
    public void introPermissionButtonsAskAndGrantTurnsAlertsOn() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Four Next taps reach the page with the grant buttons.
        for (int i = 0; i < 4; i++) {
            tagged(welcome, "welcome_next").performClick();
        }
        welcome.findViewById(R.id.grant_draw).performClick();
        IntentForResult ask = nextForResult(welcome);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals("package:" + welcome.getPackageName(), ask.intent.getDataString());
        // receiveResult below answers this request by passing the same intent.
        assertEquals(1, ask.requestCode);

        welcome.findViewById(R.id.grant_auto).performClick();
        // The auto-start button stores AutoStartEnabled and starts nothing in this environment.
        assertEquals(true, Paper.book().read("AutoStartEnabled"));
        assertNull(shadowOf(welcome).getNextStartedActivity());

        Intent battery = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // No activity resolves the battery settings intent yet, so this tap starts nothing; once a
        // resolver is registered the same tap starts it.
        welcome.findViewById(R.id.grant_battery).performClick();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "BatterySettings";
        shadowOf(welcome.getPackageManager()).addResolveInfoForIntent(battery, settings);
        welcome.findViewById(R.id.grant_battery).performClick();
        assertEquals(battery.getAction(), shadowOf(welcome).getNextStartedActivity().getAction());

        // A cancelled result leaves allowAlertsShort unset, null rather than false.
        shadowOf(welcome).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertNull(Paper.book().read("allowAlertsShort"));
        ShadowSettings.setCanDrawOverlays(true);
        // With overlay drawing granted, an OK result sets both alert flags to true.
        shadowOf(welcome).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(true, Paper.book().read("allowAlertsShort"));
        assertEquals(true, Paper.book().read("allowAlertsLong"));
    }

    // The view's Glide request is the one Glide makes for that drawable (Glide leaves no resource id on the bitmap).
    private static void assertShows(ImageView view, int drawable) {
        // A reference request for the drawable is built into a fresh view with the application
        // context and then compared with isEquivalentTo.
        ImageView expected = new ImageView(view.getContext());
        Glide.with(view.getContext().getApplicationContext()).load(drawable).into(expected);
        assertTrue(new DrawableImageViewTarget(view).getRequest()
                .isEquivalentTo(new DrawableImageViewTarget(expected).getRequest()));
    }

    private static MainActivity3 home() {
        // Every home built here carries the FirstRun extra.
        return Robolectric.buildActivity(MainActivity3.class, new Intent().putExtra("FirstRun", true)).setup().get();
    }

    // The next activity started for a result, also taken off Robolectric's list of plain starts.
    private static IntentForResult nextForResult(Activity activity) {
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        return next;
    }

    private static View tagged(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static drawer_items info(String title) {
        // drawer_items picks its content by the Title extra.
        return Robolectric.buildActivity(drawer_items.class, new Intent().putExtra("Title", title)).setup().get();
    }

    private static void assertBody(drawer_items page, String title, String bodyStart) {
        assertEquals(title, text(page, R.id.title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.body).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.listView).getVisibility());
        assertTrue(text(page, R.id.body).startsWith(bodyStart));
    }

    private static void assertList(drawer_items page, String title, int rows, String firstTitle, String firstBody) {
        assertEquals(title, text(page, R.id.title));
        assertEquals(View.GONE, page.findViewById(R.id.body).getVisibility());
        ListView list = page.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(rows, list.getCount());
        // Runs pending layout so the list's first row view exists.
        idle();
        assertEquals(firstTitle, text(list.getChildAt(0), R.id.a1));
        assertTrue(text(list.getChildAt(0), R.id.b1).startsWith(firstBody));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Idling after the sleep runs any result Glide posted back to the main looper.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
