/*
 * Shows a topic's comments in a pull-to-refresh list, with a bar for writing a new reply. The
 * intent supplies the topic source id, app id and share site id. A pull-down or retry calls
 * loadData for page 1, which rebuilds the list as a hot section and a newest section, each led by
 * a header entity, and derives pageCount from the total. Pull-up calls loadNextPage, which appends
 * the newest comments of currentPage. The isLoading flag keeps only one request running at a time,
 * and stopRefreshing is what clears it. Writing opens ReplyCommentActivity under request code 500;
 * its result reloads the list and shows the returned draft in the bar.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.article.web.CommentUtils;

import com.drabetro.cloud.adapters.CommentListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class CommentFloorListFourActivity extends BaseActivity
        implements PullToRefreshBases.OnRefreshListener<ListView> {
    /**
     * Holds the next page to request; it becomes 2 after each first-page load and goes up by one
     * after each appended page.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Holds the total number of pages, rounded up from cmt_sum. It stays 0 until the first load
     * succeeds.
     */
    private int pageCount;
    /**
     * Set from the server's response on the first load, then passed to the adapter and to the
     * reply screen.
     */
    private long topicId;
    private String topicSourceId;
    private PullToRefreshListView commentListView;
    private CommentListAdapter commentAdapter;
    private ArrayList<CommentEntity> commentList;
    private boolean isLoading = false;
    /**
     * Static, so the draft is shared by every instance of this screen. It is reset to empty in
     * initData each time one is created.
     */
    public static String draft;
    private int appId;
    private String shareSiteId;
    private LoadingView loadingView;
    private boolean canComment;
    protected TextView titleLeftView;
    protected TextView voiceView;
    protected TextView emojiView;
    protected TextView descView;
    protected View titleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_comments_floor_four;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        topicSourceId = getIntent().getStringExtra("topicSourceId");
        appId = getIntent().getIntExtra("app_id", 0);
        shareSiteId = getIntent().getStringExtra("share_site_id");
        // Read once at start, so the write bar's allowed/refused behaviour is fixed for the life
        // of the screen.
        canComment = ActivityUtils.isCanComment(this);
        draft = "";
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(Color.WHITE);
        titleLeftView = (TextView) findView(R.id.title_left);
        titleLeftView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, titleLeftView, R.string.txicon_top_back_48, R.color.color_B6B6B6);
        TextView tv_title = (TextView) findView(R.id.title_middle);
        tv_title.setText(R.string.all_comments);
        tv_title.setTextColor(getResources().getColor(R.color.color_3A3A3A));
        findView(R.id.comment_floor_write_layout).setOnClickListener(this);
        commentListView = (PullToRefreshListView) findView(R.id.comment_floor_listview);
        // Paging is driven by scrolling to the end rather than by a pull-up gesture; both reach
        // onPullUpToRefresh.
        commentListView.setPullLoadEnabled(false);
        commentListView.setScrollLoadEnabled(true);
        commentListView.setOnRefreshListener(this);

        voiceView = (TextView) findView(R.id.comment_floor_write);
        BgTool.setTextColorAndIcon(this, voiceView, R.string.text_icon_comment_microphone,
                com.zt.player.R.color.color_999999, true);
        emojiView = (TextView) findView(R.id.comment_floor_emoji);
        BgTool.setTextColorAndIcon(this, emojiView, R.string.text_icon_comment_emoji,
                com.zt.player.R.color.color_999999, true);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Ignores retries while a request is in flight, so a double tap cannot start two
                // loads.
                if (!isLoading) {
                    loadingView.showLoading();
                    loadData();
                }
            }
        });

        // INVISIBLE rather than GONE keeps the emoji slot's space, so the write bar's layout does
        // not shift.
        if (ActivityUtils.isOpenSysComment(this))
            emojiView.setVisibility(View.VISIBLE);
        else
            emojiView.setVisibility(View.INVISIBLE);
        // Looked up last; subclasses reach it only after calling super.initView.
        descView = (TextView) findView(R.id.comment_desc);
    }

    /**
     * The single place that clears isLoading. Every success, failure and early-return path calls
     * it, or a later pull would be ignored for good.
     */
    private void stopRefreshing() {
        isLoading = false;
        commentListView.onPullDownRefreshComplete();
        commentListView.onPullUpRefreshComplete();
    }

    @Override
    protected void afterViewInit() {
        commentAdapter = new CommentListAdapter(this);
        commentList = new ArrayList<CommentEntity>();
        // Seeds the adapter with both section headers before any data arrives; handleLoadResult
        // clears and rebuilds this same list.
        commentList.add(createHeaderEntity(0, getResources().getString(R.string.hot_comments)));
        commentList.add(createHeaderEntity(0, getResources().getString(R.string.new_comments)));
        commentAdapter.setComments(commentList);
        currentPage = 1;
        // The list stays hidden behind the loading view until the first result decides between
        // showing it and showing the empty state.
        commentListView.setVisibility(View.INVISIBLE);
        loadingView.showLoading();
        commentListView.getRefreshableView().setAdapter(commentAdapter);
        commentListView.getRefreshableView().setSelector(new BitmapDrawable());
        // Starts a pull-down refresh after a 50 ms delay; the listener set in initView is this
        // activity, so the first data load goes through onPullDownToRefresh.
        commentListView.doPullRefreshing(true, 50L);
    }

    /**
     * Fetches which comments were liked or reported and hands each map to the adapter. A null
     * result leaves that cache as it was.
     */
    private void loadVoteStatus() {
        CommentUtils.loadCommentLikes(activity, new Action1<HashMap<Long, Boolean>>() {
            @Override
            public void call(HashMap<Long, Boolean> result) {
                if (result != null) {
                    commentAdapter.setLikesCache(result);
                }
            }
        });
        CommentUtils.loadCommentReports(activity, new Action1<HashMap<Long, Boolean>>() {
            @Override
            public void call(HashMap<Long, Boolean> result) {
                if (result != null) {
                    commentAdapter.setReportsCache(result);
                }
            }
        });
    }

    /**
     * A header row is just a CommentEntity holding the section title as content; comment_id is
     * always 0 for headers here.
     */
    private CommentEntity createHeaderEntity(int id, String content) {
        CommentEntity entity = new CommentEntity();
        entity.content = content;
        entity.comment_id = id;
        return entity;
    }

    /**
     * Always requests page 1 and replaces the list. Without a topic source id, it shows a toast
     * and ends the refresh rather than sending a request.
     */
    public void loadData() {
        if (TextUtils.isEmpty(topicSourceId)) {
            showToast(R.string.article_parameter_wrong);
            stopRefreshing();
            return;
        }
        isLoading = true;
        int firstPage = 1;
        CommentUtils.loadTopicComments(this, true, topicId, topicSourceId,
                firstPage, pageSize, appId, new CommentUtils.TopicCommentsListener() {
                    @Override
                    public void onTopicCommentsLoaded(boolean isFirst, TopicLoadResp result) {
                        if (result == null) {
                            // A null response with no failure callback is handled as an empty
                            // first page: the fail layout shows the no-comments text.
                            handleLoadError(true);
                            return;
                        }
                        handleLoadResult(true, result);
                    }

                    @Override
                    public void onTopicCommentsFailed(String errStr) {
                        stopRefreshing();
                        // Only a first-page failure replaces the list with the retry view; a
                        // failed next page just ends the spinner.
                        loadingView.showLoadFail();
                    }
                });
    }

    /**
     * Requests currentPage, not currentPage + 1; currentPage already points at the next unread
     * page.
     */
    private void loadNextPage() {
        isLoading = true;
        CommentUtils.loadTopicComments(this, false, topicId, topicSourceId,
                currentPage, pageSize, appId, new CommentUtils.TopicCommentsListener() {
                    @Override
                    public void onTopicCommentsLoaded(boolean isFirst, TopicLoadResp result) {
                        if (result == null) {
                            handleLoadError(false);
                            return;
                        }
                        handleLoadResult(false, result);
                    }

                    @Override
                    public void onTopicCommentsFailed(String errStr) {
                        stopRefreshing();
                    }
                });
    }

    private void handleLoadResult(boolean isFirst, TopicLoadResp resp) {
        if (isFirst) {
            isLoading = false;
            stopRefreshing();
            // Records the refresh time in the pull-down header.
            String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
            commentListView.setLastUpdatedLabel(label);
            topicId = resp.topic_id;
            commentAdapter.setTopicId(topicId);
            // Clears the seed headers too; a section header is added back only if that section has
            // rows, so an empty response leaves the list empty.
            commentList.clear();
            if (resp.hots != null && !resp.hots.isEmpty()) {
                commentList.add(createHeaderEntity(0, getString(R.string.hot_comments)));
                commentList.addAll(convertComments(resp.hots));
            }
            if (resp.comments != null && !resp.comments.isEmpty()) {
                commentList.add(createHeaderEntity(0, getString(R.string.new_comments)));
                commentList.addAll(convertComments(resp.comments));
            }
            // Rounds up the page count, for example 45 comments at 20 per page: 45 % 20 = 5, 45 /
            // 20 = 2, so pageCount = 3. For 40 it is exactly 2, and for 0 it is 0.
            int sum = resp.cmt_sum;
            int result = sum % pageSize;
            int page = sum / pageSize;
            pageCount = result != 0 ? page + 1 : page;
            // Page 1 is now shown, so the next request is page 2.
            currentPage = 2;

            attachContentInfo(commentList);
            commentAdapter.setComments(commentList);
            if (commentList.isEmpty()) {
                commentListView.setVisibility(View.INVISIBLE);
                loadingView.showStateLayout(getLoadingImage(), R.string.no_comments);
            } else {
                loadingView.hideLoading();
                commentListView.setVisibility(View.VISIBLE);
            }

            // With 0 comments, pageCount is 0 and currentPage 2 exceeds it, so load-more is turned
            // off at once.
            updateLoadMoreState();
            loadVoteStatus();
        } else {
            // Incremented before the items are added; for example, after page 2 arrives
            // currentPage is 3, and with pageCount 3, updateLoadMoreState still reports more data.
            currentPage++;
            // Only the newest comments are appended on later pages; hot comments come only with
            // the first page.
            ArrayList<CommentEntity> list = convertComments(resp.comments);
            // convertComments returns null for a null list, so an empty list is put in its place,
            // and the adapter and the loop always get a list.
            if (list == null) {
                list = new ArrayList<CommentEntity>();
            }
            attachContentInfo(list);
            commentAdapter.addComments(list);
            stopRefreshing();
            updateLoadMoreState();
        }
    }

    /**
     * Gives each entity a fresh NewItem carrying this screen's ids, with isVisible false; the same
     * list is changed in place and also returned.
     */
    private List<CommentEntity> attachContentInfo(List<CommentEntity> commentEntities) {
        for (CommentEntity entity : commentEntities) {
            NewItem item = new NewItem();
            item.setAppid(appId);
            item.setContentid(shareSiteId);
            item.setContentid(topicSourceId);
            item.isVisible = false;
            entity.comment_content_info = item;
        }
        return commentEntities;
    }

    protected int getLoadingImage() {
        return R.drawable.loading_sofa;
    }

    /**
     * More data exists while currentPage is still within pageCount, for example 3 <= 3; at 4 > 3
     * the footer shows no more data.
     */
    private void updateLoadMoreState() {
        if (currentPage > pageCount) {
            commentListView.setHasMoreData(false);
        } else {
            commentListView.setHasMoreData(true);
        }
    }

    /**
     * Copies each SDK Comment into a CommentEntity field by field. The nested objects (metadata,
     * childComment, comments, attachments) are assigned, not copied, so both objects share them.
     */
    private ArrayList<CommentEntity> convertComments(ArrayList<Comment> comments) {
        if (comments == null) return null;
        ArrayList<CommentEntity> list = new ArrayList<CommentEntity>();
        for (int i = 0; i < comments.size(); i++) {
            CommentEntity entity = new CommentEntity();
            entity.setCreate_time(comments.get(i).create_time);
            entity.comment_id = comments.get(i).comment_id;
            entity.content = comments.get(i).content;
            entity.support_count = comments.get(i).support_count;
            entity.oppose_count = comments.get(i).oppose_count;
            entity.reply_count = comments.get(i).reply_count;
            entity.top = comments.get(i).top;
            entity.ip = comments.get(i).ip;
            entity.ip_location = comments.get(i).ip_location;
            entity.from = comments.get(i).from;
            entity.passport = comments.get(i).passport;
            entity.score = comments.get(i).score;
            entity.metadata = comments.get(i).metadata;
            entity.childComment = comments.get(i).childComment;
            entity.comments = comments.get(i).comments;
            entity.attachments = comments.get(i).attachments;
            entity.reply_id = comments.get(i).reply_id;
            list.add(entity);
        }
        return list;
    }

    private void handleLoadError(boolean isFirst) {
        stopRefreshing();
        if (isFirst) {
            // On a first-page failure, the loading view shows the no-comments text; a failed next
            // page only ends the refresh.
            loadingView.setFailLayout(R.string.no_comments);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!isLoading) {
            loadData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!isLoading) {
            // currentPage - 1 is the last loaded page, so with pageCount 3, a pull-up at
            // currentPage 4 gives 3 < 3, which is false, and shows the end-of-data toast.
            if (currentPage - 1 < pageCount) {
                loadNextPage();
            } else {
                stopRefreshing();
                commentListView.setHasMoreData(false);
                showToast(R.string.dataisover);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 500 matches the reply screen launched in onClick. The list is reloaded to show the
        // new reply, and then the returned draft is shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == 500) {
                loadData();
                handleDraftResult(data);

            }
        }
    }

    private void handleDraftResult(Intent data) {
        if (data == null) {
            return;
        }
        // Stores the returned draft in the static field, so the next reply screen opened from here
        // starts with it.
        draft = data.getStringExtra("draft");
        CharSequence draftText;
        if (TextUtils.isEmpty(draft))
            draftText = getString(R.string.write_comment);
        else
            draftText = Html.fromHtml("<font color='#e84827'>" + getString(R.string.comment_draft)
                    + "</font><font color='#999999'>" + TextUtils.htmlEncode(draft) + "</font>");
        descView.setText(draftText);
    }

    private CharSequence getDraft() {
        return draft;
    }

    @Override
    protected void finishActi(Activity acti, int animation) {
        // Closing this screen always reports RESULT_OK to whichever screen started it.
        setResult(RESULT_OK);
        super.finishActi(acti, animation);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finishActi(this, 1);
                break;
            case R.id.comment_floor_write_layout:
                if (canComment) {
                    // The same empty-id check as loadData, but here whitespace-only ids are
                    // refused too.
                    if (topicSourceId == null || topicSourceId.trim().equals("")) {
                        showToast(R.string.article_parameter_wrong);
                        return;
                    }
                    Intent intent = new Intent(this, ReplyCommentActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("content_id", topicSourceId);
                    intent.putExtra("app_id", appId);
                    intent.putExtra("share_site_id", shareSiteId);
                    // Passes the current draft, so the reply screen can restore unsent text.
                    intent.putExtra("draft", getDraft());
                    startActivityForResult(intent, 500);

                } else {
                    showToast(getString(R.string.notcomment));
                }
                break;
        }
    }
}
