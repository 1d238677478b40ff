package hello.wobot.ticketing.utils;

import android.content.Context;

/**
 * Small values kept in the app's shared preferences, so a logout's clear wipes them too. A missing
 * string reads as "".
 */
public class Preference {

    public static void setString(Context context, String key, String value) {
        AppController.getSharedPreferences().edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return AppController.getSharedPreferences().getString(key, "");
    }

    /**
     * The int key is stored under its decimal text.
     */
    public static void setInt(Context context, int key, int value) {
        AppController.getSharedPreferences().edit().putInt(String.valueOf(key), value).apply();
    }
}
