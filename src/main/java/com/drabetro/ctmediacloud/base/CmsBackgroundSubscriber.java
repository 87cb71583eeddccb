package com.drabetro.ctmediacloud.base;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.drabetro.ctmediacloud.R;

/**
 * Subscriber for requests made without a screen to report to: unlike CmsSubscriber it shows no
 * toast and leaves the login state alone, it only turns an error into a message for onFailure.
 */
public abstract class CmsBackgroundSubscriber<T> extends BaseSubscriber<T> {
    protected Context mApplicationContext;

    public CmsBackgroundSubscriber(Context context) {
        this.mApplicationContext = context.getApplicationContext();
    }

    @Override
    public abstract void onSuccess(T src);

    public abstract void onFailure(String msg);

    @Override
    public void onFailure(Throwable e) {
        if (e instanceof JSONException) {
            onFailure(mApplicationContext.getString(R.string.parsefail));
        } else if (e instanceof CmsException) {
            onFailure(((CmsException) e).getThrowable().getMessage());
        } else {
            onFailure(mApplicationContext.getString(R.string.requestfail));
        }
    }
}
