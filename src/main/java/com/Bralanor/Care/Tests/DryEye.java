/*
 * Runs a nine-question dry-eye questionnaire. After the instructions panel, the questions are
 * shuffled and shown one per page of a pager with swiping turned off, each page with four answer
 * buttons. The inner adapter shares viewPager and resultArr with the activity. Each button
 * advances the pager, stores a score from 0 to 3 at that page's index, and on the last page calls
 * FinishActivity. FinishActivity adds up the scores and picks one of three messages by comparing
 * the total with the question count and with twice that count.
 */
package com.Bralanor.Care.Tests;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import com.Bralanor.Care.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class DryEye extends AppCompatActivity {


    RelativeLayout instructions, main, result;

    /**
     * This DryEye's own pager.
     */
    public ScrollableViewPager viewPager;

    /**
     * Holds one score per question, indexed by pager position; it is created in loadCards before
     * the adapter, so the button listeners always find an array.
     */
    private Integer[] resultArr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dry_eye);

        viewPager = findViewById(R.id.viewPager);


        instructions = findViewById(R.id.instructions);
        main = findViewById(R.id.mainLayout);
        result = findViewById(R.id.result);

        instructions.setVisibility(View.VISIBLE);
        main.setVisibility(View.GONE);
        result.setVisibility(View.GONE);

        // The instructions panel is hidden in the same tap, so the questions are built only once.
        findViewById(R.id.next).setOnClickListener(view -> {
            instructions.setVisibility(View.GONE);
            main.setVisibility(View.VISIBLE);
            loadCards();
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

    }

    private void loadCards() {

        ArrayList<DryEyeModel> modelArrayList = new ArrayList<>();
        modelArrayList.add(new DryEyeModel("Are your eyes sensitive to light?", "Never", "Rarely", "Sometimes", "Often"));
        modelArrayList.add(new DryEyeModel("Are your eyes sore?", "Never", "Rarely", "Sometimes", "Often"));
        modelArrayList.add(new DryEyeModel("Do you feel strained?", "Never", "Rarely", "Sometimes", "Often"));
        modelArrayList.add(new DryEyeModel("Do you get blurry vision?", "Never", "Rarely", "Sometimes", "Often"));
        modelArrayList.add(new DryEyeModel("Do you feel pain in your eyes?", "Never", "Rarely", "Sometimes", "Often"));
        modelArrayList.add(new DryEyeModel("Is there a burning sensation in your eyes?", "Never", "Rarely", "Sometimes", "Often"));
        modelArrayList.add(new DryEyeModel("Do you blink often?", "Never", "Rarely", "Sometimes", "Often"));
        modelArrayList.add(new DryEyeModel("Do your eyes scratch?", "Never", "Rarely", "Sometimes", "Often"));
        modelArrayList.add(new DryEyeModel("Is there excessive tearing in your eyes?", "Never", "Rarely", "Sometimes", "Often"));



        // Sized before shuffling, which does not change the count, so every one of the nine
        // questions has a slot.
        resultArr = new Integer[modelArrayList.size()];


        // Only the order of the questions changes; scores are stored by position and summed, so
        // the total does not depend on the order.
        Collections.shuffle(modelArrayList);
        DryEyeAdapter adapter = new DryEyeAdapter(this, modelArrayList);

        // With swiping off, a page changes only when an answer button is pressed, so every
        // position gets a score before the last one finishes the test.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(adapter);

        viewPager.setPadding(5, 0, 5, 0);

    }


    /**
     * The adapter is an inner class so its listeners can move the activity's viewPager and write
     * into resultArr directly.
     */
    class DryEyeAdapter extends PagerAdapter {
        private final Context context;

        private final ArrayList<DryEyeModel> modelArrayList;

        public DryEyeAdapter(Context context, ArrayList<DryEyeModel> modelArrayList) {
            this.context = context;
            this.modelArrayList = modelArrayList;
        }

        @Override
        public int getCount() {
            return modelArrayList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.dry_eye_card, container, false);

            TextView textView = view.findViewById(R.id.textVieww);
            AppCompatButton op1 = view.findViewById(R.id.button1);
            AppCompatButton op2 = view.findViewById(R.id.button2);
            AppCompatButton op3 = view.findViewById(R.id.button3);
            AppCompatButton op4 = view.findViewById(R.id.button4);

            // The question and all four answer labels come from the model at this page's position.
            textView.setText(modelArrayList.get(position).getQuestion());
            op1.setText(modelArrayList.get(position).getAnswer1());
            op2.setText(modelArrayList.get(position).getAnswer2());
            op3.setText(modelArrayList.get(position).getAnswer3());
            op4.setText(modelArrayList.get(position).getAnswer4());

            // Each option scores 0 to 3 for the current question
            op1.setOnClickListener(vi -> {
                viewPager.setCurrentItem(position + 1, true);
                // The score is written before the finish check, so the last answer is counted in
                // the total.
                resultArr[position] = 0;
                // With nine questions, pressing a button on position 8 gives 9 >= 9 and shows the
                // result.
                if ((position + 1) >= modelArrayList.size())
                    FinishActivity(resultArr);
            });
            op2.setOnClickListener(vi -> {
                viewPager.setCurrentItem(position + 1, true);
                resultArr[position] = 1;
                if ((position + 1) >= modelArrayList.size())
                    FinishActivity(resultArr);
            });
            op3.setOnClickListener(vi -> {
                viewPager.setCurrentItem(position + 1, true);
                resultArr[position] = 2;
                if ((position + 1) >= modelArrayList.size())
                    FinishActivity(resultArr);
            });
            op4.setOnClickListener(vi -> {
                viewPager.setCurrentItem(position + 1, true);
                resultArr[position] = 3;
                if ((position + 1) >= modelArrayList.size())
                    FinishActivity(resultArr);
            });
            // The listeners capture this page's position, so each button always writes to its own
            // question's slot.
            container.addView(view, 0);

            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Holds a question and four answer labels; the score depends on which button is pressed (0 to
     * 3), not on the label text.
     */
    static class DryEyeModel {
        String Question;
        String Answer1;
        String Answer2;
        String Answer3;
        String Answer4;


        public DryEyeModel(String question, String answer1, String answer2, String answer3, String answer4) {
            Question = question;
            Answer1 = answer1;
            Answer2 = answer2;
            Answer3 = answer3;
            Answer4 = answer4;
        }

        public String getQuestion() {
            return Question;
        }

        public String getAnswer1() {
            return Answer1;
        }

        public String getAnswer2() {
            return Answer2;
        }

        public String getAnswer3() {
            return Answer3;
        }

        public String getAnswer4() {
            return Answer4;
        }
    }

    /**
     * The total weights each score by its value (ones, twice the twos, three times the threes),
     * and zeros add nothing. With nine questions, above 18 is high risk, 10 to 18 is medium, and 9
     * or less is low. For example, five "Sometimes" and four "Never" give 10, which is a medium
     * risk.
     */
    public void FinishActivity(@NonNull Integer[] res) {
        ArrayList<Integer> results = new ArrayList<>(Arrays.asList(res));
        ImageView eye = findViewById(R.id.Eye);
        TextView textView = findViewById(R.id.EyeText);

        int x = Collections.frequency(results, 1);
        int y = 2 * Collections.frequency(results, 2);
        int z = 3 * Collections.frequency(results, 3);


        x = x + y + z;


        if (x > res.length * 2) {
            eye.setImageResource(R.drawable.sad);
            textView.setText("There is a high risk you have dry eyes.\nGet your eyes checked as soon as possible.");
        } else if (x > res.length) {
            eye.setImageResource(R.drawable.sad);
            textView.setText("There's a medium chance you have dry eyes.\nGet your eyes checked.");
        } else {
            eye.setImageResource(R.drawable.smiley);
            textView.setText("There are very little chances that you have dry eyes.");
        }


        main.setVisibility(View.GONE);
        result.setVisibility(View.VISIBLE);


        // onBackPressed runs before finish when leaving from the result panel.
        findViewById(R.id.resultButton).setOnClickListener(view -> {
            onBackPressed();
            finish();
        });

    }
}
