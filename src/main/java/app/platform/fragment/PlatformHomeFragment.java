package app.platform.fragment;

import com.drabetro.cloud.base.BaseFragment;

/**
 * A page of the official-account Q&A pager (QaPagerAdapter); each page is a BaseFragment with
 * its own list.
 */
public abstract class PlatformHomeFragment extends BaseFragment {
}
