package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;


import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.entities.JsSdkAudioEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 爆料录音: records one clip. The first tap starts recording and the second stops it; "done" hands
 * the clip back. Opened from a report or consult editor ("isFromNewsBrokeEdit") the clip returns
 * through setResult as "path" and "time" (seconds); opened for a web page it is posted (EBJssdkEntity) to the page's JsSdk
 * handler, code 203 with the path and the length in arg1, to be uploaded.
 */
public class BrokeAudioRecordActivity extends BaseActivity {
    private TextView timeText;
    private TextView recordButton;
    private TextView doneButton;
    private MediaRecorder recorder;
    private String audioPath;
    private long startTime;
    /**
     * Length of the finished clip in seconds, 0 while there is none.
     */
    private int duration;
    private boolean fromNewsBrokeEdit;
    private final Handler timeHandler = new Handler(Looper.getMainLooper());

    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            showTime((int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
            timeHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.broke_audio_record_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fromNewsBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
        setPermissionCallback(new PermissionCallback() {
            @Override
            public void noPermission(List<String> nopermissions) {
                // An empty list means the microphone was granted, so the tap that asked goes on.
                if (nopermissions.isEmpty()) {
                    startRecording();
                } else {
                    showToast(R.string.record_perm_dialog_msg);
                }
            }
        });
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.broke_audio_record);
        // The back arrow goes through the same cancel path as the back key.
        findView(R.id.title_left).setOnClickListener(this);
        timeText = (TextView) findView(R.id.broke_record_time);
        recordButton = (TextView) findView(R.id.broke_record_button);
        recordButton.setOnClickListener(this);
        doneButton = (TextView) findView(R.id.broke_record_done);
        doneButton.setOnClickListener(this);
        doneButton.setEnabled(false);
    }

    @Override
    protected void afterViewInit() {
        showTime(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                cancel();
                break;
            case R.id.broke_record_button:
                if (recorder == null) {
                    if (checkPerms(new String[]{RECORD_PERM})) {
                        startRecording();
                    }
                } else {
                    stopRecording();
                }
                break;
            case R.id.broke_record_done:
                finishWithResult();
                break;
        }
    }

    private void startRecording() {
        File folder = new File(AppConfig.AUDIO_FLODER_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // A new take replaces the previous clip, which is never handed back.
        deleteClip();
        audioPath = new File(folder, System.currentTimeMillis() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(audioPath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            showToast(R.string.broke_audio_record_fail);
            return;
        }
        duration = 0;
        doneButton.setEnabled(false);
        recordButton.setText(R.string.broke_audio_record_stop);
        startTime = SystemClock.elapsedRealtime();
        timeHandler.post(timeRunnable);
    }

    private void stopRecording() {
        timeHandler.removeCallbacks(timeRunnable);
        duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped right after starting: nothing usable was written.
            duration = 0;
        }
        releaseRecorder();
        showTime(duration);
        recordButton.setText(R.string.broke_audio_record_again);
        doneButton.setEnabled(duration > 0);
        if (duration == 0) {
            showToast(R.string.broke_audio_record_too_short);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void deleteClip() {
        if (audioPath != null) {
            new File(audioPath).delete();
            audioPath = null;
        }
    }

    private void finishWithResult() {
        if (recorder != null || duration == 0) {
            return;
        }
        if (fromNewsBrokeEdit) {
            Intent data = new Intent();
            data.putExtra("path", audioPath);
            data.putExtra("time", duration);
            setResult(RESULT_OK, data);
        } else {
            // As PicUploadActivity and VideoUploadActivity do for their pickers: the page that
            // asked gets the result through its web view.
            Message message = Message.obtain();
            message.what = 203;
            message.obj = audioPath;
            message.arg1 = duration;
            EventBus.getDefault().post(new EBJssdkEntity(message));
        }
        finishActi(this, 1);
    }

    /**
     * Leaving without "done" drops the clip. A web page still gets an "audioRecord" answer, with
     * status "cancel"; the editors get RESULT_CANCELED.
     */
    private void cancel() {
        timeHandler.removeCallbacks(timeRunnable);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            releaseRecorder();
        }
        deleteClip();
        if (!fromNewsBrokeEdit) {
            JsSdkEntity<JsSdkAudioEntity> entity = new JsSdkEntity<>();
            entity.setMethod("audioRecord");
            JsSdkAudioEntity audioEntity = new JsSdkAudioEntity();
            audioEntity.setStatus("cancel");
            entity.setData(audioEntity);
            try {
                Message message = Message.obtain();
                message.what = 200;
                message.obj = FastJsonTools.createJsonString(entity);
                EventBus.getDefault().post(new EBJssdkEntity(message));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finishActi(this, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showTime(int seconds) {
        timeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeHandler.removeCallbacks(timeRunnable);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            releaseRecorder();
        }
    }
}
