/*
 * Base subscriber for calls that emit single values: onStart checks the network, each value goes
 * to onSuccess, and onFailure(Throwable) turns errors into a message for onFailure(String). For a
 * CmsException it first parses the exception's message as a BaseEntity. If the code is 401, it
 * clears the stored account and broadcasts to RemoteLoginBroadcastReceiver instead of reporting a
 * failure.
 */
package com.drabetro.ctmediacloud.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.drabetro.ctmediacloud.R;
import com.drabetro.ctmediacloud.entity.BaseEntity;
import com.drabetro.ctmediacloud.util.AccountUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.NetworkUtil;

public abstract class CmsSubscriber<T> extends BaseSubscriber<T> {
    protected Context mApplicationContext;
    public CmsSubscriber(Context context) {
        // Holds the application context, so the subscriber keeps no reference to the component
        // that was passed in. The argument must not be null, because getApplicationContext is
        // called on it directly.
        this.mApplicationContext = context.getApplicationContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same start check as the list subscriber: with no context it ends early, and with no
        // network it shows the nonet toast and calls onCompleted, without cancelling the request
        // itself.
        if (mApplicationContext == null) {
            onCompleted();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(mApplicationContext)) {
            Toast toast = Toast.makeText(mApplicationContext, null, Toast.LENGTH_LONG);
            toast.setText(R.string.nonet);
            toast.show();
            onCompleted();
        }
    }

    @Override
    public abstract void onSuccess(T src);

    public abstract void onFailure(String msg);

    @Override
    public void onFailure(Throwable e) {
        if (e instanceof JSONException) {
            onFailure(mApplicationContext.getString(R.string.parsefail));
            return;
        }

        if (e instanceof CmsException) {
            try {
                // The exception's own message is read as a JSON body. If it does not parse, the
                // catch below falls back to the message of the wrapped throwable.
                BaseEntity baseEntity = FastJsonTools.createJsonBean(e.getMessage(), BaseEntity.class);
                if (null != baseEntity){
                    // 401: the login is no longer valid, clear the account and notify the app
                    if (baseEntity.getCode() == 401){
                        AccountUtil.clearAccount(mApplicationContext);
                        Intent intent = new Intent();
                        // An explicit component, built from the app context's package and this
                        // class name, means the broadcast reaches only that receiver. The server's
                        // error text travels as the extra of the same name, and onFailure(String)
                        // is not called on this path.
                        intent.setComponent(new ComponentName(mApplicationContext,"com.drabetro.cloud.receiver.RemoteLoginBroadcastReceiver"));
                        intent.setAction("com.drabetro.cloud.receiver.RemoteLoginBroadcastReceiver");
                        intent.putExtra("RemoteLoginBroadcastReceiver",baseEntity.getError());
                        mApplicationContext.sendBroadcast(intent);
                    }else{
                        onFailure(((CmsException) e).getThrowable().getMessage());
                    }
                }else{
                    onFailure(((CmsException) e).getThrowable().getMessage());
                }
            }catch (Exception ex){
                // Any failure while parsing or handling the body lands here and still reports the
                // wrapped throwable's message, so a non-401 CmsException reaches onFailure(String)
                // either way.
                ex.printStackTrace();
                onFailure(((CmsException) e).getThrowable().getMessage());
            }
            return;
        }

        // Any other error type gets the generic requestfail text, and its own message is dropped.
        onFailure(mApplicationContext.getString(R.string.requestfail));
    }
}
