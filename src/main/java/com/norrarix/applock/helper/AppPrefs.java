/*
 * Keeps one process-wide wrapper around the app's default SharedPreferences, with typed getters
 * and setters that the other helpers use for settings such as the stored pattern hash and the
 * recovery code. Setters write synchronously with commit() and return the shared instance so calls
 * can be chained, while remove() writes in the background with apply().
 */
package com.norrarix.applock.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefs
{
    private static AppPrefs instance;
    private SharedPreferences prefs;


    public AppPrefs(Context context)
    {
        // The application context is used so that the static instance never keeps a reference to
        // an activity passed in by the first caller.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * The instance is created lazily on the first call, and later calls ignore their context
     * argument.
     */
    public static AppPrefs getInstance(Context context) {
        if(instance == null)
        {
            instance = new AppPrefs(context);
            return instance;
        }
        return instance;
    }
    public AppPrefs setInt(String key, int data){
        prefs.edit().putInt(key, data).commit();
        return instance;
    }

    public int getInt(String key, int value)
    {
        return this.prefs.getInt(key, value);
    }

    public AppPrefs setString(String key, String data)
    {
        prefs.edit().putString(key, data).commit();
        return instance;
    }

    public String getString(String key, String defValue)
    {
        return this.prefs.getString(key, defValue);
    }

    public AppPrefs setBoolean(String key, boolean data)
    {

        prefs.edit().putBoolean(key, data).commit();
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        return this.prefs.getBoolean(key, defValue);
    }
    public void remove(String key){
        this.prefs.edit().remove(key).apply();
    }
}
