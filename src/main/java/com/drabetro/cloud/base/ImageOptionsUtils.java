/*
 * Builds Universal Image Loader DisplayImageOptions for remote images; the presets differ mainly
 * in placeholder drawables, scale type and caching. getListOptions turns an integer type code into
 * a pair of loading and failure drawables, while the other builders are fixed presets. Most
 * presets cache in memory and on disk, decode as RGB_565 and wait 100 ms before loading.
 * getNoDiskCacheOption skips the disk cache, and getAccountOptions sets no placeholders, no memory
 * cache and no delay.
 */
package com.drabetro.cloud.base;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.calnolor.cj_yun.R;

public class ImageOptionsUtils {

    /**
     * Named codes for getListOptions; codes 1 to 6 and 8 to 13 appear only as bare literals in the
     * switch.
     */
    public static final int TYPE_FOUR_THREE = 14;
    public static final int TYPE_SIXTEEN_NINE = 15;
    public static final int TYPE_SMALL_SQUARE = 7;
    public static final int TYPE_ONE_ONE = 19;

    public static final int TYPE_POA_AVATAR = 16;
    public static final int TYPE_SMALL_CIRCLE = 17;
    public static final int TYPE_POA_BACKGROUND = 18;

    /**
     * Preset for comment icons, with the comment drawable as placeholder in every state.
     */
    public static DisplayImageOptions getCommentIconOptions() {
        return getOptions(R.drawable.icon_comment);
    }

    public static DisplayImageOptions getHeadOptions() {
        return getOptions(R.drawable.icon_head);
    }

    /**
     * One drawable is shown while loading, for an empty URI and on failure. EXACTLY_STRETCHED
     * scales the bitmap up or down to fill the target size. RGB_565 stores two bytes per pixel
     * with no alpha, half the memory of ARGB_8888 but without transparency.
     */
    public static DisplayImageOptions getOptions(int backgroundResId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(backgroundResId)
                .showImageForEmptyUri(backgroundResId).showImageOnFail(backgroundResId).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(false)
                .delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Never requests full-size decoding, so the image is scaled to the target size with EXACTLY.
     */
    public static DisplayImageOptions getListOptions(int type) {
        return getListOptions(type, false);
    }

    /**
     * Codes with no case, such as 0 or 20, keep the defaults set on the first line. Only codes 1
     * to 4 and the default pair have a separate failure drawable; every other listed code shows
     * the same drawable while loading and on failure.
     */
    public static DisplayImageOptions getListOptions(int type, boolean isBigSize) {
        int res = R.drawable.loading_default_bg, resfail = R.drawable.loadfail_default_bg;
        switch (type) {
            case 1:
                res = R.drawable.loading_more_default_bg;
                resfail = R.drawable.loadfail_more_default_bg;
                break;
            case 2:
                res = R.drawable.loading_big_default_bg;
                resfail = R.drawable.loadfail_big_default_bg;
                break;
            case 3:
                res = R.drawable.loading_single_default_bg;
                resfail = R.drawable.loadfail_single_default_bg;
                break;
            case 4:
                res = R.drawable.loading_top_default_bg;
                resfail = R.drawable.loadfail_top_default_bg;
                break;
            case 5:
                res = R.drawable.album_bg;
                resfail = R.drawable.album_bg;
                break;
            case 6:
                res = R.drawable.album_turnbg;
                resfail = R.drawable.album_turnbg;
                break;
            case TYPE_SMALL_SQUARE:
                res = R.drawable.default_square_thumb;
                resfail = R.drawable.default_square_thumb;
                break;
            case 8:
                res = R.drawable.loading_default_bg;
                resfail = R.drawable.loading_default_bg;
                break;
            case 9:
                res = R.drawable.loading_default_bg_1v1;
                resfail = R.drawable.loading_default_bg_1v1;
                break;
            case 10:
                res = R.drawable.card_loading_default_bg;
                resfail = R.drawable.card_loading_default_bg;
                break;
            case 11:
                res = R.drawable.id_card_photo_positive;
                resfail = R.drawable.id_card_photo_positive;
                break;
            case 12:
                res = R.drawable.id_card_photo_negative;
                resfail = R.drawable.id_card_photo_negative;
                break;
            case 13:
                res = R.drawable.icon_head;
                resfail = R.drawable.icon_head;
                break;
            case TYPE_FOUR_THREE:
                res = R.drawable.default_four_three_big_pic;
                resfail = R.drawable.default_four_three_big_pic;
                break;
            case TYPE_SIXTEEN_NINE:
                res = R.drawable.default_sixteen_nine_big_pic;
                resfail = R.drawable.default_sixteen_nine_big_pic;
                break;
            case TYPE_POA_AVATAR:
                res = R.drawable.platform_default_img;
                resfail = R.drawable.platform_default_img;
                break;
            case TYPE_SMALL_CIRCLE:
                res = R.drawable.default_circular_thumb;
                resfail = R.drawable.default_circular_thumb;
                break;
            case TYPE_POA_BACKGROUND:
                res = R.drawable.platform_home_default_bg;
                resfail = R.drawable.platform_home_default_bg;
                break;
            case TYPE_ONE_ONE:
                res = R.drawable.five_loading_default_bg_1v1;
                resfail = R.drawable.five_loading_default_bg_1v1;
                break;
        }
        // An empty URI shows the loading drawable, not the failure one. isBigSize selects
        // ImageScaleType.NONE, which decodes without downsampling, instead of EXACTLY, which
        // reduces the image to the view size.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(res)
                .showImageForEmptyUri(res).showImageOnFail(resfail).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).imageScaleType(isBigSize ? ImageScaleType.NONE : ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).considerExifParams(true)
                .resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
        return options;

    }

    /**
     * Gives the same options as getListOptions(4, true): the top placeholders with no
     * downsampling.
     */
    public static DisplayImageOptions getBigSizeImageOptions() {
        int res = R.drawable.loading_top_default_bg, resfail = R.drawable.loadfail_top_default_bg;
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(res)
                .showImageForEmptyUri(res).showImageOnFail(resfail).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100).considerExifParams(true).resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer()).build();
        return options;
    }

    /**
     * Same as getListOptions with an unlisted code, except that images are not written to the disk
     * cache, so a new process downloads them again.
     */
    public static DisplayImageOptions getNoDiskCacheOption() {
        int res = R.drawable.loading_default_bg, resfail = R.drawable.loadfail_default_bg;
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(res)
                .showImageForEmptyUri(res).showImageOnFail(resfail).cacheInMemory(true).cacheOnDisc(false)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100).considerExifParams(true).resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer()).build();
        return options;
    }

    /**
     * With no placeholders and resetViewBeforeLoading false, the view is left as it is while
     * loading, for an empty URI and on failure. Memory caching is not enabled here and there is no
     * loading delay.
     */
    public static DisplayImageOptions getAccountOptions() {
        return new DisplayImageOptions.Builder().cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
    }
}
