// Stand-in for NetEase Youliao's NNFThumbnailInfo (com.netease.youliao.newsfeeds.model), which no registry serves: a thumbnail picture.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFThumbnailInfo implements Serializable {

    public String url;
}
