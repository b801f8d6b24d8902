/*
 * These tests deliver pushes as a RECEIVE broadcast. The broadcast receiver starts
 * GcmMessageHandler, and the test then runs that handler's onHandleIntent directly on the test
 * thread. Every push also checks that the latest wake lock was released afterwards, even when
 * extras are missing. The extras decide what happens: "ads" messages post a notification that
 * opens MainActivity with the message. "video" messages post only while a video page is ticked in
 * settings. The message "success" is stored as the registration, and a push whose appversion
 * equals the installed version posts nothing.
 */
package com.valmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(AppTestRunner.class)
public class PushMessagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a push as the push service does and lets the service that the receiver started handle it. */
    private void push(String message, String type, String appversion) {
        // Uses the app's own store link as the update URL.
        push(message, type, "https://play.google.com/store/apps/details?id=com.valmevia", appversion);
    }

    /** A null value leaves that extra out of the push. */
    private void push(String message, String type, String urlupdate, String appversion) {
        // Each extra is put on the Intent, and the broadcast idles the looper once so the receiver
        // can start the service.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("message", message);
        intent.putExtra("messagetype", type);
        intent.putExtra("titlemessage", "عنوان الرسالة");
        intent.putExtra("urlupdate", urlupdate);
        intent.putExtra("appversion", appversion);
        app.sendBroadcast(intent);
        TestSupport.waitUntil(() -> true);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
        // The service is created and its onHandleIntent is called directly, so the push is handled
        // before the assertions run.
        GcmMessageHandler handler = Robolectric.buildService(GcmMessageHandler.class, started).create().get();
        handler.onHandleIntent(started);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void adsMessageNotifiesAndRaisesTheBadge() {
        push("تحديث جديد", "ads", "2.0");
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("عنوان الرسالة", notification.tickerText);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("تحديث جديد", opens.getStringExtra("AdsNotifyMessage"));
        // Appversion carries 1.0, not the pushed 2.0.
        assertEquals("1.0", opens.getStringExtra("Appversion"));
        // Opening MainActivity with that Intent shows a dialog with the message. Its negative
        // button starts the update URL.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opens).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("تحديث جديد", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(() -> true);
        assertEquals("https://play.google.com/store/apps/details?id=com.valmevia",
                shadowOf(main).getNextStartedActivity().getDataString());

        // Keeps the last badge broadcast that was sent. Its count is 1 after a single push.
        Intent badge = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (AppBadge.ACTION_BADGE_COUNT_UPDATE.equals(sent.getAction())) {
                badge = sent;
            }
        }
        assertEquals(1, badge.getIntExtra("badge_count", 0));
        assertEquals("com.valmevia", badge.getStringExtra("badge_count_package_name"));
    }

    @Test
    public void eachNotificationOpensWithItsOwnMessage() {
        push("الرسالة الأولى", "ads", "2.0");
        push("الرسالة الثانية", "ads", "2.0");
        // The notifications get ids 1 and 2, and each content intent keeps its own message instead
        // of the second replacing the first.
        assertEquals("الرسالة الأولى", shadowOf(shadowOf(notifications).getNotification(1).contentIntent)
                .getSavedIntent().getStringExtra("AdsNotifyMessage"));
        assertEquals("الرسالة الثانية", shadowOf(shadowOf(notifications).getNotification(2).contentIntent)
                .getSavedIntent().getStringExtra("AdsNotifyMessage"));
    }

    @Test
    public void pushesWithoutSomeExtrasStillReleaseTheWakeLock() {
        // A push with no message and no type posts nothing, and the wake lock check inside push
        // still has to pass.
        push(null, null, "");
        assertEquals(0, shadowOf(notifications).size());

        push("تحديث جديد", "ads", null, null);
        Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("تحديث جديد", opens.getStringExtra("AdsNotifyMessage"));
        // Without the update and version extras, the ads notification still opens with its message
        // and carries no AppId extra.
        assertFalse(opens.hasExtra("AppId"));
    }

    @Test
    public void videoMessageNotifiesOnlyWhileAVideoPageIsTickedInTheSettings() {
        // With no video page ticked, a video push posts nothing.
        push("فيديو جديد", "video", "");
        assertEquals(0, shadowOf(notifications).size());

        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ExpandableListView list = (ExpandableListView) Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get().findViewById(R.id.notification_listview);
        // rows: news header 0, four news pages 1-4, video header 5, the video pages 6-7
        list.performItemClick(list.getChildAt(6), 6, 0);
        push("فيديو جديد", "video", "");
        assertEquals(1, shadowOf(notifications).size());

        // Clicking row 6 again unticks the page, so the third push adds no notification.
        list.performItemClick(list.getChildAt(6), 6, 0);
        push("فيديو جديد", "video", "");
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void successStoresTheRegistrationAndTheInstalledVersionPostsNothing() {
        push("success", "ads", "");
        assertEquals("success", preferences.getString("regid", null));

        push("تحديث جديد", "ads", "1.0");
        // Both pushes post nothing: the "success" push only stores the registration, and version
        // 1.0 matches the installed version.
        assertEquals(0, shadowOf(notifications).size());
    }
}
