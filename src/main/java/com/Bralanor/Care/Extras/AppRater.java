/*
 * Keeps three values in the private "apprater" preferences: a launch counter, the first-launch
 * time in epoch milliseconds and an opt-out flag. app_launched updates the first two on each call
 * and opens the dialog when both limits are reached; the dialog's buttons rewrite the same keys,
 * so the next app_launched sees the user's choice.
 */
package com.Bralanor.Care.Extras;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Counts the launches and the days since the first one and, once both pass their thresholds,
 * asks the user to rate the app. "Later" starts the count again; "No, Thanks" never asks again.
 */
public class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The current launch is counted before the check, so a stored 6 becomes 7 and this very
        // launch can prompt.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 means no time has been recorded yet, so the first call stamps now and the 3-day wait
        // runs from this moment.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        editor.apply();
        // The wait is 3 × 24L × 60 × 60 × 1000 = 259,200,000 ms; the L keeps the product in long.
        // Closing the dialog without pressing a button changes nothing, so it shows again on the
        // next launch.
        if (launch_count >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(Context context, SharedPreferences prefs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Rate Us");
        builder.setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!");
        builder.setPositiveButton("Rate Now", (dialog, which) -> {
            prefs.edit().putBoolean("dontshowagain", true).apply();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.Bralanor.Care")));
        });
        builder.setNeutralButton("Later", (dialog, which) ->
                prefs.edit().putLong("launch_count", 0).putLong("date_firstlaunch", System.currentTimeMillis()).apply());
        builder.setNegativeButton("No, Thanks", (dialog, which) ->
                prefs.edit().putBoolean("dontshowagain", true).apply());
        builder.show();
    }
}
