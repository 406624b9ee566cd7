/*
 * Entry point the page's JavaScript calls: each JSON string is parsed with Gson into a
 * CallNativeRequest and handed to the RxUtil singleton, which runs the matching native methods.
 */
package com.valrovan.sdk.jsbridge.reactive;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.ln.Gson;
import com.valrovan.sdk.jsbridge.dto.CallNativeRequest;

public class WebViewJavaScriptFunctionImpl implements IWebViewJavaScriptFunction {
	private static final String TAG = "WebViewJavaScriptFunctionImpl";

	@JavascriptInterface
	@Override
	public void onNativeMethods(String jsonString) {
		Gson gson = new Gson();

		Log.d(TAG, "data:" + jsonString);
		CallNativeRequest callNativeModel = gson.fromJson(jsonString, CallNativeRequest.class);
		RxUtil.get().post(callNativeModel);
	}
}
