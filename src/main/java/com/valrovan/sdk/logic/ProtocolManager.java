/*
 * Decides whether to show the login agreement dialog, based on a manifest meta-data switch and a
 * version, URL and update flag saved in the "protocol" preferences file. saveRemoteVersion records
 * the version and URL it is given and sets the flag. showProtocol reads these values and either
 * calls onAgree at once or opens a dialog with the remote or bundled page.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.view.ProtocolDialog;

/**
 * 协议管理
 *
 **/
public class ProtocolManager {

    private static ProtocolManager sInstance;
    /**
     * Holds the most recently shown dialog, and each showProtocol call that opens one replaces it.
     */
    private ProtocolDialog mDialog;
    private static final String PROTOCOL_VERSION = "protocol_version";
    private static final String PROTOCOL_URL = "protocol_url";
    private static final String UPDATE_PROTOCOL = "update_protocol";
    private static final String DEFAULT = "default";
    private static final String DEFAULT_URL = "file:///android_asset/protocol.html";

    public static synchronized ProtocolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProtocolManager();
        }
        return sInstance;
    }

    /**
     * 显示登录协议
     *
     * @param activity
     * @param appId
     * @param adVer
     * @param onCloseListener
     */
    public void showProtocol(Activity activity, String appId, String adVer, OnCloseListener onCloseListener) {

        boolean isUserProtocol = false;
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing meta-data bundle throws here and is caught, which leaves the feature off.
            isUserProtocol = appInfo.metaData.getBoolean("is_user_protocol", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //配置文件判断是否使用协议相关功能
        if (isUserProtocol == false) {
            // With the switch off, the caller proceeds as if the user had agreed.
            onCloseListener.onAgree();
            return;
        }
        //首次使用默认值为default，也就是只要配置了协议，就需要显示
        if (!getIsUpdate(activity) && !DEFAULT.equals(getOldVersion(activity))) {
            // Reached when no update is flagged and a version other than "default" is stored. For
            // example, stored "3" with the flag false skips the dialog.
            onCloseListener.onAgree();
            return;
        }

        String url;

        // On update, the saved URL is loaded with appid and ad query parameters and isNotAutoLogin
        // is set. Otherwise, on first use, the bundled asset page is shown.
        if (getIsUpdate(activity)) {
            url = getProtocolUrl(activity) + "?appid=" + appId + "&ad=" + adVer;
            FusionSdkContext.isNotAutoLogin = true;
        } else {
            url = DEFAULT_URL;
        }
        // Button labels are looked up by resource name through ResourcesUtil, and the dialog's
        // close and agree events are forwarded unchanged.
        mDialog = new ProtocolDialog(activity, url, ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnsdk_agree_protocol")), ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnsdk_no_protocol")), new ProtocolDialog.OnCloseListener() {
            @Override
            public void onClose() {
                onCloseListener.onClose();
            }

            @Override
            public void onAgree() {
                onCloseListener.onAgree();
            }
        });
        mDialog.show();
    }

    public void saveRemoteVersion(Context context, String version, String url) {
        PreferencesHelper h = new PreferencesHelper(context, "protocol");
        // The flag is computed from the stored version before it is overwritten. Stored "1" with
        // remote "2" sets it true, stored "default" sets it false, and saving "2" again sets it
        // back to false. version must be non-null.
        h.setBoolean(UPDATE_PROTOCOL, !version.equals(getOldVersion(context)) && !DEFAULT.equals(getOldVersion(context)));
        h.setString(PROTOCOL_VERSION, version);
        h.setString(PROTOCOL_URL, url);
    }

    public String getOldVersion(Context context) {
        return new PreferencesHelper(context, "protocol").getString(PROTOCOL_VERSION, DEFAULT);
    }

    public String getProtocolUrl(Context context) {
        return new PreferencesHelper(context, "protocol").getString(PROTOCOL_URL, DEFAULT_URL);
    }

    public boolean getIsUpdate(Context context) {
        return new PreferencesHelper(context, "protocol").getBoolean(UPDATE_PROTOCOL, false);
    }

    public interface OnCloseListener {

        void onClose();

        void onAgree();
    }
}
