/*
 * Sends API POST requests with OkHttp and returns the response body as a string, trying one
 * configured host after another until one answers. A lazily created singleton holds one base
 * client, the device User-Agent and Accept-Language, and the host lists; each attempt derives a
 * client with that host's timeouts. The public doPost, doCpPost and doIpV6Post each loop over
 * hosts and call a private per-host method of the same name. Only the doPost path checks a
 * signature on the reply envelope, via getSignStr and makeUpParamsForSign, before unwrapping its
 * data field.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valrovan.sdk.common.AdvHostList;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.HostList;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.exception.ParseJsonException;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.Md5Util;
import com.ln.okhttp3.Interceptor;
import com.ln.okhttp3.MediaType;
import com.ln.okhttp3.OkHttpClient;
import com.ln.okhttp3.Request;
import com.ln.okhttp3.RequestBody;
import com.ln.okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    private static OkHttpUtil sInstance;
    private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";
    /**
     * The string from getHttpPostContent is sent under this form-urlencoded type exactly as given.
     */
    public static final MediaType jsonReq = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Index of the last host that answered doPost or doCpPost. Both loops start from it, so the
     * two share one position across the process.
     */
    private static int sHostPolling = 0;

    private List<HostList.Host> hosts = Constant.Api.getHosts();
    private List<AdvHostList.Host> advHosts = Constant.Api.getAdvHosts();

    private String mAcceptLanguage;

    private boolean download = false;

    private OkHttpClient client;

    /**
     * synchronized so that two threads calling at once cannot build two instances. The first
     * caller's context fixes the User-Agent and language for every later request.
     */
    public static synchronized OkHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OkHttpUtil(context);
        }
        return sInstance;
    }

    private OkHttpUtil(Context context) {
        client = new OkHttpClient();

        //添加user-agent
        String encodeModel = AndroidUtil.getDeviceProduct(context);
        try {
            encodeModel = URLEncoder.encode(encodeModel, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Replaces the format template with the WebView engine's User-Agent. Below API 17 there is
        // no static getter, so a WebView is created just to read it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mUserAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            mUserAgent = new WebView(context).getSettings().getUserAgentString();
        }
        mAcceptLanguage = AndroidUtil.getHttpAcceptLanguage();
    }

    public String doPost(BaseRequest request) throws HttpAccessException, ParseJsonException {
        Pair<Boolean, String> response;
        HttpAccessException e = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
        // Tries each host once, starting at sHostPolling; with 3 hosts and sHostPolling 2, the
        // order is 2, 0, 1. The per-host method only returns pairs holding true, so a host is left
        // only through an HttpAccessException, after which the loop waits one second. A
        // ParseJsonException is not caught and ends the loop at once. With no hosts, or with every
        // host failing, the last error or the -99 default is thrown.
        for (int i = 0; i < hosts.size(); i++) {
            try {
                int idx = (sHostPolling + i) % hosts.size();
                response = doPost(request, hosts.get(idx));
                if (response.first) {
                    // Remembers the working host so the next call starts there.
                    sHostPolling = idx;
                    return response.second;
                }
            } catch (HttpAccessException e1) {
                e = e1;
                e.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        }
        throw e;
    }

    public String doCpPost(BaseRequest request) throws HttpAccessException, ParseJsonException {
        Pair<Boolean, String> response;
        HttpAccessException e = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
        // Same rotation as doPost and the same shared sHostPolling, but each host call returns the
        // raw body without a signature check.
        for (int i = 0; i < hosts.size(); i++) {
            try {
                int idx = (sHostPolling + i) % hosts.size();
                response = doCpPost(request, hosts.get(idx));
                if (response.first) {
                    sHostPolling = idx;
                    return response.second;
                }
            } catch (HttpAccessException e1) {
                e = e1;
                e.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        }
        throw e;
    }

    public String doIpV6Post(BaseRequest request) throws HttpAccessException, ParseJsonException {
        Pair<Boolean, String> response;
        HttpAccessException e = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
        // ADV hosts are always tried from the first one, and no position is kept between calls.
        for (int i = 0; i < advHosts.size(); i++) {
            try {
                response = doIpV6Post(request, advHosts.get(i));
                if (response.first) {
                    return response.second;
                }
            } catch (HttpAccessException e1) {
                e = e1;
                e.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        }
        throw e;
    }

    private Pair<Boolean, String> doPost(BaseRequest request, final HostList.Host host) throws HttpAccessException, ParseJsonException {
        boolean connected = false, requested = false;
        // A new id for each attempt, sent as the reqid header and appended to every error message
        // this method builds.
        String requestId = AndroidUtil.generateRequestId();
        String responseStr = "";
        String paramsJson = request.getHttpPostContent();
        LogUtil.Network.i("OkHttpUtil-header", "User-Agent = " + mUserAgent + "; Accept-Language = " + mAcceptLanguage + "; requestId = " + requestId);
        LogUtil.Network.i("OkHttpUtil-post", paramsJson + ", " + host.url + request.getApiUrl());

        RequestBody body = RequestBody.create(jsonReq, paramsJson);
        // Accept-Language is sent under two header names with the same value.
        Request httpRequest = new Request.Builder()
                .url(host.url + request.getApiUrl())
                .header("User-Agent", mUserAgent)
                .header("Accept-Language", mAcceptLanguage)
                .header("ACCEPT_LANGUAGE", mAcceptLanguage)
                .header("reqid", requestId)
                .post(body)
                .build();
        // newBuilder derives a client that shares the base client's connection pool and dispatcher
        // but uses per-host timeouts; a host timeout of 5 gives a 5 s read timeout and a 10 s
        // connect timeout.
        OkHttpClient.Builder clientBuilder = client.newBuilder()
                .readTimeout(host.timeout, TimeUnit.SECONDS)
                .connectTimeout(host.timeout * 2, TimeUnit.SECONDS);

        OkHttpClient mycClient;
        // A host with a non-empty lnHost gets an interceptor that adds it as an LNHost header on
        // each request this client sends.
        if (host.lnHost != null && !"".equals(host.lnHost)) {
            mycClient = clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request().newBuilder().addHeader("LNHost", host.lnHost).build());
                }
            }).build();
        } else {
            mycClient = clientBuilder.build();
        }


        try {
            Response response = mycClient.newCall(httpRequest).execute();
            // connected and requested record how far the call got, so the IOException handler can
            // pick the message and suffix.
            connected = true;
            if (response.isSuccessful()) {
                responseStr = response.body().string();
            } else {
                requested = false;
                // The body is never read on this path, so the response is closed to free its
                // connection.
                response.close();
                throw new HttpAccessException(-103, Constant.Message.HTTP_STATUS_ERROR + response.code() + " " + requestId);
            }
            requested = true;


            // The body is an envelope with sig, data and mode fields; sig is compared with the MD5
            // that getSignStr builds from data and mode.
            JSONObject resJson = new JSONObject(responseStr);
            if (resJson.get("sig").equals(getSignStr(resJson))) {
                responseStr = resJson.getString("data");
            } else {
                // On a signature mismatch the data is still returned, but a literal success
                // fragment with ret 0 and its message is rewritten to ret 1 with another message,
                // so doInBackground sees a nonzero ret. Data that lacks that exact fragment passes
                // through unchanged.
                responseStr = resJson.getString("data").replace("\"ret\":0,\"msg\":\"\\u6210\\u529f\"", "\"ret\":1,\"msg\":\"\\u9a8c\\u7b7e\\u5931\\u8d25\"");
            }

            return new Pair<>(true, responseStr);
        } catch (JSONException e) {
            // A non-JSON body or a missing sig, data or mode field is reported as -101 with suffix
            // _4. The host loop does not catch it, so no other host is tried.
            e.printStackTrace();
            throw new ParseJsonException(-101, Constant.Message.HTTP_JSON_ERROR + " " + requestId + "_4", host.url + request.getApiUrl() + ", " + responseStr, e);
        } catch (IOException e) {//httpRequest行上的任何一点出错 都会进入这个异常
            e.printStackTrace();
            if (!connected) {//连接没连上
                throw new HttpAccessException(-103, Constant.Message.HTTP_CONNECT_ERROR + " " + requestId + "_1", host.url + request.getApiUrl() + ", " + responseStr, e);
            } else if (requested) {//连接上了 并且正常请求
                throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR + " " + requestId + "_2", host.url + request.getApiUrl() + ", " + responseStr, e);
            } else {//连接上了 但是请求错误
                throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR + " " + requestId + "_3", host.url + request.getApiUrl() + ", " + responseStr, e);
            }
        }
    }

    /**
     * Builds the request and handles errors the same way as the per-host doPost, but returns the
     * body as received, with no envelope or signature handling.
     */
    private Pair<Boolean, String> doCpPost(BaseRequest request, final HostList.Host host) throws HttpAccessException, ParseJsonException {
        boolean connected = false, requested = false;
        String requestId = AndroidUtil.generateRequestId();
        String responseStr = "";
        String paramsJson = request.getHttpPostContent();
        LogUtil.Network.i("OkHttpUtil-header", "User-Agent = " + mUserAgent + "; Accept-Language = " + mAcceptLanguage + "; requestId = " + requestId);
        LogUtil.Network.i("OkHttpUtil-post", paramsJson + ", " + host.url + request.getApiUrl());

        RequestBody body = RequestBody.create(jsonReq, paramsJson);
        Request httpRequest = new Request.Builder()
                .url(host.url + request.getApiUrl())
                .header("User-Agent", mUserAgent)
                .header("Accept-Language", mAcceptLanguage)
                .header("ACCEPT_LANGUAGE", mAcceptLanguage)
                .header("reqid", requestId)
                .post(body)
                .build();
        OkHttpClient.Builder clientBuilder = client.newBuilder()
                .readTimeout(host.timeout, TimeUnit.SECONDS)
                .connectTimeout(host.timeout * 2, TimeUnit.SECONDS);

        OkHttpClient mycClient;
        if (host.lnHost != null && !"".equals(host.lnHost)) {
            mycClient = clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request().newBuilder().addHeader("LNHost", host.lnHost).build());
                }
            }).build();
        } else {
            mycClient = clientBuilder.build();
        }


        try {
            Response response = mycClient.newCall(httpRequest).execute();
            connected = true;
            if (response.isSuccessful()) {
                responseStr = response.body().string();
            } else {
                requested = false;
                response.close();
                throw new HttpAccessException(-103, Constant.Message.HTTP_STATUS_ERROR + response.code() + " " + requestId);
            }
            requested = true;
            return new Pair<>(true, responseStr);
        } catch (IOException e) {//httpRequest行上的任何一点出错 都会进入这个异常
            e.printStackTrace();
            if (!connected) {//连接没连上
                throw new HttpAccessException(-103, Constant.Message.HTTP_CONNECT_ERROR + " " + requestId + "_1", host.url + request.getApiUrl() + ", " + responseStr, e);
            } else if (requested) {//连接上了 并且正常请求
                throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR + " " + requestId + "_2", host.url + request.getApiUrl() + ", " + responseStr, e);
            } else {//连接上了 但是请求错误
                throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR + " " + requestId + "_3", host.url + request.getApiUrl() + ", " + responseStr, e);
            }
        }
    }

    /**
     * Plain POST for ADV hosts: it sends no User-Agent, language, reqid or LNHost headers, and its
     * error messages carry no request id or URL.
     */
    private Pair<Boolean, String> doIpV6Post(BaseRequest request, final AdvHostList.Host host) throws HttpAccessException {
        boolean connected = false, requested = false;
        String responseStr = "";
        String paramsJson = request.getHttpPostContent();
        LogUtil.Network.i("OkHttpUtil-post", paramsJson + ", " + host.url + request.getApiUrl());

        RequestBody body = RequestBody.create(jsonReq, paramsJson);
        Request httpRequest = new Request.Builder()
                .url(host.url + request.getApiUrl())
                .post(body)
                .build();

        OkHttpClient.Builder clientBuilder = client.newBuilder()
                .readTimeout(host.timeout, TimeUnit.SECONDS)
                .connectTimeout(host.timeout * 2, TimeUnit.SECONDS);

        // Only the per-host timeouts differ from the base client.
        OkHttpClient mycClient = clientBuilder.build();

        try {
            Response response = mycClient.newCall(httpRequest).execute();
            connected = true;
            if (response.isSuccessful()) {
                responseStr = response.body().string();
            } else {
                requested = false;
                response.close();
                throw new HttpAccessException(-103, Constant.Message.HTTP_STATUS_ERROR + response.code());
            }
            requested = true;
            return new Pair<>(true, responseStr);
        } catch (IOException e) {//httpRequest行上的任何一点出错 都会进入这个异常
            e.printStackTrace();
            if (!connected) {//连接没连上
                throw new HttpAccessException(-103, Constant.Message.HTTP_CONNECT_ERROR, e);
            } else if (requested) {//连接上了 并且正常请求
                throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR, e);
            } else {//连接上了 但是请求错误
                throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR, e);
            }
        }
    }

    private String getSignStr(JSONObject json) throws HttpAccessException, JSONException {
        // Builds the expected sig from the data and mode fields only. A missing field throws
        // JSONException, which the caller reports as a parse error.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("data", json.getString("data"));
        params.put("mode", json.getString("mode"));
        return Md5Util.getMd5(makeUpParamsForSign(params));
    }

    /**
     * 参数按key的字典顺序 组合成字符串
     */
    private String makeUpParamsForSign(TreeMap<String, String> params) {
        // TreeMap iterates in key order, so data comes before mode. For data D, mode M and app key
        // K, the loop builds data=D&mode=M& and the final result is data=D&mode=M&K.
        StringBuilder dataBuffer = new StringBuilder();
        if (null != params && params.size() != 0) {
            Set<Map.Entry<String, String>> paramEntries = params.entrySet();
            Iterator<Map.Entry<String, String>> paramIterator = paramEntries.iterator();
            Map.Entry<String, String> param;
            while (paramIterator.hasNext()) {
                param = paramIterator.next();
                // Entries with a null value are skipped entirely, key included.
                if (param.getValue() != null) {
                    dataBuffer.append(param.getKey()).append("=").append(param.getValue()).append("&");
                }
            }
            // Removes the trailing '&' left by the loop.
            if (dataBuffer.length() >= 1) {
                dataBuffer.deleteCharAt(dataBuffer.length() - 1);
            }
        }

        // Appended even when params is null or empty, in which case the result is just '&'
        // followed by the key.
        dataBuffer.append("&").append(FusionSdkContext.fusionAppKey);

        return dataBuffer.toString();
    }


}
