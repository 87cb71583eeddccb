// Stand-in for NetEase Youliao's NNFNewsDetails (com.netease.youliao.newsfeeds.model), which no registry serves: the body of one item, as a run or test fills it.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFNewsDetails implements Serializable {

    public String infoType;
    public String title;
    public String content;
    public String publishTime;
    public String source;
    public String sourceLink;
    public NNFImageInfo[] imgs;
}
