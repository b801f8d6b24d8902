/*
 * Background check that asks a version service for this app's published version and, when it
 * differs from the installed versionName, shows a non-cancellable dialog offering to open the
 * download link. onPreExecute builds the request on the UI thread, doInBackground performs it and
 * fills the app map, and onPostExecute reads that map only when doInBackground returned true.
 */
package com.valmevia;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class checkAppVersion extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	/**
	 * Set only after a successful response; onPostExecute reads it only when the result is true.
	 */
	private HashMap<String, String> app;
	private JSONParser jsonParser;
	private ArrayList<NameValuePair> list;

	private MainActivity mainActivity;

	public checkAppVersion(Context context, MainActivity mainActivity) {
		this.context = context;
		this.mainActivity = mainActivity;
	}

	@Override
	protected void onPreExecute() {

		String Pname = context.getPackageName();
		// The last segment of the package name identifies the app to the service.
		String pName = Pname.substring(Pname.lastIndexOf(".") + 1,
				Pname.length());
		list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("appname", pName));
		jsonParser = new JSONParser();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		JSONObject json = jsonParser.makeHttpRequest(
				"https://app-versions.example/checkingappversions/getappversion.php",
				"POST", list);
		// A null response, a success value other than 1, an empty apps array or a missing key all
		// make the task return false; JSONExceptions from getInt or getString land in the catch.
		if (json != null) {
			try {

				int success = json.getInt("success");
				if (success == 1) {

					JSONArray appArray = json.getJSONArray("apps");
					if (appArray.length() > 0) {

						// Only the first app record is used.
						JSONObject jsonObj = appArray.getJSONObject(0);

						String id = jsonObj.getString("id");
						String appname = jsonObj.getString("appname");
						String applink = jsonObj.getString("applink");
						String appversion = jsonObj.getString("appversion");

						app = new HashMap<String, String>();
						app.put("id", id);
						app.put("appname", appname);
						app.put("appversion", appversion);
						app.put("applink", applink);

					} else {

						return false;
					}
				} else {
					return false;
				}

			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			// Failures in this block, such as missing package info or a null versionName, are
			// swallowed, and no dialog appears.
			try {
				String version = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
				// Plain string comparison: any difference shows the dialog, including a server
				// version older than the installed one, or 1.10 against 1.2.
				if (!version.equals(app.get("appversion"))) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							mainActivity);

					builder.setTitle("ملاحظة")
							.setMessage(
									"قمنا بإطلاق تحديث جديد"
											+ app.get("appversion")
											+ "حيث يتضمن العديد من الأصلاحات و "
											+ "المميزات الجديدة , بإمكانك تحميله من الزر في الأسفل")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setInverseBackgroundForced(true)
							.setCancelable(false)
							.setPositiveButton(
									"ربما فيما بعد",
									new DialogInterface.OnClickListener() {

										// This button only closes the dialog.
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									})
							.setNegativeButton(
									"نعم أريد تحميل ذلك",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// Opens applink with ACTION_VIEW; if no installed app
											// can handle it, a toast is shown instead.
											try {
												mainActivity.startActivity(new Intent(
														Intent.ACTION_VIEW,
														Uri.parse(app
																.get("applink"))));
											} catch (ActivityNotFoundException anfe) {
												Toast.makeText(mainActivity,
														"لا يوجد تطبيق لفتح هذا الرابط",
														Toast.LENGTH_LONG).show();
											}

										}
									});

					AlertDialog alert = builder.create();
					alert.show();
				}
			} catch (Exception e) {

			}

		}

	}

}
