/*
 * Variant of the service view that uses its own layout and, once the parent has set up its views,
 * tints the view with id line in the app theme color.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cloud.base.ActivityUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.calnolor.cj_yun.R;

public class POAServiceModuleItemView extends POAServiceView implements ListLayout.ItemClickListener {
    public POAServiceModuleItemView(Context context,  AttributeSet attrs) {
        this(context,attrs,0);
    }

    public POAServiceModuleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Must come after super.initView so that the line view already exists when it is looked up
        // by id.
        findViewById(R.id.line).setBackgroundColor(ActivityUtils.getThemeColor(context));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_service_activity_view;
    }
}
