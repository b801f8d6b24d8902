/*
 * Supplies the photo grid: each row's map gives a url under "photolink", and getView loads that
 * url with Picasso into a square ImageView, showing a placeholder until the photo arrives. A
 * caller can swap the rows with setAllphotosList and then refresh the grid.
 */
package com.valmevia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid adapter of a section's photos: one square thumbnail per row, loaded from its photolink.
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> AllphotosList;

    public ImageAdapter(Context context, ArrayList<HashMap<String, String>> AllphotosList) {
        this.context = context;
        this.AllphotosList = AllphotosList;
    }

    /**
     * Replaces the backing list; the caller calls notifyDataSetChanged.
     */
    public void setAllphotosList(ArrayList<HashMap<String, String>> AllphotosList) {
        this.AllphotosList = AllphotosList;
    }

    public int getCount() {
        return AllphotosList.size();
    }

    public Object getItem(int position) {
        return AllphotosList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast works because this adapter only ever returns ImageViews. A recycled view keeps
        // its size and scale type, so only a new view needs the setup below.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // The cell side is a third of the screen width, so a 1080-pixel-wide screen gives 360
            // by 360 cells.
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The load runs on every bind, recycled views included. A new load into a view replaces
        // the request still pending for it, so a late photo of an earlier row does not land here.
        Picasso.with(context).load(AllphotosList.get(position).get("photolink"))
                .placeholder(R.drawable.holder4).into(imageView);
        return imageView;
    }
}
