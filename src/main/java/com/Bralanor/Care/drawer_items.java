/*
 * Shows one of several information pages, chosen by the "Title" string extra of the starting
 * intent. Three titles fill a list through MyAdapter, each from a pair of parallel arrays holding
 * titles and bodies. Two others show a single block of text, and any other non-empty title shows
 * an error page. Index 1 of every array pair is a placeholder that the adapter draws with a
 * separate row layout. After the page is chosen, the heading decides whether an ad card is shown
 * or hidden.
 */
package com.Bralanor.Care;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import java.util.Arrays;
import java.util.List;

public class drawer_items extends AppCompatActivity {

    TextView title, Body;
    ListView listView;

    /**
     * Paired with body index by index: entry i of each describes the same remedy, so both arrays
     * must keep the same order and both hold 26 entries.
     */
    String[] MainTitle = {"Aconite", "Add Here", "Arnica", "Alumina", "Arsenicum album", "Belladonna", "Apis",
            "Calcarea phosphorica", "Calendula", "Causticum", "Cineraria maritima", "Euphrasia", "Gelsemium",
            "Hypericum", "Kalium phosphoricum", "Ledum", "Lycopodium", "Natum muriaticum", "Nux moschata", "Nux vomica",
            "Ruta graviolens", "Senega", "Sepia", "Staphysagria", "Sulphur", "Symphytum"};

    /**
     * Paired with MainBodyVitamin by index; both hold 8 entries.
     */
    String[] MainTitleVitamin = {"Vitamin A", "Add Here", "Vitamin C", "Vitamin E", "Lutein", "Fatty acids", "Zinc",
            "Vitamin D"};

    /**
     * Each body is shown under the matching title, which is why most start mid-sentence and read
     * on from the remedy name above.
     */
    String[] body = {"relieves the pain and inflammation in an eye injury, usually given as the first line of defense as soon as the injury or trauma has " +
            "occurred. It is also given for pain due to a foreign object in the eye (this does not replace a visit to your eye doctor as needed). Aconite's " +
            "relief is just temporary and often immediate.",
            "Add Here",

            "is good for bruising, black eyes, and bleeding. It can be taken internally every hour if needed until the eye feels better or when the bruise and " +
                    "swelling is decreased. It is also good for eye socket injuries, and for injury to the soft tissue surrounding the eyes.",
            "is useful for dryness due to lack of aqueous",
            "is useful for dryness due to inflammation",
            "is good for sudden onset of red, hot, burning, itchy eyes.",
            "is useful for pain, swelling, heat, allergy eyes, and pressure sensation.",
            "is helpful for the sensation of a foreign body in the eye.",

            "is helpful for corneal healing and corneal health and vitality.",
            "is used for eye pain and cloudy vision.",
            "supports circulation within the eye to supply nourishment and drain toxins.",
            "is helpful for general dryness, redness and irritation of the eye and eyelid.",
            "is helpful for eye pressure balance",

            "is used for eye injury, excessively painful eyes or blood shot eyes or any nervous affliction of the eyelids or eyes, such as excessive blinking. Also used for eye pain, which follows removal of a foreign object from the eye. " +
                    "Also for long-lasting enduring pain.",
            "is helpful for weak vision, health of the optic nerve",
            "can be useful for bruising or black eyes if Arnica does not alleviate the problem. The keynote for using ledum is the presence of puncture wounds",
            "is helpful for the optic nerve",
            "is useful for the health of the eye",
            "is helpful for aggravation from cold air, dry air.",
            "for dryness, light intolerance, pain",
            "is useful for eyestrain, computer eyes, or close up work. For painful, red, hot eyes. Also for headache due to eyestrain.",
            "is helpful for cataract, sensation of spots and specks on cornea",
            "supports relief from glare, veiled vision, streaks of light.",

            "is helpful for the sensation of a foreign body in the eye.",
            "is used for dryness, redness of the eye and lid and allergies.",
            "is beneficial for eyeball injuries, such as being hit with a snowball, a tennis or baseball, or any other blunt object striking the eye."


    };
    String[] MainBodyVitamin = {"Butter, kale, spinach, dairy products, fish, egg yolks, salmon, carrots etc...",
            "Add Here",
            "Citrus fruits (especially kiwi fruit) and juices, green peppers, broccoli, potatoes, lemon etc...",
            "Pumpkin, eggs, whole grains, wheat germ oil, almonds, vegetable oils, sunflower seeds etc...",
            "Corn, kale, Brussels sprouts, spinach, broccoli, other green leafy Vegetables etc...",
            "Trout, cod, coldwater fish(such as salmon, mackerel and rainbow trout); sunflower oil, corn oil, clamps, light chunk etc...",
            "Poultry fish, meat, legumes, seeds, whole grains, dairy products etc...",
            "Milk, liver, Egg Yolks, oily fishes, fortified food, mushrooms etc..."

    };

    /**
     * Paired with PrecautionBody by index; both hold 6 entries, and index 1 is again the
     * placeholder.
     */
    String[] PrecautionTitle = {"While Studying", "Add Here", "While Working on Computers", "While Watching Phone",
            "While Driving Car", "While Driving 2 Wheeler"};

    /**
     * Each body is one string of newline-separated numbered points, shown in a single TextView of
     * its row.
     */
    String[] PrecautionBody = {"1. Use Good Lightning\n" +
            "2. Take regular momentary Breaks\n" +
            "3. Do Eye Exercises\n" + ""
            , "Add Here",
            "1. Use 20/20/20 Rule using this app\n" +
                    "2. Ensure your room is Well Lit\n" +
                    "3. Have Regular Eye Exams\n" +
                    "4. Use High-Resolution Screens\n" +
                    "5. Reduce Blue Light\n" +
                    "6. Reduce Glare",
            "1. Adjust Screen Settings\n" +
                    "2. Keep a sensible distance of 12 - 15 Inches\n" +
                    "3. Use Night Mode\n" +
                    "4. Don't Forget to Blink\n" +
                    "5. Use Anti-Reflective Screen\n" +
                    "6. Use Artificial Tears",
            "1. Minimize the risk of driving at night\n" +
                    "2. Keep Your Window Clean\n" +
                    "3. Keep Your car in good Repair\n" +
                    "4. Don't read or watch Screen while Driving as it effects Eyes",
            "1. Wear a helmet to protect your Eyes from Dust\n" +
                    "2. Wash Your Eyes after Driving"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_items);

        Intent intent = getIntent();
        // Null when the extra is absent. Null and empty titles both skip the switch, leaving the
        // layout's own heading and body unchanged.
        String texttitle = intent.getStringExtra("Title");

        title = findViewById(R.id.title);
        Body = findViewById(R.id.body);
        listView = findViewById(R.id.listView);

        if (texttitle != null) {
            if (!texttitle.equals("")) {
                // The extra is shown as the heading first; the precaution and default branches
                // then overwrite it.
                title.setText(texttitle);
                // A switch on a String compares with equals, so only exact, case-sensitive titles
                // match; for example, "sunning" falls to the default error page.
                switch (texttitle) {
                    case "Homeopathy":
                        Body.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // Arrays.asList wraps the array as a fixed-size list backed by it, so the
                        // adapter sees the entries in array order.
                        List<String> bodyList = Arrays.asList(body);
                        List<String> titleList = Arrays.asList(MainTitle);
                        MyAdapter adapter = new MyAdapter(this, titleList, bodyList);
                        listView.setAdapter(adapter);

                        break;
                    // This key shows the precaution list and replaces the heading with "Eye
                    // Precautions", so the heading shown differs from the extra passed in.
                    case "Love, Trust and Gratitude":
                        title.setText("Eye Precautions");
                        Body.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        List<String> bodyList1 = Arrays.asList(PrecautionBody);
                        List<String> titleList1 = Arrays.asList(PrecautionTitle);
                        MyAdapter adapter1 = new MyAdapter(this, titleList1, bodyList1);
                        listView.setAdapter(adapter1);

                        break;
                    case "Vitamin Food Chart":
                        Body.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        List<String> bodyList2 = Arrays.asList(MainBodyVitamin);
                        List<String> titleList2 = Arrays.asList(MainTitleVitamin);
                        MyAdapter adapter2 = new MyAdapter(this, titleList2, bodyList2);
                        listView.setAdapter(adapter2);

                        break;

                    // Single-text pages hide the list and show Body instead; the list pages above
                    // do the reverse.
                    case "Disclaimer, Terms And Conditions":
                        Body.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        final String MainBody = "The advice given is not a professional advice. Consult a expert before acting on the activities or content " +
                                "provided in app. The developer is not responsible for any loss or injury. \n\n\n" +
                                " Copyright © 2021 Alex Sample\n" +
                                "Created By Alex Sample\n" +
                                "All rights Reserved\n" +
                                "......Thanks......\n\n\n" +
                                " Made In India";
                        Body.setText(MainBody);


                        break;
                    // The Sunning heading is the one the ad check below compares against.
                    case "Sunning":
                        Body.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        final String MainBody2 = "Face the sun (or other bright light source such as a 120W \"spot\" reflector light bulb). " +
                                "EYES CLOSED. " +
                                "Allow the warmth to penetrate deeply into the skin of your eyelids and face. Feel the position and movement " +
                                "of the sun and other objects as in the shifting exercise above. Keep your neck upright and relaxed as you slowly " +
                                "turn your head left and right. KEEP BREATHING. Alternate between twenty breaths of sunning and ten of palming. " +
                                "Try to do at least once a day for five minutes.\n\n";
                        Body.setText(MainBody2);

                        break;
                    default:
                        // Any unrecognised non-empty title lands here and gets an error heading
                        // and message rather than an empty screen.
                        title.setText("Error");
                        Body.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        Body.setText("Something went Wrong");
                        break;

                }

            }
        }

        try {
            // Runs after the switch, so it tests the heading as set there. A precaution page reads
            // "Eye Precautions" and an unknown title reads "Error", so neither matches "Sunning".
            // Exceptions from a missing view are swallowed.
            if (title.getText().equals("Sunning")) {
                ((CardView)findViewById(R.id.ad_container)).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ad_container).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {

        }

        //Back button click

        final Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar arrow calls onBackPressed, so it acts like the system back button.
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener((View v) -> onBackPressed());


    }

    /**
     * List adapter over two parallel lists. The base ArrayAdapter gets the title list, so the item
     * count follows its size, and getView reads the body at the same position.
     */
    class MyAdapter extends ArrayAdapter<String> {
        Context context;
        List<String> MainTitleList;
        List<String> MainBodyList;

        MyAdapter(Context c, List<String> title, List<String> body1) {
            // Because the count comes from the title list, the body list must be at least as long,
            // or get(position) in getView throws IndexOutOfBoundsException.
            super(c, R.layout.row, R.id.a1, title);
            this.context = c;
            MainTitleList = title;
            MainBodyList = body1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row;

            // Position 1 holds the "Add Here" placeholder row
            if (position == 1) {
                // Every call inflates a new view; convertView is not read.
                LayoutInflater AdLayoutInfalater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The placeholder row is given no data, so the "Add Here" strings at index 1 are
                // never displayed.
                row = AdLayoutInfalater.inflate(R.layout.row2, parent, false);


            } else {
                LayoutInflater myLayoutInfalater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = myLayoutInfalater.inflate(R.layout.row, parent, false);
                // a1 and b1 are the title and body views of the row layout, and the same position
                // indexes both lists.
                TextView myTitle = row.findViewById(R.id.a1);
                TextView myBody = row.findViewById(R.id.b1);
                myTitle.setText(MainTitleList.get(position));
                myBody.setText(MainBodyList.get(position));
            }
            return row;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
