/*
 * Feeds an expandable city list in which each group is a named list of cities, and also answers
 * the pinned-header callbacks that IphoneTreeView makes. Every lookup checks the list, the group
 * index, the group and its city list in turn, and falls back to 0, null, "#" or "" when a check
 * fails, so an index past the end yields a fallback instead of an exception. The tree view calls
 * getHeaderState to choose a header mode for a position, then calls updateGroupHeader to relabel
 * the floating header. setGroupState and getGroupState keep one integer per group position in
 * groupStates for the view.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.CityEntity.CityGroup;
import com.drabetro.cloud.views.IphoneTreeView;
import com.calnolor.cj_yun.R;

import java.util.HashMap;
import java.util.List;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends BaseExpandableListAdapter implements
        IphoneTreeView.GroupedTreeCallback {
    private Context context;
    private List<CityGroup> cityGroups;
    /**
     * Only getHeaderState uses this, to ask whether a group is currently expanded.
     */
    private IphoneTreeView treeView;
    /*
     * 记录每组的状态  groupPosition -> state
     */
    private HashMap<Integer, Integer> groupStates;

    @SuppressLint("UseSparseArrays")
    public CityListAdapter(Context context, List<CityGroup> groups,
                           IphoneTreeView treeView) {
        this.context = context;
        this.cityGroups = groups;
        this.treeView = treeView;
        groupStates = new HashMap<Integer, Integer>();
    }

    /**
     * A null list is ignored and the current groups stay. groupStates is keyed by position and is
     * not cleared here, so a state recorded for an old group now applies to whichever group sits
     * at that index.
     */
    public void updateCityGroups(List<CityGroup> cityGroups) {
        if (cityGroups == null)
            return;
        this.cityGroups = cityGroups;
        //重绘
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return cityGroups == null ? 0 : cityGroups.size();
    }

    /**
     * 一组元素的个数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is 0 when the list is null, the index is past the end, the group is null or
        // its city list is null.
        return cityGroups == null || cityGroups.size() <= groupPosition ? 0
                : cityGroups.get(groupPosition) == null ? 0 : cityGroups
                .get(groupPosition).getCitys() == null ? 0 : cityGroups
                .get(groupPosition).getCitys().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cityGroups == null || cityGroups.size() <= groupPosition ? null
                : cityGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cityGroups == null || cityGroups.size() <= groupPosition ? null
                : cityGroups.get(groupPosition).getCitys() == null ? null : cityGroups.get(groupPosition).getCitys().size() <= childPosition ? null : cityGroups.get(groupPosition).getCitys().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 组层级UI效果
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        TextView textView;
        // Recycled group views are the plain TextViews built by createGroupView, which is why
        // convertView can be cast straight to TextView.
        if (convertView == null) {
            textView = createGroupView(context);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        // The group name is shown, or "#" when the list, the group or its name is missing.
        textView.setText(cityGroups == null || cityGroups.size() <= groupPosition ? "#" : cityGroups.get(groupPosition) == null ? "#" : cityGroups.get(groupPosition).getName() == null ? "#" : cityGroups.get(groupPosition).getName());
        return convertView;
    }

    /**
     * 创建组显示view
     */
    public TextView createGroupView(Context context) {
        TextView textView = new TextView(context);
        // getDimension returns pixels as a float, and the int cast truncates it, so the row height
        // is DIMEN_30DP rounded down.
        textView.setLayoutParams(new AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.DIMEN_30DP)));
        textView.setGravity(android.view.Gravity.CENTER_VERTICAL);
        textView.setPadding((int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(context.getResources().getColor(
                R.color.color_666666));
        textView.setBackgroundColor(context.getResources().getColor(
                R.color.color_e5e5e5));

        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        TextView nameView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_change_city,
                    null);
            nameView = (TextView) convertView.findViewById(R.id.item_changecity_name);
            convertView.setTag(nameView);
        } else {
            nameView = (TextView) convertView.getTag();
        }
        nameView.setText(cityGroups == null || cityGroups.size() <= groupPosition ? "" : cityGroups.get(groupPosition).getCitys() == null ? "" : cityGroups.get(groupPosition).getCitys().size() <= childPosition ? "" : cityGroups.get(groupPosition).getCitys().get(childPosition) == null ? "" : cityGroups.get(groupPosition).getCitys().get(childPosition).getName() == null ? "" : cityGroups.get(groupPosition).getCitys().get(childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 根据位置返回组头的显示状态
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        int childrenCount = getChildrenCount(groupPosition);
        // The last child gives 2, the group row (-1) of a collapsed group gives 0, and anything
        // else gives 1. For example, with 3 children, position 2 gives 2 and position 0 gives 1. A
        // group with no children makes childrenCount - 1 equal to -1, so its group row gives 2
        // before the expanded check is reached.
        if (childPosition == childrenCount - 1) {
            return 2;
        } else if ((childPosition == -1)
                && !treeView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 组元素悬浮样式
     */
    @Override
    public void updateGroupHeader(View header, int groupPosition,
                                  int childPosition, int alpha) {
        TextView nameView = (TextView) header;
        // The header is cast to TextView and relabelled with the same "#" fallback that
        // getGroupView uses.
        nameView.setText(cityGroups == null || cityGroups.size() <= groupPosition ? "#" : cityGroups.get(groupPosition) == null ? "#" : cityGroups.get(groupPosition).getName() == null ? "#" : cityGroups.get(groupPosition).getName());
    }

    @Override
    public void setGroupState(int groupPosition, int state) {
        groupStates.put(groupPosition, state);
    }

    @Override
    public int getGroupState(int groupPosition) {
        // A group that was never set reads as state 0.
        if (groupStates.containsKey(groupPosition)) {
            return groupStates.get(groupPosition);
        }
        return 0;
    }

}
