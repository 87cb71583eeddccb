/*
 * Hosts a three-step question wizard in a pager: page 0 chooses a department or POA, page 1 fills
 * in the question, and page 2 previews and submits. The title's right button moves forward. On
 * page 0 it just pages, on page 1 it starts the fill fragment's sensitive-word check, whose
 * onUpload callback then moves to page 2, and on page 2 it calls prepareUploads. The fragments
 * report through onResult whether the current step may proceed, which enables or disables that
 * button. onPageSelected carries data forward: the selected group id into the fill entity, and the
 * start data and entity into the submit fragment. The title back button and the hardware back key
 * step back one page before they close the screen.
 */
package com.drabetro.cloud.consult.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import consult.adapter.ConsultPagerAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.fragment.ConsultFillQuestionFragment;
import com.drabetro.cloud.consult.fragment.ConsultSelectFragment;
import com.drabetro.cloud.consult.fragment.ConsultSubmitQuestionFragment;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import app.consult.callback.ConsultActionCallback;
import app.consult.callback.UploadFileCallback;

import java.util.ArrayList;
import java.util.List;

public class ConsultEditTabActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, ConsultActionCallback, UploadFileCallback {

    private TitleView titleView;
    private TextView leftButton;
    //----------------Tab-----------------------------------
    private TextView departmentTab;
    private TextView fillQuestionTab;
    private TextView submitTab;
    private TextView separatorOne;
    private TextView separatorTwo;
    /**
     * Paging is driven by setCurrentItem calls from the buttons and tabs; setScanScroll(false) is
     * applied in initView.
     */
    private SlideViewPager viewPager;
    /**
     * Shared by all three pages: its enabled state and its label (next step or commit) are reset
     * in onPageSelected.
     */
    private TextView rightButton;
    /**
     * The list index is the page index (0 select, 1 fill, 2 submit), which onClick, updateTabs and
     * onPageSelected all depend on.
     */
    private List<BaseFragment> fragments;
    private ConsultPagerAdapter pagerAdapter;

    private boolean isConsult;
    /**
     * Label for the first tab: the choose text followed by either the department or the POA text.
     */
    private String selectHint;

    private ConsultSelectFragment departmentFragment;//选择部门
    private ConsultFillQuestionFragment fillFragment;//填写问题
    private ConsultSubmitQuestionFragment submitFragment;//预览

    /**
     * Starts empty and is only stored and returned through setForceSensitive and
     * getForceSensitive; nothing in this class reads it.
     */
    private String forceSensitive = "";

    @Override
    protected int getLayoutId() {
        return R.layout.consult_edit_tab_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            isConsult = getIntent().getBooleanExtra("isConsult", false);
        }

        if (isConsult) {
            selectHint = getResources().getString(R.string.choose) + getResources().getString(R.string.department);
        } else {
            selectHint = getResources().getString(R.string.choose) + getResources().getString(R.string.political_official_account);
        }
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);
        leftButton = (TextView) findViewById(R.id.title_left);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findView(R.id.title_right);
        titleView.setRightButton(R.string.nextstep, this);
        // Next starts disabled until the first fragment reports a selection through onResult.
        setNextEnabled(false);

        departmentTab = (TextView) findView(R.id.select_department);
        departmentTab.setText(selectHint);
        departmentTab.setOnClickListener(this);
        fillQuestionTab = (TextView) findView(R.id.fill_question);
        fillQuestionTab.setOnClickListener(this);
        submitTab = (TextView) findView(R.id.submit_question);
        submitTab.setOnClickListener(this);
        separatorOne = (TextView) findView(R.id.separator_one);
        separatorTwo = (TextView) findView(R.id.separator_two);
        BgTool.setTextColorAndIcon(this, separatorOne, R.string.text_icon_scroll_right);
        BgTool.setTextColorAndIcon(this, separatorTwo, R.string.text_icon_scroll_right);
        viewPager = (SlideViewPager) findView(R.id.view_pager);
        viewPager.setScanScroll(false);
        pagerAdapter = new ConsultPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        fragments = new ArrayList<BaseFragment>();

        departmentFragment = new ConsultSelectFragment();
        // One bundle, carrying only isConsult, is shared as the arguments of all three fragments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isConsult", isConsult);
        departmentFragment.setFillQuestionListener(this);
        departmentFragment.setArguments(bundle);
        fragments.add(departmentFragment);

        fillFragment = new ConsultFillQuestionFragment();
        fillFragment.setFillQuestionListener(this);
        fillFragment.setArguments(bundle);
        fragments.add(fillFragment);

        submitFragment = new ConsultSubmitQuestionFragment();
        submitFragment.setFillQuestionListener(this);
        submitFragment.setArguments(bundle);
        fragments.add(submitFragment);

        pagerAdapter.setFragments(fragments);
        // Tabs are styled directly because setCurrentItem(0) on a pager that is already at page 0
        // does not call onPageSelected.
        updateTabs(0);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Pages 1 and 2 go back one page; on page 0 the activity closes.
                if (viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                } else {
                    finishActi(this, 1);
                }
                break;
            case R.id.title_right:
                int position = viewPager.getCurrentItem();
                if (position == 0) {
                    viewPager.setCurrentItem(position + 1);
                } else if (position == 1) {
                    // Page 1 does not page directly: the check calls back onUpload on this
                    // activity, which moves to page 2.
                    fillFragment.checkSensitiveWords(this);
                } else {
                    submitFragment.prepareUploads();
                }
                break;
            case R.id.select_department:
                viewPager.setCurrentItem(0);
                break;
            case R.id.fill_question:
                // The fill tab only works once a selection has been made on page 0.
                if (departmentFragment.selectionChanged) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.submit_question:
                // Copies the selected cid into the entity first, then follows the same check path
                // as Next on page 1.
                if (fillFragment.formValid) {
                    ConsultUploadFileEntity entity = fillFragment.getUploadEntity();
                    if (entity != null) {
                        entity.setGroupId(departmentFragment.getSelectedCid());
                    }
                    fillFragment.checkSensitiveWords(this);
                }
                break;
        }
    }

    /**
     * Highlights exactly one tab for positions 0 to 2; any other position leaves the tab styles
     * unchanged.
     */
    private void updateTabs(int position) {
        if (position == 0) {
            setTabSelected(departmentTab);
            setTabUnselected(fillQuestionTab);
            setTabUnselected(submitTab);
        } else if (position == 1) {
            setTabUnselected(departmentTab);
            setTabSelected(fillQuestionTab);
            setTabUnselected(submitTab);
        } else if (position == 2) {
            setTabUnselected(departmentTab);
            setTabUnselected(fillQuestionTab);
            setTabSelected(submitTab);
        }
    }

    private void setTabSelected(TextView textView) {
        textView.setTextColor(ActivityUtils.getThemeColor(this));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void setTabUnselected(TextView textView) {
        textView.setTextColor(getResources().getColor(com.zt.player.R.color.color_999999));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The keyboard is closed on every page change, before the tabs and the Next state are
        // updated.
        closeKeyboard();
        updateTabs(position);
        if (position == 0) {
            // Next reflects each page's own readiness flag: selectionChanged, formValid or
            // canSubmit.
            setNextEnabled(departmentFragment.selectionChanged);
            rightButton.setText(R.string.nextstep);
        } else if (position == 1) {
            // On entering page 1 the entity is created if it is missing and is given the current
            // selection, so a change made back on page 0 is carried over.
            ConsultUploadFileEntity entity = fillFragment.getUploadEntity();
            if (entity == null) {
                entity = new ConsultUploadFileEntity();
            }
            entity.setGroupId(departmentFragment.getSelectedCid());
            fillFragment.setUploadEntity(entity);
            setNextEnabled(fillFragment.formValid);
            rightButton.setText(R.string.nextstep);
        } else {
            // The setters must run before onTabResumeFragment, so the refreshed preview and
            // canSubmit use the latest start data and entity.
            submitFragment.setStartData(departmentFragment.getStartData());
            submitFragment.setQuestionEntity(fillFragment.getUploadEntity());
            submitFragment.onTabResumeFragment();
            setNextEnabled(submitFragment.canSubmit);
            rightButton.setText(R.string.commit);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Disabled is shown in grey aaaaaa and enabled in the theme color, so the button's look
     * follows its state.
     */
    public void setNextEnabled(boolean able) {
        if (able) {
            rightButton.setEnabled(true);
            rightButton.setTextColor(ActivityUtils.getThemeColor(this));
        } else {
            rightButton.setEnabled(false);
            rightButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }
    }

    @Override
    public void onResult(boolean canTurnNextPage) {
        setNextEnabled(canTurnNextPage);
    }

    @Override
    public void onUpload(ConsultUploadFileEntity entity) {
        if (fillFragment.formValid) {
            viewPager.setCurrentItem(2);
        }
    }

    public void setForceSensitive(String forceSensitive) {
        this.forceSensitive = forceSensitive;
    }

    public String getForceSensitive() {
        return forceSensitive;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title back button on pages 1 and 2; on page 0 the default back handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && (viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2)) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // fillFragment is null until afterViewInit runs. Only request code 100 is forwarded to it;
        // other codes are ignored.
        if (fillFragment == null) return;
        switch (requestCode) {
            case 100: {
                fillFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
            default:
                break;
        }
    }
}
