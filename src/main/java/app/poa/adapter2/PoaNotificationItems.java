/*
 * Builds rows for a notification list, each showing a publish time, a title and a status line.
 * createViewHolder inflates the same layout for every view type and styles the background and the
 * arrow icon once per holder. bindViewHolder casts to NotificationViewHolder and fills in the text
 * from a ConsultNewsItem.
 */
package app.poa.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.consult.adapter.ConsultNewsItemHelper;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class PoaNotificationItems {
    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_my_notification_item_view, parent, false);
        return new NotificationViewHolder(parent.getContext(), view);
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder, ConsultNewsItem item) {
        ((NotificationViewHolder) viewHolder).bind(item);
    }

    public static class NotificationViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private Context context;
        private TextView timeText;
        private TextView titleText;
        private TextView statusText;

        public NotificationViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            // The time and icon views are found by ids from the androidx core resources, so the
            // layout has to use those ids.
            timeText = itemView.findViewById(androidx.core.R.id.time);
            View ll_bg = itemView.findViewById(R.id.ll_bg);
            // The background and icon do not depend on the item, so they are set up once here and
            // binding only changes text.
            ll_bg.setBackground(ShapeUtils.createRectangleGradientDrawable(context.getResources().getDimension(R.dimen.DIMEN_4DP), Color.WHITE));
            titleText = itemView.findViewById(R.id.news_item_title);
            statusText = itemView.findViewById(R.id.status_text);
            TextView icon = itemView.findViewById(androidx.core.R.id.icon);
            BgTool.setTextBgIcon(context, icon, R.string.text_icon_scroll_right);
        }

        public void bind(ConsultNewsItem item) {
            timeText.setText(item.getPublished());
            titleText.setText(item.getTitle());
            // ConsultNewsItemHelper turns the status code into text, which is then placed into the
            // status_s format string.
            statusText.setText(String.format(context.getString(R.string.status_s), ConsultNewsItemHelper.getStatusText(context, item.getStatus())));
        }
    }
}
