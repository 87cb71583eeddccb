/*
 * Builds one TvProgramListFragment per broadcast date up front, each given the shared item entity,
 * its own date entity and the style as arguments. instantiateItem shows a page's fragment.
 * destroyItem only hides that fragment and never calls the superclass, so pages leaving the pager
 * are hidden rather than removed.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import app.news.fragments.TvProgramListFragment;

import java.util.ArrayList;
import java.util.List;

public class TvBroadcastPagerAdapter extends BaseFragmentPagerAdapter {
    private List<TvProgramListFragment> fragments;
    private FragmentManager fragmentManager;
    private TvBroadcastItemEntity itemEntity;
    // display style handed to every page fragment; 1 is the default
    private int style;

    public TvBroadcastPagerAdapter(FragmentManager fm, List<TvBroadcastDateEntity> dateEntities, TvBroadcastItemEntity itemEntity) {
        this(fm, dateEntities, itemEntity, 1);
    }

    public TvBroadcastPagerAdapter(FragmentManager fm, List<TvBroadcastDateEntity> dateEntities, TvBroadcastItemEntity itemEntity, int style) {
        super(fm);
        fragments = new ArrayList<>();
        fragmentManager = fm;
        this.itemEntity = itemEntity;
        this.style = style;
        addFragments(dateEntities);
    }

    private void addFragments(List<TvBroadcastDateEntity> dateEntities) {
        // A null date list leaves the pager with no pages. The entities go into the Bundle through
        // putSerializable, so both must be Serializable.
        for (int i = 0; dateEntities != null && i < dateEntities.size(); i++) {
            TvProgramListFragment fragment = new TvProgramListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("itemEntity", itemEntity);
            bundle.putSerializable("dateEntity", dateEntities.get(i));
            bundle.putInt("style", style);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass supplies the fragment for this position, which is then shown in its own
        // committed transaction, so a page hidden by destroyItem becomes visible again.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the fragment up by position in the prebuilt list instead of using the object
        // argument.
        Fragment fragment = getItem(position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragment);
        transaction.commit();
    }
}
