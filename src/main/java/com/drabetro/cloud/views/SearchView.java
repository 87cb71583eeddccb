/*
 * Builds a search bar whose parts are switched on by the kit configuration from TemplateManager:
 * menu id 1 sets up the search field and id 2 sets up the scan icon. An empty configuration hides
 * both. A tap starts the news search screen or the scanner screen, but only when the view's
 * context is an Activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.CardSearchNewsActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;
import com.zbar.lib.CaptureActivity;

import java.util.List;

/**
 * 搜索
 *
 */
public class SearchView extends RelativeLayout implements View.OnClickListener {

    protected RelativeLayout searchLayout;
    protected TextView searchIcon;
    protected TextView searchText;
    protected TextView scanIcon;
    
    protected Context context;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context is stored before initViews because applyMenus reads the configuration through
        // it.
        this.context = context;
        initViews();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    protected void initViews() {
        inflate(getContext(), getLayoutId(), this);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        searchText = (TextView) findViewById(R.id.tv_search);
        scanIcon = (TextView) findViewById(R.id.tv_scan_icon);
        applyMenus();
    }

    protected int getLayoutId() {
        return R.layout.search_view;
    }

    protected void applyMenus() {
        List<MenuEntity> menus = TemplateManager.getKitConfiguration(context);
        // An empty configuration hides both the search bar and the scan icon. Otherwise a part
        // whose id is missing keeps its layout visibility but gets no icon or click listener, and
        // ids other than 1 and 2 are ignored.
        if (menus.size() == 0) {
            searchLayout.setVisibility(GONE);
            scanIcon.setVisibility(GONE);
        } else {
            for (MenuEntity menuEntity : menus) {
                int menuid = menuEntity.getMenuid();
                switch (menuid) {
                    //搜索
                    case 1:
                        //搜索按钮
                        BgTool.setTextColorAndIcon(getContext(), searchIcon, R.string.text_icon_search, R.color.color_aaaaaa, true);
                        searchText.setHint(R.string.search_text);
                        searchLayout.setOnClickListener(this);
                        break;
                    //扫一扫
                    case 2:
                        scanIcon.setOnClickListener(this);
                        //扫描按钮
                        BgTool.setTextColorAndIcon(getContext(), scanIcon, R.string.text_icon_scan, R.color.color_aaaaaa, true);
                        break;

                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Starting the target screen needs the context to be an Activity; with any other context a
        // tap does nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            switch (v.getId()) {
                case R.id.rl_search:
                    activity.startActivity(new Intent(activity, CardSearchNewsActivity.class));
                    break;
                case R.id.tv_scan_icon:
                    Intent intent = new Intent();
                    intent.setClass(activity, CaptureActivity.class);
                    activity.startActivity(intent);
                    break;
            }
        }
    }
}
