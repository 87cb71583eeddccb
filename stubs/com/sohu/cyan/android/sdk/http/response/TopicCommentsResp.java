// Stand-in for Sohu Changyan's TopicCommentsResp (com.sohu.cyan.android.sdk.http.response), which no registry serves: one further page of a topic's comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

public class TopicCommentsResp {

    public long topic_id;
    public int cmt_sum;
    public List<Comment> comments;
    public int error_code;
}
