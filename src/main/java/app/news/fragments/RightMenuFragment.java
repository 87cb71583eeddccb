/*
 * Shows a grid of menu entries from the template configuration, with a weather entry appended at
 * the end, and opens the matching screen when one is tapped. initData builds the list and the
 * adapter, initView finds the grid and the background image, and afterViewInit attaches the
 * adapter. The tapped position indexes menuList, the same list handed to the adapter.
 */
package app.news.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.drabetro.cloud.adapters.RightMenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.calnolor.cj_yun.R;

import java.util.List;

public class RightMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private RightMenuAdapter menuAdapter;
    private ImageView backgroundImage;
    private SplashStartEntity splashEntity;
    private List<MenuEntity> menuList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_right;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuList = TemplateManager.getKitConfiguration(currentActivity);
        // The appended entry uses menu id -100, and that is the value startActivityForMenu
        // receives when it is tapped.
        menuList.add(new MenuEntity(-100, getString(R.string.weather), "slidingmenu"));
        menuAdapter = new RightMenuAdapter();
        menuAdapter.setData(currentActivity, menuList);
    }

    @Override
    protected void initView(View view) {
        gridView = (GridView) findView(R.id.right_menu_gridview);
        gridView.setOnItemClickListener(this);

        backgroundImage = (ImageView) findView(R.id.right_menu_bg);
        ActivityUtils.setThemeBg(currentActivity, splashEntity, backgroundImage);
    }

    @Override
    protected void afterViewInit() {
        gridView.setAdapter(menuAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu id of the tapped entry, not its position, is what picks the screen to open.
        ActivityUtils.startActivityForMenu(currentActivity, menuList.get(position).getMenuid());
    }

}
