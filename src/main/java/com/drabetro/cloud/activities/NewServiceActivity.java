/*
 * Hosts one content fragment chosen from the launching Intent: either a built-in screen selected
 * by a numeric source id, or a web page in LinkFragment. It sits under a title bar with back,
 * close and share actions. parseIntent stores the Intent values, initView wires the title bar, and
 * afterViewInit builds and commits the fragment. For web pages the back button and Back key first
 * walk the page history, and onReload shows the close button only while that history exists. The
 * fragment is told about the Activity's resume and pause.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.article.web.ShareDialogs;
import app.broke.fragment.BrokeTabFragment;
import app.modules.common.nav.fragment.HiddenNavFiveFragment;
import app.modules.common.nav.fragment.HiddenNavFragment;
import app.news.fragments.LinkFragment;
import app.news.fragments.PoliticianListFragment;
import app.news.fragments.ServiceFragment;
import app.news.fragments.TvBroadcastFragment;
import app.platform.fragment.PublicPlatformFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.consult.fragment.ConsultFiveFragment;
import com.drabetro.cloud.consult.fragment.ConsultHomeFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.calnolor.cj_yun.R;

public class NewServiceActivity extends BaseFragmentActivity implements LinkFragment.ReloadListener
{
	private BaseFragment fragment;
	private boolean isLocal;
	private TextView rightView;
	private TitleView titleView;
	private TextView closeView;
	private String pageSource;
	private int sourceId;
	private String url;
	private String name;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_left:
			{
				// With web history the title back button steps back one page; with none, or for
				// built-in screens, it closes the Activity.
				if (fragment instanceof LinkFragment && ((LinkFragment) fragment).scrollToTop().canGoBack())
				{//H5,判断是否可以后退
					((LinkFragment) fragment).scrollToTop().goBack();
				} else
				{
					finishActi(this, 1);
				}
				break;
			}
			case R.id.close_text:
			{
				finishActi(this, 1);
				break;
			}
			case R.id.title_right:
			{
				share();
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.newservicefragment;
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		parseIntent(getIntent());
	}

	private void parseIntent(Intent intent)
	{
		if (intent == null)
		{
			return;
		}
		isLocal = intent.getBooleanExtra("local", false);
		// An empty or "0" source leaves sourceId at 0; any other value must be an integer string,
		// for example "212" gives 212, or Integer.valueOf throws NumberFormatException.
		if (!TextUtils.isEmpty(intent.getStringExtra("from")) && !"0".equals(intent.getStringExtra("from")))
		{
			sourceId = Integer.valueOf(intent.getStringExtra("from"));
		}
		url = intent.getStringExtra("url");
		name = intent.getStringExtra("name");
		pageSource = intent.getStringExtra("pageSource");
	}

	@Override
	protected void initView()
	{
		titleView = ((TitleView) findView(R.id.title_view));
		titleView.setTitle(name);
		titleView.findViewById(R.id.title_left).setOnClickListener(this);
		titleView.setShareIcon();
		rightView = (TextView) findView(R.id.title_right);
		rightView.setOnClickListener(this);
		closeView = (TextView) titleView.findViewById(R.id.close_text);
		closeView.setOnClickListener(this);
	}

	private void showFragment()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		// Local mode hides the title first; only the cases that set it visible show it again.
		if (isLocal)
		{
			titleView.setVisibility(View.GONE);
			MenuChildEntity childEntity = new MenuChildEntity();
			childEntity.setName(name);
			// Each listed id maps to one fragment; an id not listed leaves fragment null, so
			// setArguments below throws and afterViewInit's catch prints it.
			switch (sourceId)
			{
				case 212:
					titleView.setVisibility(View.VISIBLE);
					bundle.putSerializable("entity", childEntity);
					fragment = new ServiceFragment();
					break;
				case 308:
					titleView.setVisibility(View.VISIBLE);
					bundle.putSerializable("entity", childEntity);
					fragment = new PublicPlatformFragment();
					break;
				case 10002:
				case 10015:
					bundle.putString("title", childEntity.getName());
					// Template 5 picks a different fragment for the same ids; these ids get the
					// name as a plain "title" string instead of the entity.
					fragment = TemplateManager.getTemplates(this) == 5 ? new ConsultFiveFragment() : new ConsultHomeFragment();
					break;
				case 209:
				case 213:
					titleView.setVisibility(View.GONE);
					bundle.putSerializable("entity", childEntity);
					fragment = new TvBroadcastFragment();
					break;
				case 210:
					bundle.putSerializable("entity", childEntity);
					fragment = new BrokeTabFragment();
					break;
				case 400:
					bundle.putSerializable("entity", childEntity);
					fragment = new PoliticianListFragment();
					break;
				case 10018:
					// This case puts no values in the bundle, so the fragment receives an empty
					// Bundle.
					fragment = TemplateManager.getTemplates(this) == 5 ? new HiddenNavFiveFragment() : new HiddenNavFragment();
					break;
			}
		} else
		{
			if (fragment == null)
			{
				// Registers this Activity as the fragment's ReloadListener, which is how onReload
				// gets called.
				fragment = new LinkFragment();
				((LinkFragment) fragment).setChangeViewByLink(this);
				bundle.putString("url", url);
				bundle.putString("pageSource", pageSource);
			}

			titleView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
		}
		fragment.setArguments(bundle);
		// replace swaps out anything already in the container, so only one content fragment is
		// shown.
		transaction.replace(R.id.newservicecontent, fragment);
		transaction.commit();
	}

	@Override
	protected void afterViewInit()
	{
		try
		{
			// Exceptions from building the fragment are only printed, leaving the content area
			// empty.
			showFragment();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Same history rule as the title back button. Keys other than Back go to the
			// superclass.
			if (fragment != null && (fragment instanceof LinkFragment) && ((LinkFragment) fragment).scrollToTop().canGoBack())
			{//H5,判断是否可以后退
				((LinkFragment) fragment).scrollToTop().goBack();
			} else
			{
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 分享功能
	 */
	private void share()
	{
		// Sharing needs both a url and a name, so built-in screens opened without a url do
		// nothing.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name))
		{
			return;
		}

		NewsDetailEntity entity = new NewsDetailEntity();
		entity.setTitle(name);
		entity.setShare_url(url);
		entity.appId = sourceId;

		// For web pages the share action goes to the fragment's scheduleAutoRefresh; other screens
		// open a share sheet chosen by whether the nav type is 5.
		if (fragment != null && fragment instanceof LinkFragment)
		{
			((LinkFragment) fragment).scheduleAutoRefresh();
		} else
		{
			if (TemplateManager.getNavType(this) == 5)
			{
				ShareDialogs.showActionDialog((Context) this, entity, (FiveNewsDetailBottomView) null);
			} else
			{
				ShareSDKUtils.showShare(this, sourceId, null, "", url, "", name);
			}
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// fragment stays null until showFragment builds one, so the forwarding is skipped until
		// then.
		if (fragment != null)
		{
			fragment.onFragmentResume();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (fragment != null)
		{
			fragment.onFragmentPause();
		}
	}

	@Override
	public void onReload()
	{
		// The close button is shown only while the web view can go back, and hidden for built-in
		// screens.
		if (fragment instanceof LinkFragment && ((LinkFragment) fragment).scrollToTop() != null && ((LinkFragment) fragment).scrollToTop().canGoBack())
		{
			closeView.setVisibility(View.VISIBLE);
		} else
		{
			closeView.setVisibility(View.GONE);
		}
	}
}
