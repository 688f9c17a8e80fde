/*
 * Activity that only inflates the activity_main2 layout. MainActivity opens it from its button.
 */
package com.Bralanor.Care.Extras;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralanor.Care.R;

public class MainActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
    }
}
