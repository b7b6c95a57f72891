/*
 * Sends form-encoded POSTs built from BaseRequest objects, failing over across the configured
 * hosts. getInstance lazily creates one process-wide instance, which reads the host list, user
 * agent and language once. The public doPost walks the hosts starting from the last one that
 * succeeded. The private doPost sends to one host with per-host timeouts and an optional LNHost
 * header, and returns the response's data field. The static sHostPolling is the state shared
 * between calls.
 */
package com.valrovan.official.oknet;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.HostList;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ParseJsonException;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.LogUtil;
import com.valrovan.official.util.ResourcesUtil;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil {

    private static final String TAG = "OkHttpUtil";

	public static final MediaType FORM_URLENCODED = MediaType.parse("application/x-www-form-urlencoded");
    private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";
    private String mAcceptLanguage;

	/**
	 * Index of the host that last answered successfully. It is static, so every caller's next
	 * doPost starts from it.
	 */
	private static int sHostPolling = 0;

    private static OkHttpUtil sInstance = null;

    private OkHttpClient client;
    private List<HostList.Host> hosts;

    /**
     * Reads the hosts, user agent and Accept-Language once at construction, so a locale change
     * made later is not picked up by the shared instance.
     */
    private OkHttpUtil(Context context) {
        client = new OkHttpClient();
        hosts=Constant.Api.getHosts();
        String product = AndroidUtil.getDeviceProduct(context);
        try {
            product = URLEncoder.encode(product, "UTF-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mUserAgent = WebSettings.getDefaultUserAgent(context);
        }else {
            mUserAgent = new WebView(context).getSettings().getUserAgentString();
        }

        mAcceptLanguage = ResourcesUtil.get().getResources().getConfiguration().locale.getLanguage();

    }

    /**
     * Only the first call's context builds the instance; contexts passed in later calls are
     * ignored.
     */
    public static synchronized OkHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OkHttpUtil(context);
        }
        return sInstance;
    }

    /**
     * 轮询 hosts 中的 HOST，执行 post 请求，直到应用层成功返回或轮询完为止。
     * @param req 数据
     * @return 成功返回response中的data；全部失败时抛出最后一次的异常
     */
    public String doPost(BaseRequest req) throws HttpAccessException, ParseJsonException
    {
        int index;
        HttpAccessException lastExcetion = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
        // For example, with three hosts and sHostPolling 2, hosts 2, 0 and 1 are tried in that
        // order; if host 0 answers, it becomes the starting point for the next call. With no hosts
        // the loop is skipped and the -99 exception is thrown.
        for (int i = 0; i < hosts.size(); i++) {
            try {
                index = (sHostPolling + i) % hosts.size();
                Pair<Boolean, String> response = doPost(req, hosts.get(index));
                if (response.first) {
                    sHostPolling = index;
                    return response.second;
                }
            } catch (HttpAccessException e) {
                lastExcetion = e;
                //1秒后继续
                e.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // The caller is cancelling: keep its interrupt and try no further host.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        throw lastExcetion;
    }

    /**
     * 发起 HTTP 请求。
     * @param req 数据
     * @return 应用层成功返回时为 (true, data)；网络或状态出错时抛出 HttpAccessException
     */
    private Pair<Boolean, String> doPost(final BaseRequest req, final HostList.Host host)
            throws HttpAccessException, ParseJsonException {
        // Each attempt gets a fresh requestId, sent as the reqid header and appended to error
        // messages. The suffixes _1 to _4 mark the stage at which the attempt failed.
        String requestId = AndroidUtil.generateRequestId();
        String postData = req.getHttpPostContent();

        LogUtil.Network.i(TAG + "-header", "User-Agent = " + mUserAgent + "; Accept-Language = " + mAcceptLanguage + "; requestId = " + requestId);
        LogUtil.Network.i(TAG + "-post", postData + ", " + host.url + req.getApiUrl());


		RequestBody requestBody = RequestBody.create(FORM_URLENCODED, postData);
        Request request = new Request.Builder()
                .url(host.url + req.getApiUrl())
                .header("User-Agent", mUserAgent)
                .header("Accept-Language", mAcceptLanguage)
                .header("reqid", requestId)
                .post(requestBody)
                .build();

        // The read timeout is host.timeout seconds and the connect timeout twice that; for
        // example, 10 gives a 10 s read and a 20 s connect. newBuilder shares the base client's
        // connection pool.
        OkHttpClient.Builder builder = client.newBuilder().readTimeout(host.timeout, TimeUnit.SECONDS)
				.connectTimeout(host.timeout * 2, TimeUnit.SECONDS);
        OkHttpClient callClient = builder.build();
        // When lnHost is non-empty, the client is rebuilt with an interceptor that adds an LNHost
        // header to the outgoing request.
        if (host.lnHost != null && !"".equals(host.lnHost)) {
            callClient = builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request newReq = chain.request().newBuilder().addHeader("LNHost", host.lnHost).build();
                    return chain.proceed(newReq);
                }
            }).build();
        }

        boolean httpSuccess = false;
        // 响应体已读取完毕
        boolean bodyRead = false;
        String content = "";

        try {
            Response response = callClient.newCall(request).execute();
			// httpSuccess records that a response arrived. An IOException before that point is
			// reported as a connect error (_1), and one after it as a server error (_2 or _3,
			// depending on bodyRead).
			httpSuccess = true;
			if (response.isSuccessful()) {
                content = response.body().string();
                bodyRead = true;
                LogUtil.Network.i(TAG + "-serverSign", response.header("server-sign"));
                JSONObject rspJson = new JSONObject(content);
                // A 2xx body must be JSON with a data field. Otherwise the JSONException becomes a
                // ParseJsonException that carries the raw content.
                return new Pair<>(true, rspJson.getString("data"));
            }
            // A non-2xx response is closed without reading its body and is reported with the
            // status code appended.
            response.close();
            throw new HttpAccessException(-103, Constant.Message.HTTP_STATUS_ERROR + response.code());
        } catch (JSONException ex) {
            ex.printStackTrace();
            throw new ParseJsonException(-101, Constant.Message.HTTP_PARSE_ERROR + " " + requestId + "_4",
                    req.getApiUrl() + ", " + content, ex);
        } catch (IOException ex) {
            ex.printStackTrace();
            if (!httpSuccess) {
                throw new HttpAccessException(-103, Constant.Message.HTTP_CONNECT_ERROR + " " + requestId + "_1",
                        req.getApiUrl() + ", " + content, ex);
            }
            if (bodyRead) {
                throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR + " " + requestId + "_2",
                        req.getApiUrl() + ", " + content, ex);
            }
            throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR + " " + requestId + "_3",
                    req.getApiUrl() + ", " + content, ex);
        }
    }
}
