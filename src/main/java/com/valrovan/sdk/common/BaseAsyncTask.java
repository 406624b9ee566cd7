package com.valrovan.sdk.common;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 异步任务基类，持有发起请求的Context
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Context mContext;
    /**
     * 任务能否被用户取消
     */
    protected boolean mCancelAble = true;

    public BaseAsyncTask(Context context) {
        mContext = context;
    }

    public void setCancelAble(boolean cancelAble) {
        mCancelAble = cancelAble;
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }
}
