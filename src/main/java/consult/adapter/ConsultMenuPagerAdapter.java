/*
 * Builds one ViewPager page for each non-null consult menu entry, choosing the page's fragment
 * from the entry's list type and the start data given at construction. setMenuEntities stores the
 * entries, rebuilds the fragment list and notifies the pager. getItem and getCount read that list,
 * while getPageTitle walks the same entries and skips nulls, so titles stay in step with pages.
 * getItemPosition returns POSITION_NONE, so after a rebuild the pager drops every old page and
 * asks for the new ones.
 */
package consult.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import app.news.fragments.LinkDetailFragment;
import app.news.fragments.SpecialFragment;
import app.news.fragments.SpecialFragment2;

import com.drabetro.cloud.adapters.BaseFragmentPagerAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.fragment.ConsultMenuItemFragment;
import com.drabetro.cloud.consult.fragment.ConsultStartDataFragment;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.NewItem;

import java.util.ArrayList;
import java.util.List;

public class ConsultMenuPagerAdapter extends BaseFragmentPagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();

    private List<ConsultAreaItemEntity> menuEntities;

    private Context context;

    private ConsultStartDataEntity startData;

    public ConsultMenuPagerAdapter(Context context, FragmentManager fm, ConsultStartDataEntity startData) {
        super(fm);
        this.context = context;
        this.startData = startData;
    }

    public void setMenuEntities(List<ConsultAreaItemEntity> menuEntity) {
        this.menuEntities = menuEntity;
        refreshFragments();
        notifyDataSetChanged();
    }

    /**
     * The list is emptied first, so a null entry list leaves the pager with no pages. Null entries
     * are skipped and produce no page.
     */
    private void refreshFragments() {
        fragments.clear();
        if (menuEntities == null) {
            return;
        }
        for (ConsultAreaItemEntity menuChildEntity : menuEntities) {
            if(menuChildEntity != null) {
                fragments.add(createFragment(menuChildEntity));
            }
        }
    }

    /**
     * list_type 3 gets the start-data page carrying the whole startData. list_type 2 gets a
     * content page for startData's force_id. Any other value gets a ConsultMenuItemFragment
     * carrying the entry itself. Every branch except 3 reads fields of startData, so startData
     * must be non-null for those branches.
     */
    private BaseFragment createFragment(ConsultAreaItemEntity menuItem){
        BaseFragment baseFragment = null;
        Bundle args = null;
        if(menuItem != null) {
            if(menuItem.getList_type() == 3) {
                args = new Bundle();
                baseFragment =  new ConsultStartDataFragment();
                args.putSerializable("startData", startData);
            }else if(menuItem.getList_type() == 2){
                args = new Bundle();
                // The item uses appid 10 and the force_id turned into a string; for example,
                // force_id 42 gives contentid "42".
                NewItem newItem = new NewItem();
                newItem.setAppid(10);
                newItem.setContentid("" + startData.getForce_id());
                newItem.setPageSource(startData.getPageSource());
                // force_type 1 opens a news fragment with the item under the key "entity". Any
                // other force_type opens LinkDetailFragment with the item under "newItem", so the
                // key must match the fragment chosen.
                if(startData.getForce_type() == 1){
                    args.putSerializable("entity", newItem);
                    baseFragment = createNewsFragment();
                }else {
                    args.putSerializable("newItem", newItem);
                    baseFragment = new LinkDetailFragment();
                }
            }else{
                args = new Bundle();
                baseFragment = new ConsultMenuItemFragment();
                menuItem.setPageSource(startData.getPageSource());
                args.putSerializable("menuItem", menuItem);
            }
        }
        if(baseFragment != null){
            baseFragment.setArguments(args);
        }
        return baseFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in the last rebuild, so a position keeps giving the same
        // fragment object until setMenuEntities runs again.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles count only the non-null entries of menuEntities, the same entries that have pages.
        int index = -1;
        for (ConsultAreaItemEntity menuEntity : menuEntities) {
            if (menuEntity != null && ++index == position) {
                return menuEntity.getName();
            }
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    private BaseFragment createNewsFragment() {
        // A template level of 5 or higher picks SpecialFragment2; for example, 5 gives
        // SpecialFragment2 and 4 gives SpecialFragment.
        if(TemplateManager.getTemplates(context) >= 5) {
            return new SpecialFragment2();
        }else {
            return new SpecialFragment();
        }
    }

}
