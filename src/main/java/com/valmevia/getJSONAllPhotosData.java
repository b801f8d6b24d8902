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
 * Background Async Task to Load all Photos by making HTTP Request
 * */
public class getJSONAllPhotosData extends AsyncTask<Void, Void, Boolean> {
	//Declear Json key code( Success and the array)
	private String TAG_SUCCESS = "success";
	private String TAG_ID = "id";
	private String TAG_PHOTOS = "photos";
	private String TAG_PhotoName = "photoname";
	private String TAG_PhotoLink = "photolink";
	private String TAG_SectionType = "sectiontype";
	private String TAG_created_at = "created_at";
	private String TAG_appname = "appname";
	//the section name that is sent to the server
	private static String SectionName;
	//List for save the Data that is come from server
	private static ArrayList<HashMap<String, String>> AllPhotosList;
	//JsonArray object
	private JSONArray AllPhotos = null;
	//A declear for the custom adpater that will view the Photos to the view
	private static ImageAdapter adapter;
	//A declear for the xml list adapter that will view elements to the view
	private static XMLListAdaptor xmlListAdaptor;
	//JsonParser class to make a request to the server and get the data
	private JSONParser jsonParser;
	//Declear for the context from photos activity w ewill use it to can
	//access the activity class and pass datat to it
	private Context context;
	//activity that has the grid view
	//to manipulate the grid view and set a data to it
	private allphotosActivity view;
	//URL from which to Connecte to it
	private String Url;
	//Font from the Mainactivity
	private Typeface font;
	//ListView from the XML
	private ListView listView;
	//GridView from the XML
	private GridView grid;
	//Flag that will true if there is a data in the charched and there is no need to make a connection to the server
	private Boolean getDataFromCache;
	//Parameters that are sent to the server
	private List<NameValuePair> list;
	//ProgressBar
	private ProgressBar progressBar;
	private Boolean addingstate;
	/**
	 * Sent to the server as numlastrecord. Scroll-triggered loads pass the number of photos
	 * already shown.
	 */
	private int NumlastRecord;
	/**
	 * This is the server-side total from "allrowcounts". Paging stops once the local list reaches
	 * it.
	 */
	private int numAllrowsInserver;
	private String Appname;
	private int Style;

	//Constractor that will set the data that we need to make our multiThread
	//Task Do it Right
	public getJSONAllPhotosData(Context context, allphotosActivity view, String Url,
			Typeface font, Boolean getDataFromCache, Boolean addingstate,
			String Appname, String SectionName, int NumlastRecord, int Style) {
		this.context = context;
		this.view = view;
		this.Url = Url;
		this.font = font;
		this.getDataFromCache = getDataFromCache;
		jsonParser = new JSONParser();
		this.Appname = Appname;
		// Assigning a static field through this overwrites the value for all instances.
		this.SectionName = SectionName;
		this.NumlastRecord = NumlastRecord;
		this.addingstate = addingstate;
		this.Style = Style;
		//Declear progress Bar
		progressBar = (ProgressBar) view
				.findViewById(R.id.ALLphotos_progressbar);
	}

	public static void ClearRecivedData() {
		if (isDataStored()) {
			AllPhotosList.clear();
		}
	}

	public static Boolean isDataStored() {
		Boolean isStored;
		if (AllPhotosList != null) {
			if (AllPhotosList.size() > 0) {
				isStored = true;
			} else
				isStored = false;
		} else
			isStored = false;

		return isStored;

	}

	/**
	 * True only when the stored list belongs to the named section and is non-empty. If
	 * AllPhotosList is set but SectionName is null, this throws.
	 */
	public static Boolean isDataStored(String Sectionname) {
		Boolean isStored;
		if (AllPhotosList != null) {
			if (SectionName.equals(Sectionname)) {
				if (AllPhotosList.size() > 0) {
					isStored = true;
				} else
					isStored = false;
			} else
				isStored = false;

		} else
			isStored = false;

		return isStored;

	}

	/**
	 * Before starting background thread Show Progress Bar
	 * */
	@Override
	protected void onPreExecute() {
		// do everything about the view of the app before execute the connection
		// to the server -show progress bar

		progressBar.setVisibility(View.VISIBLE);

		list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("appname", Appname));
		list.add(new BasicNameValuePair("section", this.SectionName));
		list.add(new BasicNameValuePair("numlastrecord", Integer
				.toString(NumlastRecord)));

	}

	/**
	 * getting connection objects in background thread
	 * */
	protected Boolean doInBackground(Void... args) {
		Boolean downloadSuccess = false;
		if (!getDataFromCache) {
			// this jason that gwt from the server by accessing the server throw
			// the URL and the Prams
			JSONObject json = jsonParser.makeHttpRequest(Url, "POST", list);
			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				// Any success value other than 1 counts as failure here, because this branch only
				// runs when getDataFromCache is false.
				if (success == 1) {
					// photos found
					// Getting Array of photos
					numAllrowsInserver = json.getInt("allrowcounts");
					//Strcut the array if it will be empty or not
					//every time we call the data we need to restrct the storge of data if 
					//we execute a refresh that indicate that we dont get any data from cache and there fore we need to empty this ArryaList
					if (!addingstate)
						AllPhotosList = new ArrayList<HashMap<String, String>>();
					else
						// an append fills a copy, which the adapter is handed in onPostExecute
						AllPhotosList = new ArrayList<HashMap<String, String>>(AllPhotosList);

					AllPhotos = json.getJSONArray(TAG_PHOTOS);
					// looping through All photos - get data and save it to
					// AllPhotosList
					for (int i = 0; i < AllPhotos.length(); i++) {
						JSONObject c = AllPhotos.getJSONObject(i);

						// Storing each json item in variable

						String id = c.getString(TAG_ID);

						String photoname = c.getString(TAG_PhotoName);

						String photoLink = c.getString(TAG_PhotoLink);

						String SectionType = c.getString(TAG_SectionType);

						String appname = c.getString(TAG_appname);

						String created_at = c.getString(TAG_created_at);

						// create new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						map.put(TAG_ID, id);
						map.put(TAG_PhotoName, photoname);
						map.put(TAG_PhotoLink, photoLink);
						map.put(TAG_SectionType, SectionType);
						map.put(TAG_appname, appname);
						map.put(TAG_created_at, created_at);
						// adding photo to photos list
						AllPhotosList.add(map);

					}
					downloadSuccess = true;
				} else {

					// Photos not found
					// if getDataFromCache is true imply that he and the data
					// that is come from cached and this true
					if (!getDataFromCache)
						downloadSuccess = false;
					else
						downloadSuccess = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				downloadSuccess = false;
			}
		} else {
			if (AllPhotosList != null) {
				downloadSuccess = true;
			} else
				downloadSuccess = false;
		}
		return downloadSuccess;
	}

	/**
	 * Turns the rows into a list of photo links in the same order, so a grid position maps to the
	 * same image in the viewer.
	 */
	private ArrayList<String> ToStringArrayList(
			ArrayList<HashMap<String, String>> Images) {
		ArrayList<String> images = new ArrayList<String>();
		for (int i = 0; i < Images.size(); i++) {
			images.add(Images.get(i).get(TAG_PhotoLink));
		}
		return images;
	}

	/**
	 * After completing background task hide the progress bar
	 * **/
	protected void onPostExecute(Boolean downloadSuccess) {
		// hide the progress bar after getting all photos
		progressBar.setVisibility(View.GONE);
		// Check for success
		if (downloadSuccess) {
				// Only style 1 shows anything. Other styles hide the progress bar and show
				// nothing.
				if (Style == 1) {
					if (!addingstate) {
						//create a new object from Adapter
						adapter = new ImageAdapter(context,
								AllPhotosList);
						grid = (GridView) view
								.findViewById(R.id.allphotos_grid_view);
						grid.setAdapter(adapter);
						//Listener that is listen if the user click this position
						// Setting a click event on the pictures of the grid
						grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int i, long id) {
								// open image viewer activity
								Intent ToimageViewerActivity=new Intent(context, ImageViewerActivity.class);
								// The link list is built when the user clicks, so it includes
								// pages appended after this listener was set.
								ToimageViewerActivity.putExtra("imageLinks", ToStringArrayList(AllPhotosList));
								ToimageViewerActivity.putExtra("imagePosition", i);
								ToimageViewerActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(ToimageViewerActivity);
							}
						});

						// Special listner to detect if we at the end of the list
						// or not
						grid.setOnScrollListener(new AbsListView.OnScrollListener() {
							Boolean triggered = false;

							@Override
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {
							}

							@Override
							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
								// This is true while the last item is visible. The scroll callback
								// fires again and again, so the triggered flag stops more than one
								// request from starting before the user scrolls away.
								if (firstVisibleItem + visibleItemCount == totalItemCount) {
									// test if we the data fill all size then we
									// dont need to get any data
									if (AllPhotosList.size() < numAllrowsInserver
											&& !triggered) {
										// execute our thread Task
										getJSONAllPhotosData getJSONData = new getJSONAllPhotosData(
												context, getJSONAllPhotosData.this.view, Url, font,
												getDataFromCache, true, Appname,
												SectionName, AllPhotosList.size(), Style);
										// The new task runs in append mode, so it reuses the
										// existing adapter and does not set up the grid again.
										getJSONData.execute();
										// solve the probelm of the over
										// excuter for the Task
										//here disable the view of the user until the server send the data to us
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

						// In append mode the adapter from the first refresh is reused. It is
						// handed the shared list with the new photos and told to redraw.
						adapter.setAllphotosList(AllPhotosList);
						adapter.notifyDataSetChanged();
					}
				}
		} else {
			progressBar.setVisibility(View.GONE);

			// An error message
			String Message = "عذرا , حصل خطأ أثناء الأتصال بالخادم يرجى المحاولة مرة أخرى من خلال الضغط على زر التحديث في الأعلى";
			TextView ErrorMessage = (TextView) view
					.findViewById(R.id.errormessage);
			// Get Relative Layout The holds for the textView ErrorMessage
			RelativeLayout errorbox = (RelativeLayout) view
					.findViewById(R.id.errorbox);
			// Change the visibility to visible and it was gone by the fault, we
			// make it visible to view the message
			errorbox.setVisibility(View.VISIBLE);
			// change font of the error Text
			ErrorMessage.setTypeface(font, Typeface.BOLD);
			// import the message and view it
			ErrorMessage.setText(Message);
		}
	}
}
