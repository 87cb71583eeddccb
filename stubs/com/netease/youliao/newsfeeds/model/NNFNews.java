// Stand-in for NetEase Youliao's NNFNews (com.netease.youliao.newsfeeds.model), which no registry serves: one page of a channel, as a run or test fills it.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFNews implements Serializable {

    public NNFNewsInfo[] infos;
    public NNFNewsInfo[] banners;
    public NNFNewsInfo[] tops;
}
