// Stand-in for the com.zt.player video player library (an ijkplayer wrapper), which no registry serves: plays one video at a time inside a list row and lets it go when the row scrolls away.
package com.zt.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Holds the single in-list player. Starting a video in another row stops the previous one.
 */
public class IjkVideoPlayerManager {
    private static IjkVideoPlayerManager instance;

    private StandardIjkVideoView player;
    private ViewGroup container;
    private AbsListView playingList;
    private RecyclerView playingRecyclerView;
    /**
     * Position of the playing row: the list position (headers included) for a ListView, the
     * adapter position for a RecyclerView.
     */
    private int playingPosition = -1;

    public static synchronized IjkVideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new IjkVideoPlayerManager();
        }
        return instance;
    }

    /**
     * Plays url in the view containerId of the row for adapter position position.
     */
    public void listVideoPlayer(ListView listView, int containerId, int position, String url, String title,
                                String thumb, ImageLoader imageLoader, boolean live) {
        if (listView == null) {
            return;
        }
        int listPosition = position + listView.getHeaderViewsCount();
        View row = listView.getChildAt(listPosition - listView.getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        if (play((ViewGroup) row.findViewById(containerId), url, title, thumb, imageLoader, live)) {
            playingList = listView;
            playingPosition = listPosition;
        }
    }

    /**
     * Plays url in the view containerId of the RecyclerView row at position.
     */
    public void recyclerViewVideoPlayer(RecyclerView recyclerView, int containerId, int position, String url, String title,
                                        String thumb, ImageLoader imageLoader, boolean live) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        View row = recyclerView.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            return;
        }
        if (play((ViewGroup) row.findViewById(containerId), url, title, thumb, imageLoader, live)) {
            playingRecyclerView = recyclerView;
            playingPosition = position;
        }
    }

    private boolean play(ViewGroup target, String url, String title, String thumb, ImageLoader imageLoader, boolean live) {
        if (target == null || TextUtils.isEmpty(url)) {
            return false;
        }
        destory();
        container = target;
        player = new StandardIjkVideoView(target.getContext());
        player.setFullScreenListener(new RowFullScreenListener(player));
        TextView titleView = player.findView(R.id.title);
        titleView.setText(title);
        if (imageLoader != null && !TextUtils.isEmpty(thumb)) {
            imageLoader.displayImage(thumb, player.thumbView);
        }
        // A live stream has no length to show or seek in.
        player.videoProgressLayout.setVisibility(live ? View.INVISIBLE : View.VISIBLE);
        player.setIsTouchWiget(!live);
        player.setIsTouchWigetFull(!live);
        container.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
        player.setVideoPath(url);
        player.handleStartBtnClick();
        return true;
    }

    public void onPause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Back leaves the full-screen list player; false when there is none.
     */
    public boolean onBackKeyPressed() {
        if (player != null && player.isFullScreen()) {
            player.exitWindowFullscreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    /**
     * Stops the list player and takes it out of its row.
     */
    public void destory() {
        if (player == null) {
            return;
        }
        StandardIjkVideoView old = player;
        player = null;
        if (old.isFullScreen()) {
            old.exitWindowFullscreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        old.onDestroy(true);
        if (old.getParent() instanceof ViewGroup) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        container = null;
        playingList = null;
        playingRecyclerView = null;
        playingPosition = -1;
    }

    /**
     * Called while a list scrolls: the player stops once its row has left the screen.
     */
    void onListScrolled(AbsListView listView) {
        if (player == null || listView != playingList || player.isFullScreen()) {
            return;
        }
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (playingPosition < first || playingPosition > last) {
            destory();
        }
    }

    void onRecyclerViewScrolled(RecyclerView recyclerView) {
        if (player == null || recyclerView != playingRecyclerView || player.isFullScreen()
                || recyclerView.getLayoutManager() == null) {
            return;
        }
        if (recyclerView.getLayoutManager().findViewByPosition(playingPosition) == null) {
            destory();
        }
    }

    /**
     * Moves the list player over the whole window for full screen and back into its row after.
     */
    private class RowFullScreenListener implements BaseIjkVideoView.FullScreenListener {
        private final StandardIjkVideoView view;

        RowFullScreenListener(StandardIjkVideoView view) {
            this.view = view;
        }

        @Override
        public void beforeStartFullWindow() {
            Activity activity = CTUtils.getActivity(view.getContext());
            if (activity == null || !(view.getParent() instanceof ViewGroup)) {
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            ((ViewGroup) view.getParent()).removeView(view);
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void afterStartFullWindow() {
        }

        @Override
        public void beforeExitFullWindow() {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (container != null && view == player) {
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        public void afterExitFullWindow() {
        }
    }
}
