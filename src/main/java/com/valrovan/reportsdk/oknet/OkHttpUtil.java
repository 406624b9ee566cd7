/*
 * A lazily created singleton that posts a request's JSON body to a list of hosts in turn and
 * returns the first successful reply as a JSON string. The public doPost starts at the host that
 * last succeeded, tracked in the static sHostPolling, and wraps around the list. For each host,
 * the private doPost builds signed headers, per-host timeouts and an optional LNHost header. An
 * empty string is returned when every host fails.
 */
package com.valrovan.reportsdk.oknet;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valrovan.sdk.common.HostList;
import com.valrovan.reportsdk.dto.BaseRequest;
import com.valrovan.sdk.util.AndroidUtil;
import com.ln.okhttp3.Interceptor;
import com.ln.okhttp3.MediaType;
import com.ln.okhttp3.OkHttpClient;
import com.ln.okhttp3.Request;
import com.ln.okhttp3.RequestBody;
import com.ln.okhttp3.Response;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class OkHttpUtil {
    private static final String TAG = OkHttpUtil.class.getSimpleName();

    private static OkHttpUtil sInstance;
    /**
     * This format string is replaced in the constructor by the platform's default WebView user
     * agent.
     */
    private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";
    private List<HostList.Host> hosts = HostList.HOSTS.get("cn");
    private OkHttpClient client = new OkHttpClient();

    public final static MediaType jsonReq = MediaType.parse("application/json");

    /**
     * Synchronized so that concurrent first calls create a single instance. The context is used
     * only on that first call.
     */
    public static synchronized OkHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OkHttpUtil(context);
        }
        return sInstance;
    }

    private static int sHostPolling = 0;

    public String doPost(BaseRequest requestBean) {
        for (int i = 0; i < hosts.size(); i++) {
            try {
                // With 3 hosts and sHostPolling at 2, the order tried is 2, 0, 1.
                int pos = (sHostPolling + i) % hosts.size();
                Pair<Boolean, String> result = doPost(requestBean, hosts.get(pos));
                if (result != null && result.first != null && result.first) {
                    // Remembers the host that answered so the next call tries it first.
                    sHostPolling = pos;
                    return result.second;
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return "";
    }

    private Pair<Boolean, String> doPost(BaseRequest requestBean, final HostList.Host hostInfo) throws Exception {
        // A fresh request id, and so a fresh signature, is generated for each host attempt.
        String requestId = AndroidUtil.generateRequestId();
        String postContent = requestBean.getHttpContent();
        String sign = requestBean.getSignContent(requestId);

        Log.d(TAG, "-header "
                + "User-Agent = " + mUserAgent + "; "
                + "RequestId = " + requestId + "; "
                + "ApiSign = " + sign + "; "
                + "ApiSignType = MD5");

        Log.d(TAG, "-post " + postContent + ", " + hostInfo.url + requestBean.getApiUrl());

        RequestBody requestBody = RequestBody.create(jsonReq, postContent);
        Request request = new Request.Builder()
                .url(hostInfo.url + requestBean.getApiUrl())
                .header("User-Agent", mUserAgent)
                .header("RequestId", requestId)
                .header("ApiSign", sign)
                .header("ApiSignType", "MD5")
                .post(requestBody)
                .build();


        // The read timeout is the host's timeout in seconds and the connect timeout is twice that,
        // so a timeout of 5 gives 5 s read and 10 s connect.
        OkHttpClient.Builder builder = client.newBuilder()
                .readTimeout(hostInfo.timeout, TimeUnit.SECONDS)
                .connectTimeout(hostInfo.timeout * 2L, TimeUnit.SECONDS);

        OkHttpClient httpClient;
        // The LNHost header is added only when the host entry has a non-empty lnHost.
        if (hostInfo.lnHost != null && !"".equals(hostInfo.lnHost)) {
            httpClient = builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request()
                            .newBuilder()
                            .addHeader("LNHost", hostInfo.lnHost)
                            .build();
                    return chain.proceed(request);
                }
            }).build();
        } else {
            httpClient = builder.build();
        }

        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // The body is parsed as a JSONObject, so a non-JSON 2xx body throws out to the
                // loop in the public doPost.
                String jsonData = response.body().string();
                JSONObject Jobject = new JSONObject(jsonData);
                Log.e(TAG, "jsonObj-" + Jobject.toString());
                return new Pair<>(true, Jobject.toString());
            }
            // A non-success status closes the response and returns false, so the next host is
            // tried.
            response.close();
            return new Pair<>(false, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private OkHttpUtil(Context context) {

        String product = Build.PRODUCT;
        // API 17 and later read the default user agent statically; older versions create a WebView
        // to get it.
        if (Build.VERSION.SDK_INT >= 17) {
            mUserAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            mUserAgent = new WebView(context).getSettings().getUserAgentString();
        }
    }

}
