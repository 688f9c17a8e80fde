/*
 * Builds a scrolling help screen that explains the app's features through nine rows, each with a
 * title, a long description and a strip of screenshots. onCreate hands the title and body arrays
 * to MyAdapter and fills Icons from the flat Icon array. getView picks a fixed slice of Icons for
 * each row, loads it into a two-image or three-image strip with Glide, and hides the strip it does
 * not use. Tapping any screenshot opens ZoomImage with that drawable id passed under the "image"
 * extra, so the three arrays must stay in the same row order.
 */
package com.Bralanor.Care;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Bralanor.Care.Extras.ZoomImage;
import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Hosts the help list and the toolbar back arrow, and owns the text and image data that the inner
 * adapter reads at render time.
 */
public class WorkingActivity extends AppCompatActivity {

    /**
     * Row titles in display order; the adapter uses this list as its data set, so its length of
     * nine sets the row count, and index i pairs with MainBodyVitamin at index i.
     */
    String[] MainTitleVitamin = {"Display Over Other Apps Permissions","Auto Start Permission","No Battery Restrictions","Notifications", "Short Alert", "Long Alert", "Alarms Breaks", "Eye Exercises", "Filter"};
    /**
     * Row descriptions, indexed in step with MainTitleVitamin; getView reads it with the row
     * position, so it needs at least as many entries as there are titles or a row throws
     * IndexOutOfBoundsException.
     */
    String[] MainBodyVitamin = {
            "This application needs \"Display Over Other Apps/System Overlay\" permission to Show You On Screen Alerts (As Shown in Short and Long Alert Images Below). If you want to get On Screen Alerts you have to grant display over other apps Permissions.\nSteps to Allow Permission - \n1. Click Ok on the dialogue as shown in 1st Image\n2. In Settings allow the Permission as shown in Image 2 (Settings Page may Look different as per Your Phone's brand)",
            "This application also needs Auto Start Permission to automatically start the Alerts Timer (If Allowed) on Restart/Reboot of your Phone. If you don't allow this permission you will have to manually restart the Alerts again on your phone's reboot.\nSteps to give this Permission - \n1. Click \"Go To Settings Button\" in the dialogue as shown in 1st Image\n2. In Settings allow this app to Auto Start",
            "This application needs No Battery Restrictions as it may cause weird behaviour. Phones does not allow any application to run in background too long so this app needs this permission to run properly.\nSteps to give permission - \n1. Click on \"Go To Settings Button\" and in settings add this app to do not optimize battery (as shown in 2nd and 3rd Images). (Your Settings page may look differ based on your Phone's brand and android version)",
            "This application mainly contains three types of Notifications.\n1. First of all it shows the Default Notification (As in first Image) which will be shown to you whenever any of the service of this app is Running. (Note if you don't see this notification that means you won't get alerts, alarms etc. (Most Probably) but you can disable this notification by going to menu/drawer in this app and clicking on Show/Hide Main Notification option)\n2. 2nd Type of notifications are of alerts (As shown in second Image) which will remind you take breaks.\n3. 3rd type of notifications are of alarms (As shown in 3rd Image) which would work as a reminder for you to wash your eyes and do some exercises to relax them.",
            "Short Alerts remind you to take breaks once you work for long time on your phone continuously. The first image shows you the option to start these alerts. You can customize the alerts according to your needs by clicking on the settings button in toolbar. The second image shows you some customizations like show alert on screen (As shown in Image 3), show cross button in on screen alert, allow short alert notification, vibrate on alert notification and onscreen alert, notification sound, trigger time, break time (Note Vibration and notification sound will be same for both short and long alerts).\n Working - \nLet us understand its working with example of trigger time as 20 Min, Break time of 20 Seconds (Which is Default also), as you start the alarm timers will start and will show you alert after every 20 minutes and remind you to take 20 seconds rest. If you turn of your phone for 20 seconds or more this app will assume that you have taken 20 seconds rest and won't show you alert when the phone is off and will restart the timer on phone turned on. It will only show you alert when you are continuously working for 20 minutes on your phone. (Note that you can change 20 Minutes and 20 Seconds here it is taken for example only.)",
            "Long Alerts remind you to take breaks once you work for too long on your phone continuously. The first image shows you the option to start these alerts. You can customize the alerts according to your needs by clicking on the settings button in toolbar. The second image shows you some customizations like show alert on screen (As shown in Image 3), show cross button in on screen alert, allow long alert notification, vibrate on alert notification and onscreen alert, notification sound, trigger time, break time (Note Vibration and notification sound will be same for both short and long alerts).\n Working - \nLet us understand its working with example of trigger time as 1 Hour, Break time of 5 Minutes (Which is Default also), as you start the alarm timers will start and will show you alert after every 1 Hour and remind you to take 5 Minutes rest. If you turn of your phone for 5 Minutes or more this app will assume that you have taken 5 minutes rest and won't show you alert when the phone is off and will restart the timer on phone turned on. It will only show you alert when you are continuously working for 1 Hour on your phone. (Note that you can change 1 Hour and 5 Minutes here it is taken for example only.)",
            "The Alarm Breaks work as a reminder to remind you to wash your eyes and do exercises 4 times a day. There are 4 types of alarms morning, afternoon, evening and night and you can customize time, enable/disable all of these (As shown in Image 1). There are also some common settings like notification sound, allow notifications to sound, allow notifications to vibrate (As shown in 2nd Image).",
            "There are many Eye Exercises given in this app which can help you relax your eyes, maintain current vision level and many more (As shown in 1st Image). For each exercise there are instructions and Benefits given for a better understanding (As shown in second image). Every exercise contains voice and vibration which you can control as shown in third image.",
            "There is also Eye Filter given in this application which can do wonders. In first image you can see the example screenshot with the eye filter applied. Second Image shows some customizations of eye filter like filter value and enable or disable."};

    // To Add Working Icons
    List<Integer> Icons;
    /**
     * Every screenshot in one flat sequence, grouped by row: 2, 2, 3, 3, 3, 3, 2, 3 and 2 images
     * for rows 0 to 8, which adds up to the 23 entries here. The start index of a row is the sum
     * of the earlier group sizes, so row 4 (Short Alert) starts at 2+2+3+3 = 10 and uses 10, 11
     * and 12. Inserting or removing an entry shifts every later row's hard-coded indices in
     * getView. alert_main_page appears twice, at 10 and 13, because the Short Alert and Long Alert
     * rows each open with it.
     */
    Integer[] Icon = {
            R.drawable.display_dialogue,
            R.drawable.display_per_setting,
            R.drawable.auto_start_dialogue,
            R.drawable.auto_start_setting,
            R.drawable.battery_alert,
            R.drawable.battery_shot_1,
            R.drawable.battery_shot_2,
            R.drawable.default_notification,
            R.drawable.alert_notification,
            R.drawable.alarm_notification,
            R.drawable.alert_main_page,
            R.drawable.short_alert_app,
            R.drawable.short_alert_alert,
            R.drawable.alert_main_page,
            R.drawable.long_alert_app,
            R.drawable.long_alert_alert,
            R.drawable.alarm_settings,
            R.drawable.other_alarm_settings,
            R.drawable.exercise_fragment,
            R.drawable.exercise_instructions,
            R.drawable.exercise_palming,
            R.drawable.eye_filter_app,
            R.drawable.eye_filter_settings
    };

    /**
     * Sets up the list and the toolbar. The adapter only reads Icons inside getView, which runs
     * when the ListView lays out its rows after onCreate returns, so Icons can be assigned after
     * setAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working);
        final ListView listView = findViewById(R.id.listView);
        // Arrays.asList wraps the arrays as fixed-size lists, so the adapter's add or remove calls
        // would throw UnsupportedOperationException on this data.
        MyAdapter myAdapter = new MyAdapter(this, Arrays.asList(MainTitleVitamin),Arrays.asList(MainBodyVitamin));
        listView.setAdapter(myAdapter);

        // Icons must be set before any row is drawn, because every branch of getView except the
        // last calls Icons.get and would throw a NullPointerException while it is still null.
        Icons=Arrays.asList(Icon);


        // The toolbar is only given a navigation icon here and is not registered as the action
        // bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        // The back arrow behaves like the system back key, closing this screen by way of
        // onBackPressed.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

    }

    /**
     * Adapter for the nine help rows. It is an inner class, so it reaches the activity's Icons
     * list and context and starts ZoomImage from WorkingActivity.this.
     */
    class MyAdapter extends ArrayAdapter<String> {

        /**
         * Context passed in at construction; getView uses getApplicationContext() for inflating
         * and for Glide rather than this field.
         */
        Context context;
        /**
         * Same list passed to the ArrayAdapter superclass, so the row count and the titles come
         * from one source.
         */
        List<String> MainTitleList;
        /**
         * Descriptions, read by position; ArrayAdapter does not know about this list, so its size
         * is not checked against the title count.
         */
        List<String> MainBodyList;

        MyAdapter(Context c, List<String> MainTitle, List<String> MainBody) {
            // The superclass gets the row layout, the a1 text view id and the title list; getCount
            // therefore returns the number of titles (nine). Its default getView is fully
            // overridden below.
            super(c, R.layout.row_working_listview,R.id.a1, MainTitle);
            context = c;
            MainTitleList = MainTitle;
            MainBodyList = MainBody;
        }



        /**
         * Builds one row by branching on position. Each branch inflates a new row from
         * row_working_listview and ignores convertView, so nothing carries over from a recycled
         * row. The layout holds a single image (imageSingle) and two strips, ImageLayout2 with
         * image_1_2 and image_2_2, and ImageLayout3 with image_1_3 to image_3_3. Every branch
         * hides imageSingle and shows exactly one strip, then fills its images from a fixed Icons
         * slice and sets the title and body for the position.
         */
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Overlay permission row: a two-image strip with Icons 0 and 1, the permission dialog
            // and its settings page.
            if(position==0){
                LayoutInflater inflater1 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // inflate is called with attachToRoot false, so the ListView attaches the returned
                // row itself; requireNonNull throws at once if the inflater service lookup returns
                // null.
                View row = Objects.requireNonNull(inflater1).inflate(R.layout.row_working_listview, parent, false);
                TextView a1 = row.findViewById(R.id.a1);
                TextView b1 = row.findViewById(R.id.b1);

                ImageView single = row.findViewById(R.id.imageSingle);
                ImageView img1_2 = row.findViewById(R.id.image_1_2);
                ImageView img2_2 = row.findViewById(R.id.image_2_2);
                LinearLayout Layout2 = row.findViewById(R.id.ImageLayout2);
                LinearLayout Layout3 = row.findViewById(R.id.ImageLayout3);
                // Both strips exist in the layout, so the unused one is set to GONE; without this,
                // its empty image views would still take up space in the row.
                single.setVisibility(View.GONE);
                Layout2.setVisibility(View.VISIBLE);
                Layout3.setVisibility(View.GONE);

                // Glide is given the drawable resource id and loads it asynchronously into the
                // view, so the row is returned before the image finishes loading.
                Glide.with(getApplicationContext()).load(Icons.get(0)).into(img1_2);
                Glide.with(getApplicationContext()).load(Icons.get(1)).into(img2_2);
                // The click opens ZoomImage with the same Integer resource id that was loaded into
                // the view, so the zoomed image always matches the thumbnail.
                img1_2.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image", Icons.get(0))));
                img2_2.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image", Icons.get(1))));

                // Title and body are read with the row position, so row 0 shows the first title
                // and the first description.
                a1.setText(MainTitleList.get(position));
                b1.setText(MainBodyList.get(position));
                return row;
            }
            else if(position==1){
                LayoutInflater inflater1 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View row = Objects.requireNonNull(inflater1).inflate(R.layout.row_working_listview, parent, false);
                TextView a1 = row.findViewById(R.id.a1);
                TextView b1 = row.findViewById(R.id.b1);

                ImageView single = row.findViewById(R.id.imageSingle);
                ImageView img1_2 = row.findViewById(R.id.image_1_2);
                ImageView img2_2 = row.findViewById(R.id.image_2_2);
                LinearLayout Layout2 = row.findViewById(R.id.ImageLayout2);
                LinearLayout Layout3 = row.findViewById(R.id.ImageLayout3);
                single.setVisibility(View.GONE);
                Layout2.setVisibility(View.VISIBLE);
                Layout3.setVisibility(View.GONE);

                // Indices 2 and 3 are the auto start dialog and its settings page.
                Glide.with(getApplicationContext()).load(Icons.get(2)).into(img1_2);
                Glide.with(getApplicationContext()).load(Icons.get(3)).into(img2_2);
                img1_2.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image", Icons.get(2))));
                img2_2.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image", Icons.get(3))));

                a1.setText(MainTitleList.get(position));
                b1.setText(MainBodyList.get(position));

                return row;
            }
            else if(position==2){
                LayoutInflater inflater1 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View row = Objects.requireNonNull(inflater1).inflate(R.layout.row_working_listview, parent, false);
                TextView a1 = row.findViewById(R.id.a1);
                TextView b1 = row.findViewById(R.id.b1);

                ImageView single = row.findViewById(R.id.imageSingle);
                ImageView img1_3 = row.findViewById(R.id.image_1_3);
                ImageView img2_3 = row.findViewById(R.id.image_2_3);
                ImageView img3_3 = row.findViewById(R.id.image_3_3);
                LinearLayout Layout2 = row.findViewById(R.id.ImageLayout2);
                LinearLayout Layout3 = row.findViewById(R.id.ImageLayout3);
                single.setVisibility(View.GONE);
                Layout2.setVisibility(View.GONE);
                Layout3.setVisibility(View.VISIBLE);

                // Icons 4, 5 and 6, the battery alert followed by two settings screenshots; 4 is
                // the sum of the two earlier two-image rows.
                Glide.with(getApplicationContext()).load(Icons.get(4)).into(img1_3);
                Glide.with(getApplicationContext()).load(Icons.get(5)).into(img2_3);
                Glide.with(getApplicationContext()).load(Icons.get(6)).into(img3_3);
                // Each of the three thumbnails gets its own click handler carrying its own index,
                // so tapping the middle one opens index 5.
                img1_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(4))));
                img2_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(5))));
                img3_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(6))));

                a1.setText(MainTitleList.get(position));
                b1.setText(MainBodyList.get(position));
                return row;
            }
            else if(position==3){
                LayoutInflater inflater1 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View row = Objects.requireNonNull(inflater1).inflate(R.layout.row_working_listview, parent, false);
                TextView a1 = row.findViewById(R.id.a1);
                TextView b1 = row.findViewById(R.id.b1);
                ImageView single = row.findViewById(R.id.imageSingle);
                ImageView img1_3 = row.findViewById(R.id.image_1_3);
                ImageView img2_3 = row.findViewById(R.id.image_2_3);
                ImageView img3_3 = row.findViewById(R.id.image_3_3);
                LinearLayout Layout2 = row.findViewById(R.id.ImageLayout2);
                LinearLayout Layout3 = row.findViewById(R.id.ImageLayout3);
                single.setVisibility(View.GONE);
                Layout2.setVisibility(View.GONE);
                Layout3.setVisibility(View.VISIBLE);

                // 7 = 2+2+3, the images used by rows 0 to 2; this row ends at 9.
                Glide.with(getApplicationContext()).load(Icons.get(7)).into(img1_3);
                Glide.with(getApplicationContext()).load(Icons.get(8)).into(img2_3);
                Glide.with(getApplicationContext()).load(Icons.get(9)).into(img3_3);
                img1_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(7))));
                img2_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(8))));
                img3_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(9))));

                a1.setText(MainTitleList.get(position));
                b1.setText(MainBodyList.get(position));
                return row;
            }
            else if(position==4){
                LayoutInflater inflater1 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View row = Objects.requireNonNull(inflater1).inflate(R.layout.row_working_listview, parent, false);
                TextView a1 = row.findViewById(R.id.a1);
                TextView b1 = row.findViewById(R.id.b1);
                ImageView single = row.findViewById(R.id.imageSingle);
                ImageView img1_3 = row.findViewById(R.id.image_1_3);
                ImageView img2_3 = row.findViewById(R.id.image_2_3);
                ImageView img3_3 = row.findViewById(R.id.image_3_3);
                LinearLayout Layout2 = row.findViewById(R.id.ImageLayout2);
                LinearLayout Layout3 = row.findViewById(R.id.ImageLayout3);
                single.setVisibility(View.GONE);
                Layout2.setVisibility(View.GONE);
                Layout3.setVisibility(View.VISIBLE);

                // Index 10 is the first of the two alert_main_page entries in Icon.
                Glide.with(getApplicationContext()).load(Icons.get(10)).into(img1_3);
                Glide.with(getApplicationContext()).load(Icons.get(11)).into(img2_3);
                Glide.with(getApplicationContext()).load(Icons.get(12)).into(img3_3);
                img1_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(10))));
                img2_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(11))));
                img3_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(12))));

                a1.setText(MainTitleList.get(position));
                b1.setText(MainBodyList.get(position));
                return row;
            }
            else if(position==5){
                LayoutInflater inflater1 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View row = Objects.requireNonNull(inflater1).inflate(R.layout.row_working_listview, parent, false);
                TextView a1 = row.findViewById(R.id.a1);
                TextView b1 = row.findViewById(R.id.b1);
                ImageView single = row.findViewById(R.id.imageSingle);
                ImageView img1_3 = row.findViewById(R.id.image_1_3);
                ImageView img2_3 = row.findViewById(R.id.image_2_3);
                ImageView img3_3 = row.findViewById(R.id.image_3_3);
                LinearLayout Layout2 = row.findViewById(R.id.ImageLayout2);
                LinearLayout Layout3 = row.findViewById(R.id.ImageLayout3);
                single.setVisibility(View.GONE);
                Layout2.setVisibility(View.GONE);
                Layout3.setVisibility(View.VISIBLE);

                // Index 13 is the second alert_main_page entry, so this row repeats the same main
                // page image before its own two screenshots.
                Glide.with(getApplicationContext()).load(Icons.get(13)).into(img1_3);
                Glide.with(getApplicationContext()).load(Icons.get(14)).into(img2_3);
                Glide.with(getApplicationContext()).load(Icons.get(15)).into(img3_3);
                img1_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(13))));
                img2_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(14))));
                img3_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(15))));

                a1.setText(MainTitleList.get(position));
                b1.setText(MainBodyList.get(position));
                return row;
            }
            else if(position==6){
                LayoutInflater inflater1 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View row = Objects.requireNonNull(inflater1).inflate(R.layout.row_working_listview, parent, false);
                TextView a1 = row.findViewById(R.id.a1);
                TextView b1 = row.findViewById(R.id.b1);

                ImageView single = row.findViewById(R.id.imageSingle);
                ImageView img1_2 = row.findViewById(R.id.image_1_2);
                ImageView img2_2 = row.findViewById(R.id.image_2_2);
                LinearLayout Layout2 = row.findViewById(R.id.ImageLayout2);
                LinearLayout Layout3 = row.findViewById(R.id.ImageLayout3);
                single.setVisibility(View.GONE);
                Layout2.setVisibility(View.VISIBLE);
                Layout3.setVisibility(View.GONE);

                // 16 = 2+2+3+3+3+3, the total of rows 0 to 5.
                Glide.with(getApplicationContext()).load(Icons.get(16)).into(img1_2);
                Glide.with(getApplicationContext()).load(Icons.get(17)).into(img2_2);
                img1_2.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image", Icons.get(16))));
                img2_2.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image", Icons.get(17))));

                a1.setText(MainTitleList.get(position));
                b1.setText(MainBodyList.get(position));
                return row;
            }
            else if(position==7){
                LayoutInflater inflater1 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View row = Objects.requireNonNull(inflater1).inflate(R.layout.row_working_listview, parent, false);
                TextView a1 = row.findViewById(R.id.a1);
                TextView b1 = row.findViewById(R.id.b1);
                ImageView single = row.findViewById(R.id.imageSingle);
                ImageView img1_3 = row.findViewById(R.id.image_1_3);
                ImageView img2_3 = row.findViewById(R.id.image_2_3);
                ImageView img3_3 = row.findViewById(R.id.image_3_3);
                LinearLayout Layout2 = row.findViewById(R.id.ImageLayout2);
                LinearLayout Layout3 = row.findViewById(R.id.ImageLayout3);
                single.setVisibility(View.GONE);
                Layout2.setVisibility(View.GONE);
                Layout3.setVisibility(View.VISIBLE);

                // The slice runs 18 to 20, leaving the last two entries for row 8.
                Glide.with(getApplicationContext()).load(Icons.get(18)).into(img1_3);
                Glide.with(getApplicationContext()).load(Icons.get(19)).into(img2_3);
                Glide.with(getApplicationContext()).load(Icons.get(20)).into(img3_3);
                img1_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(18))));
                img2_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(19))));
                img3_3.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image",Icons.get(20))));

                a1.setText(MainTitleList.get(position));
                b1.setText(MainBodyList.get(position));
                return row;
            }
            else if(position==8){
                LayoutInflater inflater1 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View row = Objects.requireNonNull(inflater1).inflate(R.layout.row_working_listview, parent, false);
                TextView a1 = row.findViewById(R.id.a1);
                TextView b1 = row.findViewById(R.id.b1);

                ImageView single = row.findViewById(R.id.imageSingle);
                ImageView img1_2 = row.findViewById(R.id.image_1_2);
                ImageView img2_2 = row.findViewById(R.id.image_2_2);
                LinearLayout Layout2 = row.findViewById(R.id.ImageLayout2);
                LinearLayout Layout3 = row.findViewById(R.id.ImageLayout3);
                single.setVisibility(View.GONE);
                Layout2.setVisibility(View.VISIBLE);
                Layout3.setVisibility(View.GONE);

                // Index 22 is the last valid index, so a tenth title would need new entries in
                // Icon as well as a new branch here.
                Glide.with(getApplicationContext()).load(Icons.get(21)).into(img1_2);
                Glide.with(getApplicationContext()).load(Icons.get(22)).into(img2_2);
                img1_2.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image", Icons.get(21))));
                img2_2.setOnClickListener(v -> startActivity(new Intent(WorkingActivity.this, ZoomImage.class).putExtra("image", Icons.get(22))));

                a1.setText(MainTitleList.get(position));
                b1.setText(MainBodyList.get(position));
                return row;
            }
            else{
                LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // This check only runs when Java assertions are enabled; otherwise a null inflater
                // fails on the next line with a NullPointerException.
                assert layoutInflater != null;
                return layoutInflater.inflate(R.layout.row_working_listview, parent,false);
            }
        }
    }
}
