/*
 * Shows one official account in a list row: avatar, name, summary, verification badge and a follow
 * button. bind wires the row to its item. Tapping the row opens the account's detail screen, and
 * tapping the button subscribes or unsubscribes through the remote request client. On success the
 * item's flag is updated, the button is restyled, and a background thread writes the new flag into
 * the locally cached list file the item came from. A per-holder requesting flag drops taps while a
 * request is in flight.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import java.util.List;

public class PlatformAccountViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

    private ImageView accountImage;
    private ImageView authenticateImage;
    private TextView accountNameText;
    private TextView descText;
    private TextView attentionText;

    private View itemView;
    private Context context;

    /**
     * Set before a request and cleared in both the success and failure callbacks, so each holder
     * runs at most one subscribe or unsubscribe at a time.
     */
    private boolean requesting = false;

    public PlatformAccountViewHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        initViews();
    }

    private void initViews() {
        accountImage = (ImageView) itemView.findViewById(R.id.platform_account_img);
        authenticateImage = (ImageView) itemView.findViewById(R.id.paltform_account_power);
        accountNameText = (TextView) itemView.findViewById(R.id.platform_account_name);
        descText = (TextView) itemView.findViewById(R.id.platform_desc);
        attentionText = (TextView) itemView.findViewById(R.id.platform_attention_state);
    }

    public void bind(final NewItem newItem) {
        // A null item leaves the row's views and listeners as they were.
        if (newItem == null) return;

        ImageLoader.getInstance().displayImage(newItem.getThumb(), accountImage, ImageOptionsUtils.getHeadOptions());
        accountNameText.setText(newItem.getTitle());
        descText.setText(newItem.getSummary());

        // The badge is hidden when is_verify is 0. Otherwise an account_type of 0 picks the
        // personal badge and any other value picks the organization badge.
        if (newItem.isIs_verify() == 0) {
            authenticateImage.setVisibility(View.GONE);
        } else {
            authenticateImage.setVisibility(View.VISIBLE);
            if (newItem.getAccount_type() == 0) {
                authenticateImage.setImageResource(R.drawable.personal_authenticate);
            } else {
                authenticateImage.setImageResource(R.drawable.organization_authenticate);
            }
        }

        updateAttentionState(newItem, attentionText);
        // The listener reads the item's subscribed flag at click time, so after a successful
        // toggle the next tap takes the opposite action.
        attentionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newItem.isIs_subscribed() == 0) {
                    subscribe(context, newItem);
                } else {
                    unsubscribe(context, newItem);
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlatformDetail(context, newItem.getContentid());
            }
        });
    }

    private void syncLocalSubscription(final NewItem newItem) {
        // An item without a saved file name has no cache to update.
        if (TextUtils.isEmpty(newItem.savedFileName)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. It loads the cached object, updates the first entry
                // equal to this item, and saves the whole object back to the same file. An object
                // of any other type is saved back unchanged.
                Object object = AppUtil.loadDataFromLocate(context, newItem.savedFileName);
                if (object == null) return;
                if (object instanceof MenuListEntity) {
                    List<NewItem> newItemList = ((MenuListEntity) object).getList().getLists();
                    updateSubscribedInList(newItem, newItemList);
                } else if (object instanceof PersonalEntity) {
                    List<PersonalNewItem> newItemList = ((PersonalEntity) object).getMenu().getPersonalNewItems();
                    updatePersonalSubscribedInList(newItem, newItemList);
                }
                AppUtil.saveDataToLocate(context, newItem.savedFileName, object);
            }
        }).start();
    }

    private void updatePersonalSubscribedInList(NewItem newItem, List<PersonalNewItem> newItemList) {
        // Matches by equals and updates only the first match. With no match, the list stays as it
        // was.
        if (newItemList == null) return;
        for (PersonalNewItem personalNewItem : newItemList) {
            if (newItem.equals(personalNewItem.newItem)) {
                personalNewItem.newItem.setIs_subscribed(newItem.isIs_subscribed());
                break;
            }
        }
    }

    private void updateSubscribedInList(NewItem newItem, List<? extends NewItem> newItemList) {
        if (newItemList == null) return;
        for (NewItem item : newItemList) {
            if (newItem.equals(item)) {
                item.setIs_subscribed(newItem.isIs_subscribed());
                break;
            }
        }
    }

    private void openPlatformDetail(Context context, String accountId) {
        Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
        // The detail screen receives the account id under the "accountid" extra.
        intent.putExtra("accountid", accountId);
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    private void subscribe(final Context mContext, final NewItem newItem) {
        if (requesting) return;
        requesting = true;
        CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(mContext), newItem.getContentid(),
                PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(mContext) {
                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        requesting = false;
                        ToastUtils.show(mContext, mContext.getString(R.string.attention_success));
                        // The flag is set to 1 before restyling and syncing, so both of those see
                        // the new state.
                        newItem.setIs_subscribed(1);
                        updateAttentionState(newItem, attentionText);
                        syncLocalSubscription(newItem);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        requesting = false;
                        ToastUtils.show(mContext, mContext.getString(R.string.attention_fail));
                    }
                });
    }

    private void unsubscribe(final Context mContext, final NewItem newItem) {
        if (requesting) return;
        requesting = true;
        CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(mContext), newItem.getContentid(),
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(mContext) {
                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        requesting = false;
                        // Unsubscribing counts as done only when the response data equals 1. Any
                        // other value shows the failure toast and leaves the flag unchanged.
                        if (platformCommon.getData() == 1) {
                            ToastUtils.show(mContext, mContext.getString(R.string.attention_cancel_success));
                            newItem.setIs_subscribed(0);
                            updateAttentionState(newItem, attentionText);
                            syncLocalSubscription(newItem);
                        } else {
                            ToastUtils.show(mContext, mContext.getString(R.string.attention_cancel_fail));
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        requesting = false;
                        ToastUtils.show(mContext, mContext.getString(R.string.attention_cancel_fail));
                    }
                });
    }

    private void updateAttentionState(NewItem newItem, TextView attentionState) {
        // A subscribed value of 1 gives a grey filled shape with white text and the followed
        // label. Any other value gives a shape built from the theme color and white, with a 1dp
        // stroke and 24dp radius, plus theme-colored text and the follow label.
        int backgroundColor = ActivityUtils.getThemeColor(context);
        int stroke = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_24DP);
        if (newItem.isIs_subscribed() == 1) {
            attentionState.setBackground(ShapeUtils.createRectangleGradientDrawable(radius,
                    context.getResources().getColor(R.color.color_dedede)));
            attentionState.setText(R.string.attentioned_label);
            attentionState.setTextColor(Color.WHITE);
        } else {
            attentionState.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, backgroundColor, Color.WHITE, stroke));
            attentionState.setText(R.string.attention_label);
            attentionState.setTextColor(backgroundColor);
        }
    }

}
