/*
 * Hosts the photo pager for the preview screen: it builds the page views, runs the slide-in entry
 * animation, and reports page changes and title visibility to its listener. The host must call
 * animateFromOrigin (or loadPhotos) before the fragment's views exist; that call computes the
 * entry offset from the thumbnail's position and size and fills the shared path and view lists.
 * initView then animates the pager from that offset to 0 while fading in the window background,
 * and afterViewInit builds the adapter on the same lists. A SlideCloseLayout lets the user drag to
 * close, and zooming an image locks that drag.
 */
package com.drabetro.cloud.interact;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.widget.FooterViewPager;
import com.drabetro.cloud.widget.SlideCloseLayout;
import com.drabetro.cloud.widget.TouchImageView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private PhotoPagerAdapter adapter;
    private FooterViewPager viewPager;
    private List<TouchImageView> photoViews;
    private List<String> photoPaths;
    private int currentIndex = 0;
    private int translateYOffset;
    private TextView saveButton;
    private SlideCloseLayout slideCloseLayout;
    private int imageTop;
    private int targetWidth;
    private int imageHeight;
    private int screenHeight;
    private int screenWidth;
    private PagerSelectListener pagerSelectListener;

    public void setOnPagerSelectListener(PagerSelectListener listener) {
        this.pagerSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_save_bottom:
                saveCurrentPhoto();
        }
    }

    /**
     * Copies the caller's paths and appends an empty entry, so the adapter's last page shows its
     * text layout and the caller's list is left untouched. One image view is appended per entry;
     * if the adapter already exists it gets the new lists at once.
     */
    public void loadPhotos(List<String> photoPaths, Context context) {
        if (photoPaths == null) {
            photoPaths = new ArrayList<>();
        }
        this.photoPaths = new ArrayList<>(photoPaths);
        // the trailing empty entry backs the last page of the pager
        this.photoPaths.add("");
        if (photoViews == null) {
            photoViews = new ArrayList<>();
        }
        for (int i = 0; i < this.photoPaths.size(); i++) {

            final TouchImageView photoView = new TouchImageView(context);
            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            lp.width = targetWidth;
            lp.height = imageHeight;
            photoView.setImageResource(R.drawable.loading_top_default_bg);
            photoView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {

                @Override
                public void onMove() {
                    // A zoomed image locks the slide-to-close drag so that panning the image does
                    // not drag the screen closed; once unzoomed the drag is allowed again.
                    if (photoView.isZoomed()) {
                        slideCloseLayout.lockScroll();
                    } else {
                        slideCloseLayout.unlockScroll();
                    }
                }
            });
            photoViews.add(photoView);
        }

        if (adapter != null) {
            adapter.updatePhotos(this.photoPaths, photoViews);
        }
    }

    /**
     * currentIndex is set before loading so that an adapter built later starts on this page; if
     * the pager already exists it jumps there now.
     */
    public void loadPhotosAt(List<String> photoPaths, int index, Context context) {
        this.currentIndex = index;
        loadPhotos(photoPaths, context);

        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Scales the thumbnail to full screen width and turns its position into a start offset for the
     * entry animation.
     */
    public void animateFromOrigin(List<String> photoPaths, int index, int originLeftM, int originTopM, int originWidthM, int originHeightM, int titleHeight, int distance, Context context) {

        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);

        currentIndex = index;
        if (originWidthM != 0) {
            // Multiplying before dividing keeps integer precision. Example: screen width 1080,
            // thumbnail 360x240 at top 300 gives imageTop 900 and imageHeight 720. A zero
            // thumbnail width skips this and leaves both values unchanged.
            imageTop = originTopM * screenWidth / originWidthM;
            imageHeight = screenWidth * originHeightM / originWidthM;
        }
        targetWidth = screenWidth;
        // Half the space left after the image, status bar and title bar, which puts the image in
        // the vertical middle. Example: screen height 1920, image 720, status bar 60, title 120
        // gives (1920-720-60-120)/2 = 510.
        int blackHeight = (screenHeight - imageHeight -
                ActivityUtils.getStatusBarHeight(context) - titleHeight) / 2;

        // With the numbers above and a distance of 100, the offset is 900-100-510 = 290, so the
        // pager starts 290px lower and slides up to 0.
        translateYOffset = imageTop - distance - blackHeight;


        loadPhotos(photoPaths, context);

        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picpre;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View rootView) {
        slideCloseLayout = (SlideCloseLayout) findView(R.id.slidecloselayout);
        slideCloseLayout.setGradualBackground(currentActivity.getWindow().getDecorView().getBackground());
        slideCloseLayout.setLayoutScrollListener(new SlideCloseLayout.LayoutScrollListener() {
            @Override
            public void onLayoutScrolled(int alpha) {
                // Above 240 the title and save button are shown, so they appear only when the drag
                // has moved the backdrop alpha little from full.
                if (alpha > 240) {
                    pagerSelectListener.setTitleVisible(true);
                    saveButton.setVisibility(View.VISIBLE);
                } else {
                    pagerSelectListener.setTitleVisible(false);
                    saveButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLayoutClosed() {
                // Finishing with a zero transition leaves the drag animation as the only visible
                // close effect.
                currentActivity.finish();
                currentActivity.overridePendingTransition(0, 0);
            }
        });
        viewPager = (FooterViewPager) findView(R.id.gallerypreview_viewpager);

        saveButton = (TextView) findView(R.id.photo_save_bottom);
        saveButton.setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, saveButton, R.string.txicon_down, R.color.color_666666);

        // Runs over 400ms from the offset computed in animateFromOrigin to 0; if that method was
        // never called, the offset is 0 and nothing moves.
        ObjectAnimator mAnimatorTranslateY = ObjectAnimator.ofFloat(viewPager, "translationY", translateYOffset, 0);
        mAnimatorTranslateY.setDuration(400);
        mAnimatorTranslateY.start();
        mAnimatorTranslateY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (Float) animation.getAnimatedValue();
                // The backdrop alpha follows how far the pager has travelled. Example: offset 290
                // at translationY 145 gives (1 - 0.5) * 255 = 127. A zero offset goes straight to
                // 255, which also avoids dividing by zero.
                currentActivity.getWindow().getDecorView().getBackground()
                        .setAlpha(translateYOffset == 0 ? 255 : (int) ((1f - Math.abs(translationY) / Math.abs(translateYOffset)) * 255));
            }
        });
    }

    @Override
    protected void afterViewInit() {

        // Empty lists stand in when no photos were loaded, so the adapter can be built; they are
        // replaced on a later loadPhotos.
        if (photoPaths == null) photoPaths = new ArrayList<>();
        if (photoViews == null) photoViews = new ArrayList<>();
        adapter = new PhotoPagerAdapter(currentActivity, photoPaths, photoViews);
        adapter.updatePhotos(photoPaths, photoViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The listener receives the internal list, trailing empty entry included, which is why the
        // host subtracts one from its size.
        currentIndex = position;
        if (pagerSelectListener != null) {
            pagerSelectListener.onPageChanged(position, photoPaths);
        }
    }

    public interface PagerSelectListener {
        void onPageChanged(int index, List<String> photoPaths);

        void setTitleVisible(boolean isShow);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private void saveCurrentPhoto() {
        // The size and empty-path checks mean the trailing page, with its empty path, saves
        // nothing.
        if (photoPaths != null && photoPaths.size() > currentIndex && !StringUtils.isEmpty(photoPaths.get(currentIndex))) {
            AppImageUtils.loadGalleryPic(currentActivity, photoPaths.get(currentIndex));
        }
    }

    public void scrollPage(boolean left) {
        if (viewPager != null) {
            // The host calls this on every move with the horizontal direction of the drag; the
            // pager itself decides how to use the flag.
            viewPager.setLeftScrollEnabled(left);
        }
    }

}
