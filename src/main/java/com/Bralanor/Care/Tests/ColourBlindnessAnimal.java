/*
 * Runs a picture-plate colour vision test that uses the same instructions, test and result panels
 * as ColourBlindness, but the user taps an image instead of typing. loadCards shuffles eleven
 * plates, keeps six, and pages through them with swiping turned off. It fills a three-column grid
 * with each plate's answer image, found by adding _ans to the plate's drawable name. The grid
 * order is shuffled apart from the page order. A tap scores 1 when the tapped image's tag matches
 * the answer for the current page. After the last page, FinishActivity reports normal vision only
 * if no entry is 0.
 */
package com.Bralanor.Care.Tests;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Bralanor.Care.R;
import com.desmond.ripple.RippleCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class ColourBlindnessAnimal extends AppCompatActivity {

    CountDownTimer countDownTimer, countDownTimer2;


    TextToSpeech textToSpeech;


    ArrayList<ImageView> imageViewList;

    RelativeLayout instructions, main, result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colour_blindness_animal);

        // Setup starts asynchronously; US English is applied only when the listener reports a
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

        // The panels start with only the instructions shown; the test panel appears on next and
        // the result panel at the end.
        instructions.setVisibility(View.VISIBLE);
        main.setVisibility(View.GONE);
        result.setVisibility(View.GONE);

        // The instructions panel is hidden in the same handler, so the grid is filled only once.
        findViewById(R.id.next).setOnClickListener(view -> {
            instructions.setVisibility(View.GONE);
            main.setVisibility(View.VISIBLE);
            loadCards();
        });


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        // The back arrow is routed through onBackPressed so the timer cancelling there also runs.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void loadCards() {
        ArrayList<ColourBlindnessAnimalModel> modelArrayList = new ArrayList<>();
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.color_butterfly));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.color_cow));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.color_dolphin));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.color_duck));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.color_elephant));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.color_fish));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.color_giraffe));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.color_kangaroo));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.color_penguin));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.color_rabbit));
        modelArrayList.add(new ColourBlindnessAnimalModel(R.drawable.color_snail));


        // The entries are distinct, so the first six after shuffling are six different animals;
        // the loop below needs at least six entries.
        Collections.shuffle(modelArrayList);

        ArrayList<ColourBlindnessAnimalModel> sublist = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            sublist.add(modelArrayList.get(i));
        }

        // Passing true makes the adapter caption each page "Identify the animal".
        ColourBlindnessAnimalAdapter colourBlindnessAnimalAdapter = new ColourBlindnessAnimalAdapter(this, sublist, true);

        ScrollableViewPager viewPager = findViewById(R.id.viewPager);

        // Only the tap handlers change the page, which keeps getCurrentItem aligned with the plate
        // being judged.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(colourBlindnessAnimalAdapter);

        viewPager.setPadding(5, 0, 5, 0);

        GridLayout gridLayout = findViewById(R.id.grid_layout);

        gridLayout.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        gridLayout.setColumnCount(3);
        // The row count is the ceiling of size / 3: six images give 2 rows, and seven would give 2
        // + 1 = 3.
        if (sublist.size() % 3 == 0)
            gridLayout.setRowCount(sublist.size() / 3);
        else
            gridLayout.setRowCount((sublist.size() / 3) + 1);

        ArrayList<Integer> ImageAnsList = new ArrayList<>();
        for (int i = 0; i < sublist.size(); i++) {
            // The answer image is looked up by name at runtime, so every plate drawable, such as
            // color_cow, needs a matching color_cow_ans drawable.
            String name = getResources().getResourceEntryName(sublist.get(i).getImage());
            name = name + "_ans";
            int ans = getResources().getIdentifier(name, "drawable", getPackageName());
            ImageAnsList.add(ans);
        }

        // Each plate's answer, kept in page order for the click check below.
        ArrayList<Integer> PlateAnsList = new ArrayList<>(ImageAnsList);
        // Shuffling only the grid copy means the position of an image in the grid gives no hint of
        // which page it belongs to.
        Collections.shuffle(ImageAnsList);
        ArrayList<ImageView> ImageViewList = new ArrayList<>();
        // i is the column, j is the row, and t counts the images already placed in the current
        // row.
        int i = 0, j = 0, t = 0;
        for (int x = 0; x < ImageAnsList.size(); x++) {
            ImageViewList.add(new ImageView(this));
            ImageViewList.get(x).setImageResource(ImageAnsList.get(x));
            RippleCompat.init(this);
            RippleCompat.apply(ImageViewList.get(x));
            ImageViewList.get(x).setClickable(true);
            // The tag holds the answer drawable's id, which the click handler compares against the
            // page's answer.
            ImageViewList.get(x).setTag(ImageAnsList.get(x));

            gridLayout.addView(ImageViewList.get(x), x);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Sizes are in dp, so at density 2.75 each 85-unit cell is 233 px.
            float k = getResources().getDisplayMetrics().density;
            params.height = (int) (85 * k);
            params.width = (int) (85 * k);
            params.topMargin = (int) (5 * k);
            params.bottomMargin = (int) (5 * k);
            params.leftMargin = (int) (5 * k);
            params.rightMargin = (int) (5 * k);
            params.setGravity(Gravity.CENTER);
            // Each image is placed explicitly at the cell given by the counters rather than left
            // to GridLayout's automatic placement.
            params.columnSpec = GridLayout.spec(i);
            params.rowSpec = GridLayout.spec(j);
            ImageViewList.get(x).setLayoutParams(params);

            // Fill the grid row by row, three images per row
            t++;
            // Tracing six images: t becomes 1 and 2 while i moves to columns 1 and 2. When t
            // reaches 3, i resets to 0 and j moves to row 1, so images 0 to 2 fill row 0 and
            // images 3 to 5 fill row 1.
            if (t < 3)
                i++;
            else {
                i = 0;
                j++;
                t = 0;
            }

        }

        Integer[] res;

        // Has one slot per page, filled as each page is answered.
        res = new Integer[sublist.size()];

        for (ImageView iv : ImageViewList) {
            iv.setOnClickListener(view -> {
                // Both sides unbox to int, so the ids are compared by value; tapping the
                // color_cow_ans image while the cow page shows stores 1.
                if (PlateAnsList.get(viewPager.getCurrentItem()) == (int) view.getTag()) {
                    res[viewPager.getCurrentItem()] = 1;
                } else
                    res[viewPager.getCurrentItem()] = 0;

                // On the last page (index 5) the result panel replaces the test panel; otherwise
                // the pager slides to the next plate.
                if (viewPager.getCurrentItem() + 1 >= sublist.size()) {
                    FinishActivity(res);
                } else
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            });
        }


    }

    /**
     * The array is copied into a list so contains(0) can detect a single wrong pick, which is
     * enough for the colour-blindness message.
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

        // onBackPressed runs before finish, so any timers are cancelled first.
        findViewById(R.id.resultButton).setOnClickListener(view -> {
            onBackPressed();
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // The parent navigation runs first; the null checks skip timers that were never created.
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
        // Destruction also releases the text-to-speech engine, which back navigation alone does
        // not.
        textToSpeech.shutdown();
    }
}
