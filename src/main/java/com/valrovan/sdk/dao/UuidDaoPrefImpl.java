/*
 * Stores one UUID string under the key "ln_uuid" in the "deviceId" preferences file. Saving
 * overwrites it, reading gives an empty string when nothing is set, and deleting removes the key
 * whatever argument is passed.
 */
package com.valrovan.sdk.dao;

import android.content.Context;

import com.valrovan.sdk.util.PreferencesHelper;

public class UuidDaoPrefImpl implements IUuidDao {

    private PreferencesHelper mPreferencesHelper;
    private Context mContext;
    private static IUuidDao sInstance;
    private String keyUuid="ln_uuid";
    /**
     * Only the Context from the first call is kept; later calls ignore their argument and return
     * the same instance.
     */
    public static synchronized IUuidDao getInstance(Context con){
        if(sInstance==null){
            sInstance = new UuidDaoPrefImpl(con);
        }
        return sInstance;
    }

    private UuidDaoPrefImpl(Context con) {
        mContext = con;
        mPreferencesHelper = new PreferencesHelper(con, "deviceId");
    }

    @Override
    public boolean saveOrUpdateUUid(String uuid) {
        return mPreferencesHelper.setString(keyUuid, uuid);
    }

    @Override
    public String getUuid() {
        return mPreferencesHelper.getString(keyUuid, "");
    }

    @Override
    public boolean delUuid(String uuid) {
        return mPreferencesHelper.removeKey(keyUuid);
    }
}
