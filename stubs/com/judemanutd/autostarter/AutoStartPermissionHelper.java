// A stand-in for the AutoStarter library's AutoStartPermissionHelper, written for this project.
// The library opens a phone maker's own "auto-start" settings screen; this host has no such
// screen, so the helper says it is unavailable and opens nothing.
package com.judemanutd.autostarter;

import android.content.Context;
import android.util.Log;

public final class AutoStartPermissionHelper {

    private static final String TAG = "AutoStartPermission";
    private static final AutoStartPermissionHelper INSTANCE = new AutoStartPermissionHelper();

    private AutoStartPermissionHelper() {
    }

    public static AutoStartPermissionHelper getInstance() {
        return INSTANCE;
    }

    /** Always false: there is no maker's auto-start screen on this host. */
    public boolean isAutoStartPermissionAvailable(Context context) {
        return false;
    }

    /** Would open the maker's auto-start screen; here it only logs that there is none. */
    public boolean getAutoStartPermission(Context context) {
        Log.i(TAG, "No auto-start settings screen on this device; nothing opened");
        return false;
    }
}
