package com.valmevia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background Async Task to Load all Apps by making HTTP Request
 * */
public class getAllourApps extends AsyncTask<Void, Void, Boolean> {
	//Declear Json key code( Success and the array)
	private String TAG_SUCCESS = "success";
	private String TAG_APPS = "apps";
	//List for save the Data that is come from server
	private static ArrayList<HashMap<String, String>> appsList;
	//JsonArray object
	private JSONArray apps = null;
	//A declear for the custom adpater that will view the apps to the view
	private static CustomGrid adapter;
	//A declear for the xml list adapter that will view elements to the view
	private static XMLListAdaptor xmlListAdaptor;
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
	//GridView from the XML
	private GridView grid;
	//Flag that will true if there is a data in the charched and there is no need to make a connection to the server
	private Boolean getDataFromCache;
	//Parameters that are sent to the server
	private List<NameValuePair> list;
	//ProgressBar
	private ProgressBar progressBar;
	private Boolean addingstate;
	//Constractor that will set the data that we need to make our multiThread
	//Task Do it Right
	public getAllourApps(Context context, View view, String Url,
			Typeface font, Boolean getDataFromCache) {
		// view must already hold the progress bar, grid, error box and error text, because every
		// lookup below goes through it.
		this.context = context;
		this.view = view;
		this.Url = Url;
		this.font = font;
		this.getDataFromCache = getDataFromCache;
		jsonParser = new JSONParser();
		//Declear progress Bar
		progressBar = (ProgressBar) view.findViewById(R.id.VideosProgressbar);
	}

	/**
	 * Empties the shared list rather than dropping it, so appsList stays non-null and a cached run
	 * afterwards still counts as success with zero items.
	 */
	public static void ClearRecivedData() {
		if (isDataStored()) {
			appsList.clear();
		}
	}

	/**
	 * True only when the shared list exists and holds at least one app. Null and empty both give
	 * false.
	 */
	public static Boolean isDataStored() {
		Boolean isStored;
		if (appsList != null) {
			if (appsList.size() > 0) {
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
		// do everything about the view of the app before execute the connection
		// to the server -show progress bar

		progressBar.setVisibility(View.VISIBLE);

		// add app name that we need to show his data
		String Pname = context.getPackageName();
		// Sends only the part after the last dot of the package name, so a package name with three
		// dot-separated parts sends just the third. A name with no dot is sent whole, because
		// lastIndexOf gives -1 and the substring starts at 0.
		String pName = Pname.substring(Pname.lastIndexOf(".") + 1,
				Pname.length());
		list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("appname", pName));
		// create new json parser
		jsonParser = new JSONParser();
	}

	/**
	 * getting connection objects in background thread
	 * */
	protected Boolean doInBackground(Void... args) {
		Boolean downloadSuccess = false;
		// In cache mode no request is made, and the static list left by an earlier run is shown as
		// it is.
		if (!getDataFromCache) {
			// this jason that gwt from the server by accessing the server throw
			// the URL and the Prams
			JSONObject json = jsonParser.makeHttpRequest(Url, "POST", list);
			// A null response, a missing key or a malformed entry all land in the catch below and
			// count as failure.
			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				// Any success value other than 1 counts as failure here, because this branch only
				// runs when getDataFromCache is false.
				if (success == 1) {
					// apps found
					// Getting Array of apps
					appsList = new ArrayList<HashMap<String, String>>();

					// The list is replaced before parsing, so a parse error part way through
					// leaves a partly filled list behind for later cache reads.
					apps = json.getJSONArray(TAG_APPS);
					// looping through All apps - get data and save it to
					// appsList
					for (int i = 0; i < apps.length(); i++) {
						JSONObject appObject = apps
								.getJSONObject(i);

						// Storing each json item in variable

						String id = appObject.getString("id");

						String appname = appObject
								.getString("titlename");

						String applink = appObject
								.getString("applink");

						String appversion = appObject
								.getString("appversion");

						String appthumbnail = appObject
								.getString("appthumbnail");

						String appDescription = appObject.getString("appDescription");

						// create new HashMap
						HashMap<String, String> app = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						app.put("id", id);
						app.put("appname", appname);
						app.put("appversion", appversion);
						app.put("applink", applink);
						app.put("appthumbnail", appthumbnail);
						app.put("appDescription", appDescription);
						// adding app to apps list
						appsList.add(app);

					}
					// True means success. An empty "apps" array still counts as success and shows
					// an empty grid.
					downloadSuccess = true;
				} else {
					// apps not found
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
			// A non-null list counts as success even when it is empty, which is looser than
			// isDataStored.
			if (appsList != null) {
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
		// hide the progress bar after getting all apps
		progressBar.setVisibility(View.GONE);
		// Check for success
		if (downloadSuccess) {

			//create a custom adaptor to the apps
			adapter = new CustomGrid(context, appsList,"ourapps", font);
			//create the grid view that will view the apps
			grid = (GridView) view.findViewById(R.id.Videos_gridview);
			grid.setAdapter(adapter);
			// Setting a click event on the pictures of the grid
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Position i indexes appsList directly, which only works while the adapter shows
				// the same list in the same order.
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int i, long id) {
					//get the app data
					HashMap<String, String> appData = appsList
							.get(i);
					// With no app to open the link, the user is told so.
					try {
						context.startActivity(
						new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(appData.get("applink")))
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					} catch (ActivityNotFoundException anfe) {
						Toast.makeText(context, "لا يوجد تطبيق لفتح هذا الرابط",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			// The progress bar is already hidden above, so hiding it again has no effect.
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
