package com.valmevia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the count shown on the app's launcher icon and announces it with the badge broadcast that
 * launchers read.
 */
public class AppBadge {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * Each call adds one to the stored count and saves it with commit, so the new total is on disk
     * before the broadcast announces it.
     */
    public static void incrementBadgeCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int count = preferences.getInt("AppBadgeCount", 0) + 1;
        preferences.edit().putInt("AppBadgeCount", count).commit();

        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // SplashScreen is named as the activity whose launcher icon carries the badge.
        intent.putExtra("badge_count_class_name", SplashScreen.class.getName());
        context.sendBroadcast(intent);
    }
}
