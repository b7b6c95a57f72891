/*
 * Builds the request objects for each server endpoint. Each static method fills a typed DTO with
 * an API path, the app secret and endpoint fields, and returns it as a BaseRequest that
 * OkHttpUtil.doPost can send. The methods keep no state of their own. They read the global
 * ValroVanContext.appInfo, and the payment builders also read currentUser. createInitRequest also
 * reads the OAID that MiitHelper caches in shared preferences, which is the link between the two
 * classes.
 */
package com.valrovan.official.oknet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.AccountRegRequest;
import com.valrovan.official.dto.AutoLoginRequest;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BindMobileNoRequest;
import com.valrovan.official.dto.CertificationRequest;
import com.valrovan.official.dto.CollectRoleRequest;
import com.valrovan.official.dto.EmailRegRequest;
import com.valrovan.official.dto.ForgotPasswordRequest;
import com.valrovan.official.dto.GuestLoginRequest;
import com.valrovan.official.dto.InitializeRequest;
import com.valrovan.official.dto.LoginRequest;
import com.valrovan.official.dto.MobileRegRequest;
import com.valrovan.official.dto.OrderListRequest;
import com.valrovan.official.dto.OrderRequest;
import com.valrovan.official.dto.PayChannelListRequest;
import com.valrovan.official.dto.QueryIsBindMobileRequest;
import com.valrovan.official.dto.ReportBugRequest;
import com.valrovan.official.dto.SendSmsRequest;
import com.valrovan.official.dto.SmsLoginRequest;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.PreferencesHelper;

/**
 * Static builders for API requests. All except createInitRequest read
 * ValroVanContext.initResultBean.access_token when built, so they need initResultBean to be set
 * first. Every request stamps the current time in milliseconds as a decimal string.
 */
public class NetMsgHandler {

    private static final String TAG = NetMsgHandler.class.getSimpleName();
    /**
     * Sent as the device field by the init and bug report requests.
     */
    private static final String ANDROID_DEVICE = "1";

    /**
     * Runs before any access token exists, so it sends appid and app secret together with a device
     * profile instead of access_token. It is the one builder that gathers device data through
     * AndroidUtil. udid, idfa and idfv are sent as empty strings.
     */
    public static BaseRequest createInitRequest(Context ctx) {
        InitializeRequest req = new InitializeRequest();
        req.setApiUrl("/v5/app/initialize");
        req.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        req.setAppid(ValroVanContext.appInfo.getAppId());
        req.setDevice(ANDROID_DEVICE);
        req.setImei(AndroidUtil.getIMEI(ctx));
        req.setImsi(AndroidUtil.getIMSI(ctx));
        req.setMac(AndroidUtil.getMacAddress(ctx));
        req.setModel(AndroidUtil.getDeviceName(ctx));
        req.setNetwork(AndroidUtil.getNetWorkType(ctx));
        int screenWidth = AndroidUtil.getScreenPixWidth(ctx);
        int screenHeight = AndroidUtil.getScreenPixHeight(ctx);
        // The screen is width*height in pixels; for example, 1080 wide and 2340 high gives
        // "1080*2340".
        req.setScreen(screenWidth + "*" + screenHeight);
        req.setSdkver(Constant.SDK_VERSION);
        req.setVer(ValroVanContext.appInfo.getAdVer());
        req.setSerial(AndroidUtil.getSerial(ctx));
        req.setSysname(AndroidUtil.getAndroidApiLevel(ctx));
        req.setTime(String.valueOf(System.currentTimeMillis()));
        req.setUdid("");
        req.setIdfa("");
        req.setIdfv("");
        req.setUuid(AndroidUtil.getUniqueID(ctx));
        req.setVersion(AndroidUtil.getAndroidVersion(ctx));
        //应用内部版本号
        try {
            PackageInfo info = ctx.getPackageManager().
                    getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // If the package lookup throws, packagever stays unset and the request is still
            // returned.
            req.setPackagever(String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //加载显示OAID
        PreferencesHelper pHelper = new PreferencesHelper(ctx, "oaid");
        String oaid = pHelper.getString("ln_oaid","");
        req.setOaid(oaid);

        return req;
    }

    /**
     * 账号注册请求
     */
    public static BaseRequest createAccountRegRequest(Context ctx, String uname, String upass) {
        // uname and upass are forwarded exactly as given; this builder does no validation.
        AccountRegRequest req = new AccountRegRequest();
        req.setApiUrl("/V5/user/register_account");
        req.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        req.setAccess_token(ValroVanContext.initResultBean.access_token);
        req.setTime(String.valueOf(System.currentTimeMillis()));
        req.setUname(uname);
        req.setUpass(upass);
        return req;
    }

    /**
     * 邮箱注册请求
     */
    public static BaseRequest createEmailRegRequest(Context ctx, String email, String upass) {
        // email and upass pass through unchanged; the ctx argument is not read.
        EmailRegRequest req = new EmailRegRequest();
        req.setApiUrl("/V5/user/register_email");
        req.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        req.setAccess_token(ValroVanContext.initResultBean.access_token);
        req.setEmail(email);
        req.setUpass(upass);
        req.setTime(String.valueOf(System.currentTimeMillis()));
        return req;
    }

    /**
     * 手机注册请求
     */
    public static BaseRequest createMobileRegRequest(Context ctx, String mobile, String code, String upass) {
        // Sends mobile, code and the new account's password together in one request; none of them
        // are checked here.
        MobileRegRequest req = new MobileRegRequest();
        req.setApiUrl("/V5/user/register_mobile");
        req.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        req.setAccess_token(ValroVanContext.initResultBean.access_token);
        req.setMobile(mobile);
        req.setCode(code);
        req.setUpass(upass);
        req.setTime(String.valueOf(System.currentTimeMillis()));
        return req;
    }

    /**
     * 创建短信登陆的请求
     */
    public static BaseRequest createSmsLoginRequest(String mobile, String code) {
        // mobile and code are sent as given; unlike the register builders, it takes no Context.
        SmsLoginRequest request = new SmsLoginRequest();
        request.setAccess_token(ValroVanContext.initResultBean.access_token);
        request.setApiUrl("/v5/user/login_mobile");
        request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setMobile(mobile);
        request.setCode(code);
        return request;
    }

    /**
     * 创建发送短信的请求
     */
    public static BaseRequest createSendSmsRequest(Context ctx, String mobile, String type) {
        // type passes straight through to the server; this class defines no values for it.
        SendSmsRequest request = new SendSmsRequest();
        request.setAccess_token(ValroVanContext.initResultBean.access_token);
        request.setApiUrl("/V5/sms/send");
        request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        request.setMobile(mobile);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setType(type);
        return request;
    }

    /**
     * 创建忘记密码的请求
     */
    public static BaseRequest createForgotPwdRequest(Context ctx, String mobile, String code, String upass) {
        // The reset pairs mobile and code with the new password, which goes in upass.
        ForgotPasswordRequest request = new ForgotPasswordRequest();
        request.setAccess_token(ValroVanContext.initResultBean.access_token);
        request.setApiUrl("/V5/user/forget");
        request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        request.setMobile(mobile);
        request.setCode(code);
        request.setUpass(upass);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        return request;
    }

    /**
     * 创建上报bug的请求
     */
    public static BaseRequest createReportBugRequest(Context context,String accidentTime, String network, String content) {
        // accidentTime and network come from the caller, while time is the moment of building, so
        // the two timestamps can differ. The device "1" and SDK_VERSION let the server identify
        // the platform.
        ReportBugRequest request = new ReportBugRequest();
        request.setAccess_token(ValroVanContext.initResultBean.access_token);
        request.setApiUrl("/V5/report/bug");
        request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        request.setAccident_time(accidentTime);
        request.setDevice(ANDROID_DEVICE);
        request.setContent(content);
        request.setNetwork(network);
        request.setSdkver(Constant.SDK_VERSION);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        return request;
    }

    /**
     * 创建收集游戏角色的请求
     */
    public static BaseRequest createCollectRoleRequest(String balance, String channel,
                                                       String level, String mount, String partyName, String roleId, String roleName, String serverId,
                                                       String sex, String sword, String type, String vip) {
        // Each argument is forwarded unchanged as a string, with renamed fields such as partyName
        // to partyname, roleId to roleid and serverId to server_id. Numeric values like level or
        // balance must already be formatted by the caller.
        CollectRoleRequest request = new CollectRoleRequest();
        request.setAccess_token(ValroVanContext.initResultBean.access_token);
        request.setApiUrl("/V5/role/collect");
        request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        request.setBalance(balance);
        request.setChannel(channel);
        request.setLevel(level);
        request.setMount(mount);
        request.setPartyname(partyName);
        request.setRoleid(roleId);
        request.setRolename(roleName);
        request.setServer_id(serverId);
        request.setSex(sex);
        request.setSword(sword);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setType(type);
        request.setVip(vip);
        return request;
    }

    /**
     * 创建获取历史订单的请求
     */
    public static BaseRequest createGetOrderListRequest(int page, int size) {
        OrderListRequest request = new OrderListRequest();
        request.setAccess_token(ValroVanContext.initResultBean.access_token);
        request.setApiUrl("/V5/order/lists");
        request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        // The ints become decimal strings; for example, page 2 and size 20 send "2" and "20".
        // There is no range check, so zero or negative values are sent as well.
        request.setPage(String.valueOf(page));
        request.setSize(String.valueOf(size));
        request.setTime(String.valueOf(System.currentTimeMillis()));
        return request;
    }

    /**
     * 创建获取支付渠道列表的请求
     */
    public static BaseRequest createGetPayChannelRequest(long amount) {
        PayChannelListRequest request = new PayChannelListRequest();
        request.setApiUrl("/V5/order/payment");
        request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        request.setAccess_token(ValroVanContext.initResultBean.access_token);
        // The long becomes its decimal string; for example, 600 is sent as "600".
        request.setAmount(String.valueOf(amount));
        request.setTime(String.valueOf(System.currentTimeMillis()));
        // This needs ValroVanContext.currentUser, because it reads its login token.
        request.setToken(ValroVanContext.currentUser.getLogin_token());
        return request;
    }

    /**
     * 创建下订单的请求
     */
    public static BaseRequest createWebOrderRequest(String cpOrderId, String orderName, long amount, String serverNo,
                                     String roleName, String roleId, String level, String extension) {
        // Like the pay channel request, this reads ValroVanContext.currentUser for its login
        // token, so a null currentUser makes it throw NullPointerException. The amount is
        // converted to a string the same way.
        OrderRequest request = new OrderRequest();
        request.setApiUrl("/v5/order/getNewPayLink");
        request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        request.setAccess_token(ValroVanContext.initResultBean.access_token);
        request.setAmount(String.valueOf(amount));
        request.setCp_order_id(cpOrderId);
        request.setExtension(extension);
        request.setOrder_name(orderName);
        request.setRolename(roleName);
        request.setLevel(level);
        request.setServer_no(serverNo);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setRoleid(roleId);
        request.setToken(ValroVanContext.currentUser.getLogin_token());
        return request;
    }

    public static BaseRequest createQueryIsBindRequest(String account) {
        // The account is forwarded unchanged with the init access token.
        QueryIsBindMobileRequest req = new QueryIsBindMobileRequest();
        req.setAccess_token(ValroVanContext.initResultBean.access_token);
        req.setAccount(account);
        req.setApiUrl("/V5/user/isbind");
        req.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        req.setTime(String.valueOf(System.currentTimeMillis()));
        return req;
    }

    public static BaseRequest createGuestLoginRequest() {
        // Carries only the init access token and the time, so it sends no user credentials.
        GuestLoginRequest req = new GuestLoginRequest();
        req.setAccess_token(ValroVanContext.initResultBean.access_token);
        req.setTime(String.valueOf(System.currentTimeMillis()));
        req.setApiUrl("/v5/user/guest");
        req.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        return req;
    }

    public static BaseRequest createLoginRequest(String account, String password) {
        // The account goes in the uname field and the password in upass, the same fields account
        // registration uses.
        LoginRequest req = new LoginRequest();
        req.setAccess_token(ValroVanContext.initResultBean.access_token);
        req.setApiUrl("/v5/user/login");
        req.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        req.setTime(String.valueOf(System.currentTimeMillis()));
        req.setUname(account);
        req.setUpass(password);
        return req;
    }

    public static BaseRequest createAutoLoginRequest(String token) {
        // The caller's token goes in its own token field, separate from access_token, which still
        // comes from initResultBean.
        AutoLoginRequest req = new AutoLoginRequest();
        req.setAccess_token(ValroVanContext.initResultBean.access_token);
        req.setApiUrl("/v5/user/autologin");
        req.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        req.setTime(String.valueOf(System.currentTimeMillis()));
        req.setToken(token);
        return req;
    }

    public static BaseRequest createBindPhoneNoRequest(String mobile, String vericode, String accessToken) {
        // Two tokens travel in this request: access_token from initResultBean, and the caller's
        // accessToken in the token field. The mobile number is sent in the info field rather than
        // a mobile field.
        BindMobileNoRequest request = new BindMobileNoRequest();
        request.setAccess_token(ValroVanContext.initResultBean.access_token);
        request.setApiUrl("/v5/user/bind/mobile");
        request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        request.setCode(vericode);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setToken(accessToken);
        request.setInfo(mobile);
        request.setCode(vericode);
        return request;
    }

    public static BaseRequest createCertificationRequest(String realName, String bindPhoneNumber, String idcard, String type) {
        // bindPhoneNumber goes into the mobile field; realName, idcard and type are forwarded
        // unchanged.
        CertificationRequest request = new CertificationRequest();
        request.setAccess_token(ValroVanContext.initResultBean.access_token);
        request.setApiUrl("/V5/user/certification");
        request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setRealname(realName);
        request.setMobile(bindPhoneNumber);
        request.setIdcard(idcard);
        request.setType(type);
        return request;
    }
}
