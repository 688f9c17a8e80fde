// A small working replacement for the ViewAnimator library's listener types, written for this
// project: the two callbacks an AnimationBuilder can run when its animation starts or stops.
package com.github.florent37.viewanimator;

public interface AnimationListener {

    /** Runs when a builder's animation starts. */
    interface Start {
        void onStart();
    }

    /** Runs when a builder's animation ends (or is cancelled). */
    interface Stop {
        void onStop();
    }
}
