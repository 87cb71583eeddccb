/*
 * Shows one feedback entry read-only: its content, date, attached images, type, optional email and
 * phone, and any reply. initData reads the entry from the launching intent, initView looks up the
 * views, and afterViewInit fills them, so afterViewInit needs both earlier steps to have run.
 */
package com.drabetro.cloud.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

/**
 * 详情页页面
 */
public class FeedbackDetailActivity extends BaseActivity {
    private TextView contentTv;
    private TextView createdDateTv;
    private RecyclerView imagesRecycler;

    private TextView typeTv;
    private TextView emailTv;
    private TextView phoneTv;
    private View replyLine;
    private RelativeLayout replyLayout;
    private TextView replyContentTv;
    private TextView replyDateTv;
    private MyFeedbackItemEntity feedbackItem;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_feedback_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // The key must match the one MyFeedbackActivity uses when it puts the entry into the
            // intent.
            feedbackItem = (MyFeedbackItemEntity) getIntent().getSerializableExtra("MyFeedbackItemEntity");
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.feedback_detail);

        contentTv = findView(R.id.content_tv_feedback_detail);
        createdDateTv = findView(R.id.content_tv_data_feedback_detail);
        imagesRecycler = findView(R.id.images_rv_feedback_detail);

        typeTv = findView(R.id.type_feedback_detail);
        emailTv = findView(R.id.email_feedback_detail);
        phoneTv = findView(R.id.phone_feedback_detail);
        replyLine = findView(R.id.reply_line);
        replyLayout = findView(R.id.reply_rl);
        replyContentTv = findView(R.id.reply_content_tv_feedback_detail);
        replyDateTv = findView(R.id.reply_tv_data_feedback_detail);

    }

    @Override
    protected void afterViewInit() {
        contentTv.setText(feedbackItem.getContent());
        createdDateTv.setText(feedbackItem.getCreatedDate());
        imagesRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        imagesRecycler.setAdapter(new FeedbackImageAdapter(this, feedbackItem.getImages(), false));
        // Reuses the spacing decoration from FeedBackHomeActivity with 7dp and 10dp offsets,
        // matching the 7dp gap the adapter subtracts when sizing each cell.
        imagesRecycler.addItemDecoration(new FeedBackHomeActivity.GridSpaceDecoration(
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_7DP),
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP)));

        typeTv.setText(String.format(getString(R.string.type_colon), feedbackItem.getType_name()));

        // The row is hidden when the email is empty; its text is set either way.
        if (StringUtils.isEmpty(feedbackItem.getEmail())) {
            emailTv.setVisibility(View.GONE);
        }
        emailTv.setText(String.format(getString(R.string.email_colon), feedbackItem.getEmail()));

        if (StringUtils.isEmpty(feedbackItem.getMobile())) {
            phoneTv.setVisibility(View.GONE);
        }
        phoneTv.setText(String.format(getString(R.string.phone_colon), feedbackItem.getMobile()));

        // Only a null reply hides the reply block; an empty string reply leaves it visible with
        // blank text.
        if (feedbackItem.getReply() == null) {
            replyLine.setVisibility(View.GONE);
            replyLayout.setVisibility(View.GONE);
            replyContentTv.setVisibility(View.GONE);
        }
        replyContentTv.setText(feedbackItem.getReply());
        replyDateTv.setText(feedbackItem.getReplyDate());

        // Renders the reply divider in a software layer instead of with hardware acceleration.
        replyLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onClick(View v) {

    }
}
