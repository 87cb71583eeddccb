/*
 * Turns a share-target code into the icon and label resources a share panel item shows; the
 * constructor fills drawableId and textId from the code once, so assigning type afterwards leaves
 * them unchanged.
 */
package com.drabetro.cloud.entities;

import com.calnolor.cj_yun.R;

public class ShareModuleEntity {
    public static final int WECHAT = 1;
    public static final int FRIEND_CIRCLE = 2;
    public static final int WEIBO = 3;
    public static final int QQ = 4;
    public static final int QZONE = 5;
    public static final int LINK = 6;
    public static final int COLLECT = 7;

    public int type;
    public int drawableId;
    public int textId;
    /**
     * Never set by the constructor, so it starts false for every type.
     */
    public boolean isCollected;

    public ShareModuleEntity(int type) {
        this.type = type;
        switch (type) {
            case WECHAT:
                drawableId = R.drawable.five_wechat;
                textId = R.string.wechat;
                break;
            case FRIEND_CIRCLE:
                drawableId = R.drawable.five_friend_circle;
                textId = R.string.friend_circle;
                break;
            case WEIBO:
                drawableId = R.drawable.five_weibo;
                textId = R.string.weibo;
                break;
            case QQ:
                drawableId = R.drawable.five_qq;
                textId = R.string.qq;
                break;
            case QZONE:
                drawableId = R.drawable.five_qq_zone;
                textId = R.string.qzone;
                break;
            case LINK:
                drawableId = R.drawable.five_link;
                textId = R.string.copy_link;
                break;
            // The collect entry reuses the plain circle border drawable that unknown codes also
            // get.
            case COLLECT:
                drawableId = R.drawable.shape_share_circle_border;
                textId = R.string.collect;
                break;
            // Unknown codes get the border drawable and keep textId at 0, so they carry no label
            // resource.
            default:
                drawableId = R.drawable.shape_share_circle_border;
                break;
        }
    }
}
