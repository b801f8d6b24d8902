package com.valmevia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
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
 * Background Async Task to Load the Photos of all sections by making HTTP Request
 * */
public class getJSONHPhotoData extends AsyncTask<Void, Void, Boolean> {
	//Declear Json key code( Success and the array)
	private String TAG_SUCCESS = "success";
	private String TAG_ID = "id";
	private String TAG_PhotoName = "photoname";
	private String TAG_PhotoLink = "photolink";
	private String TAG_SectionType = "sectiontype";
	private String TAG_created_at = "created_at";
	private String TAG_appname = "appname";
	//List for save the Data that is come from server
	private static ArrayList<HashMap<String, String>> PhotosList;
	//JsonArray object
	private JSONArray Photos = null;
	//adapter for the list of photo sections
	private XMLListAdaptor ListAdaptor;
	//JsonParser class to make a request to the server and get the data
	private JSONParser jsonParser;
	//Declear for the context from video fragemnt w ewill use it to can
	//access the fragment class and pass datat to it
	private Context context;
	//view that has the list view and it came from fragment activity
	//to manipulate the list view and set a data to it
	private View view;
	//URL from which to Connecte to it
	private String Url;
	//Font from the Mainactivity
	private Typeface font;
	//ListView from the XML
	private ListView listView;
	//Flag that will true if there is a data in the charched and there is no need to make a connection to the server
	private Boolean getDataFromCache;
	//Parameters that are sent to the server
	private List<NameValuePair> list;
	private String[] PhotoHeaders;
	private String Appname;
	//ProgressBar
	private ProgressBar progressBar;
	//photos of every section
	private static ArrayList<ArrayList<HashMap<String, String>>> PhotosSection;
	private int Style;
	private FragmentActivity fragmentActivity;
	//Constractor that will set the data that we need to make our multiThread
	//Task Do it Right
	public getJSONHPhotoData(Context context, View view, String Url,
			Typeface font, Boolean getDataFromCache, String Appname,
			String[] PhotoHeaders, int Style, FragmentActivity activity) {
		this.context = context;
		this.view = view;
		this.Url = Url;
		this.font = font;
		this.getDataFromCache = getDataFromCache;
		this.Appname = Appname;
		// Header order decides the request keys section0, section1 and so on, the response arrays
		// read, and the section opened on click.
		this.PhotoHeaders = PhotoHeaders;
		this.Style = Style;
		this.fragmentActivity = activity;
		//Declear progress Bar
		progressBar = (ProgressBar) view.findViewById(R.id.photolist_progressbar);
		jsonParser = new JSONParser();
	}

	/**
	 * Forgets every section, so isDataStored is false until the next fetch.
	 */
	public static void ClearRecivedData() {
		if (isDataStored()) {
			PhotosSection.clear();
		}
	}

	/**
	 * This checks the section count, not the photo count, so sections with no photos still count
	 * as stored.
	 */
	public static Boolean isDataStored() {
		Boolean isStored;
		if (PhotosSection != null) {
			if (PhotosSection.size() > 0) {
				isStored = true;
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
		//Show Progress Bar
		progressBar.setVisibility(View.VISIBLE);
		//List
		list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("appname", Appname));
		// With two headers the request carries appname, section0 and section1.
		for (int i = 0; i < PhotoHeaders.length; i++) {
			//important step: that it will ask the server for all the photos for all section
			list.add(new BasicNameValuePair("section" + i, PhotoHeaders[i]));
		}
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
					// The sections are kept only once every one of them has parsed.
					ArrayList<ArrayList<HashMap<String, String>>> Sections = new ArrayList<ArrayList<HashMap<String, String>>>();
					for (int i = 0; i < PhotoHeaders.length; i++) {
						// Each section gets a new list. The static PhotosList ends up pointing at
						// the last one.
						PhotosList = new ArrayList<HashMap<String, String>>();
						// Each header must appear as a key in the response. If one is missing, an
						// exception is thrown and the whole load fails.
						Photos = json.getJSONArray(PhotoHeaders[i]);
						// photos found
						// looping through All photos of the section - get data and save it to
						// PhotosList
						for (int t = 0; t < Photos.length(); t++) {
							JSONObject c = Photos.getJSONObject(t);

							// Storing each json item in variable
							String id = c.getString(TAG_ID);
							String photoname = c.getString(TAG_PhotoName);
							String photoLink = c.getString(TAG_PhotoLink);
							String SectionType = c
									.getString(TAG_SectionType);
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
							PhotosList.add(map);

						}
						// adding photos list to sections list
						Sections.add(PhotosList);

					}
					PhotosSection = Sections;
					// True means success. It is reached only after every section has parsed.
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
			if (PhotosSection != null) {
				downloadSuccess = true;
			} else
				downloadSuccess = false;
		}
		return downloadSuccess;
	}

	/**
	 * After completing background task hide the progress bar
	 * **/
	protected void onPostExecute(Boolean downloadSuccess) {
		// hide the progress bar after getting all photos
		progressBar.setVisibility(View.GONE);
		// Check for success
		if (downloadSuccess) {
			ListAdaptor = new XMLListAdaptor(context, 0, PhotosSection,
					"photo", this.font, this.fragmentActivity);
			//create a listview at this posiotion and populate our array
			listView = (ListView) view
					.findViewById(R.id.photolistview);
			//set the adapter
			listView.setAdapter(ListAdaptor);
			//listen if the user chooses a specific section
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int i, long id) {
					// Start new intent
					Intent intent = new Intent(fragmentActivity,
							allphotosActivity.class);
					
					// Position i must match the header index, which assumes the adapter shows
					// sections in the PhotoHeaders order.
					intent.putExtra("Section", PhotoHeaders[i]);
					fragmentActivity.startActivity(intent);
				}
			});
		} else {
			progressBar.setVisibility(View.GONE);
			// An error message
			String Message = "عذرا , حصل خطأ أثناء الأتصال بالخادم يرجى المحاولة مرة أخرى من خلال الضغط على زر التحديث في الأعلى";
			TextView ErrorMessage = (TextView) view
					.findViewById(R.id.errormessage);
			//Get Relative Layout The holds for the textView ErrorMessage
			RelativeLayout errorbox = (RelativeLayout) view
					.findViewById(R.id.errorbox);
			//Change the visibility to visible and it was gone by the fault, we make it visible to view the message
			errorbox.setVisibility(View.VISIBLE);
			//change font of the error Text
			ErrorMessage.setTypeface(font, Typeface.BOLD);
			//import the message and view it
			ErrorMessage.setText(Message);
		}
	}
}
