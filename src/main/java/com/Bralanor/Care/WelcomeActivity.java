/*
 * Intro slides built with the welcome library: four picture pages followed by a page hosting
 * StartPermissionsFragment. The user may skip the slides but not swipe them away. When a result
 * with request code 1 arrives and overlay drawing is allowed, both the short and long alert flags
 * are stored as true in the Paper book.
 */
package com.Bralanor.Care;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.Bralanor.Care.ui.main.StartPermissionsFragment;
import com.stephentuso.welcome.BasicPage;
import com.stephentuso.welcome.FragmentWelcomePage;
import com.stephentuso.welcome.WelcomeConfiguration;

import io.paperdb.Paper;

public class WelcomeActivity extends com.stephentuso.welcome.WelcomeActivity {

    @Override
    protected WelcomeConfiguration configuration() {
        // Paper is set up here so the later writes in onActivityResult have an initialised store;
        // repeated init calls are harmless.
        Paper.init(this);
        return new WelcomeConfiguration.Builder(this)
                .defaultBackgroundColor(R.color.purple_500)
                .page(new BasicPage(R.drawable.healthcare,
                        "Look After Your Eyes",
                        "Staring at the phone can put a lot of strain on you eyes and cause Eye Fatigue"
                ).parallax(true).background(R.color.introSlide1))

                .page(new BasicPage(R.drawable.coffee_time,
                        "Take Breaks",
                        "Give your eyes a break by following 20 20 20 rule (Every 20 minutes, take a 20 seconds break and focus your eyes on something at least 20 feet away)."
                ).parallax(true).background(R.color.introSlide2))

                .page(new BasicPage(R.drawable.notification,
                        "Get Notified",
                        "While using phone, the app will remind you to take a short break every 20 minutes"
                ).parallax(true).background(R.color.introSlide3))

                .page(new BasicPage(R.drawable.fitness,
                        "Do Exercises and use filter",
                        "Do the Exercises mentioned in the app they can really do wonders and use Eye Filter to protect your eyes."
                ).parallax(true).background(R.color.introSlide4))

                .page(
                        new FragmentWelcomePage() {
                            @Override
                            protected Fragment fragment() {
                                return new StartPermissionsFragment();

                            }
                        }.background(R.color.introSlide5))
                .animateButtons(true)
                .swipeToDismiss(false)
                .canSkip(true)
                .build();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and the grant is checked directly with canDrawOverlays. If drawing
        // is still not allowed, the alert flags are left as they were rather than set false.
        if (requestCode == 1){
            if (isSystemAlertPermissionGranted(this)) {
                Paper.book().write("allowAlertsShort", true);
                Paper.book().write("allowAlertsLong", true);
            }
        }
    }
    public static boolean isSystemAlertPermissionGranted(Context context) {
        // Below API 23 the overlay permission is granted at install, so the check returns true
        // without calling canDrawOverlays, which exists only from API 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);

    }

}
