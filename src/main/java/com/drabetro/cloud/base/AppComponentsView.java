/*
 * Integer component type codes, each described by the comment above it. The codes are unique but
 * not declared in numeric order (11 and 12 come before 5, and 3 is unused). AudioHelper compares
 * NewItem appids against NEWS_FLASH when it searches for the next item to play.
 */
package com.drabetro.cloud.base;

public class AppComponentsView {
    /**
     * 画廊组件
     */
    public static final int GALLERY = 0;
    /**
     * 右图左文组件
     */
    public static final int RIGHT_PIC = 1;
    /**
     * 大图组件
     */
    public static final int BIG_PIC = 2;
    /**
     * 横向图组件
     */
    public static final int HORIZONTAL_IMAGE = 11;
    /**
     * 秘书时光
     */
    public static final int SECRETARY_TIME = 12;
    /**
     * 快讯列表
     */
    public static final int NEWS_FLASH = 5;
    /**
     * 侧滑
     */
    public static final int SIDE_SLIP = 6;

    /**
     * 顶部集合
     */
    public static final int TOP_ASSEMBLY = 7;

    /**
     * 滚动组件
     */
    public static final int SLIDE_COMPONENTS = 8;
    /**
     * 快视频轮播集合
     */
    public static final int NEWS_SLIDE_VIDEO = 9;
    /**
     * 号內组件文章列表
     */
    public static final int PLATFORM_ATTENTION = 4;
    /**
     * 纯文字列表
     */
    public static final int TEXT_NEWS = 10;
    /**
     * 服务及集合
     */
    public static final int SERVICE_COMPONENT = 13;
}
