/*
 * Shows one reply to a consultation: the replying group's name, time and message, an optional
 * attached file that can be downloaded and then opened as a PDF, and either a rating prompt or the
 * submitted ratings. initView inflates the layout once and caches its child views; bindData or
 * bindScoreData must then be called to fill them and store the reply. Clicks on the expansion
 * area, the rating bar and the download label all pass through onClick, which forwards rating taps
 * to an OnAssessmentClickListener and drives downloadFile or openFile. The download label's
 * current text doubles as the record of whether the file is already on disk.
 */
package com.drabetro.cloud.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.upload.StatsCollector;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultReply;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;
import com.xutils.common.Callback;
import com.xutils.http.RequestParams;
import com.xutils.x;

import java.io.File;

/**
 * 我的问题回复
 */

public class MyQuestionAnswerView extends LinearLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView, commentTimeView;
    private TextView timeView;
    private TextView expansionTv, downloadFileTv;
    private ConsultDetailEntity detailEntity;
    private RelativeLayout expansionRl, downFileLayout, bottomRl;
    private LinearLayout statusLayout, attentionLayout;
    private TextView scoreStatusView;
    private Context context;
    private OnAssessmentClickListener assessmentListener;
    private ConsultReply reply;
    private TextView tvLeft, tvCenter, tvRight;
    /**
     * Folder under the public external storage root where attachments are saved and looked up.
     */
    private String downloadDir = "ExampleUser";
    private String fileUrl, filePath;
    private String contentId;
    private ProgressBar downloadProgressBar;
    /**
     * Original download label text from the layout, restored when a bound file is not yet on disk.
     */
    private CharSequence downloadLabel;

    public MyQuestionAnswerView(Context context) {
        super(context);
        initView(context);
    }

    public MyQuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyQuestionAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent, so its params are replaced by MATCH_PARENT params before it
        // is added as this view's only child.
        LinearLayout answer_ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.my_question_child_item, null);
        answer_ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout browseDigg = (LinearLayout) answer_ll.findViewById(R.id.ll_browse_digg);
        // INVISIBLE rather than GONE hides the browse/digg area while keeping its space in the
        // layout.
        browseDigg.setVisibility(View.INVISIBLE);
        TextView tv_ask = (TextView) answer_ll.findViewById(R.id.tv_ask);
        expansionRl = (RelativeLayout) answer_ll.findViewById(R.id.expansion_rl);
        statusLayout = (LinearLayout) answer_ll.findViewById(R.id.ll_status);
        titleView = (TextView) answer_ll.findViewById(R.id.consultdetail_title);
        timeView = (TextView) answer_ll.findViewById(R.id.consultdetail_time);
        contentView = (TextView) answer_ll.findViewById(R.id.consultdetail_content);
        TextView expansionIcon = (TextView) answer_ll.findViewById(R.id.expansion_icon_tv);
        expansionTv = (TextView) answer_ll.findViewById(R.id.expansion_tv);
        scoreStatusView = (TextView) answer_ll.findViewById(R.id.scoreStatus);
        TextView tv_suggestState = (TextView) answer_ll.findViewById(R.id.consultdetail_suggest_state);
        commentTimeView = (TextView) answer_ll.findViewById(R.id.comment_time_consult);
        tv_suggestState.setVisibility(View.GONE);
        tv_ask.setText(context.getString(R.string.answer));
        tv_ask.setTextColor(getResources().getColor(R.color.color_2589ff));
        expansionTv.setText(context.getString(R.string.pack_up));
        downloadFileTv = (TextView) answer_ll.findViewById(R.id.down_file_tv);
        downloadLabel = downloadFileTv.getText();
        downFileLayout = (RelativeLayout) answer_ll.findViewById(R.id.down_file);
        downloadProgressBar = (ProgressBar) answer_ll.findViewById(R.id.down_file_pb);
        downloadFileTv.setOnClickListener(this);
        bottomRl = (RelativeLayout) answer_ll.findViewById(R.id.bottom_rl);
        attentionLayout = (LinearLayout) answer_ll.findViewById(R.id.ll_attention);
        tvLeft = (TextView) answer_ll.findViewById(R.id.tv_left);
        tvCenter = (TextView) answer_ll.findViewById(R.id.tv_center);
        tvRight = (TextView) answer_ll.findViewById(R.id.tv_right);
        addView(answer_ll);
    }

    /**
     * Binds a reply together with its attachment and rating state. An isOpenAsset of 1 shows the
     * rating bar and any other value hides it; a comment_time of zero leaves the expiry notice
     * untouched. detailChatEntity and its group must be non-null, since both are dereferenced
     * directly.
     */
    public void bindData(ConsultDetailEntity entity, ConsultReply detailChatEntity, int isOpenAsset, int comment_time) {
        detailEntity = entity;
        reply = detailChatEntity;
        titleView.setText(detailChatEntity.getGroup().getName());
        timeView.setText(detailChatEntity.getCreated());
        contentView.setText(detailChatEntity.getMessage());
        statusLayout.setVisibility(GONE);
        if (isOpenAsset == 1) {
            bottomRl.setVisibility(VISIBLE);
        } else {
            bottomRl.setVisibility(View.GONE);
        }
        expansionRl.setOnClickListener(this);
        if (StringUtils.isEmpty(detailChatEntity.getUrl())) {
            downFileLayout.setVisibility(View.GONE);
        } else {
            downFileLayout.setVisibility(VISIBLE);
            downloadProgressBar.setProgress(0);
            fileUrl = detailChatEntity.getUrl();
        }
        // The local copy is named after the last URL segment, e.g. a URL ending in /docs/guide.pdf
        // maps to ExampleUser/guide.pdf in public external storage. If that file exists, the bar
        // is filled and the label switches to the open text, which onClick later checks to open
        // the file rather than download it.
        if (!StringUtils.isEmpty(fileUrl)) {
            String[] files = fileUrl.split("/");
            File apkFile = Environment.getExternalStoragePublicDirectory(
                    downloadDir + "/" + files[files.length - 1]);
            if (apkFile.exists()) {
                downloadProgressBar.setProgress(100);
                downloadFileTv.setText(context.getString(R.string.open));
            } else {
                downloadFileTv.setText(downloadLabel);
            }
            // filePath is stored even when the file is missing, because downloadFile saves to this
            // path and openFile reads from it.
            filePath = apkFile.getAbsolutePath();
        }
        if (comment_time != 0) {
            commentTimeView.setText(String.format(context.getString(R.string.evaluation_expired_alert), comment_time));
        }
        updateRatings(detailChatEntity.getRate1(), detailChatEntity.getRate2(), detailChatEntity.getRate3());
    }

    /**
     * Binds a reply for display with a single overall score, hiding both the rating bar and the
     * attachment. The entity, content id and reply are stored before the null check, so a null
     * reply clears the stored reply but leaves the views unchanged. contentId is set only here and
     * is later sent with the download statistics.
     */
    public void bindScoreData(ConsultDetailEntity entity, ConsultReply reply, float score, String ContentId, String memberid) {
        detailEntity = entity;
        contentId = ContentId;
        this.reply = reply;
        if (reply == null)
            return;
        titleView.setText(null == reply.getGroup() ? "" : reply.getGroup().getName());
        timeView.setText(reply.getCreated());
        contentView.setText(reply.getMessage());
        bottomRl.setVisibility(View.GONE);
        downFileLayout.setVisibility(View.GONE);
        setScore(score);
    }

    private void updateRatings(int attitude, int status, int assesment) {
        // A zero in any of the three ratings counts as not yet rated: the prompt is shown, and
        // tapping the bar reports the reply id. Only when all three are non-zero is the click
        // removed and the results shown, with the left label using the third argument and the
        // right label the first.
        if (attitude == 0 || status == 0 || assesment == 0) {
            bottomRl.setOnClickListener(this);
            attentionLayout.setVisibility(View.VISIBLE);
            tvLeft.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            tvLeft.setText(context.getString(R.string.worker_attitude));
            tvCenter.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            tvCenter.setText(context.getString(R.string.issure_solve_or_not));
            tvRight.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            tvRight.setText(context.getString(R.string.satisfy_degree_of_result));
        } else {
            attentionLayout.setVisibility(View.GONE);
            bottomRl.setOnClickListener(null);
            tvLeft.setBackgroundResource(R.drawable.consult_assetment_1);
            tvCenter.setBackgroundResource(R.drawable.consult_assetment_2);
            tvRight.setBackgroundResource(R.drawable.consult_assetment_3);
            setRatingText(tvLeft, assesment, 1);
            setRatingText(tvCenter, status, 2);
            setRatingText(tvRight, attitude, 3);
        }
    }

    /**
     * Position 2 uses the solved / partly solved / not solved scale, and other positions use the
     * satisfaction scale; a status outside 1 to 3 keeps the first label of the scale.
     */
    private void setRatingText(TextView tv, int status, int position) {
        String rating;
        if (position == 2) {   //是否解决
            rating = context.getString(R.string.solve);
            switch (status) {
                case 1:
                    rating = context.getString(R.string.solve);
                    break;
                case 2:
                    rating = context.getString(R.string.part_solve);
                    break;
                case 3:
                    rating = context.getString(R.string.solve_not);
                    break;
            }
        } else {     //工作作风和结果的满意度
            rating = context.getString(R.string.satisfied);
            switch (status) {
                case 1:
                    rating = context.getString(R.string.satisfied);
                    break;
                case 2:
                    rating = context.getString(R.string.basic_satisfied);
                    break;
                case 3:
                    rating = context.getString(R.string.satisfied_not);
                    break;
            }
        }
        tv.setText(rating);
    }

    /**
     * The float is truncated, so 2.7 becomes 2 and shows the basic-satisfied label. Values outside
     * 1 to 3 hide the status layout, although the status view's text is still set to the default
     * label.
     */
    private void setScore(float score) {
        statusLayout.setVisibility(VISIBLE);
        String rating = context.getString(R.string.satisfied);
        switch ((int) score) {
            case 1:
                rating = context.getString(R.string.satisfied);
                break;
            case 2:
                rating = context.getString(R.string.basic_satisfied);
                break;
            case 3:
                rating = context.getString(R.string.satisfied_not);
                break;
            default:
                statusLayout.setVisibility(GONE);
                break;
        }
        BgTool.setTextBgIcon(context, scoreStatusView, rating, R.color.color_2589ff);
    }

    public void setOnAssetmentViewClickListener(OnAssessmentClickListener assessmentListener) {
        this.assessmentListener = assessmentListener;
    }

    @Override
    public void onClick(View v) {
        // The rating bar passes the stored reply's id, while the expansion area passes a fixed
        // string instead of a reply id. Any other clicked id hides this whole view.
        switch (v.getId()) {
            case R.id.expansion_rl:
                if (assessmentListener != null) {
                    assessmentListener.onAssessmentClick("2131231411");
                }
                break;
            case R.id.bottom_rl:
                if (assessmentListener != null && reply != null) {
                    assessmentListener.onAssessmentClick(reply.getReplyid());
                }
                break;
            case R.id.down_file_tv:
                // The label text serves as state: it equals the open string once bindData has
                // found the file on disk or a download has succeeded.
                if (downloadFileTv.getText().equals(context.getString(R.string.open))) {
                    openFile();
                } else if (!StringUtils.isEmpty(fileUrl)) {
                    downloadFile();
                }
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Builds a view intent that opens the stored path as a PDF, using a content Uri from the app's
     * file provider and a temporary read grant so the receiving app can read the file; if no app
     * handles it, a failure toast is shown instead.
     */
    private void openFile() {
        File file = new File(filePath);

        // 创建 Intent 并设置 PDF 类型（该对象之后不再使用）
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // 设置 MIME 类型为 PDF 的类型
        String type = "application/pdf";

        intent.setType(type);

        // 创建 Intent 对象，用于打开文件
        Intent openIntent = new Intent();
        openIntent.setAction(Intent.ACTION_VIEW);
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 获取文件的 Uri
        Uri uri = FileUtlis.getSupportFileUri(context, "com.drabetro.yangzhounews.fileprovider",file);
        // 设置文件的 Uri 和类型
        openIntent.setDataAndType(uri, "application/pdf");
        try {
            context.startActivity(openIntent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, context.getString(R.string.open_failed));
        }

    }

    public interface OnAssessmentClickListener {
        void onAssessmentClick(String replyId);
    }

    /**
     * Does nothing without a network or without a path set by bindData. The request saves the
     * response body straight to filePath. Success switches the label to the open text, so the next
     * tap opens the file, and logs the download with contentId and the entity title, which is
     * empty when no entity is stored.
     */
    public void downloadFile() {
        if (!AppUtil.isNetworkAvailable(context) || StringUtils.isEmpty(filePath)) {
            return;
        }
        RequestParams requestParams = new RequestParams(fileUrl);
        requestParams.setSaveFilePath(filePath);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                ToastUtils.show(context, context.getString(R.string.download_success));
                downloadFileTv.setText(context.getString(R.string.open));
                // 统计下载
                StatsCollector.getInstance().logDownload(context, contentId, fileUrl, "consult", detailEntity == null ? "" : detailEntity.getTitle());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(context, context.getString(R.string.download_fail));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastUtils.show(context, context.getString(R.string.download_fail));
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // total and current are narrowed to int, and the bar's maximum is set again on
                // every progress callback.
                downloadProgressBar.setMax((int) total);
                downloadProgressBar.setProgress((int) current);
            }
        });
    }

}
