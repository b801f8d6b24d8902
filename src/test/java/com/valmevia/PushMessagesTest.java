package com.valmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(AppTestRunner.class)
public class PushMessagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a push as the push service does and lets the service that the receiver started handle it. */
    private void push(String message, String type, String appversion) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("message", message);
        intent.putExtra("messagetype", type);
        intent.putExtra("titlemessage", "عنوان الرسالة");
        intent.putExtra("urlupdate", "https://play.google.com/store/apps/details?id=com.valmevia");
        intent.putExtra("appversion", appversion);
        app.sendBroadcast(intent);
        TestSupport.waitUntil(() -> true);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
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
        assertEquals("1.0", opens.getStringExtra("Appversion"));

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
    public void videoMessageNotifiesOnlyWhenVideoNotificationsAreOn() {
        push("فيديو جديد", "video", "");
        assertEquals(0, shadowOf(notifications).size());

        preferences.edit().putBoolean("activateVideonotification", true).commit();
        push("فيديو جديد", "video", "");
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void successStoresTheRegistrationAndTheInstalledVersionPostsNothing() {
        push("success", "ads", "");
        assertEquals("success", preferences.getString("regid", null));

        push("تحديث جديد", "ads", "1.0");
        assertEquals(0, shadowOf(notifications).size());
    }
}
