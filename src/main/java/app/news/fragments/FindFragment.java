/*
 * Shows the splash menu entries from the fourth one onward as a discovery page, and opens a chosen
 * entry as an activity. initData takes these entries, wraps them in a single group and reads
 * pageSource from the arguments. initView then shows either the grouped OptionView or a GridView
 * and hides the other. Both click paths stamp pageSource on the chosen MenuEntity before handing
 * it to ActivityUtils.startActivity.
 */
package app.news.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.GridMenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.views.OptionView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements OptionView.OnItemClickListener,AdapterView.OnItemClickListener {
    private OptionView optionView;
    //采用分组展现
    private ArrayList<List<MenuEntity>> groupedMenus;
    private GridView gridView;
    private GridMenuAdapter adapter;
    private List<MenuEntity> menus;
    //页面来源
    private String pageSource;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        SplashMenuEntity splashEntity = AppData.getInstance().getSplashMenuEntity(currentActivity);
        //采用分组显示
        menus = splashEntity.getMenu().subList(Math.min(3, splashEntity.getMenu().size()), splashEntity.getMenu().size());
        groupedMenus = new ArrayList<>( );
        if (menus != null && !menus.isEmpty()) {
            // Only this one group is ever added, so groupPosition in onOptionItemClick can only be
            // 0.
            groupedMenus.add( menus );
        }

        if(getArguments( ) != null) {
            pageSource = getArguments( ).getString( "pageSource" );
        }
    }

    @Override
    protected void initView(View view) {
        optionView = (OptionView) findView(R.id.find_optionview);
        gridView = (GridView) findView(R.id.find_gridview);
        // Fewer than 10 entries use the grouped option view, and 10 or more switch to the grid
        // adapter. An empty list takes the option view with no groups.
        if(menus.size( ) < 10){
            optionView.setVisibility( View.VISIBLE );
            gridView.setVisibility( View.GONE );
            optionView.setData( groupedMenus );
            optionView.setOnItemClickListener( this );
        }else {
            gridView.setVisibility( View.VISIBLE );
            optionView.setVisibility( View.GONE );
            adapter = new GridMenuAdapter( currentActivity, menus );
            gridView.setAdapter( adapter );
            gridView.setOnItemClickListener( this );
        }

    }

    @Override
    protected void afterViewInit() {


    }
    //分组跳转
    @Override
    public void onOptionItemClick(OptionView optionView, int groupPosition, int childPosition) {
        //添加页面来源参数
        groupedMenus.get( groupPosition ).get( childPosition ).setPageSource( pageSource );
        // The page source is written onto the shared MenuEntity itself, so it stays set on that
        // entry afterwards.
        ActivityUtils.startActivity( currentActivity,groupedMenus.get( groupPosition ).get( childPosition ) );
    }
    //gridview
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //添加页面来源参数
        menus.get( i ).setPageSource( pageSource );
        // The GridView has no header rows, so i indexes menus directly.
        ActivityUtils.startActivity( currentActivity,menus.get( i ) );
    }
}
