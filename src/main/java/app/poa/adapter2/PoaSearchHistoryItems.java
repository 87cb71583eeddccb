/*
 * Creates and binds rows for a list of past search terms, each with a search icon, the term, a
 * delete control and a divider. bindViewHolder receives the whole list plus an index so the row
 * can tell whether it is last. A delete tap asks the caller to drop the entry through
 * OnDeleteClickListener and then tells the adapter that row was removed. Changing the list itself
 * is left to the listener.
 */
package app.poa.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.util.List;

public class PoaSearchHistoryItems {

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the inflater does not apply the layout
        // attributes of the row's root view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_search_history_item_view, null);
        return new SearchHistoryViewHolder(parent.getContext(), view);
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder, List<String> list, int index, ListLayout adapter, OnDeleteClickListener onDeleteItemClickListener) {
        ((SearchHistoryViewHolder) viewHolder).bind(list, index, adapter, onDeleteItemClickListener);
    }

    public static class SearchHistoryViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private TextView historyText;
        private TextView deleteView;
        private TextView iconView;
        private View lineView;

        public SearchHistoryViewHolder(Context context, View itemView) {
            super(itemView);
            historyText = itemView.findViewById(R.id.search_history_text);
            deleteView = itemView.findViewById(R.id.delete_item);
            iconView = itemView.findViewById(androidx.core.R.id.icon);
            lineView = itemView.findViewById(R.id.line);
            BgTool.setTextColorAndIcon(context, deleteView, R.string.text_icon_close, com.zt.player.R.color.color_999999, true);
            BgTool.setTextColorAndIcon(context, iconView, R.string.text_icon_poa_search);
        }

        public void bind(List<String> list, int index, final ListLayout adapter, final OnDeleteClickListener onDeleteItemClickListener) {
            // The divider is hidden under the last entry
            lineView.setVisibility(View.VISIBLE);
            // Visibility is reset first because holders are reused. With three entries, only index
            // 2 hides the divider; index must lie inside list.
            if (index == list.size() - 1) {
                lineView.setVisibility(View.GONE);
            }

            historyText.setText(list.get(index));

            // Each bind replaces the previous click listener, so the handler always uses the
            // current adapter and callback.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens when the adapter or its list is missing or empty. The
                    // callback runs before notifyItemRemoved, so it needs to remove the entry from
                    // the list first. getAdapterPosition gives the row's current position, not the
                    // index it was bound with.
                    if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                        if (onDeleteItemClickListener != null) {
                            onDeleteItemClickListener.onDeleteClick(v, getAdapterPosition());
                        }
                        adapter.notifyItemRemoved(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives the delete view and the row's adapter position.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int position);
    }
}
