/*
 * Runs a one-minute eye exercise that alternates an open-eye prompt and a closed-eye prompt every
 * three seconds, then shows a finish panel. onCreate shows only the instruction panel and wires
 * the listeners; the start button swaps in the exercise panel and calls ControlViews. ControlViews
 * starts the OpenEye and CloseEye chain on handler and posts the end task on handler2. Each step
 * stores its successor in runnable1, so the end task, back press and onDestroy can remove the one
 * pending step. The Vibration and Voice flags, flipped by the icon pairs, are read at every prompt
 * by SayOpen and SayClose.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.Bralanor.Care.ExerciseActivity;
import com.Bralanor.Care.R;

import java.util.Locale;

public class ClosingTightActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    AppCompatButton next_button, finish_next;
    ImageView imageView, allowVibration, denyVibration, allowVoice, denyVoice;
    TextToSpeech textToSpeech;
    TextView textView;
    ConstraintLayout instruction, palming, finish;
    Handler handler, handler2;
    Runnable runnable1, runnable2;
    /**
     * Cue settings read at each prompt; both start true and each changes only through its own pair
     * of icons.
     */
    boolean Vibration = true, Voice = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closing_tight);

        // This activity is passed as the init listener, so onInit runs once the speech engine has
        // finished starting.
        textToSpeech = new TextToSpeech(this, this);
        textToSpeech.setLanguage(Locale.US);

        instruction = findViewById(R.id.instruction);
        palming = findViewById(R.id.palm_layout);
        finish = findViewById(R.id.finish_layout);
        finish_next = findViewById(R.id.next);

        // Only the instruction panel shows at first; the start button later swaps in the exercise
        // panel, and FinishActivity swaps in the finish panel.
        finish.setVisibility(View.INVISIBLE);
        palming.setVisibility(View.INVISIBLE);
        instruction.setVisibility(View.VISIBLE);

        textView = findViewById(R.id.textView9);
        next_button = findViewById(R.id.blinkingEye);
        imageView = findViewById(R.id.eyeImage);

        next_button.setOnClickListener(v -> {
            // Disabling the button blocks a second tap. A second tap would start a second step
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
            new Thread(() -> startActivity(new Intent(ClosingTightActivity.this, ExerciseActivity.class))).start();
            finish();
        });

        denyVibration = findViewById(R.id.imageView12);
        allowVibration = findViewById(R.id.imageView13);
        denyVoice = findViewById(R.id.imageView14);
        allowVoice = findViewById(R.id.imageView15);

        // Each icon pair works as one toggle: the tapped icon hides, its partner shows, and the
        // flag changes, so the next prompt uses the new setting.
        denyVibration.setOnClickListener(v -> {
            denyVibration.setVisibility(View.INVISIBLE);
            allowVibration.setVisibility(View.VISIBLE);
            Vibration = false;
            Toast.makeText(ClosingTightActivity.this, "Vibration Cancelled", Toast.LENGTH_SHORT).show();
        });
        allowVibration.setOnClickListener(v -> {
            allowVibration.setVisibility(View.INVISIBLE);
            denyVibration.setVisibility(View.VISIBLE);
            Vibration = true;
            Toast.makeText(ClosingTightActivity.this, "Vibration Allowed", Toast.LENGTH_SHORT).show();
        });

        denyVoice.setOnClickListener(v -> {
            denyVoice.setVisibility(View.INVISIBLE);
            allowVoice.setVisibility(View.VISIBLE);
            Voice = false;
            Toast.makeText(ClosingTightActivity.this, "Sound Cancelled", Toast.LENGTH_SHORT).show();
        });
        allowVoice.setOnClickListener(v -> {
            allowVoice.setVisibility(View.INVISIBLE);
            denyVoice.setVisibility(View.VISIBLE);
            Voice = true;
            Toast.makeText(ClosingTightActivity.this, "Sound Allowed", Toast.LENGTH_SHORT).show();
        });
        // Both handlers post to the main thread, so the posted steps can change views directly;
        // handler carries the repeating steps and handler2 the one-shot end.
        handler = new Handler(Looper.getMainLooper());
        handler2 = new Handler(Looper.getMainLooper());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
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

    // we will call this method when the instruction button is clicked
    private void ControlViews() {
        OpenEye();
        // At 60000 ms the end task removes the pending open or close step, which breaks the chain,
        // and then shows the finish panel. With a step every 3000 ms, about 20 prompts alternate
        // within the minute.
        runnable2 = () -> {
            handler.removeCallbacks(runnable1);
            FinishActivity();
        };
        handler2.postDelayed(runnable2, 60000);
    }

    // method to show the Open Eye image
    private void OpenEye() {
        // Each step cues first, then changes the image and text and queues the opposite step 3000
        // ms later, so OpenEye and CloseEye loop until runnable1 is removed.
        SayOpen();
        imageView.setImageResource(R.drawable.eye);
        // Assigning the successor to runnable1 before posting it keeps the field pointing at the
        // pending step that removeCallbacks has to find.
        runnable1 = this::CloseEye;
        handler.postDelayed(runnable1, 3000);
        textView.setText("Open Your Eyes");
    }

    // method to show the Close Eye image
    private void CloseEye() {
        SayClose();
        imageView.setImageResource(R.drawable.closed_eye);
        runnable1 = this::OpenEye;
        handler.postDelayed(runnable1, 3000);
        textView.setText("Close Your Eyes");
    }

    // this method will back to the previous activity
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes both pending callbacks so that no step and no finish panel runs after leaving;
        // the toolbar arrow also leads here.
        try {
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

    private void SayOpen() {
        if (Voice) {
            // QUEUE_FLUSH drops any speech still playing, so the new prompt replaces it instead of
            // waiting behind it.
            textToSpeech.speak("Open Your Eyes", TextToSpeech.QUEUE_FLUSH, null);
        }
        if (Vibration) {
            Vibrate();
        }
    }

    private void SayClose() {
        if (Voice) {
            textToSpeech.speak("Close Your Eyes Tightly", TextToSpeech.QUEUE_FLUSH, null);
        }
        if (Vibration) {
            Vibrate();
        }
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

    @Override
    public void onInit(int status) {
        // Any status other than ERROR, SUCCESS included, counts as ready.
        if (status != TextToSpeech.ERROR) {
            // if there is no error by converting text to speech, we will set the language
            textToSpeech.setLanguage(Locale.US);
        }
    }
}
