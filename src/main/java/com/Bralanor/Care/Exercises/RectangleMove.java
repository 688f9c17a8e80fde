/*
 * Animates an eye image around a rectangle for one minute. After the instruction panel's button is
 * tapped, the toolbar is hidden and a 15-second lap repeats on handler. handler2 ends the exercise
 * after 60 seconds by removing the lap loop and showing the finish panel with the toolbar
 * restored. Back navigation and destruction remove both pending callbacks.
 */
package com.Bralanor.Care.Exercises;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.Bralanor.Care.ExerciseActivity;
import com.Bralanor.Care.R;
import com.github.florent37.viewanimator.ViewAnimator;

public class RectangleMove extends AppCompatActivity {

    ConstraintLayout instruction,palming,finish;
    AppCompatButton next_button,finish_next;
    Handler handler,handler2;
    Runnable runnable1,runnable2;
    /**
     * testing is read only for its X position, which sets how far right the eye travels.
     */
    ImageView eyeBall,testing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rectangle_move);

        instruction=findViewById(R.id.instruction);
        palming=findViewById(R.id.palm_layout);
        finish=findViewById(R.id.finish_layout);
        finish_next=findViewById(R.id.next);
        eyeBall=findViewById(R.id.eyeImage);

        finish.setVisibility(View.INVISIBLE);
        testing=findViewById(R.id.testing);
        palming.setVisibility(View.INVISIBLE);
        instruction.setVisibility(View.VISIBLE);

        next_button=findViewById(R.id.blinkingEye);
        next_button.setOnClickListener(v -> {
            // Disabling the button keeps a second tap from scheduling a second lap loop and finish
            // step.
            v.setEnabled(false);
            next_button.setClickable(false);
            next_button.setFocusable(false);
            instruction.setVisibility(View.INVISIBLE);
            palming.setVisibility(View.VISIBLE);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.GONE);
            ControlViews();
        });

        finish_next.setOnClickListener(v -> {
            v.setEnabled(false);
            new Thread(() -> {
                Intent intent=new Intent(RectangleMove.this,ExerciseActivity.class);
                startActivity(intent);
            }).start();
            finish();
        });

        handler=new Handler(Looper.getMainLooper());
        handler2=new Handler(Looper.getMainLooper());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void ControlViews()
    {
        // Moves the eye ball around a rectangle: up, right, down, left
        runnable1=() -> {
            // Offsets are in pixels. The eye rises by its own Y position, so with eyeBall at y =
            // 400 it moves 400 px up to the parent's top, then right by testing's X, then back
            // down and back left. Positions are read when each lap starts, after the previous lap
            // has returned the translation to 0.
            ViewAnimator.animate(eyeBall)
                    .translationY(0f,-eyeBall.getY())
                    .duration(3750)
                    .start()
                    .thenAnimate(eyeBall)
                    .translationX(0f,testing.getX())
                    .duration(3750)
                    .start()
                    .thenAnimate(eyeBall)
                    .translationY(-eyeBall.getY(),0f)
                    .duration(3750)
                    .start()
                    .thenAnimate(eyeBall)
                    .translationX(testing.getX(),0f)
                    .duration(3750)
                    .start();

            // Four legs of 3750 ms take 15000 ms, so the next lap starts just as this one ends.
            handler.postDelayed(runnable1, 15000);
        };

        handler.post(runnable1);

        runnable2=() -> {
            // Removing the pending lap stops further laps, and the finish panel then replaces the
            // exercise panel.
            handler.removeCallbacks(runnable1);
            FinishActivity();
        };
        handler2.postDelayed(runnable2,60000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the lap loop and the finish step so neither runs on a destroyed screen.
        try{
            handler.removeCallbacks(runnable1);
            handler2.removeCallbacks(runnable2);

        }catch (Exception e)
        {

        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, removes both callbacks so that no lap or finish step
        // runs after leaving.
        super.onBackPressed();

        try{
            handler.removeCallbacks(runnable1);
            handler2.removeCallbacks(runnable2);
            finish();

        }catch (Exception e)
        {

        }
    }

    private void FinishActivity()
    {
        palming.setVisibility(View.INVISIBLE);
        finish.setVisibility(View.VISIBLE);
        // Restores the toolbar that was hidden when the exercise started.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
    }
}
