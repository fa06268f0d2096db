/*
 * Supplies the pages of an intro slider to a ViewPager. Each page inflates slide_layout and fills
 * in an image, a heading and a description, all taken from three arrays at the same position.
 * Headings and descriptions come from string arrays in the Resources passed to the constructor, so
 * callers can pass resources for a chosen locale; the images are fixed drawables.
 */
package com.obvaren.vcard.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.PrefManager;

public class SliderAdapt extends PagerAdapter {
    /**
     * Indexed in parallel with slide_heading and descs, so each array needs an entry for every
     * position below getCount.
     */
    private int[] slide_images = {R.drawable.introone, R.drawable.introtwo, R.drawable.introthree, R.drawable.introfour};
    private String[] slide_heading;
    private String[] descs;
    Context context;
    private PrefManager prefManager;
    LayoutInflater layoutInflater;
    private Resources resources;

    public SliderAdapt(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
        slide_heading = resources.getStringArray(R.array.introsmall);
        descs = resources.getStringArray(R.array.introlarge);
    }

    @Override
    public int getCount() {
        // The page count follows the heading array alone.
        return slide_heading.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the inflated page itself as its key, so an identity comparison
        // is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.slide_layout, container, false);
        ImageView slideImageView = view.findViewById(R.id.slideerimage);
        TextView slideHeading = view.findViewById(R.id.Title);
        TextView slideDescription = view.findViewById(R.id.subtitle);
        slideImageView.setImageResource(slide_images[position]);
        slideHeading.setText(slide_heading[position]);
        slideDescription.setText(descs[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of slide_layout to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

}
