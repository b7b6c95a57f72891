/*
 * Looks up the device OAID through the MdidSdk and reports it to an AppIdsUpdater once per
 * getDeviceIds call. getDeviceIds answers from the "oaid" preferences when a value is cached.
 * Otherwise it starts the SDK, whose answer arrives through OnSupport, and for return code 1008614
 * it posts a one-second main-thread fallback that reports failure. callBackIds is the single exit,
 * and the hasCallBack flag lets whichever of OnSupport or the fallback runs first win. OnSupport
 * caches the OAID so later calls take the cached path.
 */
package com.valrovan.official.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.valrovan.official.util.PreferencesHelper;

/**
 * 获取OAID
 */
public class MiitHelper implements IIdentifierListener {

    private static final String TAG = MiitHelper.class.getSimpleName();

    private AppIdsUpdater _listener;

    private PreferencesHelper pHelper;

    private String oaidKey;

    /**
     * 用于标记是否已经回调获取，保证每次获取只会回调一次
     */
    private boolean hasCallBack;

    public MiitHelper(AppIdsUpdater listener) {
        _listener = listener;

    }

    public void getDeviceIds(Context cxt) {
        //重置标识符
        hasCallBack = false;
        //加载OAID的sharedpreference
        pHelper = new PreferencesHelper(cxt, "oaid");
        oaidKey = "ln_oaid";

        // A cached value is reported with isSupport true and empty supInfo, and the SDK is not
        // started at all.
        if (pHelper.getPreference().contains(oaidKey)) {
            //如果存储了OAID，直接回调
            callBackIds(true, pHelper.getString(oaidKey, ""), "");
        } else {
            // Any other return value, including 1008612 from a thrown exception, reports failure
            // at once through the else branch, so no fallback is posted.
            int errCode = CallFromReflect(cxt);
            if (errCode == 1008614) {
                //结果将异步返回，1秒后兜底回调失败（若已回调则忽略）
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callBackIds(false, "", "");
                    }
                }, 1000);
            }else
                callBackIds(false, "", "");
        }
    }

    private int CallFromReflect(Context cxt) {
        try {
            return MdidSdkHelper.InitSdk(cxt, true, this);
        } catch (Exception e) {
            return 1008612;
        }
    }
    private int DirectCall(Context cxt) {
        return  (new MdidSdk()).InitSdk(cxt, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier reports failure and caches nothing, so the next getDeviceIds call tries
        // the SDK again.
        if (_supplier == null) {
            callBackIds(false, "", "");
            return;
        }

        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        String idstext = builder.toString();

        // The OAID is cached even when the fallback has already reported failure, so that value
        // reaches the listener only on a later getDeviceIds call. This relies on getDeviceIds
        // having set pHelper before the SDK calls back.
        callBackIds(isSupport, oaid, idstext);
        Log.e("oaid：",idstext);
        //缓存OAID到本地
        pHelper.setString(oaidKey,oaid);
    }

    //回调结果
    private void callBackIds(boolean isSupport, String oaid, String supInfo) {

        // Logging comes before the guard, so calls that the guard ignores are still logged.
        Log.d(TAG, supInfo);

        if (hasCallBack)
            return;
        hasCallBack = true;
        if (_listener != null) {
            _listener.onIdsAvalid(isSupport, oaid, supInfo);
        }
    }

    public interface AppIdsUpdater {
        void onIdsAvalid(boolean isSupport, String oaid, String supInfo);
    }
}
