/*
 * Shows, recolours or removes one tinted overlay view according to settings kept with Paper. Each
 * start command reads allowNightLight, nightAmount and filter_color, turns the last two into an
 * ARGB colour with FilterColor and passes it to ShowFilter, or calls RemoveFilter when the light
 * is off. A non-null FilterView marks an attached overlay: ShowFilter sets it, and RemoveFilter
 * detaches the view and clears it.
 */
package com.Bralanor.Care.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import io.paperdb.Paper;

/**
 * Draws the eye filter: one full-screen overlay that touches pass through, tinted with the
 * chosen filter colour at the chosen strength. MyService starts it on every start, so each start
 * re-reads the settings and updates the one overlay; the "stop" action removes it.
 */
public class NightService extends Service {

    private WindowManager windowManager;
    private View FilterView;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Paper.init(NightService.this);
        // A null intent, which the system passes when it recreates a sticky service, is handled as
        // a normal refresh.
        if (intent != null && "stop".equals(intent.getAction())) {
            RemoveFilter();
            stopSelf();
            // Not sticky, so the system does not bring the stopped filter back.
            return START_NOT_STICKY;
        }
        boolean allowNightLight = Paper.book().read("allowNightLight", true);
        int nightAmount = Paper.book().read("nightAmount", 5);
        String filter_color = Paper.book().read("filter_color", "nature");
        if (allowNightLight) {
            ShowFilter(FilterColor(filter_color, nightAmount));
        } else {
            RemoveFilter();
        }
        return START_STICKY;
    }

    // nightAmount runs from 1 to 60 and is the filter's opacity in percent.
    static int FilterColor(String filter_color, int nightAmount) {
        int color;
        switch (filter_color) {
            case "moonlight": color = Color.rgb(80, 110, 160); break;
            case "lamplight": color = Color.rgb(255, 170, 60); break;
            case "firelight": color = Color.rgb(255, 110, 20); break;
            case "sunset": color = Color.rgb(220, 80, 60); break;
            // Any other name, including the default "nature", gets this colour.
            default: color = Color.rgb(160, 130, 40); break;
        }
        // Only the RGB of the chosen colour is kept; alpha is nightAmount × 255 / 100 in integer
        // division, so 5 gives 12 and 60 gives 153.
        return Color.argb(nightAmount * 255 / 100, Color.red(color), Color.green(color), Color.blue(color));
    }

    private void ShowFilter(int color) {
        // An overlay is already attached, so it is only recoloured instead of stacking a second
        // view on top.
        if (FilterView != null) {
            FilterView.setBackgroundColor(color);
            return;
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // From Android O apps must use TYPE_APPLICATION_OVERLAY; older versions take the system
        // overlay type.
        int type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // The not-touchable and not-focusable flags send touches and key input to whatever lies
        // below the tint.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        FilterView = new View(getApplicationContext());
        FilterView.setBackgroundColor(color);
        windowManager.addView(FilterView, params);
    }

    private void RemoveFilter() {
        if (FilterView != null) {
            // windowManager was set by the ShowFilter call that created FilterView, so it is
            // non-null here.
            windowManager.removeView(FilterView);
            FilterView = null;
        }
    }

    @Override
    public void onDestroy() {
        RemoveFilter();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
