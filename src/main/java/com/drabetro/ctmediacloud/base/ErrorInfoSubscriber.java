package com.drabetro.ctmediacloud.base;

import android.content.Context;
import android.widget.Toast;

import com.drabetro.ctmediacloud.R;
import com.drabetro.ctmediacloud.util.NetworkUtil;

/**
 * Subscriber whose onFailure gets the error itself, so the caller can read a CmsException's
 * code and raw answer (e.g. the sensitive words of a rejected post).
 */
public abstract class ErrorInfoSubscriber<T> extends BaseSubscriber<T> {
    protected Context mApplicationContext;

    public ErrorInfoSubscriber(Context context) {
        this.mApplicationContext = context.getApplicationContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!NetworkUtil.isNetworkAvailable(mApplicationContext)) {
            Toast toast = Toast.makeText(mApplicationContext, null, Toast.LENGTH_LONG);
            toast.setText(R.string.nonet);
            toast.show();
        }
    }

    @Override
    public abstract void onSuccess(T src);

    @Override
    public abstract void onFailure(Throwable e);
}
