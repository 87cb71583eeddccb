/*
 * Holds one page of comments built from the comment SDK's UserCommentResp: the total count plus a
 * list of CommentEntity objects, each copied field by field from a ReplySendComment.
 */
package com.drabetro.cloud.entities;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentRespEntity implements Serializable{

    public CommentRespEntity(){

    }

    /**
     * Given null, it returns at once, leaving total_number at 0 and comments null, so callers must
     * allow for a null list.
     */
    public CommentRespEntity(UserCommentResp userCommentResp) {
        if(userCommentResp == null)return;
        total_number = userCommentResp.total_number;
        comments = new ArrayList<CommentEntity>();
        // A null source list still produces an empty comments list, because the list is created
        // before the loop.
        for (int i = 0; userCommentResp.comments != null && i < userCommentResp.comments.size(); i++) {
            ReplySendComment replySendComment = userCommentResp.comments.get(i);
            CommentEntity commentEntity = new CommentEntity();
            commentEntity.content = replySendComment.content;
            commentEntity.create_time = replySendComment.create_time;
            commentEntity.comment_id = replySendComment.comment_id;

            // The counts are narrowed to int by the casts.
            commentEntity.support_count = (int) replySendComment.support_count;
            commentEntity.oppose_count = (int) replySendComment.oppose_count;
            commentEntity.reply_count = (int) replySendComment.reply_count;

            commentEntity.ip_location = replySendComment.ip_location;
            commentEntity.from = replySendComment.from;
            commentEntity.passport = replySendComment.passport;
            // The cast keeps the same list object rather than copying it, so the source must hold
            // an ArrayList or null; any other List type makes the cast throw ClassCastException.
            commentEntity.attachments = (ArrayList) replySendComment.attachments;
            comments.add(commentEntity);
        }
    }

    public int total_number;


    public List<CommentEntity> comments;

}
