/*
 * Round voice-input button that switches between recording and idle on each click of its icon.
 * Starting plays a frame animation, shows the input status text and changes the action prompt.
 * Stopping reverses these and puts back the static icon. A registered VoiceCallback is told about
 * each start and stop. The background is two concentric gradient circles in the theme colors.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.calnolor.cj_yun.R;

public class CommentVoiceView extends RelativeLayout implements OnClickListener
{
    /**
     * Points at the icon's current background. startAnimation fetches it again because
     * stopAnimation replaces that background.
     */
    private AnimationDrawable animation;
    private  ImageView voiceIcon;
    /**
     * Flipped on every icon click; true means recording has started.
     */
    private boolean recording = false;

    private TextView inputStatusView;
    private TextView actionStatusView;
    private  VoiceCallback  callback;

    /**
     * The only constructor that does setup; the other two delegate here.
     */
    public CommentVoiceView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CommentVoiceView(Context context)
    {
        this(context, null);
    }

    public CommentVoiceView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void initView(Context context)
    {
        // Using this view as the root attaches the layout's children directly to it.
        inflate(context, R.layout.comment_voice_layout, this);

        View voice_layout=findViewById(R.id.comment_voice_layout);
        voice_layout.setBackground(createBackground(context));

        voiceIcon = (ImageView) findViewById(R.id.comment_voice);
        voiceIcon.setOnClickListener(this);

        //动画资源文件,用作图标背景
        voiceIcon.setBackgroundResource(R.drawable.comment_voice_anim);
        // The cast only works if the drawable resource is an animation-list.
        animation = (AnimationDrawable) voiceIcon.getBackground();

        inputStatusView = (TextView) findViewById(R.id.comment_voice_input_status);
        actionStatusView = (TextView) findViewById(R.id.comment_voice_action_status);
    }

    /**
     * Outer circle: 110dp at alpha 51 of 255, about 20% opacity. Inner circle: 100dp, fully
     * opaque, inset 5dp on each side, so 110 − 5 − 5 = 100 and it fills the inset exactly.
     */
    private Drawable createBackground(Context context){
        int rootViewSize = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_110DP);
        int halfViewSize = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
        int circleMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        int[] gradientThemeColor = TemplateManager.getGradientThemeColor(context);
        GradientDrawable bigCircle = ShapeUtils.createCircleGradientDrawable(rootViewSize, rootViewSize, gradientThemeColor, GradientDrawable.Orientation.LEFT_RIGHT);
        bigCircle.setAlpha(51);
        GradientDrawable smallCircle = ShapeUtils.createCircleGradientDrawable(halfViewSize, halfViewSize, gradientThemeColor, GradientDrawable.Orientation.LEFT_RIGHT);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bigCircle, smallCircle});
        // Layer 1 is smallCircle, so only the inner circle is inset.
        layerDrawable.setLayerInset(1, circleMargin, circleMargin, circleMargin, circleMargin);
        return layerDrawable;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.comment_voice)
        {
            // The flag flips before it is tested, so the first click starts recording.
            recording = !recording;
            if (recording)
            {
                startAnimation();
                // Having no callback is allowed; the animation and texts still change.
                if(null !=  callback)
                {
                    callback.onVoiceInputStarted();
                }
            } else
            {
                stopAnimation();
                if(null !=  callback)
                {
                    callback.onVoiceInputStopped();
                }
            }
        }
    }

    private void startAnimation()
    {
        // The animated background is put back here because stopAnimation replaced it with the
        // static icon.
        voiceIcon.setBackgroundResource(R.drawable.comment_voice_anim);
        animation = (AnimationDrawable) voiceIcon.getBackground();
        animation.start();

        inputStatusView.setVisibility(View.VISIBLE);
        actionStatusView.setText(R.string.click_to_pause_voice_input);
    }

    public void stopAnimation()
    {
        // Public so callers can reset the visuals.
        inputStatusView.setVisibility(View.GONE);
        actionStatusView.setText(R.string.click_to_start_voice_input);
        animation.stop();
        voiceIcon.setBackgroundResource(R.drawable.comment_voice);
    }

    public void setCommentViewCallback(VoiceCallback commentViewCallback)
    {
        this.callback = commentViewCallback;
    }

    /**
     * Receives start and stop events, in click order.
     */
    public  interface VoiceCallback
    {
        void onVoiceInputStarted();
        void onVoiceInputStopped();
    }
}
