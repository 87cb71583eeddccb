/*
 * Shows one official account as a list row with its avatar, name, description and a follow button,
 * and sends follow or unfollow requests from that button. bindData fills the views, reads the
 * starting follow state and installs the click handlers. subscribe and unsubscribe call the
 * network layer, and on a reply they set the shared subscribed flag and redraw the button through
 * updateSubscribeState. The requesting flag allows one request at a time per view, and
 * boundAccountId ties late replies to the account the view shows now. A tap elsewhere on the row
 * opens the account's detail page.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.poa.adapter2.AccountListAdapter;
import app.util.ImageLoaderUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

public class POAListAttentionView extends RelativeLayout {
    protected ImageView avatarView;
    protected TextView accountNameView;
    protected TextView descView;
    protected TextView subscribeView;
    /**
     * Current follow state of the bound account; the button's click handler reads it to choose
     * between subscribe and unsubscribe.
     */
    protected boolean subscribed;
    /**
     * True while a follow or unfollow request is in flight; both request methods return at once
     * while it is set, so repeated taps send no extra requests.
     */
    protected boolean requesting = false;
    /**
     * Account id from the latest bindData call. A request compares it with the id it captured, so
     * a reply for an account this view no longer shows leaves the button alone.
     */
    private String boundAccountId;

    public POAListAttentionView(Context context) {
        this(context, null);
    }

    public POAListAttentionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAListAttentionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        inflate(context, R.layout.poa_view_subscribe, this);
        avatarView = findViewById(R.id.poa_account_img);
        accountNameView = findViewById(R.id.poa_account_name);
        descView = findViewById(R.id.poa_desc);
        subscribeView = findViewById(R.id.tv_subscribe);
    }

    public void bindData(final POAInfoItemEntity newItem) {
        // Made visible first so a view hidden by an earlier empty item shows again when it is
        // bound to a real one.
        setVisibility(VISIBLE);
        // A null item, or one with no account name, hides the whole row and installs no listeners.
        if (newItem == null || TextUtils.isEmpty(newItem.getAccount_name())) {
            setVisibility(GONE);
            return;
        }
        boundAccountId = newItem.getAccount_id();
        ImageLoaderUtils.displayImage(newItem.getAvatar(), avatarView,
                ImageOptionsUtils.getHeadOptions());
        accountNameView.setText(newItem.getAccount_name());
        descView.setText(newItem.getDescription());
        // Only the value 1 counts as followed; 0 or any other value shows the follow state.
        subscribed = newItem.isIs_subscribed() == 1;
        updateSubscribeState();
        // Both listeners capture newItem, so each bind replaces the listeners from the previous
        // item.
        subscribeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subscribed) {
                    subscribe(newItem);
                } else {
                    unsubscribe(newItem);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccount(getContext(), newItem.getAccount_id());
            }
        });
    }

    protected void openAccount(Context context, String accountId) {
        AccountListAdapter.openAccountDetail(context, accountId);
    }

    protected void subscribe(final POAInfoItemEntity newItem) {
        if (requesting) {
            return;
        }
        requesting = true;
        CTMediaCloudRequest.getInstance().subscribePOA(AccountUtils.getMemberId(getContext()),
                newItem.getAccount_id(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {

                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        requesting = false;
                        // Example: a request starts for account A, and the view is rebound to B
                        // before the reply arrives; the ids differ, so B's button stays as it is
                        // while the success toast still shows.
                        if (TextUtils.equals(newItem.getAccount_id(), boundAccountId)) {
                            subscribed = true;
                            updateSubscribeState();
                        }
                        ToastUtils.show(getContext(), getContext().getString(R.string.attention_success));
                    }

                    @Override
                    public void onFailure(String errStr) {
                        requesting = false;
                        ToastUtils.show(getContext(), getContext().getString(R.string.attention_fail));
                    }
                });
    }

    protected void unsubscribe(final POAInfoItemEntity newItem) {
        if (requesting) {
            return;
        }
        requesting = true;
        CTMediaCloudRequest.getInstance().unSubscribePOA(AccountUtils.getMemberId(getContext()),
                newItem.getAccount_id(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {

                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        requesting = false;
                        // The unfollow reply counts as done only when its data field is 1; any
                        // other value keeps the followed state and shows the cancel-failure toast.
                        if (platformCommon.getData() == 1) {
                            if (TextUtils.equals(newItem.getAccount_id(), boundAccountId)) {
                                subscribed = false;
                                updateSubscribeState();
                            }
                            ToastUtils.show(getContext(), getContext().getString(R.string.attention_cancel_success));
                        } else {
                            ToastUtils.show(getContext(), getContext().getString(R.string.attention_cancel_fail));
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        requesting = false;
                        ToastUtils.show(getContext(), getContext().getString(R.string.attention_cancel_fail));
                    }
                });
    }

    /**
     * Redraws the button from the subscribed flag. Followed gives a grey label and a drawable
     * built from color_dedede and white; not followed uses the app theme color for both the
     * drawable and the text. Both states use the same corner radius and stroke width from
     * dimensions.
     */
    protected void updateSubscribeState() {
        int color = ActivityUtils.getThemeColor(getContext());
        float cornerRadius = getResources().getDimension(R.dimen.DIMEN_24DP);
        int strokeWidth = (int) getResources().getDimension(R.dimen.DIMEN_D5P);
        if (subscribed) {
            subscribeView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            subscribeView.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawableWithBorder(cornerRadius, getResources().getColor(R.color.color_dedede), Color.WHITE, strokeWidth));
            subscribeView.setText(getResources().getString(R.string.attentioned_label));
        } else {
            subscribeView.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawableWithBorder(cornerRadius, color, Color.WHITE, strokeWidth));
            subscribeView.setText(getResources().getString(R.string.attention_label));
            subscribeView.setTextColor(color);
        }
    }
}
