/*
 * Adds boolean get and set and key removal to the official named-preferences helper. Writes use
 * commit, so they block until stored and return whether the write succeeded.
 */
package com.valrovan.sdk.util;

import android.content.Context;

public class PreferencesHelper extends com.valrovan.official.util.PreferencesHelper {

    public PreferencesHelper(Context context, String name) {
        super(context, name);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreference().getBoolean(key, defValue);
    }

    public boolean setBoolean(String key, boolean value) {
        return getPreference().edit().putBoolean(key, value).commit();
    }

    public boolean removeKey(String key) {
        return getPreference().edit().remove(key).commit();
    }
}
