/*
 * Builds one content page per menu entry for a swipeable pager and supplies each page's title and
 * tag. setData stores the menu and settings, rebuilds the fragment list and then notifies the
 * pager, so getCount and getItem always read the rebuilt list. Null menu entries get no page.
 * Titles and tags are therefore looked up by counting only the non-null entries, which keeps them
 * lined up with the fragment indices.
 */
package app.broken.menu;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.broke.fragment.BrokeContentFragment;

import com.drabetro.cloud.adapters.BaseFragmentPagerAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 爆料栏目分页适配器
 */
public class BrokeFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Settings object serialized into every page's arguments. It is replaced on each setData call.
     */
    private NewsBrokeSettingItem settingsEntity;
    /**
     * One fragment per non-null menu entry, in menu order. It is owned and rebuilt by this
     * adapter.
     */
    private List<BaseFragment> fragments;
    private BrokeMenuEntity menuEntity;

    public BrokeFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<>();
    }

    /**
     * Rebuilds the pages before notifying, so the pager sees the new count and fragments in the
     * same pass.
     */
    public void setData(BrokeMenuEntity menuEntity, NewsBrokeSettingItem settingsEntity) {
        this.menuEntity = menuEntity;
        this.settingsEntity = settingsEntity;
        rebuildFragments();
        notifyDataSetChanged();
    }

    /**
     * Clearing first means a null menu leaves the adapter with zero pages rather than stale ones.
     */
    private void rebuildFragments() {
        fragments.clear();
        if (menuEntity == null) {
            return;
        }

        List<BrokeMenuEntity.BrokeMenuItem> items = menuEntity.getList();
        // Null entries are skipped, so fragments can be shorter than the menu list.
        for (BrokeMenuEntity.BrokeMenuItem menu : items) {
            if (menu != null) {
                fragments.add(createFragment(menu));
            }
        }
    }

    private BaseFragment createFragment(BrokeMenuEntity.BrokeMenuItem menuItem) {
        if (menuItem != null) {
            BaseFragment fragment = new BrokeContentFragment();
            Bundle bundle = new Bundle();
            // The menu entity's page source is written onto the item itself before it is
            // serialized, so the page receives it inside the item.
            menuItem.setPageSource(menuEntity.getPageSource());
            bundle.putSerializable("menuItem", menuItem);
            bundle.putSerializable("settingsEntity", settingsEntity);
            // Pages built here are always marked as not the user's own list.
            bundle.putBoolean("isMyBroke", false);
            fragment.setArguments(bundle);
            return fragment;
        }
        return null;
    }

    @Override
    public Fragment getItem(int arg0) {
        return fragments.get(arg0);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the position-th non-null menu entry, which matches the fragment at
        // the same index.
        return getNonNullItem(position).getName();
    }

    /**
     * Null entries are skipped without decrementing position. For example, with [A, null, B] and
     * position 1, A moves position to 0, the null entry is passed over, and B matches and is
     * returned.
     */
    private BrokeMenuEntity.BrokeMenuItem getNonNullItem(int position) {
        for (BrokeMenuEntity.BrokeMenuItem menu : menuEntity.getList()) {
            if (menu != null && position-- == 0) {
                return menu;
            }
        }
        return null;
    }

    @Override
    public String getItemTag(int position) {
        BrokeMenuEntity.BrokeMenuItem menuItem = getNonNullItem(position);
        // The tag joins the item's id and name, so two entries that share a name but differ in id
        // still get distinct tags.
        return menuItem.getId() + menuItem.getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager drop and re-request all fragments after
        // notifyDataSetChanged, so rebuilt fragments replace the old ones.
        return POSITION_NONE;
    }

}
