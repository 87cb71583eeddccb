/*
 * Shows search history and hot searches as one flat list that mixes category header rows with rows
 * of keywords. Each item's view type comes from whether it has a categoryName. Headers show a name
 * and an optional action button, and content rows lay out keywords in a MultipleTextView. Taps go
 * to the category-action and keyword listeners. Rows whose isVisible is false are collapsed in
 * place rather than removed, so item positions do not change.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.entities.SearchHistoryHotItem;
import com.drabetro.cloud.views.MultipleTextView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list starts empty so getItemCount works before setItems is called.
     */
    protected List<SearchHistoryHotItem> items = new ArrayList<>();
    protected Context context;
    protected OnCategoryActionListener categoryActionListener;
    protected OnKeywordClickListener keywordClickListener;

    public SearchHistoryHotAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored. The given list is stored as is, so getItems returns that same list,
     * and changes made to it through getItems need a notify call before they show.
     */
    public void setItems(List<SearchHistoryHotItem> mList) {
        if (mList == null)
            return;
        items = mList;
        notifyDataSetChanged();
    }

    public List<SearchHistoryHotItem> getItems() {
        return items;
    }

    public interface OnCategoryActionListener {
        void onCategoryAction(SearchHistoryHotItem item);
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }

    @Override
    public int getItemViewType(int position) {
        // 501 marks a category header, chosen when categoryName is non-empty. Every other item is
        // 502, a content row.
        SearchHistoryHotItem item = items.get(position);
        // 501: 分类标题, 502: 内容
        return !TextUtils.isEmpty(item.categoryName) ?
            501 : 502;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Any type other than 501 gets a content holder, which matches the two values
        // getItemViewType returns.
        if (viewType != 501) {
            itemView =
                LayoutInflater.from(context).inflate(R.layout.search_history_hot_content_item,
                    parent, false);
            return new ContentViewHolder(itemView);
        } else {
            itemView =
                LayoutInflater.from(context).inflate(R.layout.search_history_hot_category_item,
                    parent, false);
            return new CategoryViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchHistoryHotItem item = items.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case 501:
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                categoryViewHolder.bind(item);
                break;
            case 502:
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                contentViewHolder.bind(item);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected void setItemVisible(View itemView, boolean isVisible) {
        // A hidden row is set to zero width and height as well as GONE, and a shown row returns to
        // WRAP_CONTENT. The params are set back on the view so the change is applied.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isVisible) {
            params.width = RecyclerView.LayoutParams.WRAP_CONTENT;
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            params.width = 0;
            params.height = 0;
            itemView.setVisibility(View.GONE);
        }
        itemView.setLayoutParams(params);
    }

    protected class CategoryViewHolder extends RecyclerView.ViewHolder {
        protected TextView categoryNameView;
        protected TextView actionButton;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryNameView = (TextView) itemView.findViewById(R.id.category_name);
            actionButton = (TextView) itemView.findViewById(R.id.btn_action);
        }

        public void bind(final SearchHistoryHotItem item) {
            categoryNameView.setText(item.categoryName);
            // The action button is hidden for NO_ACTION. Category id 1 also gets the delete icon,
            // and other ids keep the layout's default look.
            if (item.actionId == SearchHistoryHotItem.NO_ACTION) {
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                if (item.categoryId == 1) {
                    BgTool.setTextColorAndIcon(context, actionButton, R.string.text_icon_five_delete);
                }
            }
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the user clicks, so one set after binding still
                    // receives the action.
                    if (categoryActionListener != null) {
                        categoryActionListener.onCategoryAction(item);
                    }
                }
            });
            setItemVisible(itemView, item.isVisible);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        protected MultipleTextView contentView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentView = (MultipleTextView) itemView.findViewById(com.zt.player.R.id.content);
        }

        /**
         * The keyword set and the click forwarding are refreshed on every bind, because content
         * holders are recycled across items.
         */
        public void bind(final SearchHistoryHotItem item) {
            contentView.setItems(item.contents);
            contentView.setOnItemClickListener(new MultipleTextView.OnItemClickListener() {
                @Override
                public void onItemClick(String text) {
                    if (keywordClickListener != null) {
                        keywordClickListener.onKeywordClick(text);
                    }
                }
            });
            setItemVisible(itemView, item.isVisible);
        }
    }

    public void setCategoryActionListener(OnCategoryActionListener listener) {
        this.categoryActionListener = listener;
    }

    public void setKeywordClickListener(OnKeywordClickListener listener) {
        this.keywordClickListener = listener;
    }
}
