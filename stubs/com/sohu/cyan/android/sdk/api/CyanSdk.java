// Stand-in for Sohu Changyan's CyanSdk (com.sohu.cyan.android.sdk.api), which no registry serves: a comment service that answers with the data a run or test sets.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

/**
 * No comment service is contacted. Each request answers, on the main thread, with what the run
 * set through the static setters: loadTopic with {@link #setTopic}, getTopicComments with
 * {@link #setTopicComments}, getUserComments with {@link #setUserComments} and submitComment with
 * {@link #setSubmitResult}. A request whose answer is not set fails with error code
 * {@link #NO_DATA}. Sign-in (setAccountInfo) succeeds only when the run has set the access token
 * the service grants ({@link #setAccessToken}); getUserComments and submitComment need it.
 */
public class CyanSdk {

    /**
     * Error code of a request the run has set no answer for.
     */
    public static final int NO_DATA = 404;

    private static CyanSdk instance;

    private static TopicLoadResp topic;
    private static TopicCommentsResp topicComments;
    private static UserCommentResp userComments;
    private static SubmitResp submitResult;
    private static String grantedToken;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AccountInfo accountInfo;
    private String accessToken;

    private CyanSdk() {
    }

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    /**
     * The app's start-up registration with its Changyan app id and key; nothing is contacted.
     */
    public static void register(Context context, String appId, String appKey) {
    }

    public static void setTopic(TopicLoadResp resp) {
        topic = resp;
    }

    public static void setTopicComments(TopicCommentsResp resp) {
        topicComments = resp;
    }

    public static void setUserComments(UserCommentResp resp) {
        userComments = resp;
    }

    public static void setSubmitResult(SubmitResp resp) {
        submitResult = resp;
    }

    /**
     * The access token the next sign-ins are granted; null makes them fail.
     */
    public static void setAccessToken(String token) {
        grantedToken = token;
    }

    public void loadTopic(String sourceId, String url, String title, String categoryId, int pageSize,
                          int hotSize, String orderBy, String style, int depth, int subSize,
                          CyanRequestListener<TopicLoadResp> listener) {
        answer(topic, listener);
    }

    public void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, String style,
                                 int depth, int subSize, CyanRequestListener<TopicCommentsResp> listener) {
        answer(topicComments, listener);
    }

    public void getUserComments(int pageNo, int pageSize, CyanRequestListener<UserCommentResp> listener)
            throws CyanException {
        checkLogin();
        answer(userComments, listener);
    }

    public void submitComment(long topicId, String content, long replyId, String attach, int cmtSpSource,
                              float score, String metadata, CyanRequestListener<SubmitResp> listener)
            throws CyanException {
        checkLogin();
        answer(submitResult, listener);
    }

    /**
     * Signs the app's user in, taking the access token the run has set.
     */
    public void setAccountInfo(final AccountInfo info, final CallBack callBack) {
        final String token = grantedToken;
        if (token != null) {
            accountInfo = info;
            accessToken = token;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (token != null) {
                    callBack.success();
                } else {
                    callBack.error(new CyanException(CyanException.CE_NOT_LOGIN, "sign-in refused"));
                }
            }
        });
    }

    /**
     * Null until signed in.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void logOut() throws CyanException {
        accountInfo = null;
        accessToken = null;
    }

    private void checkLogin() throws CyanException {
        if (accessToken == null) {
            throw new CyanException(CyanException.CE_NOT_LOGIN, "not signed in");
        }
    }

    private <T> void answer(final T data, final CyanRequestListener<T> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (data != null) {
                    listener.onRequestSucceeded(data);
                } else {
                    listener.onRequestFailed(new CyanException(NO_DATA, "no data"));
                }
            }
        });
    }
}
