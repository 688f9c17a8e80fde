// A small working replacement for the ViewAnimator library's AnimationBuilder, written for this
// project. It collects property animations for some views and plays them together with an
// AnimatorSet once the previous step of its chain has finished.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

    private static final long DEFAULT_DURATION = 300;

    private final ViewAnimator chain;
    private final AnimationBuilder previous;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();

    private long duration = DEFAULT_DURATION;
    private boolean valuesInDp;
    private AnimationListener.Start startListener;
    private AnimationListener.Stop stopListener;

    private boolean started;
    private boolean finished;
    private AnimationBuilder waitingNext;

    AnimationBuilder(ViewAnimator chain, AnimationBuilder previous, View... views) {
        this.chain = chain;
        this.previous = previous;
        this.views = views;
    }

    /** Translation values given after this call are in dp rather than pixels. */
    public AnimationBuilder dp() {
        valuesInDp = true;
        return this;
    }

    public AnimationBuilder duration(long millis) {
        duration = millis;
        return this;
    }

    public AnimationBuilder translationX(float... x) {
        return property("translationX", toPixels(x));
    }

    public AnimationBuilder translationY(float... y) {
        return property("translationY", toPixels(y));
    }

    /** With one value the view turns from its current angle to that absolute angle. */
    public AnimationBuilder rotation(float... degrees) {
        return property("rotation", degrees);
    }

    public AnimationBuilder alpha(float... alpha) {
        return property("alpha", alpha);
    }

    /** Grows in from a small size with a little overshoot, fading in. */
    public AnimationBuilder bounceIn() {
        property("scaleX", 0.3f, 1.08f, 0.94f, 1f);
        property("scaleY", 0.3f, 1.08f, 0.94f, 1f);
        return property("alpha", 0f, 1f, 1f, 1f);
    }

    /** Shrinks slightly, then swells while wobbling left and right, and settles. */
    public AnimationBuilder tada() {
        property("scaleX", 1f, 0.9f, 1.1f, 1.1f, 1.1f, 1f);
        property("scaleY", 1f, 0.9f, 1.1f, 1.1f, 1.1f, 1f);
        return property("rotation", 0f, -4f, 4f, -4f, 4f, 0f);
    }

    /** Opens out of a thin edge-on sliver: turns in around Y while growing and fading in. */
    public AnimationBuilder slit() {
        property("rotationY", 90f, 40f, 0f);
        property("scaleX", 0.5f, 1.05f, 1f);
        property("scaleY", 0.5f, 1.05f, 1f);
        return property("alpha", 0f, 1f, 1f);
    }

    public AnimationBuilder onStart(AnimationListener.Start listener) {
        startListener = listener;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop listener) {
        stopListener = listener;
        return this;
    }

    /**
     * Plays this step now, or as soon as the previous step of the chain ends. Returns the chain
     * so that thenAnimate can add the next step.
     */
    public ViewAnimator start() {
        if (previous == null || previous.finished || !previous.started) {
            play();
        } else {
            started = true; // queued: a step added after this one waits for it too
            previous.waitingNext = this;
        }
        return chain;
    }

    private void play() {
        started = true;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finished = true;
                if (stopListener != null) {
                    stopListener.onStop();
                }
                if (waitingNext != null) {
                    AnimationBuilder next = waitingNext;
                    waitingNext = null;
                    next.play();
                }
            }
        });
        set.start();
    }

    private AnimationBuilder property(String name, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, name, values));
        }
        return this;
    }

    private float[] toPixels(float[] values) {
        if (!valuesInDp || views.length == 0) {
            return values;
        }
        float density = views[0].getResources().getDisplayMetrics().density;
        float[] pixels = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            pixels[i] = values[i] * density;
        }
        return pixels;
    }
}
