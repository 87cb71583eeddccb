/*
 * Stacks a FiveSlideNewsView above a fixed-height text bar in a vertical LinearLayout built in
 * code. Slide data, the slide show's single-touch listener and reads of the current slide entity
 * all pass straight through to the FiveSlideNewsView. A tap on the bar reaches this view's
 * onClick, which passes it to the location listener if one is set.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSingleTouchListener;

/**
 * Header of the politician list: the slide show, and below it the bar that opens the area choice.
 * The bar stays when there are no slides.
 */
public class PoliticianSlideNewsView extends LinearLayout implements View.OnClickListener {
    private final FiveSlideNewsView slideView;
    private OnPoliticianLocationClickListener locationClickListener;

    public PoliticianSlideNewsView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        slideView = new FiveSlideNewsView(activity);
        // The slide show fills the width and takes the height it measures.
        addView(slideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView locationView = new TextView(activity);
        // Horizontal padding comes from a 15dp dimension; the bar's height comes from a 44dp
        // dimension, with the text centred vertically.
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        locationView.setPadding(padding, 0, padding, 0);
        locationView.setGravity(Gravity.CENTER_VERTICAL);
        locationView.setTextColor(getResources().getColor(R.color.color_333333));
        locationView.setText(R.string.politician_local);
        locationView.setOnClickListener(this);
        addView(locationView, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_44DP)));
    }

    public void setSingleTouchListener(OnSingleTouchListener singleTouchListener) {
        slideView.setSingleTouchListener(singleTouchListener);
    }

    public void setOnPoliticianLocationClickListener(OnPoliticianLocationClickListener listener) {
        this.locationClickListener = listener;
    }

    /**
     * null or an empty list hides the slide show only.
     */
    public void bindEntity(SlideNewsEntity slideEntity) {
        slideView.bindEntity(slideEntity);
    }

    public SlideNewsEntity getSlideEntity() {
        return slideView.getSlideEntity();
    }

    @Override
    public void onClick(View v) {
        if (locationClickListener != null) {
            // The position is always 0, since the bar is the only clickable item; taps made before
            // a listener is set are dropped.
            locationClickListener.onLocationClick(v, 0);
        }
    }

    public interface OnPoliticianLocationClickListener {
        void onLocationClick(View view, int position);
    }
}
