// Stand-in for the com.zt.player video player library (an ijkplayer wrapper), which no registry serves: a RecyclerView scroll listener that pauses image loading while scrolling and stops the list video when its row leaves the screen.
package com.zt.player;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RecyclerViewVideoOnScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView recyclerView;
    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public RecyclerViewVideoOnScrollListener(RecyclerView recyclerView, ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.recyclerView = recyclerView;
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        super.onScrollStateChanged(view, newState);
        if (imageLoader == null) {
            return;
        }
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll) {
                    imageLoader.pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        IjkVideoPlayerManager.getInstance().onRecyclerViewScrolled(recyclerView != null ? recyclerView : view);
    }
}
