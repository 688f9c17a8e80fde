/*
 * Runs a one-minute focusing exercise that switches between a near-object prompt and a far-object
 * prompt, then shows a finish panel. onCreate shows the instruction panel, wires the cue toggles
 * and reveals the ad card. The start button swaps in the exercise panel and calls ControlViews,
 * which starts a 60000 ms CountDownTimer that ticks every 10000 ms. Each tick flips isNearFocusing
 * and calls the matching show method, which cues according to Voice and Vibration and updates the
 * image and text. onFinish shows the finish panel, and back press and onDestroy cancel the timer.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.Bralanor.Care.ExerciseActivity;
import com.Bralanor.Care.R;

import java.util.Locale;

public class FocusActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    boolean Vibration = true;
    boolean Voice = true;
    AppCompatButton next_button;
    AppCompatButton finish_next;
    TextToSpeech textToSpeech;
    ConstraintLayout instruction, palming, finish;
    ImageView videoView, denyVibration, allowVibration, denyVoice, allowVoice;
    TextView textView;
    /**
     * False before the first tick, so the first prompt is the near one; after that it records
     * which prompt is on screen.
     */
    boolean isNearFocusing = false;
    /**
     * Null until the start button is tapped, which is why onDestroy and onBackPressed check for
     * null before cancelling.
     */
    CountDownTimer countDownTimer;

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.ERROR) {
            // if there is no error by converting text to speech, we will set the language
            textToSpeech.setLanguage(Locale.US);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus);

        instruction = findViewById(R.id.instruction);
        palming = findViewById(R.id.palm_layout);
        finish = findViewById(R.id.finish_layout);
        finish_next = findViewById(R.id.next);

        textToSpeech = new TextToSpeech(this, this);
        textToSpeech.setLanguage(Locale.US);

        finish.setVisibility(View.INVISIBLE);
        palming.setVisibility(View.INVISIBLE);
        instruction.setVisibility(View.VISIBLE);

        videoView = findViewById(R.id.videoView);
        textView = findViewById(R.id.textView9);
        next_button = findViewById(R.id.blinkingEye);

        next_button.setOnClickListener(v -> {
            // Disabling the button blocks a second tap. A second tap would start a second timer,
            // and countDownTimer would then hold only the newer one, so only that one could be
            // cancelled.
            v.setEnabled(false);
            next_button.setClickable(false);
            next_button.setFocusable(false);
            instruction.setVisibility(View.INVISIBLE);
            palming.setVisibility(View.VISIBLE);
            ControlViews();

        });

        finish_next.setOnClickListener(v -> {
            v.setEnabled(false);
            new Thread(() -> startActivity(new Intent(FocusActivity.this, ExerciseActivity.class))).start();
            finish();
        });
        denyVibration = findViewById(R.id.imageView12);
        allowVibration = findViewById(R.id.imageView13);
        denyVoice = findViewById(R.id.imageView14);
        allowVoice = findViewById(R.id.imageView15);

        // Each icon pair works as one toggle: the tapped icon hides, its partner shows, and the
        // flag changes, so the next tick uses the new setting.
        denyVibration.setOnClickListener(v -> {
            denyVibration.setVisibility(View.INVISIBLE);
            allowVibration.setVisibility(View.VISIBLE);
            Vibration = false;
            Toast.makeText(FocusActivity.this, "Vibration Cancelled", Toast.LENGTH_SHORT).show();
        });
        allowVibration.setOnClickListener(v -> {
            allowVibration.setVisibility(View.INVISIBLE);
            denyVibration.setVisibility(View.VISIBLE);
            Vibration = true;
            Toast.makeText(FocusActivity.this, "Vibration Allowed", Toast.LENGTH_SHORT).show();
        });

        denyVoice.setOnClickListener(v -> {
            denyVoice.setVisibility(View.INVISIBLE);
            allowVoice.setVisibility(View.VISIBLE);
            Voice = false;
            Toast.makeText(FocusActivity.this, "Sound Cancelled", Toast.LENGTH_SHORT).show();
        });
        allowVoice.setOnClickListener(v -> {
            allowVoice.setVisibility(View.INVISIBLE);
            denyVoice.setVisibility(View.VISIBLE);
            Voice = true;
            Toast.makeText(FocusActivity.this, "Sound Allowed", Toast.LENGTH_SHORT).show();
        });
        startAd();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
    /**
     * Only makes the ad_container card visible. Any exception, such as a null view when the layout
     * lacks that id, is swallowed so the screen still opens.
     */
    private void startAd() {
        try {
            CardView cardView = findViewById(R.id.ad_container);
            cardView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    // Stop the running exercise timer
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A started CountDownTimer keeps ticking after the screen closes unless it is cancelled;
        // the speech engine is also released here.
        if (countDownTimer != null) countDownTimer.cancel();
        textToSpeech.shutdown();
    }

    // we will call this method when the instruction button is clicked
    private void ControlViews() {
        // The first onTick comes as soon as the timer starts, so the near prompt shows at once.
        // Later ticks follow about every 10 s, giving near, far, near and so on, until onFinish at
        // 60 s.
        countDownTimer = new CountDownTimer(60000, 10000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Toggle between near and far focusing every 10 seconds
                if (isNearFocusing) {
                    showFarFocusImage();
                    isNearFocusing = false;
                } else {
                    showNearFocusImage();
                    isNearFocusing = true;
                }
            }

            @Override
            public void onFinish() {
                FinishActivity();
            }
        }.start();
    }

    // method to show the near focus image
    private void showNearFocusImage() {
        // Vibration and speech both fire before the image changes, so the cue arrives with the new
        // picture.
        if (Vibration) {
            Vibrate();
        }
        if (Voice) {
            // QUEUE_FLUSH drops any speech still playing, so the new prompt replaces the previous
            // one.
            textToSpeech.speak("Focus on Your Thumb", TextToSpeech.QUEUE_FLUSH, null);
        }
        videoView.setImageResource(R.drawable.near);
        textView.setText("Focus your Thumb/Pencil 12-15 inches away from you for 10 to 15 Seconds");
    }

    // method to show the far focus image
    private void showFarFocusImage() {
        if (Vibration) {
            Vibrate();
        }
        if (Voice) {
            textToSpeech.speak("Focus on a Far Object", TextToSpeech.QUEUE_FLUSH, null);
        }
        videoView.setImageResource(R.drawable.far);
        textView.setText("Focus an Object about 10-20 feet away from you for 10 to 15 Seconds");
    }

    // this method will back to the previous activity
    @Override
    public void onBackPressed() {
        // Cancels the timer if it was started, so no further tick and no finish panel runs after
        // leaving; the toolbar arrow also leads here.
        super.onBackPressed();
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            finish();
        } catch (Exception ignored) {
        }
    }

    // Method to show the screen when the exercise has ended
    private void FinishActivity() {
        palming.setVisibility(View.INVISIBLE);
        finish.setVisibility(View.VISIBLE);
    }

    private void Vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // API 26 and above take a VibrationEffect, and older releases take the plain duration
        // overload; both give a 500 ms pulse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
    }

}
