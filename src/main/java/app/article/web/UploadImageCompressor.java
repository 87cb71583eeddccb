/*
 * Compresses images chosen for upload into a Compress folder under AppConfig.IMAGE_FLODER_PATH and
 * rewrites each UploadFileEntity path to point at its compressed copy. It can also delete that
 * folder. compressInBackground runs the whole sequence on the RxJava io scheduler and signals the
 * end through a Handler message.
 */
package app.article.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.WebViewTool;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 图像压缩
 */
public class UploadImageCompressor {
    /**
     * 压缩图片:RX异步方式
     */
    public static void compressInBackground(final Context context,final List<UploadFileEntity> paths,final int msgWhat,final Handler handler) {

        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // The order is fixed: images are transformed first, then compressed, then leftover
                // backup files are deleted. Any exception stops the sequence silently, but the
                // finally block still sends msgWhat, so the caller is woken whether or not every
                // path was rewritten.
                try {
                    MediaUtils.saveTransformImage(paths);
                    //压缩图片至此
                    compressImages(context,paths);
                    //删除多余的文件
                    MediaUtils.deleteBakFile();
                } catch (Exception e) {

                } finally {
                    handler.sendEmptyMessage(msgWhat);
                }
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 对选中的图片进行压缩
     */
    public static void compressImages(Context context,List<UploadFileEntity> paths) throws IOException {

        // Paths are changed in place on the passed list; a null list does nothing.
        for(int i =0;paths != null && i<paths.size();i++){
            String oldPath =  paths.get(i).getPath();
            File file = new File(AppConfig.IMAGE_FLODER_PATH + "Compress/");
            if(!file.exists()){
                file.mkdirs();
            }
            Bitmap bt = AppImageUtils.compressBitmap(oldPath);
            // The file name is the current millisecond time. For example, time 1234 gives
            // Compress/1234 for the save call and Compress/1234.png under the image folder as the
            // entry's new path.
            String time = System.currentTimeMillis()+"";
            String newPath = new StringBuffer(AppConfig.IMAGE_FLODER_PATH)
                    .append("Compress/")
                    .append(time).append(".png").toString();

            ImageLoaderUtil.saveBitmapToFile(context,bt,"Compress/"+time);

            paths.get(i).setPath(newPath);
        }
    }

    /**
     * 删除压缩图片缓存目录
     */
    public static void deleteCompressedCache() {

        // Deletion runs on a new plain thread so the caller is not blocked; nothing reports when
        // it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String filePath = new StringBuffer(AppConfig.IMAGE_FLODER_PATH)
                        .append("Compress").toString();
                File file=new File(filePath);
                WebViewTool.deleteFile(file);

            }
        }).start();

    }
}
