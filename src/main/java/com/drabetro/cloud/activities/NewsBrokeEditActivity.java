package com.drabetro.cloud.activities;

import com.drabetro.cloud.broken.activities.BrokeEditActivity;

/**
 * The report editor opened from the submission-type grid. It is the broke editor, started with the
 * media the user chose there: "fromType" 1 picture (from the camera when "isCamera"), 2 voice,
 * 3 video (recorded when "isRecord"); 0, text, opens the plain editor.
 */
public class NewsBrokeEditActivity extends BrokeEditActivity {
    private static final int TYPE_PIC = 1;
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_VIDEO = 3;

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Only on the first start; after a restore the chosen media are already in the editor.
        if (savedInstanceState != null || getIntent() == null) {
            return;
        }
        switch (getIntent().getIntExtra("fromType", 0)) {
            case TYPE_PIC:
                prepareImage(getIntent().getBooleanExtra("isCamera", false));
                break;
            case TYPE_VOICE:
                openAudioRecorder();
                break;
            case TYPE_VIDEO:
                prepareVideo(getIntent().getBooleanExtra("isRecord", false));
                break;
        }
    }
}
