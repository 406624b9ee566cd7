/*
 * Base for the SDK's signed HTTP requests. Before sending, onPreExecute creates a random request
 * id, uses it as the cancel sign and as a header, and adds an MD5 signature over the sorted
 * parameters, that id and a fixed key. When the response arrives, parseResponse reads the body as
 * JSON with code, msg, data and ln_request_id fields and turns it into a Result. Only the data
 * object is handed to the subclass's parseEntity, so subclasses decide what type it becomes.
 */
package com.valrovan.sdk.common.applog.network.http;

import com.valrovan.sdk.common.base.network.Headers;
import com.valrovan.sdk.common.base.network.RequestMethod;
import com.valrovan.sdk.common.base.network.rest.Request;
import com.valrovan.sdk.common.base.network.tools.HeaderUtils;
import com.valrovan.sdk.common.base.network.tools.IOUtils;
import com.valrovan.sdk.common.base.network.tools.MultiValueMap;
import com.valrovan.sdk.common.core.utils.LogUtil;
import com.valrovan.sdk.common.core.utils.MiscUtil;
import com.valrovan.sdk.common.core.utils.RandomUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class AbstractRequest<T> extends Request<Result<T>> {

    /**
     * Field names expected in the JSON body of a response.
     */
    public static final String RESULT_KEY_CODE = "code";
    public static final String RESULT_KEY_DATA = "data";
    public static final String RESULT_KEY_MSG = "msg";
    public static final String RESULT_KEY_REQUEST_ID = "ln_request_id";

    /**
     * Header names sent with each request; the request id header is also looked up in responses.
     */
    private static final String KEY_API_SIGN = "Api-Sign";
    private static final String KEY_API_SIGN_TYPE = "Api-Sign-Type";
    private static final String KEY_REQUEST_ID = "Ln-Request-Id";
    private static final String SECRET_KEY = "YOUR_API_SECRET";


    public AbstractRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public void onPreExecute() {
        // One id serves as cancel sign, header and signature input, so all three match for this
        // execution.
        String requestId = getRequestId();
        setCancelSign(requestId);
        setHeader(KEY_REQUEST_ID, requestId);
        setHeader(KEY_API_SIGN_TYPE, "MD5");
        String sign = getSign(requestId);
        setHeader(KEY_API_SIGN, sign);
    }

    public String getSign(String requestId) {
        // Takes the first value of each parameter and sorts the keys in TreeMap's natural String
        // order. It joins the pairs as key=value with '&', without encoding, then appends '&', the
        // request id and the key constant before hashing. Example: parameters b=2 and a=1 with id
        // r give "a=1&b=2&r" followed by the key, and the result is that text's MD5 in lowercase.
        MultiValueMap<String, Object> mvm = getParamKeyValues();
        TreeMap<String, String> paramMap = new TreeMap<>();
        Set<Map.Entry<String, List<Object>>> entrys = mvm.entrySet();
        for (Map.Entry<String, List<Object>> entry : entrys) {
            String key = entry.getKey();
            List<Object> valueList = entry.getValue();

            // Parameters without any value are left out of the signature, key included.
            if (valueList != null && !valueList.isEmpty()) {
                // 只取每个参数的第一个值
                String value = valueList.get(0).toString();
                paramMap.put(key, value);
            }
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }
        //呈现出sb这个效果:传入参数以及值
        LogUtil.i("字典排序后字符串：" + sb);

        sb.append("&");
        sb.append(requestId);

        LogUtil.i("拼接requestId:" + sb);

        sb.append(SECRET_KEY);

        //MD5
        return MiscUtil.getMD5(sb.toString()).toLowerCase();
    }

    /**
     * A new 32-character value from RandomUtil.getNumSmallLetter on each call.
     */
    private String getRequestId() {
        return RandomUtil.getNumSmallLetter(32);
    }

    @Override
    public Result<T> parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        String requestId = "";
        String body = "";

        // The header name must match exactly, case included; without a match requestId stays
        // empty.
        for (Map.Entry<String, String> entry : responseHeaders.toRequestHeaders().entrySet()) {
            if (entry.getKey().equals(KEY_REQUEST_ID)) {
                requestId = entry.getValue();
            }
        }

        if (responseBody != null && responseBody.length > 0) {
            body = this.parseResponseString(responseHeaders, responseBody);
        }

        int httpCode = responseHeaders.getResponseCode();
        if (httpCode >= 200 && httpCode < 300) {
            // An empty or non-JSON body makes this constructor throw, and the exception leaves
            // parseResponse instead of becoming a failed Result.
            JSONObject bodyJsonObj = new JSONObject(body);
            JSONObject dataJsonObj = bodyJsonObj.optJSONObject(RESULT_KEY_DATA);

            // A missing code counts as 1, so a body without a code never counts as success; a
            // missing msg falls back to a default text.
            int code = bodyJsonObj.optInt(RESULT_KEY_CODE, 1);
            String msg = bodyJsonObj.optString(RESULT_KEY_MSG, "请求成功");
            String ln_request_id = bodyJsonObj.optString(RESULT_KEY_REQUEST_ID);

            // 此处是并列的两个条件，因为可能出现，code=1. 但是获取的JsonObject不为空的情况。
            if (dataJsonObj != null && code == 0) {
                // Success needs both a data object and code 0; the entity can still be null if the
                // subclass returns null.
                try {
                    T locData = parseEntity(dataJsonObj.toString());

                    return new Result<>(true, responseHeaders, locData, code, msg, ln_request_id);
                } catch (Throwable e) {
                    LogUtil.w("service response：" + body);
                    return new Result<>(false, responseHeaders, null, code, "服务器数据格式错误", ln_request_id);
                }

            } else if (dataJsonObj == null) {
                LogUtil.w("service response：" + body);
                return new Result<>(false, responseHeaders, null, code, msg, ln_request_id);

            } else {
                LogUtil.w("service response：" + body);
                return new Result<>(false, responseHeaders, null, httpCode, "服务器数据格式错误", ln_request_id);
            }

        } else if (httpCode >= 400 && httpCode < 500){
            LogUtil.w("service response：" + body);
            return new Result<>(false, responseHeaders, null, httpCode, "发生未知异常", requestId);

        } else {
            LogUtil.w("service response：" + body);
            return new Result<>(false, responseHeaders, null, httpCode, "服务器开小差啦", requestId);
        }
    }

    protected abstract T parseEntity(String jsonBean) throws Throwable;

    /**
     * Decodes with the charset parameter of Content-Type, passing an empty name when there is
     * none.
     */
    private String parseResponseString(Headers responseHeaders, byte[] body) {
        if (body == null || body.length == 0) {
            return "";
        }
        String charset = HeaderUtils.parseHeadValue(responseHeaders.getContentType(), "charset", "");
        return IOUtils.toString(body, charset);
    }
}
