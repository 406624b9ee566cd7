/*
 * Request whose data object comes back as its JSON text with no mapping, so callers get a String
 * result.
 */
package com.valrovan.sdk.common.applog.network.http;

import com.valrovan.sdk.common.base.network.RequestMethod;

public class StringRequest extends AbstractRequest<String> {

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    protected String parseEntity(String jsonBean) throws Throwable {
        return jsonBean; // data 对象以 JSON 字符串原样返回
    }
}
