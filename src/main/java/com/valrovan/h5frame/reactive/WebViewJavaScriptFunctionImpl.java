package com.valrovan.h5frame.reactive;

import android.webkit.JavascriptInterface;

/**
 * 页面中的valrovanJS对象
 */
public class WebViewJavaScriptFunctionImpl {

    /**
     * 页面调用：valrovanJS.call(funcName, paramsJson)
     *
     * @param funcName   api中@ValroVanJavascriptInterface修饰的方法名
     * @param paramsJson 字符串参数的JSON数组
     */
    @JavascriptInterface
    public void call(String funcName, String paramsJson) {
        RxUtil.get().call(funcName, paramsJson);
    }
}
