/*
 * Picks the fragment for each menu page of the card template by menu type. The constructor passes
 * straight to MenuFragmentPagerAdapter.
 */
package com.drabetro.cloud.adapters;

import androidx.fragment.app.FragmentManager;

import app.news.fragments.AudioListFragment;
import app.news.fragments.AudioPersonalNewsFragment;
import app.news.fragments.CardAudioNewsFragment;
import app.news.fragments.LinkFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;

import java.util.List;

/**
 * Menu pages of the card template: its list pages draw card rows.
 */
public class CardMenuFragmentPagerAdapter extends MenuFragmentPagerAdapter {

    public CardMenuFragmentPagerAdapter(FragmentManager fm, List<MenuChildEntity> menuChildEntities,
                                        String pageSource, LinkFragment.ReloadListener changeViewByLink) {
        super(fm, menuChildEntities, pageSource, changeViewByLink);
    }

    @Override
    protected BaseFragment createFragmentByType(String type) {
        // "lbs" and "individualization" get their own list fragments. Any other type, null
        // included, falls back to CardAudioNewsFragment.
        if ("lbs".equals(type)) {
            return new AudioListFragment();
        } else if ("individualization".equals(type)) {
            return new AudioPersonalNewsFragment();
        }
        return new CardAudioNewsFragment();
    }
}
