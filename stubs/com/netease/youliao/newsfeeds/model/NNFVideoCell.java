// Stand-in for NetEase Youliao's NNFVideoCell (com.netease.youliao.newsfeeds.model), which no registry serves: a video of a feed item.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFVideoCell implements Serializable {

    public String cover;
    public String mp4SdUrl;
}
