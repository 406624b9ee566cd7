/*
 * Singleton that sends form-encoded POST requests to the protocol host list, trying hosts in turn.
 * It starts from the host that last succeeded, an index kept in a static field shared by all
 * calls. The constructor captures the WebView user agent and the locale language once; each
 * request turns the request's JSON content into form fields, sends those two headers, applies the
 * host's timeouts and may add an LNHost header.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.ln.Gson;
import com.google.gson.reflect.ln.TypeToken;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.HostList;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.exception.ParseJsonException;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.ResourcesUtil;
import com.ln.okhttp3.FormBody;
import com.ln.okhttp3.Interceptor;
import com.ln.okhttp3.MediaType;
import com.ln.okhttp3.OkHttpClient;
import com.ln.okhttp3.Request;
import com.ln.okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Deprecated
public class LnOkHttpUtil {

    public static final MediaType jsonReq = MediaType.parse("application/x-www-form-urlencoded");

    private static final String TAG = "OkHttpUtil";

    /**
     * Index into hosts of the last host that returned a successful response; the next doPost
     * starts there.
     */
    private static int sHostPolling = 0;
    private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";
    private String mAcceptLanguage;
    private List<HostList.Host> hosts = Constant.Api.getProtocolHosts();
    private static LnOkHttpUtil sInstance;
    private OkHttpClient client = new OkHttpClient();


    private LnOkHttpUtil(Context context) {
        String deviceProduct = AndroidUtil.getDeviceProduct( context );
        try {
            deviceProduct = URLEncoder.encode(deviceProduct, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mUserAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            mUserAgent = new WebView(context).getSettings().getUserAgentString();
        }

        mAcceptLanguage = ResourcesUtil.get().getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Lazy synchronized singleton: only the context from the first call is used, and later
     * contexts are ignored.
     */
    public static synchronized LnOkHttpUtil getInstance(Context context){
        if(sInstance == null){
            sInstance = new LnOkHttpUtil( context );
        }
        return sInstance;
    }

    /**
     * Post请求，依次尝试各主机
     * @return 响应数据
     * @throws HttpAccessException
     */
    public String doPost(BaseRequest baseRequest) throws HttpAccessException, ParseJsonException {
        //从上次成功的主机开始轮询尝试
        HttpAccessException he = new HttpAccessException(
                -99, Constant.Message.HTTP_UNKNOW_ERROR);
        for (int i = 0; i < hosts.size(); i ++) {
            // Rotates through every host once, starting at the last success: with 3 hosts and
            // sHostPolling 2 the order is 2, 0, 1.
            int index = (sHostPolling + i) % hosts.size();
            try {
                Pair<Boolean, String> ret = doPost(baseRequest, hosts.get(index));
                if (ret.first) {
                    sHostPolling = index;
                    return ret.second;
                }
            } catch (HttpAccessException e) {
                e.printStackTrace();
                // Keeps the most recent failure to rethrow, then waits one second before the next
                // host, including after the last one.
                he = e;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // With an empty host list nothing is tried and the -99 default is thrown.
        throw he;
    }

    private Pair<Boolean, String> doPost(BaseRequest baseRequest, final HostList.Host host) throws HttpAccessException, ParseJsonException {
        String postParam = baseRequest.getHttpPostContent();
        LogUtil.Network.i( TAG+ "-header", "User-Agent = "+ mUserAgent +"; Accept-Language = "+ mAcceptLanguage );
        LogUtil.Network.i( TAG+ "-post", postParam +", "+ host.url + baseRequest.getApiUrl() );
        // postParam must be a JSON object of string values; each entry becomes one form field.
        HashMap<String, String> params = new Gson().fromJson( postParam, new TypeToken<HashMap<String, String>>() {}.getType() );
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (String s : params.keySet()) {
            bodyBuilder.add( s, params.get( s ) );
        }
        FormBody body = bodyBuilder.build();
        Request request;
        final String URL = host.url + baseRequest.getApiUrl();
        request = new Request.Builder().url( URL )
                .header( "User-Agent", mUserAgent)
                .header( "Accept-Language", mAcceptLanguage)
                .post( body )
                .build();
        String ret = "";
        // 请求是否已发出并收到响应
        boolean executed = false;
        try {
            // Read timeout is host.timeout seconds and connect timeout twice that, so a timeout of
            // 10 gives 10 s to read and 20 s to connect.
            OkHttpClient.Builder builder = client.newBuilder().readTimeout(host.timeout, TimeUnit.SECONDS).connectTimeout(host.timeout * 2, TimeUnit.SECONDS);
            // The interceptor adds the LNHost header only for hosts that define a non-empty value.
            if (host.lnHost != null && !"".equals(host.lnHost)) {
                builder = builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(chain.request().newBuilder()
                                .addHeader("LNHost", host.lnHost).build());
                    }
                });
            }
            Response response = builder.build().newCall(request).execute();
            // Marks that a response arrived, so a later IOException, such as one while reading the
            // body, is reported as a server error rather than a connect error.
            executed = true;
            if (!response.isSuccessful()) {
                response.close();
                // This exception is not an IOException, so it skips the catch below and reaches
                // the caller, which moves on to the next host.
                throw new HttpAccessException(
                        -103, Constant.Message.HTTP_STATUS_ERROR + response.code());
            }

            ret = response.body().string();
            LogUtil.Network.i("OkHttpUtil-serverSign", response.header("server-sign"));
            return new Pair( true, ret );
        } catch (IOException e) {
            e.printStackTrace();
            // Before execution ret is still empty, so the message carries only the API path.
            if (!executed) {
                throw new HttpAccessException(
                        -103,
                        Constant.Message.HTTP_CONNECT_ERROR, baseRequest.getApiUrl()+", "+ret, e);
            }
            throw new HttpAccessException(
                    -103,
                    Constant.Message.HTTP_SERVER_ERROR, baseRequest.getApiUrl()+", "+ret, e);
        }
    }

}
