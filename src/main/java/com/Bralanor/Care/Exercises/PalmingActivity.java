/*
 * Guides a palming exercise. After the instruction panel's button is tapped, a 40-second
 * CountDownTimer switches every 5 seconds between a hand-rubbing GIF and a palming GIF. Each
 * switch can vibrate and speak a prompt, as the toggles allow. When the timer ends, the finish
 * panel replaces the exercise panel, and its button opens ExerciseActivity and closes this screen.
 * The timer is the only scheduled work, so back navigation and destruction cancel it.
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

public class PalmingActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    ConstraintLayout instruction,palming,finish;
    ImageView videoView;
    TextView textView;
    /**
     * When true, the next tick shows rubbing. Each tick flips the flag, so the display runs rub,
     * palm, rub, palm.
     */
    boolean isPalming=true;
    CountDownTimer countDownTimer;

    ImageView denyVibration,allowVibration,denyVoice,allowVoice;
    boolean Vibration=true;
    boolean Voice=true;
    TextToSpeech textToSpeech;
    AppCompatButton next_button,finish_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palming);

        instruction=findViewById(R.id.instruction);
        palming=findViewById(R.id.palm_layout);
        finish=findViewById(R.id.finish_layout);
        finish_next=findViewById(R.id.next);

        textToSpeech = new TextToSpeech(PalmingActivity.this, PalmingActivity.this);
        textToSpeech.setLanguage(Locale.US);

        finish.setVisibility(View.INVISIBLE);
        palming.setVisibility(View.INVISIBLE);
        instruction.setVisibility(View.VISIBLE);

        videoView=findViewById(R.id.videoView);
        textView=findViewById(R.id.textView9);

        next_button=findViewById(R.id.blinkingEye);
        next_button.setOnClickListener(v -> {
            // Disabling the button keeps a second tap from starting a second timer.
            v.setEnabled(false);
            next_button.setClickable(false);
            next_button.setFocusable(false);
            instruction.setVisibility(View.INVISIBLE);
            palming.setVisibility(View.VISIBLE);
            startVideoView();
        });

        finish_next.setOnClickListener(v -> {
            v.setEnabled(false);
            new Thread(() -> {
                Intent intent=new Intent(PalmingActivity.this,ExerciseActivity.class);
                startActivity(intent);
            }).start();
            finish();
        });

        denyVibration=findViewById(R.id.imageView12);
        allowVibration=findViewById(R.id.imageView13);
        denyVoice=findViewById(R.id.imageView14);
        allowVoice=findViewById(R.id.imageView15);

        denyVibration.setOnClickListener(v -> {
            denyVibration.setVisibility(View.INVISIBLE);
            allowVibration.setVisibility(View.VISIBLE);
            Vibration=false;
            Toast.makeText(PalmingActivity.this, "Vibration Cancelled", Toast.LENGTH_SHORT).show();
        });

        allowVibration.setOnClickListener(v -> {
            allowVibration.setVisibility(View.INVISIBLE);
            denyVibration.setVisibility(View.VISIBLE);
            Vibration=true;
            Toast.makeText(PalmingActivity.this, "Vibration Allowed", Toast.LENGTH_SHORT).show();

        });

        denyVoice.setOnClickListener(v -> {
            denyVoice.setVisibility(View.INVISIBLE);
            allowVoice.setVisibility(View.VISIBLE);
            Voice=false;
            Toast.makeText(PalmingActivity.this, "Sound Cancelled", Toast.LENGTH_SHORT).show();
        });

        allowVoice.setOnClickListener(v -> {
            allowVoice.setVisibility(View.INVISIBLE);
            denyVoice.setVisibility(View.VISIBLE);
            Voice=true;
            Toast.makeText(PalmingActivity.this, "Sound Allowed", Toast.LENGTH_SHORT).show();
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

      // Cancelling stops pending ticks and onFinish from changing the views of a destroyed screen.
      // The null check covers leaving before the exercise started.
      if (countDownTimer!=null)  countDownTimer.cancel();
      textToSpeech.shutdown();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Cancels the timer when leaving by back, so no tick or finish runs afterwards.
        if (countDownTimer!=null)  countDownTimer.cancel();
    }

    private void startVideoView()
    {
        // Alternates between rubbing hands and palming eyes every 5 seconds
        countDownTimer = new CountDownTimer(40000, 5000) {
            // The first tick arrives right after start, so rubbing shows at once. Later ticks come
            // about every 5000 ms until 40000 ms have passed, and then onFinish runs.
            public void onTick(long millisUntilFinished) {
                if (isPalming) {
                    StartRubbingHands();
                    isPalming=false;
                }
                else {
                    StartPalmingEyes();
                    isPalming=true;
                }
            }
            public void onFinish() {
                FinishActivity();
            }
        }.start();
    }

    private void FinishActivity()
    {
        palming.setVisibility(View.INVISIBLE);
        finish.setVisibility(View.VISIBLE);
    }

    private void StartRubbingHands()
    {
        // Glide decodes the drawable as an animated GIF and plays it in videoView, replacing the
        // GIF shown before.
        Glide.with(PalmingActivity.this).asGif().load(R.drawable.rubbing).into(videoView);
        if (Vibration) Vibrate();
        if (Voice) SayStartRubbingHands();
        textView.setText("Rub your Palms/Hands");
    }

    private void SayStartRubbingHands()
    {
        // QUEUE_FLUSH cuts off a prompt still being spoken, so the new phase's prompt starts at
        // once.
        textToSpeech.speak("Rub Your Hands", TextToSpeech.QUEUE_FLUSH, null);
    }

    private void StartPalmingEyes()
    {
        Glide.with(PalmingActivity.this).asGif().load(R.drawable.palming).into(videoView);
        if (Vibration) Vibrate();
        if (Voice) SayStartPalmingEyes();
        textView.setText("Cover your eyes With Palms for 20-30 Seconds.");
    }

    @Override
    public void onInit(int i) {
        // Sets the language again once the engine is ready, because the call in onCreate may come
        // before initialisation has finished.
        if (i != TextToSpeech.ERROR) {
            textToSpeech.setLanguage(Locale.US);
        }
    }

    private void SayStartPalmingEyes()
    {
        textToSpeech.speak("Now Palm Your Eyes", TextToSpeech.QUEUE_FLUSH, null);
    }

    private void Vibrate()
    {
        // Vibrates for 500 ms. From API 26 it uses a one-shot VibrationEffect at default strength;
        // older releases use the plain duration overload.
        Vibrator vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }

    }
}
