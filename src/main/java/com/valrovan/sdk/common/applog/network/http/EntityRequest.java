/*
 * Request whose data object is mapped by Gson into an instance of the Parcelable class given at
 * construction.
 */
package com.valrovan.sdk.common.applog.network.http;

import android.os.Parcelable;
import android.text.TextUtils;

import com.valrovan.sdk.common.base.network.RequestMethod;
import com.valrovan.sdk.common.core.utils.GsonUtil;

public class EntityRequest<T extends Parcelable> extends AbstractRequest<T> {

    private Class<T> mClazz;

    public EntityRequest(String url, RequestMethod requestMethod, Class<T> clazz) {
        super(url, requestMethod);
        this.mClazz = clazz;
    }

    @Override
    protected T parseEntity(String jsonBean) throws Throwable {
        T entity = null;
        // Empty text yields null; AbstractRequest passes the JSON of a non-null object, which is
        // never empty.
        if (TextUtils.isEmpty(jsonBean)) {
            return null;
        }
        entity = (T) GsonUtil.getInstance().toJsonBean(jsonBean, mClazz);
        
        return entity;
    }


}
