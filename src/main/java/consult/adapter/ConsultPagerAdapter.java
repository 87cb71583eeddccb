/*
 * Pager adapter whose pages are the fragment list last passed to setFragments; it starts with an
 * empty list.
 */
package consult.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.adapters.SimpleFragmentPagerAdapter;

import java.util.LinkedList;
import java.util.List;

public class ConsultPagerAdapter extends SimpleFragmentPagerAdapter {

    protected List<Fragment> fragments = new LinkedList<>();

    public ConsultPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A null list is ignored and the current pages stay. Otherwise the caller's own list is stored
     * without a copy, so later changes to that list change the pages.
     */
    public void setFragments(List fragments) {
        if (fragments == null) {
            return;
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
