/*
 * Backs an expandable list of notification settings. Group headers come from a list of titles, and
 * each group's children are strings looked up in a map by that title. Only the "notification" type
 * has child data; any other type reports zero children and a null child. Each child row is a
 * CheckBox whose checked state is read from default shared preferences, under a key built from the
 * group's prefix and the child index. Group 2's boxes are also collected in the static checkBoxes
 * list. The class also configures the Universal Image Loader, offers a GMT-offset string, and
 * holds an AsyncTask that reports through a listener whether a link was redirected.
 */
package com.valmevia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild1;
    /**
     * Compared with equals throughout, so it must be non-null; "notification" is the only value
     * the adapter acts on.
     */
    private String Type = null;

    /**
     * Static, so the settings screen can reach it. Each new adapter starts it empty, so it holds
     * the boxes of the shown rows; it is filled from group 2 rows and capped at 4 entries.
     */
    public static ArrayList<CheckBox>checkBoxes=new ArrayList<CheckBox>();
    int indexfalseimage=0;
    boolean w=false;
    String path=null;
    private SharedPreferences Sharedprefereces=null;
    /**
     * Callback for getRedirectResult: it receives the image view, whether the link's URL changed
     * after connecting, and the link itself.
     */
    private interface gettingDataListener{
        void gettingDataListener(ImageView image, Boolean isRedirected, String link);
    }
    ImageLoader imageLoader;
    DisplayImageOptions options;

    private Typeface font;

    /**
     * listChildData1 is cast and kept only for the "notification" type. That type alone empties
     * the static checkBoxes, so each new notification adapter starts collecting boxes afresh.
     */
    public ExpandableListAdapter(String Type, Context context, List<String> listDataHeader,
            Object listChildData1,Typeface font) {
        this.Type = Type;
        this._context = context;
        this._listDataHeader = listDataHeader;
        Sharedprefereces = PreferenceManager.getDefaultSharedPreferences(context);

        if (Type.equals("notification")) {
            this._listDataChild1 = (HashMap<String, List<String>>) listChildData1;
            checkBoxes.clear();
        }
        this.font=font;
        
        // init is called on the shared ImageLoader instance with a default configuration each time
        // an adapter is built.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(_context).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);


        // Loading, empty-URI and failure states all show the launcher icon. RGB_565 uses two bytes
        // per pixel instead of four, and each view is reset before a load so a reused view does
        // not keep its old image.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        if (Type.equals("notification")) {
            // Every header title must be a key in the child map, otherwise get returns null and
            // the chained get fails.
            return this._listDataChild1.get(this._listDataHeader.get(groupPosition))
                    .get(childPosititon);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        String Notification_child = null;
        if (Type.equals("notification"))
            Notification_child = (String) getChild(groupPosition, childPosition);

        // A row is inflated only for the "notification" type; other types hand back convertView as
        // it was passed.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            if (Type.equals("notification")) {
                convertView = infalInflater.inflate(R.layout.notification_child_item, null);
                convertView.setAnimation(AnimationUtils.loadAnimation(_context, R.anim.abc_fade_in));
                }
            
        }

        if (Type.equals("notification")) {
            processTofillNotificationList(Notification_child, convertView, font, childPosition,
                    groupPosition);
        }

        return convertView;
    }

    private void processTofillNotificationList(String data, View view, Typeface fonttextV,
            int indexchild, int groupPosition) {

        if (data != null) {
            CheckBox not_child;
            // Group 0 reads "newsNotificationChecked" plus the child index and defaults to
            // unchecked when the key was never written; child 2, for example, reads
            // "newsNotificationChecked2".
            if (groupPosition == 0) {
                 not_child =
                        (CheckBox) view.findViewById(R.id.checkBox);
                not_child
                        .setTypeface(fonttextV);

                not_child.setText(data);
                    
                // The state is set both ways because rows are recycled; setting only the true case
                // would carry a reused box's old state into another row.
                if (Sharedprefereces.getBoolean("newsNotificationChecked"+indexchild,false))
                {
                not_child.setChecked(true);
                }

                else {
                    not_child.setChecked(false);
                }
                
            }
            // Group 1 follows the same steps with the "videosNotificationChecked" prefix.
            if (groupPosition == 1) {
                 not_child =
                        (CheckBox) view.findViewById(R.id.checkBox);
                not_child
                        .setTypeface(fonttextV);

                not_child.setText(data);
                    
                if (Sharedprefereces.getBoolean("videosNotificationChecked"+indexchild,false))
                {
                not_child.setChecked(true);
                }

                else {
                    not_child.setChecked(false);
                }
                
            }
            if (groupPosition == 2) {
               
                 not_child =
                        (CheckBox) view.findViewById(R.id.checkBox);
                
                not_child.setTypeface(fonttextV);

                not_child.setText(data);
                
                // Boxes are appended in bind order with no duplicate check, and once four are held
                // later binds add nothing.
                if (checkBoxes.size()<4)
                checkBoxes.add((CheckBox) view.findViewById(R.id.checkBox)); 
                
                // Group 2 uses the "TimeNotificationChecked" prefix.
                if (Sharedprefereces.getBoolean("TimeNotificationChecked"+indexchild,false))
                {
                not_child.setChecked(true);
                }
                else {
                    not_child.setChecked(false);
                }
                
                 
                
            }   
            }
    }
    /**
     * Gives the device's default zone offset as sign, hours, colon and minutes. The formatter uses
     * its own default time zone, not the calendar's GMT, so "Z" yields for example "+0300", which
     * becomes "+03:00".
     */
    public String timeZone()
    {
    	 Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
    	 SimpleDateFormat gmtFormat = new SimpleDateFormat("Z");
    	 String gmtTime = gmtFormat.format(cal.getTime());
    	
    	// Relies on the five-character "Z" form: substring(0, 3) keeps the sign and hours, and
    	// substring(3, 5) keeps the minutes.
    	return gmtTime.substring(0, 3)+":"+gmtTime.substring(3, 5);
    }
  
    /**
     * Writes into the view's existing LayoutParams, so the view must already have them; a 1080 x
     * 1776 screen gives about 150 x 123 pixels.
     */
    private void resizingImage(ImageView image) {
        int mLayoutWidth = 0;
        int mLayoutHeight = 0;
        DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
        int deviceWidth = metrics.widthPixels;
        int deviceHeight = metrics.heightPixels;

        // image size as a share of the screen size
        float widthInPercentage = 13.888889F;

        float heightInPercentage = 6.925676F;

        mLayoutHeight = (int) (deviceHeight * heightInPercentage / 100.0F);
        mLayoutWidth = (int) (deviceWidth * widthInPercentage / 100.0F);
        image.getLayoutParams().width = mLayoutWidth;
        image.getLayoutParams().height = mLayoutHeight;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        if (Type.equals("notification")) {
            // Same lookup as getChild, so the same rule applies: every header title must be a key
            // in the child map.
            return this._listDataChild1.get(this._listDataHeader.get(groupPosition)).size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
            ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
 
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        ImageView image=(ImageView)convertView.findViewById(R.id.imageView);
       
        // Icons are chosen by matching the title against three fixed strings; any other title
        // keeps whatever image the layout or a recycled view already has.
        if(headerTitle.equals("أخبار"))
        {
          image.setImageResource(R.drawable.ic_action_web_site);
          
        }
        
        if(headerTitle.equals("فيديو"))
        {
          image.setImageResource(R.drawable.ic_action_slideshow);
          
        }
        if(headerTitle.equals("توقيت الأشعارات"))
        {
          image.setImageResource(R.drawable.ic_action_alarms);
          
        }
        
        // Headers use the default bold face, not the font passed to the constructor.
        lblListHeader.setTypeface(null, Typeface.BOLD);
              
        // Both branches set white, so every header is white whatever the type.
        if (Type.equals("notification")) {
            lblListHeader.setTextColor(Color.WHITE);
           
        }
        else
        {
        	lblListHeader.setTextColor(Color.WHITE);
        	
        }
        lblListHeader.setText(headerTitle);
        if (Type.equals("notification")) {
            // Collapsed notification groups are expanded again each time they are drawn, so they
            // cannot stay closed. parent must be the ExpandableListView for this cast to hold.
            if (!isExpanded) {
                ExpandableListView eLV = (ExpandableListView) parent;
                eLV.expandGroup(groupPosition);
            }
        }
        else
        {
        	lblListHeader.setTextColor(Color.WHITE);
        }
        
       
        
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Checks off the UI thread whether Link redirects. setRedirectResultListener must be called
     * before execute, because onPostExecute calls the listener unconditionally.
     */
    public class getRedirectResult extends AsyncTask<Void, Void, Boolean> {
        private String Link = null;
        private ImageView imageView = null;
        private gettingDataListener gettingDataListener;
        public getRedirectResult(String Link, ImageView imageView){
            this.Link = Link;
            this.imageView = imageView;
        }
        public void setRedirectResultListener(gettingDataListener gettingDataListener){
            this.gettingDataListener  = gettingDataListener;
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean out = false;
            try {
                // The URL is read once before connecting and once after the body stream is opened
                // and closed. Any IOException, including a malformed or unreachable link, gives
                // false.
                URLConnection con = new URL(Link).openConnection();
                URL OriginalLink =con.getURL();
                con.connect();
                con.getInputStream().close();
                URL RedirectedLink = con.getURL();
                out = OriginalLink != RedirectedLink;
            } catch (IOException e) {
                e.printStackTrace();
                out = false;
            }
            return out;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the UI thread and passes the image view and Link along with the result.
            gettingDataListener.gettingDataListener(this.imageView, result, Link);
        }
    }
}
