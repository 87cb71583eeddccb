/*
 * Lays out a consult module section with a header row and a banner that both open
 * POAConsultActivity with the module title, plus a non-scrolling list below. The list uses the
 * adapter returned by getAdapter, a ConsultNewsAdapter by default. Item taps go to
 * ConsultNewsItemHelper.openDetail only when the adapter is a ConsultNewsAdapter. homeItem
 * supplies the title and must be set before the header or banner is tapped.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import consult.adapter.ConsultNewsAdapter;
import app.consult.adapter.ConsultNewsItemHelper;
import app.util.ScreenUtils;

import com.drabetro.cloud.politicalofficialaccount.activity.POAConsultActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAHomeItemEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class POAConsultModuleListView extends LinearLayout implements View.OnClickListener, ListLayout.ItemClickListener {
    protected LinearLayout enterLayout;

    protected TextView enterIconView;

    protected ImageView bannerView;

    protected RecyclerViewWithHeaderFooter recyclerView;

    protected ListLayout adapter;

    /**
     * Source of the title sent to POAConsultActivity; read on every header or banner tap.
     */
    protected POAHomeItemEntity homeItem;

    /**
     * No single-argument constructor is declared, so this view is built from XML or with explicit
     * attrs.
     */
    public POAConsultModuleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAConsultModuleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        LinearLayout.inflate(context, R.layout.poa_module_list_view, this);

        enterLayout = (LinearLayout) findViewById(R.id.enter_rl);
        enterLayout.setOnClickListener(this);
        TextView moduleName = (TextView) findViewById(R.id.module_name);
        TextView moduleEnterName = (TextView) findViewById(R.id.module_enter_name);
        enterIconView = (TextView) findViewById(R.id.enter_icon);
        BgTool.setTextColorAndIcon(getContext(), enterIconView, R.string.text_icon_scroll_right, com.zt.player.R.color.color_999999,
                true);

        bannerView = (ImageView)findViewById(R.id.default_banner);
        LayoutParams bannerParams = (LayoutParams) bannerView.getLayoutParams();
        // The banner spans the screen width minus 15dp on each side at a 3:1 ratio; for example, a
        // 1080 px screen with 15dp at 45 px gives 990 px wide and 330 px high.
        int bannerWidth = (int) (ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.DIMEN_15DP) * 2);
        bannerParams.width = bannerWidth;
        bannerParams.height = bannerWidth / 3;
        bannerView.setLayoutParams(bannerParams);
        bannerView.setOnClickListener(this);

        recyclerView = (RecyclerViewWithHeaderFooter) findViewById(R.id.module_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the list's scroll gestures are not passed on as nested
        // scrolls to an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // getAdapter runs during construction, so an override runs before the subclass's own field
        // initializers.
        adapter = getAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Subclasses may return another ListLayout; it must accept the item click listener set in
     * initView.
     */
    protected ListLayout getAdapter(){
        return new ConsultNewsAdapter(getContext());
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The header and the banner share the same launch path.
            case R.id.enter_rl:
            case R.id.default_banner:
                Intent intent = new Intent(getContext(), POAConsultActivity.class);
                intent.putExtra("consult_title", homeItem.getTitle());
                getContext().startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // Other adapter types get no item navigation; position indexes the ConsultNewsAdapter's
        // items, and the tapped view goes along to openDetail.
        if(adapter instanceof ConsultNewsAdapter){
            ConsultNewsItemHelper.openDetail(getContext(), ((ConsultNewsAdapter) adapter).getItem(position), view);
        }

    }
}
