/*
 * Records one voice message for the JS bridge and hands it to JsSdkAudio for upload. The record
 * button starts a MediaRecorder writing AMR-NB audio to a new file in the audio folder and taps
 * again to stop it. A main-thread handler updates the elapsed time once a second. Starting needs
 * the record permission: it starts at once when checkPerms returns true, and otherwise from the
 * permission callback, which starts only when nothing is missing. recorder is non-null only while
 * recording, duration is above zero only after a usable take, and uploading stops both buttons
 * from acting.
 */
package com.drabetro.cloud.activities;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.jssdk.JsSdkAudio;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Records a voice message for a web page that asked for one ("audioRecord" of the JS bridge).
 * The first tap starts recording, the second stops it; "send" uploads the file, and the upload
 * reports the result to the page. The progress bar follows the upload.
 */
public class AudioRecordActivity extends BaseActivity {
    private TextView timeText;
    private TextView recordButton;
    private TextView sendButton;
    private ProgressBar progressBar;
    private MediaRecorder recorder;
    private String audioPath;
    /**
     * Taken from elapsedRealtime, which is not affected by changes to the wall clock, so the shown
     * time and the duration stay correct.
     */
    private long startTime;
    /**
     * Length of the finished recording in seconds, 0 while none exists.
     */
    private int duration;
    private boolean uploading;
    /**
     * Bound to the main looper so the runnable can update the time text directly.
     */
    private final Handler timeHandler = new Handler(Looper.getMainLooper());

    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Whole seconds, rounded down: 65 500 ms shows "01:05". The runnable posts itself
            // again until stopRecording or onDestroy removes it.
            showTime((int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
            timeHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_audio_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setPermissionCallback(new PermissionCallback() {
            @Override
            public void noPermission(List<String> nopermissions) {
                // An empty list of missing permissions means the request was granted, so recording
                // starts from here.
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
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.audio_record_title);
        timeText = (TextView) findView(R.id.audio_record_time);
        recordButton = (TextView) findView(R.id.audio_record_button);
        recordButton.setOnClickListener(this);
        sendButton = (TextView) findView(R.id.audio_record_send);
        sendButton.setOnClickListener(this);
        // Send stays off until a recording with a nonzero duration exists.
        sendButton.setEnabled(false);
        progressBar = (ProgressBar) findView(R.id.audio_record_progress);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void afterViewInit() {
        showTime(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.audio_record_button) {
            // Taps on record are ignored once an upload has begun, so the file being sent is not
            // replaced.
            if (uploading) {
                return;
            }
            // A null recorder means nothing is recording, so the tap starts; otherwise it stops.
            if (recorder == null) {
                if (checkPerms(new String[]{RECORD_PERM})) {
                    startRecording();
                }
            } else {
                stopRecording();
            }
        } else if (id == R.id.audio_record_send) {
            send();
        }
    }

    private void startRecording() {
        File folder = new File(AppConfig.AUDIO_FLODER_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name comes from the current time in milliseconds, so each take gets its own file
        // instead of overwriting the last one.
        audioPath = new File(folder, System.currentTimeMillis() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format before the encoder, and the
        // output file, all set before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(audioPath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Releasing leaves recorder null, so the next tap tries to start again instead of
            // trying to stop.
            releaseRecorder();
            showToast(R.string.audio_record_fail);
            return;
        }
        // The previous take is forgotten at once, so send cannot upload it while a new file is
        // being written.
        duration = 0;
        sendButton.setEnabled(false);
        recordButton.setText(R.string.audio_record_stop);
        startTime = SystemClock.elapsedRealtime();
        timeHandler.post(timeRunnable);
    }

    private void stopRecording() {
        timeHandler.removeCallbacks(timeRunnable);
        // Measured before stop, in whole seconds: a 2.9-second take counts as 2, and anything
        // under one second counts as 0 and is reported as too short.
        duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped right after starting: nothing usable was recorded.
            duration = 0;
        }
        releaseRecorder();
        showTime(duration);
        recordButton.setText(R.string.audio_record_again);
        // Only a take of at least one second can be sent.
        sendButton.setEnabled(duration > 0);
        if (duration == 0) {
            showToast(R.string.audio_record_too_short);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void send() {
        // Repeated taps during an upload, or a tap with no usable take, do nothing.
        if (uploading || duration == 0) {
            return;
        }
        uploading = true;
        sendButton.setEnabled(false);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar is passed in so the upload can move it; JsSdkAudio reports the result
        // to the page.
        new JsSdkAudio(this).uploadAudio(audioPath, duration, progressBar, 0);
    }

    private void showTime(int seconds) {
        // Minutes and seconds, each padded to two digits: 125 seconds shows "02:05".
        timeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops it from updating the time text after the screen is gone.
        timeHandler.removeCallbacks(timeRunnable);
        if (recorder != null) {
            try {
                // stop can throw when little or nothing has been recorded, so it is caught to make
                // sure the recorder is still released.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            releaseRecorder();
        }
    }
}
