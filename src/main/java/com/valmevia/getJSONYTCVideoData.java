/*
 * Fetches the newest videos of a YouTube channel through the YouTube Data API search endpoint on a
 * background thread, turns each result into a string map, and shows them in a grid or a list
 * depending on Style. Rows are kept in a static cache keyed by section number. When
 * getDataFromCache is set, a later task rebuilds the screen from that cache without the network.
 * When addingstate is set, it appends a further page instead. onPreExecute builds the query,
 * doInBackground fills or reads the cache, and onPostExecute binds adapters, click handlers and
 * end-of-scroll loading on the UI thread.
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

public class getJSONYTCVideoData extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Static so that a later adding task reuses the grid adapter built by an earlier run and only
	 * refreshes its data.
	 */
	private static CustomGrid adapter;
	private List<NameValuePair> list;
	private JSONParser jsonParser;
	private ProgressBar progressBar;
	private JSONArray Videos = null;
	/**
	 * Rows parsed by this run; each map holds videoId, publishedAt, title, videoWebsite,
	 * description and videoImageUrl.
	 */
	private ArrayList<HashMap<String, String>> YTCVideosList;
	/**
	 * The scroll listeners compare the section's row count with this value before requesting
	 * another page.
	 */
	private int numAllrowsInserver;
	private static XMLListAdaptor xmlListAdaptor;
	private GridView grid;
	private ListView listView;
	private String Url, Appname, SectionName;
	private View view;
	private Context context;
	private Typeface font;
	private Boolean getDataFromCache, addingstate;
	private int NumlastRecord, Style, SectionNumber;
	/**
	 * Shared by every instance: the section number as a string, e.g. section 3 under key "3", maps
	 * to all rows shown for that section; ClearRecivedData empties it for all sections at once.
	 */
	private static HashMap<String, ArrayList<HashMap<String, String>>> CashedDataForAllPagesType = new HashMap<String, ArrayList<HashMap<String, String>>>();

	private String TAG_SUCCESS = "success";
	private String TAG_VIDEOS = "items";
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
	 * Finds the progress bar in the given view right away, so the view must already contain
	 * R.id.VideosProgressbar before the task is created.
	 */
	public getJSONYTCVideoData(Context context, View view, String Url, Typeface font, Boolean getDataFromCache, Boolean addingstate, String Appname,
			String SectionName, int NumlastRecord, int Style, int SectionNumber) {

		this.context = context;
		this.view = view;
		this.Url = Url;
		this.font = font;
		this.getDataFromCache = getDataFromCache;
		this.jsonParser = new JSONParser();
		this.Appname = Appname;
		this.SectionName = SectionName;
		this.NumlastRecord = NumlastRecord;
		this.addingstate = addingstate;
		this.Style = Style;
		this.SectionNumber = SectionNumber;

		progressBar = (ProgressBar) view.findViewById(R.id.VideosProgressbar);
	}
	
	public static void ClearRecivedData (){
		CashedDataForAllPagesType.clear();
	}

	/**
	 * Reports whether the cache holds at least one row for the section; an empty cache, a missing
	 * key (the null lookup throws and is caught) or an empty list all give false.
	 */
	public static Boolean isDataStored(int SectionNumber) {
		Boolean IsContainRecord;
		try {
			if (CashedDataForAllPagesType.size() > 0) {
				IsContainRecord = CashedDataForAllPagesType.get(String.valueOf(SectionNumber)).size() > 0;
			} else {
				IsContainRecord = false;
			}

		} catch (Exception e) {
			IsContainRecord = false;
		}
		return IsContainRecord;
	}

	@Override
	protected void onPreExecute() {
		progressBar.setVisibility(View.VISIBLE);
		list = new ArrayList<NameValuePair>(); // initiating the List of
												// NameValuePair tags will be
												// sent to the server

		// make the tag and value pair which will be added to the webSite (url)
		list.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
		// Url carries the channel id rather than an address; results come newest first, at most 50
		// per request.
		list.add(new BasicNameValuePair("channelId", Url));
		list.add(new BasicNameValuePair("part", "snippet,id"));
		list.add(new BasicNameValuePair("order", "date"));
		list.add(new BasicNameValuePair("maxResults", "50"));

	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean downloadSuccess;
		// The network path replaces the section's cached rows unless adding, while the cache path
		// only checks that rows exist for the section.
		if (!getDataFromCache) {
			// import JSON objects by taking the URL of server and the request parameters
			JSONObject json = jsonParser.makeHttpRequest("https://www.googleapis.com/youtube/v3/search", "GET", list);

			try {
				if (json != null) {
					// When adding, the new rows are collected apart and appended to the section's
					// rows in onPostExecute, on the UI thread.
					YTCVideosList = new ArrayList<HashMap<String, String>>();

					Videos = json.getJSONArray(TAG_VIDEOS);

					// looping through the videos and adding them to the list
					for (int i = 0; i < Videos.length(); i++) {
						// A malformed item, such as one without id.videoId, is skipped on its own
						// so the rest of the page still loads.
						try {
							JSONObject c = Videos.getJSONObject(i);
							String videoid = c.getJSONObject("id").getString("videoId");
							JSONObject snippet = c.getJSONObject("snippet");
							String publishedAt = snippet.getString("publishedAt");
							String title = snippet.getString("title");
							String videoWebsite = "youtube";
							String description = snippet.getString("description");
							String videoImageUrl = "http://img.youtube.com/vi/" + videoid + "/hqdefault.jpg";

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("videoId", videoid);
							map.put("publishedAt", publishedAt);
							map.put("title", title);
							map.put(TAG_videoWebsite, videoWebsite);
							map.put("description", description);
							map.put("videoImageUrl", videoImageUrl);
							YTCVideosList.add(map);
						} catch (Exception e) {
						}
					}
					// In adding mode the cache is left untouched; onPostExecute appends these rows
					// to the cached list instead.
					if (!addingstate) {
						CashedDataForAllPagesType.put(String.valueOf(SectionNumber), YTCVideosList);
					}
					downloadSuccess = true;
				} else {
					// This branch runs only when getDataFromCache is false, so a null response
					// reports failure.
					downloadSuccess = getDataFromCache;
				}
			} catch (Exception e) {
				e.printStackTrace();
				downloadSuccess = false;
			}
		} else {
			try {
				// A section that was never cached returns null here, and the thrown exception is
				// turned into false.
				downloadSuccess = CashedDataForAllPagesType.get(String.valueOf(SectionNumber)).size() > 0;
			} catch (Exception e) {
				downloadSuccess = false;
			}
		}
		return downloadSuccess;
	}

	@Override
	protected void onPostExecute(Boolean response) {
		progressBar.setVisibility(View.GONE);
		if (response) {
			// The cached list is both the adapter's data and the click handlers' lookup source, so
			// appending to it keeps positions in step with what is shown; in adding mode the
			// section must already be cached.
			final ArrayList<HashMap<String, String>> AllDataSection = CashedDataForAllPagesType.get(String.valueOf(SectionNumber));
			if (addingstate) {
				AllDataSection.addAll(YTCVideosList);
			}

			if (Style == 1) {
				if (!addingstate) {
					adapter = new CustomGrid(context, AllDataSection, "YTCvideo", font);
					grid = (GridView) view.findViewById(R.id.Videos_gridview);
					grid.setAdapter(adapter);
					// Rows built here are tagged youtube and open a popup watch page for their id,
					// while rows from another site pass videoId itself as the page address.
					grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							HashMap<String, String> videoData = AllDataSection.get(position);

							if (!videoData.get(TAG_videoWebsite).equals("youtube")) {
								Intent TonewsPage = new Intent(context, newsWebPageActivity.class);
								TonewsPage.putExtra("Title", videoData.get("title"));
								TonewsPage.putExtra("Des", videoData.get("description"));
								TonewsPage.putExtra("PageUrl", videoData.get("videoId"));
								TonewsPage.putExtra("PageType", "video");
								TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(TonewsPage);
							} else {
								Intent TonewsPage = new Intent(context, newsWebPageActivity.class);
								TonewsPage.putExtra("Title", videoData.get("title"));
								TonewsPage.putExtra("Des", videoData.get("description"));
								TonewsPage.putExtra("PageUrl", "http://www.youtube.com/watch_popup?v=" + videoData.get("videoId"));
								TonewsPage.putExtra("PageType", "video");
								TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(TonewsPage);
							}
						}
					});

					grid.setOnScrollListener(new AbsListView.OnScrollListener() {
						// Keeps a single arrival at the end from starting several page loads; it
						// resets once the view scrolls away from the end.
						Boolean triggered = false;

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// load the next page once the end of the grid is reached
							if (firstVisibleItem + visibleItemCount == totalItemCount) {
								// For example, first 40, visible 10 and total 50 means the last
								// row is on screen; a page is then requested only while fewer rows
								// are held than numAllrowsInserver.
								if ((AllDataSection.size() < numAllrowsInserver) && !triggered) {
									// The next page is loaded by getJSONVideoData in adding mode
									// on the same root view, and the grid stays disabled until the
									// user scrolls off the end.
									getJSONVideoData getJSONData = new getJSONVideoData(context, getJSONYTCVideoData.this.view, Url, font, getDataFromCache, true, Appname, SectionName,
											20, Style);
									getJSONData.execute();
									grid.setEnabled(false);
									triggered = true;
								}
							} else {
								grid.setEnabled(true);
								triggered = false;
							}
						}
					});
				} else {
					// An adding run only swaps in the grown list and refreshes, keeping the
					// listeners bound by the first run.
					adapter.setVideosList(AllDataSection);
					adapter.notifyDataSetChanged();
				}
			}

			// Style 2 repeats the same steps with a ListView and XMLListAdaptor; any other Style
			// value binds nothing.
			if (Style == 2) {
				if (!addingstate) {
					xmlListAdaptor = new XMLListAdaptor(context, 0, AllDataSection, "YTCvideo", font);
					listView = (ListView) view.findViewById(R.id.videoList);
					listView.setAdapter(xmlListAdaptor);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							HashMap<String, String> videoData = AllDataSection.get(position);
							if (!videoData.get("videoWebsite").equals("youtube")) {
								Intent TonewsPage = new Intent(context, newsWebPageActivity.class);
								TonewsPage.putExtra("Title", videoData.get("title"));
								TonewsPage.putExtra("Des", videoData.get("description"));
								TonewsPage.putExtra("PageUrl", videoData.get("videoId"));
								TonewsPage.putExtra("PageType", "video");
								TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(TonewsPage);
							} else {
								Intent TonewsPage = new Intent(context, newsWebPageActivity.class);
								TonewsPage.putExtra("Title", videoData.get("title"));
								TonewsPage.putExtra("Des", videoData.get("description"));
								TonewsPage.putExtra("PageUrl", "http://www.youtube.com/watch_popup?v=" + videoData.get("videoId"));
								TonewsPage.putExtra("PageType", "video");
								TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(TonewsPage);
							}
						}
					});
					listView.setOnScrollListener(new AbsListView.OnScrollListener() {
						Boolean triggered = false;

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// load the next page once the end of the list is reached
							if (firstVisibleItem + visibleItemCount == totalItemCount) {
								if ((AllDataSection.size() < numAllrowsInserver) && !triggered) {
									getJSONVideoData getJSONData = new getJSONVideoData(context, getJSONYTCVideoData.this.view, Url, font, getDataFromCache, true, Appname, SectionName,
											20, Style);
									getJSONData.execute();
									listView.setEnabled(false);
									triggered = true;
								}
							} else {
								listView.setEnabled(true);
								triggered = false;
							}
						}
					});
				} else {
					xmlListAdaptor.setVideosList(AllDataSection);
					xmlListAdaptor.notifyDataSetChanged();
				}
			}
		} else {
			progressBar.setVisibility(View.GONE);
			// On failure the error box is made visible with a fixed bold message in the given
			// font.
			TextView ErrorMessage = (TextView) view.findViewById(R.id.errormessage);
			RelativeLayout ErrorBox = (RelativeLayout) view.findViewById(R.id.errorbox);
			ErrorBox.setVisibility(View.VISIBLE);

			ErrorMessage.setTypeface(font, Typeface.BOLD);
			ErrorMessage.setText("عذرا , حصل خطأ أثناء الأتصال بالخادم يرجى المحاولة مرة أخرى من خلال الضغط على زر التحديث في الأعلى");
		}

	}

}
