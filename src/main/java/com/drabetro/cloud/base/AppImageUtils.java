package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.upload.StatsCollector;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers: list thumbnails (with the "no images on mobile data" setting), the app logo,
 * saving gallery pictures, and bitmaps for uploads.
 */
public class AppImageUtils {

    /**
     * Longest side of a compressed upload picture.
     */
    private static final int MAX_UPLOAD_SIDE = 1280;

    /**
     * Shows the picture, or only the placeholder when the user turned images off on mobile data
     * and the device is not on Wi-Fi.
     */
    public static void setNewsItemImage(Context context, String url, ImageView imageView,
                                        DisplayImageOptions options, int defaultResId) {
        boolean noImages = XmlUtils.getInstance(context).getKeyBooleanValue(AppConfig.ISLOADIMAGE, false);
        if (noImages && !AppUtil.isWifi(context)) {
            imageView.setImageResource(defaultResId);
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * Header logo: the saved copy of the configured logo when its address has not changed,
     * otherwise the logo is loaded (the listener saves it). Returns whether the logo is already
     * shown; without a logo the title stays.
     */
    public static boolean displayAppLogo(Context context, ImageView logoView, TextView titleView,
                                         ImageLoadingListener listener) {
        String url = getLogoUrl(context);
        if (url == null || url.length() == 0) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            return false;
        }
        String savedUrl = XmlUtils.getInstance(context).getKeyStringValue(AppConfig.APPICON_HTTP_PATH, "");
        File saved = getSavedLogo(context);
        if (url.equals(savedUrl) && saved.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(saved.getAbsolutePath());
            if (bitmap != null) {
                logoView.setImageBitmap(bitmap);
                logoView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                return true;
            }
        }
        ImageLoader.getInstance().displayImage(url, logoView, listener);
        return false;
    }

    private static String getLogoUrl(Context context) {
        SplashStartEntity splash = AppData.getInstance().getSplashStartEntity(context);
        if (splash == null || splash.getSupersetting() == null) {
            return null;
        }
        SplashStartEntity.Supersetting setting = splash.getSupersetting();
        if (TemplateManager.getTemplates(context) >= 5 && setting.getColor_logo() != null
                && setting.getColor_logo().length() > 0) {
            return setting.getColor_logo();
        }
        return setting.getLogo();
    }

    /**
     * The logo file the home screens save after loading it.
     */
    private static File getSavedLogo(Context context) {
        String name = TemplateManager.getTemplates(context) >= 5 ? AppConfig.COLORFULL_LOGO_NAME : AppConfig.LOGO_NAME;
        return new File(AppConfig.IMAGE_FLODER_PATH + name + ".png");
    }

    /**
     * The app's own account icon (the saved logo, else the launcher icon) beside a social
     * account.
     */
    public static void setAccountIcon(Activity activity, ImageView imageView) {
        File saved = getSavedLogo(activity);
        Bitmap bitmap = saved.exists() ? BitmapFactory.decodeFile(saved.getAbsolutePath()) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.ic_launcher);
        }
    }

    public static void setLocalSourceImg(Context context, int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    /**
     * Saves a gallery picture into the image folder and the system gallery.
     */
    public static void loadGalleryPic(Activity activity, String url) {
        loadGalleryPic(activity, url, null, null);
    }

    /**
     * As {@link #loadGalleryPic(Activity, String)}; with a content id the download is also
     * counted for the content.
     */
    public static void loadGalleryPic(final Activity activity, final String url, final String contentId, final String title) {
        final Context appContext = activity.getApplicationContext();
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    File file = saveToGallery(appContext, loadedImage);
                    ToastUtils.show(appContext, appContext.getString(R.string.download_success));
                    if (contentId != null) {
                        StatsCollector.getInstance().logDownload(appContext, contentId, file.getName(), "picture", title);
                    }
                } catch (IOException e) {
                    ToastUtils.show(appContext, appContext.getString(R.string.download_fail));
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastUtils.show(appContext, appContext.getString(R.string.download_fail));
            }
        });
    }

    private static File saveToGallery(Context context, Bitmap bitmap) throws IOException {
        File folder = new File(AppConfig.IMAGE_FLODER_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ignored) {
            // the file stays in the image folder even if the gallery does not take it
        }
        return file;
    }

    /**
     * JPEG (quality 80) of the bitmap as Base64 text.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The picture file decoded at most {@link #MAX_UPLOAD_SIDE} pixels on its longer side, or null
     * if it cannot be read.
     */
    public static Bitmap compressBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= MAX_UPLOAD_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A frame of the video scaled to width x height, or null if none can be read.
     */
    public static Bitmap getVideoBitmap(String path, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
