/*
 * Styles the page-indicator dots of a slide pager by overriding the two hooks the parent indicator
 * class calls for the selected dot and for each unselected dot. Both hooks set a drawable
 * background, tint a mutated copy of it and fix the dot's size and right margin. The pixel sizes
 * are read once at construction, so both hooks rely on that having run first.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.TemplateManager;
import com.calnolor.cj_yun.R;

public class FiveSlideNewsPointsView extends CardSlideNewsPointsView {
    private int dotSizePx;
    private int spacingPx;

    public FiveSlideNewsPointsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findPagerInActivity();
    }

    public FiveSlideNewsPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findPagerInActivity();
    }

    public FiveSlideNewsPointsView(Context context) {
        super(context);
        findPagerInActivity();
    }

    /**
     * Converts the 4dp and 6dp dimension resources to pixels for the given density. Every
     * constructor calls this, so both fields are set before any dot is styled.
     */
    private void findPagerInActivity() {
        Resources resources = getResources();
        spacingPx = resources.getDimensionPixelSize(R.dimen.DIMEN_4DP);
        dotSizePx = resources.getDimensionPixelSize(R.dimen.DIMEN_6DP);
    }

    @Override
    protected void setSelectorView(View dotView) {
        // A null dot is ignored, so the parent may pass a missing child without failing.
        if (dotView == null) {
            return;
        }

        dotView.setBackgroundResource(R.drawable.five_slide_point_select);
        // mutate() gives this view its own drawable state, so the color filter does not tint other
        // views that load the same drawable resource.
        Drawable wrappedDrawable = dotView.getBackground().mutate();
        // Index 1 of the theme's gradient color array is used as the tint of the selected dot.
        wrappedDrawable.setColorFilter(TemplateManager.getGradientThemeColor(getContext())[1], PorterDuff.Mode.SRC_ATOP);
        dotView.setBackground(wrappedDrawable);
        // This cast assumes the dot already sits in a LinearLayout; the existing params are
        // resized to a 6dp square with a 4dp gap on the right.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) dotView.getLayoutParams();
        p.height = p.width = dotSizePx;
        p.setMargins(0, 0, spacingPx, 0);
        dotView.setLayoutParams(p);

    }

    @Override
    protected void setUnSelectorView(View dotView) {
        if (dotView == null) {
            return;
        }
        dotView.setBackgroundResource(R.drawable.five_slide_point_unselect);
        Drawable wrappedDrawable = dotView.getBackground().mutate();
        wrappedDrawable.setColorFilter(getResources().getColor(R.color.color_7fffffff), PorterDuff.Mode.SRC_ATOP);
        dotView.setBackground(wrappedDrawable);
        // Unselected dots get fresh params sized spacingPx, a 4dp square, with the same 4dp right
        // gap.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(spacingPx, spacingPx);
        p.height = p.width = spacingPx;
        p.setMargins(0, 0, spacingPx, 0);
        dotView.setLayoutParams(p);

    }
}
