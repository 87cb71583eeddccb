// Stand-in for NetEase Youliao's NNFChannelInfo (com.netease.youliao.newsfeeds.model), which no registry serves: the feed channel a list is loaded for.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFChannelInfo implements Serializable {

    public String channelId;
    public String channelType;
    public String bannerType;
}
