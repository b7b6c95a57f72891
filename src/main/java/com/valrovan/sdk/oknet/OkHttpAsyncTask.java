/*
 * Runs one POST request off the main thread and reports the result on the main thread.
 * onPreExecute may show a loading dialog and calls onStart. doInBackground sends the first
 * argument through OkHttpUtil, parses the body with Gson into the given class, and treats any code
 * other than 0 as a failure. onPostExecute closes the dialog and, unless the listener is null,
 * calls onError or onComplete. mException carries a failure from the worker thread to the main
 * thread.
 */
package com.valrovan.sdk.oknet;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.valrovan.official.common.Constant;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.OkHttpUtil;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

/**
 * 融合请求：后台线程通过OkHttpUtil发送，Gson解析为T，在主线程回调。listener可以为null。
 */
public class OkHttpAsyncTask<T extends BaseResponse> extends AsyncTask<Object, Void, T> {

    private IResponse<T> mListener;
    private Class<T> mClazz;
    private Context mContext;
    private boolean mShowLoading;
    /**
     * Read in onPreExecute, so setCancelAble must be called before execute.
     */
    private boolean mCancelAble = true;
    private ProgressDialog mProgressDialog;
    /**
     * Non-null means the request failed; it is set only in doInBackground and read after it in
     * onPostExecute.
     */
    private ValroVanFusionException mException;

    public OkHttpAsyncTask(IResponse<T> listener, Class<T> clazz, Context context, boolean showLoading) {
        mListener = listener;
        mClazz = clazz;
        mContext = context;
        mShowLoading = showLoading;
    }

    /**
     * 加载框是否可以取消
     */
    public void setCancelAble(boolean cancelAble) {
        mCancelAble = cancelAble;
    }

    @Override
    protected void onPreExecute() {
        if (mShowLoading) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("加载中，请稍等...");
            // Back cancels only the dialog; the request keeps running and the listener still gets
            // its result.
            mProgressDialog.setCancelable(mCancelAble);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
        if (mListener != null) {
            mListener.onStart();
        }
    }

    /**
     * 参数是Object：InitialManager用原始类型调用execute，传进来的是Object[]
     */
    @Override
    protected T doInBackground(Object... requests) {
        try {
            String content = OkHttpUtil.getInstance(mContext).doPost((BaseRequest) requests[0]);
            T response = new Gson().fromJson(content, mClazz);
            // Gson returns null for an empty body, so this line throws and the request ends in the
            // -101 parse error below.
            if (response.getCode() != 0) {
                mException = new ValroVanFusionException(response.getCode(), response.getMsg());
                return null;
            }
            return response;
        } catch (ValroVanException e) {
            e.printStackTrace();
            mException = new ValroVanFusionException(e.getCode(), e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            mException = new ValroVanFusionException(-101, Constant.Message.HTTP_PARSE_ERROR);
        }
        return null;
    }

    @Override
    protected void onPostExecute(T response) {
        dismissLoading();
        if (mListener == null) {
            return;
        }
        // On failure the returned response is null, so the error check must come first.
        if (mException != null) {
            mListener.onError(mException);
        } else {
            mListener.onComplete(response);
        }
    }

    @Override
    protected void onCancelled(T response) {
        dismissLoading();
    }

    private void dismissLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
