/*
 * Supplies the pages for the pagers of both colour tests, one card per model, each showing the
 * model's drawable and a caption chosen by isAnimal. Each page view is inflated when the pager
 * asks for it and removed in destroyItem. isViewFromObject works because instantiateItem returns
 * the page view itself as its key.
 */
package com.Bralanor.Care.Tests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.Bralanor.Care.R;

import java.util.ArrayList;

public class ColourBlindnessAnimalAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<ColourBlindnessAnimalModel> modelArrayList;
    /**
     * This is true for the animal-picture test and false for the number-plate test; it only
     * changes the caption.
     */
    private final boolean isAnimal;

    public ColourBlindnessAnimalAdapter(Context context, ArrayList<ColourBlindnessAnimalModel> modelArrayList, boolean isAnimal) {
        this.context = context;
        this.modelArrayList = modelArrayList;
        this.isAnimal = isAnimal;
    }

    @Override
    public int getCount() {
        // The activities compare their current page against the size of the same list, so that
        // size is both the page count and the finish point.
        return modelArrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.colour_blindness_animal_card, container, false);

        ImageView imageView = view.findViewById(R.id.image);

        // The drawable set here is the same resource id that the activities read back through
        // getImage to find the expected answer.
        imageView.setImageResource(modelArrayList.get(position).getImage());

        container.addView(view, 0);


        TextView textView = view.findViewById(R.id.textView);
        if (isAnimal)
            textView.setText("Identify the animal");
        else
            textView.setText("Identify the number");


        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
