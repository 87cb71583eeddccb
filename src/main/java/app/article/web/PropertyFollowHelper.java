/*
 * Sends follow actions on a content property to the CMS subscribe endpoint for the logged-in
 * member. The outcome is shown through toasts, an EventBus event and a callback.
 * updateFollowButton uses the "checkFollow" action to read the current state and pushes it into a
 * CmsWebView page by calling a JavaScript function.
 */
package app.article.web;

import android.content.Context;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PropertyEntity;
import com.drabetro.cloud.entities.PropertySubcribeResultEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

public class PropertyFollowHelper {

    /**
     * Sends the "syncFollow" action with an empty property id. Success shows
     * property_sync_success, and failure shows the server message as a toast.
     */
    public static void syncFollow(final Context context) {
        CTMediaCloudRequest.getInstance().requestPropertySubscribe(AccountUtils.getMemberId(context), "",
                "syncFollow", PropertySubcribeResultEntity.class, new CmsSubscriber<PropertySubcribeResultEntity>(
                        context) {
                    @Override
                    public void onSuccess(PropertySubcribeResultEntity resultEntity) {
                        ToastUtils.show(context, R.string.property_sync_success);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(context, msg);
                    }
                }
        );
    }

    /**
     * The action string selects the server operation: "follow" and "cancelFollow" produce toasts,
     * while "checkFollow" returns its answer through the callback. isSubscribed is the state
     * before the action, and after a successful change the callback is told the flipped value.
     */
    public static void requestFollowAction(final Context context, final String action, String propertyId,
                                           final boolean isSubscribed, final FollowStateCallback callback) {
        CTMediaCloudRequest.getInstance().requestPropertySubscribe(AccountUtils.getMemberId(context), propertyId,
                action, PropertySubcribeResultEntity.class, new CmsSubscriber<PropertySubcribeResultEntity>(
                        context) {
                    @Override
                    public void onSuccess(PropertySubcribeResultEntity resultEntity) {
                        if("checkFollow".equals(action) && callback != null) {
                            callback.onResult(resultEntity.data); //调用检测的回调
                        }

                        // data true means the action succeeded or, for checkFollow, that the
                        // property is followed. With a non-null callback, a PropertyEntity event
                        // is posted and the callback gets !isSubscribed. For checkFollow with data
                        // true this is a second call; updateFollowButton passes false, so both
                        // calls carry true.
                        if (resultEntity.data) {
                            if ("cancelFollow".equals(action)) {
                                ToastUtils.show(context, R.string.already_unsubscribe);
                            } else if("follow".equals(action)) {
                                ToastUtils.show(context, R.string.attention_success);
                            }
                            if (callback != null) {
                                EventBus.getDefault().post(new PropertyEntity());
                                callback.onResult(!isSubscribed);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed checkFollow shows nothing and never calls the callback, so the
                        // page keeps whatever follow state it already showed.
                        if ("cancelFollow".equals(action)) {
                            ToastUtils.show(context, R.string.attention_cancel_fail);
                        } else if("follow".equals(action)){
                            ToastUtils.show(context, R.string.attention_fail);
                        }
                    }
                }
        );
    }

    /**
     * Does nothing without an item, a web view or a property on the item; otherwise asks the
     * server with checkFollow and isSubscribed set to false.
     */
    public static void updateFollowButton(Context mContext, NewItem newItem, CmsWebView webView) {
        if (newItem == null) {
            return;
        }
        if (webView == null) {
            return;
        }
        final CmsWebView finalWebView = webView;
        if (newItem.getProperty() == null) {
            return;
        }
        requestFollowAction(mContext, "checkFollow", newItem.getProperty().propertyid,
                false, new PropertyFollowHelper.FollowStateCallback() {
                    @Override
                    public void onResult(boolean isSubscribe) {
                        // The page must define setFollowed and setUnattended, which loadUrl runs
                        // through a javascript: URL.
                        if (isSubscribe) {
                            //已关注
                            finalWebView.loadUrl("javascript:setFollowed()");
                        } else {
                            //未关注
                            finalWebView.loadUrl("javascript:setUnattended()");
                        }
                    }
                });
    }

    public interface FollowStateCallback {
        void onResult(boolean followState);
    }
}
