/*
 * Routes article comment work to one of two backends, the app's own CMS comment service through
 * CTMediaCloudRequest or the Cyan SDK, picking per call from ActivityUtils switches, and hands
 * results back through listener types so screens see one shape whichever backend answered. Loading
 * and sending check Cyan login first and start a login when it is missing. Liked and reported
 * comment ids are kept as id-to-true maps, read on an RxJava IO thread and written on a
 * short-lived HandlerThread, under file keys that each load and save pair must share. The
 * remaining methods build a floating reply/copy/delete/report menu anchored above a tapped
 * TextView and act on the option picked.
 */
package app.article.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.CommentRespEntity;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommentUtils {

    /**
     * A comment-menu listener that names the picked entry onClick; it answers the dialog's
     * onClickOption with it.
     */
    public static abstract class OnMenuClickListener implements DialogUtils.OnAlertDialogOptionListener {
        public abstract void onClick(int position);

        @Override
        public void onClickOption(int position) {
            // The dialog's option index is passed through unchanged, so subclasses receive the
            // same 0 to 3 codes that showCommentMenu emits.
            onClick(position);
        }
    }

    /**
     * Shared by all callers as a static; in the shown code it is only set back to 0 when a
     * deferred Cyan login succeeds in sendComment, just before the comment is submitted.
     */
    public static int loginAttempt = 0;

    /**
     * Callback for the user's own comment list; both backends deliver through it, with Cyan
     * responses wrapped into CommentRespEntity first so the screen handles one entity type.
     */
    public interface UserCommentsListener {
        /**
         * 加载我的评论成功
         *
         * @param data 评论数据
         */
        void onUserCommentsLoaded(CommentRespEntity data);

        /**
         * 加载我的评论失败
         *
         * @param errStr 错误信息
         */
        void onUserCommentsFailed(String errStr);
    }

    /**
     * Callback for an article's comment pages; isFirst is echoed from the request so the receiver
     * can tell a fresh first page from an appended later page, and every success arrives as a
     * TopicLoadResp whichever backend served it.
     */
    public interface TopicCommentsListener {
        /**
         * 加载文章评论成功
         */
        void onTopicCommentsLoaded(boolean isFirst, TopicLoadResp data);

        /**
         * 加载文章评论失败
         */
        void onTopicCommentsFailed(String errStr);
    }

    /**
     * 加载我的评论列表
     *
     * @param mContext 上下文
     * @param page
     * @param page_size
     * @param listener
     */
    public static void loadUserComments(final Context mContext, String member_id, int page,
                                        int page_size, final UserCommentsListener listener, CallBack callBack) {
        // 畅言未登录时先登录
        if (ActivityUtils.isOpenChangYan(mContext) &&!checkChangYanLogin(mContext,callBack)) return;
        // Reaching here with Cyan on means checkChangYanLogin found a token and account. Had it
        // not, a login was started with the caller's callBack and the method returned without
        // loading, so any retry of the load is left to that callBack.
        if (ActivityUtils.isOpenChangYan(mContext)) {
            try {
                // A CyanException thrown while issuing the request is caught below and reported to
                // the same onUserCommentsFailed as a network failure, so the listener sees one
                // failure path.
                CyanSdk.getInstance(mContext.getApplicationContext()).getUserComments(page, page_size, new CyanRequestListener<UserCommentResp>() {

                    @Override
                    public void onRequestSucceeded(UserCommentResp userCommentResp) {
                        if (listener != null)
                            listener.onUserCommentsLoaded(new CommentRespEntity(userCommentResp));
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        if (listener != null)
                            listener.onUserCommentsFailed(e.error_msg);
                    }
                });
            } catch (CyanException e) {
                e.printStackTrace();
                if (listener != null)
                    listener.onUserCommentsFailed(e.error_msg);
            }
        } else {
            // Without Cyan, the CMS request is paged by member_id, page and page_size, and its
            // entity reaches the listener unchanged.
            CTMediaCloudRequest.getInstance().requestMyComments(member_id,page,page_size,CommentRespEntity.class,
                    new CmsSubscriber<CommentRespEntity>(mContext) {
                        @Override
                        public void onSuccess(CommentRespEntity userCommentResp) {
                            if (listener != null) listener.onUserCommentsLoaded(userCommentResp);
                        }

                        @Override
                        public void onFailure(String errStr) {
                            if (listener != null) listener.onUserCommentsFailed(errStr);
                        }
                    });
        }
    }

    /**
     * 发送回复评论
     *
     * @param topic_id 主题ID
     * @param content  回复内容
     * @param reply_id 被回复的评论ID,只回复主题则传0
     * @param listener 请求回调
     */
    public static void sendComment(final Activity activity, final long topic_id,
                                    final String content, long reply_id, String newsId, int moduleId, String shareId,
                                    String oId, final CyanRequestListener<SubmitResp> listener) {
        // 如果是产品的评论，并且没有登录的话，跳转到登录页

        if (ActivityUtils.isOpenSysComment(activity)) {
            // Login is forced only when login-to-comment is required and nobody is logged in; the
            // login screen opens with LoginType.REPLYCOMMENT, nothing is sent and the listener is
            // not called on this path.
            if (ActivityUtils.isLoginToSysComment(activity) && !AccountUtils.isLogin(activity)) {
                ActivityUtils.startLoginActivity(activity, LoginType.REPLYCOMMENT);
            } else {
                CTMediaCloudRequest.getInstance().sendComment(newsId,moduleId,reply_id,shareId,content,oId,ReplySensitive.class,
                        new ErrorInfoSubscriber<ReplySensitive>(activity) {
                            @Override
                            public void onSuccess(ReplySensitive replySensitive) {
                                // Maps the CMS reply onto Cyan's SubmitResp so callers keep one
                                // listener type: hasSensitive 1 yields a SubmitResp with
                                // error_code -1, any other value passes null to
                                // onRequestSucceeded.
                                SubmitResp data = null;
                                if (replySensitive.getHasSensitive() == 1) {
                                    data = new SubmitResp();
                                    data.error_code = -1;
                                }
                                listener.onRequestSucceeded(data);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // Failures are converted to CyanException as well. For a
                                // CmsException the info payload is parsed for sensitive words; a
                                // non-empty result sets error_code 1 when the CMS code is 1 and -1
                                // for any other code, while an empty result leaves error_code
                                // unset. If parsing throws, the wrapped throwable's message is
                                // used instead; other exceptions keep their own message.
                                CyanException cyanException = new CyanException();
                                if (e instanceof CmsException) {
                                    try {
                                        cyanException.error_msg = ReplyUtils.parseSensitiveWords(((CmsException) e).getInfo());
                                        if (!TextUtils.isEmpty(cyanException.error_msg)) {
                                            if (((CmsException) e).getCode() != 1) {
                                                cyanException.error_code = -1;
                                            } else {
                                                cyanException.error_code = 1;
                                            }
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        cyanException.error_msg = ((CmsException) e).getThrowable().getMessage();
                                    }
                                } else {
                                    cyanException.error_msg = e.getMessage();
                                }
                                listener.onRequestFailed(cyanException);
                            }
                        });
            }
        } else if (ActivityUtils.isOpenChangYan(activity)) {
            // 畅言评论
            if (checkChangYanLogin(activity, new CallBack() {
                @Override
                public void success() {
                    loginAttempt = 0;
                    submitChangYanComment(activity, topic_id, content, reply_id, listener);
                }

                @Override
                public void error(CyanException e) {
                    listener.onRequestFailed(e);
                }
            })) {
                // True from checkChangYanLogin means a token and account already exist, so the
                // comment goes out at once; on false, the login started there calls the callback
                // above, which submits after success or passes the login error to the listener. If
                // neither backend is switched on, sendComment does nothing and the listener is
                // never called.
                submitChangYanComment(activity, topic_id, content, reply_id, listener);
            }
        }
    }

    /**
     * 加载文章评论
     *
     * @param mContext 上下文
     * @param isFirst  是否是第一页
     * @param topic_id 主题ID
     * @param t_key    唯一KEY
     * @param page_no  页码
     * @param limit    每页数据量
     */
    public static void loadTopicComments(final Context mContext, final boolean isFirst, long topic_id, String t_key, int page_no, int limit, int moduleId, final TopicCommentsListener getTopicCommentsListener) {

        // The CMS switch is tested before Cyan, so when both report true the CMS service serves
        // the page. This request is keyed by t_key and the app id derived from moduleId; topic_id
        // is not used.
        if (ActivityUtils.isOpenSysComment(mContext)) {
            CTMediaCloudRequest.getInstance().requestTopicComments(t_key,page_no,limit,ActivityUtils.getModuleAppId(moduleId),TopicLoadResp.class,
                    new CmsSubscriber<TopicLoadResp>(mContext) {
                        @Override
                        public void onSuccess(TopicLoadResp data) {
                            if (getTopicCommentsListener != null)
                                getTopicCommentsListener.onTopicCommentsLoaded(isFirst, data);
                        }

                        @Override
                        public void onFailure(String errStr) {
                            if (getTopicCommentsListener != null)
                                getTopicCommentsListener.onTopicCommentsFailed(errStr);
                        }
                    });
        } else if (ActivityUtils.isOpenChangYan(mContext)) {
            // 模块 210 的 key 需加 reportid: 前缀
            if (moduleId == 210) {
                // The prefix is added only on the Cyan path, after the CMS branch, so CMS requests
                // get the bare key; for example t_key "abc" in module 210 becomes "reportid:abc".
                t_key = "reportid:" + t_key;
            }
            if (isFirst) {
                // The first page is looked up by t_key through loadTopic; page_no is not used on
                // this path and limit fills both numeric size arguments.
                CyanSdk.getInstance(mContext.getApplicationContext()).loadTopic(t_key, "", "", null, limit, limit, null, "", 0, 0, new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestFailed(CyanException error) {
                        if (getTopicCommentsListener != null)
                            getTopicCommentsListener.onTopicCommentsFailed(error.error_msg);
                    }

                    @Override
                    public void onRequestSucceeded(TopicLoadResp data) {
                        if (getTopicCommentsListener != null)
                            getTopicCommentsListener.onTopicCommentsLoaded(isFirst, data);
                    }
                });
            } else {
                // Later pages are requested by the numeric topic_id rather than t_key; the first
                // page's TopicLoadResp carries that id in its topic_id field.
                CyanSdk.getInstance(mContext.getApplicationContext()).getTopicComments(topic_id, limit, page_no, null, "", 0, 0, new CyanRequestListener<TopicCommentsResp>() {
                    @Override
                    public void onRequestFailed(CyanException error) {
                        if (getTopicCommentsListener != null)
                            getTopicCommentsListener.onTopicCommentsFailed(error.error_msg);
                    }

                    @Override
                    public void onRequestSucceeded(TopicCommentsResp data) {
                        // Repackages the page into a fresh TopicLoadResp with only comments,
                        // cmt_sum and topic_id copied, so the listener keeps one result type;
                        // other TopicLoadResp fields stay at their defaults. The comments go into
                        // a new ArrayList, so later changes to it leave the SDK's list alone.
                        TopicLoadResp topicLoadResp = new TopicLoadResp();
                        topicLoadResp.comments = new ArrayList<>(data.comments);
                        topicLoadResp.cmt_sum = data.cmt_sum;
                        topicLoadResp.topic_id = data.topic_id;
                        if (getTopicCommentsListener != null)
                            getTopicCommentsListener.onTopicCommentsLoaded(isFirst, topicLoadResp);
                    }
                });
            }
        } else {
            // With neither backend switched on, the listener still gets a call: a failure with an
            // empty message.
            if (getTopicCommentsListener != null)
                getTopicCommentsListener.onTopicCommentsFailed("");
        }
    }

    /**
     * 如果当前是畅言评论模式，并且没有登录的话，登录
     *
     * @param activity
     */
    public static boolean checkChangYanLogin(final Context activity, final CallBack callBack) {
        // Returns true when Cyan is off or both an access token and account info exist. If either
        // is missing, loginCyanSDK is started with callBack and false is returned, so the caller
        // should stop and let callBack continue the work; for example a token present with null
        // account info still counts as logged out.
        if (ActivityUtils.isOpenChangYan(activity) &&
                (CyanSdk.getInstance(activity.getApplicationContext()).getAccessToken() == null || CyanSdk.getInstance(activity.getApplicationContext()).getAccountInfo() == null)) {
            ActivityUtils.loginCyanSDK(activity, callBack);
            return false;
        }
        return true;
    }

    /**
     * 提交畅言评论接口
     *
     * @param topic_id 主题ID
     * @param content  回复内容
     * @param reply_id 被回复的评论ID,只回复主题则传0
     * @param listener 请求回调
     */
    private static void submitChangYanComment(final Context mContext, final long topic_id, final String content, final long reply_id, final CyanRequestListener<SubmitResp> listener) {
        try {
            // A CyanException thrown while building the request is forwarded to the listener's
            // onRequestFailed, so callers see synchronous and network failures in the same place.
            CyanSdk.getInstance(mContext.getApplicationContext()).submitComment(topic_id, content, reply_id, null, 42, 0f, "metadata", listener);
        } catch (CyanException e) {
            listener.onRequestFailed(e);
        }
    }

    /**
     * 加载本地缓存点赞评论id
     *
     * @param mContext
     * @param action
     */
    public static void loadCommentLikes(final Context mContext, Action1<HashMap<Long, Boolean>> action) {
        // The stored object is read on an IO thread, cast unchecked to HashMap<Long, Boolean> and
        // delivered to action on the main thread. isLiked and markLiked accept a null map too. The
        // file key must match the one saveCommentLikes writes.
        Observable.create(new Observable.OnSubscribe<HashMap<Long, Boolean>>() {
            @Override
            public void call(Subscriber<? super HashMap<Long, Boolean>> subscriber) {
                HashMap<Long, Boolean> likesMap = (HashMap<Long, Boolean>) AppUtil.loadDataFromLocate(mContext, "comment_likes_cache_files");
                subscriber.onNext(likesMap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(action);
    }

    /**
     * 缓存点赞评论ID
     *
     * @param mContext
     */
    public static void saveCommentLikes(final Context mContext, final HashMap<Long, Boolean> likesMap) {
        // Each call starts its own HandlerThread and sends one message; the handler writes the map
        // and then quits its looper, so the thread ends after a single save. The map is read on
        // that thread when the message runs, not at call time, so changes made to it in between
        // may be part of what is written.
        HandlerThread thread = new HandlerThread("save_comment_likes_cache");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(mContext, "comment_likes_cache_files", likesMap);
                getLooper().quit();
            }
        };
        // The what value 0 is never inspected; any message triggers the single save.
        handler.sendEmptyMessage(0);
    }

    /**
     * 加载本地评论举报过的评论索引
     *
     * @param mContext
     * @param action
     */
    public static void loadCommentReports(final Context mContext, Action1<HashMap<Long, Boolean>> action) {
        // Same pipeline as loadCommentLikes but over the report cache key, which
        // saveCommentReports writes; isReported and markReported accept a null map too.
        Observable.create(new Observable.OnSubscribe<HashMap<Long, Boolean>>() {
            @Override
            public void call(Subscriber<? super HashMap<Long, Boolean>> subscriber) {
                HashMap<Long, Boolean> likesMap = (HashMap<Long, Boolean>) AppUtil.loadDataFromLocate(mContext, "comment_report_cache_files");
                subscriber.onNext(likesMap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(action);
    }

    /**
     * 缓存举报过的评论ID
     *
     * @param mContext
     */
    public static void saveCommentReports(final Context mContext, final HashMap<Long, Boolean> reportMap) {
        // Same one-shot thread pattern as saveCommentLikes, under the report cache key that
        // loadCommentReports reads.
        HandlerThread thread = new HandlerThread("save_comment_reports_cache");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(mContext, "comment_report_cache_files", reportMap);
                getLooper().quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    public static void openReplyComment(Activity activity, long topic_id, String newsId, int moduleId, String shareId, Comment comment) {
        // Passes the target comment's id and author nickname plus the article identifiers;
        // comment.passport is dereferenced, so it must be set. The result returns to the calling
        // activity's onActivityResult under request code 500, and the draft text comes from
        // CommentFloorListFourActivity's static draft.
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        intent.putExtra("topic_id", topic_id);
        intent.putExtra("reply_id", comment.comment_id);
        intent.putExtra("reply_nick", comment.passport.nickname);
        intent.putExtra("content_id", newsId);
        intent.putExtra("app_id", moduleId);
        intent.putExtra("share_site_id", shareId);
        intent.putExtra("draft", CommentFloorListFourActivity.draft);
        activity.startActivityForResult(intent, 500);
    }

    public static void showCommentOptions(final Activity activity, TextView showView, final long topic_id, String newsId, int moduleId, String shareId, Comment comment, HashMap<Long, Boolean> reportsCache) {
        if (ActivityUtils.isOpenSysComment(activity)) {
            // Ownership compares the author's user_id, turned into a string, with the logged-in
            // member id; user_id 123 matches member id "123". The switch positions follow the
            // codes showCommentMenu sends: 0 reply, 1 copy, 2 delete (offered only to the owner),
            // 3 report (offered only to others).
            showCommentMenu(activity, ("" + comment.passport.user_id).equals(AccountUtils.getMemberId(activity)), new DialogUtils.OnAlertDialogOptionListener() {
                @Override
                public void onClickOption(int position) {
                    switch (position) {
                        case 0:
                            openReplyComment(activity, topic_id, newsId, moduleId, shareId, comment);
                            break;
                        case 1:
                            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(comment.content);
                            ToastUtils.show(activity, R.string.copyto);
                            break;
                        case 2:
                            deleteComment(activity, comment);
                            break;
                        case 3:
                            // Duplicate reports are refused only from the reportsCache the caller
                            // passes; there is no server check here.
                            if (isReported(comment, reportsCache)) {
                                ToastUtils.show(activity, activity.getResources().getString(R.string.reported_comment));
                            } else {
                                reportComment(activity, comment, reportsCache);
                            }
                            break;
                    }
                }
            }, showView);
        } else {
            // Outside the CMS backend there is no menu; a tap goes straight to the reply screen.
            openReplyComment(activity, topic_id, newsId, moduleId, shareId, comment);
        }
    }

    private static void reportComment(final Activity activity, final Comment comment, final HashMap<Long, Boolean> reportsCache) {
        // The report is sent with the logged-in member id; only on success is the comment marked
        // and the whole cache saved. A non-null reportsCache is updated in place, so the caller's
        // map already shows the report; a null one is replaced by a new map that is saved but not
        // handed back to the caller.
        CTMediaCloudRequest.getInstance().requestCommentReport(AccountUtils.getMemberId(activity), comment.comment_id, new CmsSubscriber(activity) {
            @Override
            public void onSuccess(Object o) {
                saveCommentReports(activity, markReported(comment, reportsCache));
                ToastUtils.show(activity, activity.getResources().getString(R.string.thank_you_for_your_report));
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(activity, error);
            }
        });
    }

    private static void deleteComment(final Activity activity, Comment comment) {
        // The comment id is sent as a string along with the member id. On success only a
        // CommentFloorListFourActivity host reloads its list; other hosts get the toast alone.
        CTMediaCloudRequest.getInstance().requestDeleteComment(AccountUtils.getMemberId(activity), comment.comment_id + "", new CmsSubscriber(activity) {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.show(activity, activity.getString(R.string.delete_success));
                if (activity instanceof CommentFloorListFourActivity) {
                    ((CommentFloorListFourActivity) activity).loadData();
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(activity, error);
            }
        });
    }

    public static boolean isReported(Comment comment, HashMap<Long, Boolean> reportsCache) {
        // A null cache, a missing id or a stored false all give false; testing get for null first
        // avoids unboxing a missing value. For example the map {7=true} gives true for comment 7
        // and false for comment 8.
        boolean reported = false;
        if (reportsCache == null) {
            return false;
        }
        reported = reportsCache.get(comment.comment_id) != null ? reportsCache.get(comment.comment_id) : reported;
        return reported;
    }

    public static HashMap<Long, Boolean> markReported(Comment comment, HashMap<Long, Boolean> reportsCache) {
        // A null cache is replaced by a new map, so the caller always gets a usable map back; the
        // id maps to true, and marking the same comment twice leaves one entry.
        if (reportsCache == null) {
            reportsCache = new HashMap<>();
        }
        reportsCache.put(comment.comment_id, true);
        return reportsCache;
    }


    /**
     * Same lookup as isReported over the like cache: a null map, a missing id or a stored false
     * all mean not liked.
     */
    public static boolean isLiked(Comment comment, HashMap<Long, Boolean> likesMap) {
        boolean liked = false;
        if (likesMap == null) {
            return false;
        }
        liked = likesMap.get(comment.comment_id) != null ? likesMap.get(comment.comment_id) : liked;
        return liked;
    }

    public static HashMap<Long, Boolean> markLiked(Comment comment, HashMap<Long, Boolean> likesMap) {
        // Same as markReported over the like cache; a null input is not filled in place, so the
        // returned map is the one to pass to saveCommentLikes.
        if (likesMap == null) {
            likesMap = new HashMap<>();
        }
        likesMap.put(comment.comment_id, true);
        return likesMap;
    }

    /**
     * Builds a compact menu dialog, wires each button to dismiss and report a fixed code (0 reply,
     * 1 copy, 2 delete, 3 report), then places the window just above showView. Delete and its
     * divider show only when isYourSelf is true and report only when it is false, so one menu
     * never offers both.
     */
    public static void showCommentMenu(Context mContext, boolean isYourSelf, final DialogUtils.OnAlertDialogOptionListener listener, final TextView showView) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment_reply_copy_report_layout, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The inflated root is set to WRAP_CONTENT in both directions so the menu sizes to its
        // buttons.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int color = mContext.getResources().getColor(R.color.color_333333);
        view.findViewById(R.id.comment_action_layout).setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));
        TextView tvReply = (TextView) view.findViewById(R.id.tv_reply);
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before calling the listener closes the menu before the option acts,
                // even when the option opens another screen.
                dialog.dismiss();
                if (listener != null)
                    listener.onClickOption(0);
            }
        });
        TextView tvCopy = (TextView) view.findViewById(R.id.tv_copy);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClickOption(1);
            }
        });
        TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        tvDelete.setVisibility(isYourSelf ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_delete_line).setVisibility(isYourSelf ? View.VISIBLE : View.GONE);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClickOption(2);
            }
        });
        TextView tvReport = (TextView) view.findViewById(R.id.tv_report);
        tvReport.setVisibility(isYourSelf ? View.GONE : View.VISIBLE);
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClickOption(3);
            }
        });

        int[] location = new int[2];
        showView.getLocationOnScreen(location);
        // measure(0, 0) passes UNSPECIFIED for width and height, so the menu reports its natural
        // size before the dialog lays it out; that size is needed below to center and lift the
        // window.
        view.measure(0, 0);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
        // The current background is kept in the tag and restored on dismiss. The tag therefore must
        // not be used for anything else while the menu is open.
        showView.setTag(showView.getBackground());
        showView.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.color_F3F3F3)));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showView.setBackground((Drawable) showView.getTag());
            }
        });
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        // Centers the menu over showView: for showView at x 100 with width 200 and a menu 120
        // wide, x is 100 + 100 - 60 = 140. showView's measured width is used, so it must already
        // have been laid out.
        lp.x = location[0] + showView.getMeasuredWidth() / 2 - view.getMeasuredWidth() / 2;
        // Puts the menu's bottom 4dp above showView by subtracting the status bar height from the
        // screen position, then the gap and the menu height; for a top of 800, a status bar of 60,
        // a 12-pixel gap and a menu 100 high, y is 800 - 60 - 12 - 100 = 628.
        lp.y = location[1] - StatusBarUtils2.getStatusBarHeight(mContext)
                - mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP)
                - view.getMeasuredHeight();
        lp.dimAmount = 0; // 去掉黑色背景
        dialogWindow.setAttributes(lp);
    }

    /**
     * Same menu and placement as showCommentMenu, except that showView is highlighted, with its
     * old background kept in its tag and restored on dismiss, only when changeBackGround is true;
     * otherwise showView and its tag are left untouched.
     */
    public static void showCommentMenuHighlighted(Context mContext, boolean isYourSelf, final DialogUtils.OnAlertDialogOptionListener listener, final TextView showView, boolean changeBackGround) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment_reply_copy_report_layout, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int color = mContext.getResources().getColor(R.color.color_333333);
        view.findViewById(R.id.comment_action_layout).setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));
        TextView tvReply = (TextView) view.findViewById(R.id.tv_reply);
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClickOption(0);
            }
        });
        TextView tvCopy = (TextView) view.findViewById(R.id.tv_copy);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClickOption(1);
            }
        });
        TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        tvDelete.setVisibility(isYourSelf ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_delete_line).setVisibility(isYourSelf ? View.VISIBLE : View.GONE);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClickOption(2);
            }
        });
        TextView tvReport = (TextView) view.findViewById(R.id.tv_report);
        tvReport.setVisibility(isYourSelf ? View.GONE : View.VISIBLE);
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClickOption(3);
            }
        });

        int[] location = new int[2];
        showView.getLocationOnScreen(location);
        view.measure(0, 0);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
        // Without the highlight no dismiss listener is set, since there is no background to
        // restore.
        if (changeBackGround) {
            showView.setTag(showView.getBackground());
            showView.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.color_F3F3F3)));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showView.setBackground((Drawable) showView.getTag());
                }
            });
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        // Same centering and lift as in showCommentMenu, for example x 140 for a 200-wide view at
        // 100 under a 120-wide menu.
        lp.x = location[0] + showView.getMeasuredWidth() / 2 - view.getMeasuredWidth() / 2;
        lp.y = location[1] - StatusBarUtils2.getStatusBarHeight(mContext)
                - mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP)
                - view.getMeasuredHeight();
        lp.dimAmount = 0; // 去掉黑色背景
        dialogWindow.setAttributes(lp);
    }
}
