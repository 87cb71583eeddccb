/*
 * Turns mixed search results into rows of four kinds: account, consultation, news or category
 * heading. resultTypeOf picks the type by checking the entity's fields in a fixed order, and
 * createViewHolder builds the holder for that type. bindViewHolder works the type out again and
 * passes the matching part of the entity to the helper that owns that kind of row. News uses the
 * PoaNewsItems types 0 and 1, consultations use 2, accounts use 3, and 11 marks a category
 * heading.
 */
package app.poa.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.consult.adapter.ConsultNewsItemHelper;

import com.drabetro.cloud.politicalofficialaccount.entity.CategoryEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultItemEntity;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class PoaSearchResultItems {
    public static boolean hasResult(POASearchResultItemEntity entity) {
        // True for any entity that carries an account, a consultation or a news item; only entries
        // with none of these return false.
        return PoaSearchResultItems.resultTypeOf(entity) != 11;
    }

    /**
     * Earlier checks win, so an entity with both an account and a news item is shown as an account
     * (type 3).
     */
    public static int resultTypeOf(POASearchResultItemEntity entity) {
        if (entity.getAccount() != null) {
            return 3;
        }
        if (entity.getConsult() != null) {
            return 2;
        }
        if (entity.getInfo() != null) {
            return PoaNewsItems.viewTypeOf(entity.getInfo());
        }
        return 11;
    }

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                return ConsultNewsItemHelper.createViewHolder(parent, viewType);
            case 3:
                return AccountListAdapter.createViewHolder(parent, viewType);
            case 11: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_category_item_view, parent, false);
                return new CategoryViewHolder(view);
            }
        }
        // Every other type, which in practice is 0 or 1 from viewTypeOf, goes to the news-row
        // builder.
        return PoaNewsItems.createViewHolder(parent, viewType);
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter recyclerView, RecyclerViewWithHeaderFooter.BaseViewHolder holder, POASearchResultItemEntity model) {
        // Type 11 falls out of the switch to the category holder, which reads only getCategory().
        switch (resultTypeOf(model)) {
            case 0:
            case 1:
                PoaNewsItems.bindViewHolder(recyclerView, holder, model.getInfo());
                return;
            case 2:
                ConsultNewsItemHelper.bindViewHolder(holder, model.getConsult());
                return;
            case 3:
                AccountListAdapter.bindAccount(holder, model.getAccount(), 3);
                return;
        }
        ((CategoryViewHolder) holder).bind(model.getCategory());
    }

    public static class CategoryViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private TextView nameText;
        private View topLineView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            topLineView = itemView.findViewById(R.id.top_line);
        }

        public void bind(CategoryEntity category) {
            // Visibility is set both ways because holders are reused between headings.
            topLineView.setVisibility(category.isIsTopVisible() ? View.VISIBLE : View.GONE);
            nameText.setText(category.getName());
        }
    }
}
