/*
 * Turns a list of menu entries into one pager fragment per entry and lets a menu editor change
 * them. removeItem, addItem and exchangeItem apply their edits to menuChildEntities at once but
 * only to a staged fragment list, changeBaseFragments. changeFragmentsList then removes the old
 * fragments from the FragmentManager, makes the staged list current and notifies the pager. The
 * pager recreates every page because getItemPosition always answers POSITION_NONE. changeMenu
 * rebuilds the staged list from a new menu and commits it in one step.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.broke.fragment.BrokeTabFragment;
import app.news.fragments.NewsListFragment2;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.ConsultTabFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.TVLivesFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsPageAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    private app.news.fragments.LinkFragment.ReloadListener changeViewByLink;
    private List<BaseFragment> baseFragments = new ArrayList<>();
    private List<BaseFragment> changeBaseFragments = new ArrayList<>();
    private List<MenuChildEntity> menuChildEntities;

    public NewsPageAdapter(FragmentManager fm, List<MenuChildEntity> menuChildEntities, app.news.fragments.LinkFragment.ReloadListener changeViewByLink) {
        super(fm);
        this.fragmentManager = fm;
        // Keeps the caller's list itself, so later edits change it too, while changeMenu takes a
        // copy; a null list gives an empty pager.
        this.menuChildEntities = menuChildEntities == null ? new ArrayList<MenuChildEntity>() : menuChildEntities;
        this.changeViewByLink = changeViewByLink;
        initFragment();
    }

    private void initFragment() {
        baseFragments.clear();
        for (MenuChildEntity childEntity : menuChildEntities) {
            baseFragments.add(createBaseFragment(childEntity));
        }
    }

    /**
     * The entry type picks the fragment: link gets LinkFragment with the URL, stream gets
     * TVLivesFragment, app with appid 210 or 10002 gets BrokeTabFragment or ConsultTabFragment,
     * and everything else gets NewsListFragment2. A null type throws on equals.
     */
    private BaseFragment createBaseFragment(MenuChildEntity childEntity) {
        BaseFragment baseFragment = null;
        Bundle bundle;
        if (childEntity.getType().equals("link")) {
            bundle = new Bundle();
            bundle.putString("url", childEntity.getUrl());
            baseFragment = new LinkFragment();
        } else if (childEntity.getType().equals("stream")) {
            bundle = new Bundle();
            bundle.putString("catID", childEntity.getMenuid() + "");
            bundle.putString("catName", childEntity.getName());
            baseFragment = new TVLivesFragment();
        } else if (childEntity.getType().equals("app") && (childEntity.getAppid() == 210 || childEntity.getAppid() == 10002)) {
            bundle = new Bundle();
            bundle.putSerializable("entity", childEntity);
            if (childEntity.getAppid() == 210) {
                baseFragment = new BrokeTabFragment();
            } else if (childEntity.getAppid() == 10002) {
                baseFragment = new ConsultTabFragment();
            }
        } else {
            bundle = new Bundle();
            bundle.putString("catID", childEntity.getMenuid() + "");
            bundle.putString("catName", childEntity.getName());
            bundle.putInt("catListid", childEntity.getListid());
            bundle.putSerializable("entity", childEntity);
            baseFragment = new NewsListFragment2();
        }
        baseFragment.setArguments(bundle);
        // Every fragment gets the same reload listener.
        baseFragment.setChangeViewByLink(changeViewByLink);
        return baseFragment;
    }

    @Override
    public BaseFragment getItem(int position) {
        return baseFragments.get(position);
    }

    @Override
    public int getCount() {
        return baseFragments.size();
    }

    /**
     * Makes the pager treat each existing page as gone on notifyDataSetChanged, so it asks getItem
     * again for every position.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void changeMenu(List<MenuChildEntity> menuChildEntities) {
        this.menuChildEntities = menuChildEntities == null ? new ArrayList<MenuChildEntity>() : new ArrayList<>(menuChildEntities);
        changeBaseFragments.clear();
        for (MenuChildEntity childEntity : this.menuChildEntities) {
            changeBaseFragments.add(createBaseFragment(childEntity));
        }
        changeFragmentsList();
    }

    /**
     * Commits staged edits and expects the staged list to hold the full new set, since with
     * nothing staged the pager ends up with no pages.
     */
    public void changeFragmentsList() {
        if (baseFragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : baseFragments) {
                ft.remove(f);
            }
            // commitAllowingStateLoss does not throw if the state was already saved, but the
            // removal may then be lost on restore.
            ft.commitAllowingStateLoss();
            baseFragments = new ArrayList<>(changeBaseFragments);
            changeBaseFragments.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the entry and its staged fragment at the same index; the first edit after a commit
     * seeds the staged list from the current fragments.
     */
    public void removeItem(int position) {
        if (changeBaseFragments.isEmpty())
            changeBaseFragments = new ArrayList<>(baseFragments);
        if (menuChildEntities != null) {
            menuChildEntities.remove(position);
            changeBaseFragments.remove(position);
        }
    }

    /**
     * Appends a new staged fragment and the menu entry, keeping both lists in the same order.
     */
    public void addItem(MenuChildEntity childEntity) {
        if (changeBaseFragments.isEmpty())
            changeBaseFragments = new ArrayList<>(baseFragments);
        changeBaseFragments.add(createBaseFragment(childEntity));
        menuChildEntities.add(childEntity);
    }

    public void exchangeItem(int dragPostion, int dropPostion) {
        if (changeBaseFragments.isEmpty())
            changeBaseFragments = new ArrayList<>(baseFragments);
        MenuChildEntity dragChildEntity = menuChildEntities.get(dragPostion);
        BaseFragment dragFragment = changeBaseFragments.get(dragPostion);
        // When moving down, inserting at dropPostion + 1 leaves the earlier index intact, so the
        // old copy is removed at dragPostion: A B C D with drag 0 and drop 2 becomes A B C A D,
        // then B C A D.
        if (dragPostion < dropPostion) {
            dragChildEntity.setIsuse(0);
            menuChildEntities.add(dropPostion + 1, dragChildEntity);
            menuChildEntities.remove(dragPostion);
            changeBaseFragments.add(dropPostion + 1, dragFragment);
            changeBaseFragments.remove(dragPostion);
        } else {
            dragChildEntity.setIsuse(0);
            menuChildEntities.add(dropPostion, dragChildEntity);
            menuChildEntities.remove(dragPostion + 1);
            changeBaseFragments.add(dropPostion, dragFragment);
            changeBaseFragments.remove(dragPostion + 1);
        }
    }

    /**
     * Reloads the page only when the index is inside the menu and that entry is a link.
     */
    public void reloadWebFragment(int oldPosition) {
        if (menuChildEntities.size() > oldPosition && menuChildEntities.get(oldPosition).getType().equals("link") && baseFragments.get(oldPosition) != null) {
            baseFragments.get(oldPosition).reloadWebView();
        }
    }

    public boolean isLinkFragment(int position) {
        return menuChildEntities != null && menuChildEntities.size() > position && menuChildEntities.get(position).getType().equals("link");
    }

    /**
     * An out-of-range position falls back to the first entry's name; with an empty menu that
     * fallback throws as well.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        String name;
        try {
            name = menuChildEntities.get(position).getName();
        } catch (Exception e) {
            name = menuChildEntities.get(0).getName();
        }
        return name;
    }
}
