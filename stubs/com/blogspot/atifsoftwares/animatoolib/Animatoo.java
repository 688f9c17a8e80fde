// A small working replacement for the Animatoo activity-transition library, written for this
// project. Each call sets the pending transition of the activity just started or finished, using
// the platform's own android.R.anim animations (so no res/anim files are needed). The platform
// only offers fade in/out and slide in from the left/out to the right, so several names share a
// pair.
package com.blogspot.atifsoftwares.animatoolib;

import android.app.Activity;
import android.content.Context;

public final class Animatoo {

    private Animatoo() {
    }

    public static void animateCard(Context context) {
        transition(context, android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void animateDiagonal(Context context) {
        transition(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void animateFade(Context context) {
        transition(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void animateShrink(Context context) {
        transition(context, android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    public static void animateInAndOut(Context context) {
        transition(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void animateSlideRight(Context context) {
        transition(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void animateSwipeRight(Context context) {
        transition(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void animateSwipeLeft(Context context) {
        transition(context, android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    private static void transition(Context context, int enterAnim, int exitAnim) {
        // Only an activity has a pending transition; any other context is left alone.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
