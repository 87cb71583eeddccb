// Stand-in for NetEase Youliao's NNFImageInfo (com.netease.youliao.newsfeeds.model), which no registry serves: a picture of an article or picture set, with its caption.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFImageInfo implements Serializable {

    public String url;
    public String note;
}
