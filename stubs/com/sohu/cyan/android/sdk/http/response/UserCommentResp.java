// Stand-in for Sohu Changyan's UserCommentResp (com.sohu.cyan.android.sdk.http.response), which no registry serves: the signed-in user's comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import java.util.List;

public class UserCommentResp {

    public int total_number;
    public List<ReplySendComment> comments;
}
