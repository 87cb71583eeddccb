/*
 * Builds, binds and opens consult news rows, and turns a numeric status code into a labelled,
 * coloured badge. A holder binds the title, picture and bottom views, then places the bottom view.
 * Its position depends on whether the item has a thumbnail and, if it does, on how many lines the
 * title wraps to after layout. openDetail picks one of two detail screens by the item's politics
 * type and marks the item read first. applyStatusStyle and getStatusText switch on the same codes,
 * so both must change together.
 */
package app.consult.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.db.ReadedNewsHelper;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.consult.activity.ConsultTwoDetailActivity;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.consult.view.ConsultNewsItemBottomView;
import com.drabetro.cloud.consult.view.ConsultNewsItemTopView;
import com.drabetro.cloud.politicalofficialaccount.activity.POAConsultDetailActivity;
import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class ConsultNewsItemHelper {

    public static View createItemView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root means the root element's layout_ attributes are not applied
        // to the returned view.
        return inflater.inflate(R.layout.consult_view_news_item_right, null);
    }

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_view_news_item_right, parent, false);
        return new ConsultNewsItemViewHolder(itemView);
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder viewHolder, ConsultNewsItem newItem) {
        ((ConsultNewsItemViewHolder) viewHolder).bind(newItem);
    }

    public static class ConsultNewsItemViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private ConsultNewsItemTopView topView;
        private FiveNewsItemCenterView centerView;
        private ConsultNewsItemBottomView bottomView;
        /**
         * Holds the last item bound; the posted layout task compares against it to detect that the
         * holder was rebound in the meantime.
         */
        private ConsultNewsItem boundItem;

        public ConsultNewsItemViewHolder(View convertView) {
            super(convertView);
            topView = convertView.findViewById(R.id.consult_news_item_top);
            centerView = convertView.findViewById(R.id.consult_news_item_right_pic);
            bottomView = convertView.findViewById(R.id.consult_news_item_bottom);
        }

        public void bind(final ConsultNewsItem newItem) {
            boundItem = newItem;
            topView.bindTitle(newItem);
            centerView.bindItem(null, newItem, this);
            bottomView.bindItem(newItem, this);

            // The same params object is changed here and again inside the posted task, and it is
            // set on the view at both points.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
            if (TextUtils.isEmpty(newItem.getThumb())) {
                layoutParams.topMargin = bottomView.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.consult_news_item_top);
                // An anchor of 0 removes a rule, which clears any placement left by an earlier
                // bind of this recycled holder.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            } else {
                // The title's line count is only known after layout
                topView.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the holder was rebound to another item before this ran, the line
                        // count belongs to the new title, so this stale task does nothing.
                        if (boundItem != newItem) {
                            return;
                        }
                        int totalLines = topView.getLineCount();
                        // With a thumbnail and a two-line title, the bottom view sits left of the
                        // picture on the row's bottom edge. At three or more lines it moves below
                        // the picture with a 5dp top margin.
                        if (totalLines < 3) {
                            layoutParams.addRule(RelativeLayout.BELOW, 0);
                            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.consult_news_item_right_pic);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else {
                            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                            layoutParams.topMargin = bottomView.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.consult_news_item_right_pic);
                        }
                        bottomView.setLayoutParams(layoutParams);
                    }
                });
            }
            // Applied at once so the no-thumbnail layout takes effect on this bind. With a
            // thumbnail, the rules already on the params stay in force until the posted task runs.
            bottomView.setLayoutParams(layoutParams);
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    public static void openDetail(Context context, ConsultNewsItem newsItem, View contentView) {
        Intent openIntent;
        // Read-state keys carry a different prefix per screen, so the same content id is tracked
        // separately for each kind of item.
        if (newsItem.getPolitics_type() == 2) {
            ReadedNewsHelper.markIdRead(context, contentView, "POA_CONSULT" + newsItem.getContentid());
            openIntent = new Intent(context, POAConsultDetailActivity.class);
        } else {
            ReadedNewsHelper.markIdRead(context, contentView, "CONSULT" + newsItem.getContentid());
            openIntent = new Intent(context, ConsultTwoDetailActivity.class);
        }
        // Both detail screens receive the id under the same contentId extra.
        openIntent.putExtra("contentId", newsItem.getContentid());
        context.startActivity(openIntent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    public static void applyStatusStyle(Context context, TextView statusView, int type) {
        String status = getStatusText(context, type);
        float borderRadius = context.getResources().getDimension(R.dimen.DIMEN_1DP);

        int textColor;
        int strokeColor = context.getResources().getColor(R.color.color_ffffff);
        int strokeWidth = (int) context.getResources().getDimension(R.dimen.DIMEN_D5P);

        // Several codes share a text color: 0 and 4 use one resource, while 1, 5 and 6 use
        // another. Any unlisted code falls to the default color.
        switch (type) {
            case 0: {
                textColor = context.getResources().getColor(R.color.color_ff7056);
                break;
            }
            case 1: {
                textColor = context.getResources().getColor(R.color.color_21cc9d);
                break;
            }
            case 2: {
                textColor = context.getResources().getColor(R.color.color_ffbf00);
                break;
            }
            case 3: {
                textColor = context.getResources().getColor(R.color.color_aaaaaa);
                break;
            }
            case 4: {
                textColor = context.getResources().getColor(R.color.color_ff7056);
                break;
            }
            case 5: {
                textColor = context.getResources().getColor(R.color.color_21cc9d);
                break;
            }
            case 6: {
                textColor = context.getResources().getColor(R.color.color_21cc9d);
                break;
            }
            default: {
                textColor = context.getResources().getColor(com.zt.player.R.color.color_999999);
                break;
            }
        }

        // The chosen text color is also passed into the badge drawable, so the background and the
        // label follow the same status.
        Drawable drawable = ShapeUtils.createRectangleGradientDrawableWithBorder(borderRadius, textColor, strokeColor, strokeWidth);
        statusView.setBackgroundDrawable(drawable);
        statusView.setText(status);
        statusView.setTextColor(textColor);
    }

    public static String getStatusText(Context context, int type) {
        String status;
        // Codes 0 to 6 each have their own label. Any other value, such as 7 or -1, shows the
        // pending_treatment text and, in applyStatusStyle, the default color.
        switch (type) {
            case 0: {
                status = context.getString(R.string.pending_audit);
                break;
            }
            case 1: {
                status = context.getString(R.string.have_audit);
                break;
            }
            case 2: {
                status = context.getString(R.string.in_process);
                break;
            }
            case 3: {
                status = context.getString(R.string.poa_consult_finished);
                break;
            }
            case 4: {
                status = context.getString(R.string.deal_not);
                break;
            }
            case 5: {
                status = context.getString(R.string.poa_consult_transferred);
                break;
            }
            case 6: {
                status = context.getString(R.string.have_reply);
                break;
            }
            default: {
                status = context.getString(R.string.pending_treatment);
                break;
            }
        }

        return status;
    }
}
