// A small working replacement for the ViewAnimator library, written for this project.
// animate(views) opens a chain; each AnimationBuilder in the chain plays after the one before it
// has finished.
package com.github.florent37.viewanimator;

import android.view.View;

public class ViewAnimator {

    /** The most recent builder of this chain; the next builder waits for it. */
    private AnimationBuilder last;

    private ViewAnimator() {
    }

    /** Starts a new chain whose first step animates the given views. */
    public static AnimationBuilder animate(View... views) {
        ViewAnimator chain = new ViewAnimator();
        return chain.addBuilder(views);
    }

    /** Adds a step that plays once the step before it (already started) has finished. */
    public AnimationBuilder thenAnimate(View... views) {
        return addBuilder(views);
    }

    private AnimationBuilder addBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, last, views);
        last = builder;
        return builder;
    }
}
