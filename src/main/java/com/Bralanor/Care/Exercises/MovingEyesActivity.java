/*
 * Runs a timed four-phase eye exercise. After the instruction panel's button is tapped, the pupils
 * animate up and down, then right and left, and then the eye shapes rotate clockwise and
 * anticlockwise, each for about 24 seconds followed by a rest prompt. ControlActivity schedules
 * the phase starts at 0, 30, 60 and 90 seconds on separate main-looper handlers. Each phase posts
 * its own repeating animation on handler and its own end callback on handler2 24 seconds later.
 * All phases share the runnable field as the loop now running, so an end callback stops whichever
 * loop is current when it fires. Prompts vibrate and speak as the Vibration and Voice toggles
 * allow, and the last phase swaps in the finish panel, whose button opens ExerciseActivity and
 * closes this screen.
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
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.Locale;

public class MovingEyesActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    ConstraintLayout instruction,palming,finish;
    ImageView left,right;
    TextView textView;
    /**
     * runnable holds the animation loop of the phase now running. The end-of-phase lambdas read
     * this field when they run, not when they are created, so they stop the current loop.
     * runnable2 to runnable4 hold the delayed phase and rest steps so teardown can remove them.
     */
    Runnable runnable,runnable2,runnable3,runnable4;
    Handler handler,handler2,handler3,handler4;
    /**
     * Cumulative rotation targets in degrees for the clockwise and anticlockwise loops. Each pass
     * moves them by 360, so every 2000 ms animation makes one more full turn instead of aiming at
     * an angle already reached.
     */
    int i,j;
    AppCompatButton next_button,finish_next;

    ImageView denyVibration,allowVibration,denyVoice,allowVoice;
    /**
     * Both flags start enabled and are read at the moment each prompt fires, so a toggle affects
     * only prompts from then on.
     */
    boolean Vibration=true;
    boolean Voice=true;
    TextToSpeech textToSpeech;

    RelativeLayout eyeL,eyeR;

    @Override
    public void onInit(int i) {
        // Sets the language again once the engine reports it is ready, because the call in
        // onCreate may come before initialisation has finished.
        if (i != TextToSpeech.ERROR) {
            textToSpeech.setLanguage(Locale.US);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moving_eyes);

        denyVibration=findViewById(R.id.imageView12);
        allowVibration=findViewById(R.id.imageView13);
        denyVoice=findViewById(R.id.imageView14);
        allowVoice=findViewById(R.id.imageView15);
        eyeL=findViewById(R.id.relativeLayout9);
        eyeR=findViewById(R.id.relativeLayout10);

        textToSpeech = new TextToSpeech(MovingEyesActivity.this, MovingEyesActivity.this);
        textToSpeech.setLanguage(Locale.US);

        // For each setting, the deny and allow icons swap visibility so that only the icon that
        // would change the current state is shown.
        denyVibration.setOnClickListener(v -> {
            denyVibration.setVisibility(View.INVISIBLE);
            allowVibration.setVisibility(View.VISIBLE);
            Vibration=false;
            Toast.makeText(MovingEyesActivity.this, "Vibration Cancelled", Toast.LENGTH_SHORT).show();
        });

        allowVibration.setOnClickListener(v -> {
            allowVibration.setVisibility(View.INVISIBLE);
            denyVibration.setVisibility(View.VISIBLE);
            Vibration=true;
            Toast.makeText(MovingEyesActivity.this, "Vibration Allowed", Toast.LENGTH_SHORT).show();

        });

        denyVoice.setOnClickListener(v -> {
            denyVoice.setVisibility(View.INVISIBLE);
            allowVoice.setVisibility(View.VISIBLE);
            Voice=false;
            Toast.makeText(MovingEyesActivity.this, "Sound Cancelled", Toast.LENGTH_SHORT).show();
        });

        allowVoice.setOnClickListener(v -> {
            allowVoice.setVisibility(View.INVISIBLE);
            denyVoice.setVisibility(View.VISIBLE);
            Voice=true;
            Toast.makeText(MovingEyesActivity.this, "Sound Allowed", Toast.LENGTH_SHORT).show();
        });

        instruction=findViewById(R.id.instruction);
        palming=findViewById(R.id.palm_layout);
        finish=findViewById(R.id.finish_layout);
        finish_next=findViewById(R.id.next);

        // Only the instruction panel is visible at first. The exercise panel is shown by the start
        // button, and the finish panel by FinishActivity.
        finish.setVisibility(View.INVISIBLE);
        palming.setVisibility(View.INVISIBLE);
        instruction.setVisibility(View.VISIBLE);

        left = findViewById(R.id.eyeL); // find your ball ImageView by using its id
        right=findViewById(R.id.eyeR); // find your ball ImageView by using its id
        textView=findViewById(R.id.textView9);

        next_button=findViewById(R.id.blinkingEye);
        next_button.setOnClickListener(v -> {
            // Disabling the button keeps a second tap from calling ControlActivity again, which
            // would schedule a duplicate set of phases on the same handlers.
            v.setEnabled(false);
            next_button.setClickable(false);
            next_button.setFocusable(false);
            instruction.setVisibility(View.INVISIBLE);
            palming.setVisibility(View.VISIBLE);
            ControlActivity();
        });

        finish_next.setOnClickListener(v -> {
            // Disabled so a repeated tap cannot start ExerciseActivity twice before this screen
            // finishes.
            v.setEnabled(false);
            new Thread(() -> {
                Intent intent=new Intent(MovingEyesActivity.this,ExerciseActivity.class);
                startActivity(intent);
            }).start();
            finish();
        });


        // All four handlers post to the main thread, so the phase callbacks can change views
        // directly. handler runs the repeating animations, handler2 the phase ends and the
        // right-left start, and handler3 and handler4 the two rotation phases.
        handler=new Handler(Looper.getMainLooper());

        handler2=new Handler(Looper.getMainLooper());

        handler3=new Handler(Looper.getMainLooper());

        handler4=new Handler(Looper.getMainLooper());


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes any pending phase callbacks so none of them touches views after the activity is
        // destroyed, and releases the speech engine.
        try{
            handler.removeCallbacks(runnable);
            handler2.removeCallbacksAndMessages(null);
            handler3.removeCallbacks(runnable3);
            handler4.removeCallbacks(runnable4);
            textToSpeech.shutdown();
            finish();

        }catch (Exception e)
        {

        }
    }

    /**
     * Timeline from the tap: up-down runs from 0 to 24 s and rests until 30 s; right-left runs
     * from 30 to 54 s; clockwise from 60 to 84 s; anticlockwise from 90 to 114 s. After that the
     * finish panel appears.
     */
    private void ControlActivity()
    {
        MoveUpDown();
        // Assigning runnable2 here replaces the reference stored by MoveUpDown while its rest
        // callback is still pending, so teardown clears all of handler2's callbacks.
        runnable2=this::MoveRightLeft;
        handler2.postDelayed(runnable2,30000);

        runnable3=this::MoveClockwise;
        handler3.postDelayed(runnable3,60000);

        runnable4=this::MoveAntiClockwise;
        handler4.postDelayed(runnable4,90000);

    }

    /**
     * Ends a translation phase: it prompts, shows the rest text and hides both pupils, which the
     * next phase makes visible again.
     */
    private void TakeRest()
    {
        SayForRest();
        textView.setText("Take 5-6 Seconds Rest");
        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
    }

    private void SayForRest()
    {
        if (Vibration) Vibrate();
        // QUEUE_FLUSH drops any prompt still being spoken, so the new one starts at once.
        if (Voice) textToSpeech.speak("Take Rest", TextToSpeech.QUEUE_FLUSH, null);
    }

    private void MoveUpDown()
    {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            SayMoveUpDown();

            eyeL.setBackgroundResource(R.drawable.eye_outer);
            eyeR.setBackgroundResource(R.drawable.eye_outer);

        textView.setText("Move Eyes Up and Down");

            // One pass moves each pupil 35 dp up over 500 ms, then 70 dp down to 35 dp below
            // centre over 1000 ms, then back to rest over 500 ms. The 2000 ms total matches the
            // repost delay, so passes run back to back.
            runnable = new Runnable() {
                @Override
                public void run() {
                    ViewAnimator.animate(left).
                            dp().
                            translationY(0,-35).
                            duration(500).
                            start()
                            .thenAnimate(left)
                            .dp().
                            translationY(-35,35).
                            duration(1000).
                            start()
                            .thenAnimate(left)
                            .dp().
                            translationY(35,0)
                            .duration(500).
                            start();


                    ViewAnimator.animate(right).
                            dp().
                            translationY(0,-35).
                            duration(500).
                            start().
                            thenAnimate(right)
                            .dp().
                            translationY(-35,35).
                            duration(1000).
                            start()
                            .thenAnimate(right)
                            .dp().
                            duration(500).
                            translationY(35,0).
                            start();


                    handler.postDelayed(this, 2000);
                }
            };

            handler.post(runnable);

        // Reads runnable when it runs 24 s later, so it removes the loop that is still current,
        // then shows the rest screen.
        runnable2 = () -> {
            handler.removeCallbacks(runnable);
            TakeRest();
        };
        handler2.postDelayed(runnable2, 24000);

    }

    private void SayMoveUpDown()
    {
        if (Vibration) Vibrate();
        if (Voice) textToSpeech.speak("Move your Eyes Vertically", TextToSpeech.QUEUE_FLUSH, null);
    }

    private void MoveRightLeft()
    {
            // Makes the pupils visible again after TakeRest hid them.
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            SayMoveRightLeft();
            eyeL.setBackgroundResource(R.drawable.eye_outer);
            eyeR.setBackgroundResource(R.drawable.eye_outer);

        textView.setText("Move Eyes Right and Left");

            // Runs the same 2000 ms pass as the vertical one, but along X: 35 dp left, across to
            // 35 dp right, then back to centre.
            runnable = new Runnable() {
                @Override
                public void run() {
                    ViewAnimator.animate(left).
                            dp().
                            translationX(0,-35).
                            duration(500).
                            start()
                            .thenAnimate(left)
                            .dp().
                            translationX(-35,35).
                            duration(1000).
                            start()
                            .thenAnimate(left)
                            .dp().
                            translationX(35,0)
                            .duration(500).
                            start();


                    ViewAnimator.animate(right).
                            dp().
                            translationX(0,-35).
                            duration(500).
                            start().
                            thenAnimate(right)
                            .dp().
                            translationX(-35,35).
                            duration(1000).
                            start().
                            thenAnimate(right)
                            .dp().
                            duration(500).
                            translationX(35,0).
                            start();

                    handler.postDelayed(this, 2000);
                }
            };

            handler.post(runnable);

            runnable2 = () -> {
                handler.removeCallbacks(runnable);
                TakeRest();
            };
            handler2.postDelayed(runnable2, 24000);

    }

    private void SayMoveRightLeft()
    {
        if (Vibration) Vibrate();
        if (Voice) textToSpeech.speak("Move your Eyes Horizontally", TextToSpeech.QUEUE_FLUSH, null);
    }

    private void MoveClockwise()
    {

            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            SayMoveClockWise();
        eyeL.setBackgroundResource(R.drawable.eye_outer);
        eyeR.setBackgroundResource(R.drawable.eye_outer);

            // Both pupils are lifted 35 dp within 1 ms. The clockwise loop below then rotates the
            // eyeL and eyeR layouts, not the pupils.
            ViewAnimator.animate(left).
                    dp().
                    translationY(0,-35).
                    duration(1).
                    start();

            ViewAnimator.animate(right).
                    dp().
                    translationY(0,-35).
                    rotation(i).
                    duration(1).
                    start();

            textView.setText("Move Eyes Clockwise");
                // Reset so that passes target 360, 720, 1080 degrees and so on, each one a full
                // clockwise turn in 2000 ms.
                i = 0;

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        i += 360;
                        ViewAnimator.animate(eyeL).rotation(i).duration(2000).start();
                        ViewAnimator.animate(eyeR).rotation(i).duration(2000).start();

                        handler.postDelayed(this, 2000);
                    }
                };

                handler.post(runnable);

            runnable2 = () -> {
                // Snaps both layouts back to 0 degrees within 1 ms. The loop is then removed and
                // the rest begins.
                ViewAnimator.animate(eyeR).rotation(0 ).duration(1).onStop(() -> {
                    eyeR.setVisibility(View.VISIBLE);
                }).start();
                ViewAnimator.animate(eyeL).rotation(0 ).duration(1).onStop(() -> {
                    eyeL.setVisibility(View.VISIBLE);
                }).start();

                handler.removeCallbacks(runnable);
                TakeAntiClockwiseRest();
            };
            handler2.postDelayed(runnable2, 24000);

    }

    /**
     * Rest for the clockwise phase: besides hiding the pupils, it animates both eye layouts back
     * to 0 degrees over 2000 ms.
     */
    private void TakeAntiClockwiseRest()
    {
        SayForRest();
        textView.setText("Take 5-6 Seconds Rest");
        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        ViewAnimator.animate(eyeL).rotation(0 ).duration(2000).start();
        ViewAnimator.animate(eyeR).rotation(0 ).duration(2000).start();
    }

    private void SayMoveClockWise()
    {
        if (Vibration) Vibrate();
        if (Voice) textToSpeech.speak("Move your Eyes in Clock Wise Direction", TextToSpeech.QUEUE_FLUSH, null);
    }

    private void MoveAntiClockwise()
    {
            // Sets the eye layouts visible, and lifts the pupils 35 dp again because the rest hid
            // them.
            eyeL.setVisibility(View.VISIBLE);
            eyeR.setVisibility(View.VISIBLE);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);

            ViewAnimator.animate(left).
                    dp().
                    translationY(0,-35).
                    duration(1).
                    start();

            ViewAnimator.animate(right).
                    dp().
                    translationY(0,-35).
                    duration(1).
                    start();

            SayMoveAntiClockWise();
        eyeL.setBackgroundResource(R.drawable.eye_outer);
        eyeR.setBackgroundResource(R.drawable.eye_outer);

        textView.setText("Move Eyes Anti Clockwise");
                // Counts down from 0, so passes target -360, -720 degrees and so on, one full
                // anticlockwise turn per 2000 ms.
                j = 0;

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        j -= 360;
                        ViewAnimator.animate(eyeL).rotation(j).duration(2000).start();
                        ViewAnimator.animate(eyeR).rotation(j).duration(2000).start();

                        handler.postDelayed(this, 2000);
                    }
                };

                handler.post(runnable);

               // The final phase end stops the loop and shows the finish panel instead of a rest.
               runnable2 = () -> {
                        handler.removeCallbacks(runnable);
                        FinishActivity();
                    };
            handler2.postDelayed(runnable2, 24000);


    }

    private void SayMoveAntiClockWise()
    {
        if (Vibration) Vibrate();
        if (Voice) textToSpeech.speak("Move your Eyes in Anti Clockwise Direction", TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, removes every pending phase, rest and loop callback so
        // that no scheduled step runs after leaving.
        super.onBackPressed();

        try{
            handler.removeCallbacks(runnable);
            handler2.removeCallbacksAndMessages(null);
            handler3.removeCallbacks(runnable3);
            handler4.removeCallbacks(runnable4);
            finish();

        }catch (Exception e)
        {

        }
    }

    private void FinishActivity()
    {
        // Shows the finish panel, whose button leads to ExerciseActivity.
        finish.setVisibility(View.VISIBLE);
        palming.setVisibility(View.INVISIBLE);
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
