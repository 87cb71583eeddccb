/*
 * Feeds a fixed list of fragments from the caller to a ViewPager; position i shows the i-th entry,
 * and the page count is the list size.
 */
package com.drabetro.cloud.invite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.drabetro.cloud.adapters.BaseFragmentPagerAdapter;
import com.drabetro.cloud.base.BaseFragment;

import java.util.ArrayList;

/**
 * 邀请页面适配器
 **/
public class InvitePagerAdapter extends BaseFragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;

    public InvitePagerAdapter(FragmentManager fm, ArrayList<BaseFragment> datas) {
        super(fm);
        this.fragments = datas;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no page keeps its position, so notifyDataSetChanged
        // rebuilds every page.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
