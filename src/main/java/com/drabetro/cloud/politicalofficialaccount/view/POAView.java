/*
 * Shows an official account's header (avatar, name, fan count, description) and a follow button
 * that toggles the subscription through network requests. bindData stores the account id and sets
 * the initial follow state. Taps on the button then call subscribe or unsubscribe according to the
 * cached subscribed flag. Each request sets a requesting flag that blocks further requests until
 * its success or failure callback clears it. Only a confirmed result updates the button and
 * notifies the AttentionClickListener.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ImageLoaderUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

public class POAView extends LinearLayout implements View.OnClickListener
{
    public interface AttentionClickListener
    {
        void onAttentionChanged(boolean isSubscribed);
    }

    public POAView(Context context)
    {
        this(context, null);
    }

    public POAView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public POAView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private ImageView avatarView;
    private ImageView authenticateView;
    private TextView nameView;
    private TextView attentionView;
    private TextView fansView;
    private TextView signatureView;
    /**
     * Mirrors what the button currently shows. Only updateAttentionState writes it, so onClick's
     * choice follows the last confirmed state.
     */
    private boolean subscribed;
    /**
     * True while a subscribe or unsubscribe call is in flight. Both methods return early while it
     * is set, so rapid taps send at most one request.
     */
    private boolean requesting;
    private AttentionClickListener attentionListener;
    /**
     * Set by bindData and sent with each request, so bindData must run before the button is
     * tapped.
     */
    private String accountId;

    private void initView(Context context)
    {
        inflate(context, R.layout.official_account_view, this);
        avatarView = (ImageView) findViewById(R.id.top_img);
        authenticateView = (ImageView) findViewById(R.id.authenticate_img);
        nameView = (TextView) findViewById(R.id.tv_name);
        attentionView = (TextView) findViewById(R.id.tv_attention);
        fansView = (TextView) findViewById(R.id.tv_fans_sum);
        findViewById(R.id.line);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        attentionView.setOnClickListener(this);
    }

    public void bindData(POADetailEntity poaDetailEntity, boolean isQA, String accountId)
    {
        this.accountId = accountId;
        nameView.setText(poaDetailEntity.getAccountName());
        // The count is shown only when both subscribeNum and issubscribeNum are non-zero. For
        // example, 120 fans with issubscribeNum 1 renders the platform_fans format filled with
        // "120".
        if (poaDetailEntity.getSubscribeNum() == 0 || poaDetailEntity.getIssubscribeNum() == 0)
        {
            fansView.setVisibility(View.GONE);
        } else
        {
            String fans = getResources().getString(R.string.platform_fans);
            String fansStr = String.format(fans, "" + poaDetailEntity.getSubscribeNum());
            fansView.setText(fansStr);
        }
        String desc;
        // The no_desc placeholder is used only when both texts are empty; otherwise isQA picks the
        // FAQ text over the plain description.
        if (TextUtils.isEmpty(poaDetailEntity.getDesc()) && TextUtils.isEmpty(poaDetailEntity.getFaqDes()))
        {
            desc = getResources().getString(R.string.no_desc);
        } else
        {
            desc = isQA ? poaDetailEntity.getFaqDes() : poaDetailEntity.getDesc();
        }
        signatureView.setText(desc);
        authenticateView.setImageResource(R.drawable.organization_authenticate);
        authenticateView.setVisibility(GONE);
        // Only an issubscribed value of 1 counts as followed; any other value shows the follow
        // prompt.
        updateAttentionState(poaDetailEntity.getIssubscribed() == 1);
        ImageLoaderUtils.displayImage(poaDetailEntity.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_attention)
        {
            if (subscribed)
            {
                unsubscribe();
            } else
            {
                subscribe();
            }
        }
    }

    /**
     * Keeps the flag, background and label in step. Followed uses a flat color_dedede background
     * with the attentioned label. Not followed uses the theme gradient running left to right with
     * the attention label.
     */
    private void updateAttentionState(boolean isSubscribed)
    {
        if (isSubscribed)
        {
            subscribed = true;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), getResources().getColor(R.color.color_dedede)));
            attentionView.setText(getResources().getString(R.string.attentioned_label));
        } else
        {
            subscribed = false;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT));
            attentionView.setText(getResources().getString(R.string.attention_label));
        }
    }

    public void subscribe()
    {
        if (requesting)
        {
            return;
        }

        requesting = true;
        // Sends the current member id from AccountUtils together with the account id saved by
        // bindData.
        CTMediaCloudRequest.getInstance().subscribePOA(AccountUtils.getMemberId(getContext()), "" + accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext())
        {
            @Override
            public void onSuccess(PlatformCommon platformCommon)
            {
                // Only a response whose data equals 1 counts as success. A null response or any
                // other value leaves the button unchanged and shows the attentioned label text as
                // a toast.
                if (platformCommon != null && platformCommon.getData() == 1)
                {
                    updateAttentionState(true);
                    showToast(R.string.attention_success);
                    if (attentionListener != null)
                    {
                        attentionListener.onAttentionChanged(true);
                    }
                } else
                {
                    showToast(R.string.attentioned_label);
                }
                // Cleared after the result is handled so the next tap can send a new request.
                requesting = false;

            }

            @Override
            public void onFailure(String errStr)
            {
                showToast(R.string.attention_fail);
                requesting = false;
            }
        });
    }

    public void unsubscribe()
    {
        if (requesting)
        {
            return;
        }

        requesting = true;
        CTMediaCloudRequest.getInstance().unSubscribePOA(AccountUtils.getMemberId(getContext()), "" + accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext())
        {

            @Override
            public void onSuccess(PlatformCommon platformCommon)
            {
                // A null response clears requesting with no toast and no state change. Data 1
                // switches the button back to follow and notifies the listener; any other value
                // shows the cancel-failure toast.
                if (platformCommon != null)
                {
                    if (platformCommon.getData() == 1)
                    {
                        updateAttentionState(false);
                        showToast(R.string.attention_cancel_success);

                        if (attentionListener != null)
                        {
                            attentionListener.onAttentionChanged(false);
                        }
                    } else
                    {
                        showToast(R.string.attention_cancel_fail);
                    }
                }
                requesting = false;
            }

            @Override
            public void onFailure(String errStr)
            {
                // A failure keeps the current followed state; only the flag is reset.
                showToast(R.string.attention_cancel_fail);
                requesting = false;
            }
        });
    }

    protected void showToast(int resId)
    {
        // Resolves the string resource against the view's context before handing the text to the
        // toast utility.
        ToastUtils.show(getContext(), getContext().getString(resId));
    }

    public void setOnAttentionClickListener(AttentionClickListener onAttentionClickListener)
    {
        this.attentionListener = onAttentionClickListener;
    }
}
