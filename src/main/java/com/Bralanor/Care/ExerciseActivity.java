/*
 * Shows a menu of eight exercise buttons that each start their own exercise screen, with thumbnail
 * images loaded through Glide. All eight click listeners share the isClickable flag. A tap starts
 * its screen only while the flag is set. It then clears the flag and posts a reset on the main
 * looper after 1000 ms, so a tap on any button within that second opens nothing. Thumbnails are
 * requested in onStart, not onCreate, so they load again each time the screen becomes visible, and
 * every load first passes isValidContext.
 */
package com.Bralanor.Care;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.Bralanor.Care.Exercises.BlinkActivity;
import com.Bralanor.Care.Exercises.Closed_Eye_Moving;
import com.Bralanor.Care.Exercises.ClosingTightActivity;
import com.Bralanor.Care.Exercises.FocusActivity;
import com.Bralanor.Care.Exercises.FocusObjectActivity;
import com.Bralanor.Care.Exercises.MovingEyesActivity;
import com.Bralanor.Care.Exercises.PalmingActivity;
import com.Bralanor.Care.Exercises.RectangleMove;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ExerciseActivity extends AppCompatActivity {
    AppCompatButton palming;
    AppCompatButton blink;
    AppCompatButton moving_eyes;
    AppCompatButton focusing;
    AppCompatButton zigzag_move;
    AppCompatButton counting_practise;
    AppCompatButton closing_tight;
    AppCompatButton closed_eye_moving;
    ImageView palming_image;
    ImageView blink_image;
    ImageView moving_eyes_image;
    ImageView focusing_image;
    ImageView zigzag_move_image;
    ImageView counting_practise_image;
    ImageView closing_tight_image;
    ImageView closed_eye_moving_image;
    /**
     * One debounce gate shared by all buttons; true means a tap may start a screen. It is only
     * read and written on the main thread (click callbacks and main-looper posts), so no locking
     * is involved.
     */
    boolean isClickable = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        palming = findViewById(R.id.palming_button);
        blink = findViewById(R.id.blinkingEye);
        moving_eyes = findViewById(R.id.moving_eye);
        focusing = findViewById(R.id.focusing);
        zigzag_move = findViewById(R.id.eye_move_diagonally);
        counting_practise = findViewById(R.id.counting);
        closing_tight = findViewById(R.id.closing_tight);
        closed_eye_moving = findViewById(R.id.closed_eye_move);
        palming_image = findViewById(R.id.palming);
        blink_image = findViewById(R.id.blink);
        moving_eyes_image = findViewById(R.id.movingEyes);
        focusing_image = findViewById(R.id.focus);
        zigzag_move_image = findViewById(R.id.diagonal_move);
        counting_practise_image = findViewById(R.id.rectangle_move);
        closing_tight_image = findViewById(R.id.closingTight);
        closed_eye_moving_image = findViewById(R.id.closedEyeMove);

        // The flag is cleared and a reset posted even when the tap was ignored. Each tap therefore
        // queues its own reset, and the earliest one re-opens the gate: taps at 0 ms and 900 ms
        // re-enable at 1000 ms, not 1900 ms.
        palming.setOnClickListener(v -> {
            if (isClickable){
                startActivity(new Intent(ExerciseActivity.this, PalmingActivity.class));
            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true,1000);

        });
        blink.setOnClickListener(v -> {
            if (isClickable){
                startActivity(new Intent(ExerciseActivity.this, BlinkActivity.class));
            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true,1000);

        });
        moving_eyes.setOnClickListener(v -> {
            if (isClickable){
                startActivity(new Intent(ExerciseActivity.this, MovingEyesActivity.class));
            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true,1000);

        });
        focusing.setOnClickListener(v -> {
            if (isClickable){
                startActivity(new Intent(ExerciseActivity.this, FocusActivity.class));
            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true,1000);

        });
        zigzag_move.setOnClickListener(v -> {
            if (isClickable){
                startActivity(new Intent(ExerciseActivity.this, FocusObjectActivity.class));
            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true,1000);

        });
        counting_practise.setOnClickListener(v -> {
            if (isClickable){
                startActivity(new Intent(ExerciseActivity.this, RectangleMove.class));
            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true,1000);

        });
        closing_tight.setOnClickListener(v -> {
            if (isClickable){
                startActivity(new Intent(ExerciseActivity.this, ClosingTightActivity.class));
            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true,1000);

        });
        closed_eye_moving.setOnClickListener(v -> {
            if (isClickable){
                startActivity(new Intent(ExerciseActivity.this, Closed_Eye_Moving.class));
            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true,1000);

        });
        // The toolbar arrow goes through onBackPressed, the same path as the system back button.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * Loading here means every return to this screen issues the Glide requests again; the disk
     * cache keeps repeat loads from decoding the resources from scratch.
     */
    @Override
    public void onStart() {
        super.onStart();
        LoadImageVideo(ExerciseActivity.this,R.drawable.hand,palming_image);
        LoadImageVideo(ExerciseActivity.this,R.drawable.eye_moving,moving_eyes_image);
        LoadImageVideo(ExerciseActivity.this,R.drawable.telescope,focusing_image);
        LoadImageVideo(ExerciseActivity.this,R.drawable.full_screen,zigzag_move_image);
        LoadImageVideo(ExerciseActivity.this,R.drawable.rectangle,counting_practise_image);
        LoadImageVideo(ExerciseActivity.this,R.drawable.closed_eye,closing_tight_image);
        LoadImageVideo(ExerciseActivity.this,R.drawable.close_eye,closed_eye_moving_image);

    }
    /**
     * drawableId is a drawable resource id. The load is skipped when the context is no longer
     * usable, because Glide will not start a load for a destroyed Activity.
     */
    public void LoadImageVideo(Context context, int drawableId, ImageView imageView) {
        // applyDefaultRequestOptions changes the defaults of the request manager for this context,
        // so DiskCacheStrategy.DATA, which caches the unmodified source data, also applies to
        // later loads made through that manager.
        if (isValidContext(context)) {
            Glide.with(context).
                    applyDefaultRequestOptions(new RequestOptions().
                            diskCacheStrategy(DiskCacheStrategy.DATA)).
                    load(drawableId).
                    into(imageView);
        }
    }
    /**
     * Returns false for null, and for an Activity that is finishing or destroyed. Any other
     * non-null Context, such as an application context, is treated as usable.
     */
    public boolean isValidContext(Context context){
        if (context == null)
            return false;
        else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
