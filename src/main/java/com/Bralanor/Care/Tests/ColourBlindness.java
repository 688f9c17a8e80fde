/*
 * Runs a number-plate colour vision test in three stages by switching which of the instructions,
 * test and result panels is visible. Tapping next shuffles twelve plates, keeps six, and shows
 * them one per page in a pager with swiping turned off. The pager moves on only when the user
 * submits a typed answer. Each answer is checked against the digits in the plate's drawable name
 * and stored as 1 or 0 in an array indexed by page. After the last page, FinishActivity reports
 * normal vision only if no entry is 0.
 */
package com.Bralanor.Care.Tests;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Bralanor.Care.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class ColourBlindness extends AppCompatActivity {

    CountDownTimer countDownTimer, countDownTimer2;


    TextToSpeech textToSpeech;


    ArrayList<ImageView> imageViewList;

    RelativeLayout instructions, main, result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colour_blindness);

        // The engine starts asynchronously; US English is set only when the listener reports a
        // status other than ERROR.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status != TextToSpeech.ERROR) {
                textToSpeech.setLanguage(Locale.US);
            }
        });
        imageViewList = new ArrayList<>();

        instructions = findViewById(R.id.instructions);
        main = findViewById(R.id.mainLayout);
        result = findViewById(R.id.result);

        // Only the instructions panel starts visible; the test and result panels are revealed in
        // turn by the handlers below.
        instructions.setVisibility(View.VISIBLE);
        main.setVisibility(View.GONE);
        result.setVisibility(View.GONE);

        // The same tap hides the instructions panel, so the button cannot be reached again once
        // the cards are built.
        findViewById(R.id.next).setOnClickListener(view -> {
            instructions.setVisibility(View.GONE);
            main.setVisibility(View.VISIBLE);
            loadCards();
        });


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        // The back arrow goes through onBackPressed, so the timer cancelling there also runs.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void loadCards() {
        ArrayList<ColourBlindnessAnimalModel> modelArrayList = new ArrayList<>();
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.colour_16));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.colour_2));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.colour_29));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.colour_3));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.colour_42));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.colour_45));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.colour_5));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.colour_6));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.colour_7));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.colour_74));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.colour_8));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.colour_97));


        // The entries are distinct, so taking the first six after shuffling gives six different
        // plates at random; the loop needs at least six entries.
        Collections.shuffle(modelArrayList);

        ArrayList<ColourBlindnessAnimalModel> sublist = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            sublist.add(modelArrayList.get(i));
        }

        // Passing false makes the adapter caption each page "Identify the number".
        ColourBlindnessAnimalAdapter colourBlindnessAnimalAdapter = new ColourBlindnessAnimalAdapter(this, sublist, false);

        ScrollableViewPager viewPager = findViewById(R.id.viewPager);

        // With swiping off, only the answer handler changes the page, so getCurrentItem always
        // names the plate being answered.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(colourBlindnessAnimalAdapter);

        viewPager.setPadding(5, 0, 5, 0);

        EditText editText = findViewById(R.id.editText);

        // Input is capped at two characters, enough for every plate number up to 97.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});


        Integer[] res;

        // Has one slot per shown plate, indexed by pager position; a slot stays null until its
        // page is answered.
        res = new Integer[sublist.size()];

        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Empty input leaves the page where it is and shows an error, and returning true marks
            // the action as handled.
            if (!editText.getText().toString().equals("") && editText.getText() != null) {
                // The expected number is encoded in the drawable name, e.g. colour_42
                String resourceEntryName = getResources().getResourceEntryName(sublist.get(viewPager.getCurrentItem()).getImage());
                // Stripping the prefix leaves only the digits, so colour_5 compares as "5".
                resourceEntryName = resourceEntryName.replace("colour_", "");

                String entersNumber = editText.getText().toString();
                // Only the first zero is removed, so "07" matches the plate 7, while "00" becomes
                // "0" and matches no plate.
                if (entersNumber.startsWith("0"))
                    entersNumber = entersNumber.replaceFirst("0", "");
                // For the plate colour_42, typing "42" stores 1, and typing "24" stores 0.
                if (resourceEntryName.equals(entersNumber)) {
                    res[viewPager.getCurrentItem()] = 1;
                } else
                    res[viewPager.getCurrentItem()] = 0;

                // On the sixth page (index 5), 5 + 1 >= 6 ends the test; before that the pager
                // slides to the next plate.
                if (viewPager.getCurrentItem() + 1 >= sublist.size()) {
                    FinishActivity(res);
                } else
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);


                // Clearing the field readies it for the next plate.
                editText.setText("");
            } else {
                editText.setError("Please fill it first");
                return true;
            }

            return false;
        });


    }

    /**
     * The array is copied into a list so contains(0) can find a wrong answer; a single miss among
     * six gives the colour-blindness message.
     */
    private void FinishActivity(@NonNull Integer[] res) {
        ArrayList<Integer> results = new ArrayList<>(Arrays.asList(res));
        ImageView eye = findViewById(R.id.Eye);
        TextView textView = findViewById(R.id.EyeText);


        if (results.contains(0)) {
            eye.setImageResource(R.drawable.sad);
            textView.setText("The test revealed Colour-Blindness");
        } else {
            eye.setImageResource(R.drawable.smiley);
            textView.setText("Your Eye has normal vision");
        }

        main.setVisibility(View.GONE);
        result.setVisibility(View.VISIBLE);

        // The result button runs onBackPressed first, so its timer cancelling happens before
        // finish.
        findViewById(R.id.resultButton).setOnClickListener(view -> {
            onBackPressed();
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // The parent handles navigation first; the null checks skip any timer that was never
        // created.
        super.onBackPressed();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (countDownTimer2 != null)
            countDownTimer2.cancel();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (countDownTimer2 != null)
            countDownTimer2.cancel();
        // Unlike back navigation, destruction also releases the text-to-speech engine created in
        // onCreate.
        textToSpeech.shutdown();
    }
}
