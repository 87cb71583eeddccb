/*
 * Side menu that lists the menus from the splash menu entity and opens settings. initData fills
 * the menu list before initView hands it to the adapter. A tap on a row highlights it and passes
 * the menu and its position to an optional MenuClickListener set by the host. The settings icon
 * and its text both open SettingActivity.
 */
package app.news.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.SettingActivity;
import com.drabetro.cloud.adapters.LeftMenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.listener.MenuClickListener;
import com.drabetro.cloud.views.DynamicListView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private DynamicListView menuListView;
    /**
     * Replaced by the splash entity's menu list when one is available; the adapter and onItemClick
     * both index into it.
     */
    private List<MenuEntity> menus = null;
    private LeftMenuAdapter adapter;
    private TextView settingIcon;
    private MenuClickListener menuListener;
    private ImageView backgroundView;

    public void setMenuListener(MenuClickListener onclickleft) {
        menuListener = onclickleft;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_left;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // An empty list is the default, so the adapter has a list even when no splash entity is
        // stored.
        menus = new ArrayList<>();
        SplashMenuEntity entity = AppData.getInstance().getSplashMenuEntity(currentActivity);
        if (entity != null) {
            menus = entity.getMenu();
        }
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_icon:
            // Both the icon and the text label lead to the same settings screen.
            case R.id.setting_tv:
                Intent intent = new Intent(currentActivity,
                        SettingActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
        }
    }

    @Override
    protected void initView(View view) {
        menuListView = findView(R.id.frameleft_listview);
        adapter = new LeftMenuAdapter(currentActivity, menus);
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(this);
        findView(R.id.setting_tv).setOnClickListener(this);

        backgroundView = findView(R.id.frameleft_bg);
        // The background is themed from the splash start entity.
        ActivityUtils.setThemeBg(currentActivity, AppData.getInstance().getSplashStartEntity(currentActivity), backgroundView);

        settingIcon = findView(R.id.setting_icon);
        settingIcon.setOnClickListener(this);
        // The settings icon is drawn as a white text glyph, not as an image.
        BgTool.setTextBgIcon(currentActivity, settingIcon, R.string.txicon_setting, R.color.color_ffffff);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row is highlighted first, so it shows as selected even if no listener is set.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        // Without a listener, a tap only changes the highlight.
        if (menuListener != null) {
            menuListener.onMenuItemClick(menus.get(position), position);
        }
    }
}
