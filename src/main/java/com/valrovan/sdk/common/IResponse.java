/*
 * Listener for one request, told when it starts, given its parsed result, or given an error with a
 * code.
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.exception.ValroVanFusionException;

/**
 * 融合网络请求回调，在主线程回调
 */
public interface IResponse<T> {

    void onStart();

    void onComplete(T t);

    void onError(ValroVanFusionException e);
}
