/*
 * A compact audio player row with a play toggle, current and total time labels, a seek bar and an
 * optional delete button. Playback itself is done by an AudioIjkView. The on-screen progress is
 * not read from the player: a one-second ticker on a Handler advances it. While the view is
 * attached, StatusUrl events from EventBus start, pause or reset that ticker, and only events
 * whose url matches the one given to setData count. Detaching stops the ticker and destroys the
 * player.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.ColorUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.common.StatusUrl;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;
import com.zt.player.AudioIjkView;
import com.zt.player.CTUtils;

import de.greenrobot.event.EventBus;

public class BrokeAudioView extends LinearLayout implements View.OnClickListener {

    private AudioIjkView player;

    private TextView totalTimeView;

    private TextView currentTimeView;

    private TextView playButton;

    private ImageView deleteButton;

    private Context context;

    private int themeColor;

    private SeekBar seekBar;

    /**
     * Total length passed to setData. It is also the seek bar's max, so progress, position and
     * duration all share one unit. The ticker adds 1 every 1000 ms, so that unit is one second.
     */
    private int duration;

    /**
     * Elapsed seconds on screen. The ticker advances it, a user seek sets it, and status 3 resets
     * it to 0.
     */
    private int position;

    /**
     * Stays null until setData runs, and while null every status event is ignored.
     */
    private String url;

    private Handler handler = new Handler();

    /**
     * Each run adds one second and posts itself again one second later. Once position passes
     * duration, the run stops without touching the UI. With duration 5 the labels show 1 through
     * 5; the sixth run makes position 6 and ends, and it stays 6 until a seek or a status 3 event.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            position++;
            if (position > duration) {
                return;
            }
            currentTimeView.setText(formatTime(position));
            seekBar.setProgress(position);
            handler.postDelayed(progressRunnable, 1000);
        }
    };

    public BrokeAudioView(Context context) {
        this(context, null);
    }

    public BrokeAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokeAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes the method named onUpdateUI for StatusUrl events, and only while attached.
        // The unregister in onDetachedFromWindow is its pair.
        EventBus.getDefault().register(this, "onUpdateUI", StatusUrl.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Removing the pending tick keeps the handler from running the runnable after the view has
        // left the window.
        handler.removeCallbacks(progressRunnable);
        player.onDestroy(true);
    }

    /**
     * Every instance gets every StatusUrl event, so the url check lets many audio rows share one
     * bus and react only to their own clip.
     */
    public void onUpdateUI(StatusUrl entity) {
        if (url != null && url.equals(entity.url)) {
            switch (entity.status) {
                case 1: // playing
                    // Removing the callback before posting means repeated "playing" events never
                    // stack two tickers, which would count two seconds per second.
                    handler.removeCallbacks(progressRunnable);
                    handler.postDelayed(progressRunnable, 1000);
                    setAudioIcon(true);
                    break;
                case 2: // paused
                    handler.removeCallbacks(progressRunnable);
                    setAudioIcon(false);
                    break;
                case 3: // stopped, progress reset
                    handler.removeCallbacks(progressRunnable);
                    position = 0;
                    currentTimeView.setText(formatTime(position));
                    seekBar.setProgress(position);
                    setAudioIcon(false);
                    break;
            }
        }
    }

    /**
     * Hides the delete button when isDetail is true. playtime sets both the total label and the
     * seek bar max, and the url goes to the player on every call. The icon is reset to the
     * not-playing state.
     */
    public void setData(String url, int playtime, boolean isDetail) {
        this.duration = playtime;
        this.url = url;
        if (isDetail) {
            deleteButton.setVisibility(GONE);
        } else {
            deleteButton.setVisibility(VISIBLE);
        }
        totalTimeView.setText(formatTime(playtime));
        seekBar.setMax(playtime);
        player.setVideoPath(this.url);
        setAudioIcon(false);
    }

    /**
     * The icon follows the state given here, not the player. Callers pass true only on a status 1
     * event.
     */
    private void setAudioIcon(boolean isPlaying) {
        if (isPlaying) {
            BgTool.setTextColorAndIcon(context, playButton, R.string.text_icon_play2);
        } else {
            BgTool.setTextColorAndIcon(context, playButton, R.string.text_icon_pause2);
        }
    }

    /**
     * Both time labels and every progress update format through here, so they always match.
     */
    public String formatTime(int time) {
        return CTUtils.stringForTime(time, true);
    }

    private void initView() {
        // Kept for the seek bar tints in initSeekBar.
        themeColor = ActivityUtils.getThemeColor(getContext());
        LayoutInflater.from(context).inflate(R.layout.broke_item_audio_layout, this);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int bgColor = getResources().getColor(R.color.color_f7f7f7);
        findViewById(R.id.audio_content).setBackground(ShapeUtils.createRectangleGradientDrawable(radius, bgColor));
        totalTimeView = (TextView) findViewById(R.id.audio_total);
        currentTimeView = (TextView) findViewById(R.id.audio_current);
        currentTimeView.setText(formatTime(0));
        playButton = (TextView) findViewById(R.id.audio_play);
        playButton.setTextColor(ActivityUtils.getThemeColor(context));
        playButton.setOnClickListener(this);
        setAudioIcon(false);
        deleteButton = (ImageView) findViewById(R.id.audio_delete);
        deleteButton.setVisibility(VISIBLE);
        deleteButton.setOnClickListener(this);
        // The player is built in code and not added to the inflated layout. It only plays the url
        // handed over in setData.
        player = new AudioIjkView(getContext());
        initSeekBar();
    }

    private void initSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.audio_seekbar);
        // The cast and the layer indexes require the layout's progress drawable to be a
        // LayerDrawable with at least three layers, and the thumb one with at least two. Layer 0
        // gets the grey tint and layers 1 and 2 the theme color.
        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        int bgColor = getResources().getColor(R.color.color_19000000);
        layerDrawable.getDrawable(0).setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(1).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(2).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);

        LayerDrawable seekBarThumb = (LayerDrawable) seekBar.getThumb();
        // Alpha 127 out of 255 gives the thumb's outer layer a roughly half-transparent theme
        // color.
        seekBarThumb.getDrawable(0).setColorFilter(ColorUtils.withAlpha(127, themeColor), PorterDuff.Mode.SRC_ATOP);
        seekBarThumb.getDrawable(1).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The ticker's own setProgress calls also fire this callback, but with fromUser
                // false, so only drags by the user seek the player.
                if (fromUser) {
                    // Progress 12 seeks to 12000, scaling seconds by 1000.
                    player.seekTo(progress * 1000);
                    position = progress;
                    currentTimeView.setText(formatTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_play:
                // The player handles start and pause itself. The icon and the ticker change only
                // when the matching StatusUrl event arrives.
                player.handleStartBtnClick();
                break;
            case R.id.audio_delete:
                // Without a listener, tapping delete does nothing, and the player is not destroyed
                // either.
                if (deleteListener != null) {
                    player.onDestroy(true);
                    deleteListener.onDeleteClick(view);
                }
                break;
        }
    }

    private DeleteAudioClickListener deleteListener;

    public void setOnDeleteAudioClickListener(DeleteAudioClickListener onDeleteAudioClickListener) {
        this.deleteListener = onDeleteAudioClickListener;
    }

    public interface DeleteAudioClickListener {

        void onDeleteClick(View view);

    }
}
