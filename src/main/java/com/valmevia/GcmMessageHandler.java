/*
 * Handles incoming push intents on the IntentService worker thread. It turns "video" and "ads"
 * payloads into status-bar notifications that open MainActivity with the payload's extras.
 * onHandleIntent reads the payload, filters it by type and a user preference, and calls
 * SendNotifyMessage. That method can drop the notification after comparing the installed app
 * version, and otherwise posts it under a running counter. Both methods share the default
 * SharedPreferences, which also hold that counter and a badge count.
 */
package com.valmevia;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmMessageHandler extends IntentService {

    String message;
    String messageTitle;
    String urlUpdate;
 String appVersion;
    String messageType;

    private SharedPreferences Sharedprefereces=null;
    private Handler handler;

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate so it binds to the main thread's looper rather than to the worker
        // thread that runs onHandleIntent.
        handler = new Handler();

        Sharedprefereces = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received

        // in your BroadcastReceiver.
        String messageType1 = gcm.getMessageType(intent);

        // The payload's "messagetype" extra replaces the GCM message type. A payload without
        // "message" or "messagetype" posts nothing, and the wake lock is still released below.
        message = extras.getString("message");
        messageType1 = extras.getString("messagetype");

        // && binds tighter than ||, so "video" needs the activateVideonotification preference to
        // be on, while "ads" is always shown.
        if (!"success".equals(message)){
            if ("video".equals(messageType1) && Sharedprefereces.getBoolean("activateVideonotification", false)
                    || "ads".equals(messageType1)){

            messageTitle = extras.getString("titlemessage");
            urlUpdate = extras.getString("urlupdate");
            // An empty urlupdate becomes null, so SendNotifyMessage leaves out the AppId extra.
            if ("".equals(urlUpdate))
                urlUpdate = null;

                appVersion = extras.getString("appversion");


            // Every accepted message, video ones included, is sent with notifyType "ads", so the
            // ads branch and its version check always run.
            SendNotifyMessage(messageTitle, message, urlUpdate, "ads", appVersion);
            }
        }else{
            // A "success" message is written under the "regid" key and posts no notification.
            SharedPreferences.Editor edit = Sharedprefereces.edit();
            edit.putString("regid", message);
            edit.commit();
        }

        Log.i("GCM", "Received : (" + messageType1 + ")  " + extras.getString("title"));

        GcmBroadcastReceiver.completeWakefulIntent(intent);

    }
    private void SendNotifyMessage(final String Title, String Description, final String ApplicationId,String notifyType,String applicationversion) {
        NotificationManager notificationManager = ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = new Notification(R.drawable.ic_launcher, Title, System.currentTimeMillis());
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent(GcmMessageHandler.this, MainActivity.class);

        if (notifyType.equals("ads")){

            if (ApplicationId != null){
            intent.putExtra("AppId", ApplicationId);}
            intent.putExtra("AdsNotifyMessage",Description);

            if (applicationversion != null && !applicationversion.equals("")){
                PackageInfo pInfo = null;

                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // versionName of the installed package. When it differs from the payload's
                // version, this installed value, not the payload's, is passed on as the
                // "Appversion" extra.
                String version = pInfo.versionName;

                // Nothing is shown when the installed version already equals the advertised one.
                // An empty or missing version skips the check.
                if (version.equals(applicationversion))
                    return;
                else
                    intent.putExtra("Appversion", version);
            }

        }

        Sharedprefereces = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // counter is never capped, so each notification gets a new id and does not replace an
        // earlier one.
        int counter = Sharedprefereces.getInt("counter", 0);
        int BadgeCounter = Sharedprefereces.getInt("Badgecounter", 0);
        counter += 1;
        BadgeCounter += 1;

        // The notification's id is also its request code, so each notification keeps its own
        // PendingIntent and opens with its own extras.
        PendingIntent pendingIntent=PendingIntent.getActivity(GcmMessageHandler.this,counter,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(GcmMessageHandler.this, Title, Description, pendingIntent);

        notificationManager.notify(counter, notification);
        AppBadge.incrementBadgeCount(getApplicationContext());

        SharedPreferences.Editor edit = Sharedprefereces.edit();
        // Badgecounter is written only while the new value is at most 10, so the stored value
        // stops at 10: a stored 10 is read, becomes 11, and is not saved.
        if (BadgeCounter <= 10)
            edit.putInt("Badgecounter",BadgeCounter);
        edit.putInt("counter",counter);
        edit.commit();

    }

}
