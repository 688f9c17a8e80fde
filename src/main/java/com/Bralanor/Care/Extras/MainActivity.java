/*
 * Main screen. It inflates activity_main, makes its button open MainActivity2 with a swipe-right
 * animation, and asks for the draw-over-other-apps permission whenever that permission is missing.
 * It also installs the layout's toolbar as the action bar with an up arrow, and plays a swipe-left
 * animation on back. The permission helpers are static, so they need only an Activity or Context
 * and no instance of this screen.
 */
package com.Bralanor.Care.Extras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralanor.Care.R;
import com.blogspot.atifsoftwares.animatoolib.Animatoo;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Button gotomainactivity=findViewById(R.id.gotomainactivity);
        gotomainactivity.setOnClickListener(view -> {
            startActivity(new Intent(MainActivity.this,MainActivity2.class));
            // The transition animation is applied after startActivity so that it affects the
            // activity switch just started.
            Animatoo.animateSwipeRight(this);
        });
        // This runs on every onCreate, so the user is sent to the settings screen each time the
        // activity is created while the permission is still missing.
        requestPermission();
        setSupportActionBar(findViewById(R.id.toolbar));
        // The null check guards the up-button setup for the case where no action bar was
        // installed.
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }
    private void requestPermission() {
        if (!isSystemAlertPermissionGranted(this)){
            requestSystemAlertPermission(this,1);
        }
    }
    /**
     * Below Android M the method returns without doing anything, and a null activity is ignored.
     * requestCode is passed through to startActivityForResult unchanged.
     */
    public static void requestSystemAlertPermission(Activity context , int requestCode){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }
        if (context != null) {
            final String packageName = context.getPackageName();
            // The "package:" URI makes the settings screen open this app's own overlay entry
            // rather than the full list of apps.
            final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
            context.startActivityForResult(intent, requestCode);
        }
    }
    public static boolean isSystemAlertPermissionGranted(Context context){
        // Overlay permission only has to be granted at runtime from Android M on
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The animation is applied after super.onBackPressed has finished the activity, mirroring
        // the swipe-right used when it was opened.
        Animatoo.animateSwipeLeft(this);
    }
}
