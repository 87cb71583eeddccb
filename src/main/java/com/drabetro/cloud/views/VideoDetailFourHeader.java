/*
 * Inflates a header layout with a title and a close button, and lets a caller attach a click
 * listener to the close button.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

public class VideoDetailFourHeader extends FrameLayout {
	private ImageView closeBtn;

	public VideoDetailFourHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VideoDetailFourHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.detail_video_four_header, this);
		TextView titleView = (TextView) findViewById(R.id.video_detail_title);
		closeBtn = (ImageView) findViewById(R.id.tiny_video_close);
	}

	/**
	 * The close button is bound in initView, so this can be called right after construction, and
	 * each call replaces the previous listener.
	 */
	public void setVideoCloseClickListener(OnClickListener closeClickListener) {
		closeBtn.setOnClickListener(closeClickListener);
	}
}
