/*
 * Guides a closed-eye movement exercise. After the start button is tapped, the screen steps
 * through Left, Right, Top and Bottom every two seconds, showing one arrow and label at a time.
 * Depending on two user toggles, it also speaks each direction and vibrates. Two main-looper
 * handlers drive it: one chains each step to the next through runnable1, and the other fires once
 * after 64 s to stop the chain and show the finish panel. Back and onDestroy remove both pending
 * callbacks, and an ad card is made visible at creation.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.Bralanor.Care.ExerciseActivity;
import com.Bralanor.Care.R;

import java.util.Locale;

public class Closed_Eye_Moving extends AppCompatActivity implements TextToSpeech.OnInitListener {

    ImageView up, down, left, right;
    Handler handler, handler2;
    /**
     * runnable1 always holds the step most recently posted, so removeCallbacks(runnable1) cancels
     * the one pending step. runnable2 is the single end-of-exercise callback.
     */
    Runnable runnable1, runnable2;

    ConstraintLayout instruction, palming, finish;
    TextView textView;
    AppCompatButton next_button, finish_next;

    // Vibration Code
    ImageView denyVibration, allowVibration, allowVoice, denyVoice;
    /**
     * Read by each Say method at every step, so a toggle takes effect from the next direction.
     */
    boolean Vibration = true;
    boolean Voice = true;

    TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closed__eye__moving);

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

        // The button is disabled first so a second tap cannot start a second chain and a second
        // end timer. runnable1 would then track only one chain, and the other could not be
        // removed.
        next_button.setOnClickListener(v -> {
            v.setEnabled(false);
            next_button.setClickable(false);
            next_button.setFocusable(false);

            instruction.setVisibility(View.INVISIBLE);
            palming.setVisibility(View.VISIBLE);

            ControlViews();
        });

        finish_next.setOnClickListener(v -> {
            v.setEnabled(false);
            // Opens ExerciseActivity, and finish() closes this screen so back does not return to
            // it.
            new Thread(() -> startActivity(new Intent(Closed_Eye_Moving.this, ExerciseActivity.class))).start();
            finish();
        });

        denyVibration = findViewById(R.id.imageView12);
        allowVibration = findViewById(R.id.imageView13);
        denyVoice = findViewById(R.id.imageView14);
        allowVoice = findViewById(R.id.imageView15);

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

        // Both handlers use the main looper, so every step and the end callback run on the UI
        // thread, where they may change views.
        handler = new Handler(Looper.getMainLooper());
        handler2 = new Handler(Looper.getMainLooper());


        startAd();


        //Back button click
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        // The toolbar arrow routes through onBackPressed, so it also removes the pending
        // callbacks.
        toolbar.setNavigationOnClickListener((View v) -> onBackPressed());

    }

    private void startAd() {

        // If the view is missing or is not a CardView, the exception is swallowed and the screen
        // runs without the ad card.
        try {
            ((CardView)findViewById(R.id.ad_container)).setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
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

    private void ControlViews() {
        // The first step runs at once, so the cycle begins with Left. Each show method then
        // schedules the next one 2000 ms later in the order Left, Right, Top, Bottom, then Left
        // again.
        showLeft();
        // Cancels the pending step before swapping layouts, so no further direction is shown or
        // spoken over the finish panel.
        runnable2 = () -> {
            handler.removeCallbacks(runnable1);
            FinishActivity();
        };
        // 64000 ms at 2000 ms per step is 32 steps, or eight full four-direction cycles.
        handler2.postDelayed(runnable2, 64000);

    }

    private void showUp() {
        SayUp();
        // In each step exactly one arrow is VISIBLE and the other three are GONE, so the hidden
        // arrows take no layout space.
        up.setVisibility(View.VISIBLE);
        down.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        left.setVisibility(View.GONE);
        textView.setText("Top");
        runnable1 = this::showDown;
        handler.postDelayed(runnable1, 2000);
    }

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
    public void onBackPressed() {
        super.onBackPressed();
        // After the base back handling, both pending callbacks are removed and finish() is called;
        // any exception here is swallowed.
        try {
            handler.removeCallbacks(runnable1);
            handler2.removeCallbacks(runnable2);
            finish();
        } catch (Exception ignored) {
        }
    }

    private void FinishActivity() {
        palming.setVisibility(View.INVISIBLE);
        finish.setVisibility(View.VISIBLE);
    }

    private void SayLeft() {
        if (Voice) {
            // QUEUE_FLUSH cuts off any phrase still playing, so with steps only 2 s apart the
            // speech stays in step with the arrow on screen.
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
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // VibrationEffect needs API 26; below that, the millisecond overload gives the same 500 ms
        // pulse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(500);
        }
    }

    @Override
    public void onInit(int i) {
        // The language is set again only once the engine reports a non-error status, because setup
        // in onCreate is asynchronous.
        if (i != TextToSpeech.ERROR) {
            textToSpeech.setLanguage(Locale.US);
        }

    }
}
