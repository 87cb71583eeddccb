/*
 * Feeds a list of PlatformItem into a RecyclerViewWithHeaderFooter as content rows. View type,
 * holder creation and binding are all handed to NewsItemViewFactory. The style code from
 * FiveNewsItemUtils is the one key that ties the type reported here to the cast made at bind time.
 */
package app.news.list;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class NewsListAdapter extends ListLayout<PlatformItem> {

    /**
     * Kept so each bind can pass the list view on to the holders' bindData.
     */
    RecyclerViewWithHeaderFooter recyclerView;

    public NewsListAdapter(Context mContext, RecyclerViewWithHeaderFooter recyclerView) {
        super(mContext);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getContentItemViewType(int position) {
        // This is the same style function that bindItem calls, so the holder created for this type
        // is the one bindItem expects when it casts.
        return FiveNewsItemUtils.getNewsItemStyle(items.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return NewsItemViewFactory.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindContentViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        NewsItemViewFactory.bindItem(recyclerView, holder, items.get(position));
    }

}
