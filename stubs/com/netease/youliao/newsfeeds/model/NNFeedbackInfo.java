// Stand-in for NetEase Youliao's NNFeedbackInfo (com.netease.youliao.newsfeeds.model), which no registry serves: one reason a reader may give for disliking an item.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFeedbackInfo implements Serializable {

    public String name;
    public String value;
}
