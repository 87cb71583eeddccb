/*
 * Opens the audio recording screen and uploads a recorded file through FileUploader. Upload
 * progress is drawn on the ProgressBar that the caller passes in. The outcome is sent to the
 * Handler as an "audioRecord" JSON message with what 200. On success the reply carries the
 * uploaded file's id and URL with status "complete"; on failure it carries only status "failed".
 */
package app.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkAudioEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import app.upload.FileUploader;

public class AudioRecordApi {
    private Activity activity;
    private Handler callback;
    private boolean isUploading;

    public AudioRecordApi(Activity activity, Handler callBack) {
        this.activity = activity;
        this.callback = callBack;
    }

    /**
     * While isUploading is true, only a toast is shown and the recorder screen is not opened.
     */
    public void openRecorder() {
        if (isUploading) {
            ToastUtils.show(activity, activity.getString(R.string.uploading_audio));
        } else {
            Intent intent = new Intent(activity, BrokeAudioRecordActivity.class);
            activity.startActivity(intent);
            AnimationUtil.setActivityAnimation(activity, 0);
        }
    }

    /**
     * indexCommon is handed straight to FileUploader. The fileSize argument is what ends up in the
     * reply's audioDuration field.
     */
    public void uploadAudio(String recordPath, final int fileSize, final ProgressBar progressBar, int indexCommon) {

        // The upload type is "audio", and the record path is passed in both path positions of
        // uploadFile.
        FileUploader.uploadFile(activity, "audio", recordPath, recordPath, false, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(FileEntity entity) {
                JsSdkAudioEntity audioEntity = new JsSdkAudioEntity();
                audioEntity.setAudioDuration(fileSize);
                audioEntity.setAudioId(entity.getVid());
                audioEntity.setAudioUrl(entity.getUrl());
                audioEntity.setStatus("complete");

                sendAudioResult(audioEntity);
            }

            @Override
            public void onFailure() {
                JsSdkAudioEntity audioEntity = new JsSdkAudioEntity();
                audioEntity.setStatus("failed");
                sendAudioResult(audioEntity);
            }

            @Override
            public void onProgress(long total, long current, boolean notify, String filePath) {
                // The product is computed in long before dividing, so large byte counts cannot
                // overflow int, and the result fits the bar's maximum of 100. Example: current 512
                // of total 2048 gives 51200 / 2048 = 25.
                progressBar.setProgress((int) (current * 100L / total));
            }
        }, indexCommon);
    }

    /**
     * Message 200 makes JsSdk hide the shared progress bar and pass this JSON to the page's
     * callback.
     */
    private void sendAudioResult(JsSdkAudioEntity videoEntity) {
        JsSdkEntity<JsSdkAudioEntity> jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod("audioRecord");
        jsSdkEntity.setData(videoEntity);
        try {
            String videoStr = FastJsonTools.createJsonString(jsSdkEntity);
            Message msg = callback.obtainMessage();
            msg.what = 200;
            msg.obj = videoStr;
            callback.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
