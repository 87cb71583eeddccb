// Stand-in for Sohu Changyan's SubmitResp (com.sohu.cyan.android.sdk.http.response), which no registry serves: the answer to a submitted comment.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {

    public int error_code;
}
