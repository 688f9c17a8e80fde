/*
 * Runs a twelve-question cataract quiz in three screens: instructions, a pager of yes/no cards in
 * shuffled order, then a verdict. resultArr keeps one slot per shuffled card: null for unanswered,
 * 1 for correct, 0 for wrong. The inner CataractAdapter writes these slots and also reads them, so
 * a card rebuilt after leaving the screen shows its earlier feedback with its buttons disabled.
 * Once no slot is null, FinishActivity counts the wrong answers and shows one of three verdicts.
 */
package com.Bralanor.Care.Tests;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import com.Bralanor.Care.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class CataractAwareness extends AppCompatActivity {

    /**
     * Set in onCreate. The inner adapter moves pages through this field.
     */
    public ScrollableViewPager viewPager;
    /**
     * Indexed by the position in the shuffled list. It must be created in loadCards before the
     * adapter builds any card, because instantiateItem reads it.
     */
    private Integer[] resultArr;
    RelativeLayout instructions,main,result;
    /**
     * ans is the index of the correct button: 0 means Answer1 is correct and 1 means Answer2.
     * Every card has "Yes" as Answer1 and "No" as Answer2, so the feedback strings name those
     * words directly.
     */
    static class CataractAwarenessModel {
        String Question;
        String Answer1;
        String Answer2;
        int ans;
        public CataractAwarenessModel(String question, String answer1, String answer2,int ans) {
            Question = question;
            Answer1 = answer1;
            Answer2 = answer2;
            this.ans = ans;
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

        public int getAns() {
            return ans;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cataract_awareness);
        viewPager = findViewById(R.id.viewPager);
        instructions = findViewById(R.id.instructions);
        main = findViewById(R.id.mainLayout);
        result = findViewById(R.id.result);
        instructions.setVisibility(View.VISIBLE);
        main.setVisibility(View.GONE);
        result.setVisibility((View.GONE));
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
        ArrayList<CataractAwarenessModel> models = new ArrayList<>();
        models.add(new CataractAwarenessModel("Halos around lights are a symptom of cataracts.","Yes","No",0));
        models.add(new CataractAwarenessModel("Ultrasound cataracts surgery replaces eye lens with an artificial one.","Yes","No",0));
        models.add(new CataractAwarenessModel("100% of cataract surgeries are effective.","Yes","No",1));
        models.add(new CataractAwarenessModel("A serious eye injury may lead to cataracts.","Yes","No",0));
        models.add(new CataractAwarenessModel("Cataracts can be prevented at early stages.","Yes","No",1));
        models.add(new CataractAwarenessModel("It takes a couple of years for a cataract to mature.","Yes","No",0));
        models.add(new CataractAwarenessModel("Heredity can make you more vulnerable to cataracts.","Yes","No",0));
        models.add(new CataractAwarenessModel("You perceive brighter light and faded colors in case of cataracts.","Yes","No",0));
        models.add(new CataractAwarenessModel("Cataract surgery can also correct other vision impairments, such as astigmatism.","Yes","No",0));
        models.add(new CataractAwarenessModel("Cataract are treated through laser corrective treatment.","Yes","No",1));
        models.add(new CataractAwarenessModel("The post-operative period of cataracts last for about 1 month.","Yes","No",1));
        models.add(new CataractAwarenessModel("A healthy diet may reduce your risks of cataract.","Yes","No",0));
        // The array is sized before the shuffle, which only reorders the list. Slots are filled by
        // position in the shuffled list, so each answer lines up with the card the user saw.
        resultArr = new Integer[models.size()];
        Collections.shuffle(models);//Shuffle the arraylist
        CataractAdapter adapter = new CataractAdapter(this, models);
        viewPager.setAdapter(adapter);//setting adapter in pager
        viewPager.setPadding(5,0,5,0);
    }

    /**
     * An inner class, so it can reach the activity's viewPager, resultArr and FinishActivity.
     */
    class CataractAdapter extends PagerAdapter {
        private final Context context;
        private final ArrayList<CataractAwarenessModel> modelArrayList;
        public CataractAdapter(Context context, ArrayList<CataractAwarenessModel> modelArrayList) {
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
        // we use getView in listview(madapter) to inflate layout xmls at specific positions  similarly here we use instanitiate
        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View v = LayoutInflater.from(context).inflate(R.layout.cataract_card, container, false);
            TextView textView = v.findViewById(R.id.textVieww);
            AppCompatButton button1 = v.findViewById(R.id.button1);
            AppCompatButton button2 = v.findViewById(R.id.button2);
            final TextView feedBackText = v.findViewById(R.id.rightWrongTeller);

            // The pager destroys and recreates cards as the user moves around, and restoring from
            // resultArr keeps answered cards locked. For example, a slot holding 1 shows the
            // success text with both buttons disabled.
            if (resultArr[position]==null) {
                feedBackText.setVisibility(View.INVISIBLE);
                button1.setEnabled(true);
                button2.setEnabled(true);
            }else{
                // For a wrong answer, the correct word is taken from ans: 0 gives "Yes" and 1
                // gives "No".
                feedBackText.setText(resultArr[position] == 1 ? "Great, it is Correct answer." : "Oops, your answer was wrong the correct answer is \"" + (modelArrayList.get(position).getAns() == 0 ? "Yes" : "No") + "\".");
                feedBackText.setVisibility(View.VISIBLE);
                button1.setEnabled(false);
                button2.setEnabled(false);
            }
            textView.setText(modelArrayList.get(position).getQuestion());
            button1.setText(modelArrayList.get(position).getAnswer1());
            button2.setText(modelArrayList.get(position).getAnswer2());
            // button1 picks Answer1, which is correct when ans is 0. The pager moves to the next
            // card before the answer is recorded, so the feedback on this card is seen on
            // returning to it.
            button1.setOnClickListener(view -> {
                viewPager.setCurrentItem(position + 1,true);
                if (modelArrayList.get(position).getAns() == 0) {
                    resultArr[position] = 1;
                    feedBackText.setText("Great, it is Correct answer.");
                    feedBackText.setVisibility(View.VISIBLE);
                }else{
                    resultArr[position] = 0;
                    feedBackText.setText("Oops, your answer was wrong the correct answer is \"No\".");
                    feedBackText.setVisibility(View.VISIBLE);
                }
                // The slots are copied into a list to test for null. FinishActivity runs as soon
                // as all twelve are filled, even if the card just answered is not the last one.
                ArrayList<Integer> c = new ArrayList<Integer>(Arrays.asList(resultArr));
                if(!c.contains(null)){
                    FinishActivity(resultArr);
                }
                // On the last card with slots still empty, only a toast is shown, and the user has
                // to page back to the unanswered cards.
                if(position + 1 >= modelArrayList.size()){
                    if(c.contains(null)){
                        Toast.makeText(CataractAwareness.this, "Please fill all answers first.", Toast.LENGTH_SHORT).show();
                    }
                }
                // Disabling both buttons means this view writes its slot once. A rebuilt view is
                // disabled through the resultArr check instead.
                button1.setEnabled(false);
                button2.setEnabled(false);
            });
            // Mirror of button1 for Answer2, which is correct when ans is 1.
            button2.setOnClickListener(view -> {
                viewPager.setCurrentItem(position + 1,true);
                if (modelArrayList.get(position).getAns() == 1) {
                    resultArr[position] = 1;
                    feedBackText.setText("Great, it is Correct answer.");
                    feedBackText.setVisibility(View.VISIBLE);
                }else{
                    resultArr[position] = 0;
                    feedBackText.setText("Oops, your answer was wrong the correct answer is \"Yes\".");
                    feedBackText.setVisibility(View.VISIBLE);
                }
                ArrayList<Integer> c = new ArrayList<Integer>(Arrays.asList(resultArr));
                if(!c.contains(null)){
                    FinishActivity(resultArr);
                }
                if(position + 1 >= modelArrayList.size()){
                    if(c.contains(null)){
                        Toast.makeText(CataractAwareness.this, "Please fill all answers first.", Toast.LENGTH_SHORT).show();
                    }
                }
                button1.setEnabled(false);
                button2.setEnabled(false);
            });
            container.addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
    public void FinishActivity(Integer[] resultArr) {
        ArrayList<Integer> arrayList = new ArrayList<>(Arrays.asList(resultArr));
        ImageView imageview = findViewById(R.id.Eye);
        TextView textView = findViewById(R.id.EyeText);
        // Counts the wrong answers: 4 or more gives the sad verdict, 1 to 3 the moderate one, and
        // 0 the top one. For example, 12 answers with 3 zeros gives a = 3, so the moderate
        // verdict. Only 0 entries are counted, so the call expects no null slots.
        int a = Collections.frequency(arrayList,0);
        if(a >= 4){
            imageview.setImageResource(R.drawable.sad);
            textView.setText("Oops, You need a bit more knowledge about Cataracts");
        }else if(a > 0){
            imageview.setImageResource(R.drawable.smiley);
            textView.setText("Nice, you have a moderate knowledge about Cataracts");
        }else{
            imageview.setImageResource(R.drawable.smiley);
            textView.setText("Great, you have a lot of knowledge about Cataracts");
        }
        main.setVisibility(View.GONE);
        result.setVisibility(View.VISIBLE);
        // Goes back and then finishes, which closes the quiz.
        findViewById(R.id.resultButton).setOnClickListener(view -> {
            onBackPressed();
            finish();
        });
    }
}
