/*
 * Activity that shows the all-photos screen for a section passed in the launching Intent, starting
 * a background fetch as soon as it is created.
 */
package com.valmevia;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

@SuppressWarnings("deprecation")
public class allphotosActivity extends ActionBarActivity {

	Typeface font;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allphotos);

		font = Typeface.createFromAsset(getAssets(), "fonts/cocon.otf");
		// This is null when the Intent lacks the extra; it is passed on unchanged.
		String Section = getIntent().getStringExtra("Section");
		String packagName = getPackageName();
		// Keeps the text after the last dot; for example com.valmevia gives valmevia.
		String pName = packagName.substring(packagName.lastIndexOf(".") + 1,
				packagName.length());
		getJSONAllPhotosData g;
		// Both branches build the same task and differ only in the fifth argument, which carries
		// whether data for this Section is already stored.
		if (getJSONAllPhotosData.isDataStored(Section)) {

			g = new getJSONAllPhotosData(getApplicationContext(), this,
					"http://photos-service.example/videosOps/get_allphotos.php",
					font, true, false, pName, Section, 0, 1);

			// From Honeycomb on, execute() runs tasks one at a time, so the thread pool lets this
			// fetch run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				g.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				g.execute();
			}
		} else {

			g = new getJSONAllPhotosData(getApplicationContext(), this,
					"http://photos-service.example/videosOps/get_allphotos.php",
					font, false, false, pName, Section, 0, 1);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				g.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				g.execute();
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.allphotos, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
