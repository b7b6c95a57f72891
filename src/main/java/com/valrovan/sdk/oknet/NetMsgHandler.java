/*
 * Builds each fusion request object. header stamps the endpoint path, appid, appkey and
 * millisecond time, then each create method fills its own fields from its arguments, device
 * helpers and FusionSdkContext. Activation and init need only configuration. Login, order and
 * report also copy the access token from FusionSdkContext.initResult, so they need a finished
 * init, and the order request also reads ValroVanContext.currentUser. These methods only assemble
 * objects; sending them is up to the caller.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.dto.FusionActivateRequest;
import com.valrovan.sdk.dto.FusionInitRequest;
import com.valrovan.sdk.dto.FusionLoginRequest;
import com.valrovan.sdk.dto.FusionOrderRequest;
import com.valrovan.sdk.dto.FusionReportRequest;
import com.valrovan.sdk.dto.FusionRequest;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.vo.GameRoleBean;

/**
 * 融合接口请求的构建。每个请求都带appid，用融合appkey签名，time为当前毫秒数。
 */
public class NetMsgHandler {

    /**
     * 每个融合请求都有的字段：接口路径、appid、签名用的appkey和当前时间
     */
    private static <T extends FusionRequest> T header(T req, String apiUrl) {
        req.setApiUrl(apiUrl);
        // The appkey fills the appsecret slot; it is null if FusionSdkContext.fusionAppKey was
        // never set.
        req.setAppsecret(FusionSdkContext.fusionAppKey);
        req.setAppid(FusionSdkContext.fusionAppId);
        // Epoch milliseconds as decimal text, read fresh on each build.
        req.setTime(String.valueOf(System.currentTimeMillis()));
        return req;
    }

    /**
     * 激活请求
     */
    public static BaseRequest createActivateRequest(Context ctx, String oaid) {
        FusionActivateRequest req = header(new FusionActivateRequest(), "/v5/fusion/activate");
        req.setOaid(oaid);
        req.setUuid(AndroidUtil.getUniqueID(ctx));
        req.setModel(AndroidUtil.getDeviceName(ctx));
        // fusionVer goes to ad_ver and fusionAdVer to adver; the init request uses the same
        // pairing.
        req.setAd_ver(FusionSdkContext.fusionVer);
        req.setAdver(FusionSdkContext.fusionAdVer);
        return req;
    }

    /**
     * 初始化请求
     */
    public static BaseRequest createInitRequest(Context ctx, String oaid, String ext) {
        FusionInitRequest req = header(new FusionInitRequest(), "/v5/fusion/init");
        req.setOaid(oaid);
        req.setUuid(AndroidUtil.getUniqueID(ctx));
        req.setExt(ext);
        req.setAd_ver(FusionSdkContext.fusionVer);
        req.setAdver(FusionSdkContext.fusionAdVer);
        // 读取保存的包MD5
        req.setSource_md5(AndroidUtil.getSourceMd5(ctx, false));
        req.setModel(AndroidUtil.getDeviceName(ctx));
        req.setNetwork(AndroidUtil.getNetWorkType(ctx));
        // Joins width and height with "*", so 1080 and 2400 give "1080*2400".
        req.setScreen(AndroidUtil.getScreenPixWidth(ctx) + "*" + AndroidUtil.getScreenPixHeight(ctx));
        req.setVersion(AndroidUtil.getAndroidVersion(ctx));
        req.setSdkver(Constant.SDK_VERSION);
        return req;
    }

    /**
     * 融合登录请求
     *
     * @param data 渠道登录参数（getLoginParam）的JSON文本
     */
    public static BaseRequest createLoginRequest(Context ctx, String data) {
        FusionLoginRequest req = header(new FusionLoginRequest(), "/v5/fusion/login");
        // Dereferences initResult, so init must have stored a result before this is built.
        req.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        req.setData(data);
        return req;
    }

    /**
     * 融合下单请求，带上最近上报的角色
     */
    public static BaseRequest createOrderRequest(Context ctx, String orderId, String goodsName, long price,
                                                 String desc, String custominfo, String currency, boolean isFixed,
                                                 String appParter, String ext, GameRoleBean role) {
        FusionOrderRequest req = header(new FusionOrderRequest(), "/v5/fusion/order");
        req.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        // Reads the logged-in user's union uid, so a user must be set before an order is built.
        req.setUnion_uid(ValroVanContext.currentUser.getUnion_uid());
        req.setCp_order_id(orderId);
        req.setGoods_name(goodsName);
        // String.valueOf keeps the long exactly as given, with no unit conversion or formatting.
        req.setPrice(String.valueOf(price));
        req.setDesc(desc);
        req.setCustominfo(custominfo);
        req.setCurrency(currency);
        // Maps true to "1" and false to "0".
        req.setIs_fixed(isFixed ? "1" : "0");
        req.setApp_parter(appParter);
        req.setExt(ext);
        // 还没有上报角色时不带角色字段
        if (role != null) {
            req.setServer_id(role.getServer_id());
            req.setServer_name(role.getServer_name());
            req.setRoleid(role.getRoleid());
            req.setRolename(role.getRolename());
            req.setLevel(role.getLevel());
        }
        return req;
    }

    /**
     * 日志上报请求
     *
     * @param content 收集的日志，每行一条
     */
    public static BaseRequest createReportRequest(Context ctx, String content) {
        FusionReportRequest req = header(new FusionReportRequest(), "/v5/fusion/report");
        // Same access-token dependency as the login and order requests.
        req.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        req.setContent(content);
        return req;
    }
}
