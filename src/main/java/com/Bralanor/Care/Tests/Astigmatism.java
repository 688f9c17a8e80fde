/*
 * Runs an astigmatism self-test in three screens: instructions, a paged test, then results.
 * Tapping next speaks a prompt and builds four pages that alternate an image card (even index) and
 * a question card (odd index). Image pages run a 10-second countdown that advances the pager, and
 * question pages wait for one of two buttons. Answers go into leftEye or rightEye according to
 * CurrentEye. After the last question of the first pass, CurrentEye becomes 1 and the pager
 * returns to page 0; after the second pass, FinishActivity shows one verdict per eye.
 */
package com.Bralanor.Care.Tests;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.Bralanor.Care.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Astigmatism extends AppCompatActivity{
    /**
     * StartTimer is the only place countDownTimer is assigned, so it always refers to the newest
     * countdown. onBackPressed and onDestroy cancel it.
     */
    CountDownTimer countDownTimer,countDownTimer2;
    /**
     * Starts at 0. The answer handlers raise it once, at the end of the first pass, and call
     * FinishActivity when a pass ends while it is 1.
     */
    int CurrentEye;//0 for left 1 for right
    RelativeLayout instructions,main,result;
    TextToSpeech textToSpeech;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astigmatism);

        // The engine initializes asynchronously, and the US locale is set only when initialization
        // did not report ERROR.
        textToSpeech = new TextToSpeech(this, status -> {
            if(status != TextToSpeech.ERROR) {
                textToSpeech.setLanguage(Locale.US);
            }
        });

        instructions = findViewById(R.id.instructions);
        main = findViewById(R.id.mainLayout);
        result = findViewById(R.id.result);
        instructions.setVisibility(View.VISIBLE);
        main.setVisibility(View.GONE);
        result.setVisibility(View.GONE);
        // The test begins only here: the main layout is shown, the first prompt is spoken and the
        // pages are built.
        findViewById(R.id.next).setOnClickListener(view -> {
            instructions.setVisibility(View.GONE);
            main.setVisibility(View.VISIBLE);
            textToSpeech.speak("Close Your Right Eye",TextToSpeech.QUEUE_FLUSH,null);
            loadCards();
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }
    private void loadCards() {
        //Left eye 0 Right Eye 1
        ArrayList<AstigmatismModel> modelArrayList = new ArrayList<>();
        // Entries come in pairs. The even entry's image is shown, and the odd entry that follows
        // is its question card, whose image the adapter never displays. Four entries therefore
        // give two image/question pairs per eye.
        modelArrayList.add(new AstigmatismModel(R.drawable.astigmatism1));
        modelArrayList.add(new AstigmatismModel(R.drawable.astigmatism1));
        modelArrayList.add(new AstigmatismModel(R.drawable.astigmatism2));
        modelArrayList.add(new AstigmatismModel(R.drawable.astigmatism2));
        AstigmatismAdapter adapter = new AstigmatismAdapter(this, modelArrayList);
        ScrollableViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setCanScroll(false);
        // One slot per pair, so 4 / 2 = 2 slots per eye. A slot stays null until its question is
        // answered.
        Integer[] leftEye = new Integer[modelArrayList.size()/2];
        Integer[] rightEye = new Integer[modelArrayList.size()/2];
        final TextView textView = findViewById(R.id.Counter);
        // The first countdown is started here for page 0, because the page listener only starts
        // timers when an even page is selected later.
        StartTimer(viewPager,textView);
        viewPager.setAdapter(adapter);//setting adapter in pager
        viewPager.setPadding(5,0,5,0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Odd positions are question cards. Both button listeners are replaced on every
                // such selection, so each click uses the position of the question currently shown.
                if(position%2 != 0){
                    textToSpeech.speak("What Did You See",TextToSpeech.QUEUE_FLUSH,null);
                    textView.setVisibility(View.GONE);
                    findViewById(R.id.question_Container).setVisibility(View.VISIBLE);
                    findViewById(R.id.button1).setOnClickListener(view -> {
                        // Maps a question page to its answer slot: position 1 gives position2 = 2
                        // and posi = 0; position 3 gives position2 = 4 and posi = 1.
                        int position2 = position + 1;
                        int posi = ((position2/2)-1);
                        // button1 stores 0 in the slot of the eye under test.
                        if(CurrentEye == 0){
                            leftEye[posi] = 0;//Because Answer is no
                        }else if(CurrentEye == 1){
                            rightEye[posi] = 0;
                        }
                        // position2 reaching the list size (4, after page 3) ends a pass. On the
                        // first pass the pager returns to page 0, whose selection restarts the
                        // countdown; on the second pass the results are shown. Otherwise the pager
                        // moves on to the next image card.
                        if(position2 >= modelArrayList.size()){
                            if(CurrentEye == 0){
                                CurrentEye++;
                                viewPager.setCurrentItem(0,true);
                                textToSpeech.speak("Close Your Left Eye",TextToSpeech.QUEUE_FLUSH,null);
                                ((TextView)findViewById(R.id.closeController)).setText("Close Your Left Eye");
                            }else if(CurrentEye == 1){
                                FinishActivity(leftEye,rightEye);
                            }
                        }else{
                            viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
                        }
                    });
                    // Same flow as button1 but stores 1, so the two handlers must stay in step.
                    findViewById(R.id.button2).setOnClickListener(view -> {
                        int position2 = position + 1;
                        int posi = ((position2/2)-1);
                        if(CurrentEye == 0){
                            leftEye[posi] = 1;//Because Answer is yes
                        }else if(CurrentEye == 1){
                            rightEye[posi] = 1;
                        }
                        if(position2 >= modelArrayList.size()){
                            if(CurrentEye == 0){
                                CurrentEye++;
                                viewPager.setCurrentItem(0,true);
                                textToSpeech.speak("Close Your Left Eye",TextToSpeech.QUEUE_FLUSH,null);
                                ((TextView)findViewById(R.id.closeController)).setText("Close Your Left Eye");
                            }else if(CurrentEye == 1){
                                FinishActivity(leftEye,rightEye);
                            }
                        }else{
                            viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
                        }
                    });
                }else{
                    // Even positions are image cards: the question buttons are hidden, the counter
                    // is shown and a fresh countdown starts.
                    findViewById(R.id.question_Container).setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    StartTimer(viewPager,textView);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }
    private void StartTimer(final ViewPager viewPager, final TextView textView){
        // Runs for 10 s with 1 s ticks. The counter shows millisUntilFinished / 1000 + 1, so it
        // reads 10 down to 1 rather than 9 down to 0; for example, 9999 ms gives 9 + 1 = 10.
        // onFinish moves one page forward, from an image card to its question card.
        countDownTimer = new CountDownTimer(10000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(String.valueOf((millisUntilFinished/1000) + 1));
            }
            @Override
            public void onFinish() {
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
            }
        }.start();//this start sends onTick callback immediately
    }

    private void FinishActivity(Integer[] leftEye,Integer[] rightEye) {

        // An eye gets the astigmatism verdict when any of its answers is 0, and the normal one
        // otherwise. For example, {1, 0} gives astigmatism and {1, 1} gives normal vision.
        ArrayList<Integer> arrayList = new ArrayList<>(Arrays.asList(leftEye));
        ImageView imageview = findViewById(R.id.leftEye);
        TextView textView = findViewById(R.id.leftEyeText);
        if(arrayList.contains(0)){
            imageview.setImageResource(R.drawable.sad);
            textView.setText("The test revealed Astigmatism");
        }else{
            imageview.setImageResource(R.drawable.smiley);
            textView.setText("Your Left Eye has Normal Vision");
        }
        ArrayList<Integer> arrayList2 = new ArrayList<>(Arrays.asList(rightEye));
        ImageView imageview2 = findViewById(R.id.rightEye);
        TextView textView2 = findViewById(R.id.rightEyeText);
        if(arrayList2.contains(0)){
            imageview2.setImageResource(R.drawable.sad);
            textView2.setText("The test revealed Astigmatism");
        }else{
            imageview2.setImageResource(R.drawable.smiley);
            textView2.setText("Your Right Eye has Normal Vision");
        }
        main.setVisibility(View.GONE);
        result.setVisibility(View.VISIBLE);
        // Goes back and then finishes, which leaves the test screen.
        findViewById(R.id.resultButton).setOnClickListener(view -> {
            onBackPressed();
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // The countdowns are cancelled so a running timer does not keep moving the pager after
        // leaving.
        super.onBackPressed();
        if(countDownTimer!=null)
            countDownTimer.cancel();
        if(countDownTimer2!=null)
            countDownTimer2.cancel();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(countDownTimer!=null)
            countDownTimer.cancel();
        if(countDownTimer2!=null)
            countDownTimer2.cancel();
        // Releases the speech engine along with the timers.
        textToSpeech.shutdown();
    }
}
