// Stand-in for the relocated NoHttp-style library's OkHttp executor (see com.valrovan.sdk.common.base.network):
// sends applog's requests with the relocated OkHttp (com.ln.okhttp3), parameters as a form.
package com.valrovan.sdk.common.okhttp;

import com.ln.okhttp3.FormBody;
import com.ln.okhttp3.OkHttpClient;
import com.ln.okhttp3.Request;
import com.ln.okhttp3.Response;
import com.valrovan.sdk.common.base.network.Headers;
import com.valrovan.sdk.common.base.network.InitializationConfig;
import com.valrovan.sdk.common.base.network.NetworkExecutor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpNetworkExecutor implements NetworkExecutor {
    private OkHttpClient mClient;
    private InitializationConfig mClientConfig;

    private synchronized OkHttpClient client(InitializationConfig config) {
        if (mClient == null || mClientConfig != config) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .build();
            mClientConfig = config;
        }
        return mClient;
    }

    @Override
    public byte[] execute(com.valrovan.sdk.common.base.network.rest.Request<?> request, InitializationConfig config,
                          Headers responseHeaders) throws Exception {
        Request.Builder builder = new Request.Builder().url(request.url());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<Object>> param : request.getParamKeyValues().entrySet()) {
            for (Object value : param.getValue()) {
                form.add(param.getKey(), value == null ? "" : value.toString());
            }
        }
        switch (request.getRequestMethod()) {
            case POST:
            default:
                builder.post(form.build());
                break;
        }
        try (Response response = client(config).newCall(builder.build()).execute()) {
            responseHeaders.setResponseCode(response.code());
            for (String name : response.headers().names()) {
                for (String value : response.headers(name)) {
                    responseHeaders.add(name, value);
                }
            }
            return response.body() == null ? new byte[0] : response.body().bytes();
        }
    }
}
