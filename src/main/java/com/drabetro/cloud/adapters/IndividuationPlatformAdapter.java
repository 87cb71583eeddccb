/*
 * Binds POADetailEntity accounts into cards for a RecyclerView, showing name, description, avatar,
 * a background image sized to the screen and a follow icon. Two listeners are kept apart. The item
 * click listener is passed into each holder when it is created. The follow listener is looked up
 * only when the follow icon is tapped, and it receives the position bound to that card.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

public class IndividuationPlatformAdapter extends BaseRecyclerAdapter<POADetailEntity> {

    /**
     * Handed to holders in onCreateViewHolder, so it must be set before holders exist; later
     * changes do not reach holders already created.
     */
    private OnItemClickListener itemClickListener;

    public IndividuationPlatformAdapter(Context mContext) {
        context = mContext;
    }

    /**
     * Read at tap time inside the follow icon's click handler, so it can be set at any point;
     * while it is null, taps do nothing.
     */
    private IndividuationPlatformView.FollowClickListener followClickListener;

    public void setFollowClickListener(IndividuationPlatformView.FollowClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    @Override
    public PlatformViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.individuation_platform_item, parent, false);
        return new PlatformViewHolder(view, itemClickListener);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position) {
        PlatformViewHolder viewHolder = (PlatformViewHolder) holder;
        viewHolder.nameView.setText(items.get(position).getAccountName());
        viewHolder.introView.setText(items.get(position).getDesc());
        ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), viewHolder.userIconView, ImageOptionsUtils.getHeadOptions());

        int screenWidth = ScreenUtils.getScreenWidth(context);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.cardView.getLayoutParams();
        RelativeLayout.LayoutParams iv_layoutParams = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
        // The card gets horizontal margins of DIMEN_10DP. The background image is the screen width
        // minus twice DIMEN_58DP, and its height is width/16*9 after integer division. For
        // example, 1080 - 2*174 = 732 gives 732/16 = 45, times 9 = 405.
        layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, (int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0);
        iv_layoutParams.width = (int) (screenWidth - context.getResources().getDimension(R.dimen.DIMEN_58DP) * 2);
        iv_layoutParams.height = iv_layoutParams.width / 16 * 9;
        viewHolder.imageView.setLayoutParams(iv_layoutParams);
        viewHolder.cardView.setLayoutParams(layoutParams);

        // The default drawable is shown when bgmode is 0 or bgimg is empty; otherwise bgimg is
        // loaded, with the same default drawable passed along.
        if (0 == items.get(position).getBgmode() || StringUtils.isEmpty(items.get(position).getBgimg())) {
            viewHolder.imageView.setImageResource(R.drawable.platform_home_default_bg);
        } else {
            AppImageUtils.setNewsItemImage(context, items.get(position).getBgimg(), viewHolder.imageView, ImageOptionsUtils.getListOptions(1), R.drawable.platform_home_default_bg);
        }
        // The follow icon is visible only for accounts with issubscribed 0. Each bind replaces the
        // icon's click handler with one that reports the position captured at that bind.
        if (0 == items.get(position).getIssubscribed()) {
            ((PlatformViewHolder) holder).followIcon.setVisibility(View.VISIBLE);
        } else {
            ((PlatformViewHolder) holder).followIcon.setVisibility(View.GONE);
        }

        ((PlatformViewHolder) holder).followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != followClickListener) {
                    followClickListener.onFollowClick(v, position);
                }
            }
        });
    }

    public static class PlatformViewHolder extends BaseRecyclerViewHolder {
        public CardView cardView;
        public TextView nameView;
        public TextView introView;
        public ImageView imageView;
        public ImageView followIcon;
        public ImageView userIconView;

        public PlatformViewHolder(View view, OnItemClickListener listener) {
            super(view, listener);
            nameView = view.findViewById(R.id.individuation_platform_name_tv);
            introView = view.findViewById(R.id.individuation_platform_introduction_tv);
            imageView = view.findViewById(R.id.individuation_platform_iv);
            followIcon = view.findViewById(R.id.individuation_platform_follow_iv);
            userIconView = view.findViewById(R.id.individuation_platform_user_icon);
            cardView = view.findViewById(R.id.individuation_platform_item);
        }
    }
}
