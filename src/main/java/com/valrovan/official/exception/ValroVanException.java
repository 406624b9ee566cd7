/*
 * Checked exception carrying an int error code beside its message. Constructors that take a cause
 * render its stack trace to text and log it. Once initialization has succeeded and the init result
 * enables full logging, they also pass that text to CollectInfoManager.saveBugInfo with the
 * current time and network type. Building an instance can therefore write logs and store a report.
 */
package com.valrovan.official.exception;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.logic.CollectInfoManager;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ValroVanException extends Exception
{
    private static final String TAG = ValroVanException.class.getSimpleName();
    private static final long serialVersionUID = 7464984620424861154L;
    protected int mErrorCode;
    protected String mStackTraceMsg = "";

    /**
     * Plain constructor: no logging, no report, and mStackTraceMsg stays "".
     */
    public ValroVanException(int errorCode, String errorMessage)
    {
        super(errorMessage);
        mErrorCode = errorCode;
    }

    /**
     * The cause is kept only as text in mStackTraceMsg and is not passed to super, so getCause()
     * returns null.
     */
    public ValroVanException(int errorCode, String errorMessage, String url, Throwable cause)
    {
        super(errorMessage);
        mErrorCode = errorCode;
        mStackTraceMsg = getStackTraceMsg(cause);

        String token = "";
        // Reading the token can fail if the init result is not yet set; the catch keeps the
        // constructor from throwing and leaves token empty.
        try
        {
            token = ValroVanContext.initResultBean.access_token;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String errorInfo = "errorCode:" + errorCode + ", " + errorMessage + ", " + url + ", " + token
            + ", " + mStackTraceMsg;
        // The log line omits the token; only the stored report text includes it.
        LogUtil.Info.i(TAG, "errorCode:" + errorCode + ", " + errorMessage + ", " + url + ", " + mStackTraceMsg);

        if (ValroVanContext.isInitSucc())
        {
            if (ValroVanContext.initResultBean.is_all_log)
            {
                if (url.contains("/V5/report/bug"))
                {
                    //上报的时候失败, 就不用再上报了, 死循环了
                    return;
                }
                CollectInfoManager
                    .getInstance()
                    .saveBugInfo(ValroVanContext.context, errorInfo,
                        String.valueOf(System.currentTimeMillis()),
                        String.valueOf(AndroidUtil.getNetWorkType(ValroVanContext.context)), false);
            }
        }
    }

    /**
     * Same flow as the four-argument form but without url or token, so the logged line and the
     * report text are identical.
     */
    public ValroVanException(int errorCode, String errorMessage, Throwable cause)
    {
        super(errorMessage);
        mErrorCode = errorCode;
        mStackTraceMsg = getStackTraceMsg(cause);

        String errorInfo = "errorCode:" + errorCode + ", " + errorMessage + ", " + mStackTraceMsg;
        LogUtil.Info.i(TAG, errorInfo);

        if (ValroVanContext.isInitSucc())
        {
            if (ValroVanContext.initResultBean.is_all_log)
            {
                CollectInfoManager.getInstance().saveBugInfo(ValroVanContext.context, errorInfo,
                    String.valueOf(System.currentTimeMillis()),
                    String.valueOf(AndroidUtil.getNetWorkType(ValroVanContext.context)), false);
            }
        }
    }

    public int getErrorCode()
    {
        return mErrorCode;
    }
    
    public String getStackTraceMsg()
    {
        return mStackTraceMsg;
    }

    @Override
    public String toString()
    {
        // Produces two lines, e.g. code 5 with message "x" gives "errorCode:5\nerrorMessage:x".
        StringBuffer sb = new StringBuffer();
        sb.append("errorCode:").append(mErrorCode).append("\n");
        sb.append("errorMessage:").append(getMessage()).append("");
        return sb.toString();
    }

    /**
     * Prints the whole trace, nested causes included, into a StringWriter and returns it; cause
     * must be non-null.
     */
    public String getStackTraceMsg(Throwable cause)
    {
        StringWriter sw = new StringWriter();
        cause.printStackTrace(new PrintWriter(sw));
        String errorMsg = sw.toString();
        return errorMsg;
    }

}
