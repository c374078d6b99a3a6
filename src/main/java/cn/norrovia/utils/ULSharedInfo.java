/*
 * Wraps private SharedPreferences behind one shared instance, where the name picks the preferences
 * file and the key picks the entry. Writes use apply(), which updates the in-memory copy at once
 * and stores it to disk in the background.
 */
package cn.norrovia.utils;

import android.content.Context;

/**
 * Strings kept in the app's private SharedPreferences, one file per name.
 */
public class ULSharedInfo {
    private static final ULSharedInfo instance = new ULSharedInfo();

    public static ULSharedInfo getInstance() {
        return instance;
    }

    /**
     * A later getString with the same name and key sees the value at once, even before the disk
     * write ends.
     */
    public void putString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String getString(Context context, String name, String key, String defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public void remove(Context context, String name, String key) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
