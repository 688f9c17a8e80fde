/*
 * Shows a grid of eye-exercise buttons with preview images and opens the matching exercise screen
 * when a button is tapped. onCreateView inflates the layout, binds the buttons and images by id,
 * and attaches one listener per button. onStart then loads drawables into the image views through
 * Glide. All listeners share the single isClickable flag, so a tap on any button locks out every
 * button for about a second, which keeps rapid taps from stacking several exercise activities.
 */
package com.Bralanor.Care.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.Bralanor.Care.Exercises.BlinkActivity;
import com.Bralanor.Care.Exercises.Closed_Eye_Moving;
import com.Bralanor.Care.Exercises.ClosingTightActivity;
import com.Bralanor.Care.Exercises.FocusActivity;
import com.Bralanor.Care.Exercises.FocusObjectActivity;
import com.Bralanor.Care.Exercises.MovingEyesActivity;
import com.Bralanor.Care.Exercises.PalmingActivity;
import com.Bralanor.Care.Exercises.RectangleMove;
import com.Bralanor.Care.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ExerciseFragment extends Fragment {

    /**
     * Shared debounce flag for all eight buttons. Any tap clears it, and a delayed main-thread
     * callback sets it back.
     */
    boolean isClickable = true;

    AppCompatButton palming, blink, moving_eyes, focusing , zigzag_move ,counting_practise ,closing_tight, closed_eye_moving;
    ImageView palming_image , blink_image, moving_eyes_image, focusing_image, zigzag_move_image,counting_practise_image, closing_tight_image,
            closed_eye_moving_image;
    public ExerciseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_exercise, container, false);

        palming = view.findViewById(R.id.palming_button);
        blink = view.findViewById(R.id.blinkingEye);
        moving_eyes = view.findViewById(R.id.moving_eye);
        focusing = view.findViewById(R.id.focusing);
        zigzag_move = view.findViewById(R.id.eye_move_diagonally);
        counting_practise = view.findViewById(R.id.counting);
        closing_tight = view.findViewById(R.id.closing_tight);
        closed_eye_moving = view.findViewById(R.id.closed_eye_move);

        palming_image = view.findViewById(R.id.palming);
        blink_image = view.findViewById(R.id.blink);
        moving_eyes_image = view.findViewById(R.id.movingEyes);
        focusing_image = view.findViewById(R.id.focus);
        zigzag_move_image = view.findViewById(R.id.diagonal_move);
        counting_practise_image = view.findViewById(R.id.rectangle_move);
        closing_tight_image = view.findViewById(R.id.closingTight);
        closed_eye_moving_image = view.findViewById(R.id.closedEyeMove);


        // Each listener follows the same pattern: launch only when the flag is set, then clear it
        // unconditionally and post a reset 1000 ms later. A tap during the locked window launches
        // nothing but still posts another reset, and the earliest pending reset is the one that
        // re-enables the buttons.
        palming.setOnClickListener(v -> {

            if(isClickable) {
                Intent intent = new Intent(view.getContext(), PalmingActivity.class);
                startActivity(intent);

            }
            isClickable = false;
            // The reset runs on the main looper, the same UI thread that reads the flag in the
            // click handlers, so the flag needs no synchronisation.
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true, 1000);

        });

        blink.setOnClickListener(v -> {

            if(isClickable) {
                Intent intent = new Intent(view.getContext(), BlinkActivity.class);
                startActivity(intent);

            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true, 1000);

        });

        moving_eyes.setOnClickListener(v -> {

            if(isClickable) {
                Intent intent = new Intent(view.getContext(), MovingEyesActivity.class);
                startActivity(intent);

            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true, 1000);

        });


        focusing.setOnClickListener(v -> {

            if(isClickable) {
                Intent intent = new Intent(view.getContext(), FocusActivity.class);
                startActivity(intent);

            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true, 1000);

        });

        // This button opens FocusObjectActivity, and its image view is bound to
        // R.id.diagonal_move.
        zigzag_move.setOnClickListener(v -> {

            if(isClickable) {
                Intent intent = new Intent(view.getContext(), FocusObjectActivity.class);
                startActivity(intent);

            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true, 1000);

        });


        // This button opens RectangleMove, and its image view is bound to R.id.rectangle_move.
        counting_practise.setOnClickListener(v -> {

            if(isClickable) {
                Intent intent = new Intent(view.getContext(), RectangleMove.class);
                startActivity(intent);

            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true, 1000);

        });

        closing_tight.setOnClickListener(v -> {

            if(isClickable) {
                Intent intent = new Intent(view.getContext(), ClosingTightActivity.class);
                startActivity(intent);

            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true, 1000);

        });

        closed_eye_moving.setOnClickListener(v -> {

            if(isClickable) {
                Intent intent = new Intent(view.getContext(), Closed_Eye_Moving.class);
                startActivity(intent);

            }
            isClickable = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> isClickable = true, 1000);

        });


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Images are loaded again on every start rather than once in onCreateView.
        // requireContext() would throw if the fragment were detached, but onStart only runs while
        // it is attached.
        LoadImageVideo(requireContext(), R.drawable.hand, palming_image);
        LoadImageVideo(requireContext(), R.drawable.eye_moving, moving_eyes_image);
        LoadImageVideo(requireContext(), R.drawable.telescope, focusing_image);
        LoadImageVideo(requireContext(), R.drawable.full_screen, zigzag_move_image);
        LoadImageVideo(requireContext(), R.drawable.rectangle, counting_practise_image);
        LoadImageVideo(requireContext(), R.drawable.closed_eye, closing_tight_image);
        LoadImageVideo(requireContext(), R.drawable.close_eye, closed_eye_moving_image);


    }


    /**
     * Loads a drawable resource into mImage through Glide and skips the request when the context
     * fails isValidContext. DiskCacheStrategy.DATA caches the retrieved source data rather than
     * transformed results. It is set as a default on the RequestManager for that context, so it
     * also applies to that manager's later requests.
     */
    public void LoadImageVideo(Context mContext, int mDrawable, ImageView mImage) {
        if (isValidContext(mContext)) {
            Glide.with(mContext)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .load(mDrawable)
                    .into(mImage);
        }
    }
    /**
     * Returns false for null and for an Activity that is finishing or destroyed, because Glide
     * refuses to start a load for a destroyed Activity. Any other non-null Context, such as an
     * application context, is accepted.
     */
    public boolean isValidContext(Context c) {
        if (c == null)
            return false;
        if (c instanceof Activity) {
            Activity a = (Activity) c;
            return !a.isFinishing() && !a.isDestroyed();
        }
        return true;
    }

}
