// A small working replacement for the welcome-android library's BasicPage, written for this
// project: a welcome page showing an image, a title and a description, built in code.
package com.stephentuso.welcome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


public class BasicPage extends WelcomePage {

    private final int drawableRes;
    private final String title;
    private final String description;
    private boolean parallax;

    public BasicPage(int drawableRes, String title, String description) {
        this.drawableRes = drawableRes;
        this.title = title;
        this.description = description;
    }

    /** When on, the image drifts in sideways as the page appears. */
    public BasicPage parallax(boolean parallax) {
        this.parallax = parallax;
        return this;
    }

    public BasicPage background(int colorRes) {
        backgroundColorRes = colorRes;
        return this;
    }

    /** Builds the page's views: image, title and description in a centred column. */
    View createView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (24 * density);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.setPadding(padding, padding, padding, padding);

        ImageView image = new ImageView(context);
        image.setTag("welcome_image");
        image.setImageResource(drawableRes);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        column.addView(image, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, (int) (200 * density)));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(24);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, padding, 0, padding / 2);
        column.addView(titleView);

        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setTextSize(16);
        descriptionView.setGravity(Gravity.CENTER);
        column.addView(descriptionView);

        if (parallax) {
            image.setTranslationX(64 * density);
            image.animate().translationX(0f).setDuration(400).start();
        }
        return column;
    }
}
