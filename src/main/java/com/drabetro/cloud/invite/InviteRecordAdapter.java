/*
 * Shows invite records as table rows of date, invited count and successful count. Row backgrounds
 * alternate. The last row drops its divider lines and gets a background with a rounded bottom
 * edge, which closes off the table.
 */
package com.drabetro.cloud.invite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.InviteCodeItem;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

/**
 * 邀请记录适配器
 **/
public class InviteRecordAdapter extends ListLayout<InviteCodeItem> {

    public InviteRecordAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.invite_record_table_content, viewGroup, false);
        return new InviteRecordHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // The cast relies on the holder having been made by createItemViewHolder.
        InviteRecordHolder inivteHolder = (InviteRecordHolder) holder;
        inivteHolder.bindPosition(position);
    }

    class InviteRecordHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private TextView dateText;
        private TextView numText;
        private TextView okNumText;
        private View tableBg;
        private View leftLine;
        private View rightLine;
        private View bottomLine;

        public InviteRecordHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.invite_date);
            numText = (TextView) itemView.findViewById(R.id.invite_num);
            okNumText = (TextView) itemView.findViewById(R.id.invite_ok_num);
            tableBg = itemView.findViewById(R.id.invite_table_item_bg);
            leftLine = itemView.findViewById(R.id.left_line);
            rightLine = itemView.findViewById(R.id.right_line);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }

        public void bindPosition(int position) {
            // dataList is the inherited list, and position must be inside it.
            InviteCodeItem item = dataList.get(position);
            dateText.setText(item.getTime());
            numText.setText(item.getInvitenum());
            okNumText.setText(item.getInvitenumok());
            // Even rows are white and odd rows use the FCFCFC color; with three rows, positions 0
            // and 2 are white and 1 is tinted.
            boolean even = position % 2 == 0;
            int bgColor;
            if (even) {
                bgColor = Color.WHITE;
            } else {
                bgColor = context.getResources().getColor(R.color.color_FCFCFC);
            }
            // Only the final row hides its side and bottom divider lines; with three rows that is
            // position 2.
            boolean last = position == dataList.size() - 1;
            leftLine.setVisibility(last ? View.GONE : View.VISIBLE);
            rightLine.setVisibility(last ? View.GONE : View.VISIBLE);
            bottomLine.setVisibility(!last ? View.VISIBLE : View.GONE);

            // 最后一行使用带圆角底边的背景
            if (last) {
                // mutate() gives this row its own drawable state, so recoloring layer 0 does not
                // change other views that share the resource; layer 0 must be a GradientDrawable
                // for the cast to hold.
                LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.shape_invite_record_bottom).mutate();
                GradientDrawable drawable = (GradientDrawable) layerDrawable.getDrawable(0);
                drawable.setColor(bgColor);
                tableBg.setBackground(layerDrawable);
            } else {
                // Other rows get a plain color, which also replaces a rounded background left on a
                // recycled view that was once the last row.
                tableBg.setBackgroundColor(bgColor);
            }
        }
    }
}
