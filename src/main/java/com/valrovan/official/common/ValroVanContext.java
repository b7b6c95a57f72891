/*
 * Keeps process-wide session state in static fields: the login flag, the initialization status,
 * language and host strings, the Android Context, and the latest init, login, user and
 * certification results. Nothing synchronizes these fields, so readers see whatever the last
 * writer stored.
 */
package com.valrovan.official.common;

import android.content.Context;

import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

/**
 * @description: 用于保存必要的全局数据
 */

public class ValroVanContext {

    /**
     * initStatus holds one of these three codes, and only INIT_SUCC makes isInitSucc() return
     * true.
     */
    public static final int INIT_FAIL = 1;
    public static final int INIT_SUCC = 2;
    public static final int NEED_INIT = 3;


    /**
     * 是否已经登录。
     */
    public static boolean isLogin = false;

    /**
     * Starts as NEED_INIT, so isInitSucc() stays false until other code sets INIT_SUCC.
     */
    public static  int initStatus = NEED_INIT;

    /**
     * 是否是云游戏模式启动
     */
    public static String clound_game = "0";

    public static boolean isInitSucc() {
        return initStatus == INIT_SUCC;
    }

    public static String is_show_yf = "0";

    public static String language;

    public static String source_language;

    public static String host;

    /**
     * 上下文
     */
    public static Context context;

    /**
     * 初始化返回结果
     */
    public static InitialResult initResultBean = new InitialResult();

    /**
     * Unlike initResultBean, currentUser and certResult, both loginResponse and appInfo start null
     * until assigned.
     */
    public static LoginResponse loginResponse;

    public static UserBean currentUser = new UserBean();

    public static CertResult certResult = new CertResult();

    public static AppInfo appInfo;


}
