/*
 * Manages ViewPager fragments in the FragmentManager under a tag made from the pager's view id and
 * getItemTag. instantiateItem and destroyItem collect attach, add and detach calls into one lazily
 * opened transaction, and finishUpdate commits it at once. setPrimaryItem moves the menu
 * visibility and user-visible hint to the current page only. saveState returns nothing, so the
 * pager keeps no state of its own.
 */
package com.drabetro.cloud.adapters;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager of fragments that finds an existing page by getItemTag(position) instead of by index, so
 * a page follows its menu entry when the entries change. Pages leaving the window are detached,
 * not removed.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction;
    private Fragment currentPrimaryItem;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * Names the page at position; by default the position itself.
     */
    public String getItemTag(int position) {
        return String.valueOf(position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // The tag contains the container id, so a pager without an id is rejected before any tag
        // is made.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // For example, a pager with id 100 and tag "news" gives "android:switcher:100:news".
        String name = makeFragmentName(container.getId(), getItemTag(position));
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            // A fragment found by tag was only detached before, so reattaching rebuilds its view.
            // getItem is called only for tags the manager has not seen.
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, name);
        }
        // New pages start hidden; only setPrimaryItem shows one.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager under its tag, so instantiateItem can find
        // it again.
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Committing now means the fragments' views exist when the pager matches them in
            // isViewFromObject. Allowing state loss lets it run after the state is saved without
            // throwing.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    private static String makeFragmentName(int viewId, String tag) {
        return "android:switcher:" + viewId + ":" + tag;
    }
}
