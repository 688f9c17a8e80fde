/*
 * Plays each eye-exercise screen under Robolectric on a stepped clock and checks its timeline:
 * text, speech and vibration at each cue, pictures, GIF loads, animated views and when the finish
 * panel appears. setUp empties the Paper store, pauses frame callbacks and rebuilds Glide with a
 * listener that records ended loads for assertGif. Tests chain helpers in order: begin opens a
 * screen and taps start, cue advances the clock and checks then clears speech and vibration, cues
 * flips the voice and vibration toggles, end checks the finish time and the return to the menu.
 * Each gap counts from the previous call, so begin's 100 ms plus a test's gaps make the exercise
 * length.
 */
package com.Bralanor.Care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Bralanor.Care.Exercises.BlinkActivity;
import com.Bralanor.Care.Exercises.Closed_Eye_Moving;
import com.Bralanor.Care.Exercises.ClosingTightActivity;
import com.Bralanor.Care.Exercises.FocusActivity;
import com.Bralanor.Care.Exercises.FocusObjectActivity;
import com.Bralanor.Care.Exercises.MovingEyesActivity;
import com.Bralanor.Care.Exercises.PalmingActivity;
import com.Bralanor.Care.Exercises.RectangleMove;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {

    /** Models of the Glide loads that have ended (loaded or failed), in order. */
    private final List<Object> glideLoads = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        Paper.init(RuntimeEnvironment.getApplication());
        // Wiping the store gives each test the default stored settings rather than those an
        // earlier test left.
        Paper.book().destroy();
        // Frames run only as the test advances the clock; otherwise Robolectric plays a whole
        // animation at once and moves the clock past the exercises' timers
        ShadowChoreographer.setPaused(true);
        // Glide is process-wide, so any instance an earlier test left is dropped first and the one
        // built here, with the recording listener, serves the screens.
        Glide.tearDown();
        Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder().addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean first) {
                glideLoads.add(model);
                // Returning false lets Glide go on to set the result or error on the view as
                // usual; the listener only records the model.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource source, boolean first) {
                glideLoads.add(model);
                return false;
            }
        }));
    }

    @After
    public void tearDown() {
        // Dropping Glide keeps this test's listener out of the next test.
        Glide.tearDown();
    }

    // Menu: each button opens its exercise; a second tap within a second opens nothing more
    @Test
    public void menuOpensEachExerciseOnce() {
        Activity menu = Robolectric.buildActivity(ExerciseActivity.class).setup().get();
        int[] buttons = {R.id.palming_button, R.id.blinkingEye, R.id.moving_eye, R.id.focusing,
                R.id.eye_move_diagonally, R.id.counting, R.id.closing_tight, R.id.closed_eye_move};
        Class<?>[] screens = {PalmingActivity.class, BlinkActivity.class, MovingEyesActivity.class, FocusActivity.class,
                FocusObjectActivity.class, RectangleMove.class, ClosingTightActivity.class, Closed_Eye_Moving.class};
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            // The next button is tapped right away, wrapping to the first for the last entry (i =
            // 7 pairs closed_eye_move with palming_button); exactly one start, for screens[i], may
            // follow.
            click(menu, buttons[(i + 1) % buttons.length]);
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(menu).getNextStartedActivity());
            // Lets the one-second guard run out before the next pair of taps.
            idle(1000);
        }
    }

    // Palming: rubbing and palming GIFs, texts and spoken cues alternate every 5 s for 40 s
    @Test
    public void palming() {
        Activity a = begin(PalmingActivity.class);
        cue(a, 0, "Rub your Palms/Hands", "Rub Your Hands");
        assertGif(R.drawable.rubbing);
        cue(a, 5000, "Cover your eyes With Palms for 20-30 Seconds.", "Now Palm Your Eyes");
        assertGif(R.drawable.palming);
        // With voice and vibration off, the next cue still changes the text but must speak and
        // vibrate nothing.
        cues(a, false);
        cue(a, 5000, "Rub your Palms/Hands", null);
        cues(a, true);
        cue(a, 5000, "Cover your eyes With Palms for 20-30 Seconds.", "Now Palm Your Eyes");
        // Times add up from the start tap: 100 ms in begin, 15,000 ms in cues and 24,900 ms here
        // make 40,000 ms.
        end(a, 24900);
    }

    // Blink: the blinking GIF plays while "Breath In"/"Breath Out" alternate every 4 s for 40 s
    @Test
    public void blink() {
        Activity a = begin(BlinkActivity.class);
        cue(a, 0, "Keep Blinking and take deep Breaths\nBreath In", "Breath In");
        assertGif(R.drawable.blinking);
        cue(a, 4000, "Keep Blinking and take deep Breaths\nBreath Out", "Breath Out");
        cues(a, false);
        cue(a, 4000, "Keep Blinking and take deep Breaths\nBreath In", null);
        cues(a, true);
        cue(a, 4000, "Keep Blinking and take deep Breaths\nBreath Out", "Breath Out");
        end(a, 27900);
    }

    // Moving eyes: up/down, right/left, clockwise, anticlockwise at 0, 30, 60, 90 s with rests
    @Test
    public void movingEyes() {
        Activity a = begin(MovingEyesActivity.class);
        View pupil = a.findViewById(R.id.eyeL), eye = a.findViewById(R.id.relativeLayout9);
        String rest = "Take 5-6 Seconds Rest";
        cue(a, 0, "Move Eyes Up and Down", "Move your Eyes Vertically");
        idle(250);
        // A negative translationY means the pupil has started upward 250 ms into the vertical leg.
        assertTrue(pupil.getTranslationY() < 0);
        // 23,750 ms after the 250 ms check puts the rest 24,000 ms after the first cue.
        cue(a, 23750, rest, "Take Rest");
        assertEquals(View.GONE, pupil.getVisibility());
        cues(a, false);
        cue(a, 6000, "Move Eyes Right and Left", null);
        idle(250);
        assertTrue(pupil.getTranslationX() < 0);
        cues(a, true);
        cue(a, 23750, rest, "Take Rest");
        cue(a, 6000, "Move Eyes Clockwise", "Move your Eyes in Clock Wise Direction");
        idle(1000);
        // On Android a positive rotation turns a view clockwise and a negative one anticlockwise.
        assertTrue(eye.getRotation() > 0);
        cue(a, 23000, rest, "Take Rest");
        cue(a, 6000, "Move Eyes Anti Clockwise", "Move your Eyes in Anti Clockwise Direction");
        idle(1000);
        assertTrue(eye.getRotation() < 0);
        // The four legs and rests end 114,000 ms after the start tap.
        end(a, 22900);
    }

    // Focus: near and far pictures and cues alternate every 10 s for 60 s
    @Test
    public void focus() {
        Activity a = begin(FocusActivity.class);
        String near = "Focus your Thumb/Pencil 12-15 inches away from you for 10 to 15 Seconds";
        String far = "Focus an Object about 10-20 feet away from you for 10 to 15 Seconds";
        cue(a, 0, near, "Focus on Your Thumb");
        cue(a, 10000, far, "Focus on a Far Object");
        assertImage(a, R.id.videoView, R.drawable.far);
        cues(a, false);
        cue(a, 10000, near, null);
        assertImage(a, R.id.videoView, R.drawable.near);
        cues(a, true);
        cue(a, 10000, far, "Focus on a Far Object");
        end(a, 29900);
    }

    // Focus object: arrows Left, Right, Top, Bottom every 2 s for 64 s
    @Test
    public void focusObject() {
        arrows(FocusObjectActivity.class);
    }

    // Closed eye moving: the same arrow cycle with closed eyes, every 2 s for 64 s
    @Test
    public void closedEyeMoving() {
        arrows(Closed_Eye_Moving.class);
    }

    // Rectangle: the ball goes up to the top, then right, in 3.75 s legs; the toolbar hides until the end at 60 s
    @Test
    public void rectangleMove() {
        Activity a = begin(RectangleMove.class);
        View ball = a.findViewById(R.id.eyeImage), toolbar = a.findViewById(R.id.toolbar);
        assertEquals(View.GONE, toolbar.getVisibility());
        idle(1900);
        assertTrue(ball.getTranslationY() < 0);
        idle(3600);
        // At 5,600 ms from start the ball is shifted up by exactly its own top offset, so it sits
        // at the parent's top edge within 0.5 px, and has begun moving right.
        assertEquals(-ball.getTop(), ball.getTranslationY(), 0.5);
        assertTrue(ball.getTranslationX() > 0);
        // 100 + 1,900 + 3,600 + 54,400 = 60,000 ms from the start tap.
        end(a, 54400);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    // Closing tight: open and tightly closed eyes alternate every 3 s for 60 s
    @Test
    public void closingTight() {
        Activity a = begin(ClosingTightActivity.class);
        cue(a, 0, "Open Your Eyes", "Open Your Eyes");
        cue(a, 3000, "Close Your Eyes", "Close Your Eyes Tightly");
        assertImage(a, R.id.eyeImage, R.drawable.closed_eye);
        cues(a, false);
        cue(a, 3000, "Open Your Eyes", null);
        assertImage(a, R.id.eyeImage, R.drawable.eye);
        cues(a, true);
        cue(a, 3000, "Close Your Eyes", "Close Your Eyes Tightly");
        end(a, 50900);
    }

    // Destroyed mid-exercise (e.g. rotated): no cue follows and the speech engine is shut down
    @Test
    public void destroyStopsCuesAndSpeech() {
        for (Class<? extends Activity> type : List.of(BlinkActivity.class, MovingEyesActivity.class, FocusObjectActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type);
            Activity a = begin(controller);
            // The speech engine is captured before destroy so its shutdown can be checked
            // afterwards.
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            idle(1000);
            controller.pause().stop().destroy();
            // Clearing the vibrator record means any vibration seen below came after destroy.
            ShadowVibrator.reset();
            // 65 s of clock passes the whole 40 s blink and 64 s arrow timelines.
            idle(65000);
            assertEquals(type.getName(), 0, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
            assertTrue(type.getName(), shadowOf(tts).isShutdown());
        }
    }

    private void arrows(Class<? extends Activity> type) {
        Activity a = begin(type);
        cue(a, 0, "Left", "Left");
        assertArrow(a, R.id.left);
        cue(a, 2000, "Right", "Right");
        assertArrow(a, R.id.right);
        cue(a, 2000, "Top", "Top");
        assertArrow(a, R.id.up);
        cues(a, false);
        cue(a, 2000, "Bottom", null);
        assertArrow(a, R.id.down);
        cues(a, true);
        cue(a, 2000, "Left", "Left");
        // 100 + 8,000 + 55,900 = 64,000 ms from the start tap.
        end(a, 55900);
    }

    /** Opens the exercise and presses start: 100 ms later the exercise panel replaces the instructions. */
    private static Activity begin(Class<? extends Activity> type) {
        return begin(Robolectric.buildActivity(type));
    }

    private static Activity begin(ActivityController<? extends Activity> controller) {
        Activity a = controller.setup().get();
        // Runs the first posted work so the instructions are checked as the user first sees them.
        idle(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.instruction).getVisibility());
        // Vibration before the start tap is not charged to the first cue.
        ShadowVibrator.reset();
        // On the exercise screens the start button uses the id blinkingEye.
        click(a, R.id.blinkingEye);
        idle(100);
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.instruction).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.palm_layout).getVisibility());
        return a;
    }

    /** After ms the cue shows text and speaks spoken with a 500 ms vibration (null: silent and still). */
    private static void cue(Activity a, long ms, String text, String spoken) {
        idle(ms);
        // The most recently created TextToSpeech is taken as this screen's engine.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(text, ((TextView) a.findViewById(R.id.textView9)).getText().toString());
        assertEquals(spoken, tts.getLastSpokenText());
        Vibrator vibrator = a.getSystemService(Vibrator.class);
        // The shadow vibrator reports the last duration asked for; 0 after the reset means no
        // vibration happened.
        assertEquals(spoken == null ? 0 : 500, shadowOf(vibrator).getMilliseconds());
        // Clearing both records leaves the next cue to see only its own speech and vibration;
        // without it a silent cue would still see the earlier words.
        tts.clearLastSpokenText();
        ShadowVibrator.reset();
    }

    /** Taps the voice and vibration toggles off or on. */
    private static void cues(Activity a, boolean on) {
        // Off taps imageView14 then imageView12; on taps imageView15 then imageView13.
        click(a, on ? R.id.imageView15 : R.id.imageView14);
        click(a, on ? R.id.imageView13 : R.id.imageView12);
        // showedToast finds any earlier toast while the latest must be the vibration one, so the
        // sound toast comes first.
        assertTrue(ShadowToast.showedToast(on ? "Sound Allowed" : "Sound Cancelled"));
        assertEquals(on ? "Vibration Allowed" : "Vibration Cancelled", ShadowToast.getTextOfLatestToast());
    }

    /** The finish panel shows exactly ms later and its button returns to the exercise menu. */
    private static void end(Activity a, long ms) {
        // Checking at ms − 1 and again at ms pins the finish to the exact millisecond.
        idle(ms - 1);
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.finish_layout).getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.finish_layout).getVisibility());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.palm_layout).getVisibility());
        click(a, R.id.next);
        assertTrue(a.isFinishing());
        Intent next = null;
        // Polls up to 500 times with 10 ms real sleeps, about 5 s, for the menu activity to be
        // recorded as started.
        for (int i = 0; i < 500 && next == null; i++) {
            next = shadowOf(a).getNextStartedActivity();
            sleep(10);
        }
        assertTrue("nothing started", next != null);
        assertEquals(ExerciseActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Waits (in real time) for Glide to end the load of the given drawable. */
    private void assertGif(int drawable) {
        // Glide decodes off the main thread and delivers on the main looper, so each round idles
        // the looper and sleeps 10 ms, up to about 10 s. The int drawable boxes to the Integer
        // model Glide records.
        for (int i = 0; i < 1000 && !glideLoads.contains(drawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        assertTrue("no Glide load of " + drawable, glideLoads.contains(drawable));
        // Clearing means the next assertGif waits for a fresh load, not one already recorded.
        glideLoads.clear();
    }

    private static void assertImage(Activity a, int view, int drawable) {
        // getCreatedFromResId is Robolectric's record of which resource the drawable was made
        // from.
        assertEquals(drawable, shadowOf(((ImageView) a.findViewById(view)).getDrawable()).getCreatedFromResId());
    }

    private static void assertArrow(Activity a, int shown) {
        for (int id : new int[] {R.id.left, R.id.right, R.id.up, R.id.down}) {
            // Hidden arrows must be GONE, not INVISIBLE.
            assertEquals(id == shown ? View.VISIBLE : View.GONE, a.findViewById(id).getVisibility());
        }
    }

    private static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** Advances the clock in 16 ms frames, as a screen would draw them. */
    private static void idle(long ms) {
        // The do-while runs one zero-length step for idle(0), which still runs tasks already due;
        // 40 ms runs as 16, 16 and 8.
        do {
            long step = Math.min(ms, 16);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            ms -= step;
        } while (ms > 0);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of silently cutting the wait short.
            throw new AssertionError(e);
        }
    }
}
