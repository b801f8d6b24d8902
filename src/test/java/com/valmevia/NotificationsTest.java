/*
 * These tests cover notification settings: ticking rows in SettingsActivity writes keys into the
 * default SharedPreferences and schedules an AlarmManager alarm aimed at startservicereciver1.
 * When that receiver gets a broadcast, it reads the ticked pages from those keys and posts a
 * notification for a new item. A BOOT_COMPLETED broadcast schedules the alarm again unless a
 * preference says the user stopped it. The tall screen qualifier lets the settings list lay out
 * every row, so getChildAt can reach each one by its flat position.
 */
package com.valmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class NotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Returns the next alarm held by Robolectric's AlarmManager, or null when nothing is
     * scheduled.
     */
    private ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    private static void tick(ExpandableListView list, int flatPosition) {
        // Clicks a row using its on-screen child view at the same flat position, with id 0.
        list.performItemClick(list.getChildAt(flatPosition), flatPosition, 0);
    }

    @Test
    public void tickingWritesThePreferencesAndSetsTheAlarm() {
        MainActivity main = TestSupport.startMain();
        // Settings is opened through the menu, and the Intent that the menu started is used to
        // build SettingsActivity.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.notification_listview);

        // rows: news header 0, four news pages 1-4, video header 5, two video pages 6-7, times header 8, times 9-12
        tick(list, 2);
        // Row 2 is the second news page, so its URL is stored under newsNotification1 and
        // highNotification becomes 1.
        assertEquals(MainActivity.Pages.get(1).getPageUrl(), preferences.getString("newsNotification1", null));
        assertEquals(1, preferences.getInt("highNotification", -1));
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.checkBox)).isChecked());
        assertEquals(startservicereciver1.class.getName(),
                shadowOf(alarm().operation).getSavedIntent().getComponent().getClassName());

        tick(list, 7);
        assertEquals(MainActivity.Pages.get(6).getPageUrl(), preferences.getString("videosNotification1", null));
        // Ticking the same row again unticks it. The key then holds the string "null", not an
        // absent value.
        tick(list, 2);
        assertEquals("null", preferences.getString("newsNotification1", null));

        // The time rows act as a single choice. Row 10 is time 1 and row 12 is time 3, and the
        // last tick wins: 10800 seconds are stored, and the alarm repeats every 10800 × 1000 =
        // 10,800,000 ms.
        tick(list, 10);
        tick(list, 12);
        assertEquals(10800, preferences.getInt("NotificationTime", 0));
        assertTrue(preferences.getBoolean("TimeNotificationChecked3", false));
        assertFalse(preferences.getBoolean("TimeNotificationChecked1", true));
        assertEquals(10800 * 1000L, alarm().interval);

        // opened again, the screen ticks its own boxes
        list = (ExpandableListView) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.notification_listview);
        // A fresh screen reads the saved choice back. Ticking time 0 then clears the box of time
        // 3.
        tick(list, 9);
        assertTrue(((CheckBox) list.getChildAt(9).findViewById(R.id.checkBox)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(12).findViewById(R.id.checkBox)).isChecked());
    }

    private void alarmGoesOff() {
        // The broadcast is addressed to the receiver class, the same way the scheduled alarm
        // reaches it.
        app.sendBroadcast(new Intent(app, startservicereciver1.class));
    }

    @Test
    public void alarmNotifiesOfANewItemOnceForEachTickedPage() {
        MainActivity.loadPages(app);
        // News page 0 is ticked with the top.xml feed, so the receiver checks that feed for a new
        // item.
        preferences.edit().putString("newsNotification0", "http://news-feeds.example/feeds/top.xml")
                .putInt("highNotification", 0).commit();
        alarmGoesOff();
        TestSupport.waitUntil(() -> shadowOf(notifications).size() == 1);
        Notification news = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("أهم الأخبار: الخبر رقم 1", news.tickerText);
        assertEquals(MainActivity.class.getName(),
                shadowOf(news.contentIntent).getSavedIntent().getComponent().getClassName());

        // the news item was seen: only the newly ticked channel notifies
        notifications.cancelAll();
        preferences.edit().putString("videosNotification0", "UCvalmevia0000000000000")
                .putInt("highNotificationVideos", 0).commit();
        alarmGoesOff();
        TestSupport.waitUntil(() -> shadowOf(notifications).size() == 1);
        assertEquals("حلقة يوم 9", shadowOf(notifications).getAllNotifications().get(0).tickerText);
    }

    @Test
    public void bootArmsTheAlarmAgainUnlessTheUserStoppedIt() {
        // With AlaramStopedByuser set, a boot schedules no alarm.
        preferences.edit().putBoolean("AlaramStopedByuser", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.waitUntil(() -> true);
        assertEquals(null, alarm());

        preferences.edit().putBoolean("AlaramStopedByuser", false).putInt("NotificationTime", 7200).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.waitUntil(() -> true);
        // The stored 7200 seconds become a 7,200,000 ms interval, and isAlaramtriggered is set to
        // true.
        assertEquals(7200 * 1000L, alarm().interval);
        assertTrue(preferences.getBoolean("isAlaramtriggered", false));
    }
}
