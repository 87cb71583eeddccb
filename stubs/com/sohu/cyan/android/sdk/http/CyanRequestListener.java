// Stand-in for Sohu Changyan's CyanRequestListener (com.sohu.cyan.android.sdk.http), which no registry serves: the answer to one comment request.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {

    void onRequestSucceeded(T result);

    void onRequestFailed(CyanException e);
}
