package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnolor.cj_yun.R;

/**
 * Read-only row of five small stars showing an account's rating; setSelected(int) fills stars 0
 * through the given index, and -1 leaves all empty. The stars take no taps of their own, so a
 * click listener set on the view receives taps anywhere on it.
 */
public class POAStarResultView extends POAStarView {

    public POAStarResultView(Context context) {
        super(context);
    }

    public POAStarResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public POAStarResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_star_result_view;
    }

    @Override
    protected void bindClickListeners() {
    }
}
