/*
 * Supplies the astigmatism test pages, one card per model entry. Even positions show the entry's
 * image and odd positions hide the image container, leaving a blank card that the activity uses
 * for its question. Views are added to the container when created and removed when destroyed, and
 * each view serves as its own page key.
 */
package com.Bralanor.Care.Tests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.Bralanor.Care.R;

import java.util.ArrayList;

public class AstigmatismAdapter  extends PagerAdapter {
    private final Context context;
    private final ArrayList<AstigmatismModel> modelArrayList;
    public AstigmatismAdapter(Context context, ArrayList<AstigmatismModel> modelArrayList) {
        this.context = context;
        this.modelArrayList = modelArrayList;
    }
    @Override
    public int getCount() {
        return modelArrayList.size();
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the key, so a page matches only its own view.
        return view.equals(object);
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.astigmatism_card, container, false);
        RelativeLayout relativeLayout = v.findViewById(R.id.image_container);
        // On odd positions the image container is hidden and the entry's image is never loaded.
        if(position%2 != 0){
            relativeLayout.setVisibility(View.GONE);
        }else{
            relativeLayout.setVisibility(View.VISIBLE);
            ImageView imageView = v.findViewById(R.id.image);
            imageView.setImageResource(modelArrayList.get(position).getImage());
        }
        container.addView(v, 0);
        return v;
    }
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
