/*
 * Fetches pages of video records from a server as JSON in the background and shows them in a grid
 * (Style 1) or a list (Style 2) inside the given view. onPreExecute shows the progress bar and
 * builds the POST parameters, doInBackground turns the response into maps keyed by the TAG_
 * strings, and onPostExecute binds or refreshes an adapter or shows an error box. A first load
 * (addingstate false) installs click and scroll listeners, and scrolling to the bottom starts a
 * new instance with addingstate true and the current list size as offset. The static list and
 * adapters let those appending instances reach the data and views the first load built.
 */
package com.valmevia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Boolean result tells onPostExecute whether there is a list to show; params and progress are
 * unused.
 */
public class getJSONVideoData extends AsyncTask<Void,Void,Boolean> {

    private ProgressBar progressBar;
    private Context context;
    private View view;
    private String Url;
    private Typeface font;
    /**
     * Row offset sent to the server: 0 for a first page, the current list size for an append.
     */
    private int NumlastRecord;
    private Boolean getDataFromCache;
    private JSONParser jsonParser;
    /**
     * Static so an appending instance, which never builds its own adapter, can refresh the one the
     * first grid load created.
     */
    private static CustomGrid adapter;
    private GridView grid;
    private String Appname;
    private String SectionName;
    private List<NameValuePair> list;
    /**
     * Total row count the server reported to this instance; the scroll listener compares the list
     * size against it to decide whether more pages remain.
     */
    private int numAllrowsInserver;
    private JSONArray Videos;
    /**
     * Shared by every instance and by the click and scroll listeners. It is null until a first
     * successful request, and ClearRecivedData empties it in place rather than replacing it.
     */
    private static ArrayList<HashMap<String,String>> VideosList;
    private ListView listView;
    /**
     * 1 selects the grid, 2 the list; with any other value a successful load binds nothing.
     */
    private int Style;
    /**
     * Static for the same reason as adapter, for the list style.
     */
    private static XMLListAdaptor xmlListAdaptor;
    /**
     * True when this run appends to rows already shown rather than replacing them.
     */
    private Boolean addingstate;

    /**
     * A null or empty list is left as is, so callers need not check first.
     */
    public static void ClearRecivedData(){
        if(isDataStored()){
            VideosList.clear();
        }
    }

    /**
     * Gives true only when the shared list exists and has at least one entry; null and empty both
     * give false.
     */
    public static Boolean isDataStored(){
        if(VideosList != null){
            if(VideosList.size() > 0  ){
                return true;
            }
            else{
                return false;
            }
        }
        else{
            return false;
        }
    }

    /**
     * These strings are both the keys read from each JSON video object and the keys stored in each
     * row map, so adapters and click handlers look fields up by the same names.
     */
    private String TAG_SUCCESS = "success";
    private String TAG_VIDEOS = "videos";
    private String TAG_ID = "id";
    private String TAG_videoTitle = "videoTitle";
    private String TAG_videoDescription = "videoDescription";
    private String TAG_videoWebsite = "videoWebsite";
    private String TAG_tags = "tags";
    private String TAG_created_at = "created_at";
    private String TAG_vdeoSection = "vdeoSection";
    private String TAG_Appname = "Appname";
    private String TAG_VideoLink = "VideoLink";

    /**
     * The progress bar is looked up at once, so view must already contain R.id.VideosProgressbar;
     * no request is made until execute() is called.
     */
    public getJSONVideoData(Context context, View view, String Url, Typeface font, Boolean getDataFromCache,Boolean addingstate ,  String Appname, String SectionName, int NumlastRecord, int Style)
    {
        this.context = context;
        this.view = view;
        this.Url = Url;
        this.font = font;
        this.getDataFromCache = getDataFromCache;
        jsonParser = new JSONParser();
        this.Appname = Appname;
        this.SectionName = SectionName;
        this.NumlastRecord = NumlastRecord;
        this.addingstate = addingstate;
        this.Style = Style;
        progressBar = (ProgressBar) view.findViewById(R.id.VideosProgressbar);
    }


    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the bar shows before the request starts.
        progressBar.setVisibility(view.VISIBLE);

        // POST body for the request; numlastrecord tells the server how many rows are already
        // shown, so it answers with the rows after them.
        list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("appname", Appname));
        list.add(new BasicNameValuePair("section", SectionName));
        list.add(new BasicNameValuePair("numlastrecord", Integer.toString(NumlastRecord)));
        list.add(new BasicNameValuePair("numlastrecord", Integer.toString(NumlastRecord)));
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        JSONObject json = null;
        Boolean Status = false;

        // With caching off each run posts to Url; with it on, no request is made and the result
        // depends only on whether an earlier run left a list.
        if(getDataFromCache == false) {
            json = jsonParser.makeHttpRequest(Url,"POST", list);
            try {
                // A null response or a missing key throws here and lands in the catch, giving
                // false.
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    // Kept for the scroll listener's "more rows on the server" check.
                    numAllrowsInserver = json.getInt("allrowcounts");

                    // A fresh load replaces the shared list; an append fills a copy of it, so new
                    // records land after the ones already shown, and the list that the adapter
                    // shows changes only when onPostExecute hands it the copy.
                    if(addingstate == false){
                        VideosList  = new ArrayList<HashMap<String,String>>();
                    }else{
                        VideosList  = new ArrayList<HashMap<String,String>>(VideosList);
                    }

                    Videos = json.getJSONArray(TAG_VIDEOS);
                    // An empty array still counts as success: a fresh load ends with an empty list
                    // and an append leaves the rows as they were.
                    for(int i = 0; i < Videos.length(); i++) {
                        JSONObject c = Videos.getJSONObject(i);

                        // Storing each json item in variable
                        String id = c.getString(TAG_ID);
                        // getString throws when a field is missing, which ends the loop and makes
                        // the whole run report false.
                        String videoTitle = c.getString(TAG_videoTitle);
                        String videoDescription = c.getString(TAG_videoDescription);
                        String videoWebsite = c.getString(TAG_videoWebsite);
                        String tags = c.getString(TAG_tags);
                        String created_at = c.getString(TAG_created_at);
                        String vdeoSection = c.getString(TAG_vdeoSection);
                        // This local shadows the Appname field inside the loop only; the request
                        // parameter was already built from the field.
                        String Appname = c.getString(TAG_Appname);
                        String VideoLink = c.getString(TAG_VideoLink);

                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_ID, id);
                        map.put(TAG_videoTitle, videoTitle);
                        map.put(TAG_videoDescription, videoDescription);
                        map.put(TAG_videoWebsite, videoWebsite);
                        map.put(TAG_tags, tags);
                        map.put(TAG_created_at, created_at);
                        map.put(TAG_vdeoSection, vdeoSection);
                        map.put(TAG_Appname, Appname);
                        map.put(TAG_VideoLink, VideoLink);

                        // adding HashList to ArrayList
                        VideosList.add(map);
                    }
                    Status = true;
                }
                else{
                    if(getDataFromCache == false){
                        Status = false;
                    }else{
                        Status = true;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Status = false;
            }

        }  // END IF
        else{
            // Non-null is enough, so an empty list left by ClearRecivedData still reports true and
            // is shown as empty.
            if(VideosList != null ){
                Status = true;
            }
            else{
                Status = false;
            }
        }
        return Status;
    }

    @Override
    protected void onPostExecute(Boolean Status) {
        // Hidden before branching, so the bar disappears on both success and failure.
        progressBar.setVisibility(view.GONE);
        if(Status == true){

            if(Style == 1){
                if(addingstate == false){
                    // The adapter gets the same list object that the click handler indexes, so a
                    // tapped position maps to the row it shows.
                    adapter =new CustomGrid(context, VideosList,"video",font);

                    grid=(GridView) view.findViewById(R.id.Videos_gridview);
                    grid.setAdapter(adapter);

                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                        {
                            // Reads the static list at tap time, so after appends it sees the copy
                            // handed to the adapter as well.
                            HashMap<String,String> vdata = VideosList.get(position);

                            // Other sites use VideoLink as a full page address; for YouTube,
                            // VideoLink holds a video id that is appended to the popup watch
                            // address, so an id "abc" ends the URL with "?v=abc".
                            if(vdata.get(TAG_videoWebsite).equals("youtube")  == false){
                                Intent TonewsPage = new Intent(context,newsWebPageActivity.class);
                                TonewsPage.putExtra("Title",vdata.get(TAG_videoTitle));
                                TonewsPage.putExtra("Des",vdata.get(TAG_videoDescription));
                                TonewsPage.putExtra("PageUrl",vdata.get(TAG_VideoLink));
                                TonewsPage.putExtra("PageType","video");
                                // Starting an activity from a context that is not an Activity
                                // requires this flag.
                                TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(TonewsPage);
                            }
                            else{
                                Intent TonewsPage = new Intent(context,newsWebPageActivity.class);
                                TonewsPage.putExtra("Title",vdata.get(TAG_videoTitle));
                                TonewsPage.putExtra("Des",vdata.get(TAG_videoDescription));
                                TonewsPage.putExtra("PageUrl","http://www.youtube.com/watch_popup?v="+vdata.get(TAG_VideoLink));
                                TonewsPage.putExtra("PageType","video");
                                TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(TonewsPage);
                            }

                        }
                    });

                    grid.setOnScrollListener( new AbsListView.OnScrollListener(){
                        // Kept per listener, so the grid and list each track their own pending
                        // load.
                        Boolean triggered = false;
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            // The last row is on screen when first index plus visible count equals
                            // the total, e.g. 12 + 8 == 20 rows.
                            if(firstVisibleItem + visibleItemCount == totalItemCount){
                                // Loads the rows after those shown only while the server has more, and the
                                // triggered flag stops onScroll, which fires repeatedly, from
                                // starting duplicate tasks.
                                if(VideosList.size() < numAllrowsInserver && triggered == false){
                                    // The new task copies this one's settings, with addingstate
                                    // true and the list size as offset: after 20 rows with 50 on
                                    // the server it asks for rows from 20.
                                    getJSONVideoData getJSONData = new getJSONVideoData(context,getJSONVideoData.this.view,Url,font,getDataFromCache,true,Appname,SectionName,VideosList.size(),Style );
                                    getJSONData.execute();
                                    // Disables the grid while the last row stays on screen; it is
                                    // enabled again and triggered reset only when the user scrolls
                                    // away from the bottom.
                                    grid.setEnabled(false);
                                    triggered = true;
                                }
                            }
                            else{
                                grid.setEnabled(true);
                                triggered = false;
                            }
                        }
                    });
                }
                else {   // in case of Adding Data
                    // The adapter is handed the copy that doInBackground filled, then told to
                    // redraw; this needs a first grid load to have built the adapter.
                    adapter.setVideosList(VideosList);
                    adapter.notifyDataSetChanged();
                }
            }
            // Mirrors the grid branch with a ListView and XMLListAdaptor, using the same static
            // list and paging rules.
            if(Style == 2){
                if(addingstate == false){
                    xmlListAdaptor = new XMLListAdaptor(context,0,VideosList,"video",font);
                    listView = (ListView) view.findViewById(R.id.videoList);
                    listView.setAdapter(xmlListAdaptor);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                        {
                            // Same lookup and YouTube address rule as the grid's click handler.
                            HashMap<String,String> vdata = VideosList.get(position);

                            if(vdata.get(TAG_videoWebsite).equals("youtube")  == false){
                                Intent TonewsPage = new Intent(context,newsWebPageActivity.class);
                                TonewsPage.putExtra("Title",vdata.get(TAG_videoTitle));
                                TonewsPage.putExtra("Des",vdata.get(TAG_videoDescription));
                                TonewsPage.putExtra("PageUrl",vdata.get(TAG_VideoLink));
                                TonewsPage.putExtra("PageType","video");
                                TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(TonewsPage);
                            }
                            else{
                                Intent TonewsPage = new Intent(context,newsWebPageActivity.class);
                                TonewsPage.putExtra("Title",vdata.get(TAG_videoTitle));
                                TonewsPage.putExtra("Des",vdata.get(TAG_videoDescription));
                                TonewsPage.putExtra("PageUrl","http://www.youtube.com/watch_popup?v="+vdata.get(TAG_VideoLink));
                                TonewsPage.putExtra("PageType","video");
                                TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(TonewsPage);
                            }

                        }
                    });
                    listView.setOnScrollListener( new AbsListView.OnScrollListener(){
                        Boolean triggered = false;
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            if(firstVisibleItem + visibleItemCount == totalItemCount){
                                // Same bottom-of-list paging check as the grid: the next rows while
                                // the server has more, once per arrival at the end.
                                if(VideosList.size() < numAllrowsInserver && triggered == false){
                                    // Same offset rule: the next page starts at the current list
                                    // size.
                                    getJSONVideoData getJSONData = new getJSONVideoData(context,getJSONVideoData.this.view,Url,font,getDataFromCache,true,Appname,SectionName,VideosList.size(),Style );
                                    getJSONData.execute();
                                    // As with the grid, the list is enabled again only after the
                                    // user scrolls off the bottom.
                                    listView.setEnabled(false);
                                    triggered = true;
                                }
                            }
                            else{
                                listView.setEnabled(true);
                                triggered = false;
                            }
                        }
                    });
                }
                else {   // in case of Adding Data
                    // Needs a first list-style load to have created xmlListAdaptor before any
                    // append arrives.
                    xmlListAdaptor.setVideosList(VideosList);
                    xmlListAdaptor.notifyDataSetChanged();
                }
            }

        }
        else{
            progressBar.setVisibility(view.GONE);
            // The error views are looked up in the same view, so it must contain R.id.errormessage
            // and R.id.errorbox.
            TextView ErrorMessage = (TextView) view.findViewById(R.id.errormessage);
            RelativeLayout ErrorBox = (RelativeLayout) view.findViewById(R.id.errorbox);
            ErrorBox.setVisibility(View.VISIBLE);
            // Uses the given font in bold for the message.
            ErrorMessage.setTypeface(font,Typeface.BOLD);
            ErrorMessage.setText("عذرا , حصل خطأ أثناء الأتصال بالخادم يرجى المحاولة مرة أخرى من خلال الضغط على زر التحديث في الأعلى");
        }

    }
}
