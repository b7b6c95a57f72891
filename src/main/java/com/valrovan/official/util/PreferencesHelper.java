/*
 * Wraps one SharedPreferences file with string get and set. setString uses commit(), which writes
 * synchronously on the calling thread and returns whether the write reached storage.
 */
package com.valrovan.official.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SharedPreferences file of the given name.
 */
public class PreferencesHelper {

    private final SharedPreferences mPreference;

    public PreferencesHelper(Context context, String name) {
        // MODE_PRIVATE limits the file to this app.
        mPreference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreference() {
        return mPreference;
    }

    public String getString(String key, String defValue) {
        return mPreference.getString(key, defValue);
    }

    public boolean setString(String key, String value) {
        return mPreference.edit().putString(key, value).commit();
    }
}
