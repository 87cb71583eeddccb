/*
 * Defines the contract for slideshow news views: subclasses bind a SlideNewsEntity, start and stop
 * auto-play, report whether they are auto-playing, return the bound entity and accept a
 * single-touch listener. The base adds no state or behaviour beyond the three standard view
 * constructors.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSingleTouchListener;

/**
 * 幻灯基类
 */
public abstract class BaseSlideNewsView extends RelativeLayout{

    public BaseSlideNewsView(Context context) {
        super(context);
    }

    public BaseSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void bindEntity(SlideNewsEntity slideNewsEntity);
    public abstract void startPlay();
    public abstract void stopPlay();
    public abstract SlideNewsEntity getSlideEntity();
    public abstract void setSingleTouchListener(OnSingleTouchListener singleTouchListener);
    public abstract boolean isAutoPlaying();

}
