/*
 * Full-screen image viewer. It shows the drawable or mipmap resource whose id arrives in the
 * "image" intent extra, loading it with Glide.
 */
package com.Bralanor.Care.Extras;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralanor.Care.R;
import com.bumptech.glide.Glide;

public class ZoomImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        ImageView imageView = findViewById( R.id.image );
        // When the caller supplies no "image" extra, the launcher icon is shown instead.
        int imageRes = getIntent().getIntExtra( "image", R.mipmap.ic_launcher );
        // Glide is given the application context, so the load follows the app's lifetime rather
        // than this activity's.
        Glide.with( getApplicationContext() ).load( imageRes ).into( imageView );
    }
}
