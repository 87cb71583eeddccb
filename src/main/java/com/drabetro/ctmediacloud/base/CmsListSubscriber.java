/*
 * Base RxJava subscriber for calls that emit a List. onStart checks that a network is available,
 * each emitted list goes to onSuccess, and any error is turned into a single message string for
 * onFailure(String).
 */
package com.drabetro.ctmediacloud.base;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.drabetro.ctmediacloud.R;
import com.drabetro.ctmediacloud.util.NetworkUtil;

import java.util.List;

import rx.Subscriber;

public abstract class CmsListSubscriber<T> extends Subscriber<List<T>> {
    private Context mContext;

    public CmsListSubscriber(Context context) {
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no context the network check is skipped and onCompleted is called at once. With no
        // network, a long toast with the nonet text is shown and onCompleted is called. In both
        // cases the subscription is not cancelled here, because onCompleted is empty in this
        // class.
        if (mContext == null) {
            onCompleted();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText(R.string.nonet);
            toast.show();
            onCompleted();
        }
    }

    @Override
    public void onNext(List<T> t) {
        // Passes the list through unchanged; if the source emits several lists, onSuccess runs
        // once for each.
        onSuccess(t);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    public abstract void onSuccess(List<T> src);

    public abstract void onFailure(String msg);

    /**
     * Maps an error to one message. A JSON parse error gives the parsefail text, a CmsException
     * gives the message of the throwable it wraps, and anything else gives the requestfail text;
     * with no context, the raw exception message is used in place of the string resources.
     */
    public void onFailure(Throwable e) {
        if (e instanceof JSONException) {
            onFailure(mContext == null ? e.getMessage() : mContext.getString(R.string.parsefail));
            return;
        }

        if (e instanceof CmsException) {
            onFailure(((CmsException) e).getThrowable().getMessage());
            return;
        }

        onFailure(mContext == null ? e.getMessage() : mContext.getString(R.string.requestfail));
    }
}
