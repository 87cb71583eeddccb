// Stand-in for DKPlayer (com.dueeeke.videoplayer), which no registry serves: the TextureView a VideoView draws its picture on, sized to the video.
package com.dueeeke.videoplayer.render;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * Keeps the video's aspect ratio: fitted inside the parent by default, or filling it (cropped)
 * with {@link VideoView#SCREEN_SCALE_CENTER_CROP}.
 */
public class TextureRenderView extends TextureView {
    private int videoWidth;
    private int videoHeight;
    private int scaleType = VideoView.SCREEN_SCALE_DEFAULT;

    public TextureRenderView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            boolean wider = videoWidth * height > width * videoHeight;
            if (wider == (scaleType == VideoView.SCREEN_SCALE_CENTER_CROP)) {
                width = height * videoWidth / videoHeight;
            } else {
                height = width * videoHeight / videoWidth;
            }
        }
        setMeasuredDimension(width, height);
    }
}
