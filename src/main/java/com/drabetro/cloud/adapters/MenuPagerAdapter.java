/*
 * Supplies the concrete fragments for a menu pager whose paging logic lives in
 * MenuFragmentPagerAdapter. The constructor passes every argument straight to the superclass, and
 * each override answers one factory hook with a new fragment instance.
 */
package com.drabetro.cloud.adapters;

import androidx.fragment.app.FragmentManager;

import app.news.fragments.ServiceFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.fragment.ConsultFiveFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import app.news.fragments.FiveIndividuationFragment;
import app.news.fragments.FiveLocalFragment;
import app.news.fragments.FiveNewsItemFragment2;
import app.news.fragments.LinkFragment;
import app.news.fragments.PersonalFragment;

import java.util.List;

public class MenuPagerAdapter extends MenuFragmentPagerAdapter {
    public MenuPagerAdapter(FragmentManager fm, List<MenuChildEntity> menuChildEntities, String pageSource, LinkFragment.ReloadListener changeViewByLink) {
        super(fm, menuChildEntities, pageSource, changeViewByLink);
    }

    @Override
    protected BaseFragment createFragmentByType(String type) {
        // Menu types map to fragments: "lbs" gives FiveLocalFragment and "individualization" gives
        // PersonalFragment. Any other value, null included because equals is called on the
        // literal, falls through to FiveNewsItemFragment2.
        if ("lbs".equals(type)) {
            return new FiveLocalFragment();
        } else if ("individualization".equals(type)) {
            return new PersonalFragment();
        }
        return new FiveNewsItemFragment2();
    }

    @Override
    protected BaseFragment createConsultFragment() {
        return new ConsultFiveFragment();
    }

    @Override
    protected BaseFragment createHiddenNavFragment() {
        return new ServiceFragment();
    }

    @Override
    protected BaseFragment createIndividual2Fragment() {
        return new FiveIndividuationFragment();
    }
}
