/*
 * Shows the section's photos in a ViewPager whose pages are plain ImageViews. Each page is created
 * when the pager needs it, filled by Picasso from the matching link, and removed again when the
 * pager drops it.
 */
package com.valmevia;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the photos of a section one at a time (extra imageLinks), opened at the one tapped (extra
 * imagePosition); the others are a swipe away.
 */
public class ImageViewerActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // The pager needs this list, because getCount reads its size.
        final ArrayList<String> imageLinks = getIntent().getStringArrayListExtra("imageLinks");
        ViewPager pager = (ViewPager) findViewById(R.id.imagepager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageLinks.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, so a plain identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageViewerActivity.this);
                Picasso.with(ImageViewerActivity.this).load(imageLinks.get(position))
                        .placeholder(R.drawable.holder2).into(imageView);
                // The view must be added to the container here and removed in destroyItem. A page
                // the pager drops is built again later with a fresh Picasso load.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This runs after setAdapter so the pager has items to move to. For example, an
        // imagePosition of 3 opens on the fourth photo, and a missing extra opens on the first.
        pager.setCurrentItem(getIntent().getIntExtra("imagePosition", 0));
    }
}
