// A stand-in for an app-store in-app update service (the InAppUpdater library's UpdateManager),
// written for this project. There is no store to ask on this host, so the check always ends with
// the answer "no update available" and nothing is downloaded or shown.
package com.sanojpunchihewa.updatemanager;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class UpdateManager {

    private static final String TAG = "UpdateManager";

    private final AppCompatActivity activity;
    private int mode;

    private UpdateManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Creates an update check for the given activity. */
    public static UpdateManager Builder(AppCompatActivity activity) {
        return new UpdateManager(activity);
    }

    /** The kind of update flow to use: 0 flexible, 1 immediate. */
    public UpdateManager mode(int mode) {
        this.mode = mode;
        return this;
    }

    /** Runs the check; the store stand-in always answers that no update is available. */
    public void start() {
        Log.i(TAG, "Update check (mode " + mode + ") for " + activity.getPackageName()
                + ": the store reports no update available");
    }
}
