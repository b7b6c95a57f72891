/*
 * Routes page calls to registered api objects and replies back to the page, running both
 * directions on the main thread through one Handler. call posts invoke, which parses the JSON
 * array of strings and then scans a snapshot of the apis, in registration order, for the first
 * public method found with the requested name and the interface annotation. String parameters take
 * the strings in order, and every other parameter gets a fresh annotated member-class instance
 * from createCallback. When that instance is a CallJsHandler it carries the call's name, so its
 * postCallback lands in post, which hands the reply to whichever web view was registered last.
 */
package com.valrovan.h5frame.reactive;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.valrovan.h5frame.logic.CallJsHandler;
import com.valrovan.h5frame.reactive.annotation.ValroVanJavascriptCallback;
import com.valrovan.h5frame.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.h5frame.view.X5WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面与api之间的桥：<br>
 * 1. 页面的调用在主线程执行api中同名的@ValroVanJavascriptInterface方法，字符串参数按顺序传入，
 * 监听器参数传入api中实现该类型的@ValroVanJavascriptCallback内部类实例；<br>
 * 2. 回调在主线程通过X5WebView.post发给页面。
 */
public class RxUtil {

    private static final String TAG = RxUtil.class.getSimpleName();

    /**
     * Created lazily by get; get is synchronized, so two threads cannot build two bridges.
     */
    private static RxUtil sInstance;

    private X5WebView mWebView;
    /**
     * Guarded by this object's lock; register skips an api that is already in the list.
     */
    private final List<Object> mApis = new ArrayList<>();
    /**
     * Bound to the main looper, so invoke and every reply run on the UI thread whatever thread the
     * page call arrives on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private RxUtil() {

    }

    public static synchronized RxUtil get() {
        if (sInstance == null) {
            sInstance = new RxUtil();
        }
        return sInstance;
    }

    /**
     * Each registration replaces the web view, so replies go to the most recently registered one,
     * even for apis registered earlier.
     */
    public synchronized void register(X5WebView webView, Object api) {
        mWebView = webView;
        if (!mApis.contains(api)) {
            mApis.add(api);
        }
    }

    public synchronized void unregister(Object api) {
        mApis.remove(api);
        // The web view is dropped only when the last api leaves; replies posted after that are
        // discarded in post.
        if (mApis.isEmpty()) {
            mWebView = null;
        }
    }

    /**
     * 页面调用，切到主线程执行
     */
    public void call(final String funcName, final String paramsJson) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                invoke(funcName, paramsJson);
            }
        });
    }

    private void invoke(String funcName, String paramsJson) {
        // A null text, or JSON that Gson reads as null, ends as an empty array, so a method with
        // two String parameters then receives null and null.
        String[] params = paramsJson == null ? null : new Gson().fromJson(paramsJson, String[].class);
        if (params == null) {
            params = new String[0];
        }
        List<Object> apis;
        synchronized (this) {
            // Copying under the lock lets the api methods run without holding it while register or
            // unregister runs on another thread.
            apis = new ArrayList<>(mApis);
        }
        for (Object api : apis) {
            for (Method method : api.getClass().getMethods()) {
                if (!method.getName().equals(funcName) || !method.isAnnotationPresent(ValroVanJavascriptInterface.class)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                int index = 0;
                // index counts only String parameters: for (String a, Listener l, String b) with
                // params ["x"], a is "x", l is a new callback and b is null.
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == String.class) {
                        args[i] = index < params.length ? params[index] : null;
                        index++;
                    } else {
                        args[i] = createCallback(api, types[i], funcName);
                    }
                }
                try {
                    method.invoke(api, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The scan stops after the first matching method even when that method threw, so a
                // same-named method on a later api never runs.
                return;
            }
        }
        Log.e(TAG, "no method for " + funcName);
    }

    /**
     * 创建api中实现type的@ValroVanJavascriptCallback内部类实例
     */
    private Object createCallback(Object api, Class<?> type, String funcName) {
        // Only member classes declared directly in the api's class are searched, and each needs a
        // constructor that takes no arguments.
        for (Class<?> clazz : api.getClass().getDeclaredClasses()) {
            if (clazz.isAnnotationPresent(ValroVanJavascriptCallback.class) && type.isAssignableFrom(clazz)) {
                try {
                    Object callback = clazz.getDeclaredConstructor().newInstance();
                    // Only CallJsHandler subclasses learn the page function name; other listener
                    // types are returned without one.
                    if (callback instanceof CallJsHandler) {
                        ((CallJsHandler) callback).setFuncName(funcName);
                    }
                    return callback;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // With no matching class, or when every match fails to construct, the parameter receives
        // null.
        return null;
    }

    /**
     * 回调页面，在主线程执行
     */
    public void post(final String funcName, final int status, final String... params) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                X5WebView webView;
                // The field is read under the lock because register and unregister may change it
                // from other threads.
                synchronized (RxUtil.this) {
                    webView = mWebView;
                }
                if (webView != null) {
                    webView.post(funcName, status, params);
                }
            }
        });
    }
}
