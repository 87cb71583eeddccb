package com.drabetro.cloud.activities;

import android.content.ClipData;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.adapters.ChannelDragAdapter;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.OnChannelEditListener;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

import app.db.DatabaseExecutor;
import app.db.DatabaseManager;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Channel editor of a news container. The upper grid holds the container's tabs ("lists", current
 * tab "index"): a tap selects a tab and closes the screen; in edit mode a tab is removed with its
 * delete mark or moved by dragging it. The lower grid offers the container's other channels; a tap
 * adds one. The order is saved per parent ("menuID") and the container is told through
 * EBCategoryEntity: 0 added, 1 removed, 2 whole list replaced, 3 only another tab selected.
 */
public class IndicatorSelectAty extends BaseActivity implements AdapterView.OnItemClickListener,
        OnChannelEditListener {
    private static final int EVENT_ADD = 0;
    private static final int EVENT_REMOVE = 1;
    private static final int EVENT_REPLACE = 2;
    private static final int EVENT_SELECT = 3;

    private int index;
    private int parentId;
    private ArrayList<MenuChildEntity> channels;
    private TitleView titleView;
    private GridView channelGrid;
    private GridView moreGrid;
    private ChannelDragAdapter channelAdapter;
    private MoreChannelAdapter moreAdapter;
    private DatabaseExecutor<MenuChildEntity> menuDao;
    private boolean editMode;
    /**
     * Set when a move changed the order; adding and removing are reported as they happen.
     */
    private boolean reordered;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_indicator_select;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        channels = new ArrayList<>();
        if (getIntent() != null) {
            index = getIntent().getIntExtra("index", 0);
            parentId = getIntent().getIntExtra("menuID", 0);
            List<MenuChildEntity> lists = (List<MenuChildEntity>) getIntent().getSerializableExtra("lists");
            if (lists != null) {
                channels.addAll(lists);
            }
        }
        menuDao = new DatabaseExecutor<MenuChildEntity>(this);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.channel_edit_title);
        titleView.setRightButton(R.string.channel_edit, this);
        // The back arrow reports the changes like the back key does.
        findView(R.id.title_left).setOnClickListener(this);
        channelGrid = (GridView) findView(R.id.my_channel_grid);
        moreGrid = (GridView) findView(R.id.more_channel_grid);
    }

    @Override
    protected void afterViewInit() {
        MenuChildEntity current = channels.isEmpty() ? null : channels.get(Math.min(Math.max(index, 0), channels.size() - 1));
        // The grid ends with a placeholder cell (menu id -1) that getChannelList leaves out.
        List<MenuChildEntity> gridItems = new ArrayList<>(channels);
        MenuChildEntity placeholder = new MenuChildEntity();
        placeholder.setMenuid(-1);
        gridItems.add(placeholder);
        channelAdapter = new ChannelDragAdapter(this, gridItems);
        channelAdapter.setCurrentChannel(current != null ? current : placeholder);
        // Moves are drawn at once, without the blank drop cell.
        channelAdapter.setHideIndicator(true);
        channelAdapter.setOnChannelEditListener(this);
        channelGrid.setAdapter(channelAdapter);
        channelGrid.setOnItemClickListener(this);
        channelGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
        channelGrid.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    dropAt((Integer) event.getLocalState(), (int) event.getX(), (int) event.getY());
                }
                return true;
            }
        });

        moreAdapter = new MoreChannelAdapter();
        moreAdapter.setData(this, loadMoreChannels());
        moreGrid.setAdapter(moreAdapter);
        moreGrid.setOnItemClickListener(this);
    }

    /**
     * The container's channels of every category that are not tabs yet, each once.
     */
    private List<MenuChildEntity> loadMoreChannels() {
        Set<Integer> used = new HashSet<>();
        for (MenuChildEntity channel : channels) {
            used.add(channel.getMenuid());
        }
        List<MenuChildEntity> more = new ArrayList<>();
        HashMap<Integer, List<MenuChildEntity>> categories = AppData.getInstance().getMenusHashMap(this, parentId);
        for (List<MenuChildEntity> children : categories.values()) {
            if (children == null) {
                continue;
            }
            for (MenuChildEntity child : children) {
                // Share-menu ids carry the site id 12163 (SplashActivity.offsetMenuIds), start-data ids don't.
                if (!used.contains(child.getMenuid() - 12163) && !used.contains(child.getMenuid() + 12163) && used.add(child.getMenuid())) {
                    more.add(child);
                }
            }
        }
        return more;
    }

    /**
     * Only in edit mode, and neither the fixed first tab nor the placeholder can be dragged.
     */
    private boolean startDrag(View view, int position) {
        if (!editMode) {
            setEditMode(true);
        }
        if (position <= 0 || position >= channelAdapter.getCount() - 1) {
            return true;
        }
        view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), position, 0);
        return true;
    }

    private void dropAt(int from, int x, int y) {
        int to = channelGrid.pointToPosition(x, y);
        if (to <= 0 || to >= channelAdapter.getCount() - 1 || to == from) {
            return;
        }
        channelAdapter.moveChannel(from, to);
        reordered = true;
        saveOrder();
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        channelAdapter.setEditMode(editMode);
        titleView.setRightButton(editMode ? R.string.channel_edit_done : R.string.channel_edit, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == channelGrid) {
            MenuChildEntity channel = channelAdapter.getItem(position);
            if (editMode || channel == null || channel.getMenuid() == -1) {
                return;
            }
            channelAdapter.setCurrentChannel(channel);
            channelAdapter.notifyDataSetChanged();
            finishWithResult(position);
        } else {
            MenuChildEntity channel = moreAdapter.getItem(position);
            if (channel == null) {
                return;
            }
            moreAdapter.getItems().remove(position);
            moreAdapter.notifyDataSetChanged();
            // Added tabs go before the placeholder, i.e. at the end of the tab row.
            channel.setParentid(parentId);
            channelAdapter.insertChannel(channelAdapter.getCount() - 1, channel);
            saveOrder();
            MenuChildEntity current = channelAdapter.getCurrentChannel();
            channel.setPosition(current.getPosition());
            postEvent(EVENT_ADD, channel, null, current.getPosition());
        }
    }

    @Override
    public void onChannelRemoved(MenuChildEntity channel) {
        DatabaseManager.getInstance(this).delete(menuDao, channel);
        moreAdapter.getItems().add(0, channel);
        moreAdapter.notifyDataSetChanged();
        postEvent(EVENT_REMOVE, channel, null, 0);
    }

    @Override
    public void onEditRequested(boolean open) {
        setEditMode(open);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            setEditMode(!editMode);
        } else if (v.getId() == R.id.title_left) {
            finishWithResult(channelAdapter.getCurrentChannel().getPosition());
        }
    }

    /**
     * Stores the tabs of this parent again, in their new order: the container reads its saved rows
     * back in the order they were written.
     */
    private void saveOrder() {
        List<MenuChildEntity> list = channelAdapter.getChannelList();
        DatabaseManager.getInstance(this).deleteWhere(menuDao, MenuChildEntity.class, "parentid =?",
                new String[]{String.valueOf(parentId)});
        for (int i = 0; i < list.size(); i++) {
            MenuChildEntity channel = list.get(i);
            channel.setParentid(parentId);
            channel.setSort(i);
            DatabaseManager.getInstance(this).update(menuDao, channel);
        }
    }

    private void postEvent(int type, MenuChildEntity entity, ArrayList<MenuChildEntity> lists, int position) {
        EBCategoryEntity event = new EBCategoryEntity();
        event.Type = type;
        event.entity = entity;
        event.lists = lists;
        event.position = position;
        EventBus.getDefault().post(event);
    }

    /**
     * A changed order replaces the container's list; otherwise only the selected tab is sent.
     */
    private void finishWithResult(int selected) {
        MenuChildEntity current = channelAdapter.getCurrentChannel();
        if (reordered) {
            current.setPosition(selected);
            postEvent(EVENT_REPLACE, current, new ArrayList<>(channelAdapter.getChannelList()), selected);
        } else if (current.getMenuid() != -1) {
            postEvent(EVENT_SELECT, current, null, selected);
        }
        finishActi(this, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                setEditMode(false);
                return true;
            }
            finishWithResult(channelAdapter.getCurrentChannel().getPosition());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The channels that can still be added.
     */
    private class MoreChannelAdapter extends BaseListAdapter<MenuChildEntity> {
        @Override
        protected View getItemView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.indicator_more_item, parent, false);
            }
            ((TextView) view.findViewById(R.id.more_channel_name)).setText(getItem(position).getName());
            return view;
        }
    }
}
