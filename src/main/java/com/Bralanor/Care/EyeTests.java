/*
 * A menu screen whose five buttons each start one test screen with an explicit Intent and no
 * extras, plus a toolbar back arrow; unlike the exercise menu, there is no tap lockout here.
 */
package com.Bralanor.Care;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Bralanor.Care.Tests.Astigmatism;
import com.Bralanor.Care.Tests.CataractAwareness;
import com.Bralanor.Care.Tests.ColourBlindness;
import com.Bralanor.Care.Tests.ColourBlindnessAnimal;
import com.Bralanor.Care.Tests.DryEye;

public class EyeTests extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_tests);
        findViewById(R.id.astigmatism_button).setOnClickListener(v -> 
                startActivity(new Intent(EyeTests.this, Astigmatism.class)));

        findViewById(R.id.colourBlindnessButton).setOnClickListener(v -> 
                startActivity(new Intent(EyeTests.this, ColourBlindness.class)));

        findViewById(R.id.colourBlindnessAnimalButton).setOnClickListener(v -> 
                startActivity(new Intent(EyeTests.this, ColourBlindnessAnimal.class)));

        findViewById(R.id.cataract_awareness_quiz_button).setOnClickListener(v -> 
                startActivity(new Intent(EyeTests.this, CataractAwareness.class)));

        findViewById(R.id.dry_eye_button).setOnClickListener(v -> 
                startActivity(new Intent(EyeTests.this, DryEye.class)));

        // The navigation icon must be set for the toolbar to show a tappable back arrow, which
        // then routes through onBackPressed.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
