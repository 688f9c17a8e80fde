// A small working replacement for the welcome-android library's WelcomeHelper, written for this
// project. It starts a WelcomeActivity for a result unless the user has already finished it
// (a flag in SharedPreferences) or it was already started before this activity was recreated
// (a flag in the saved instance state).
package com.stephentuso.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class WelcomeHelper {

    private static final String PREFERENCES = "welcome_screens";
    private static final String STATE_STARTED = "welcome_started:";

    private final Activity activity;
    private final Class<? extends WelcomeActivity> welcomeClass;
    private boolean started;

    public WelcomeHelper(Activity activity, Class<? extends WelcomeActivity> welcomeClass) {
        this.activity = activity;
        this.welcomeClass = welcomeClass;
    }

    /** Starts the welcome screen if it is still needed; returns whether it was started. */
    public boolean show(Bundle savedInstanceState, int requestCode) {
        if (savedInstanceState != null
                && savedInstanceState.getBoolean(STATE_STARTED + welcomeClass.getName(), false)) {
            // Already running on top of the recreated activity.
            started = true;
            return false;
        }
        if (isCompleted(activity, welcomeClass)) {
            return false;
        }
        forceShow(requestCode);
        return true;
    }

    /** Starts the welcome screen even if it was completed before. */
    public void forceShow(int requestCode) {
        started = true;
        activity.startActivityForResult(new Intent(activity, welcomeClass), requestCode);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean(STATE_STARTED + welcomeClass.getName(), started);
        }
    }

    static boolean isCompleted(Context context, Class<?> welcomeClass) {
        return preferences(context).getBoolean(welcomeClass.getName(), false);
    }

    static void markCompleted(Context context, Class<?> welcomeClass) {
        preferences(context).edit().putBoolean(welcomeClass.getName(), true).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
