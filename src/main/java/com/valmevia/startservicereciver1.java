/*
 * Runs the notification check off the main thread. For each ticked news url it parses the feed,
 * and for each ticked video url it asks YouTube for the newest title. It compares that title with
 * the one stored under "lastNotification" plus the url and posts a notification only when they
 * differ. The ticked urls and the last titles seen are all kept in the default SharedPreferences.
 */
package com.valmevia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Woken by the notification alarm: for every page ticked in the settings it fetches the page's
 * newest item and posts a notification when that item is not the one seen last time.
 */
public class startservicereciver1 extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // goAsync keeps the broadcast alive after onReceive returns, so the network work can run
        // on its own thread. The finally block releases it even when the check throws.
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkTickedPages(context.getApplicationContext());
                } finally {
                    pendingResult.finish();
                }
            }
        }).start();
    }

    private void checkTickedPages(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The process may have been started only for this alarm, with MainActivity never created,
        // so Pages can still be empty. getNewestVideoTitle needs it filled.
        if (MainActivity.Pages.isEmpty()) {
            MainActivity.loadPages(context);
        }
        // "null" marks a page that was unticked
        for (int i = 0; i <= preferences.getInt("highNotification", -1); i++) {
            // The keys are numbered from 0 up to the stored high index. With no stored index the
            // bound is -1, so the loop does not run.
            String Url = preferences.getString("newsNotification" + i, "null");
            if (!Url.equals("null")) {
                notifyIfNew(context, preferences, Url, getNewestNewsTitle(Url));
            }
        }
        for (int i = 0; i <= preferences.getInt("highNotificationVideos", -1); i++) {
            String Url = preferences.getString("videosNotification" + i, "null");
            if (!Url.equals("null")) {
                notifyIfNew(context, preferences, Url, getNewestVideoTitle(Url));
            }
        }
    }

    /**
     * The title of the first entry of the feed, or null when it can't be fetched or read.
     */
    private String getNewestNewsTitle(String Url) {
        try {
            ArrayList<UnitedItem> items = new ArrayList<UnitedItem>();
            XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xr.setContentHandler(new XMLParser(items, "news"));
            xr.parse(new InputSource(new StringReader(getXmldata.getXmlFromUrl(Url))));
            // Only the first parsed entry counts as the newest. An empty feed gives null, and so
            // does a failed fetch or parse.
            return items.isEmpty() ? null : items.get(0).title;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The title of the newest video of the channel or playlist that the page shows, or null.
     */
    private String getNewestVideoTitle(String Url) {
        String Pagetype = null;
        // The loop does not stop at the first match, so when several pages share a url the last
        // one's type is used.
        for (Page page : MainActivity.Pages) {
            if (page.getPageUrl().equals(Url)) {
                Pagetype = page.getPagetype();
            }
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        try {
            if ("youtube".equals(Pagetype)) {
                list.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                list.add(new BasicNameValuePair("channelId", Url));
                list.add(new BasicNameValuePair("part", "snippet,id"));
                // Asking for a single result ordered by date makes item 0 the newest video. A null
                // answer from makeHttpRequest, or an empty items array, throws here and ends as
                // null.
                list.add(new BasicNameValuePair("order", "date"));
                list.add(new BasicNameValuePair("maxResults", "1"));
                JSONObject json = new JSONParser().makeHttpRequest("https://www.googleapis.com/youtube/v3/search", "GET", list);
                return json.getJSONArray("items").getJSONObject(0).getJSONObject("snippet").getString("title");
            }
            if ("playlist".equals(Pagetype)) {
                list.add(new BasicNameValuePair("v", "2"));
                list.add(new BasicNameValuePair("max-results", "1"));
                list.add(new BasicNameValuePair("alt", "jsonc"));
                JSONObject json = new JSONParser().makeHttpRequest("http://gdata.youtube.com/feeds/api/playlists/" + Url, "GET", list);
                return json.getJSONObject("data").getJSONArray("items").getJSONObject(0).getJSONObject("video").getString("title");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page types other than youtube and playlist, and urls no page has, give null, so nothing
        // is posted.
        return null;
    }

    private void notifyIfNew(Context context, SharedPreferences preferences, String Url, String title) {
        // No stored title yet counts as new, so the first successful check for a page always
        // notifies.
        if (title == null || title.equals(preferences.getString("lastNotification" + Url, null))) {
            return;
        }
        // The title is stored before the notification is posted, so a later run with the same
        // newest item stays silent.
        preferences.edit().putString("lastNotification" + Url, title).commit();

        Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent(context, MainActivity.class);
        // All these notifications use request code 0 and the same plain intent, so they share one
        // PendingIntent that just opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, context.getString(R.string.app_name), title, pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the url's hash as the id gives each page its own notification. A newer item of the
        // same page replaces the earlier one.
        notificationManager.notify(Url.hashCode(), notification);
    }
}
