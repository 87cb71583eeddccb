// Stand-in for Sohu Changyan's Comment (com.sohu.cyan.android.sdk.entity), which no registry serves: one comment of a topic, with its replies.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Filled by a run for the Changyan stand-in, or parsed from the CMS comment list.
 */
public class Comment implements Serializable {

    public long comment_id;
    public long reply_id;
    public String content;
    public long create_time;
    public int support_count;
    public int oppose_count;
    public int reply_count;
    public int top;
    public float score;
    public String ip;
    public String ip_location;
    public String from;
    public String metadata;
    public Passport passport;
    /**
     * The replies shown as floors under this comment.
     */
    public List<Comment> comments;
    public List<Comment> childComment;
    /**
     * Addresses of attached pictures.
     */
    public ArrayList<String> attachments;
}
