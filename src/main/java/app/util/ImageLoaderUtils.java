/*
 * Thin static wrappers that pass an image URL, a target view and display options to the shared
 * Universal Image Loader singleton.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 基于ImageLoader的图片加载工具类
 */
public class ImageLoaderUtils {

    /**
     * 这个接口没有配置展现配置和开始停止监听等，context和defaultImg未使用
     */
    public static void displayImage(Context context, String imgUrl, ImageView imageView, int defaultImg, DisplayImageOptions displayImageOptions) {
        // Placeholder and failure images can only come from displayImageOptions.
        ImageLoader.getInstance().displayImage(imgUrl, imageView,displayImageOptions);
    }

    /**
     * 这个接口没有配置展现配置和开始停止监听等，还有空图
     */
    public static void displayImage(String imgUrl, ImageView imageView, DisplayImageOptions displayImageOptions) {
        // Behaves the same as the five-argument overload; loading, caching and display rules all
        // come from the passed options.
        ImageLoader.getInstance().displayImage(imgUrl, imageView,displayImageOptions);
    }
}
