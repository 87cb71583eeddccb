/*
 * Shows four text size choices and remembers the selected one. Each size's row click is mapped to
 * an index from 3 (largest) to 0 (smallest); selectTextSize shows only that row's check icon and
 * saves the index under "FIVE_TEXT_SIZE" through XmlUtils. On start, afterViewInit reads the saved
 * index (1, middle, if none is stored) and applies it the same way. xmlUtils must be created and
 * the four icons found before selectTextSize runs, or it fails on a null field.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.calnolor.cj_yun.R;

/**
 * 文字大小设置
 */
public class TextSizeActivity extends BaseActivity {

    private ImageView biggerIcon;
    private ImageView bigIcon;
    private ImageView middleIcon;
    private ImageView smallIcon;

    /**
     * Set in initData and used by both afterViewInit, which reads the saved size, and
     * selectTextSize, which writes it.
     */
    private XmlUtils xmlUtils;

    private LinearLayout sizeLayout;

    @Override
    public void onClick(View view) {

        // Only the four row layouts are registered as click targets, so the icon views never reach
        // this switch themselves.
        switch (view.getId()) {
            //最大
            case R.id.textsize_biger_layout:
                selectTextSize(3);
                break;
            //大
            case R.id.textsize_big_layout:
                selectTextSize(2);
                break;
            //中
            case R.id.textsize_middle_layout:
                selectTextSize(1);
                break;
            //小
            case R.id.textsize_small_layout:
                selectTextSize(0);
                break;

            default:
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_textsize;
    }

    @Override
    protected void initData(Bundle bundle) {

        xmlUtils = XmlUtils.getInstance(this);

    }


    @Override
    protected void initView() {
        //滑动监听
        sizeLayout = (LinearLayout) findView(R.id.ll_testsize);
        // The activity itself is the touch listener for the whole options layout.
        sizeLayout.setOnTouchListener(this);

        //顶部导航栏
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.article_textsize);


        //最大
        biggerIcon = (ImageView) findView(R.id.textsize_biger);
        findView(R.id.textsize_biger_layout).setOnClickListener(this);
        //大
        bigIcon = (ImageView) findView(R.id.textsize_big);
        findView(R.id.textsize_big_layout).setOnClickListener(this);
        //中
        middleIcon = (ImageView) findView(R.id.textsize_middle);
        findView(R.id.textsize_middle_layout).setOnClickListener(this);
        //小
        smallIcon = (ImageView) findView(R.id.textsize_small);
        findView(R.id.textsize_small_layout).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        //默认选中的字体
        selectTextSize(xmlUtils.getKeyIntValue("FIVE_TEXT_SIZE", 1));
    }

    /**
     * 设置文章文字大小
     */
    private void selectTextSize(int size) {
        // All four icons are hidden first so exactly one check shows; a value outside 0 to 3
        // leaves every icon hidden but is still saved.
        biggerIcon.setVisibility(View.GONE);
        bigIcon.setVisibility(View.GONE);
        middleIcon.setVisibility(View.GONE);
        smallIcon.setVisibility(View.GONE);
        switch (size) {
            //最大
            case 3:
                biggerIcon.setVisibility(View.VISIBLE);
                break;
            //大
            case 2:
                bigIcon.setVisibility(View.VISIBLE);
                break;
            //中
            case 1:
                middleIcon.setVisibility(View.VISIBLE);
                break;
            //小
            case 0:
                smallIcon.setVisibility(View.VISIBLE);
                break;
        }

        // Saved on every call, including the call made at startup with the value that was just
        // read.
        xmlUtils.saveKey("FIVE_TEXT_SIZE", size);
    }


}
