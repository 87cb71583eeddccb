// Stand-in for Sohu Changyan's TopicLoadResp (com.sohu.cyan.android.sdk.http.response), which no registry serves: a topic with its first page of comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicLoadResp {

    public long topic_id;
    public int cmt_sum;
    public ArrayList<Comment> comments;
    public ArrayList<Comment> hots;
    public int error_code;
}
