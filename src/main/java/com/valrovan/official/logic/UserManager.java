/*
 * Gathers the account work of the SDK: it validates user input, sends each account call through
 * the one generic request() method, and keeps a list of past logins in SharedPreferences.
 * request() posts on a new background thread, parses the reply twice with Gson (first as
 * BaseResponse for code and msg, then as the caller's type) and delivers onComplete or onError on
 * the main thread through mHandler. The login methods wrap request() so that a successful login is
 * stored in ValroVanContext.loginResponse and moved to the front of the saved list before the
 * caller sees the user. The saved list backs auto-login: its first entry is the last user, and
 * that entry's login token decides whether auto-login is offered.
 */
package com.valrovan.official.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.exception.ParseJsonException;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpUtil;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.util.StringUtils;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户相关：输入校验、账号接口、本机登录记录
 */
public class UserManager {

    private static final String PREF_NAME = "ln_user";

    /** 登录记录：JSON 数组，最近登录的在前，每个账号一条 */
    private static final String KEY_USERS = "login_users";

    /**
     * Type strings passed to createSendSmsRequest by the login, registration and
     * forgotten-password send methods.
     */
    private static final String SMS_TYPE_LOGIN = "1";
    private static final String SMS_TYPE_REG = "2";
    private static final String SMS_TYPE_FORGET = "3";

    private static UserManager sInstance;

    /**
     * 登录等界面在字段初始化时就创建 presenter，那时 Activity 还未 attach，取不到 application context，
     * 所以先保留传入的 context，用到时再取 application context
     */
    private Context mContext;

    /**
     * Bound to the main looper; request() and postError() post through it, so onComplete and
     * onError run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * One Gson instance, shared by the request threads and the login-record methods.
     */
    private Gson mGson = new Gson();

    private UserManager(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserManager(context);
        }
        return sInstance;
    }

    /* 校验 */

    public Pair<Boolean, String> checkPhoneNo(String phoneNo) {
        // Exactly 11 digits with 1 first; a 10-digit or 12-digit string, or one starting with 0,
        // fails. On success the message is empty.
        if (phoneNo == null || !phoneNo.matches("1\\d{10}")) {
            return new Pair<>(false, "请输入正确的11位手机号码");
        }
        return new Pair<>(true, "");
    }

    public Pair<Boolean, String> checkPhoneAuthCode(String code) {
        // Exactly six digits; "12345" or "12a456" fails.
        if (code == null || !code.matches("\\d{6}")) {
            return new Pair<>(false, "请输入6位数字验证码");
        }
        return new Pair<>(true, "");
    }

    public Pair<Boolean, String> checkPassword(String password) {
        // Only the length is checked, 6 to 20 characters inclusive; any characters are allowed.
        if (password == null || password.length() < 6 || password.length() > 20) {
            return new Pair<>(false, "密码长度为6-20位");
        }
        return new Pair<>(true, "");
    }

    /**
     * 注册账号：6-20位字母或数字
     */
    public Pair<Boolean, String> checkAccount(String account) {
        // Stricter than checkPassword: only ASCII letters and digits, 6 to 20 of them.
        if (account == null || !account.matches("[a-zA-Z0-9]{6,20}")) {
            return new Pair<>(false, "账号为6-20位字母或数字");
        }
        return new Pair<>(true, "");
    }

    /* 登录 */

    public void doGuestLogin(Context ctx, IResponse<UserBean> response) {
        login(ctx, NetMsgHandler.createGuestLoginRequest(), response);
    }

    public void doLogin(Context ctx, UserBean user, IResponse<UserBean> response) {
        login(ctx, NetMsgHandler.createLoginRequest(user.getAccount(), user.getPassword()), response);
    }

    public void doAutoLogin(Context ctx, UserBean user, IResponse<UserBean> response) {
        // Auto-login sends only the saved login token, the one saveUser kept.
        login(ctx, NetMsgHandler.createAutoLoginRequest(user.getLogin_token()), response);
    }

    public void doSmsLogin(Context ctx, UserBean user, IResponse<UserBean> response) {
        login(ctx, NetMsgHandler.createSmsLoginRequest(user.getAccount(), user.getSms_code()), response);
    }

    /**
     * 登录成功：保存登录结果，记录该用户，再回调用户数据
     */
    private void login(Context ctx, BaseRequest req, final IResponse<UserBean> response) {
        request(ctx, req, LoginResponse.class, new IResponse<LoginResponse>() {
            @Override
            public void onStart() {
                response.onStart();
            }

            @Override
            public void onComplete(LoginResponse loginResponse) {
                // Set before the caller's onComplete, so code that reacts to the login can already
                // read ValroVanContext.loginResponse.
                ValroVanContext.loginResponse = loginResponse;
                saveUser(loginResponse.data);
                response.onComplete(loginResponse.data);
            }

            @Override
            public void onError(ValroVanException e) {
                response.onError(e);
            }
        });
    }

    /* 短信、注册、找回密码、实名 */

    public void sendSmsCodeForLogin(Context ctx, String mobile, IResponse<BaseResponse> response) {
        request(ctx, NetMsgHandler.createSendSmsRequest(ctx, mobile, SMS_TYPE_LOGIN), BaseResponse.class, response);
    }

    public void sendSmsCodeForReg(Context ctx, String mobile, IResponse<BaseResponse> response) {
        request(ctx, NetMsgHandler.createSendSmsRequest(ctx, mobile, SMS_TYPE_REG), BaseResponse.class, response);
    }

    public void sendForgotSmsCode(Context ctx, String mobile, IResponse<BaseResponse> response) {
        request(ctx, NetMsgHandler.createSendSmsRequest(ctx, mobile, SMS_TYPE_FORGET), BaseResponse.class, response);
    }

    public void doMobileReg(Context ctx, String mobile, String code, String psw, IResponse<BaseResponse> response) {
        request(ctx, NetMsgHandler.createMobileRegRequest(ctx, mobile, code, psw), BaseResponse.class, response);
    }

    public void doAccountReg(Context ctx, String account, String psw, IResponse<BaseResponse> response) {
        request(ctx, NetMsgHandler.createAccountRegRequest(ctx, account, psw), BaseResponse.class, response);
    }

    public void doForgotPassword(Context ctx, String mobile, String code, String newPsw, IResponse<BaseResponse> response) {
        request(ctx, NetMsgHandler.createForgotPwdRequest(ctx, mobile, code, newPsw), BaseResponse.class, response);
    }

    /**
     * 回调整个应答，data 为 {flag, allow, msg}
     */
    public void doCertification(Context ctx, String realName, String mobile, String idNo, String type,
                                IResponse<JsonObject> response) {
        // Parsed as a plain JsonObject, so the caller reads code, msg and data from it directly.
        request(ctx, NetMsgHandler.createCertificationRequest(realName, mobile, idNo, type), JsonObject.class, response);
    }

    /**
     * 在后台线程发送请求，按 Gson 解析整个应答为 type，在主线程回调：
     * code 为 0 回调 onComplete，否则 onError(code, msg)；网络或解析异常回调 onError
     */
    public <T> void request(Context ctx, final BaseRequest req, final Class<T> type, final IResponse<T> response) {
        // Obtained on the calling thread; only the post and the parsing run on the new thread.
        final OkHttpUtil http = OkHttpUtil.getInstance(ctx);
        // onStart runs synchronously on the caller's thread before the thread starts; unlike the
        // other two callbacks it is not posted through mHandler.
        response.onStart();
        // A new thread for each call; nothing limits how many run at once or orders their replies.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared before the try so the JSON-error branch can put the raw body in its
                // detail.
                String content = null;
                try {
                    content = http.doPost(req);
                    // First pass reads only code and msg, so every reply is checked the same way
                    // whatever type the caller asked for.
                    BaseResponse base = mGson.fromJson(content, BaseResponse.class);
                    // A non-zero code becomes a ValroVanException with the server's code and msg,
                    // and the body is not parsed as type.
                    if (base.getCode() != 0) {
                        postError(response, new ValroVanException(base.getCode(), base.getMsg()));
                        return;
                    }
                    // Second pass parses the same body as the caller's type; with JsonObject.class
                    // the caller gets the whole reply, code and msg included.
                    final T result = mGson.fromJson(content, type);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.onComplete(result);
                        }
                    });
                } catch (ValroVanException e) {
                    // Errors thrown by doPost arrive here and reach the caller with their own
                    // code.
                    postError(response, e);
                } catch (JsonParseException e) {
                    // Malformed JSON becomes code -101 with the standard parse message for the
                    // user; the detail joins the API URL and the raw body for the log.
                    postError(response, new ParseJsonException(-101, Constant.Message.HTTP_PARSE_ERROR,
                            req.getApiUrl() + ", " + content, e));
                }
            }
        }).start();
    }

    /**
     * Posted to the main thread, so errors arrive on the same thread as onComplete.
     */
    private void postError(final IResponse<?> response, final ValroVanException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onError(e);
            }
        });
    }

    /* 登录记录 */

    public List<UserBean> findAllUser() {
        // A missing or empty value means no saved logins and gives a new, modifiable list.
        String json = getPreferences().getString(KEY_USERS, null);
        if (StringUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type, so Gson builds UserBean objects rather than maps.
        return mGson.fromJson(json, new TypeToken<ArrayList<UserBean>>() {
        }.getType());
    }

    public void delUser(String account) {
        List<UserBean> users = findAllUser();
        // Walks backward so removing index i does not shift entries not yet checked; every match
        // is removed, not just the first.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getAccount().equals(account)) {
                users.remove(i);
            }
        }
        saveUsers(users);
    }

    /**
     * 最近登录的用户，没有记录时为 null
     */
    public UserBean getLastLoginUser(Context ctx) {
        List<UserBean> users = findAllUser();
        // saveUser keeps the list newest first, so index 0 is the last login.
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * 最近登录的用户仍有登录令牌时可自动登录
     */
    public boolean isAutoLogin(Context ctx) {
        UserBean user = getLastLoginUser(ctx);
        // The last user can auto-login only while its token is non-empty; clearLoginToken sets it
        // to null.
        return user != null && !StringUtils.isEmpty(user.getLogin_token());
    }

    public UserBean getAutoLoginUser(Context ctx) {
        // Reads the preferences twice, once inside isAutoLogin and once here.
        return isAutoLogin(ctx) ? getLastLoginUser(ctx) : null;
    }

    /**
     * 注销：去掉最近登录用户的登录令牌，下次不再自动登录
     */
    public void clearLoginToken(Context ctx) {
        // Only the newest entry loses its token; older entries keep theirs, but only index 0 is
        // ever checked for auto-login.
        List<UserBean> users = findAllUser();
        if (!users.isEmpty()) {
            users.get(0).setLogin_token(null);
            saveUsers(users);
        }
    }

    /**
     * 记录登录用户（账号、登录令牌、union_uid、类型），放在最前
     */
    private void saveUser(UserBean bean) {
        // Copies just four fields into a new bean, so other fields of the login reply, such as a
        // password or SMS code, are not stored here.
        UserBean user = new UserBean();
        user.setAccount(bean.getAccount());
        user.setLogin_token(bean.getLogin_token());
        user.setUnion_uid(bean.getUnion_uid());
        user.setType(bean.getType());
        List<UserBean> users = findAllUser();
        // Drops any older entry for the same account, then inserts at 0, so each account appears
        // once and the list stays newest first: [b, a, c] after logging in as a becomes [a, b, c].
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getAccount().equals(user.getAccount())) {
                users.remove(i);
            }
        }
        users.add(0, user);
        saveUsers(users);
    }

    private void saveUsers(List<UserBean> users) {
        // Replaces the whole list in one write.
        getPreferences().setString(KEY_USERS, mGson.toJson(users));
    }

    private PreferencesHelper getPreferences() {
        // Each call builds a new helper over the same named file.
        return new PreferencesHelper(mContext.getApplicationContext(), PREF_NAME);
    }
}
