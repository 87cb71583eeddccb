// Stand-in for NetEase Youliao's NNFNewsInfo (com.netease.youliao.newsfeeds.model), which no registry serves: one item of a feed page.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFNewsInfo implements Serializable {

    public String infoId;
    public String infoType;
    public String producer;
    public String title;
    public String source;
    public String summary;
    public String publishTime;
    public int imgType;
    public int num;
    public NNFThumbnailInfo[] thumbnails;
    public NNFThumbnailInfo[] tripleImgs;
    public NNFVideoCell[] videos;
    public NNFeedbackInfo[] feedbacks;
}
