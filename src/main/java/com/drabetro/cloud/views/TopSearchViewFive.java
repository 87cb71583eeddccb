/*
 * Top search bar whose search field and scan buttons are set up from the template's kit menu list.
 * Each constructor inflates the layout, wires click handling and calls applyMenus. applyMenus sets
 * the search hint and scan icon, hides the bar when nothing applies, and fetches a hot search word
 * only while the bar is visible. Taps open either the search activity or the scanner activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.activities.FiveSearchNewsActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import java.util.List;

public class TopSearchViewFive extends RelativeLayout implements View.OnClickListener {
    private TextView searchIcon;
    private TextView searchText;
    private TextView scanIcon;
    private View searchLayout;

    public TopSearchViewFive(Context context) {
        super(context);
        initView();
    }

    public TopSearchViewFive(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopSearchViewFive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from the constructor, so subclass overrides of getLayoutId or applyMenus run before the
     * subclass's own fields are set. The layout must contain every id looked up here.
     */
    protected void initView() {
        inflate(getContext(), getLayoutId(), this);
        searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        searchText = (TextView) findViewById(R.id.tv_search);
        scanIcon = (TextView) findViewById(R.id.tv_scan_icon);
        scanIcon.setOnClickListener(this);
        searchLayout = findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(this);
        applyMenus();
    }

    protected int getLayoutId() {
        return R.layout.search_view_five;
    }

    protected void applyMenus() {
        List<MenuEntity> baseKitEntityList = TemplateManager.getKitConfiguration(getContext());
        // With no kit entries, the search bar is hidden and no hot words are requested.
        if (baseKitEntityList.size() == 0) {
            searchLayout.setVisibility(GONE);
            return;
        }

        for (MenuEntity menuEntity : baseKitEntityList) {
            // Menu id 1 enables the search icon and hint, and id 2 the scan icon; any other id is
            // ignored.
            switch (menuEntity.getMenuid()) {
                case 1:
                    BgTool.setTextColorAndIcon(getContext(), searchIcon, R.string.text_icon_search, R.color.color_888888, true);
                    searchText.setHint(R.string.search_text);
                    break;

                case 2:
                    BgTool.setTextColorAndIcon(getContext(), scanIcon, R.string.text_icon_scan, R.color.color_979797, true);
                    break;
            }
        }

        // When scan is the only entry, the search bar gives way to a standalone scan button
        // handled by the same onClick.
        if (baseKitEntityList.size() == 1 && baseKitEntityList.get(0).getMenuid() == 2) {
            searchLayout.setVisibility(GONE);
            TextView singleScan = (TextView) findViewById(R.id.single_scan);
            BgTool.setTextColorAndIcon(getContext(), singleScan, R.string.text_icon_scan, R.color.color_222222, true);
            singleScan.setVisibility(VISIBLE);
            singleScan.setOnClickListener(this);
        }

        if (searchLayout.getVisibility() == VISIBLE) {
            requestHotWords();
        }
    }

    private void requestHotWords() {
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class, new CmsBackgroundSubscriber<HotWordEntity>(getContext()) {
            @Override
            public void onSuccess(HotWordEntity hotWordEntity) {
                // Null or empty data leaves the hint in place, and a failure is ignored as well.
                if (hotWordEntity == null || hotWordEntity.data == null || hotWordEntity.data.size() == 0) {
                } else {
                    // Math.random() is in [0,1), so the index runs from 0 to size-1; with 5 words
                    // and 0.73, 3.65 truncates to index 3.
                    searchText.setText(hotWordEntity.data.get((int)(Math.random() * hotWordEntity.data.size())));
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The cast requires the view's context to be an Activity.
        Activity activity = (Activity)getContext();

        switch (v.getId()) {
            case R.id.search_layout:
                activity.startActivity(new Intent(activity, FiveSearchNewsActivity.class));
                break;
            case R.id.single_scan:
            // Both scan views launch the same scanner.
            case R.id.tv_scan_icon:
                startScanner();
                break;
        }
    }

    private void startScanner(){
        Intent intent = new Intent(getContext(), FiveScannerActivity.class);
        // The frame offset and size are passed as pixel values resolved from dimension resources,
        // and scanning from a picture is enabled.
        intent.putExtra("is_enable_scan_from_pic", true);
        intent.putExtra("scan_frame_top_padding", getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP));
        intent.putExtra("scan_frame_width", getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
        intent.putExtra("scan_frame_height", getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
        getContext().startActivity(intent);
    }
}
