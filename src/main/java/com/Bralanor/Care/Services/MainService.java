/*
 * A JobIntentService whose onHandleWork does nothing with the work it receives.
 */
package com.Bralanor.Care.Services;

import android.content.Intent;

import androidx.core.app.JobIntentService;

public class MainService extends JobIntentService {

        @Override
        protected void onHandleWork(Intent intent) {

        }

}
