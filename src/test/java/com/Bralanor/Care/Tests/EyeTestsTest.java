/*
 * Robolectric tests that open the eye-test menu and drive each test activity through its pages by
 * clicks, editor actions and simulated time, then compare on-screen feedback and result texts.
 * Every flow begins with start, which clicks the intro's next button and idles the main looper so
 * the ViewPager has laid out its pages. The page, plate and drawableName helpers rely on that
 * layout: they find the page view from its left offset and read which drawable resource it shows.
 * The pass helper moves the main looper's clock forward so that countdowns run without real
 * waiting.
 */
package com.Bralanor.Care.Tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.Bralanor.Care.EyeTests;
import com.Bralanor.Care.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EyeTestsTest {

    private static final String NORMAL = "Your Eye has normal vision";
    private static final String COLOUR_BLIND = "The test revealed Colour-Blindness";

    // The eye-test menu opens each of the five tests from its button.
    @Test
    public void menuOpensEachTest() {
        // setup() runs create, start and resume, so the buttons exist. Each click records one
        // started intent, and getNextStartedActivity takes them in order, so the i-th intent must
        // name the i-th class.
        EyeTests menu = Robolectric.buildActivity(EyeTests.class).setup().get();
        int[] buttons = {R.id.astigmatism_button, R.id.colourBlindnessButton,
                R.id.colourBlindnessAnimalButton, R.id.cataract_awareness_quiz_button, R.id.dry_eye_button};
        Class<?>[] tests = {Astigmatism.class, ColourBlindness.class, ColourBlindnessAnimal.class,
                CataractAwareness.class, DryEye.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(tests[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // Astigmatism: each chart counts down 10 s, then asks Yes/No; left eye then right eye, result per eye.
    @Test
    public void astigmatismAsksAfterEachCountdownAndShowsResultPerEye() {
        Astigmatism test = start(Astigmatism.class);
        ViewPager pager = test.findViewById(R.id.viewPager);
        TextView counter = test.findViewById(R.id.Counter);
        View question = test.findViewById(R.id.question_Container);
        // With a counter starting at 10, it reads 6 after 4000 ms. After 5900 ms more (9.9 s in
        // all) it is still short of the 10 s mark, so page 0 stays and the question is hidden.
        int first = Integer.parseInt(counter.getText().toString());
        pass(4000);
        assertEquals(first - 4, Integer.parseInt(counter.getText().toString()));
        pass(5900);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, question.getVisibility());
        // Left eye: "Yes" for the first chart, "No" for the second.
        int[][] answers = {{R.id.button2, R.id.button1}, {R.id.button2, R.id.button2}};
        for (int eye = 0; eye < 2; eye++) {
            for (int chart = 0; chart < 2; chart++) {
                // The first wait of 100 ms completes the first 10 s; each later chart needs a full
                // 10000 ms countdown. The question then shows on odd pages: chart 0 on page 1,
                // chart 1 on page 3.
                pass(chart == 0 && eye == 0 ? 100 : 10000);
                assertEquals(chart * 2 + 1, pager.getCurrentItem());
                assertEquals(View.VISIBLE, question.getVisibility());
                assertEquals(View.GONE, counter.getVisibility());
                test.findViewById(answers[eye][chart]).performClick();
            }
            // After the first eye's two answers the pager returns to page 0 and the countdown
            // shows again for the second eye.
            if (eye == 0) {
                assertEquals(0, pager.getCurrentItem());
                assertEquals(View.VISIBLE, counter.getVisibility());
                assertEquals("Close Your Left Eye", text(test, R.id.closeController));
            }
        }
        assertEquals(View.VISIBLE, test.findViewById(R.id.result).getVisibility());
        assertEquals("The test revealed Astigmatism", text(test, R.id.leftEyeText));
        assertEquals("Your Right Eye has Normal Vision", text(test, R.id.rightEyeText));
    }

    // Astigmatism: leaving the test shuts its speech engine down.
    @Test
    public void astigmatismShutsSpeechDownWhenLeft() {
        ActivityController<Astigmatism> controller = Robolectric.buildActivity(Astigmatism.class).setup();
        // The lifecycle is driven to destroy after back is pressed; the shadow records whether
        // shutdown() was called on the activity's textToSpeech field.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(controller.get().textToSpeech).isShutdown());
    }

    // Colour blindness (numbers): the plate's number scores right, another wrong, an empty field is refused.
    @Test
    public void colourNumbersScoreTypedNumbers() {
        // -1 matches no index from 0 to 5, so every plate is answered correctly; 2 makes only the
        // third plate wrong.
        assertEquals(NORMAL, colourNumbers(-1));
        assertEquals(COLOUR_BLIND, colourNumbers(2));
    }

    // Colour blindness (animals): the plate's answer image scores right, any other image wrong.
    @Test
    public void colourAnimalsScoreTappedImages() {
        assertEquals(NORMAL, colourAnimals(-1));
        assertEquals(COLOUR_BLIND, colourAnimals(4));
    }

    // Cataract quiz: each Yes/No answer shows right or wrong, and the wrong count picks the result.
    @Test
    public void cataractQuizGivesFeedbackThenResult() {
        List<String> answerNo = Arrays.asList("100% of cataract surgeries are effective.",
                "Cataracts can be prevented at early stages.",
                "Cataract are treated through laser corrective treatment.",
                "The post-operative period of cataracts last for about 1 month.");
        CataractAwareness quiz = start(CataractAwareness.class);
        ViewPager pager = quiz.findViewById(R.id.viewPager);
        for (int i = 0; i < 12; i++) {
            View card = page(pager, i);
            // A question listed in answerNo has No as its correct answer, so any other question
            // expects Yes. Only the first card is answered wrongly. Button1 is clicked when the
            // wanted correctness matches Yes being right, e.g. Yes right and a wrong answer wanted
            // gives button2.
            boolean yesIsRight = !answerNo.contains(text(card, R.id.textVieww));
            boolean answerRight = i != 0;
            card.findViewById(yesIsRight == answerRight ? R.id.button1 : R.id.button2).performClick();
            assertEquals(answerRight ? "Great, it is Correct answer."
                    : "Oops, your answer was wrong the correct answer is \"" + (yesIsRight ? "Yes" : "No") + "\".",
                    text(card, R.id.rightWrongTeller));
            // After one answer, button2 is disabled on that card.
            assertFalse(card.findViewById(R.id.button2).isEnabled());
            // The result appears only after the twelfth answer (i == 11).
            assertEquals(i == 11, quiz.findViewById(R.id.result).getVisibility() == View.VISIBLE);
        }
        // This expected text is the result for one wrong answer out of twelve.
        assertEquals("Nice, you have a moderate knowledge about Cataracts", text(quiz, R.id.EyeText));
    }

    // Dry eye: Never..Often score 0..3; a total over 18 is high risk, over 9 medium, else low.
    @Test
    public void dryEyeScoresAnswersIntoBands() {
        assertEquals("There are very little chances that you have dry eyes.",
                dryEye(R.id.button1, R.id.button2)); // 0 + 8 x 1 = 8
        assertEquals("There's a medium chance you have dry eyes.\nGet your eyes checked.",
                dryEye(R.id.button3, R.id.button3)); // 9 x 2 = 18
        assertEquals("There is a high risk you have dry eyes.\nGet your eyes checked as soon as possible.",
                dryEye(R.id.button4, R.id.button3)); // 3 + 8 x 2 = 19
    }

    // Answers the six number plates (wrongly at index wrongAt) and returns the result text.
    private String colourNumbers(int wrongAt) {
        ColourBlindness test = start(ColourBlindness.class);
        ViewPager pager = test.findViewById(R.id.viewPager);
        EditText field = test.findViewById(R.id.editText);
        // Done on the empty field sets an error and leaves the pager on plate 0.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please fill it first", String.valueOf(field.getError()));
        assertEquals(0, pager.getCurrentItem());
        for (int i = 0; i < 6; i++) {
            assertEquals(i, pager.getCurrentItem());
            // A plate drawable named "colour_<n>" gives "<n>", the answer typed.
            String number = plate(pager).replace("colour_", "");
            field.setText(i == wrongAt ? "1" : number);
            // Done with text moves to the next plate, which the assertion at the loop's head
            // checks.
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        assertEquals(View.VISIBLE, test.findViewById(R.id.result).getVisibility());
        return text(test, R.id.EyeText);
    }

    // Taps the answer image of each of the six animal plates (another one at index wrongAt).
    private String colourAnimals(int wrongAt) {
        ColourBlindnessAnimal test = start(ColourBlindnessAnimal.class);
        ViewPager pager = test.findViewById(R.id.viewPager);
        GridLayout grid = test.findViewById(R.id.grid_layout);
        assertEquals(6, grid.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(i, pager.getCurrentItem());
            // The correct image for a plate is its drawable name with "_ans" added.
            String answer = plate(pager) + "_ans";
            View pick = null;
            // The loop stops at the first pick. On a normal plate that is the matching image; at
            // wrongAt it is the first image that does not match.
            for (int c = 0; c < grid.getChildCount() && pick == null; c++) {
                boolean matches = drawableName((ImageView) grid.getChildAt(c)).equals(answer);
                pick = matches == (i != wrongAt) ? grid.getChildAt(c) : null;
            }
            // If no image fits, pick is still null and the test fails here with a
            // NullPointerException.
            pick.performClick();
        }
        assertEquals(View.VISIBLE, test.findViewById(R.id.result).getVisibility());
        return text(test, R.id.EyeText);
    }

    // Answers the first dry-eye question with button first and the other eight with button rest.
    private String dryEye(int first, int rest) {
        DryEye test = start(DryEye.class);
        ViewPager pager = test.findViewById(R.id.viewPager);
        for (int i = 0; i < 9; i++) {
            // The result must stay hidden until all nine questions are answered.
            assertEquals(View.GONE, test.findViewById(R.id.result).getVisibility());
            page(pager, i).findViewById(i == 0 ? first : rest).performClick();
        }
        assertEquals(View.VISIBLE, test.findViewById(R.id.result).getVisibility());
        return text(test, R.id.EyeText);
    }

    private static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // The click on next must come first; only then is mainLayout visible.
        activity.findViewById(R.id.next).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());
        // Idling runs posted work, such as the pager's layout, before callers look up pages.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // The pager's page for a position: pages are laid out side by side, one client width apart.
    private static View page(ViewPager pager, int position) {
        // The main looper is idled so that widths and child positions are set.
        shadowOf(Looper.getMainLooper()).idle();
        int width = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        assertTrue(width > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Page p starts one client width per position to the right, e.g. width 400 and padding
            // 0 put page 2 at left 800. The match holds only when the pager adds no margin between
            // pages.
            if (child.getLeft() == pager.getPaddingLeft() + width * position) {
                return child;
            }
        }
        // A position with no laid-out child ends the test here.
        throw new AssertionError("no page " + position);
    }

    // Name of the plate drawable shown on the pager's current page.
    private static String plate(ViewPager pager) {
        return drawableName(page(pager, pager.getCurrentItem()).findViewById(R.id.image));
    }

    private static String drawableName(ImageView view) {
        // The shadow's getCreatedFromResId gives the id the drawable was loaded from, and
        // getResourceEntryName turns it into the name compared above.
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /**
     * There are two overloads because Activity and View each declare findViewById without a shared
     * type.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void pass(int millis) {
        // idleFor advances the main looper's clock and runs every task due within it, so posted
        // countdown ticks fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
