package com.drabetro.cloud.entities;

import com.sohu.cyan.android.sdk.entity.Comment;

/**
 * A comment as the lists show it: the comment service's fields, plus the news it belongs to (comment_content_info)
 * and whether its replies are expanded (isShowAll).
 */
public class CommentEntity extends Comment {

    public NewItem comment_content_info;
    public boolean isShowAll;

    public CommentEntity() {
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
