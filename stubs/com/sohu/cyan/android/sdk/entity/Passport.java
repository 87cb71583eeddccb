// Stand-in for Sohu Changyan's comment author (com.sohu.cyan.android.sdk.entity), which no registry serves: who wrote a comment.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class Passport implements Serializable {

    public long user_id;
    public String nickname;
    public String img_url;
}
