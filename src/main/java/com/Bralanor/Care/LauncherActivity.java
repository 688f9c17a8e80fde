/*
 * Splash screen that animates the logo and title for 2000 ms, starts UpdateManager, and after 4000
 * ms opens MainActivity3 and finishes itself. onStart reads the persisted FirstRun flag, seeds
 * nightAmount on a first run, and passes the flag on as an extra. The launch is posted on the
 * handler field so that onStop can cancel it. FirstRun is written false 2000 ms after the launch,
 * on a separate Handler.
 */
package com.Bralanor.Care;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.github.florent37.viewanimator.ViewAnimator;
import com.sanojpunchihewa.updatemanager.UpdateManager;

import io.paperdb.Paper;

public class LauncherActivity extends AppCompatActivity {

    // Holds the pending launch of MainActivity3, so that onStop can take it back.
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Forces light mode for the app before any later screen opens.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Paper must be initialised before the Paper.book() reads in onStart, and onCreate always
        // runs first.
        Paper.init(this);

        ImageView imageView = findViewById(R.id.imageView);
        TextView textView = findViewById(R.id.textView12);

        ViewAnimator
                .animate(imageView)
                .duration(2000)
                .bounceIn()
                .start();
        ViewAnimator
                .animate(textView)
                .duration(2000)
                .slit()
                .start();

        UpdateManager.Builder(this)
                .mode(0)
                .start();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // On a fresh install the key does not exist yet, so the default makes the first launch
        // read true.
        boolean first  = Paper.book().read("FirstRun", true);
        if (first){
            // Seeds 10 on the first run, so NightMode's fallback of 5 only applies if this key is
            // missing.
            Paper.book().write("nightAmount", 10);
        }
        // The branches differ only in whether the launch intent carries the "alarm" action; any
        // other action, or none, launches without it.
        if (getIntent().getAction()!=null) {
            if (getIntent().getAction().equals("alarm")) {
                handler.postDelayed(() -> {
                    // The extra carries the value read at onStart, so MainActivity3 sees true on a
                    // first run even though the stored flag turns false 2000 ms later.
                    startActivity(new Intent(LauncherActivity.this, MainActivity3.class).setAction("alarm").putExtra("FirstRun", first));
                    if (first) {
                        // A fresh Handler is used because finish() leads to onStop, which clears
                        // only the field handler; on that handler this write would be cancelled
                        // before it ran.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> Paper.book().write("FirstRun", false), 2000);
                    }
                    LauncherActivity.this.finish();
                }, 4000);
            } else {
                handler.postDelayed(() -> {
                    startActivity(new Intent(LauncherActivity.this, MainActivity3.class).putExtra("FirstRun", first));
                    if (first) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> Paper.book().write("FirstRun", false), 2000);
                    }
                    LauncherActivity.this.finish();
                }, 4000);
            }
        }
        else {
            handler.postDelayed(() -> {
                startActivity(new Intent(LauncherActivity.this, MainActivity3.class).putExtra("FirstRun", first));
                if (first) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> Paper.book().write("FirstRun", false), 2000);
                }
                LauncherActivity.this.finish();
            }, 4000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A splash left, turned or backed out of within the 4000 ms opens nothing; the next
        // onStart posts the launch again.
        handler.removeCallbacksAndMessages(null);
    }
}
