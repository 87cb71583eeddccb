/*
 * Serves two string arrays to an expandable list: groups[i] is the title of group i, and
 * children[i] holds its rows. The counts allow for nulls and a short children array, but getGroup
 * and getChild index directly, so they expect positions within those counts. Ids are plain
 * positions and are declared stable.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.views.ExListViewLoadView;

/**
 * Groups of text rows for the live TV list; groups use the group_head layout, which the list
 * also pins at its top.
 */
public class TvExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Row i belongs to groups[i]; a missing or null row means no children.
     */
    private String[][] children;
    private String[] groups;
    private Context context;
    private ExListViewLoadView listView;

    public TvExpandableAdapter(String[][] children, String[] groups, Context context, ExListViewLoadView listView) {
        this.children = children;
        this.groups = groups;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: three groups and a children array of length 2 give group 2 zero children
        // instead of an index error.
        return children == null || children.length <= groupPosition || children[groupPosition] == null
                ? 0 : children[groupPosition].length;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return children[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since only the position within the group is used.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The arrays are set only in the constructor.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the ExListViewLoadView as root, not the parent passed in; false keeps
            // it unattached.
            convertView = LayoutInflater.from(context).inflate(R.layout.group_head, listView, false);
        }
        ((TextView) convertView.findViewById(R.id.group_head_title)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_text_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text_row)).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // true lets child rows be clicked.
        return true;
    }
}
