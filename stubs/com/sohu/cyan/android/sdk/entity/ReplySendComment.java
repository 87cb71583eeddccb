// Stand-in for Sohu Changyan's ReplySendComment (com.sohu.cyan.android.sdk.entity), which no registry serves: one comment the signed-in user wrote.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.List;

public class ReplySendComment implements Serializable {

    public long comment_id;
    public String content;
    public long create_time;
    public long support_count;
    public long oppose_count;
    public long reply_count;
    public String ip_location;
    public String from;
    public Passport passport;
    /**
     * Addresses of attached pictures.
     */
    public List<String> attachments;
}
