/*
 * Listener base that keeps the name of the page call it serves, so a reply with only a status and
 * strings goes back under that name through the RxUtil singleton; the second overload sends a
 * reply under any other name.
 */
package com.valrovan.h5frame.logic;

import com.valrovan.h5frame.reactive.RxUtil;

/**
 * 页面回调的基类：RxUtil创建实例时设置对应调用的方法名
 */
public class CallJsHandler {

    private String mFuncName;

    public void setFuncName(String funcName) {
        mFuncName = funcName;
    }

    public String getFuncName() {
        return mFuncName;
    }

    /**
     * 以调用的方法名回调页面
     */
    public void postCallback(int status, String... params) {
        postCallback(mFuncName, status, params);
    }

    /**
     * 以指定的方法名回调页面
     */
    public void postCallback(String funcName, int status, String... params) {
        RxUtil.get().post(funcName, status, params);
    }
}
