/*
 * Gives a ViewPager a list of PlatformHomeFragment pages through BaseFragmentPagerAdapter. The
 * page count and each page come straight from the list passed to the constructor. That list is
 * kept by reference, not copied.
 */
package app.news.list.platform;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.platform.fragment.PlatformHomeFragment;

import com.drabetro.cloud.adapters.BaseFragmentPagerAdapter;

import java.util.List;

public class QaPagerAdapter extends BaseFragmentPagerAdapter {

    private List<PlatformHomeFragment> fragments;

    public QaPagerAdapter(FragmentManager fm, List<PlatformHomeFragment> mFragmentList) {
        super(fm);
        fragments = mFragmentList;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
