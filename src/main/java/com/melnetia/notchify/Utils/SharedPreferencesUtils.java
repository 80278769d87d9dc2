package com.melnetia.notchify.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences that every context of the app
 * shares, so the screen, the services and the views read and write the same values.
 */
public class SharedPreferencesUtils {

    private SharedPreferences sharedPreferences;
    // The preferences hold their listeners weakly; this keeps the registered one alive as long as
    // its owner.
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    public SharedPreferencesUtils(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean getBooleanDefTrue(String key) {
        return sharedPreferences.getBoolean(key, true);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.listener = listener;
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }
}
