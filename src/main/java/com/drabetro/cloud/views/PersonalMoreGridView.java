package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of the services a user can still add; measures all its rows, as it sits in a ScrollView.
 */
public class PersonalMoreGridView extends GridView {

    public PersonalMoreGridView(Context context) {
        super(context);
    }

    public PersonalMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalMoreGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
