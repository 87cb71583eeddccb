/*
 * Turns a list of child menu entries into one fragment per tab for a fragment pager. The fragment
 * class is chosen from each entry's type and app id, and the entry plus a page-source breadcrumb
 * go into its arguments. Entries that are null or have an empty type get no page, and entityIndex
 * maps pager positions back to entries. Changes are staged in pendingFragments and swapped in by
 * commitFragments, which notifies the pager. Because getItemPosition returns POSITION_NONE, every
 * notify makes the pager rebuild its pages.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.broke.fragment.BrokeTabFragment;
import app.news.fragments.IndividuationFragment;
import app.news.fragments.LinkFragment;
import app.news.fragments.ListViewFragment;
import app.news.fragments.NewsListFragment2;
import app.news.fragments.PersonalNewsFragment;
import app.news.fragments.PoliticianListFragment;
import app.news.fragments.ReadmeFragment;
import app.news.fragments.ServiceFragment;
import app.news.fragments.TvBroadcastFragment;
import app.modules.common.nav.fragment.HiddenNavFragment;
import app.platform.fragment.PublicPlatformFragment;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.fragment.ConsultHomeFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MenuFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Pages currently shown, in the same order as the entries of childEntities that have a
     * non-empty type.
     */
    protected List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    protected List<MenuChildEntity> childEntities;
    /**
     * Staging list for the next page set. commitFragments copies it into fragments and empties it,
     * and add or remove reseeds it from fragments when it is empty.
     */
    protected List<BaseFragment> pendingFragments = new ArrayList<BaseFragment>();
    protected LinkFragment.ReloadListener changeViewListener;

    protected String pageSource;
    /**
     * 主菜单
     */
    private MenuEntity parentMenu;

    public MenuFragmentPagerAdapter(FragmentManager fm, List<MenuChildEntity> menuChildEntities,
                                    String pageSource, LinkFragment.ReloadListener changeViewByLink) {
        super(fm);
        // A non-null list passed here is kept rather than copied, so later addChildEntity and
        // removeChildEntity calls change the caller's list too. setChildEntities does make a copy.
        this.childEntities = menuChildEntities == null ? new ArrayList<MenuChildEntity>() : menuChildEntities;
        this.changeViewListener = changeViewByLink;
        this.pageSource = pageSource;
        // Fragments are built before setParentMenu can be called, so these first pages always get
        // isInSecondMenu false. Only pages built later by setChildEntities or addChildEntity see
        // the parent menu.
        buildFragments();
    }

    /**
     * 设置主菜单
     *
     * @param parentMenu
     */
    public void setParentMenu(MenuEntity parentMenu) {
        // Affects only fragments created after this call. Existing pages keep the flags they were
        // built with.
        this.parentMenu = parentMenu;
    }

    /**
     * 根据子菜单构造Fragment
     */
    private void buildFragments() {
        fragments.clear();
        for (MenuChildEntity entity : childEntities) {
            // Uses the same skip rule as entityIndex, so pager positions and entry indexes stay
            // consistent.
            if (entity != null && !StringUtils.isEmpty(entity.getType())) {
                BaseFragment fragment = createFragment(entity);
                fragments.add(fragment);
            }
        }
    }

    /**
     * Every caller filters out empty types first, so getType() is non-null in the comparisons
     * below.
     */
    protected BaseFragment createFragment(MenuChildEntity entity) {
        if (entity == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        BaseFragment fragment = null;
        if (entity.getType().equals("media")) {
            bundle.putInt("menu_id", entity.getMenuid());
            fragment = new ReadmeFragment();
        } else if (entity.getType().equals("link")) {
            bundle.putString("url", entity.getUrl());
            // True only when the parent menu reports children and its submenu list is non-empty.
            // The same test is repeated in the later branches.
            boolean isInSecondMenu = parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null && parentMenu.getSubmenu().size() > 0;
            bundle.putBoolean("isInSecondMenu", isInSecondMenu);
            fragment = new app.news.fragments.LinkFragment();
        } else if (entity.getType().equals("stream")) {
            bundle.putSerializable("entity", entity);
            boolean isInSecondMenu = parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null && parentMenu.getSubmenu().size() > 0;
            bundle.putBoolean("isInSecondMenu", isInSecondMenu);
            fragment = new TvBroadcastFragment();
        } else if (entity.getType().equals("lbs")) {
            bundle.putSerializable("entity", entity);
            fragment = createFragmentByType(entity.getType());
        } else if (entity.getType().equals("individualization")) {
            bundle.putSerializable("entity", entity);
            fragment = createFragmentByType(entity.getType());
        } else if (entity.getType().equals("individual2")) {
            bundle.putSerializable("entity", entity);
            fragment = createIndividual2Fragment();
        } else if (entity.getType().equals("app")) {
            // App entries are routed by numeric app id. Ids not listed here fall back to the
            // default news list fragment.
            switch (entity.getAppid()) {
                case 209:
                case 213: {
                    bundle.putSerializable("entity", entity);

                    boolean isInSecondMenu = parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null && parentMenu.getSubmenu().size() > 0;
                    bundle.putBoolean("isInSecondMenu", isInSecondMenu);
                    fragment = new TvBroadcastFragment();
                    break;
                }
                case 210: {
                    bundle.putSerializable("entity", entity);

                    boolean isInSecondMenu = parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null && parentMenu.getSubmenu().size() > 0;
                    bundle.putBoolean("isInSecondMenu", isInSecondMenu);
                    fragment = new BrokeTabFragment();
                    break;
                }
                case 212:
                    bundle.putSerializable("entity", entity);
                    fragment = new ServiceFragment();
                    break;
                case 308:
                    bundle.putSerializable("entity", entity);
                    fragment = new PublicPlatformFragment();
                    break;
                case 400:
                    bundle.putSerializable("entity", entity);
                    fragment = new PoliticianListFragment();
                    break;
                case 10002:
                case 10015: {

                    bundle.putString("title", entity.getName());

                    boolean isSecondMenu = parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null && parentMenu.getSubmenu().size() > 0;
                    bundle.putBoolean("isInSecondMenu", isSecondMenu);
                    fragment = createConsultFragment();
                    break;
                }
                case 10018: {
                    // This branch passes hideBack and hideNav instead of the entity, and hideNav
                    // uses the second-menu test.
                    bundle.putBoolean("hideBack", true);

                    boolean hideNav = parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null && parentMenu.getSubmenu().size() > 0;
                    bundle.putBoolean("hideNav", hideNav);
                    fragment = createHiddenNavFragment();
                    break;
                }
                default:
                    bundle.putSerializable("entity", entity);
                    fragment = createFragmentByType(null);
                    break;
            }
        } else {
            bundle.putSerializable("entity", entity);
            fragment = createFragmentByType(null);
        }

        if (fragment != null) {
            // Builds a breadcrumb of menu names. With pageSource "news" and an entry named
            // "Sports" the value is "news/Sports"; with an empty pageSource it is just "Sports".
            bundle.putString("pageSource", StringUtils.isEmpty(pageSource) ? entity.getName() : pageSource + "/" + entity.getName());
            fragment.setArguments(bundle);
            fragment.setChangeViewByLink(changeViewListener);
        }
        return fragment;
    }

    protected BaseFragment createIndividual2Fragment() {
        return new IndividuationFragment();
    }

    protected BaseFragment createHiddenNavFragment() {
        return new HiddenNavFragment();
    }

    protected BaseFragment createConsultFragment() {
        return new ConsultHomeFragment();
    }

    /**
     * Like the three factories above it is protected, so subclasses can swap the fragment class
     * per type. A null or unknown type gives the default news list.
     */
    protected BaseFragment createFragmentByType(String type) {
        if ("lbs".equals(type)) {
            return new ListViewFragment();
        }
        if ("individualization".equals(type)) {
            return new PersonalNewsFragment();
        }
        return new NewsListFragment2();
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone after
        // notifyDataSetChanged. A reordered or shortened fragments list is then rebuilt instead of
        // leaving old pages at their former positions.
        return POSITION_NONE;
    }

    public void setChildEntities(List<MenuChildEntity> menuChildEntities) {
        // The input is copied so the caller's later edits do not reach the adapter. Every page is
        // then rebuilt from the new entries.
        childEntities = menuChildEntities == null ? new ArrayList<MenuChildEntity>()
                : new ArrayList<MenuChildEntity>(menuChildEntities);
        pendingFragments.clear();
        for (MenuChildEntity entity : childEntities) {
            if (entity != null && !StringUtils.isEmpty(entity.getType())) {
                BaseFragment fragment = createFragment(entity);
                if (fragment != null) {
                    pendingFragments.add(fragment);
                }
            }
        }
        commitFragments();
    }

    public void commitFragments() {
        if (fragments != null) {
            // The copy is needed because pendingFragments is cleared on the next line; assigning
            // it directly would leave fragments empty.
            fragments = new ArrayList<BaseFragment>(pendingFragments);
            pendingFragments.clear();
            notifyDataSetChanged();
        }
    }

    public ArrayList<MenuChildEntity> getChildEntities() {
        // Returns the adapter's own list, not a copy, so edits change the entries that entityIndex
        // reads without rebuilding any pages.
        return (ArrayList<MenuChildEntity>) childEntities;
    }

    /**
     * A LinkedList copy, so changes to it never reach the adapter.
     */
    public List<MenuChildEntity> copyChildEntities() {
        List<MenuChildEntity> newChildEntities = new LinkedList<MenuChildEntity>(childEntities);
        return newChildEntities;
    }

    public void addChildEntity(MenuChildEntity childEntity) {
        if (childEntity != null && !StringUtils.isEmpty(childEntity.getType())) {
            // When nothing is staged, staging starts from the current pages, so the commit keeps
            // them and appends the new one.
            if (pendingFragments.isEmpty()) {
                pendingFragments = new ArrayList<BaseFragment>(fragments);
            }
            pendingFragments.add(createFragment(childEntity));
            childEntities.add(childEntity);
            commitFragments();
        }
    }

    /**
     * Maps a pager position to the index of its entry in childEntities, or -1 if there is none.
     */
    private int entityIndex(int position) {
        // Counts only entries that get a page. With entries [link, empty type, news], position 0
        // maps to index 0 and position 1 to index 2.
        int count = 0;
        for (int i = 0; i < childEntities.size(); i++) {
            MenuChildEntity entity = childEntities.get(i);
            if (entity != null && !StringUtils.isEmpty(entity.getType())) {
                if (count == position) {
                    return i;
                }
                count++;
            }
        }
        return -1;
    }

    public void removeChildEntity(MenuChildEntity by) {
        if (pendingFragments.isEmpty()) {
            pendingFragments = new ArrayList<BaseFragment>(fragments);
        }
        if (childEntities != null) {
            int fragmentIndex = 0;
            // Removes every entry whose menu id matches. fragmentIndex counts the page-bearing
            // entries seen so far, so the matching page is taken from the same slot, and i--
            // revisits the entry that shifted into index i. For entries A (page), B (no type), C
            // (page, match), fragmentIndex is 1 at C, so pendingFragments[1] is removed.
            for (int i = 0; i < childEntities.size(); i++) {
                MenuChildEntity entity = childEntities.get(i);
                boolean hasFragment = entity != null && !StringUtils.isEmpty(entity.getType());
                if (by.getMenuid() == (entity.getMenuid())) {
                    childEntities.remove(i);
                    if (hasFragment) {
                        pendingFragments.remove(fragmentIndex);
                    }
                    i--;
                } else if (hasFragment) {
                    fragmentIndex++;
                }
            }
            commitFragments();
        }
    }

    public void reloadLinkPage(int oldPosition) {
        int index = entityIndex(oldPosition);
        if (index >= 0) {
            if (childEntities.get(index).getType().equals("link")) {
                // The type is checked on the mapped entry, but the fragment is looked up by pager
                // position, because fragments holds only entries that have pages.
                if (fragments.get(oldPosition) != null) {
                    fragments.get(oldPosition).reloadWebView();
                }
            }
        }
    }

    public boolean isLinkItem(int position) {
        if (childEntities == null) {
            return false;
        }
        int index = entityIndex(position);
        return index >= 0 && "link".equals(childEntities.get(index).getType());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        try {
            // A position with no entry gives index -1, so the lookup throws and the first entry's
            // name is used instead.
            return childEntities.get(entityIndex(position)).getName();
        } catch (Exception e) {
            return childEntities.get(0).getName();
        }
    }

    @Override
    public String getItemTag(int position) {
        if (childEntities == null || childEntities.isEmpty()) {
            // With no entries, the position alone is the tag.
            return "" + position;
        }
        MenuChildEntity entity = childEntities.get(entityIndex(position));
        // Joins menu id, content id, site id and name with no separator. For example 12, 3, 1 and
        // "News" give "1231News".
        return "" + entity.getMenuid() + entity.getContentId() + entity.getSiteid() + entity.getName();
    }
}
