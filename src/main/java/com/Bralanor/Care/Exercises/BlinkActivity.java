/*
 * Runs a timed blink-and-breathe exercise on one screen that moves through three layouts:
 * instructions, the running exercise, then a finish panel. The start button loads a blinking GIF
 * and starts a countdown whose ticks alternate between breathe-in and breathe-out prompts. Each
 * prompt is shown as text and, depending on two user toggles, also spoken by the speech engine and
 * marked by a short vibration. The breathingIn flag carries the phase from one tick to the next.
 * When the countdown ends the finish panel appears, and its button opens ExerciseActivity and
 * closes this screen.
 */
package com.Bralanor.Care.Exercises;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.Bralanor.Care.ExerciseActivity;
import com.Bralanor.Care.R;
import com.bumptech.glide.Glide;

import java.util.Locale;

public class BlinkActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Set only when the exercise starts, so it is still null if the user leaves from the
     * instruction layout; onDestroy and onBackPressed check for that before cancelling.
     */
    CountDownTimer countDownTimer;
    ConstraintLayout instruction, palming, finish;
    TextView textView;
    ImageView imageView;
    AppCompatButton next_button, finish_next;

    // Vibration Code
    ImageView denyVibration, allowVibration, allowVoice, denyVoice;
    /**
     * Both flags are read at every prompt, so flipping a toggle mid-exercise changes behaviour
     * from the next tick on.
     */
    boolean Vibration = true;
    boolean Voice = true;

    TextToSpeech textToSpeech;

    /**
     * Phase of the last prompt. It is false before the first tick, so the first prompt is Breath
     * In, and each tick flips it through BreatheIn or BreatheOut.
     */
    boolean breathingIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blink);

        denyVibration = findViewById(R.id.imageView12);
        allowVibration = findViewById(R.id.imageView13);

        // Engine setup is asynchronous, and onInit sets the language again once the engine reports
        // its status.
        textToSpeech = new TextToSpeech(this, this);
        textToSpeech.setLanguage(Locale.US);

        denyVoice = findViewById(R.id.imageView14);
        allowVoice = findViewById(R.id.imageView15);

        imageView = findViewById(R.id.blinking);


        // Each toggle pair swaps which of its two icons is visible, so only the opposite action
        // can be tapped next, and sets the matching flag.
        denyVibration.setOnClickListener(v -> {
            denyVibration.setVisibility(View.INVISIBLE);
            allowVibration.setVisibility(View.VISIBLE);
            Vibration = false;
            Toast.makeText(this, "Vibration Cancelled", Toast.LENGTH_SHORT).show();
        });
        allowVibration.setOnClickListener(v -> {
            allowVibration.setVisibility(View.INVISIBLE);
            denyVibration.setVisibility(View.VISIBLE);
            Vibration = true;
            Toast.makeText(this, "Vibration Allowed", Toast.LENGTH_SHORT).show();
        });

        denyVoice.setOnClickListener(v -> {
            denyVoice.setVisibility(View.INVISIBLE);
            allowVoice.setVisibility(View.VISIBLE);
            Voice = false;
            Toast.makeText(this, "Sound Cancelled", Toast.LENGTH_SHORT).show();
        });

        allowVoice.setOnClickListener(v -> {
            allowVoice.setVisibility(View.INVISIBLE);
            denyVoice.setVisibility(View.VISIBLE);
            Voice = true;
            Toast.makeText(this, "Sound Allowed", Toast.LENGTH_SHORT).show();
        });


        instruction = findViewById(R.id.instruction);
        palming = findViewById(R.id.palm_layout);
        finish = findViewById(R.id.finish_layout);
        finish_next = findViewById(R.id.next);

        finish.setVisibility(View.INVISIBLE);
        palming.setVisibility(View.INVISIBLE);
        instruction.setVisibility(View.VISIBLE);

        textView = findViewById(R.id.textView9);

        next_button = findViewById(R.id.blinkingEye);

        // Disabling the button before starting stops a second tap from creating another timer.
        // That timer would overwrite countDownTimer and leave the first one running with no
        // reference left to cancel it.
        next_button.setOnClickListener(v -> {
            v.setEnabled(false);
            next_button.setClickable(false);
            next_button.setFocusable(false);

            instruction.setVisibility(View.INVISIBLE);
            palming.setVisibility(View.VISIBLE);

            ControlActivity();
        });

        finish_next.setOnClickListener(v -> {
            v.setEnabled(false);
            // Opens ExerciseActivity, and finish() then closes this screen so back does not return
            // to the finished exercise.
            new Thread(() -> startActivity(new Intent(BlinkActivity.this, ExerciseActivity.class))).start();
            finish();
        });

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        // The toolbar arrow goes through onBackPressed, so it also cancels a running timer.
        toolbar.setNavigationOnClickListener((View v) -> onBackPressed());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks and onFinish. Otherwise they would keep speaking, vibrating and
        // touching views of a destroyed activity. The speech engine is released too.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        textToSpeech.shutdown();
    }

    @Override
    public void onBackPressed() {
        // The timer is cancelled here as well as in onDestroy, so no tick speaks or vibrates while
        // the screen is closing.
        super.onBackPressed();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onInit(int status) {
        // The language is applied only when initialisation did not report ERROR.
        if (status != TextToSpeech.ERROR) {
            textToSpeech.setLanguage(Locale.US);
        }

    }

    private void ControlActivity() {
        Glide.with(this).asGif().load(R.drawable.blinking).into(imageView);
        // 40000 ms in total with a 4000 ms interval gives a prompt roughly every 4 s for 40 s,
        // about ten alternating prompts. After that, onFinish swaps in the finish panel.
        countDownTimer = new CountDownTimer(40000, 4000) {
            @Override
            public void onTick(long l) {
                if (breathingIn) {
                    BreatheOut();
                } else {
                    BreatheIn();
                }
            }

            @Override
            public void onFinish() {
                FinishActivity();
            }
        }.start();
    }

    private void BreatheIn() {
        breathingIn = true;
        if (Vibration) {
            Vibrate();
        }
        if (Voice) {
            // QUEUE_FLUSH drops any phrase still being spoken, so speech never lags behind the
            // phase shown on screen.
            textToSpeech.speak("Breath In", TextToSpeech.QUEUE_FLUSH, null);
        }
        textView.setText("Keep Blinking and take deep Breaths\nBreath In");
    }

    private void BreatheOut() {
        breathingIn = false;
        if (Vibration) {
            Vibrate();
        }
        if (Voice) {
            SayBreatheOut();
        }
        textView.setText("Keep Blinking and take deep Breaths\nBreath Out");
    }

    private void SayBreatheOut() {
        textToSpeech.speak("Breath Out", TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Runs from the timer's onFinish; it hides the exercise layout and shows the finish panel with
     * its continue button.
     */
    private void FinishActivity() {
        palming.setVisibility(View.INVISIBLE);
        finish.setVisibility(View.VISIBLE);
    }

    private void Vibrate() {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // VibrationEffect exists only from API 26, so older devices use the plain millisecond
        // overload; both give a 500 ms buzz.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(500);
        }
    }
}
