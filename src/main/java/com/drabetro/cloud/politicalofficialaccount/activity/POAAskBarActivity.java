/*
 * Lists questions from the ask-the-government feed, with pull-to-refresh, paging, and a link to
 * the member's own questions once logged in. afterViewInit starts a pull refresh. That resets
 * pageNo to 1 and calls loadFaqList. A successful response goes through handleData, which replaces
 * the list on page 1 and appends on later pages, then updatePaging, which advances pageNo and
 * records hasNextPage. The last refresh time is kept in seconds under the "PLATFORM_QA" key.
 * EventBus login events are registered in initData and unregistered in onDestroy. memberId, filled
 * by checkLogin, decides which answered flags stay visible.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.poa.adapter.PoaQaAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class POAAskBarActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {

    private TitleView titleView;
    private TextView rightTextView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private PoaQaAdapter adapter;
    /**
     * This list is handed to the adapter in initView. The adapter's clear and add calls are what
     * change the rows shown.
     */
    private List dataList;
    /**
     * This is the next page to request. It is reset to 1 on pull-down and incremented only after a
     * successful non-null response.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private OpenCmsClient faqRequest;
    /**
     * Stored in seconds, so it is multiplied by 1000 before formatting for the label.
     */
    private long lastUpdateTime;
    private boolean isLogin;
    private boolean hasNextPage;
    /**
     * This question id comes from the intent. It is scrolled to once on the first page load and
     * then set to null.
     */
    private String faqId;
    /**
     * Set only when checkLogin finds a non-empty member id; it is never cleared here.
     */
    private String memberId;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_ask_bar;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isLogin = checkLogin();
        faqId = getIntent().getStringExtra("faqid");
        dataList = new ArrayList();
        EventBus.getDefault().register(this, "toMyQaActivity", LoginAccountEntity.class);
    }

    /**
     * This method's name is passed as a string in initData, so renaming it means changing that
     * string too. Only a successful login of type POAMYQA opens the list; other successful logins
     * only set isLogin and refresh memberId.
     */
    public void toMyQaActivity(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            isLogin = true;
            // Called for its side effect of loading memberId, so the next list load marks answers
            // against the new account.
            checkLogin();
            if (entity.loginType == LoginType.POAMYQA) {
                startActivity(new Intent(this, POAMyQaActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
            }
        }
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.poa_ask_the_government);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        rightTextView = (TextView) findView(R.id.title_right);
        rightTextView.setText(R.string.mine);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        rightTextView.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retrying goes through the same pull-down path, so pageNo goes back to 1 and the
                // list is replaced.
                pullToRefreshListView.doPullRefreshing(true, 50);
            }
        });

        pullToRefreshListView = (PullToRefreshListView) findView(R.id.lv_platform_ask_bar);
        pullToRefreshListView.setPullRefreshEnabled(true);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setPullLoadEnabled(false);
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new PoaQaAdapter(this, dataList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // Defaults to 0 when no refresh has been saved yet.
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_QA", 0L);
        if (pullToRefreshListView != null) {
            String value = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            pullToRefreshListView.setLastUpdatedLabel(value);
        }
        pullToRefreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right) {
            // checkLogin also refreshes memberId before the own-questions screen opens.
            if (checkLogin()) {
                startActivity(new Intent(this, POAMyQaActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
            } else {
                showLoginDialog();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Resetting pageNo makes handleData treat the response as a first page and clear the
        // adapter.
        pageNo = 1;
        loadFaqList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // When the last response said there is no next page, both refresh indicators close right
        // away and no request is sent.
        if (hasNextPage) {
            loadFaqList();
        } else {
            pullToRefreshListView.onPullDownRefreshComplete();
            pullToRefreshListView.onPullUpRefreshComplete();
            pullToRefreshListView.setHasMoreData(false);
        }
    }

    private void loadFaqList() {
        // Hides any earlier no-data or failure state before the new request.
        loadingView.setVisibility(View.GONE);
        // The previous request is cancelled before a new one starts, so a refresh and a load-more
        // do not both feed the list.
        cancelApiRequest(faqRequest);
        faqRequest = CTMediaCloudRequest.getInstance().requestPOAFaqList(0, null, null, 0, pageNo, pageSize, POADataEntity.class, new CmsSubscriber<POADataEntity>(this) {
            @Override
            public void onSuccess(POADataEntity poaDataEntity) {
                // Indicators close and the refresh time is saved even when the body is null.
                finishRefresh(true);
                if (poaDataEntity == null) {
                    // Only an empty first page shows the no-data view; a null later page leaves
                    // the rows already shown.
                    if (pageNo == 1) {
                        loadingView.showNoData();
                    }
                    return;
                }
                handleData(poaDataEntity);
                updatePaging(poaDataEntity);
            }

            @Override
            public void onFailure(String errStr) {
                finishRefresh(false);
                // pageNo is not advanced on failure, so the next load asks for the same page
                // again. Only a failed first page replaces the list with the failure view.
                if (pageNo == 1) {
                    loadingView.showLoadFail();
                }
            }
        });
    }

    private void handleData(POADataEntity entity) {
        if (entity == null) return;
        List<POAItemEntity> items = entity.getData();
        if (items == null) return;

        // On page 1 the adapter is cleared before the items are added, so a refresh never
        // duplicates rows. Later pages are appended.
        if (pageNo == 1) {
            adapter.clear();
            adapter.addItemsToFront(markAnsweredItems(items));
            // Runs after the new items are in the adapter, so the selection points at a filled
            // list.
            selectFaqItem(items);
            // Cleared so later pull-down refreshes do not jump back to the same question.
            faqId = null;
        } else {
            adapter.addItems(markAnsweredItems(items));
        }
    }

    // Keeps the answered flag only on questions asked by the logged-in member.
    private List<POAItemEntity> markAnsweredItems(List<POAItemEntity> items) {
        for (int i = 0; i < items.size(); i++) {
            POAItemEntity entity = items.get(i);
            // A null item member id becomes the string "null", and a null memberId never matches.
            // So when no one is logged in, every answered flag is cleared. For example, an item
            // from member 42 keeps its flag only when memberId is "42". isLogin ends up holding
            // the comparison for the last item.
            isLogin = (entity.getMemberId() + "").equals(memberId);
            boolean isAnswer = entity.isHasAnswer() && isLogin;
            entity.setHasAnswer(isAnswer);
            // The entity is changed in place, and the same list object is returned to the caller.
            items.set(i, entity);
        }
        return items;
    }

    // Scrolls to the question passed in with the intent, if it is in the list.
    private void selectFaqItem(List<POAItemEntity> items) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            // With a null faqId nothing is selected. When ids repeat, the first match wins.
            if (faqId != null && faqId.equals(items.get(i).getFaqid())) {
                listView.setSelection(i);
                return;
            }
        }
    }

    private void updatePaging(POADataEntity entity) {
        hasNextPage = entity.isNextpage();
        // For example, once page 1 loads, pageNo is 2 and the next scroll load asks for page 2.
        pageNo++;
        if (!hasNextPage) {
            // Turns off further load-more in the list; onPullUpToRefresh also returns early while
            // hasNextPage is false.
            pullToRefreshListView.setHasMoreData(false);
        }
    }

    private void finishRefresh(boolean refresh) {
        // Both indicators close whichever gesture started the load.
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
        if (refresh) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String value = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The label is formatted from milliseconds, but seconds are stored, matching the
        // multiplication by 1000 in afterViewInit.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_QA", lastUpdateTime);
        pullToRefreshListView.setLastUpdatedLabel(value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running so its callback does not reach this screen after it is
        // gone; the unregister matches the register in initData.
        cancelApiRequest(faqRequest);
        EventBus.getDefault().unregister(this);
    }

    private boolean checkLogin() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        // Returns false when there is no account or its member id is empty. memberId then keeps
        // its earlier value.
        if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
            memberId = accountEntity.getMemberid();
            return true;
        }
        return false;
    }

    private void showLoginDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Login type POAMYQA makes a successful login event open POAMyQaActivity through
                // toMyQaActivity.
                ActivityUtils.startLoginActivity(POAAskBarActivity.this, LoginType.POAMYQA);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }
}
