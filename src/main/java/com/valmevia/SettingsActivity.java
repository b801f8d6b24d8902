/*
 * Settings screen where the user picks which pages send notifications and how often a repeating
 * check alarm fires. onCreate builds three groups for an expandable list: RSS pages and video
 * pages (types "youtube" and "playlist") taken from MainActivity.Pages, then four fixed interval
 * choices. Each child click flips a checkbox and writes the matching flags and page URLs to the
 * default SharedPreferences through the shared editor. Ticking a page or an interval then
 * reschedules the alarm through StartNewNotificationTime, which reads the stored interval.
 */
package com.valmevia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SettingsActivity extends ActionBarActivity {

    /**
     * Both are set in onCreate before the click listener is attached, and are shared by the
     * listener and removeCheck; a value put through the editor is not visible through
     * sharedprefereces until commit runs.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedprefereces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ExpandableListView NotificationListView = (ExpandableListView) findViewById(R.id.notification_listview);
        List<String> listdataheader = new ArrayList<>();
        listdataheader.add("أخبار");
        listdataheader.add("فيديو");
        listdataheader.add("توقيت الأشعارات");
        HashMap<String, List<String>> listdatachild = new HashMap<>();
        List<String> listchild1 = new ArrayList<>();
        List<String> listchild2 = new ArrayList<>();
        List<String> listchild3 = new ArrayList<>();
        listchild3.add("كل نصف ساعة");
        listchild3.add("كل ساعة");
        listchild3.add("كل ساعتين");
        listchild3.add("كل ثلاث ساعات");
        // Child rows follow the order of MainActivity.Pages, filtered by type, and the click
        // handler rebuilds the same filtered list, so one child position indexes both. Example:
        // Pages [RSS A, youtube B, RSS C] gives news rows A (0) and C (1) and video row B (0).
        for (int i = 0; i < MainActivity.Pages.size(); i++) {
            if (MainActivity.Pages.get(i).getPagetype().equals("RSS")) {
                listchild1.add("أشعارات صفحة " + MainActivity.Pages.get(i).getPageName());
            }

            if (MainActivity.Pages.get(i).getPagetype().equals("youtube") || MainActivity.Pages.get(i).getPagetype().equals("playlist")) {
                listchild2.add("أشعارات صفحة " + MainActivity.Pages.get(i).getPageName());
            }
        }
        listdatachild.put("أخبار", listchild1);
        listdatachild.put("فيديو", listchild2);
        listdatachild.put("توقيت الأشعارات", listchild3);
        sharedprefereces = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedprefereces.edit();
        NotificationListView.setAdapter(new ExpandableListAdapter("notification", getApplicationContext(), listdataheader, listdatachild, null));
        NotificationListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                CheckBox NotificationItem;
                // groupPosition follows the order of listdataheader: 0 is news, 1 is video, 2 is
                // the interval group.
                switch (groupPosition) {
                    case 0:
                        NotificationItem = (CheckBox) view.findViewById(R.id.checkBox);
                        // Keys carry the child position as a suffix, so news row 2 uses
                        // "newsNotificationChecked2" and "newsNotification2"; an unset flag reads
                        // as false, so the first click on a row ticks it.
                        if (!sharedprefereces.getBoolean("newsNotificationChecked" + childPosition, false)) {
                            ArrayList<Page> SpecifedPages = new ArrayList<Page>();
                            for (Page page : MainActivity.Pages) {
                                if (page.getPagetype().equals("RSS")) {
                                    SpecifedPages.add(page);
                                }
                            }
                            NotificationItem.setChecked(true);
                            // The page URL is stored per row; on untick it is overwritten with the
                            // literal string "null" rather than removed.
                            editor.putString("newsNotification" + childPosition, SpecifedPages.get(childPosition).getPageUrl());
                            // highNotification ends up as the highest news row ever ticked and is
                            // never lowered on untick. Example: ticking rows 0 then 3 stores 3;
                            // ticking row 1 afterwards leaves 3.
                            if (sharedprefereces.getInt("highNotification", -1) < childPosition || sharedprefereces.getInt("highNotification", -1) == -1)
                                editor.putInt("highNotification", childPosition);
                            editor.putBoolean("newsNotificationChecked" + childPosition, true);
                            editor.commit();
                            // Ticking a page (re)starts the repeating alarm at the stored
                            // interval; unticking leaves the alarm running.
                            StartNewNotificationTime(getApplicationContext());
                        } else {
                            NotificationItem.setChecked(false);
                            editor.putString("newsNotification" + childPosition, "null");
                            editor.putBoolean("newsNotificationChecked" + childPosition, false);
                            editor.commit();
                        }
                        break;
                    case 1:
                        NotificationItem = (CheckBox) view.findViewById(R.id.checkBox);
                        if (!sharedprefereces.getBoolean("videosNotificationChecked" + childPosition, false)) {
                            ArrayList<Page> SpecifedPages = new ArrayList<Page>();
                            for (Page page : MainActivity.Pages) {
                                if (page.getPagetype().equals("youtube") || page.getPagetype().equals("playlist")) {
                                    SpecifedPages.add(page);
                                }
                            }
                            NotificationItem.setChecked(true);
                            editor.putString("videosNotification" + childPosition, SpecifedPages.get(childPosition).getPageUrl());
                            // Same bookkeeping as the news group, kept under video-specific keys.
                            if (sharedprefereces.getInt("highNotificationVideos", -1) < childPosition || sharedprefereces.getInt("highNotificationVideos", -1) == -1)
                                editor.putInt("highNotificationVideos", childPosition);
                            editor.putBoolean("videosNotificationChecked" + childPosition, true);
                            // a ticked video page lets "video" push messages notify
                            editor.putBoolean("activateVideonotification", true);
                            editor.commit();
                            StartNewNotificationTime(getApplicationContext());
                        } else {
                            NotificationItem.setChecked(false);
                            editor.putString("videosNotification" + childPosition, "null");
                            editor.putBoolean("videosNotificationChecked" + childPosition, false);
                            // video push messages stay on while another video page is ticked
                            boolean videoPageChecked = false;
                            // The unticked row's flag was only put in the editor, so
                            // sharedprefereces still reads it as true until commit; hence the i !=
                            // childPosition test. Example: rows 1 and 3 ticked, untick 3: the high
                            // mark is 3, i=1 reads true, so the flag stays true. With a high mark
                            // of -1 the loop runs zero times and false is stored.
                            for (int i = 0; i <= sharedprefereces.getInt("highNotificationVideos", -1); i++)
                                videoPageChecked |= i != childPosition && sharedprefereces.getBoolean("videosNotificationChecked" + i, false);
                            editor.putBoolean("activateVideonotification", videoPageChecked);
                            editor.commit();
                        }
                        break;
                    // Interval rows store NotificationTime in seconds: positions 0 to 3 map to
                    // 1800, 3600, 7200 and 10800, that is half an hour up to three hours.
                    case 2:
                        switch (childPosition) {
                            case 0:
                                // The checkbox comes from the adapter's static checkBoxes list
                                // indexed by child position, not from the clicked view, so
                                // removeCheck can also reach the other three rows.
                                NotificationItem = ExpandableListAdapter.checkBoxes.get(childPosition);
                                if (!sharedprefereces.getBoolean("TimeNotificationChecked" + childPosition, false)) {
                                    NotificationItem.setChecked(true);
                                    editor.putInt("NotificationTime", 1800);
                                    editor.putBoolean("TimeNotificationChecked" + childPosition, true);
                                    editor.commit();
                                    // Runs after the commit and clears the other three rows,
                                    // keeping the intervals mutually exclusive; ticking row 2
                                    // leaves only TimeNotificationChecked2 true.
                                    removeCheck(childPosition, ExpandableListAdapter.checkBoxes);
                                    StartNewNotificationTime(getApplicationContext());
                                } else {
                                    // Unticking the selected interval leaves NotificationTime and
                                    // the running alarm unchanged, so the last chosen interval
                                    // stays in effect.
                                    NotificationItem.setChecked(false);
                                    editor.putBoolean("TimeNotificationChecked" + childPosition, false);
                                    editor.commit();
                                }
                                break;
                            case 1:
                                NotificationItem = ExpandableListAdapter.checkBoxes.get(childPosition);
                                if (!sharedprefereces.getBoolean("TimeNotificationChecked" + childPosition, false)) {
                                    NotificationItem.setChecked(true);
                                    editor.putInt("NotificationTime", 3600);
                                    editor.putBoolean("TimeNotificationChecked" + childPosition, true);
                                    editor.commit();
                                    removeCheck(childPosition, ExpandableListAdapter.checkBoxes);
                                    StartNewNotificationTime(getApplicationContext());
                                } else {
                                    NotificationItem.setChecked(false);
                                    editor.putBoolean("TimeNotificationChecked" + childPosition, false);
                                    editor.commit();

                                }
                                break;
                            case 2:
                                NotificationItem = ExpandableListAdapter.checkBoxes.get(childPosition);
                                if (!sharedprefereces.getBoolean("TimeNotificationChecked" + childPosition, false)) {
                                    NotificationItem.setChecked(true);
                                    editor.putInt("NotificationTime", 7200);
                                    editor.putBoolean("TimeNotificationChecked" + childPosition, true);
                                    editor.commit();
                                    removeCheck(childPosition, ExpandableListAdapter.checkBoxes);
                                    StartNewNotificationTime(getApplicationContext());
                                } else {
                                    NotificationItem.setChecked(false);
                                    editor.putBoolean("TimeNotificationChecked" + childPosition, false);
                                    editor.commit();
                                }
                                break;
                            case 3:
                                NotificationItem = ExpandableListAdapter.checkBoxes.get(childPosition);
                                if (!sharedprefereces.getBoolean("TimeNotificationChecked" + childPosition, false)) {
                                    NotificationItem.setChecked(true);
                                    editor.putInt("NotificationTime", 10800);
                                    editor.putBoolean("TimeNotificationChecked" + childPosition, true);
                                    editor.commit();
                                    removeCheck(childPosition, ExpandableListAdapter.checkBoxes);
                                    StartNewNotificationTime(getApplicationContext());
                                } else {
                                    NotificationItem.setChecked(false);
                                    editor.putBoolean("TimeNotificationChecked" + childPosition, false);
                                    editor.commit();
                                }
                                break;
                        }
                        break;
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }

    /**
     * Schedules a repeating RTC_WAKEUP broadcast to startservicereciver1 whose first trigger is
     * the current time, so it fires right away. The interval is read in seconds with a 3600
     * default and multiplied to milliseconds: 7200 becomes 7,200,000 ms, and the largest choice,
     * 10800, stays far inside int range.
     */
    private void StartNewNotificationTime(Context context) {
        // interval in seconds
        int Time = PreferenceManager.getDefaultSharedPreferences(context).getInt("NotificationTime", 3600);
        Calendar cal = Calendar.getInstance();
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(null, Uri.parse("https://app.example/notification"), context, startservicereciver1.class);
        intent.putExtra("triggeredfrom", "activity1");
        // Request code 1 and an intent with the same data and target class make every call produce
        // a matching PendingIntent, so setRepeating replaces the earlier alarm instead of adding
        // another; FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), Time * 1000, pendingIntent);
    }

    /**
     * Unticks every interval row except notRemove and clears its flag. The bound of 4 matches the
     * four interval rows built in onCreate, so checkBoxes must hold at least four entries; each
     * pass commits on its own.
     */
    private void removeCheck(int notRemove, ArrayList<CheckBox> checkBoxes) {
        for (int i = 0; i < 4; i++) {
            if (i != notRemove) {
                checkBoxes.get(i).setChecked(false);
                editor.putBoolean("TimeNotificationChecked" + i, false);
                editor.commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
