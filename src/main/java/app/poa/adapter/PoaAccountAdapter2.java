/*
 * Renders a ListView of subscribable account entities, each row showing a name, an avatar, a
 * message line and a subscribe/booked state button. getItemView reuses a ViewHolder stored in the
 * row's tag under the layout id, so only new rows look up their child views. The message line
 * shows the description while searching is on; otherwise it shows a formatted subscriber count or
 * stays empty. Taps on the state button go to an optional listener with the row's position and
 * entity. A change made through setSearching shows only on rows bound after the call.
 */
package app.poa.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoaderUtils;
import app.util.TagViewHelper;
import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.calnolor.cj_yun.R;

import java.util.List;

/**
 * 公众号订阅的List
 */
public class PoaAccountAdapter2 extends BaseListAdapter<POADetailEntity> {
    /**
     * Optional; when it is null, taps on the state button do nothing.
     */
    private OnStateClickListener stateClickListener;
    /**
     * Created on the first getItemView call from the context that setData stored, then reused for
     * every inflate.
     */
    private LayoutInflater inflater;
    /**
     * Read on each bind, so calling setSearching alone does not redraw rows already on screen.
     */
    private boolean searching;

    public PoaAccountAdapter2(Context mContext, List<POADetailEntity> list) {
        setData(mContext, list);
    }

    /**
     * 设置是否显示搜索的结果
     */
    public void setSearching(boolean isSearch) {
        this.searching = isSearch;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        ViewHolder holder;
        // The holder is keyed by the layout id, so a recycled view that lacks this tag is inflated
        // fresh rather than cast.
        if (convertView != null && convertView.getTag(R.layout.platform_more_item) != null) {
            holder = (ViewHolder) convertView.getTag(R.layout.platform_more_item);
        } else {
            // Inflated with no parent, so root layout params from the XML are not applied.
            convertView = inflater.inflate(R.layout.platform_more_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.platform_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.platform_icon);
            holder.msgView = (TextView) convertView.findViewById(R.id.platform_msg);
            holder.stateView = (TextView) convertView.findViewById(R.id.platform_indicator_state);
            convertView.setTag(R.layout.platform_more_item, holder);
        }
        // A value of 0 takes the subscribe branch with a ready color int from the gradient theme;
        // any other value takes the booked branch with a color resource id, which bindStateButton
        // resolves.
        if (items.get(position).getIssubscribed() == 0) {
            bindStateButton(holder.stateView, context.getString(R.string.subscribe),
                    false, TemplateManager.getGradientThemeColor(context)[1]);
        } else {
            bindStateButton(holder.stateView, context.getString(R.string.booked),
                    true, R.color.color_cccccc);
        }
        holder.titleView.setText(items.get(position).getAccountName());
        if (searching) {
            holder.msgView.setText(items.get(position).getDesc());
        } else {
            // The count appears only when issubscribeNum is exactly 1 and the count is non-zero.
            // For example, a count of 5 is formatted into the platform_subcription_sum string.
            // Every other path sets empty text, so a recycled row never keeps an earlier count.
            if (items.get(position).getIssubscribeNum() == 1) {
                String sumText = context.getString(R.string.platform_subcription_sum);
                int count = items.get(position).getSubscribeNum();
                if (count == 0) {
                    holder.msgView.setText("");
                } else {
                    sumText = String.format(sumText, count);
                    holder.msgView.setText(sumText);
                }
            } else {
                holder.msgView.setText("");
            }
        }
        // The listener is replaced on every bind so that it captures this row's current position,
        // not the position the view first held.
        holder.stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateClickListener != null) {
                    stateClickListener.onStateClick(position, items.get(position));
                }
            }
        });
        // With a null avatar the image view is cleared.
        if (items.get(position).getAvatar() != null) {
            ImageLoaderUtils.displayImage(items.get(position).getAvatar(), holder.iconView, ImageOptionsUtils.getListOptions(16));
        } else {
            holder.iconView.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * The color argument means different things in the two branches: a resource id when
     * isSubscribed, a resolved color int otherwise. The background must be a GradientDrawable or
     * the cast throws. The stroke width is the 1dp dimension truncated to int.
     */
    private void bindStateButton(TextView adp_iv_state, String string, boolean isSubscribed, int color) {
        adp_iv_state.setText(string);
        if (isSubscribed) {
            TagViewHelper.setStrokeColor((GradientDrawable) adp_iv_state.getBackground(),
                    (int) context.getResources().getDimension(R.dimen.DIMEN_1DP),
                    context.getResources().getColor(color));
            adp_iv_state.setTextColor(context.getResources().getColor(color));
        } else {
            adp_iv_state.setTextColor(color);
            TagViewHelper.setStrokeColor((GradientDrawable) adp_iv_state.getBackground(),
                    (int) context.getResources().getDimension(R.dimen.DIMEN_1DP), color);
        }
    }

    public void setStateClickListener(OnStateClickListener onStateClickListener) {
        this.stateClickListener = onStateClickListener;
    }

    /**
     * Gets the adapter position and the entity at that position, as captured when the row was last
     * bound.
     */
    public interface OnStateClickListener {
        void onStateClick(int position, POADetailEntity entity);
    }

    private class ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private TextView msgView;
        private TextView stateView;
    }
}
