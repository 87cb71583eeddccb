/*
 * Shows a floating playback control for the current audio item: a round animated icon, a play
 * button, a close button and a scrolling title, and the whole bar opens the item's detail screen.
 * While attached it receives StatusType posts through EventBus, and bindAudioEntity calls the same
 * handler directly, so voiceType and the icons follow whichever status arrived last. Play and
 * close taps go out as EBAudioVoiceActionEntity events; playback is not controlled here.
 * Collapsing slides the root layout's left margin until only the icon is left, and closing
 * collapses, shrinks the icon, posts action 4 and then restores the expanded layout.
 */
package com.drabetro.cloud.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.service.FiveAudioPlayService;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.common.StatusType;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.calnolor.cj_yun.R;

import app.util.ColorUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AudioVoiceControlView extends RelativeLayout implements View.OnClickListener {
    private AppCompatImageView animImage;
    private View rootLayout;
    private AppCompatTextView playText, clearText, titleText;
    /**
     * collapsed flips on every toggleLayout or animateToggle call and is forced back to false by
     * resetLayout; clickEnabled only gates the detail-opening click on the bar.
     */
    private boolean collapsed = false, clickEnabled = true;
    /**
     * Read by the click handlers to pick the service and to tag outgoing events; set by setType,
     * by every StatusType event and so also by bindAudioEntity.
     */
    private int voiceType;
    /**
     * Left margin at which only the icon stays visible, computed in bindAudioEntity and used as
     * the base offset by setVoiceReadRootMarginLeft.
     */
    int baseMarginLeft;

    private int themeColor;
    public AudioVoiceControlView(Context context) {
        super(context);
        initViews(context);
    }

    public AudioVoiceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AudioVoiceControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The named-method form binds onUpdateUI to StatusType posts; the matching unregister on
        // detach stops a removed view from still receiving them.
        EventBus.getDefault().register(this, "onUpdateUI", StatusType.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Status 1 shows the text_icon_play2 glyph and starts the frame animation, while 2 and 3 show
     * text_icon_pause2 with the still voice_read_play_anim4 image; any other status changes only
     * voiceType.
     */
    public void onUpdateUI(StatusType entity) {
        voiceType = entity.type;
        switch (entity.status) {
            case 1:
                BgTool.setTextColorAndIcon(getContext(), playText, R.string.text_icon_play2);
                animImage.setImageResource(R.drawable.voice_read_play_anim);
                // The cast is needed to start the frames, because setImageResource only loads the
                // drawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) animImage.getDrawable();
                animationDrawable.start();
                break;
            case 2:
            case 3:
                BgTool.setTextColorAndIcon(getContext(), playText, R.string.text_icon_pause2);
                animImage.setImageResource(R.drawable.voice_read_play_anim4);
                break;
        }
    }

    private void initViews(final Context context) {
        // Read once here and reused by setAudioPlayTextColor for the faded icon.
        themeColor =ActivityUtils.getThemeColor(context);
        inflate(context, R.layout.audio_voice_control_view, this);
        rootLayout = findViewById(R.id.voice_root_layout);
        playText = findViewById(R.id.audio_voice_play);
        playText.setOnClickListener(this);
        BgTool.setTextColorAndIcon(getContext(), playText, R.string.text_icon_play2);
        playText.setTextColor(themeColor);
        clearText = findViewById(R.id.audio_voice_clear);
        clearText.setOnClickListener(this);
        BgTool.setTextColorAndIcon(getContext(), clearText, R.string.text_icon_close);
        animImage = findViewById(R.id.audio_voice_anim);
        // Both sides are 38dp so the gradient circle matches the icon size that resetLayout
        // restores.
        animImage.setBackground(ShapeUtils.createCircleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP),getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP), TemplateManager.getGradientThemeColor(context), GradientDrawable.Orientation.LEFT_RIGHT));
        animImage.setImageResource(R.drawable.voice_read_play_anim4);
        animImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon toggles collapse in either direction without the
                // shrink-and-close step.
                animateToggle(false);
            }
        });
        titleText = findViewById(R.id.audio_voice_title);
        // setClickable(false) while collapsed keeps this from firing, and setEnableClick can block
        // it at any time.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickEnabled) {
                    return;
                }
                NewItem newItem;
                // 102: voice read, otherwise five audio
                if (voiceType == 102) {
                    newItem = VoiceReadService.currentItem;
                } else {
                    newItem = FiveAudioPlayService.currentItem;
                }
                // The current item goes into a one-element list at position 0 and travels as the
                // serializable "entity" extra, alongside the item itself.
                NewsItemEntity bundleEntity = new NewsItemEntity();
                List<NewItem> entities = new ArrayList<>();
                entities.add(newItem);
                bundleEntity.setLists(entities);
                bundleEntity.setPosition(0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", bundleEntity);
                ActivityUtils.startNewsDetailActivity(context, new Intent(), bundle, newItem, true);
            }
        });
    }

    public void setType(int type) {
        this.voiceType = type;
    }

    public void bindAudioEntity(final EBAudioVoiceVisiEntity entity) {
        titleText.setText(entity.newItem.getTitle());
        ViewUtil.setMarqueeText(titleText);
        int status;
        // Only the service matching voiceType is checked: type 101 with FiveAudioPlayService
        // playing gives status 1, and any other type, including one never set, gives status 2.
        if ((voiceType == 101 && FiveAudioPlayService.playing)
                || (voiceType == 102 && VoiceReadService.playing)) {
            status = 1;
        } else {
            status = 2;
        }
        onUpdateUI(new StatusType(status, voiceType));
        // Same formula as the collapsed margin in toggleLayout; measured widths read as 0 before
        // the first measure pass, so the result depends on the view already being measured.
        baseMarginLeft = getMeasuredWidth() - animImage.getMeasuredWidth() - getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_voice_play:
                // Only posts action 2 with the current type; the icons are changed through
                // onUpdateUI, not here.
                EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, voiceType));
                break;
            case R.id.audio_voice_clear:
                // Runs the collapse animation with the shrink-and-close step chained after it.
                animateToggle(true);
                break;
        }
    }

    /**
     * The argument is an offset added to baseMarginLeft, so 0 puts the bar in its collapsed
     * position: with width 300, icon 38 and 4dp = 4 px the base is 258, and -20 gives 238.
     */
    public void setVoiceReadRootMarginLeft(int marginLeft) {
        marginLeft = baseMarginLeft + marginLeft;
        LayoutParams rootParams = (LayoutParams) rootLayout.getLayoutParams();
        rootParams.setMargins(marginLeft, 0, 0, 0);
        requestLayout();
    }

    /**
     * Unanimated counterpart of animateToggle: flips collapsed and applies the end state in one
     * layout pass.
     */
    public void toggleLayout() {
        int margins = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        collapsed = !collapsed;
        int marginLeft = 0;
        if (collapsed) {
            marginLeft = getMeasuredWidth() - animImage.getMeasuredWidth() - margins;
        }
        playText.setVisibility(collapsed ? GONE : VISIBLE);
        clearText.setVisibility(collapsed ? GONE : VISIBLE);
        titleText.setVisibility(collapsed ? GONE : VISIBLE);
        setClickable(!collapsed);
        if (collapsed) {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            rootLayout.setBackgroundResource(R.drawable.voice_read_control_shape);
        }
        LayoutParams rootParams = (LayoutParams) rootLayout.getLayoutParams();
        rootParams.setMargins(marginLeft, 0, 0, 0);
        requestLayout();
    }

    /**
     * With width 300 px, icon 38 px and 4dp = 4 px the margin travels between 0 and 258 over 500
     * ms. Collapsing hides the text and background only once the margin passes 300-38-8 = 254, in
     * the last 4 px, while expanding shows them again as soon as it drops below 254. Widths are
     * captured at the start and stay fixed for the whole run.
     */
    public void animateToggle(final boolean isPlayCloseAnima) {
        final int widthFrom = getMeasuredWidth();
        final int widthTo = animImage.getMeasuredWidth();
        final int margins = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        ValueAnimator valueAnimator;
        // Flipped before the animator is built, so every frame in the listener reads the new
        // direction.
        collapsed = !collapsed;
        if (collapsed) {
            valueAnimator = ValueAnimator.ofInt(0, widthFrom - widthTo - margins);
        } else {
            valueAnimator = ValueAnimator.ofInt(widthFrom - widthTo - margins, 0);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int marginLeft = (int) animation.getAnimatedValue();
                if (collapsed) {
                    if (marginLeft > widthFrom - widthTo - margins * 2) {
                        playText.setVisibility(GONE);
                        clearText.setVisibility(GONE);
                        titleText.setVisibility(GONE);
                        rootLayout.setBackgroundColor(Color.TRANSPARENT);
                        setClickable(false);
                    }
                } else {
                    if (marginLeft < widthFrom - widthTo - margins * 2) {
                        playText.setVisibility(VISIBLE);
                        clearText.setVisibility(VISIBLE);
                        titleText.setVisibility(VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.voice_read_control_shape);
                        setClickable(true);
                    }
                }
                LayoutParams rootParams = (LayoutParams) rootLayout.getLayoutParams();
                rootParams.setMargins(marginLeft, 0, 0, 0);
                requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after either direction finishes; animateClose returns at once unless the
                // close flag was passed.
                animateClose(isPlayCloseAnima);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    private void animateClose(boolean isPlayCloseAnima) {
        if (!isPlayCloseAnima) {
            return;
        }
        final int DIMEN_38DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);
        // The icon shrinks from 38dp to 0 while its left margin grows by half the shrink, so its
        // horizontal centre stays put: 10 px in, a 38 px icon is 28 px wide with a 5 px margin.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, DIMEN_38DP);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                LayoutParams rootParams = (LayoutParams) animImage.getLayoutParams();
                rootParams.setMargins(currentValue/2,0, 0, 0);
                rootParams.height = DIMEN_38DP - currentValue;
                rootParams.width = DIMEN_38DP - currentValue;
                animImage.setLayoutParams(rootParams);
                animImage.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Action 4 is posted once the shrink ends, then resetLayout brings the icon and
                // bar back to their expanded defaults.
                EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, voiceType));
                resetLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * Undoes both animations: collapsed is cleared, the icon returns to 38dp with no margin, text
     * and background show again and the root margin goes back to 0.
     */
    private void resetLayout() {
        collapsed = false;

        LayoutParams rootParams = (LayoutParams) animImage.getLayoutParams();
        rootParams.setMargins(0, 0, 0, 0);
        rootParams.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);
        rootParams.height = rootParams.width;
        animImage.setLayoutParams(rootParams);

        playText.setVisibility(VISIBLE);
        clearText.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        rootLayout.setBackgroundResource(R.drawable.voice_read_control_shape);
        setClickable(true);
        rootParams = (LayoutParams) rootLayout.getLayoutParams();
        rootParams.setMargins(0, 0, 0, 0);
        rootLayout.setLayoutParams(rootParams);
        requestLayout();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * true replaces the icon's gradient with a flat circle of the theme color at alpha 127 out of
     * 255; false restores the theme gradient set in initViews.
     */
    public void setAudioPlayTextColor(boolean isHide) {
        int DIMEN_38DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);

        int color = ColorUtils.withAlpha(127, themeColor);
        animImage.setBackground(ShapeUtils.createCircleGradientDrawable(DIMEN_38DP,DIMEN_38DP, isHide?new int[]{color,color}: TemplateManager.getGradientThemeColor(getContext()),GradientDrawable.Orientation.LEFT_RIGHT));
    }

    /**
     * Affects only the detail-opening click on the bar; the play, close and icon taps stay active.
     */
    public void setEnableClick(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }
}
