// Stand-in for Sohu Changyan's CallBack (com.sohu.cyan.android.sdk.api), which no registry serves: the outcome of a sign-in.
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {

    void success();

    void error(CyanException e);
}
