/*
 * Shows one channel's program list for one date; the fragment only wires the views, and
 * ProgramListLoader does the loading. The date, channel item and style come from the arguments.
 * initView creates the loader with them and gives it the refresh list and loading view, and
 * afterViewInit then starts the first refresh. Pull-down refresh and the retry button both call
 * programLoader.loadData, and onDestroy releases the loader.
 */
package app.news.fragments;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import app.article.web.ProgramListLoader;

public class TvProgramListFragment extends BaseFragment implements
        PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView refreshList;
    private ListView listView;
    private LoadingView loadingView;
    private TvBroadcastItemEntity itemEntity;
    private ProgramListLoader programLoader;
    private TvBroadcastDateEntity dateEntity;
    private int style = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.tvb_program_list_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            dateEntity = (TvBroadcastDateEntity) getArguments().getSerializable("dateEntity");
            itemEntity = (TvBroadcastItemEntity) getArguments().getSerializable("itemEntity");
            // style defaults to 1 when the argument is missing; 1 gives a white list and any other
            // value a black one.
            style = getArguments().getInt("style", 1);
        }

        if (dateEntity != null && itemEntity != null) {
            return;
        }
    }

    @Override
    protected void initView(View view) {
        refreshList = (PullToRefreshListView) findView(R.id.program_refresh_listview);
        // With scroll and pull-up loading off, pull-down refresh is the only list gesture that
        // loads.
        refreshList.setScrollLoadEnabled(false);
        refreshList.setPullLoadEnabled(false);
        refreshList.setOnRefreshListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // programLoader is assigned later in this method, before any retry click can
                // happen.
                programLoader.loadData();
            }
        });

        programLoader = new ProgramListLoader(currentActivity, dateEntity, itemEntity);
        programLoader.setStyle(style);
        programLoader.setRefreshView(refreshList);
        programLoader.setLoadingView(loadingView);

        listView = refreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
        // An empty BitmapDrawable draws nothing, so pressed rows show no selector highlight.
        listView.setSelector(new BitmapDrawable());
        View header = findView(R.id.pull_to_refresh_header_content);

        if (style == 1) {
            listView.setBackgroundColor(Color.WHITE);
        } else {
            // The header view may be missing from the layout, so it is colored only when found.
            if (header != null) {
                header.setBackgroundColor(Color.BLACK);
            }
            refreshList.setBackgroundColor(Color.BLACK);
            listView.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    protected void afterViewInit() {
        // Starts the first pull-down refresh from code, with 50L as the delay argument, so the
        // initial load shows in the pull header.
        refreshList.doPullRefreshing(true, 50L);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        programLoader.loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // programLoader is null if initView never ran, and destroy is skipped in that case.
        if (programLoader != null) {
            programLoader.destroy();
        }
    }
}
