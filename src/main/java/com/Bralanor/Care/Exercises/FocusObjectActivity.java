/*
 * Runs a direction exercise that shows one arrow at a time and cycles left, right, top, bottom
 * every 2000 ms for 64000 ms, then shows a finish panel. onCreate shows the instruction panel and
 * wires the listeners. The start button swaps in the exercise panel and calls ControlViews, which
 * starts the chain at showLeft on handler and posts the end task on handler2. Each show method
 * cues through its Say method, shows only its own arrow, and stores the next step in runnable1
 * before posting it. The end task, back press and onDestroy remove that one pending step. The
 * Vibration and Voice flags, set by the icon toggles, are read at every cue.
 */
package com.Bralanor.Care.Exercises;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.Bralanor.Care.ExerciseActivity;
import com.Bralanor.Care.R;

import java.util.Locale;

public class FocusObjectActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    AppCompatButton next_button, finish_next;
    ImageView up, left, right, down, allowVibration, denyVibration, allowVoice, denyVoice;
    TextToSpeech textToSpeech;
    TextView textView;
    /**
     * The instruction panel is a RelativeLayout here, while the exercise and finish panels are
     * ConstraintLayouts.
     */
    RelativeLayout instruction;
    ConstraintLayout palming, finish;
    Handler handler, handler2;
    Runnable runnable1, runnable2;
    /**
     * Cue settings read by each Say method; both start true and each changes only through its own
     * pair of icons.
     */
    boolean Vibration = true, Voice = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_object);

        textToSpeech = new TextToSpeech(this, this);
        textToSpeech.setLanguage(Locale.US);

        instruction = findViewById(R.id.instruction);
        palming = findViewById(R.id.palm_layout);
        finish = findViewById(R.id.finish_layout);
        finish_next = findViewById(R.id.next);

        finish.setVisibility(View.INVISIBLE);
        palming.setVisibility(View.INVISIBLE);
        instruction.setVisibility(View.VISIBLE);

        textView = findViewById(R.id.textView9);
        next_button = findViewById(R.id.blinkingEye);
        up = findViewById(R.id.up);
        left = findViewById(R.id.left);
        right = findViewById(R.id.right);
        down = findViewById(R.id.down);

        next_button.setOnClickListener(v -> {
            // Disabling the button blocks a second tap. A second tap would start a second arrow
            // chain and end timer, overwrite runnable1 and runnable2, and leave the older
            // callbacks beyond removeCallbacks.
            v.setEnabled(false);
            next_button.setClickable(false);
            next_button.setFocusable(false);

            instruction.setVisibility(View.INVISIBLE);
            palming.setVisibility(View.VISIBLE);
            ControlViews();
        });

        finish_next.setOnClickListener(v -> {
            v.setEnabled(false);
            new Thread(() -> startActivity(new Intent(FocusObjectActivity.this, ExerciseActivity.class))).start();
            finish();
        });
        denyVibration = findViewById(R.id.imageView12);
        allowVibration = findViewById(R.id.imageView13);
        denyVoice = findViewById(R.id.imageView14);
        allowVoice = findViewById(R.id.imageView15);

        // Each icon pair works as one toggle: the tapped icon hides, its partner shows, and the
        // flag changes, so the next arrow uses the new setting.
        denyVibration.setOnClickListener(v -> {
            denyVibration.setVisibility(View.INVISIBLE);
            allowVibration.setVisibility(View.VISIBLE);
            Vibration = false;
            Toast.makeText(FocusObjectActivity.this, "Vibration Cancelled", Toast.LENGTH_SHORT).show();
        });
        allowVibration.setOnClickListener(v -> {
            allowVibration.setVisibility(View.INVISIBLE);
            denyVibration.setVisibility(View.VISIBLE);
            Vibration = true;
            Toast.makeText(FocusObjectActivity.this, "Vibration Allowed", Toast.LENGTH_SHORT).show();
        });

        denyVoice.setOnClickListener(v -> {
            denyVoice.setVisibility(View.INVISIBLE);
            allowVoice.setVisibility(View.VISIBLE);
            Voice = false;
            Toast.makeText(FocusObjectActivity.this, "Sound Cancelled", Toast.LENGTH_SHORT).show();
        });
        allowVoice.setOnClickListener(v -> {
            allowVoice.setVisibility(View.INVISIBLE);
            denyVoice.setVisibility(View.VISIBLE);
            Voice = true;
            Toast.makeText(FocusObjectActivity.this, "Sound Allowed", Toast.LENGTH_SHORT).show();
        });
        // Both handlers post to the main thread, so the steps can change views directly; handler
        // carries the arrow steps and handler2 the one-shot end.
        handler = new Handler(Looper.getMainLooper());
        handler2 = new Handler(Looper.getMainLooper());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    // we will call this method when the instruction button is clicked
    private void ControlViews() {
        showLeft();
        // At 64000 ms the end task removes the pending arrow step, which breaks the chain, and
        // then shows the finish panel. With a step every 2000 ms, that is about 32 steps, or eight
        // rounds of four arrows: left at 0 ms, right at 2000, top at 4000, bottom at 6000, and
        // left again at 8000.
        runnable2 = () -> {
            handler.removeCallbacks(runnable1);
            FinishActivity();
        };
        handler2.postDelayed(runnable2, 64000);
    }

    // the method to show the up arrow
    private void showUp() {
        // Cues first, then shows only the up arrow. GONE on the other arrows means they take no
        // layout space. Then showDown is queued.
        SayUp();
        up.setVisibility(View.VISIBLE);
        down.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        left.setVisibility(View.GONE);
        textView.setText("Top");
        // The cycle order comes only from these runnable1 assignments: showLeft to showRight to
        // showUp to showDown and back to showLeft.
        runnable1 = this::showDown;
        handler.postDelayed(runnable1, 2000);
    }

    // the method to show the down arrow
    private void showDown() {
        SayDown();
        up.setVisibility(View.GONE);
        down.setVisibility(View.VISIBLE);
        right.setVisibility(View.GONE);
        left.setVisibility(View.GONE);
        textView.setText("Bottom");
        runnable1 = this::showLeft;
        handler.postDelayed(runnable1, 2000);
    }

    // the method to show the left arrow
    private void showLeft() {
        SayLeft();
        up.setVisibility(View.GONE);
        down.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        left.setVisibility(View.VISIBLE);
        textView.setText("Left");
        runnable1 = this::showRight;
        handler.postDelayed(runnable1, 2000);
    }

    // the method to show the right arrow
    private void showRight() {
        SayRight();
        up.setVisibility(View.GONE);
        down.setVisibility(View.GONE);
        right.setVisibility(View.VISIBLE);
        left.setVisibility(View.GONE);
        textView.setText("Right");
        runnable1 = this::showUp;
        handler.postDelayed(runnable1, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending step and the end timer and releases the speech engine, so nothing
        // runs on a destroyed screen.
        try {
            handler.removeCallbacks(runnable1);
            handler2.removeCallbacks(runnable2);
            textToSpeech.shutdown();
        } catch (Exception ignored) {
        }
    }

    // this method will back to the previous activity
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Removes both pending callbacks so that no arrow step and no finish panel runs after
            // leaving; the toolbar arrow also leads here.
            handler.removeCallbacks(runnable1);
            handler2.removeCallbacks(runnable2);
            finish();
        } catch (Exception ignored) {
        }
    }

    // Method to show the screen when the exercise has ended
    private void FinishActivity() {
        palming.setVisibility(View.INVISIBLE);
        finish.setVisibility(View.VISIBLE);
    }

    private void SayLeft() {
        if (Voice) {
            // The spoken word matches the label the show method puts in textView. QUEUE_FLUSH
            // drops any earlier word still playing, so each 2 s step hears only its own cue.
            textToSpeech.speak("Left", TextToSpeech.QUEUE_FLUSH, null);
        }
        if (Vibration) {
            Vibrate();
        }
    }

    private void SayRight() {
        if (Voice) {
            textToSpeech.speak("Right", TextToSpeech.QUEUE_FLUSH, null);
        }
        if (Vibration) {
            Vibrate();
        }
    }

    private void SayUp() {
        if (Voice) {
            textToSpeech.speak("Top", TextToSpeech.QUEUE_FLUSH, null);
        }
        if (Vibration) {
            Vibrate();
        }
    }

    private void SayDown() {
        if (Voice) {
            textToSpeech.speak("Bottom", TextToSpeech.QUEUE_FLUSH, null);
        }
        if (Vibration) {
            Vibrate();
        }
    }

    private void Vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // API 26 and above take a VibrationEffect, and older releases take the plain duration
        // overload; both give a 500 ms pulse, which fits inside each 2000 ms step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
    }

    @Override
    public void onInit(int status) {
        // Any status other than ERROR, SUCCESS included, counts as ready.
        if (status != TextToSpeech.ERROR) {
            // if there is no error by converting text to speech, we will set the language
            textToSpeech.setLanguage(Locale.US);
        }
    }
}
