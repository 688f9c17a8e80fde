/*
 * Settings screen for the colour filter run by MyService. The seek bar, the switch and the five
 * colour tiles each write to the Paper book ("nightAmount", "allowNightLight", "filter_color") and
 * then call startService. The start intents carry no extras, so the settings are shared only
 * through the book. The switch shows the stored state only while MyService is running, and off
 * otherwise; a status label is refreshed 100 ms after each change.
 */
package com.Bralanor.Care;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.Bralanor.Care.Services.MyService;

import io.paperdb.Paper;

public class NightMode extends AppCompatActivity {
    SeekBar seekBar;
    TextView seekBarProgress;
    SwitchCompat switchCompat;
    int nightAmount;
    boolean allowNightLight;
    TextView enableText,textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_mode);

        // Paper is initialised before ControlText and SetInitialValues read from the book.
        Paper.init(NightMode.this);

        InitializeViews();

        // textView must be found before ControlText, which writes into it.
        textView = findViewById(R.id.colorTextView);
        enableText = findViewById(R.id.textView);

        ControlText();


        SetInitialValues();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        ImageListeners();

    }

    /**
     * On an already running service, startService delivers another onStartCommand rather than
     * creating a second instance, so each tile tap re-sends the start after storing its colour.
     */
    private void ImageListeners() {
        findViewById(R.id.nature).setOnClickListener(v -> {
            Paper.book().write("filter_color","nature");
            ControlText();
            startService(new Intent(NightMode.this, MyService.class));
        });

        findViewById(R.id.moonlight).setOnClickListener(v -> {
            Paper.book().write("filter_color","moonlight");
            ControlText();
            startService(new Intent(NightMode.this, MyService.class));
        });
        findViewById(R.id.lamplight).setOnClickListener(v -> {
            Paper.book().write("filter_color","lamplight");
            ControlText();
            startService(new Intent(NightMode.this, MyService.class));
        });
        findViewById(R.id.firelight).setOnClickListener(v -> {
            Paper.book().write("filter_color","firelight");
            ControlText();
            startService(new Intent(NightMode.this, MyService.class));
        });
        findViewById(R.id.sunset).setOnClickListener(v -> {
            Paper.book().write("filter_color","sunset");
            ControlText();
            startService(new Intent(NightMode.this, MyService.class));
        });
    }

    private void ControlText(){
        // Falls back to "nature" when nothing is stored. A stored value matching no case leaves
        // the label unchanged.
        String filter_color = Paper.book().read("filter_color","nature");
        switch (filter_color){
            case "nature":
                textView.setText("Nature");
                break;
                case "moonlight":
                textView.setText("Moon Light");
                break;
                case "lamplight":
                textView.setText("Lamp Light");
                break;
                case "firelight":
                textView.setText("Fire Light");
                break;
                case "sunset":
                textView.setText("Sun Set");
                break;
        }

    }

    /**
     * The stored amount is progress + 1, so the 0..59 bar maps to 1..60. For example, progress 9
     * stores 10, which SetInitialValues turns back into progress 9.
     */
    private void SaveValues(){
        Paper.book().write("allowNightLight",switchCompat.isChecked());
        Paper.book().write("nightAmount",seekBar.getProgress()+1);

        startService(new Intent(NightMode.this, MyService.class));
    }
    /**
     * getRunningServices is deprecated, but from API 26 it still returns the caller's own
     * services, which covers MyService since it belongs to this app.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    private void SetInitialValues() {
        seekBar.setMax(59);
        nightAmount = Paper.book().read("nightAmount",5);
        allowNightLight = Paper.book().read("allowNightLight",true);
        // When the service is not running, the switch shows off even if the stored allowNightLight
        // is true. The stored value changes only when the user next touches a control.
        if (isMyServiceRunning(MyService.class)){
            switchCompat.setChecked(allowNightLight);
        }
        else {
            switchCompat.setChecked(false);
        }
        // The progress is set before the listener is attached below, so setup does not trigger
        // SaveValues or a service start.
        seekBar.setProgress(nightAmount-1);
        seekBarProgress.setText(String.valueOf(nightAmount));



        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresss, boolean b) {
                // Every progress step saves and calls startService, so a drag across ten positions
                // sends ten starts.
                seekBarProgress.setText(String.valueOf(progresss+1));
                SaveValues();
                setTextEnable();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        setTextEnable();
        // A click listener, not a checked-change one, so the setChecked calls above save nothing.
        // By the time it fires the switch has already toggled, so SaveValues stores the new state.
        switchCompat.setOnClickListener(v -> {
            SaveValues();
            setTextEnable();
        });

    }

    private void setTextEnable() {
        // The check runs 100 ms after the startService call just made, and the label reflects the
        // running-service list at that moment only.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            allowNightLight = Paper.book().read("allowNightLight",true);
            if (!isMyServiceRunning(MyService.class)){
                enableText.setText("Enable/Disable Filter (Not Running)");
            }
            else {
                if (!allowNightLight) {
                    enableText.setText("Enable/Disable Filter (Disabled)");
                } else {
                    enableText.setText("Enable/Disable Filter");
                }
            }
        },100);
    }

    private void InitializeViews() {
        switchCompat = findViewById(R.id.switchCompat3);
        seekBar = findViewById(R.id.seekBar);
        seekBarProgress = findViewById(R.id.textView13);
    }
}
