/*
 * Camera, gallery and crop screens are opened with startActivityForResult, so the caller's request
 * code comes back in its result handler. The camera writes to a named file in the image folder
 * through a FileProvider Uri, and afterCamera then asks the media scanner to index that path. For
 * upload, saveTransformImage reads each image's EXIF orientation, writes a turned JPEG copy into
 * the bak folder and repoints the entity at it. startTransformImageTask runs this on a new thread
 * and signals a handler when done, and deleteBakFile removes the copies afterwards.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.UploadFileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Taking, picking, cropping and preparing photos for upload. Photos go to the image folder of
 * FileUtlis; turned copies made for upload go to its "bak" sub folder until deleteBakFile().
 */
public class MediaUtils {

    /**
     * Relative to the image folder; the copies written in saveTransformImage and the deletion in
     * deleteBakFile share this path.
     */
    private static final String BAK_FOLDER = "bak/";
    /**
     * Only entities whose type equals this value are turned; all others pass through unchanged.
     */
    private static final String IMAGE_TYPE = "image";

    public static void startCamera(Activity activity, int requestCode, String fileName) {
        activity.startActivityForResult(cameraIntent(activity, fileName), requestCode);
    }

    public static void startCamera(Fragment fragment, int requestCode, String fileName) {
        // The fragment's activity supplies the context for the FileProvider Uri, so the fragment
        // has to be attached when this is called.
        fragment.startActivityForResult(cameraIntent(fragment.getActivity(), fileName), requestCode);
    }

    /**
     * Lets the gallery know of the photo just taken at path.
     */
    public static void afterCamera(Activity activity, String path) {
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(new File(path)));
        activity.sendBroadcast(scan);
    }

    public static void selectImageFromAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the crop screen for source, writing the result to output with the given aspect ratio;
     * circle asks for a round crop.
     */
    public static void startUCrop(Activity activity, int requestCode, Uri source, Uri output,
                                  int aspectX, int aspectY, boolean circle) {
        activity.startActivityForResult(cropIntent(source, output, aspectX, aspectY, circle), requestCode);
    }

    public static void startUCrop(Fragment fragment, int requestCode, Uri source, Uri output,
                                  int aspectX, int aspectY, boolean circle) {
        fragment.startActivityForResult(cropIntent(source, output, aspectX, aspectY, circle), requestCode);
    }

    /**
     * Turns upright the images of files whose photo is stored turned (EXIF orientation): each such
     * entity then points at an upright copy in the bak folder.
     */
    public static void saveTransformImage(List<UploadFileEntity> files) throws IOException {
        // Entities are changed in place, so the caller's own list sees the new paths.
        if (files == null) {
            return;
        }
        for (UploadFileEntity file : files) {
            if (!IMAGE_TYPE.equals(file.getType()) || file.getPath() == null) {
                continue;
            }
            int degrees = readRotation(file.getPath());
            // Zero covers upright photos, a missing or unreadable orientation tag, and mirrored
            // orientations; none of these gets a copy.
            if (degrees == 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                continue;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The matrix turns the whole image and filtering smooths the result; a 4000x3000 photo
            // tagged 90 becomes 3000x4000.
            Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            File folder = new File(FileUtlis.sd_card + FileUtlis.localFildPathImage + BAK_FOLDER);
            folder.mkdirs();
            // The millisecond prefix keeps copies of same-named files apart: IMG_1.jpg is copied
            // to the current millis, an underscore, then IMG_1.jpg.
            File copy = new File(folder, System.currentTimeMillis() + "_" + new File(file.getPath()).getName());
            FileOutputStream out = new FileOutputStream(copy);
            try {
                // The copy is always encoded as JPEG at quality 90, whatever the source format
                // was.
                upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            // Guards against recycling one object twice in case createBitmap hands back its source
            // bitmap.
            if (upright != bitmap) {
                upright.recycle();
            }
            bitmap.recycle();
            // From here on the entity points at the upright copy; the original file is left
            // untouched.
            file.setPath(copy.getAbsolutePath());
        }
    }

    /**
     * Runs saveTransformImage off the main thread, then sends what to handler.
     */
    public static void startTransformImageTask(final List<UploadFileEntity> files, final int what, final Handler handler) {
        // Each call starts its own thread; the caller learns of completion only through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    saveTransformImage(files);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The message is sent from finally, so the handler hears back after success or
                    // an IOException; entries handled before a failure keep their new paths. The
                    // handler must not be null.
                    handler.sendEmptyMessage(what);
                }
            }
        }).start();
    }

    /**
     * Deletes the upright copies made for upload.
     */
    public static void deleteBakFile() {
        ClearDataUtils.deleteDir(new File(FileUtlis.sd_card + FileUtlis.localFildPathImage + BAK_FOLDER));
    }

    /**
     * The image folder is created before the Uri is built, and fileName is resolved inside it.
     */
    private static Intent cameraIntent(Context context, String fileName) {
        File folder = new File(FileUtlis.sd_card + FileUtlis.localFildPathImage);
        folder.mkdirs();
        Uri output = FileUtlis.getSupportFileUri(context, AppConfig.FILE_PROVIDER, new File(folder, fileName));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // These grants let the camera app write the photo to the content Uri it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Intent cropIntent(Uri source, Uri output, int aspectX, int aspectY, boolean circle) {
        // The crop is left to whichever installed app handles this action; the extras below follow
        // that action's conventions.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("circleCrop", circle);
        intent.putExtra("scale", true);
        // With return-data false the cropped image is written to the output Uri rather than
        // returned inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private static int readRotation(String path) {
        try {
            // A missing tag defaults to normal, which maps to 0 below.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as upright, so it is skipped rather than copied.
            return 0;
        }
    }
}
