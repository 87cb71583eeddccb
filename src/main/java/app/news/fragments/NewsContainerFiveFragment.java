/*
 * Builds the top header of a news container screen. It themes the search box, wave image and robot
 * animation by template style, sizes the top bar by menu id, and opens the search screen on tap.
 * onVerticalScroll is the entry to the collapse logic: it picks collapseHeader or expandHeader
 * from the scroll direction. Both of those slide topLayout by animating its topMargin between 0
 * and -searchTopOffset. The collapsed and animating flags are shared by these three methods, so
 * only one animation runs at a time, and each direction fires once until the other is taken.
 */
package app.news.fragments;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.FiveSearchNewsActivity;
import com.drabetro.cloud.adapters.MenuFragmentPagerAdapter;
import com.drabetro.cloud.adapters.MenuPagerAdapter;
import com.drabetro.cloud.base.TemplateManager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.viewpagerindicator.TabPageIndicator;
import com.calnolor.cj_yun.R;

import app.article.web.StatusBarUtils2;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NewsContainerFiveFragment extends NewsContainerFragment {
    private RelativeLayout searchLayout;
    private RelativeLayout topLayout;
    private GifImageView waveView;
    private TabPageIndicator tabIndicator2;
    private RelativeLayout bgLayout;
    private ImageView logoView;
    private GifImageView robotView;
    private RelativeLayout featureLayout;
    private boolean animating = false;
    private boolean collapsed;
    /**
     * Static, so the value computed in initData is shared by every instance, and the last instance
     * to run initData sets it for all.
     */
    private static int searchTopOffset = 135;

    public NewsContainerFiveFragment() {
        StatusBarUtils2.getStatusBarHeight(getContext());
        collapsed = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The distance the header slides is 115dp in pixels minus the status bar height; for
        // example, 345px at density 3 minus a 72px status bar gives 273.
        searchTopOffset = getResources().getDimensionPixelSize(R.dimen.DIMEN_115DP)
                - StatusBarUtils2.getStatusBarHeight(currentActivity);// 实际滑动的偏移量
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        searchLayout = (RelativeLayout) view.findViewById(R.id.search_ll);
        topLayout = (RelativeLayout) view.findViewById(R.id.top_r);
        logoView = view.findViewById(R.id.logo_iv);
        featureLayout = view.findViewById(R.id.feature_ll);
        bgLayout = (RelativeLayout) view.findViewById(R.id.rl_bg);
        waveView = (GifImageView) view.findViewById(R.id.wave_iv);
        tabIndicator2 = (TabPageIndicator) view.findViewById(R.id.indicator);
        robotView = (GifImageView) view.findViewById(R.id.robot_giv);
        // Template style 2 swaps in the tinted search box, the colored top bar, the wave header
        // image and the robot animation; other styles get the blue search box on a white bar.
        if (TemplateManager.getTemplateStyle(currentActivity) == 2) {
            searchLayout.setBackgroundResource(R.drawable.shape_search_33ffffff_bg);
            topLayout.setBackgroundColor(ContextCompat.getColor(currentActivity, R.color.color_D1321D));
            waveView.setImageResource(R.drawable.jubilation_header_bg);
            GifDrawable gifDrawable = null;
            try {
                // The robot animation is read from the asset icon_robot.gif and later played at
                // 0.7 times normal speed.
                gifDrawable = new GifDrawable(getContext().getAssets(), "icon_robot.gif");
            } catch (IOException e) {
                e.printStackTrace();
            }
            gifDrawable.setSpeed(0.7f);
            robotView.setImageDrawable(gifDrawable);
        } else {
            searchLayout.setBackgroundResource(R.drawable.shape_search_blue_bg);
            topLayout.setBackgroundColor(ContextCompat.getColor(currentActivity, R.color.color_ffffff));
        }
        // Menu id 1 shows the full header and grows its height by the status bar height; id 14
        // only hides the top bar and leaves featureLayout as the layout set it.
        if (menuEntity.getMenuid() == 1) {
            topLayout.setVisibility(View.VISIBLE);
            featureLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = topLayout.getLayoutParams();
            params.height += StatusBarUtils2.getStatusBarHeight(getContext());// 留给状态栏的高度
            topLayout.setLayoutParams(params);
        } else if (menuEntity.getMenuid() == 14) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.GONE);
            featureLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = topLayout.getLayoutParams();
            DisplayMetrics dm = getContext().getApplicationContext().getResources().getDisplayMetrics();
            // For the menu named 视频 the bar is 40dp, otherwise 46dp, converted with rounding and
            // then raised by the status bar height; at density 2, 40dp gives (int)(80 + 0.5) =
            // 80px.
            if (menuEntity.getName().equals("视频")) {
                params.height = (int) (dm.density * (40) + 0.5f);
                params.height += StatusBarUtils2.getStatusBarHeight(getContext());// 留给状态栏的高度
            } else {
                params.height = (int) (dm.density * (46) + 0.5f);
                params.height += StatusBarUtils2.getStatusBarHeight(getContext());// 留给状态栏的高度
            }

            topLayout.setLayoutParams(params);
            // waveView is GONE from here on, and hideHeaderViews and showHeaderViews only act on a
            // VISIBLE or INVISIBLE wave view, so scrolling never toggles these header views for
            // such menus.
            waveView.setVisibility(View.GONE);
            topLayout.setBackgroundColor(Color.WHITE);

            styleTabIndicator();
            // Inside FindNewsContainersActivity the top bar stays hidden even after being resized.
            if (currentActivity != null && currentActivity instanceof FindNewsContainersActivity) {
                topLayout.setVisibility(View.GONE);
            }
        }
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), FiveSearchNewsActivity.class));
            }
        });

        // index类型时设置选中项
        if ("index".equals(menuEntity.getType())) {
            // tabIndicator is the inherited indicator, separate from tabIndicator2; the null check
            // skips the selection when it is absent.
            if (tabIndicator != null) {
                tabIndicator.setCurrentItem(menuEntity.getSelected_index());
            }
        }
    }

    private void collapseHeader() {
        // Hides the header views first, then sets animating before start so onVerticalScroll
        // ignores further scrolls until the final frame.
        hideHeaderViews();
        animating = true;
        ValueAnimator va = ValueAnimator.ofInt(0, -searchTopOffset);
        // The cast requires topLayout to sit in a RelativeLayout; the same params object is
        // changed and reapplied on every frame.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();

                layoutParams.topMargin = value;
                topLayout.setLayoutParams(layoutParams);
                bgLayout.setBackgroundColor(Color.WHITE);
                // The flags change only on the frame whose value equals the end value,
                // -searchTopOffset.
                if (value == -searchTopOffset) {
                    animating = false;
                    collapsed = true;
                }
            }
        });
        va.start();
    }

    private void expandHeader() {
        // Mirror of collapseHeader: it shows the views, slides the margin back from
        // -searchTopOffset to 0, and restores the two_color_bg background instead of white.
        showHeaderViews();
        animating = true;
        ValueAnimator va = ValueAnimator.ofInt(-searchTopOffset, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();

                layoutParams.topMargin = value;
                topLayout.setLayoutParams(layoutParams);
                bgLayout.setBackgroundResource(R.drawable.two_color_bg);
                if (value == 0) {
                    animating = false;
                    collapsed = false;
                }
            }
        });
        va.start();
    }

    private void hideHeaderViews() {
        // Acts only while the wave view is VISIBLE, so repeated calls do nothing and the four
        // views always change together.
        if (waveView.getVisibility() == View.VISIBLE) {
            waveView.setVisibility(View.INVISIBLE);
            robotView.setVisibility(View.INVISIBLE);
            searchLayout.setVisibility(View.INVISIBLE);
            logoView.setVisibility(View.INVISIBLE);
        }
    }

    private void showHeaderViews() {
        if (waveView.getVisibility() == View.INVISIBLE) {
            waveView.setVisibility(View.VISIBLE);
            robotView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    private void styleTabIndicator() {
        // Returns early when initView found no indicator view in the layout.
        if (tabIndicator2 == null) return;

        tabIndicator2.setSelectedTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        tabIndicator2.setUnSelectedTextColor(ContextCompat.getColor(getContext(), R.color.color_9c9c9e));
        tabIndicator2.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.color_156de1));
        tabIndicator2.setIsMain(false);
    }

    @Override
    protected void updateIndicatorLayout() {
        BgTool.setTextColorAndIcon(currentActivity, (TextView) dragView, R.string.text_icon_small_add);
    }

    @Override
    protected MenuFragmentPagerAdapter createAdapter() {
        // The page source falls back to the menu name, or to an empty string when menuEntity is
        // also null.
        return new MenuPagerAdapter(getChildFragmentManager(), menuChilds, pageSource == null ?(menuEntity==null?"":menuEntity.getName()) : pageSource, changeViewByLink);
    }

    public void onVerticalScroll(int dy) {
        // A negative dy collapses an expanded header and a positive dy expands a collapsed one;
        // zero, or any call during an animation, does nothing. For example, dy = -8 with collapsed
        // false starts collapseHeader, and a following dy = -5 is ignored because animating is
        // true.
        if (dy < 0 && !collapsed && !animating) {
            collapseHeader();
        } else if (dy > 0 && collapsed && !animating) {
            expandHeader();
        }
    }
}
