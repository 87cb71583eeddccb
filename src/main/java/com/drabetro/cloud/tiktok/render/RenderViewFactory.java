package com.drabetro.cloud.tiktok.render;

import android.content.Context;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.render.TextureRenderView;

/**
 * Render views for the short-video pager: a portrait video fills the whole page (cropped at the
 * sides if needed), a landscape one keeps its full width with bars above and below.
 */
public class RenderViewFactory extends com.dueeeke.videoplayer.render.RenderViewFactory {

    public static RenderViewFactory create() {
        return new RenderViewFactory();
    }

    @Override
    public TextureRenderView createRenderView(Context context) {
        return new TikTokRenderView(context);
    }

    private static class TikTokRenderView extends TextureRenderView {

        TikTokRenderView(Context context) {
            super(context);
        }

        @Override
        public void setVideoSize(int width, int height) {
            super.setVideoSize(width, height);
            // The shape of the video decides the scale; a square one counts as landscape.
            super.setScaleType(height > width ? VideoView.SCREEN_SCALE_CENTER_CROP : VideoView.SCREEN_SCALE_DEFAULT);
        }

        @Override
        public void setScaleType(int scaleType) {
            // Ignored: the page chooses the scale from the video's shape in setVideoSize.
        }
    }
}
