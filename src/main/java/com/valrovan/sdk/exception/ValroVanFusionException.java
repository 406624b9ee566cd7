/*
 * Wraps an SDK failure with an integer error code. When given a cause, it turns the cause's stack
 * trace into text, logs it, and may hand it to CollectInfoManager as bug info along with a
 * timestamp and the network type. That hand-off happens only after a successful init whose result
 * has isAllLog true. The cause is not chained through super, so its trace survives only as
 * mStackTraceMsg.
 */
package com.valrovan.sdk.exception;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.logic.CollectInfoManager;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ValroVanFusionException extends Exception {
	private static final long serialVersionUID = 7464984620424861154L;
	protected int mErrorCode;
	protected String mStackTraceMsg = "";
	private static final String TAG = ValroVanFusionException.class.getSimpleName();

	public ValroVanFusionException(int errorCode , String errorMsg){
		super(errorMsg);
		mErrorCode = errorCode;
	}

	public ValroVanFusionException(int errorCode , String errorMsg , Throwable ex){
		super(errorMsg);
		mErrorCode = errorCode;
		// ex must not be null, because getStackTraceMsg calls ex.printStackTrace.
		mStackTraceMsg = getStackTraceMsg(ex);
		String msg = "errorCode:"+errorCode+", "+errorMsg+", "+mStackTraceMsg;
		LogUtil.Info.e(TAG , msg);
		// The && stops before initResult is used when init has not succeeded.
		if(FusionSdkContext.isInitSucc() && FusionSdkContext.initResult.isAllLog()){
			CollectInfoManager.getInstance().saveBugInfo(FusionSdkContext.initContext, msg,System.currentTimeMillis()+"",AndroidUtil.getNetWorkType(FusionSdkContext.initContext)+"");
		}

	}


	public ValroVanFusionException(int errorCode , String errorMsg , String mUrl , Throwable ex){
		super(errorMsg);
		mErrorCode = errorCode;
		mStackTraceMsg = getStackTraceMsg(ex);
		String accesstoken="";
		// If reading the token fails for any reason, accesstoken stays an empty string and the
		// message is still built.
		try {
			accesstoken=FusionSdkContext.initResult.getAccessToken();
		}catch (Exception e){
			e.printStackTrace();
		}

		String msg = "errorCode:"+errorCode+", "+errorMsg+", "+mUrl+", "+accesstoken+", "+mStackTraceMsg;
		// 本地日志不输出access token
		LogUtil.Info.i(TAG , "errorCode:"+errorCode+", "+errorMsg+", "+mUrl+", "+mStackTraceMsg);

		if(FusionSdkContext.isInitSucc() && FusionSdkContext.initResult.isAllLog()) {
			// Code -103 is reported only for the four endpoints below. For example, a URL
			// containing /sdk/user/login goes on to the report, while any other URL returns early.
			// All other codes skip this filter, and mUrl must be non-null here.
			if (errorCode == -103) {
				if (mUrl.contains("/sdk/app/initialize") || mUrl.contains("/sdk/user/login") || mUrl.contains("/sdk/pay/request") || mUrl.contains("/sdk/ysdk/notify")) {
				}else {
					return;
				}
			}
			if(mUrl.contains("/sdk/report/bug")){
				// 上报接口自身的异常不再上报
			}else {
				CollectInfoManager.getInstance().saveBugInfo(FusionSdkContext.initContext, msg,System.currentTimeMillis()+"",AndroidUtil.getNetWorkType(FusionSdkContext.initContext)+"");
			}
		}

	}



	public int getErrorCode(){return mErrorCode;}
	public String getStackTraceMsg(){return mStackTraceMsg;}


	/**
	 * Omits mStackTraceMsg; getStackTraceMsg() returns the trace.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("errorCode:"+mErrorCode+"\n");
		sb.append("errorMessage:"+getMessage());
		return sb.toString();
	}

	public String getStackTraceMsg(Throwable ex){
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		String stackTraceMsg = writer.toString();
		return stackTraceMsg;
	}

}
