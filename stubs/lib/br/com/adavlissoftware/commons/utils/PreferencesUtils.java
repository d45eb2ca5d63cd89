package br.com.adavlissoftware.commons.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Stand-in for the commons library's PreferencesUtils (not served): reads JSON objects from the
 * default SharedPreferences with Gson.
 */
public class PreferencesUtils {

    private static Context context;

    public static void setContext(Context applicationContext) {
        context = applicationContext;
    }

    public static <T> T getObject(String key, Class<T> type) {
        final String json = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, type);
    }

}
