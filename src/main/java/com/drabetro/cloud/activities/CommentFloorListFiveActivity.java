/*
 * Restyles the inherited comment list screen: it runs the parent's view setup first and then, in
 * place, changes the status bar, title back icon, bottom write bar, voice, hint and emoji views to
 * a white, darker-icon look. The paging and loading logic are unchanged, and only the empty-state
 * image differs from the parent.
 */
package com.drabetro.cloud.activities;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.article.web.StatusBarUtils2;

import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

/**
 * 跟贴界面-样式5
 *
 */
public class CommentFloorListFiveActivity extends CommentFloorListFourActivity {

    @Override
    protected void initView() {
        // Must run first, because the parent assigns titleLeftView, voiceView, descView and
        // emojiView, which every later line here dereferences.
        super.initView();

        StatusBarUtils2.setStatusBarColor(this, Color.WHITE, true);
        // The 20dp size is used as text size for the back and emoji icon-font glyphs, not as
        // spacing.
        int height_space_big = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);

        // Replaces the parent's grey back icon with a dark one, since the title bar stays white.
        BgTool.setTextColorAndIcon(this, titleLeftView, R.string.text_icon_back, R.color.color_222222, true);
        titleLeftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height_space_big);

        // The write bar sits in a RelativeLayout, so its params are cast to that type; a different
        // parent in the layout would throw ClassCastException here.
        LinearLayout linear = (LinearLayout) findView(R.id.comment_floor_inner_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linear.getLayoutParams();
        // Fixes the bar at 50dp with no margins, and uses horizontal padding instead, so that the
        // top-line drawable spans the full width.
        params.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP);
        params.setMargins(0, 0, 0, 0);
        linear.setLayoutParams(params);
        linear.setPadding(padding, 0, padding, 0);
        linear.setBackgroundResource(R.drawable.shape_top_line_dedede);

        // Clears the margins inherited from the parent layout so the voice icon sits directly at
        // the bar's left padding.
        LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) voiceView.getLayoutParams();
        tvLayoutParams.setMargins(0, 0, 0, 0);
        voiceView.setLayoutParams(tvLayoutParams);
        BgTool.setTextColorAndIcon(this, voiceView, R.string.text_icon_five_voice, R.color.color_222222, true);

        // The 15dp left margin spaces the hint text from the voice icon, now that the icon has no
        // margin of its own.
        tvLayoutParams = (LinearLayout.LayoutParams) descView.getLayoutParams();
        tvLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        descView.setLayoutParams(tvLayoutParams);
        descView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP));
        // Replaces any draft text, but the parent's handleDraftResult still overwrites it after a
        // reply returns.
        descView.setText(R.string.comment_write_desc);

        BgTool.setTextColorAndIcon(this, emojiView, R.string.text_icon_five_emoji, R.color.color_222222, true);
        emojiView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height_space_big);
        tvLayoutParams = (LinearLayout.LayoutParams) emojiView.getLayoutParams();
        tvLayoutParams.setMargins(0, 0, 0, 0);
        emojiView.setLayoutParams(tvLayoutParams);
    }

    /**
     * Used by the parent when the loaded list is empty.
     */
    @Override
    protected int getLoadingImage() {
        return R.drawable.five_load_sofa;
    }
}
