/*
 * Application subclass whose onCreate does nothing beyond calling the superclass.
 */
package com.Bralanor.Care.Extras;

import android.app.Application;

public class OpenAds extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
