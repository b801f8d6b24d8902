/*
 * Downloads one page of up to 50 videos of a YouTube playlist off the UI thread and shows them in
 * a grid or a list, adding the next page when the user scrolls to the bottom. onPreExecute builds
 * the query, doInBackground parses each item into a map of strings, and onPostExecute binds the
 * rows or shows an error box. Rows are kept per section in a static map shared by every instance,
 * and so are the adapters. The first pass for a section must run with addingstate false, so that
 * it stores the row list and creates the adapter that later adding passes append to and refresh.
 * Scroll listeners start those adding passes as new instances of this task.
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

public class getJSONPlaylistData extends AsyncTask<Void, Void, Boolean> {

    //initial var
    private GridView grid;
    private ListView listView;
    private String Url;
    private View view;
    private Context context;
    private Typeface font;
    private Boolean getDataFromCache;
    /**
     * Static and shared by every instance; each onPreExecute replaces it with a fresh parameter
     * list.
     */
    private static List<NameValuePair> list;
    private ArrayList<HashMap<String, String>> PlaylistVideosList;
    private JSONArray Videos = null;
    private JSONParser jsonParser;
    /**
     * Rows for each section, keyed by the section number as a string, such as "3". Entries stay
     * until ClearRecivedData runs, so they outlive the task that filled them.
     */
    private static HashMap<String, ArrayList<HashMap<String, String>>> CashedDataForAllPagesType = new HashMap();
    /**
     * Static, so an adding pass can refresh the grid adapter that the first pass for the section
     * created.
     */
    private static CustomGrid adapter;
    private static XMLListAdaptor xmlListAdaptor;
    /**
     * Count of rows already loaded: 0 for a first page, or the section's row count for an adding
     * pass.
     */
    private int NumlastRecord;
    /**
     * Filled only from a downloaded response; while data is served from the cache it stays 0.
     */
    private int numAllrowsInserver;
    private String Appname;
    private String SectionName;
    /**
     * True for a pass that appends a further page to rows already stored; false for the first page
     * of a section.
     */
    private Boolean addingstate;
    /**
     * 1 shows rows in a grid, 2 in a list; onPostExecute binds no view for other values.
     */
    private int Style;
    private int SectionNumber;
    private ProgressBar progressBar;

    //xml-node type :
    private String TAG_SUCCESS = "success";
    private String TAG_VIDEOS = "items";
    private String TAG_ID = "id";

    private String TAG_videoTitle = "videoTitle";
    private String TAG_videoDescription = "videoDescription";
    /**
     * Key whose value the click handlers read to choose the page URL they open.
     */
    private String TAG_videoWebsite = "videoWebsite";
    private String TAG_tags = "tags";
    private String TAG_created_at = "created_at";
    private String TAG_vdeoSection = "vdeoSection";
    private String TAG_Appname = "Appname";
    private String TAG_VideoLink = "VideoLink";

    /**
     * The view must contain the progress bar, the grid or list, and the error views looked up by
     * id, since every later step finds them through it.
     */
    public getJSONPlaylistData(Context context, View view, String Url, Typeface font, Boolean getDataFromCache, Boolean addingstate, String Appname, String SectionName, int NumlastRecord, int Style, int SectionNumber) {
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
        this.SectionNumber = SectionNumber;
        progressBar = (ProgressBar) view.findViewById(R.id.VideosProgressbar);

    }

    /**
     * Removes every section's rows, so the next isDataStored call returns false until a first pass
     * stores data again.
     */
    public static void ClearRecivedData() {
        CashedDataForAllPagesType.clear();
    }

    /**
     * A section counts as stored only when its list exists and is not empty.
     */
    public static Boolean isDataStored(int SectionNumber) {
        Boolean isStored = false;
        try {
            if (CashedDataForAllPagesType.size() > 0) {
                // For a section never stored, get returns null and size() throws, and the catch
                // turns this into false.
                if (CashedDataForAllPagesType.get(String.valueOf(SectionNumber)).size() > 0) {
                    isStored = true;
                } else {
                    isStored = false;
                }
            } else {
                isStored = false;
            }
        } catch (Exception e) {
            isStored = false;
        }
        return isStored;
    }

    /**
     * Before starting background thread
     * Show Progress Bar
     */
    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
        //initail request params
        list = new ArrayList<NameValuePair>();

        // These are the query parameters sent with the GET request: v=2, max-results=50,
        // alt=jsonc and start-index, the position (from 1) of the first row asked for.
        list.add(new BasicNameValuePair("v", "2"));
        list.add(new BasicNameValuePair("max-results", "50"));
        list.add(new BasicNameValuePair("alt", "jsonc"));
        // Worked number: after a first page of 50 rows, NumlastRecord is 50 and the request asks
        // for start-index 51.
        list.add(new BasicNameValuePair("start-index", Integer.toString(NumlastRecord + 1)));
    }

    /**
     * getting All Videos from Api
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean isStored = false;
        // With getDataFromCache true no request is made, and the result depends only on what is
        // already stored for the section.
        if (getDataFromCache == false) {
            // Url is appended to the playlist feed path, so it holds the playlist part of that
            // path. The list built in onPreExecute supplies the query.
            JSONObject json = jsonParser.makeHttpRequest("http://gdata.youtube.com/feeds/api/playlists/" + Url, "GET", list);
            try {
                if (json != null) {
                    // When adding, the new rows are collected apart and appended to the
                    // section's rows in onPostExecute, on the UI thread.
                    PlaylistVideosList = new ArrayList<HashMap<String, String>>();
                    JSONObject data = json.getJSONObject("data");
                    // the playlist's length, up to which the scroll listeners load more rows
                    numAllrowsInserver = data.optInt("totalItems");
                    Videos = data.getJSONArray(TAG_VIDEOS);

                    //get All Videos
                    for (int i = 0; i < Videos.length(); i++) {
                        // Each item is parsed in its own try, so an item missing a field is
                        // skipped while the rest of the page is still kept.
                        try {

                            JSONObject c = Videos.getJSONObject(i);
                            JSONObject video = c.getJSONObject("video");
                            String videoid = video.getString("id");
                            String publishedAt = video.getString("uploaded");
                            // A fixed phrase is removed from every title before it is shown.
                            String title = video.getString("title").replace("من زيتونة", "");
                            String videoWebsite = "youtube";
                            String description = video.getString("description");
                            // The thumbnail URL is built from the video id alone, not read from
                            // the response.
                            String videoImageUrl = "http://img.youtube.com/vi/" + videoid + "/hqdefault.jpg";

                            // creating new HashMap
                            HashMap<String, String> map = new HashMap<String, String>();

                            // adding each child node to HashMap key => value
                            map.put("videoId", videoid);
                            map.put("publishedAt", publishedAt);
                            map.put("title", title);
                            map.put(TAG_videoWebsite, videoWebsite);
                            map.put("description", description);
                            map.put("videoImageUrl", videoImageUrl);

                            // adding HashList to ArrayList
                            PlaylistVideosList.add(map);
                        } catch (Exception ex) {

                        }
                    }
                    // at the end cache the downloaded data by section number to work with later
                    if (addingstate == false) {
                        CashedDataForAllPagesType.put(String.valueOf(SectionNumber), PlaylistVideosList);
                    }
                    // Success is reported even when the page held no items or every item was
                    // skipped.
                    isStored = true;
                } else {
                    if (getDataFromCache == false) {
                        isStored = false;
                    } else {
                        isStored = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                isStored = false;
            }
        } else {
            try {
                // A section never stored makes get return null, and the catch reports false, so
                // the error box is shown.
                if (CashedDataForAllPagesType.get(String.valueOf(SectionNumber)).size() > 0) {
                    isStored = true;
                } else {
                    isStored = false;
                }
            } catch (Exception e) {
                isStored = false;
            }
        }
        return isStored;
    }

    /**
     * After completing background returned the data
     **/
    @Override
    protected void onPostExecute(Boolean status) {
        /**adding data
         * here after finished loading everything set data adapter and handle scrolling
         **/
        progressBar.setVisibility(View.GONE);
        if (status) {
            // The list held in the cache itself, so appending to it below also grows the cached
            // rows.
            final ArrayList<HashMap<String, String>> AllDataSection = CashedDataForAllPagesType.get(String.valueOf(SectionNumber));
            if (addingstate) {
                // PlaylistVideosList holds only the new page. addAll appends it after the rows
                // already shown, keeping server order.
                AllDataSection.addAll(PlaylistVideosList);
            }
            //will work if the Section type is Tab +Grid Data
            if (Style == 1) {
                // A first pass creates the adapter and both listeners. An adding pass only hands
                // the grown list to the static adapter and notifies it.
                if (addingstate == false) {
                    //set and start Adapter
                    adapter = new CustomGrid(context, AllDataSection, "YTCvideo", font);
                    grid = (GridView) view.findViewById(R.id.Videos_gridview);

                    grid.setAdapter(adapter);

                    //Handle on grid item click
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        public void onItemClick(AdapterView<?> parent, View v,
                                                int position, long id) {


                            HashMap<String, String> DataOb = AllDataSection.get(position);
                            // Rows built in doInBackground always carry "youtube" here, so they
                            // take the else branch and open the popup watch page for the id.
                            if (!DataOb.get(TAG_videoWebsite).equals("youtube")) {
                                Intent TonewsPage = new Intent(context, newsWebPageActivity.class);
                                TonewsPage.putExtra("Title", DataOb.get("title"));
                                TonewsPage.putExtra("Des", DataOb.get("description"));
                                TonewsPage.putExtra("PageUrl", DataOb.get("videoId"));
                                TonewsPage.putExtra("PageType", "video");
                                // Needed because context may not be an Activity, and starting an
                                // activity from another context requires a new task.
                                TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(TonewsPage);
                            } else {
                                Intent TonewsPage = new Intent(context, newsWebPageActivity.class);
                                TonewsPage.putExtra("Title", DataOb.get("title"));
                                TonewsPage.putExtra("Des", DataOb.get("description"));
                                TonewsPage.putExtra("PageUrl", "http://www.youtube.com/watch_popup?v=" + DataOb.get("videoId"));
                                TonewsPage.putExtra("PageType", "video");
                                TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(TonewsPage);
                            }
                        }
                    });
                    //Grid On Scroll Listener to indetify when to request for more data
                    grid.setOnScrollListener(new AbsListView.OnScrollListener() {
                        // Per-listener flag, so that one bottom hit starts only one adding pass.
                        // onScroll is called many times while the last row stays visible.
                        Boolean triggered = false;

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {

                            // True when the last row is in view. Example: with 50 rows, 6 visible
                            // from position 44, 44 + 6 = 50 starts a load from record 50.
                            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                                // Stops once every row the server reported is loaded. While data
                                // comes from the cache numAllrowsInserver is 0, so no load starts.
                                if (AllDataSection.size() < numAllrowsInserver && !triggered) {
                                    //triggered take also true in case u scroll down nad up multi time
                                    getJSONPlaylistData getJSONData = new getJSONPlaylistData(context, getJSONPlaylistData.this.view, Url, font, getDataFromCache, true, Appname, SectionName, AllDataSection.size(), Style, SectionNumber);
                                    getJSONData.execute();
                                    // The grid stays disabled until the user scrolls away from the
                                    // bottom; the branch below re-enables it and clears the flag.
                                    grid.setEnabled(false);
                                    triggered = true;
                                }

                            } else {
                                //retest when u scroll up later
                                grid.setEnabled(true);
                                triggered = false;
                            }

                        }
                    });
                } else {
                    // The static adapter was set by this section's first pass. The same list
                    // object is passed again and the adapter is told to redraw.
                    adapter.setVideosList(AllDataSection);
                    adapter.notifyDataSetChanged();
                }
            } //will work if the Section type is List Data
            // Independent of the grid branch above; only one of them matches a given Style.
            if (Style == 2) {
                if (addingstate == false) {
                    // Static, like the grid adapter, so later adding passes for this section
                    // refresh this adapter.
                    xmlListAdaptor = new XMLListAdaptor(context, 0, AllDataSection, "YTCvideo", font);
                    listView = (ListView) view.findViewById(R.id.videoList);

                    listView.setAdapter(xmlListAdaptor);

                    //Handke on Click
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v,
                                                int position, long id) {


                            HashMap<String, String> DataOb = AllDataSection.get(position);
                            // Same choice of URL as in the grid handler: rows from this class hold
                            // "youtube", so the popup watch page opens.
                            if (!DataOb.get(TAG_videoWebsite).equals("youtube")) {
                                Intent TonewsPage = new Intent(context, newsWebPageActivity.class);
                                TonewsPage.putExtra("Title", DataOb.get("title"));
                                TonewsPage.putExtra("Des", DataOb.get("description"));
                                TonewsPage.putExtra("PageUrl", DataOb.get("videoId"));
                                TonewsPage.putExtra("PageType", "video");
                                TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(TonewsPage);
                            } else {
                                Intent TonewsPage = new Intent(context, newsWebPageActivity.class);
                                TonewsPage.putExtra("Title", DataOb.get("title"));
                                TonewsPage.putExtra("Des", DataOb.get("description"));
                                TonewsPage.putExtra("PageUrl", "http://www.youtube.com/watch_popup?v=" + DataOb.get("videoId"));
                                TonewsPage.putExtra("PageType", "video");
                                TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(TonewsPage);
                            }

                        }
                    });

                    //getting data when the user scroll
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        Boolean triggered = false;

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {

                            // Same bottom test as for the grid: the sum of the first visible
                            // position and the visible count equals the adapter's row count.
                            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                                if (AllDataSection.size() < numAllrowsInserver && !triggered) {
                                    // Starts an adding pass from the current row count. The outer
                                    // view is passed explicitly because the parameter named view
                                    // shadows it.
                                    getJSONPlaylistData getJSONData = new getJSONPlaylistData(context, getJSONPlaylistData.this.view, Url, font, getDataFromCache, true, Appname, SectionName, AllDataSection.size(), Style, SectionNumber);
                                    getJSONData.execute();
                                    // Disabled while the next page loads; scrolling up re-enables
                                    // the list and clears triggered, so a later bottom hit can
                                    // load again.
                                    listView.setEnabled(false);
                                    triggered = true;
                                }

                            } else {
                                //if u scroll up to do this again and again until the list end
                                listView.setEnabled(true);
                                triggered = false;
                            }

                        }
                    });


                } else {
                    // Same refresh path as the grid's: the adapter gets the grown section list and
                    // is notified of the change.
                    xmlListAdaptor.setVideosList(AllDataSection);
                    xmlListAdaptor.notifyDataSetChanged();
                }
            }
        } else {
            //Handle the Error , Error with handling internet connection
            progressBar.setVisibility(View.GONE);
            TextView ErrorMessage = (TextView) view.findViewById(R.id.errormessage);
            RelativeLayout ErrorBox = (RelativeLayout) view.findViewById(R.id.errorbox);
            // The error box is shown, and its message uses the font passed in, in bold.
            ErrorBox.setVisibility(View.VISIBLE);
            ErrorMessage.setTypeface(font, Typeface.BOLD);
            ErrorMessage.setText("عذرا , حصل خطأ أثناء الأتصال بالخادم يرجى المحاولة مرة أخرى من خلال الضغط على زر التحديث في الأعلى");
        }
    }


}
