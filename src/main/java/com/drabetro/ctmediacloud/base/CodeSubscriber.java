package com.drabetro.ctmediacloud.base;

import android.content.Context;

/**
 * CmsSubscriber that hands a CMS business error to onError with the server's code, so the
 * screen can tell e.g. a withdrawn item from a failed request.
 */
public abstract class CodeSubscriber<T> extends CmsSubscriber<T> {

    public CodeSubscriber(Context context) {
        super(context);
    }

    public abstract void onError(int code, String msg);

    @Override
    public void onFailure(Throwable e) {
        if (e instanceof CmsException) {
            onError(((CmsException) e).getCode(), ((CmsException) e).getThrowable().getMessage());
            return;
        }
        super.onFailure(e);
    }
}
