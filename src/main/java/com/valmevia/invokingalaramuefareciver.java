/*
 * Re-arms the periodic notification alarm when a broadcast arrives, unless the user has stopped it
 * in the default shared preferences. It schedules a repeating wake-up alarm that broadcasts to
 * startservicereciver1, then records in the same preferences that the alarm is active.
 */
package com.valmevia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class invokingalaramuefareciver extends BroadcastReceiver {
	

	SharedPreferences ActivityPreferences;
	
	@Override
	public void onReceive(Context context, Intent intent) { 

        ActivityPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        //Check from the shared preferences if the alarm is cancelled by the user
        boolean isAlaramStopedByuser     = ActivityPreferences.getBoolean("AlaramStopedByuser", false); 
    	
        // if the user didnt cancel the alaram then start repeating the alaram
        if(!isAlaramStopedByuser) 
        {
			Calendar cal           = Calendar.getInstance();
			AlarmManager mgr       = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			String PeriodOfAlarmManager = ActivityPreferences.getString("PeriodOfAlarmManager","null");		
			
			// Both extras use one key, so the later value "broadcast" is the one delivered.
			Intent i = new Intent(context, startservicereciver1.class);
			i.putExtra("triggeredfrom", "activity");
	        i.putExtra("triggeredfrom", "broadcast");
			
		    // Request code 0 with FLAG_UPDATE_CURRENT reuses one matching PendingIntent, so
		    // rescheduling replaces the earlier alarm rather than adding another.
		    PendingIntent pi       = PendingIntent.getBroadcast(context, 0, i,PendingIntent.FLAG_UPDATE_CURRENT);
		    // The interval is stored in seconds with a default of 3600; times 1000 gives
		    // milliseconds, e.g. 3,600,000, and the first alarm fires right away at the current
		    // time.
		    int Time               =  ActivityPreferences.getInt("NotificationTime",60*60);
		    mgr.setRepeating(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),Time*1000, pi);
		    
		    // Mark the alaram is active in shared preferences
		    ActivityPreferences              = PreferenceManager.getDefaultSharedPreferences(context);   
	        SharedPreferences.Editor Editor  = ActivityPreferences.edit();
	        Editor.putBoolean("isAlaramtriggered", true);
	        Editor.commit(); 
		}
    }
}
