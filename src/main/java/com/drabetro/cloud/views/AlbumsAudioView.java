/*
 * Binds one audio item to the player block and turns taps and seek-bar drags into EventBus
 * commands for the audio service. State reports come back through updateUI and are applied on the
 * main thread by showState. Three flags are shared by these paths. started says the service has
 * been given an item. playing mirrors the play button's state. tracking is true while a finger is
 * on the seek bar. Which command the play button sends depends on started and playing, and a
 * finished drag is only sent as a seek once started is set.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * Player block of an audio article: cover, title, progress, play/pause, previous and next item of
 * the album, and the description page. Playback runs in the audio service; this view sends it
 * commands and shows the state it reports (updateUI).
 */
public class AlbumsAudioView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final Activity activity;
    private final View parentView;
    private final ImageView coverView;
    private final TextView titleView;
    private final SeekBar seekBar;
    private final TextView currentView;
    private final TextView durationView;
    private final ImageView playButton;
    private final TextView previousButton;
    private final TextView nextButton;
    private final CmsWebView describeWebView;
    private NewsDetailEntity detail;
    private NewsItemEntity newsItems;
    private DetailNewsAudioActivity.AudioChangeListener changeListener;
    private int navType;
    /**
     * True once an item has been handed to the service or the service reports preparing or
     * playing. It is cleared when playback ends or is released.
     */
    private boolean started;
    /**
     * Set only through showPlaying, so it always matches the icon on the play button.
     */
    private boolean playing;
    /**
     * While true, service progress is not drawn, so reports do not pull the thumb away from the
     * finger.
     */
    private boolean tracking;

    public AlbumsAudioView(Activity activity, boolean hasNavigation) {
        this.activity = activity;
        parentView = LayoutInflater.from(activity).inflate(R.layout.albums_audio_view, null);
        coverView = (ImageView) parentView.findViewById(R.id.albums_audio_cover);
        titleView = (TextView) parentView.findViewById(R.id.albums_audio_title);
        seekBar = (SeekBar) parentView.findViewById(R.id.albums_audio_seekbar);
        currentView = (TextView) parentView.findViewById(R.id.albums_audio_current);
        durationView = (TextView) parentView.findViewById(R.id.albums_audio_duration);
        playButton = (ImageView) parentView.findViewById(R.id.albums_audio_play);
        previousButton = (TextView) parentView.findViewById(R.id.albums_audio_previous);
        nextButton = (TextView) parentView.findViewById(R.id.albums_audio_next);
        describeWebView = (CmsWebView) parentView.findViewById(R.id.albums_audio_describe);

        BgTool.setTextColorAndIcon(activity, previousButton, R.string.txicon_last_item, R.color.color_333333, true);
        BgTool.setTextColorAndIcon(activity, nextButton, R.string.txicon_next_item, R.color.color_333333, true);
        previousButton.setVisibility(hasNavigation ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(hasNavigation ? View.VISIBLE : View.INVISIBLE);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Starts with the paused icon and a zero-length bar reading 00:00 until the service
        // reports.
        showPlaying(false);
        showProgress(0, 0, 0);
    }

    public View getParentView() {
        return parentView;
    }

    public CmsWebView getAudioDescribe() {
        return describeWebView;
    }

    /**
     * Returns the same web view as getAudioDescribe.
     */
    public CmsWebView getAudioDesWeb() {
        return describeWebView;
    }

    public void setNewsWebViewClient(CmsWebViewClient webViewClient) {
        describeWebView.setWebViewClient(webViewClient);
    }

    public void setnavType(int navType) {
        this.navType = navType;
    }

    public void setIChangAudioListener(DetailNewsAudioActivity.AudioChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Shows the item and its description; with autoPlay the service starts playing it.
     */
    public void bindData(NewsDetailEntity detail, NewsItemEntity newsItems, boolean autoPlay) {
        this.detail = detail;
        this.newsItems = newsItems;
        ImageLoader.getInstance().displayImage(detail.getThumb(), coverView, ImageOptionsUtils.getListOptions(1));
        titleView.setText(detail.getTitle());
        // The item's resource URL is the base for relative links and images in the description
        // HTML.
        describeWebView.loadDataWithBaseUrl(detail.getResource_url(), detail.getContent(), "text/html", "UTF-8", null);
        // Previous and next are disabled when there is no neighbour. onClick still checks for null
        // because the buttons may be hidden rather than disabled.
        previousButton.setEnabled(detail.getPrev() != null);
        nextButton.setEnabled(detail.getNext() != null);
        if (autoPlay) {
            play();
        }
    }

    /**
     * The service will be told to seek; the player is treated as started already.
     */
    public void prepareForSeek() {
        started = true;
    }

    public void updateUI(final EBAudioUIEntity entity) {
        // Reports without a command type are dropped before a main-thread task is posted.
        if (entity == null || entity.cmdType == null) {
            return;
        }
        // Progress comes from the service's own thread; the views change on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showState(entity);
            }
        });
    }

    private void showState(EBAudioUIEntity entity) {
        switch (entity.cmdType) {
            case SERVICE_UPDATE_NAME:
                showPlaying(entity.isPlaying);
                if (!tracking) {
                    // duration, position and buffered are in milliseconds. They set the bar's max,
                    // progress and secondary progress, and both time labels.
                    showProgress(entity.duration, entity.currentPosition, entity.bufferedPosition);
                }
                break;
            case SERVICE_PREPARING:
            case SERVICE_PREPARED:
            case SERVICE_RESUME_PLAYING:
                // A service-side start also counts as started, so the next tap pauses or resumes
                // instead of sending the item again.
                started = true;
                showPlaying(true);
                break;
            case SERVICE_PAUSE:
                showPlaying(false);
                break;
            case SERVICE_AUDIO_OVER:
            case SERVICE_RELEASE:
                started = false;
                showPlaying(false);
                // Keeps the current max, so the duration label stays, and returns the position and
                // buffer to zero.
                showProgress(seekBar.getMax(), 0, 0);
                break;
            default:
                break;
        }
    }

    public void stopAudio() {
        // Local state is reset at once, without waiting for the service to report SERVICE_RELEASE.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
        started = false;
        showPlaying(false);
    }

    /**
     * Only a paused or stopped player is released when the screen goes; playing audio goes on in
     * the background.
     */
    public boolean shouldReleasePlayer() {
        return !playing;
    }

    public void release() {
        describeWebView.destroy();
    }

    private void play() {
        // Nothing is sent before bindData has supplied an item.
        if (detail == null) {
            return;
        }
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY,
                new EBAudioItemEntity(detail, newsItems)));
        // Set right away, not when the service answers, so a quick second tap pauses instead of
        // sending the item twice.
        started = true;
        showPlaying(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.albums_audio_play) {
            // A first tap sends the item. Later taps pause or resume according to the last
            // reported state. The icon only changes when the service reports back.
            if (!started) {
                play();
            } else if (playing) {
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
            } else {
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING));
            }
        } else if (id == R.id.albums_audio_previous) {
            changeTo(detail == null ? null : detail.getPrev());
        } else if (id == R.id.albums_audio_next) {
            changeTo(detail == null ? null : detail.getNext());
        }
    }

    private void changeTo(NewItem item) {
        // Switching is left to the listener, which receives the neighbour's content id. Without a
        // listener the tap does nothing.
        if (item != null && changeListener != null) {
            changeListener.onChangeAudioView(item.getContentid());
        }
    }

    private void showPlaying(boolean playing) {
        this.playing = playing;
        playButton.setImageResource(playing ? R.drawable.album_palying : R.drawable.album_pause);
    }

    private void showProgress(int duration, int position, int buffered) {
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        seekBar.setSecondaryProgress(buffered);
        currentView.setText(formatTime(position));
        durationView.setText(formatTime(duration));
    }

    private static String formatTime(int millis) {
        // Whole seconds as mm:ss. For example, 125000 ms is 125 s, giving "02:05". Minutes are not
        // capped, so 6000000 ms gives "100:00".
        int seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // During a drag only the label follows the thumb; the seek itself is sent when the finger
        // lifts.
        if (fromUser) {
            currentView.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        // Before anything has started, the dragged position is not sent and the service gets no
        // seek.
        if (started) {
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_SEEK_TO, seekBar.getProgress()));
        }
    }
}
